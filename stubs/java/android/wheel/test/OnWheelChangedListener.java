// Stand-in for the Android wheel widget library's listener, written for this project.
package android.wheel.test;

/** Told each time the wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
