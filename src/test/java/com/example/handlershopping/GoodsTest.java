/*
 * Covers browsing goods: the category dialog leading to a sub-category's goods list, switching
 * between its two sort orders, the promotion tab, the goods detail page with its quantity buttons
 * and add-to-cart, and the brands list fragment. Cart checks read both the preferences cart and
 * the cart tab, through assertCart. The server is stopped in one test to show that a failed reload
 * keeps the rows already shown. The brands list is added by hand with its arguments, which shows
 * the keys that fragment reads.
 */
package com.example.handlershopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Categories, goods detail and cart, addable brands list. */
public class GoodsTest extends ShopTestSupport {

	@Test
	public void categoryDialogOpensSubCategoryGoodsInTwoOrders() throws Exception {
		launch();
		FragmentActivity goods = page(GOODS);
		ListView list = chooseSubCategory(1, 0, 0, 3);
		assertEquals("手机通讯", textOf(goods, R.id.goods_second_title));
		assertEquals("华为 Mate 手机", rowText(list, 0, R.id.goodSecond_title_show));
		// The right tab reloads the rows asynchronously, sorted by price from low to high, so the
		// test waits for the cheapest, 199.00, to reach row 0.
		click(goods, R.id.goodSecond_right);
		waitFor(() -> "￥199.00".equals(rowText(list, 0, R.id.goodSecond_price)));
		assertEquals("￥1799.00", rowText(list, 1, R.id.goodSecond_price));
		assertEquals("￥2999.00", rowText(list, 2, R.id.goodSecond_price));
		// The left tab returns to the first order, with Huawei Mate first again.
		click(goods, R.id.goodSecond_left);
		assertEquals("华为 Mate 手机", rowText(list, 0, R.id.goodSecond_title_show));
	}

	@Test
	public void anOrderThatFailsKeepsTheShownRowsATapOpens() throws Exception {
		launch();
		FragmentActivity goods = page(GOODS);
		ListView list = chooseSubCategory(1, 0, 0, 3);
		server.stop();
		click(goods, R.id.goodSecond_right);
		// The failed reload must still close its progress dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The rows shown before the failure still open their detail page.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		assertEquals("华为 Mate 手机", textOf(goods, R.id.goodSubject_title));
	}

	@Test
	public void promotionTabListsOnlyPromotionGoods() throws Exception {
		launch();
		// These arguments open the promotion tab's sub-category, whose list shows only promotion
		// goods.
		ListView list = chooseSubCategory(2, 0, 0, 1);
		assertEquals("休闲零食", textOf(page(GOODS), R.id.goods_second_title));
		assertEquals("三只松鼠坚果礼盒", rowText(list, 0, R.id.goodSecond_title_show));
	}

	@Test
	public void detailShowsPricesAndAddsToTheCartTab() throws Exception {
		launch();
		FragmentActivity goods = openFirstGoods();
		assertEquals("华为 Mate 手机", textOf(goods, R.id.goodSubject_title));
		// The detail page shows both the market price and the sales price with two decimals.
		assertEquals("￥3299.00", textOf(goods, R.id.goods_marketprice_text));
		assertEquals("￥2999.00", textOf(goods, R.id.goods_salesprice_text));
		click(goods, R.id.subject_to_shoppingBacket);
		assertEquals(string(R.string.shop_add_succeed), ShadowToast.getTextOfLatestToast());
		// The cart stores and shows the total with one decimal, ￥2999.0.
		assertCart("1", "￥2999.0");
		assertEquals("华为 Mate 手机", rowText((ListView) page(CART).findViewById(R.id.shoppingManage_list_first), 0, R.id.shop_first_subject));
	}

	@Test
	public void quantityStaysAtLeastOneAndTheSameGoodsMergeIntoOneRow() throws Exception {
		// The saved row is goods 1, at two items and a price of 12.5.
		saveCart(cartRow(1, "12.5", 2));
		launch();
		FragmentActivity goods = openFirstGoods();
		// At one, reduce leaves the count at one.
		click(goods, R.id.subject_reduce);
		assertEquals("1", textOf(goods, R.id.subject_count));
		click(goods, R.id.subject_add);
		click(goods, R.id.subject_add);
		click(goods, R.id.subject_reduce);
		assertEquals("2", textOf(goods, R.id.subject_count));
		click(goods, R.id.subject_to_shoppingBacket);
		// The two new items merge into the saved row for goods 1, giving 2 + 2 = 4, and the total
		// is worked out at the detail price: 4 × 2999 = 11996.0, not at the saved 12.5.
		assertCart("4", "￥11996.0");
	}

	@Test
	public void addableBrandsListOpensTheBrandsGoods() throws Exception {
		launch();
		FragmentActivity goods = page(GOODS);
		List<Map<String, String>> brands = new ArrayList<Map<String, String>>();
		for (String[] b : new String[][] { { "106", "休闲零食" }, { "101", "手机通讯" } }) {
			Map<String, String> brand = new HashMap<String, String>();
			brand.put("brand_id", b[0]);
			brand.put("brand_name", b[1]);
			brand.put("brand_image", "http://shop-api.example/images/sub/" + b[0] + ".png");
			brands.add(brand);
		}
		Bundle args = new Bundle();
		args.putString("sub_name", "品牌");
		// An ArrayList of HashMaps is Serializable, but the declared List type needs the cast for
		// putSerializable.
		args.putSerializable("gsbrand", (Serializable) brands);
		GoodsListAddActivity add = new GoodsListAddActivity();
		add.setArguments(args);
		// commitAllowingStateLoss only schedules the transaction; idle() runs it before the views
		// are looked up.
		goods.getSupportFragmentManager().beginTransaction().add(R.id.goodsGroupContents, add, "goods_list_add").commitAllowingStateLoss();
		idle();
		assertEquals("品牌", textOf(goods, R.id.goodsAdd_Title));
		ListView list = (ListView) goods.findViewById(R.id.goodsManage_list_add);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("手机通讯", rowText(list, 1, R.id.gsbrand_name));
		// Tapping brand 101 opens that brand's goods list, which has three rows.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ListView goodsRows = goodsList(goods, "goods_second", 3);
		assertEquals("手机通讯", textOf(goods, R.id.goods_second_title));
		assertEquals("小米手环 8", rowText(goodsRows, 2, R.id.goodSecond_title_show));
	}

	/** Opens the first goods of the first sub-category of the first category. */
	private FragmentActivity openFirstGoods() throws Exception {
		ListView list = chooseSubCategory(1, 0, 0, 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		return page(GOODS);
	}

	/** Checks the saved cart and the cart tab: one row with this quantity and total. */
	private void assertCart(String number, String total) {
		// The cart in preferences must hold one merged row and match the totals on the cart tab.
		List<Map<String, String>> cart = SharedPreferenceUtil.getShopList(RuntimeEnvironment.getApplication());
		assertEquals(1, cart.size());
		assertEquals(number, cart.get(0).get("goods_number"));
		assertEquals(total, cart.get(0).get("goods_total"));
		ListView rows = (ListView) page(CART).findViewById(R.id.shoppingManage_list_first);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(number, textOf(page(CART), R.id.shopping_totalNumber));
		assertEquals(total, textOf(page(CART), R.id.shopping_totalPrice));
	}
}
