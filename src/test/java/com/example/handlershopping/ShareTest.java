/*
 * Checks sharing. A goods item found by search on the home tab is shared through DialogActivity,
 * whose popup option sends a chooser wrapping an ACTION_SEND with the title, link and saved
 * picture. Then a news page's share button starts DialogActivity with title, url and pic extras.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.handlershopping.adapter.PullToRefreshListView;
import com.example.handlershopping.data.SharedPreferenceUtil;
import com.example.handlershopping.dialog.DialogActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sharing a goods item and a news item. */
public class ShareTest extends ShopTestSupport {

	@Test
	public void goodsAndNewsShareSendTitleUrlAndPictureThroughTheChooser() throws Exception {
		// Saved before launch, this number becomes the invitecode in the news URL checked at the
		// end, without logging in.
		SharedPreferenceUtil.saveMemberNumber(RuntimeEnvironment.getApplication(), "13800000000");
		launch();
		FragmentActivity home = page(HOME);
		type(home, R.id.page_firstEdit, "芒果干");
		click(home, R.id.page_searchBtn);
		ListView list = goodsList(home, "goods_second", 2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		click(home, R.id.goodSubject_shareBtn);
		Intent share = shadowOf(main).getNextStartedActivity();
		// Robolectric only records the started intent, so the dialog activity is built from it by
		// hand.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, share).setup().get();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.iv_weixin).performClick();
		idle();
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text is the goods title, a space, and the goods page URL for goods_id 10.
		assertEquals("三只松鼠芒果干 http://shop.example/goods.aspx?goods_id=10", send.getStringExtra(Intent.EXTRA_TEXT));
		File picture = new File(SharedPreferenceUtil.getFilePath(dialog));
		assertTrue(picture.length() > 0);
		// The picture must be the non-empty file at the saved path, attached as a file URI.
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(dialog.isFinishing());

		FragmentActivity news = page(NEWS);
		ListView newsList = ((PullToRefreshListView) news.findViewById(R.id.newsManage_list)).getRefreshableView();
		// Row 1 of the news list is the item whose extras are checked below.
		newsList.performItemClick(newsList.getAdapter().getView(1, null, newsList), 1, 1);
		idle();
		click(news, R.id.new_shareBtn);
		Intent newsShare = shadowOf(main).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), newsShare.getComponent().getClassName());
		assertEquals("移动微宅：数码配件指南", newsShare.getStringExtra("title"));
		assertEquals("http://shop.example/news.aspx?news_id=2&invitecode=13800000000", newsShare.getStringExtra("url"));
		assertEquals("http://shop.example/images/news/2.jpg", newsShare.getStringExtra("pic"));
	}
}
