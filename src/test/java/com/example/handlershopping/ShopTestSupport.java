package com.example.handlershopping;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
