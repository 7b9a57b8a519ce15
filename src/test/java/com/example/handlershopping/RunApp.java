/*
 * Starts the shop server and finds the launcher activity through the package manager. It runs the
 * main looper until that activity starts another, then builds MainActivity from the intent it
 * sent. Finally it prints the visible view tree of the current tab, and the finally block stops
 * the server whatever happens.
 */
package com.example.handlershopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The README's start command (mvn -q test -Dtest=RunApp), not a test: the host's part only. It
 * starts the stand-in shop server, launches the manifest's launcher activity, runs its looper until
 * it hands over to MainActivity, launches that and prints what the current tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start(80);
		try {
			// The launcher class is read from the manifest through the launch intent, so no start
			// activity is named here.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			Intent next = null;
			// Polls every 20 ms for up to 20 seconds, stopping at the first activity the launcher
			// starts.
			for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(start).getNextStartedActivity();
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// About one second of idling, 50 rounds of 20 ms, lets replies from background
			// requests reach the pages before printing.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("Tab " + MainActivity.container.getCurrentItem() + " of " + MainActivity.pageViews.size() + ":");
			print(MainActivity.pageViews.get(MainActivity.container.getCurrentItem()), "  ");
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints one line per visible view, depth first, with children indented two more spaces; an
	 * invisible view hides its whole subtree.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint is shown only when the text is empty and a hint exists: empty text with
			// hint "Search" prints "Search", and empty text with no hint prints "".
			line.append(" \"").append(text.getText().length() > 0 || text.getHint() == null ? text.getText() : text.getHint()).append('"');
		}
		if (view instanceof ImageView) {
			line.append(((ImageView) view).getDrawable() != null ? " [picture]" : " [empty]");
		}
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			line.append(" pages: ").append(((ViewPager) view).getAdapter().getCount());
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			line.append(" items: ").append(((AdapterView<?>) view).getAdapter().getCount());
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
