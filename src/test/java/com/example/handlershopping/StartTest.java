/*
 * Tests start-up and tab switching. StartActivity fills the SharedPreferenceUtil caches before
 * handing over. It shows a network question instead of moving on when there is no connection or
 * the start request fails. MainActivity's menu, swipes and the cart's pay button move between the
 * five tabs.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start and the five tabs. */
public class StartTest extends ShopTestSupport {

	@Test
	public void startLoadsTheShopDataAndOpensTheTabs() throws Exception {
		launch();
		Context app = RuntimeEnvironment.getApplication();
		List<Map<String, Object>> roots = SharedPreferenceUtil.getGsrootList_1(app);
		assertTrue(roots.size() > 0);
		// The first root category must carry a non-empty gssub list of sub-categories.
		assertTrue(((List<?>) roots.get(0).get("gssub")).size() > 0);
		assertTrue(SharedPreferenceUtil.getGsrootList_2(app).size() > 0);
		assertTrue(SharedPreferenceUtil.getNewList_1(app).size() > 0);
		// The server's data is expected to give 11 brands and 3 ads, plus a non-empty picture file
		// at the saved path.
		assertEquals(11, SharedPreferenceUtil.getBrandList(app).size());
		assertEquals(3, SharedPreferenceUtil.getAdList(app).size());
		assertTrue(new File(SharedPreferenceUtil.getFilePath(app)).length() > 0);
		assertEquals(5, MainActivity.pageViews.size());
	}

	@Test
	public void withoutNetworkStartAsksToCheckIt() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network is marked disconnected before StartActivity is built, so its check during
		// setup already sees no network.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("您需要设置当前网络吗？", shadowOf(dialog).getMessage().toString());
		// No next activity means start stopped at the question instead of handing over.
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void aFailedStartRequestAsksToCheckTheNetwork() throws Exception {
		// With the server stopped the network looks connected but the request fails; the question
		// comes only after that answer, hence the wait.
		server.stop();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> "您需要设置当前网络吗？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void menuAndSwipeSwitchTabsAndCartJumpsToMember() throws Exception {
		// One saved cart row, two items at 12.5, so the cart tab opens with goods in it.
		saveCart(cartRow(1, "12.5", 2));
		launch();
		GridView menu = (GridView) main.findViewById(R.id.menuGroups);
		// NEWS is index 2 in both the menu and the pager.
		menu.performItemClick(menu.getAdapter().getView(NEWS, null, menu), NEWS, NEWS);
		idle();
		assertEquals(NEWS, MainActivity.container.getCurrentItem());
		// a swipe selects the page, and the menu follows with the focused icon
		MainActivity.container.setCurrentItem(GOODS);
		idle();
		assertEquals(GOODS, MainActivity.container.getCurrentItem());
		ImageView focused = (ImageView) menu.getAdapter().getView(GOODS, null, menu);
		// The menu item for the selected page shows the classify_click drawable.
		assertEquals(R.drawable.classify_click, shadowOf(focused.getDrawable()).getCreatedFromResId());
		assertNotNull(page(GOODS).findViewById(R.id.goodsManage_list_first));
		// the cart's pay button without a login switches to the member tab and focuses it
		click(page(CART), R.id.shoppingManage_payForBtn);
		assertEquals(MEMBER, MainActivity.container.getCurrentItem());
		assertNotNull(page(MEMBER).findViewById(R.id.member_loginBtn));
	}

}
