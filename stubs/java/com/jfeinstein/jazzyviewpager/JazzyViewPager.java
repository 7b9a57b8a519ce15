// Stand-in for the JazzyViewPager library, written for this project from the app's calls.
package com.jfeinstein.jazzyviewpager;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose Tablet effect turns the two pages in view about their vertical axis while
 * it scrolls. Pages must be registered with setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet
	}

	private static final float MAX_ANGLE = 30f;

	private TransitionEffect effect = TransitionEffect.Standard;
	private final Map<Integer, Object> pages = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect == null ? TransitionEffect.Standard : effect;
		flattenAll();
	}

	public void setObjectForPosition(Object page, int position) {
		pages.put(position, page);
	}

	/**
	 * True while the adapter has a page that way. An outer ViewPager asks this before it takes a
	 * sideways drag, so a drag here turns these pages until the last one.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getAdapter() == null) {
			return false;
		}
		return direction < 0 ? getCurrentItem() > 0 : getCurrentItem() < getAdapter().getCount() - 1;
	}

	private View pageAt(int position) {
		Object page = pages.get(position);
		return page instanceof View ? (View) page : null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (effect != TransitionEffect.Tablet || offset < 0.0001f) {
			flattenAll();
			return;
		}
		View left = pageAt(position);
		View right = pageAt(position + 1);
		if (left != null) {
			left.setPivotX(left.getWidth());
			left.setPivotY(left.getHeight() / 2f);
			left.setRotationY(MAX_ANGLE * offset);
		}
		if (right != null) {
			right.setPivotX(0);
			right.setPivotY(right.getHeight() / 2f);
			right.setRotationY(-MAX_ANGLE * (1 - offset));
		}
	}

	private void flattenAll() {
		for (Object page : pages.values()) {
			if (page instanceof View) {
				((View) page).setRotationY(0);
			}
		}
	}
}
