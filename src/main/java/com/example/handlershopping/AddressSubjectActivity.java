/*
 * A form for adding a shipping address or editing an existing one. In onActivityCreated, the
 * "Action" argument picks the mode: "addressChanged" fills the form from the arguments and
 * switches to "Edit", and any other value keeps "Add". Tapping the region row opens
 * AddressPopupWindow, whose three linked wheels read province, city and district rows from a local
 * SQLite database and write the chosen names into the province, city and county text views. The
 * save button copies the views into the fragment's address fields and checks them in a fixed
 * order, then starts AddressMethodTask. The task sends every field as a query parameter of an HTTP
 * GET and, when the JSON reply's exec_result is "1", broadcasts "AddressChanged" and removes the
 * fragment.
 */
package com.example.handlershopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.wheel.dbmanager.DBManager;
import android.wheel.test.OnWheelChangedListener;
import android.wheel.test.OnWheelScrollListener;
import android.wheel.test.WheelView;
import android.wheel.test.adapter.ArrayWheelAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handlershopping.data.Check;
import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library fragment, despite the Activity suffix; it is removed from its host through a
 * FragmentTransaction when done.
 */
public class AddressSubjectActivity extends Fragment {
	private Button addressMethodBtn = null;
	private TextView titleText = null;

	/**
	 * Sent as the opMethod query parameter; it changes to "Edit" only in edit mode.
	 */
	private String opMethod = "Add";
	/**
	 * The "Action" argument; it must be present, because it is compared with equals without a null
	 * check.
	 */
	private String acceptAction = null;

	/**
	 * Both are reassigned by each popup query method, which opens and closes them within that one
	 * call.
	 */
	private DBManager dbm = null;
	private SQLiteDatabase db = null;
	private AddressPopupWindow addressPopupWindow = null;
	private ProgressDialog progressDialog = null;

	private String userId = null;
	/**
	 * Only set in edit mode; in add mode it stays null, and string concatenation then puts the
	 * text "null" into the address_id parameter.
	 */
	private String addressId = null;
	/**
	 * These fields are filled from the arguments in edit mode and overwritten from the views on
	 * every save tap; AddressMethodTask reads them on its background thread.
	 */
	private String addressUserName = null;
	private String addressRegion = null;
	private String addressCity = null;
	private String addressProvince = null;
	private String addressCounty = null;
	private String addressInfo = null;
	private String addressZipCode = null;
	private String addressMobile = null;
	private String addressTel = null;
	private String addressAttribute = null;

