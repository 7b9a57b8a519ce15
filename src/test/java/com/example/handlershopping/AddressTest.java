/*
 * Drives the member's address screens through Robolectric and checks what they show against the
 * HTTP server's address records and the address list kept in shared preferences. Each test logs in
 * member 13800000001, whose server user id is 1, and then clicks, types and drags the region
 * wheels. The addresses helper adds two addresses through the server's Add call before it opens
 * the list, so the tests can expect Han Mei at row 0 and Li Lei at row 1. Some tests take the work
 * returned by hold(), leave the page and only then run it, or stop the server, so that late or
 * failing replies are exercised.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.wheel.test.WheelView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Addresses: list, add with the region wheels and the form's checks, edit, set default, delete. */
public class AddressTest extends ShopTestSupport {

	@Test
	public void addChecksTheFormAndTakesTheRegionFromTheWheels() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		click(m, R.id.member_address_row);
		// A member with no addresses gets this toast as soon as the list loads.
		waitForToast("请添加收货地址");
		click(m, R.id.addressManage_addBtn);
		click(m, R.id.addressAddRow);
		// The region picker opens as a popup window, and its content view holds the three wheels
		// that drag looks up by id.
		View pop = shadowOf((Application) app()).getLatestPopupWindow().getContentView();
		// This is the region the form shows before any wheel has moved.
		assertEquals("上海市 上海市 黄浦区", region(m));
		// Turning the province wheel by three resets the city and county to the first entries of
		// the new province, which is why both change along with it.
		drag(pop, R.id.provinces, 3);
		assertEquals("广东省 广州市 荔湾区", region(m));
		drag(pop, R.id.cities, 1);
		assertEquals("广东省 深圳市 罗湖区", region(m));
		drag(pop, R.id.counties, 2);
		assertEquals("广东省 深圳市 南山区", region(m));
		// The name is checked first, so an empty form only reports the missing name.
		click(m, R.id.addressAdded_saveBtn);
		waitForToast("请补充您的姓名");
		type(m, R.id.addressAdded_nameEdit, "Li Lei");
		type(m, R.id.addressAdded_addressEdit, "Road 1");
		type(m, R.id.addressAdded_mobilePhoneEdit, "12800000001");
		click(m, R.id.addressAdded_saveBtn);
		// A number starting with 12 fails the format check even though every field is filled.
		waitForToast("请检查手机号格式");
		// The refused saves sent nothing, so the server still lists no address for user 1.
		assertEquals("{\"address\":[]}", get("jsonUser_Address.ashx?opMethod=View&user_id=1"));
		type(m, R.id.addressAdded_mobilePhoneEdit, "13800000001");
		click(m, R.id.addressAdded_saveBtn);
		waitForToast(string(R.string.address_added_succeed));
		ListView list = (ListView) m.findViewById(R.id.addressManage_list);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Li Lei", textOf(row, R.id.address_name_show));
		assertEquals("广东省 深圳市 南山区", textOf(row, R.id.address_address_show));
		// The saved preferences list keeps the mobile number that was typed after the format check
		// failed.
		assertEquals("13800000001", SharedPreferenceUtil.getAddressList(app()).get(0).get("address_mobile"));
	}

	@Test
	public void editSetDefaultAndDelete() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		ListView list = addresses(m);
		// Clicking Li Lei's row opens the same form in edit mode, with the title changed and the
		// fields, including the region, filled from the row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertEquals("地址修改", textOf(m, R.id.address_subjectTitle));
		assertEquals("Li Lei", textOf(m, R.id.addressAdded_nameEdit));
		assertEquals("江苏省 苏州市 吴中区", region(m));
		type(m, R.id.addressAdded_nameEdit, "Wang");
		click(m, R.id.addressAdded_saveBtn);
		// The save is asynchronous, so the test waits until the preferences list shows the new
		// name at row 1.
		waitFor(() -> "Wang".equals(saved().get(1).get("address_username")));
		assertEquals("Wang", textOf(list.getAdapter().getView(1, null, list), R.id.address_name_show));
		// Tapping the select logo makes this row the default, which the preferences list records
		// as address_attribute "1".
		list.getAdapter().getView(1, null, list).findViewById(R.id.address_select_logo).performClick();
		waitFor(() -> "1".equals(saved().get(1).get("address_attribute")));
		// Only row 1 shows the selected icon, so making one row the default clears the mark on the
		// other.
		for (int i = 0; i < 2; i++) {
			ImageView logo = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.address_select_logo);
			assertEquals(i == 1 ? R.drawable.icon_optionselected_44_44 : R.drawable.icon_optionnull_44_44,
					shadowOf(logo.getDrawable()).getCreatedFromResId());
		}
		View first = list.getAdapter().getView(0, null, list);
		// The long click returns true, which consumes it, and asks for confirmation; the positive
		// button deletes row 0, Han Mei.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("地址成功删除");
		assertEquals(1, list.getCount());
		assertFalse(get("jsonUser_Address.ashx?opMethod=View&user_id=1").contains("Han Mei"));
	}

	@Test
	public void aRefusedDefaultOrAFailedDeleteLeavesTheList() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		ListView list = addresses(m);
		get("jsonUser_Address.ashx?opMethod=Del&user_id=1&address_id=2"); // so making it the default is refused
		list.getAdapter().getView(1, null, list).findViewById(R.id.address_select_logo).performClick();
		// The server refuses because address 2 is already gone, and the progress dialog must close
		// again after the failure toast.
		waitForToast("地址更新失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server stopped the delete fails, and both rows must stay once its dialog has
		// closed.
		server.stop();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aLoadLeftBeforeItsReplyOrFailingDoesNotCrash() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		List<Runnable> held = hold();
		click(m, R.id.member_address_row);
		click(m, R.id.addressManage_titleBtn); // left before the list's reply
		// The held list reply runs only after its page has been left and must not crash.
		run(held);
		// With the server stopped, opening the list again ends in the same toast as an empty list
		// instead of a crash.
		server.stop();
		click(m, R.id.member_address_row);
		waitForToast("请添加收货地址");
	}

	@Test
	public void aSaveNeedsARegionAndMayBeLeftBeforeItsReply() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		ListView list = addresses(m);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		List<Runnable> held = hold();
		// The save's reply is held, and the page is left before that reply runs.
		click(m, R.id.addressAdded_saveBtn);
		click(m, R.id.addressAdded_titleBtn); // left before the save's reply
		run(held);
		click(m, R.id.addressManage_addBtn);
		type(m, R.id.addressAdded_nameEdit, "Li Lei");
		type(m, R.id.addressAdded_addressEdit, "Road 1");
		type(m, R.id.addressAdded_mobilePhoneEdit, "13800000001");
		// A new form has no region chosen, so a save with every other field filled is refused for
		// the missing city.
		click(m, R.id.addressAdded_saveBtn);
		waitForToast("请选择收货城市");
	}

	/** Two addresses at the stand-in, the member's address list opened. */
	private static ListView addresses(FragmentActivity m) throws Exception {
		add("Han Mei", "北京市 北京市 东城区");
		add("Li Lei", "江苏省 苏州市 吴中区");
		click(m, R.id.member_address_row);
		ListView list = (ListView) m.findViewById(R.id.addressManage_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The Chinese names and regions contain spaces, so both are URL-encoded as UTF-8 before going
	 * into the query.
	 */
	private static void add(String name, String region) throws Exception {
		get("jsonUser_Address.ashx?opMethod=Add&user_id=1&address_username=" + URLEncoder.encode(name, "UTF-8")
				+ "&address_mobile=13800000001&address_region=" + URLEncoder.encode(region, "UTF-8") + "&address_info=Road");
	}

	private static List<Map<String, String>> saved() {
		return SharedPreferenceUtil.getAddressList(app());
	}

	private static String region(FragmentActivity m) {
		// The three region fields are joined with single spaces, the same form in which the list
		// rows show the region.
		return textOf(m, R.id.addressAdded_provinceText) + " " + textOf(m, R.id.addressAdded_cityText) + " "
				+ textOf(m, R.id.addressAdded_countyText);
	}

	/** Drags the wheel (five items high) up by this many items: down, one move, up. */
	private static void drag(View pop, int id, int items) {
		WheelView wheel = (WheelView) pop.findViewById(id);
		// Measuring with zero specs, which are unspecified, gives the wheel a height without any
		// layout pass.
		wheel.measure(0, 0);
		// One item is a fifth of that height, and the division is done as integers before
		// multiplying; at 250 pixels an item is 50, so three items start the finger at 160, and
		// moving it to 10 drags it up by 150, which is three items.
		float y = 10 + wheel.getMeasuredHeight() / 5 * items;
		// The down, move and up events use event times 0, 10 and 20 ms, and the move and the up
		// both end at y 10.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
