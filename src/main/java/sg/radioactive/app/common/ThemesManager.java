/*
 * Looks up a drawable of this app's package by its resource name; an unknown name gives id 0, and
 * getDrawable then throws Resources.NotFoundException.
 */
package sg.radioactive.app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ThemesManager {

	private final Context context;

	public ThemesManager(Context context) {
		this.context = context;
	}

	public Drawable getImageDrawable(String name) {
		return context.getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
	}
}
