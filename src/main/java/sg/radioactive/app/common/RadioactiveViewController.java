/*
 * Base for a controller bound to one view, with a stack of child controllers whose views are added
 * inside that view. pushViewOnStack and popViewFromStack keep the stack and the view tree in step,
 * and the stop methods halt extra media held by any stacked child.
 */
package sg.radioactive.app.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.Stack;

public class RadioactiveViewController {

	public static class ViewStack {
		public final Stack<RadioactiveViewController> stack = new Stack<RadioactiveViewController>();

		public RadioactiveViewController getTopController() {
			// Throws EmptyStackException when nothing has been pushed.
			return stack.peek();
		}
	}

	public final View controllerView;
	protected final RadioactiveActivity listener;
	public final ViewStack view_stackable = new ViewStack();
	/** A video or audio that this view plays apart from the stream */
	public VideoView specialVideoView = null;
	public MediaPlayer specialAudioPlayer = null;

	public RadioactiveViewController(Context context, View view, RadioactiveActivity listener) {
		this.controllerView = view;
		this.listener = listener;
	}

	public void setVisibility(int visibility) {
		controllerView.setVisibility(visibility);
	}

	public void deflate() {
		if (controllerView.getParent() != null)
			((ViewGroup) controllerView.getParent()).removeView(controllerView);
	}

	/** True when the view has handled the back key itself */
	public boolean onBackButtonPressed() {
		return false;
	}

	public void pushViewOnStack(RadioactiveViewController view) {
		// This controller's view must be a ViewGroup to take the child's view; the child is then
		// made visible.
		view_stackable.stack.push(view);
		((ViewGroup) controllerView).addView(view.controllerView);
		view.setVisibility(View.VISIBLE);
	}

	public void popViewFromStack() {
		// Takes the top child off both the stack and its parent view; an empty stack throws
		// EmptyStackException.
		view_stackable.stack.pop().deflate();
	}

	public void stopSpecialVideoMediaPlaybackOnPop() {
		// Stops the media of every stacked child, not just the top one, and pops nothing.
		for (RadioactiveViewController view : view_stackable.stack)
			if (view.specialVideoView != null)
				view.specialVideoView.stopPlayback();
	}

	public void stopSpecialAudioMediaPlaybackOnPop() {
		for (RadioactiveViewController view : view_stackable.stack)
			if (view.specialAudioPlayer != null)
				view.specialAudioPlayer.stop();
	}
}
