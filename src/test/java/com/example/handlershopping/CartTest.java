/*
 * Exercises the cart tab and the checkout page: quantity buttons, totals, deleting rows, choosing
 * an address, the invoice, the date and comments, creating an order and paying for it. Results are
 * checked in three places: the views, the cart kept in shared preferences, and the orders the
 * server returns for the logged-in user. Most tests save a cart with saveCart before logging in,
 * then add addresses through the server's Add call with the user id read from preferences, so
 * member() has to run first. The checkout page keeps pomName in a static field that outlives a
 * test, which is why one test clears it.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart and checkout. */
public class CartTest extends ShopTestSupport {

	/**
	 * The phone number under which the tests register and log in.
	 */
	static final String USER = "13800000001";
	/**
	 * Every address seeded here uses this region, and the order test checks that it comes back in
	 * the created order.
	 */
	private static final String REGION = "广东省 深圳市 南山区";

	@Test
	public void goodsAddedInThisRunChangeQuantityDownToOneAndDeleteWithTotals() throws Exception {
		launch();
		ListView goodsRows = chooseSubCategory(1, 0, 0, 3);
		// Row 0 goes in twice and row 1 once, so the cart holds three items.
		addToCart(goodsRows, 0, 2);
		addToCart(goodsRows, 1, 1);
		FragmentActivity cart = page(CART);
		ListView list = (ListView) cart.findViewById(R.id.shoppingManage_list_first);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("3", textOf(cart, R.id.shopping_totalNumber));
		// At 2999 for row 0 and 1799 for row 1, the total is 2 × 2999 + 1799 = 7797.0.
		assertEquals("\uffe57797.0", textOf(cart, R.id.shopping_totalPrice));
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		first.findViewById(R.id.subject_add).performClick();
		assertEquals("3", textOf(first, R.id.shop_first_number));
		assertEquals("4", textOf(cart, R.id.shopping_totalNumber));
		// One more of row 0 gives 3 × 2999 + 1799 = 10796.0, and that row's saved total becomes 3
		// × 2999 = 8997.0.
		assertEquals("\uffe510796.0", textOf(cart, R.id.shopping_totalPrice));
		assertEquals("\uffe58997.0", SharedPreferenceUtil.getShopList(app()).get(0).get("goods_total"));
		first.findViewById(R.id.subject_reduce).performClick();
		// Row 1 is already at one, so reducing it leaves it at one.
		second.findViewById(R.id.subject_reduce).performClick();
		assertEquals("1", textOf(second, R.id.shop_first_number));
		assertEquals("3", textOf(cart, R.id.shopping_totalNumber));
		assertEquals("1", SharedPreferenceUtil.getShopList(app()).get(1).get("goods_number"));
		// A long click on a row asks for confirmation and names the goods in the message.
		list.getOnItemLongClickListener().onItemLongClick(list, second, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除小米 14 手机", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2", textOf(cart, R.id.shopping_totalNumber));
		// Only row 0 is left, at two items: 2 × 2999 = 5998.0.
		assertEquals("\uffe55998.0", textOf(cart, R.id.shopping_totalPrice));
		assertEquals("1", SharedPreferenceUtil.getShopList(app()).get(0).get("goods_id"));
		assertEquals(1, SharedPreferenceUtil.getShopList(app()).size());
	}

