/*
 * Exercises the news tab against the local shop server. The first test logs in, checks both tabs
 * filled from the cache written at start, pulls the list to refresh it and opens a row's page. The
 * second test pulls with the server stopped. Both tests reach the inner ListView through list()
 * and read rows with title(), which builds each row from the adapter. pull() feeds a synthetic
 * drag to the PullToRefreshListView.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.handlershopping.adapter.PullToRefreshListView;
import com.example.handlershopping.data.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** News: the two tabs, pull to refresh, the news page. */
public class NewsTest extends ShopTestSupport {

	@Test
	public void tabsShowCachedNewsPullRefreshesAndRowOpensPageWithInvitecode() throws Exception {
		// Logging in as CartTest.USER makes that number appear as the invitecode in the page URL
		// checked at the end.
		member(CartTest.USER, "pw1");
		ListView list = list().getRefreshableView();
		assertTrue(title(list, 0).startsWith("移动微宅"));
		// Tapping the second tab swaps the list to the other cached news list, here three rows
		// with the other heading.
		click(page(NEWS), R.id.shoutao_shangxun);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(title(list, 2).startsWith("首淘商讯"));
		// Both caches are emptied first, so the later counts of three can only come from the
		// refresh writing them again, not from the data saved at start.
		SharedPreferenceUtil.saveNewList_1(app(), new ArrayList<Map<String, String>>());
		SharedPreferenceUtil.saveNewList_2(app(), new ArrayList<Map<String, String>>());
		ListAdapter cached = list.getAdapter();
		pull(list());
		// The refresh installs a new adapter, so a changed adapter reference marks when the reply
		// has been applied.
		waitFor(() -> list.getAdapter() != cached);
		assertEquals(3, SharedPreferenceUtil.getNewList_1(app()).size());
		assertEquals(3, SharedPreferenceUtil.getNewList_2(app()).size());
		assertEquals("首淘商讯：家居日用特卖", title(list, 1));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertNotNull(page(NEWS).getSupportFragmentManager().findFragmentByTag("new_message"));
		WebView web = (WebView) page(NEWS).findViewById(R.id.new_webView);
		// Row 1 is expected to open news_id=5, with the logged-in number appended as invitecode.
		assertEquals("http://shop.example/news.aspx?news_id=5&invitecode=" + CartTest.USER, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void refreshWithServerDownKeepsCachedNewsAndEndsRefresh() throws Exception {
		launch();
		// The server is stopped only after launch, so the caches from start are filled and only
		// the refresh request fails.
		server.stop();
		ListView list = list().getRefreshableView();
		View progress = list().findViewById(R.id.pull_to_refresh_progress);
		pull(list());
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(string(R.string.pull_to_refresh_pull_label), ((TextView) list().findViewById(R.id.pull_to_refresh_text)).getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(3, SharedPreferenceUtil.getNewList_1(app()).size());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		WebView web = (WebView) page(NEWS).findViewById(R.id.new_webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://shop.example/news.aspx?news_id=1&"));
	}

	private PullToRefreshListView list() {
		return (PullToRefreshListView) page(NEWS).findViewById(R.id.newsManage_list);
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.new_title_show)).getText().toString();
	}

	/** Drags the view down from near its top far past the header's height and lets go. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 5, 40, 300, 600, 600 };
		for (int i = 0; i < ys.length; i++) {
			// With ys of 5, 40, 300, 600, 600 this sends one down at y 5, moves to 40, 300 and
			// 600, then an up at 600, each 20 ms after the last, all at x 50.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
		}
	}
}
