package sg.radioactive.views.controllers.common;

import android.content.Context;
import android.view.View;

import net.pelvonia.R;
import sg.radioactive.app.common.RadioactiveActivity;
import sg.radioactive.app.common.RadioactiveViewController;

public class LoadingViewController extends RadioactiveViewController {
	
	private final View progressLoadingCircle;
	
	public LoadingViewController(Context context, View view, RadioactiveActivity listener, boolean bShowCircle) {
		super(context, view, listener);
		progressLoadingCircle = view.findViewById(R.id.loading__circle);
		progressLoadingCircle.setVisibility(bShowCircle ? View.VISIBLE : View.GONE);
	}
	
	public View getProgressLoadingCircle() {
		return progressLoadingCircle;
	}
}
