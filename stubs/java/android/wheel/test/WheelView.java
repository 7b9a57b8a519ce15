// Stand-in for the Android wheel widget library's WheelView, written for this project.
package android.wheel.test;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.wheel.test.adapter.ArrayWheelAdapter;

/**
 * A vertical picker showing the items around the current one. Dragging up moves to the next
 * item, one item per item height; on release the wheel rests on the item at its centre.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int current = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragOffset;
	private boolean dragging;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	/**
	 * An index out of range is clamped to the first or last item in this stub; the wheel library's
	 * WheelView, when not cyclic, leaves the current item unchanged instead.
	 */
	public void setCurrentItem(int index) {
		int max = Math.max(0, count() - 1);
		index = Math.max(0, Math.min(index, max));
		if (index != current) {
			int old = current;
			current = index;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textSizePx() {
		int sp = adapter == null ? 18 : adapter.getTextSize();
		return sp * getResources().getDisplayMetrics().density;
	}

	/** The height of one item in pixels: twice the text size, known before layout. */
	private int getItemHeight() {
		return Math.max(1, Math.round(textSizePx() * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSizePx());
		float widest = 0;
		for (int i = 0; i < count(); i++) {
			widest = Math.max(widest, paint.measureText(adapter.getItemText(i)));
		}
		int width = (int) widest + getItemHeight() + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(textSizePx());
		paint.setTextAlign(Paint.Align.CENTER);
		// the band of the current item
		paint.setColor(0xFFCCCCCC);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		float baseline = (paint.descent() + paint.ascent()) / 2f;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = current + i;
			if (index < 0 || index >= count()) {
				continue;
			}
			boolean isCurrent = i == 0;
			paint.setColor(isCurrent ? Color.BLACK : Color.GRAY);
			paint.setTypeface(isCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float y = centerY + i * itemHeight - dragOffset - baseline;
			canvas.drawText(adapter.getItemText(index), centerX, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			dragging = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				lastY = event.getY();
				dragging = true;
			}
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			dragBy(lastY - event.getY());
			lastY = event.getY();
			return true;
		// Release snaps at once to the nearest item and reports the scroll as finished in this
		// stub; the library's WheelView lets a fling carry on and animates into place before it
		// tells scroll listeners the scroll has finished.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// rest on the item nearest the centre
			int itemHeight = getItemHeight();
			if (dragOffset >= itemHeight / 2f) {
				setCurrentItem(current + 1);
			} else if (dragOffset <= -itemHeight / 2f) {
				setCurrentItem(current - 1);
			}
			dragOffset = 0;
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** Moves by a distance in pixels, positive toward the next items. */
	private void dragBy(float dy) {
		int itemHeight = getItemHeight();
		dragOffset += dy;
		while (dragOffset >= itemHeight && current < count() - 1) {
			dragOffset -= itemHeight;
			setCurrentItem(current + 1);
		}
		while (dragOffset <= -itemHeight && current > 0) {
			dragOffset += itemHeight;
			setCurrentItem(current - 1);
		}
		// no pulling past the first or the last item
		if (current >= count() - 1 && dragOffset > 0) {
			dragOffset = 0;
		}
		if (current <= 0 && dragOffset < 0) {
			dragOffset = 0;
		}
		invalidate();
	}
}