	@Test
	public void checkoutPrefillsDefaultAddressTakesChoiceInvoiceDateCommentsAndPays() throws Exception {
		// The cart holds 12.5 × 2 + 10.0 × 1 = 35.00 over three items, and these are the amount
		// and count the order check expects.
		FragmentActivity cart = loggedInCart();
		// Zhang San is the default address; the helper ends his mobile, phone and zip code with 1
		// and Li Si's with 0.
		addAddress("张三", "1");
		addAddress("李四", "0");
		checkout();
		// On the first checkout the name is still empty; only after the address list has been
		// loaded does the next checkout fill in the default, Zhang San.
		assertEquals("", textOf(cart, R.id.acceptName));
		chooseAddress(1);
		assertEquals("李四", textOf(cart, R.id.acceptName));
		assertEquals("13900000000", textOf(cart, R.id.acceptPhone));
		click(cart, R.id.shopping_paied_titleBtn);
		checkout();
		assertEquals("张三", textOf(cart, R.id.acceptName));
		assertEquals(REGION, textOf(cart, R.id.acceptAddress));
		chooseAddress(1);
		// The invoice form starts with the chosen name as its title, and Next with the content
		// still empty shows the check toast.
		click(cart, R.id.invoiceLayout);
		assertEquals("李四", textOf(cart, R.id.invoice_NameText));
		click(cart, R.id.invoice_NextBtn);
		assertEquals(string(R.string.defect_message_check), ShadowToast.getTextOfLatestToast());
		type(cart, R.id.invoice_NameText, "公司");
		type(cart, R.id.invoice_MessageText, "办公用品");
		click(cart, R.id.invoice_NextBtn);
		// A valid invoice closes its fragment, and its title appears on the checkout page.
		assertNull(cart.getSupportFragmentManager().findFragmentByTag("invoiceMessage"));
		assertEquals("公司", textOf(cart, R.id.acceptInvoice));
		click(cart, R.id.shopping_second_timeLayout);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 0 is January; it is shown as 2030年1月15日 but sent in the
		// order as 2030-1-15, without zero padding.
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2030年1月15日", textOf(cart, R.id.acceptTime));
		// The comment contains & and #, and the order check below expects it back unchanged.
		type(cart, R.id.acceptMessage, "请放 门卫&#2");
		click(cart, R.id.shoppingSecond_nextBtn);
		waitForToast("生成订单成功");
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认支付", shadowOf(pay).getMessage().toString());
		// Paying empties the saved cart, both lists and the totals, so a second checkout is
		// refused for lacking goods.
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, SharedPreferenceUtil.getShopList(app()).size());
		assertEquals(0, ((ListView) cart.findViewById(R.id.shoppingPay_SecondList)).getAdapter().getCount());
		assertEquals(0, ((ListView) cart.findViewById(R.id.shoppingManage_list_first)).getAdapter().getCount());
		assertEquals("0 \uffe50.0", textOf(cart, R.id.shopping_totalNumber) + " " + textOf(cart, R.id.shopping_totalPrice));
		click(cart, R.id.shoppingSecond_nextBtn);
		assertEquals("缺少商品，请添加", ShadowToast.getTextOfLatestToast());
		JSONObject order = orders().getJSONObject(0);
		// The refreshed order list gives pom_number, and the order's details are then fetched with
		// it.
		order = new JSONObject(get("jsonOrder_Info.ashx?user_id=" + userId() + "&pom_number=" + order.get("pom_number"))).getJSONArray("order_info").getJSONObject(0);
		// The order carries Li Si's details with phone 07552000000 and zip code 518000, because
		// the second choice, row 1, replaced the default.
		assertEquals("35.00 3 李四 " + REGION + " 07552000000 518000 公司 办公用品 请放 门卫&#2 2030-1-15", order.get("pom_totalamount") + " " + order.get("pom_qty") + " " + order.get("pom_name") + " "
				+ order.get("pom_region") + " " + order.get("pom_tel") + " " + order.get("pom_zipcode") + " " + order.get("pom_invoicetitle") + " " + order.get("pom_invoicecontent") + " " + order.get("pom_comments") + " " + order.get("pom_requiredate"));
		// Paying opens a VIEW intent for the payment page with the order number and the 35.00
		// total.
		Intent paid = shadowOf(cart).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, paid.getAction());
		assertEquals("http://shop.example/Alipay/default.aspx?pom_number=" + order.get("pom_number") + "&pom_totalamount=35.00", paid.getDataString());
	}

	@Test
	public void checkoutWithoutAddressSendsNothing() throws Exception {
		ShoppingListSecondActivity.pomName = null; // a static an earlier test's checkout may have set
		FragmentActivity cart = loggedInCart();
		checkout();
		click(cart, R.id.shoppingSecond_nextBtn);
		assertEquals("收货地址缺少，请添加", ShadowToast.getTextOfLatestToast());
		// Without an address the order is refused before anything reaches the server.
		assertEquals(0, orders().length());
	}

	/** The shop refuses an order for goods it no longer has: a cart row saved by an earlier session. */
	@Test
	public void orderTheServerRefusesShowsFailureAndKeepsCart() throws Exception {
		// Goods id 999 is not known to the server, so creating the order is refused.
		saveCart(cartRow(999, "5.0", 1));
		member(USER, "pw1");
		FragmentActivity cart = page(CART);
		addAddress("张三", "1");
		checkout();
		chooseAddress(0);
		click(cart, R.id.shoppingSecond_nextBtn);
		waitForToast("生成订单失败");
		// The failure closes the dialog and leaves the saved cart as it was.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, SharedPreferenceUtil.getShopList(app()).size());
		assertEquals(0, orders().length());
	}

	/** Rows of ￥0.1, ￥0.2 and ￥19.9 add up to ￥20.2 (a float sum shows 20.199999) on the cart, at checkout and in the order. */
	@Test
	public void decimalPricesAddUpToCents() throws Exception {
		// Adding these as floats gives 20.199999; the cart, checkout and order must all show 20.2.
		saveCart(cartRow(1, "0.1", 1), cartRow(2, "0.2", 1), cartRow(3, "19.9", 1));
		member(USER, "pw1");
		FragmentActivity cart = page(CART);
		assertEquals("\uffe520.2", textOf(cart, R.id.shopping_totalPrice));
		ListView list = (ListView) cart.findViewById(R.id.shoppingManage_list_first);
		View row = list.getAdapter().getView(2, null, list);
		// Adding one and then removing one from the 19.9 row must bring the total back to exactly
		// 20.2.
		row.findViewById(R.id.subject_add).performClick();
		row.findViewById(R.id.subject_reduce).performClick();
		assertEquals("\uffe520.2", textOf(cart, R.id.shopping_totalPrice));
		addAddress("张三", "1");
		checkout();
		assertEquals("\uffe520.2", textOf(cart, R.id.shoppingSecond_totalPrice));
		chooseAddress(0);
		click(cart, R.id.shoppingSecond_nextBtn);
		waitForToast("生成订单成功");
		// The server records the original amount as 20.2.
		assertEquals("20.2", new JSONObject(get("jsonOrder_Info.ashx?user_id=" + userId() + "&pom_number=" + orders().getJSONObject(0).get("pom_number")))
				.getJSONArray("order_info").getJSONObject(0).get("pom_originalamount"));
	}

	/** The app is recreated on checkout after the payment emptied the cart (e.g. back from the payment page): back closes it. */
	@Test
	public void backOnCheckoutRestoredWithAnEmptyCartClosesIt() throws Exception {
		saveCart(cartRow(1, "12.5", 1));
		// The member state is saved straight into preferences, so this activity is built without
		// logging in.
		SharedPreferenceUtil.saveMemberState(app(), true);
		ActivityController<ShoppingCartCenterActivity> page = Robolectric.buildActivity(ShoppingCartCenterActivity.class).setup();
		click(page.get(), R.id.shoppingManage_payForBtn);
		// Saving with no rows empties the cart the way a payment does before the page is
		// recreated.
		saveCart(); // what the payment saves
		FragmentActivity cart = page.recreate().get();
		click(cart, R.id.shopping_paied_titleBtn);
		// Back on the restored checkout page removes the checkout fragment.
		assertNull(fragment(cart, "shopping_second"));
	}

	/** Opens a row of the goods list, sets the quantity, adds it to the cart and goes back. */
	private void addToCart(ListView goodsRows, int row, int number) {
		// Clicking a row opens that goods' detail page, which starts at a quantity of one, so the
		// loop adds number − 1 more.
		goodsRows.performItemClick(goodsRows.getAdapter().getView(row, null, goodsRows), row, row);
		idle();
		for (int i = 1; i < number; i++) {
			click(page(GOODS), R.id.subject_add);
		}
		click(page(GOODS), R.id.subject_to_shoppingBacket);
		// Returning to the goods list lets the next row be opened.
		click(page(GOODS), R.id.goodSubject_titleBtn);
	}

	private FragmentActivity loggedInCart() throws Exception {
		saveCart(cartRow(1, "12.5", 2), cartRow(2, "10.0", 1));
		member(USER, "pw1");
		return page(CART);
	}

	private void checkout() {
		click(page(CART), R.id.shoppingManage_payForBtn);
		// Checkout is a fragment tagged shopping_second, added to the cart page.
		assertNotNull(page(CART).getSupportFragmentManager().findFragmentByTag("shopping_second"));
	}

	private void chooseAddress(int row) throws Exception {
		FragmentActivity cart = page(CART);
		click(cart, R.id.acceptAddressLayout);
		ListView list = (ListView) cart.findViewById(R.id.addressManage_list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
		// Choosing a row closes the address list fragment and fills in the checkout fields.
		assertNull(cart.getSupportFragmentManager().findFragmentByTag("address_manage"));
	}

	private void addAddress(String name, String isDefault) throws Exception {
		get("jsonUser_Address.ashx?opMethod=Add&user_id=" + userId() + "&address_username=" + URLEncoder.encode(name, "UTF-8") + "&address_mobile=139000000"
				+ (isDefault.equals("1") ? "01" : "00") + "&address_region=" + URLEncoder.encode(REGION, "UTF-8") + "&address_info=1&address_attribute=" + isDefault
				+ "&address_tel=0755200000" + isDefault + "&address_zipcode=51800" + isDefault);
	}

	private String userId() {
		return SharedPreferenceUtil.getUserId(app());
	}

	private org.json.JSONArray orders() throws Exception {
		return new JSONObject(get("jsonOrder_Refresh.ashx?user_id=" + userId())).getJSONArray("order");
	}

}
