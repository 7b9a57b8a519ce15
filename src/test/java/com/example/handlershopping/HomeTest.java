/*
 * Tests the home page: the ad pager and what a tapped ad opens, the brand grid pager and its page
 * split, search, and whether the ads stop turning once the home fragment is removed. pageAt makes
 * a pager page current and finds its laid-out child by position. swipeLeft sends real touch events
 * through MainActivity's window, so the test can check that the inner pager takes the swipe and
 * the outer one does not.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home ads and brands, goods search. */
public class HomeTest extends ShopTestSupport {

	@Test
	public void adTapOpensBrandPageWhoseNextListsItsGoods() throws Exception {
		launch();
		FragmentActivity home = page(HOME);
		ViewPager ads = (ViewPager) home.findViewById(R.id.page_first);
		assertEquals(3, ads.getAdapter().getCount());
		// Tapping the third ad opens its brand page, and that page's Next button lists the brand's
		// goods.
		pageAt(ads, 2).performClick();
		idle();
		assertEquals("蓝月亮", textOf(home, R.id.brand_title));
		click(home, R.id.brand_Next);
		ListView list = goodsList(home, "goods_second", 2);
		assertEquals("蓝月亮", textOf(home, R.id.goods_second_title));
		assertEquals("蓝月亮洗手液", rowText(list, 0, R.id.goodSecond_title_show));
	}

	@Test
	public void brandGridHasPagesOfEightAndTheRemainderMappingToTheirBrands() throws Exception {
		launch();
		ViewPager brands = (ViewPager) page(HOME).findViewById(R.id.page_second);
		// Pages hold eight brands each, so two pages with 8 and 3 items make eleven brands.
		assertEquals(2, brands.getAdapter().getCount());
		assertEquals(8, ((GridView) pageAt(brands, 0)).getAdapter().getCount());
		swipeLeft(brands);
		assertEquals(1, brands.getCurrentItem());
		// The swipe moves only the brand pager; MainActivity's container stays on the home tab.
		assertEquals(HOME, MainActivity.container.getCurrentItem());
		GridView last = (GridView) pageAt(brands, 1);
		assertEquals(3, last.getAdapter().getCount());
		// Item 2 of page 1 is brand 8 + 2 = 10, counting from zero, and it opens the Supor brand
		// page.
		last.performItemClick(last.getAdapter().getView(2, null, last), 2, 2);
		idle();
		assertEquals("苏泊尔", textOf(page(HOME), R.id.brand_title));
	}

	@Test
	public void searchOpensTheGoodsListOfTheFirstHit() throws Exception {
		launch();
		FragmentActivity home = page(HOME);
		// The spaces around the query are trimmed, and the first hit's sub-category list is
		// opened.
		type(home, R.id.page_firstEdit, " 小米 ");
		click(home, R.id.page_searchBtn);
		ListView list = goodsList(home, "goods_second", 3);
		assertEquals("手机通讯", textOf(home, R.id.goods_second_title));
		assertEquals("￥2999.00", rowText(list, 0, R.id.goodSecond_price));
	}

	@Test
	public void searchToastsForAnEmptyBoxAndUnknownGoods() throws Exception {
		launch();
		FragmentActivity home = page(HOME);
		// A box holding only spaces counts as empty.
		type(home, R.id.page_firstEdit, "  ");
		click(home, R.id.page_searchBtn);
		assertEquals("查询条件不能为空", ShadowToast.getTextOfLatestToast());
		type(home, R.id.page_firstEdit, "冰箱");
		click(home, R.id.page_searchBtn);
		waitForToast("你所查询的商品不存在，请重新查询");
		// An unknown query only shows the toast and opens no goods list.
		assertNull(home.getSupportFragmentManager().findFragmentByTag("goods_second"));
	}

	@Test
	public void aRemovedHomePageStopsTurningTheAds() throws Exception {
		launch();
		FragmentActivity home = page(HOME);
		ViewPager ads = (ViewPager) home.findViewById(R.id.page_first);
		// With the home fragment removed, the ad pager must no longer be advanced.
		home.getSupportFragmentManager().beginTransaction().remove(fragment(home, "first_page")).commitAllowingStateLoss();
		idle();
		int shown = ads.getCurrentItem();
		// past the next tick, 5 s after the last
		for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
		assertEquals(shown, ads.getCurrentItem());
	}

	/** A finger's swipe from right to left across the view, sent through MainActivity's window. */
	private void swipeLeft(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int y = at[1] + view.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Seven events spaced 20 ms apart: a down, five moves and an up, with the up sent at the
		// last move's x.
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x runs from 0.9 to 0.1 of the width in five steps; at a width of 1000 the events
			// fall at 900, 740, 580, 420, 260, 100 and 100.
			float x = at[0] + view.getWidth() * (0.9f - 0.8f * Math.min(i, 5) / 5);
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
		}
		idle();
	}

	/** The page of a pager at this position, made current so that it is laid out. */
	static View pageAt(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		idle();
		// Pages sit side by side, each as wide as the pager, so left ÷ width gives a child's page
		// index, and which child holds which page need not follow child order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() / pager.getWidth() == position) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

}
