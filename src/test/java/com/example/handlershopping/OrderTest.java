/*
 * Tests the member's order list, order detail and cancelling against the local shop server.
 * order() places orders directly through the server's generate handler, outside the app. orders()
 * places two of them and opens the list from the member tab. hold() and run() from the base class
 * keep the app's AsyncTasks queued, so a test can delete twice or close a page before any reply
 * arrives.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders: list, detail, cancel. */
public class OrderTest extends ShopTestSupport {

	@Test
	public void ordersListShowTheirDetailAndCancel() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		// Each order holds two of one goods item, so the second totals 2 × 199.00 = 398.00.
		String first = order("1", "2999.00"), second = order("3", "199.00");
		click(m, R.id.member_order_row);
		ListView list = (ListView) m.findViewById(R.id.orderManage_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 shows the later order, so the list is expected newest first.
		assertEquals(second, textOf(row, R.id.pom_numberText));
		assertEquals("398.00", textOf(row, R.id.pom_totalamountText));
		row.findViewById(R.id.order_ViewBtn).performClick();
		idle();
		ListView goods = (ListView) m.findViewById(R.id.order_subjectList);
		waitFor(() -> goods.getAdapter() != null);
		View head = goods.getAdapter().getView(0, null, goods);
		assertEquals(second, textOf(head, R.id.pom_headNumber));
		assertEquals("Li Lei", textOf(head, R.id.order_headerName));
		// The region's spaces are dropped and the street appended: "广东省 广州市 天河区" plus "Road 1"
		// gives the expected address.
		assertEquals("广东省广州市天河区Road 1", textOf(head, R.id.order_headerAddress));
		// Two rows: row 0 is the header with number, name and address, and row 1 is the single
		// goods line.
		assertEquals(2, goods.getCount());
		assertEquals("小米手环 8", textOf(goods.getAdapter().getView(1, null, goods), R.id.shop_first_subject));
		click(m, R.id.orderSubject_titleBtn);
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_DeleteBtn).performClick();
		waitForToast("订单已删除");
		// The row leaves the open list at once; reopening the list below checks that the server
		// also dropped that order.
		assertEquals(1, list.getCount());
		click(m, R.id.orderManage_titleBtn);
		click(m, R.id.member_order_row);
		ListView fresh = (ListView) m.findViewById(R.id.orderManage_list);
		waitFor(() -> fresh.getAdapter() != null);
		assertEquals(1, fresh.getCount());
		assertEquals(first, textOf(fresh.getAdapter().getView(0, null, fresh), R.id.pom_numberText));
	}

	@Test
	public void aCancelRefusedOrUnansweredKeepsTheOrder() throws Exception {
		ListView list = orders(member("13800000001", "pw1"));
		get("jsonOrder_Cancel.ashx?pom_id=" + ((Map<?, ?>) list.getAdapter().getItem(0)).get("pom_id"));
		// The GET just before this cancelled row 0's order from outside the app, so the app's own
		// cancel of it is expected to be refused.
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_DeleteBtn).performClick();
		waitForToast("订单删除失败");
		assertEquals(2, list.getCount());
		// Clears the earlier toast so the next wait cannot be satisfied by the first failure
		// message.
		ShadowToast.reset();
		server.stop();
		list.getAdapter().getView(1, null, list).findViewById(R.id.order_DeleteBtn).performClick();
		waitForToast("订单删除失败");
		assertEquals(2, list.getCount());
	}

	@Test
	public void twoQuickDeletesCancelBothOrders() throws Exception {
		ListView list = orders(member("13800000001", "pw1"));
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		List<Runnable> held = hold();
		first.findViewById(R.id.order_DeleteBtn).performClick();
		// Both cancel tasks are queued before either runs, and both row views were built while the
		// list still had two rows.
		second.findViewById(R.id.order_DeleteBtn).performClick();
		run(held);
		waitFor(() -> list.getCount() == 0);
		// A fresh query for user 1 confirms that both orders are gone on the server, not only from
		// the list.
		assertEquals(0, new JSONObject(get("jsonOrder_Refresh.ashx?user_id=1")).getJSONArray("order").length());
	}

	@Test
	public void theDetailAndTheListClosedBeforeTheirAnswers() throws Exception {
		FragmentActivity m = member("13800000001", "pw1");
		ListView list = orders(m);
		List<Runnable> held = hold();
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_ViewBtn).performClick();
		idle();
		click(m, R.id.orderSubject_titleBtn);
		run(held);
		// The loading dialog must be closed even though its page was left before the reply came.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(m, R.id.orderManage_titleBtn);
		held = hold();
		click(m, R.id.member_order_row);
		click(m, R.id.orderManage_titleBtn);
		run(held);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Two orders placed, the member's order list opened. */
	private static ListView orders(FragmentActivity m) throws Exception {
		order("1", "2999.00");
		order("3", "199.00");
		click(m, R.id.member_order_row);
		ListView list = (ListView) m.findViewById(R.id.orderManage_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Places an order of two of the goods for user 1 at the stand-in, as checkout sends it; returns its number. */
	private static String order(String goodsId, String price) throws Exception {
		// The order JSON is built by concatenation with goodsId and price inserted as given, then
		// URL-encoded as UTF-8 into the query.
		String po = "{\"po_master\":[{\"user_id\":\"1\",\"pom_name\":\"Li Lei\",\"pom_region\":\"广东省 广州市 天河区\","
				+ "\"pom_address\":\"Road 1\",\"pom_mobile\":\"13800000001\"}],"
				+ "\"po_detail\":[{\"goods_id\":\"" + goodsId + "\",\"pod_qty\":\"2\",\"pod_price\":\"" + price + "\"}]}";
		return new JSONObject(get("jsonOrder_Generate.ashx?po=" + URLEncoder.encode(po, "UTF-8"))).getString("pom_number");
	}

}
