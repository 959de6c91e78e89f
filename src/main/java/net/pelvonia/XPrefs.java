/*
 * The app's prefs, built on RadioactivePrefs, whose constructor reads the saved config.
 */
package net.pelvonia;

import android.content.Context;
import android.os.Handler;

import sg.radioactive.app.common.RadioactivePrefs;

public class XPrefs extends RadioactivePrefs {

	public XPrefs(Context context, Handler handler) {
		super(context);
	}
}