	/**
	 * The view references are looked up once in onActivityCreated and reused by the click handlers
	 * and the popup.
	 */
	private EditText addressUserNameEdit = null;
	private TableRow addressRow = null;
	private TextView addressProvinceText = null;
	private TextView addressCityText = null;
	private TextView addressCountyText = null;
	private EditText addressInfoEdit = null;
	private EditText addressZipCodeEdit = null;
	private EditText addressMobileEdit = null;
	private EditText addressTelEdit = null;
	private CheckBox addressAttributeCheckBox = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout is not attached here; the fragment manager
		// adds the returned view to its container.
		return inflater.inflate(R.layout.address_addlist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments() must not be null, or this line throws before any view is wired.
		acceptAction = getArguments().getString("Action");

		// Created once and reused: shown before each task starts and dismissed in onPostExecute.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(
				R.string.wait_moment_please).toString());

		userId = SharedPreferenceUtil.getUserId(getActivity());

		// The lookups go through the activity's view tree, which already holds this fragment's
		// view by the time onActivityCreated runs.
		titleText = (TextView) getActivity().findViewById(
				R.id.address_subjectTitle);
		addressUserNameEdit = (EditText) getActivity().findViewById(
				R.id.addressAdded_nameEdit);
		addressRow = (TableRow) getActivity()
				.findViewById(R.id.addressAddRow);
		addressProvinceText = (TextView) getActivity().findViewById(
				R.id.addressAdded_provinceText);
		addressCityText = (TextView) getActivity().findViewById(
				R.id.addressAdded_cityText);
		addressCountyText = (TextView) getActivity().findViewById(
				R.id.addressAdded_countyText);
		addressInfoEdit = (EditText) getActivity().findViewById(
				R.id.addressAdded_addressEdit);
		addressZipCodeEdit = (EditText) getActivity().findViewById(
				R.id.addressAdded_zipcodeEdit);
		addressMobileEdit = (EditText) getActivity().findViewById(
				R.id.addressAdded_mobilePhoneEdit);
		addressTelEdit = (EditText) getActivity().findViewById(
				R.id.addressAdded_telephoneEdit);
		addressAttributeCheckBox = (CheckBox) getActivity().findViewById(
				R.id.addressAdded_checkbox);
		addressMethodBtn = (Button) getActivity().findViewById(
				R.id.addressAdded_saveBtn);

		addressRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new popup, which reloads the province list from the database
				// and resets the three region texts to its default selection.
				addressPopupWindow = new AddressPopupWindow(getActivity());
				addressPopupWindow
						.showAtLocation(
								(View) getActivity().findViewById(R.id.addressAddRow),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});

		getActivity().findViewById(R.id.addressAdded_titleBtn)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title button closes the form without saving; commitAllowingStateLoss
						// lets the removal go through even after the activity's state has been
						// saved.
						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ft.remove(AddressSubjectActivity.this);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
						ft.commitAllowingStateLoss();
					}
				});

		// In edit mode the title and button text are switched to edit wording, and the stored
		// address is copied into the form.
		if (acceptAction.equals("addressChanged")) {
			titleText.setText("地址修改");
			addressMethodBtn.setText("修改地址");
			opMethod = "Edit";

			addressId = getArguments().getString("address_id");
			addressUserName = getArguments().getString("address_username");
			addressRegion = getArguments().getString("address_region");
			// The region is split on single spaces. For example, "A B C" gives province A, city B
			// and county C, while "A B" gives county "".
			if (addressRegion != null && !addressRegion.equals("")) {
				String[] addresses = addressRegion.split(" ");
				addressProvince = addresses[0];
				addressCity = addresses[1];
				if (addresses.length > 2) {
					addressCounty = addresses[2];
				} else {
					addressCounty = "";
				}
			}
			addressInfo = getArguments().getString("address_info");
			addressZipCode = getArguments().getString("address_zipcode");
			addressMobile = getArguments().getString("address_mobile");
			addressTel = getArguments().getString("address_tel");
			addressAttribute = getArguments().getString("address_attribute");

			addressUserNameEdit.setText(addressUserName);
			addressProvinceText.setText(addressProvince);
			addressCityText.setText(addressCity);
			addressCountyText.setText(addressCounty);
			addressInfoEdit.setText(addressInfo);
			addressZipCodeEdit.setText(addressZipCode);
			addressMobileEdit.setText(addressMobile);
			addressTelEdit.setText(addressTel);
			// The checkbox is checked for any stored attribute other than "0".
			addressAttributeCheckBox.setChecked(!addressAttribute.equals("0"));
		}
		addressMethodBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The values are read fresh from the views on every tap, so edits made after a
				// failed check are picked up.
				addressUserName = addressUserNameEdit.getText().toString();
				addressProvince = addressProvinceText.getText().toString();
				addressCity = addressCityText.getText().toString();
				addressCounty = addressCountyText.getText().toString();
				// An empty county still leaves a trailing space, as in "A B "; the trim in the
				// region check only affects whether the region counts as empty.
				addressRegion = addressProvince + " " + addressCity + " "
						+ addressCounty;
				addressInfo = addressInfoEdit.getText().toString();
				addressZipCode = addressZipCodeEdit.getText().toString();
				addressMobile = addressMobileEdit.getText().toString();
				addressTel = addressTelEdit.getText().toString();
				addressAttribute = addressAttributeCheckBox.isChecked() ? "1"
						: "0";

				// The checks run in order, and the first failure shows a toast and stops. The zip
				// code and telephone fields are never required.
				if (addressUserName == null || addressUserName.equals("")) {
					Toast.makeText(getActivity(), "请补充您的姓名", 1000).show();
				} else if (addressRegion == null || addressRegion.trim().equals("")) {
					Toast.makeText(getActivity(), "请选择收货城市", 1000).show();
				} else if (addressInfo == null || addressInfo.equals("")) {
					Toast.makeText(getActivity(), "请填写收货地址", 1000).show();
				} else if (addressMobile == null || addressMobile.equals("")) {
					Toast.makeText(getActivity(), "请填写手机号", 1000).show();
				} else if (addressAttribute == null
						|| addressAttribute.equals("")) {
					Toast.makeText(getActivity(), R.string.defect_message_check,
							1000).show();
				} else if (!Check.isMobileNO(addressMobile)) {
					Toast.makeText(getActivity(), "请检查手机号格式", 1000).show();
				} else {
					// A new task is created on each tap, because an AsyncTask instance can run
					// only once.
					progressDialog.show();
					AddressMethodTask task = new AddressMethodTask();
					task.execute();
				}
			}
		});
	}

	/**
	 * A bottom popup with province, city and district wheels. Each finished scroll reloads the
	 * wheels below it and writes the selected names straight into the fragment's text views.
	 */
	class AddressPopupWindow extends PopupWindow {
		/**
		 * Each flag is true between the start and the end of a scroll on its wheel; the change
		 * listeners log only when their flag is false.
		 */
		private boolean pScrolling = false;
		private boolean cScrolling = false;
		private boolean dScrolling = false;

		/**
		 * Two parallel rows: index 0 holds province codes and index 1 holds names, matched by
		 * position.
		 */
		private String[][] provinces = null;

		private WheelView proWheel = null;
		private WheelView cityWheel = null;
		private WheelView countyWheel = null;
		// the wheels' current scrolling listeners, replaced on each update
		private OnWheelScrollListener cityScrollListener = null;
		private OnWheelScrollListener countyScrollListener = null;

		private View mMenuView = null;

		public AddressPopupWindow(Activity context) {
			super();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.address_select_layout, null);

			proWheel = (WheelView) mMenuView.findViewById(R.id.provinces);
			cityWheel = (WheelView) mMenuView.findViewById(R.id.cities);
			countyWheel = (WheelView) mMenuView.findViewById(R.id.counties);

			// Five rows of the province wheel are shown at a time.
			proWheel.setVisibleItems(5);
			provinces = getProvinceNames();
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					getActivity(), provinces[1]);
			adapter.setTextSize(20);
			proWheel.setViewAdapter(adapter);
			// The initial province is the one at a quarter of the list; with 34 rows, for example,
			// 34 / 4 = 8 selects index 8.
			proWheel.setCurrentItem(provinces[0].length / 4);

			// updateCity cascades, filling the city wheel and then the county wheel, so all three
			// texts hold a valid chain from the start.
			updateCity(cityWheel, provinces[0][provinces[0].length / 4]);
			addressProvinceText
					.setText(provinces[1][provinces[0].length / 4]);
			Log.d("addressCity", provinces[1][provinces[0].length / 4]);

			proWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					if (!pScrolling) {
						Log.i("Change", String.valueOf(newValue));
					}
				}
			});

			// When a province scroll ends, its code reloads the cities and its name goes into the
			// province text.
			proWheel.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
					pScrolling = true;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onScrollingFinished(WheelView wheel) {
					pScrolling = false;
					Log.i("onScrollingFinished",
							String.valueOf(wheel.getCurrentItem()));
					updateCity(cityWheel,
							provinces[0][wheel.getCurrentItem()]);
					addressProvinceText
							.setText(provinces[1][wheel.getCurrentItem()]);

				}
			});

			// The popup spans the screen width and wraps its height. Focusable lets it take
			// touches and the back key, and the transparent background drawable lets outside
			// touches reach it.
			this.setContentView(mMenuView);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			this.setBackgroundDrawable(dw);

			// a touch released above the popup's content closes it
			mMenuView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Both values are relative to mMenuView: the top of the inner content layout,
					// and the touch point. Returning true consumes every touch on the root.
					int height = mMenuView.findViewById(R.id.pop_layout_photo)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
		}

		/**
		 * Reads every province row and returns codes and names as a 2-by-n array.
		 */
		private String[][] getProvinceNames() {
			dbm = new DBManager(getActivity());
			dbm.openDatabase();
			db = dbm.getDatabase();
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				String sql = "select * From province";
				Cursor cursor = db.rawQuery(sql, null);
				// moveToFirst followed by a loop on !isLast reads every row but the last; the loop
				// assumes at least one row exists.
				cursor.moveToFirst();
				// names are stored as GBK-encoded blobs in the third column
				while (!cursor.isLast()) {
					Map<String, String> map = new HashMap<String, String>();
					String code = cursor.getString(cursor
							.getColumnIndex("code"));
					byte bytes[] = cursor.getBlob(2);
					String name = new String(bytes, "gbk").trim();
					map.put("code", code);
					map.put("name", name);
					list.add(map);
					cursor.moveToNext();
				}
				// the loop stops before the last row, which is read here
				Map<String, String> map = new HashMap<String, String>();
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte bytes[] = cursor.getBlob(2);
				String name = new String(bytes, "gbk").trim();
				map.put("code", code);
				map.put("name", name);
				list.add(map);
				cursor.close();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The database is closed before the arrays are built, because the rows have already
			// been copied into maps.
			dbm.closeDatabase();
			db.close();

			// For example, three rows give a 2-by-3 array with codes in row 0 and names in row 1.
			String[][] provinces = new String[2][list.size()];
			for (int i = 0; i < list.size(); i++) {
				provinces[0][i] = list.get(i).get("code");
				provinces[1][i] = list.get(i).get("name");
			}
			return provinces;
		}

		/**
		 * Loads the cities whose pcode matches the province code, rebuilds the city wheel on the
		 * first city, and cascades into updateCounty with that city's code.
		 */
		@SuppressWarnings("unchecked")
		private void updateCity(final WheelView cityWheel, String pcode) {
			dbm = new DBManager(getActivity());
			dbm.openDatabase();
			db = dbm.getDatabase();
			// The list is final so the scroll listener can index it; each listener therefore sees
			// the cities of the query that created it.
			final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				String sql = "select * From city where pcode=?";
				Cursor cursor = db.rawQuery(sql, new String[] { pcode });
				cursor.moveToFirst();
				while (!cursor.isLast()) {
					Map<String, String> map = new HashMap<String, String>();
					String code = cursor.getString(cursor
							.getColumnIndex("code"));
					byte bytes[] = cursor.getBlob(2);
					String name = new String(bytes, "gbk").trim();
					map.put("code", code);
					map.put("name", name);
					list.add(map);
					cursor.moveToNext();
				}
				Map<String, String> map = new HashMap<String, String>();
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte bytes[] = cursor.getBlob(2);
				String name = new String(bytes, "gbk").trim();
				map.put("code", code);
				map.put("name", name);
				list.add(map);
				cursor.close();
			} catch (Exception e) {

			}

			dbm.closeDatabase();
			db.close();

			String[] cities = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				cities[i] = list.get(i).get("name");
			}

			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					getActivity(), cities);
			adapter.setTextSize(20);
			cityWheel.setViewAdapter(adapter);
			// The selection is reset to the first city because the indexes of the previous
			// province's list mean nothing in the new one.
			cityWheel.setCurrentItem(0);

			// list.get(0) requires at least one city for the province.
			updateCounty(countyWheel, list.get(0).get("code"));
			addressCityText.setText(list.get(0).get("name"));

			cityWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					if (!cScrolling) {
						Log.i("Change", String.valueOf(newValue));
					}
				}
			});

			// The previous listener is removed first; otherwise a listener holding an older
			// province's list would still run and index the wrong cities.
			cityWheel.removeScrollingListener(cityScrollListener);
			cityWheel.addScrollingListener(cityScrollListener = new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
					cScrolling = true;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onScrollingFinished(WheelView wheel) {
					cScrolling = false;
					Log.i("onScrollingFinished", "城市滑动完成_类集大小："
							+ String.valueOf(list.size()));
					Log.i("onScrollingFinished", "城市滑动完成_当前子项："
							+ String.valueOf(wheel.getCurrentItem()));
					// The wheel's current index points into this call's list, so the county wheel
					// reloads for the chosen city.
					updateCounty(countyWheel, list.get(wheel.getCurrentItem())
							.get("code"));
					addressCityText
							.setText(list.get(wheel.getCurrentItem()).get(
									"name"));

				}
			});
		}

		/**
		 * Same read pattern on the district table, keyed by city code. It only refills the county
		 * wheel and the county text, since nothing lies below it.
		 */
		@SuppressWarnings("unchecked")
		private void updateCounty(WheelView countyWheel, String cityCode) {
			dbm = new DBManager(getActivity());
			dbm.openDatabase();
			db = dbm.getDatabase();
			final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				String sql = "select * From district where pcode=?";
				Cursor cursor = db.rawQuery(sql, new String[] { cityCode });
				cursor.moveToFirst();
				while (!cursor.isLast()) {
					Map<String, String> map = new HashMap<String, String>();
					String code = cursor.getString(cursor
							.getColumnIndex("code"));
					byte bytes[] = cursor.getBlob(2);
					String name = new String(bytes, "gbk").trim();
					map.put("code", code);
					map.put("name", name);
					list.add(map);
					cursor.moveToNext();
				}
				Map<String, String> map = new HashMap<String, String>();
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte bytes[] = cursor.getBlob(2);
				String name = new String(bytes, "gbk").trim();
				map.put("code", code);
				map.put("name", name);
				list.add(map);
				cursor.close();
			} catch (Exception e) {

			}
			dbm.closeDatabase();
			db.close();

			String[] counties = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				counties[i] = list.get(i).get("name");
			}

			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					getActivity(), counties);
			adapter.setTextSize(20);
			countyWheel.setViewAdapter(adapter);
			// The selection returns to the first district so that the wheel and the county text
			// agree after each city change.
			countyWheel.setCurrentItem(0);
			addressCountyText.setText(list.get(0).get("name"));

			countyWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					if (!dScrolling) {
						Log.i("Change", String.valueOf(newValue));
					}
				}
			});

			// The scroll listener is swapped here for the same reason as on the city wheel, so
			// only the listener for the current district list stays attached.
			countyWheel.removeScrollingListener(countyScrollListener);
			countyWheel.addScrollingListener(countyScrollListener = new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {
					dScrolling = true;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onScrollingFinished(WheelView wheel) {
					dScrolling = false;
					Log.i("onScrollingFinished", "区域滑动完成_类集大小："
							+ String.valueOf(list.size()));
					Log.i("onScrollingFinished", "区域滑动完成_当前子项："
							+ String.valueOf(wheel.getCurrentItem()));
					Log.i("onScrollingFinished",
							String.valueOf(wheel.getCurrentItem()));
					addressCountyText
							.setText(list.get(wheel.getCurrentItem()).get(
									"name"));

				}

			});
		}
	}

	/**
	 * Sends the form to the server off the UI thread and handles the reply on it.
	 */
	class AddressMethodTask extends AsyncTask<String, String, String> {
		/**
		 * Stays null when the status is 404 or any exception occurs, and onPostExecute then does
		 * nothing but dismiss the dialog.
		 */
		private String addressMethodResponse = null;

		@Override
		protected String doInBackground(String... param) {
			try {
				String basePath = "http://shop.example/Json/jsonUser_Address.ashx";
				// Ids, opMethod and the attribute flag are added raw; the free-text fields are
				// URL-encoded as UTF-8 so spaces and non-ASCII names survive the query string.
				String params = "?opMethod="
						+ opMethod
						+ "&user_id="
						+ userId
						+ "&address_id="
						+ addressId
						+ "&address_username="
						+ URLEncoder.encode(addressUserName, "UTF-8")
						+ "&address_mobile="
						+ URLEncoder.encode(addressMobile, "UTF-8")
						+ "&address_tel="
						+ URLEncoder.encode(addressTel, "UTF-8")
						+ "&address_region="
						+ URLEncoder.encode(addressRegion, "UTF-8")
						+ "&address_info="
						+ URLEncoder.encode(addressInfo, "UTF-8")
						+ "&address_zipcode="
						+ URLEncoder.encode(addressZipCode, "UTF-8")
						+ "&address_attribute="
						+ addressAttribute
						+ "&vcode=YOUR_VCODE";

				HttpGet request = new HttpGet(basePath + params);

				HttpResponse response = new DefaultHttpClient().execute(request);
				// Only 404 is treated as failure; the body of any other status is read as the
				// reply.
				if (response.getStatusLine().getStatusCode() == 404) {
					return null;
				} else {
					addressMethodResponse = EntityUtils.toString(response
							.getEntity());
					Log.d("地址操作", addressMethodResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return addressMethodResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// The check on getActivity() skips the UI work when the fragment was detached while
			// the request was running.
			if (addressMethodResponse == null || getActivity() == null) {
				return;
			}
			String exec_result = null;
			// If the reply is not valid JSON or has no exec_result, the value stays null and the
			// form stays open with no message.
			try {
				exec_result = new JSONObject(addressMethodResponse)
						.getString("exec_result");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only the string "1" counts as success. Any other value leaves the form open so the
			// user can retry.
			if ("1".equals(exec_result)) {
				Intent intent = new Intent();
				// The "AddressChanged" broadcast is sent before the fragment is removed, so
				// receivers can refresh their address lists.
				intent.setAction("AddressChanged");
				getActivity().sendBroadcast(intent);
				Toast.makeText(getActivity(), R.string.address_added_succeed,
						1000).show();
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.remove(AddressSubjectActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commitAllowingStateLoss();
			}
		}
	}
}
