package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * Test helpers: the stand-in server per test, the app started from its launcher activity, and a
 * wait that runs the main looper while the app's AsyncTasks work on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestSupport {

	static final int HOME = 0, GOODS = 1, NEWS = 2, CART = 3, MEMBER = 4;
	private static final String[] PAGE_IDS = { "first_page", "goods_center", "news_center", "shopping_center", "member_center" };

	protected ShopServer server;
	protected MainActivity main;

	@Before
	public void startServer() {
		server = ShopServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(10);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts StartActivity, waits for it to hand over, and starts MainActivity with its intent. */
	protected MainActivity launch() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		idle();
		return main;
	}

	protected FragmentActivity page(int index) {
		return (FragmentActivity) main.getLocalActivityManager().getActivity(PAGE_IDS[index]);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static String textOf(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String rowText(ListView list, int row, int id) {
		return textOf(list.getAdapter().getView(row, null, list), id);
	}

	protected static Fragment fragment(FragmentActivity page, String tag) {
		return page.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Waits for the fragment with this tag to fill its goods list with this many rows. */
	protected static ListView goodsList(FragmentActivity page, String tag, int rows) throws Exception {
		waitFor(() -> fragment(page, tag) != null);
		ListView list = (ListView) fragment(page, tag).getView().findViewById(R.id.goodsManage_list_second);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** An HTTP GET to the stand-in's handler, from a client other than the app. */
	protected static String get(String path) throws Exception {
		try (InputStream in = new URL("http://shop.example/Json/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers the user at the stand-in, starts the app and logs in on the member tab. */
	protected FragmentActivity member(String user, String pswd) throws Exception {
		get("jsonUser_Register.ashx?user_name=" + user + "&user_pswd=" + pswd);
		launch();
		logIn(page(MEMBER), user, pswd);
		return page(MEMBER);
	}

	protected static void logIn(FragmentActivity member, String user, String pswd) throws Exception {
		type(member, R.id.memberLogin_numberEdit, user);
		type(member, R.id.memberLogin_secretEdit, pswd);
		click(member, R.id.member_loginBtn);
		waitFor(() -> fragment(member, "personal_center") != null);
	}

	/** A cart row as the goods page saves it. */
	protected static Map<String, String> cartRow(int id, String price, int number) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("goods_id", String.valueOf(id));
		row.put("goodSubject_title", "goods " + id);
		row.put("goodSubject_pic", "http://shop-api.example/none.png");
		row.put("goods_salesprice_text", "\uffe5" + price);
		row.put("goods_number", String.valueOf(number));
		row.put("goods_total", "\uffe5" + Float.parseFloat(price) * number);
		return row;
	}

	/** A cart saved by an earlier session. */
	@SafeVarargs
	protected static void saveCart(Map<String, String>... rows) {
		SharedPreferenceUtil.saveShopList(app(), new ArrayList<Map<String, String>>(Arrays.asList(rows)));
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a category of a tab, picks a sub-category in the dialog and returns the goods list. */
	protected ListView chooseSubCategory(int tab, int category, int sub, int rows) throws Exception {
		FragmentActivity goods = page(GOODS);
		click(goods, tab == 1 ? R.id.goodFirst_left : R.id.goodFirst_right);
		ListView roots = (ListView) goods.findViewById(R.id.goodsManage_list_first);
		roots.performItemClick(roots.getAdapter().getView(category, null, roots), category, category);
		idle();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		GoodShowDialogActivity dialog = Robolectric.buildActivity(GoodShowDialogActivity.class, started.intent).setup().get();
		GridView grid = (GridView) dialog.findViewById(R.id.goodshow_gridview);
		grid.performItemClick(grid.getAdapter().getView(sub, null, grid), sub, sub);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// as Android delivers it: MainActivity (an ActivityGroup) passes it on to the tab page by its id
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult", from(String.class, "goods_center"),
				from(int.class, started.requestCode), from(int.class, Activity.RESULT_OK), from(Intent.class, shadowOf(dialog).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
		return goodsList(goods, "goods_add", rows);
	}

	/** Holds the app's AsyncTasks from now on, so the user can act before their replies. */
	protected static List<Runnable> hold() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held tasks, then their results on the main looper; later tasks run as usual. */
	protected static void run(List<Runnable> held) {
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		idle();
	}
}
