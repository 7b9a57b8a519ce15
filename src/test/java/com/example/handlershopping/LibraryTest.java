/*
 * Unit-tests RequestCache, RequestBmCache and ManageSelectAdapter directly, without launching any
 * activity; the Robolectric runner provides the Android classes they use, and the application
 * context is needed only for the adapter.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.example.handlershopping.adapter.ManageSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library parts that nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void cachesEvictTheOldestEntryPastTheirLimit() {
		RequestCache cache = new RequestCache();
		// Thirty-one entries go in, and only the first is evicted, so the cache keeps the 30 most
		// recent.
		for (int i = 0; i <= 30; i++) {
			cache.put("url" + i, "data" + i);
		}
		assertNull(cache.get("url0"));
		assertEquals("data1", cache.get("url1"));
		assertEquals("data30", cache.get("url30"));

		RequestBmCache bmCache = new RequestBmCache();
		BitmapDrawable drawable = new BitmapDrawable();
		// One hundred and one entries go in, and only the first is evicted, so the bitmap cache
		// keeps 100; its get returns a reference whose get() yields the drawable.
		for (int i = 0; i <= 100; i++) {
			bmCache.put("url" + i, drawable);
		}
		assertNull(bmCache.get("url0"));
		assertEquals(drawable, bmCache.get("url1").get());
		assertNotNull(bmCache.get("url100"));
	}

	@Test
	public void manageSelectAdapterShowsTheAddressRows() {
		Map<String, String> address = new HashMap<String, String>();
		address.put("address_username", "张三");
		address.put("address_region", "北京市 北京市 东城区");
		address.put("address_mobile", "13800000000");
		address.put("address_attribute", "1");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(address);
		// The adapter is built on the application context with a list holding one address map.
		ManageSelectAdapter adapter = new ManageSelectAdapter(RuntimeEnvironment.getApplication(), list);
		// The row is inflated with a null parent, so the test needs no list view.
		View row = adapter.getView(0, null, null);
		assertEquals(1, adapter.getCount());
		assertEquals("张三", ((TextView) row.findViewById(R.id.address_name_show)).getText().toString());
		assertEquals("北京市 北京市 东城区", ((TextView) row.findViewById(R.id.address_address_show)).getText().toString());
		assertEquals("13800000000", ((TextView) row.findViewById(R.id.address_mobile_show)).getText().toString());
	}
}
