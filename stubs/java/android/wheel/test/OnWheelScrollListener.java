// Stand-in for the Android wheel widget library's listener, written for this project.
package android.wheel.test;

/** Told when a drag of the wheel starts and when it is released. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
