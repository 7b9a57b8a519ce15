// Stand-in for the Android wheel widget library's array adapter, written for this project.
package android.wheel.test.adapter;

import android.content.Context;

/** The items of a WheelView, taken from an array, and the size (sp) of their text. */
public class ArrayWheelAdapter<T> {

	private final T[] items;
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
