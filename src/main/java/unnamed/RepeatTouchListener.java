/*
 * Repeats a click while a view is held. A touch down clicks at once, then again after initialDelay
 * and every interval after that, until the finger lifts or the gesture is cancelled. With 400 and
 * 100, clicks come at 0, 400, 500 and 600 ms, and so on.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class

RepeatTouchListener implements View.OnTouchListener {

	private final int interval;
	private int initialDelay;
	private Handler handler = new Handler();
	private View downView;

	private final View.OnClickListener clickListener;

	private Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			// The next run is queued before the click, so repeats keep a fixed pace while the
			// click runs.
			handler.postDelayed(this, interval);
			clickListener.onClick(downView);
		}
	};

	public RepeatTouchListener(int initialDelay, int interval,
			View.OnClickListener clickListener) {
		if (clickListener == null) {
			throw new IllegalArgumentException("null runnable");
		}
		if (initialDelay < 0 || interval < 0) {
			throw new IllegalArgumentException("negative interval");
		}

		this.initialDelay = initialDelay;
		this.interval = interval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(repeatRunnable);
			handler.postDelayed(repeatRunnable, initialDelay);
			downView = view;
            clickListener.onClick(view);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(repeatRunnable);
			downView = null;
			return true;
		}

		return false;
	}

}
