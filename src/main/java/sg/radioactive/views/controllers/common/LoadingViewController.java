/*
 * Controls the loading screen and shows or hides its progress circle once, at construction.
 */
package sg.radioactive.views.controllers.common;

import android.content.Context;
import android.view.View;

import net.pelvonia.R;
import sg.radioactive.app.common.RadioactiveActivity;
import sg.radioactive.app.common.RadioactiveViewController;

public class LoadingViewController extends RadioactiveViewController {

	public LoadingViewController(Context context, View view, RadioactiveActivity listener, boolean bShowCircle) {
		super(context, view, listener);
		getProgressLoadingCircle().setVisibility(bShowCircle ? View.VISIBLE : View.GONE);
	}

	public View getProgressLoadingCircle() {
		// The circle is looked up on each call; the result is null if the view has no
		// loading__circle, and the constructor would then throw.
		return controllerView.findViewById(R.id.loading__circle);
	}
}
