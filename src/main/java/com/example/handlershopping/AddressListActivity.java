/*
 * Shows the user's delivery addresses in a list fragment. The list is loaded through a GET request
 * to the address web service, and the user can pick, edit, add or delete an address or mark one as
 * default. The shared fields method, addressId and deleteAddressId are set on the UI thread just
 * before a task starts and are read by that task's background request, so each caller must assign
 * them before execute(). Tasks post their results back either by replacing originList and the
 * adapter or by removing one row. A broadcast receiver, registered in onActivityCreated and
 * unregistered in onDestroy, lets other screens trigger a reload or a default change.
 */
package com.example.handlershopping;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.handlershopping.adapter.AddressAdapter;
import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示收货地址列表
 */
public class AddressListActivity extends Fragment {

	/**
	 * Address id sent with the next AddressViewTask request; it is set from the chosen row for
	 * setDefault and reset to an empty string before the follow-up reload.
	 */
	private String addressId = null;
	/**
	 * Operation name put into the opMethod query parameter of AddressViewTask: "View" reloads the
	 * list, while "setDefault" marks addressId as default and is then followed by a "View" reload.
	 */
	private String method = null;
	/**
	 * Id and list position of the row confirmed for deletion; AddressDelTask sends the id and, on
	 * success, removes the row at the stored position from originList.
	 */
	private String deleteAddressId = null;
	private int deletePosition = 0;
	/**
	 * Action argument from the caller. A value ending in "PersonalCenter" sends child fragments to
	 * memberGroupContents and makes row taps open the editor; any other value uses
	 * shoppingGroupContents and makes row taps pick the address for the order.
	 */
	private String acceptAction = null;

	/**
	 * Rows of the current list, each a map keyed by the address_* field names of the service
	 * response; positions from list callbacks and broadcasts index into it.
	 */
	private List<Map<String, String>> originList = new ArrayList<Map<String, String>>();
	private String userId = null;
	private ProgressDialog progressDialog = null;
	private AddressAdapter addressAdapter = null;
	private ListView addressListView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.address_manage, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must be created with arguments that hold "Action", since later code calls
		// endsWith on this value directly.
		acceptAction = getArguments().getString("Action");
		userId = SharedPreferenceUtil.getUserId(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources()
				.getText(R.string.wait_moment_please).toString());
		addressListView = (ListView) getActivity().findViewById(
				R.id.addressManage_list);
		// The title button removes this fragment without adding a back-stack entry.
		getActivity().findViewById(R.id.addressManage_titleBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ft.remove(AddressListActivity.this);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
						ft.commitAllowingStateLoss();
					}
				});

		getActivity().findViewById(R.id.addressManage_addBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager().beginTransaction();
						AddressSubjectActivity sf = new AddressSubjectActivity();
						Bundle bundle = new Bundle();
						bundle.putString("Action", "addressAdd");
						sf.setArguments(bundle);
						// The add screen goes into the container of the section that opened this
						// list, and it is put on the back stack so Back returns here.
						if (acceptAction.endsWith("PersonalCenter")) {
							ft.add(R.id.memberGroupContents, sf,
									"address_subject");
						} else {
							ft.add(R.id.shoppingGroupContents, sf,
									"address_subject");
						}

						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.addToBackStack(null);
						ft.commitAllowingStateLoss();
					}
				});

		// Initial load: the dialog stays visible until AddressViewTask finishes its View request.
		progressDialog.show();
		method = "View";
		AddressViewTask addressViewTask = new AddressViewTask();
		addressViewTask.execute();
		// Two actions are handled: "AddressChanged" reloads the list, and "setDefault" carries a
		// row position to mark as default.
		IntentFilter filter = new IntentFilter();
		filter.addAction("setDefault");
		filter.addAction("AddressChanged");
		getActivity().registerReceiver(addressRefreshReceiver, filter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onActivityCreated, so the receiver does not outlive the
		// fragment.
		getActivity().unregisterReceiver(addressRefreshReceiver);
	}

	private BroadcastReceiver addressRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("AddressChanged")) {
				progressDialog.show();
				method = "View";
				AddressViewTask addressViewTask = new AddressViewTask();
				addressViewTask.execute();
			} else if (action.equals("setDefault")) {
				// The position defaults to 0 when the extra is missing and is used as an index
				// into originList, so it must match the rows currently shown.
				int position = intent.getIntExtra("position", 0);
				progressDialog.show();
				method = "setDefault";
				addressId = originList.get(position).get("address_id");
				AddressViewTask addressViewTask = new AddressViewTask();
				addressViewTask.execute();
			}
		}
	};

	/*
	 * 显示地址
	 */
	class AddressViewTask extends AsyncTask<String, String, String> {
		private String addressViewResponse = null;

		@Override
		protected String doInBackground(String... param) {
			// Every parameter except opMethod, user_id and address_id is sent empty. The fields
			// method and addressId are read here at run time, so they must not change while the
			// request is in flight.
			String servicesPath = "http://shop.example/Json/jsonUser_Address.ashx?opMethod="
					+ method
					+ "&user_id="
					+ userId
					+ "&address_id="
					+ addressId
					+ "&address_username=&address_mobile=&address_tel=&address_region=&address_info=&address_zipcode=&address_attribute=&vcode=YOUR_VCODE";
			HttpUriRequest httpUriRequest = new HttpGet(servicesPath);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpUriRequest);
				// Only a 404 is skipped; any other status keeps the body. On a skip or an
				// exception the method returns null.
				if (httpResponse.getStatusLine().getStatusCode() != 404) {
					addressViewResponse = EntityUtils.toString(httpResponse
							.getEntity());
					Log.d("地址查看", addressViewResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return addressViewResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment may have been detached while the request ran; in that case the dialog
			// is closed but no other UI is touched.
			if (getActivity() == null) {
				progressDialog.dismiss();
				return;
			}
			// Example: after a setDefault broadcast for position 2, this branch sees exec_result
			// "1", switches method to View, clears addressId and starts a second task. The dialog
			// stays open until that reload finishes.
			if (method.equals("setDefault")) {
				try {
					JSONObject json = new JSONObject(result);
					String exec_result = json.getString("exec_result");
					if (exec_result.equals("1")) {

						method = "View";
						addressId = "";
						AddressViewTask addressViewTask = new AddressViewTask();
						addressViewTask.execute();
					} else {
						progressDialog.dismiss();
						Toast.makeText(getActivity(), "地址更新失败", 1000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(getActivity(), "地址更新失败", 1000).show();
				}

			} else {
				progressDialog.dismiss();
				List<Map<String, String>> addressList = new ArrayList<Map<String, String>>();
				try {
					JSONObject subObject = new JSONObject(result);
					JSONArray addressArray = subObject.getJSONArray("address");
					if (addressArray.length() > 0) {
						for (int i = 0; i < addressArray.length(); i++) {
							JSONObject addressObject = addressArray
									.getJSONObject(i);
							Map<String, String> typeMap = new HashMap<String, String>();
							typeMap.put("address_id",
									addressObject.getString("address_id"));
							typeMap.put("user_id",
									addressObject.getString("user_id"));
							typeMap.put("address_username", addressObject
									.getString("address_username"));
							typeMap.put("address_mobile", addressObject
									.getString("address_mobile"));
							typeMap.put("address_tel", addressObject
									.getString("address_tel"));
							typeMap.put("address_region", addressObject
									.getString("address_region"));
							typeMap.put("address_info", addressObject
									.getString("address_info"));
							typeMap.put("address_zipcode", addressObject
									.getString("address_zipcode"));
							typeMap.put("address_attribute", addressObject
									.getString("address_attribute"));
							addressList.add(typeMap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When no row was parsed, originList and the current adapter stay unchanged and
				// only a prompt to add an address is shown. Rows parsed before a JSON failure are
				// still displayed.
				if (addressList != null && addressList.size() > 0) {
					originList = addressList;
					// The new list also replaces the copy saved in shared preferences. Each reload
					// builds a new adapter and new listeners.
					SharedPreferenceUtil.saveAddressList(getActivity(), addressList);
					addressAdapter = new AddressAdapter(acceptAction,
							getActivity(), addressList);
					addressListView.setAdapter(addressAdapter);
					addressListView
							.setOnItemClickListener(new OnItemClickListenerImpl());
					addressListView
							.setOnItemLongClickListener(new OnItemLongClickListenerImpl());
				} else {
					Toast.makeText(getActivity(), "请添加收货地址", 1000).show();
				}
			}
		}
	}

	/*
	 * 删除地址
	 */
	class AddressDelTask extends AsyncTask<String, String, String> {
		private String addressDelResponse = null;

		@Override
		protected String doInBackground(String... param) {
			// The delete sends the id captured when the dialog was confirmed, not whatever row is
			// now at deletePosition.
			String servicesPath = "http://shop.example/Json/jsonUser_Address.ashx?opMethod=Del&user_id="
					+ userId
					+ "&address_id="
					+ deleteAddressId
					+ "&address_username=&address_mobile=&address_tel=&address_region=&address_info=&address_zipcode=&address_attribute=&vcode=YOUR_VCODE";
			HttpUriRequest httpUriRequest = new HttpGet(servicesPath);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpUriRequest);
				if (httpResponse.getStatusLine().getStatusCode() != 404) {
					addressDelResponse = EntityUtils.toString(httpResponse
							.getEntity());
					Log.d("地址删除", addressDelResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return addressDelResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the detach check, so it is closed on every path.
			progressDialog.dismiss();
			if (getActivity() == null) {
				return;
			}
			String exec_result = null;
			try {
				JSONObject json = new JSONObject(addressDelResponse);
				exec_result = json.getString("exec_result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any reply other than exec_result "1", including no reply at all, leaves the list
			// unchanged and shows no message.
			if ("1".equals(exec_result)) {
				Toast.makeText(getActivity(), "地址成功删除", 1000).show();
				// originList is the same list object that was passed to the current adapter's
				// constructor, and notifyDataSetChanged then redraws the rows.
				originList.remove(deletePosition);
				addressAdapter.notifyDataSetChanged();
			}
		}

	}

	class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The editor is added only when no fragment tagged "address_changed" exists. It is
			// added under the tag "address_subject", without a back-stack entry, and is pre-filled
			// with every field of the row.
			if (acceptAction.endsWith("PersonalCenter")) {
				Fragment fragment = getActivity().getSupportFragmentManager()
						.findFragmentByTag("address_changed");
				if (fragment == null) {
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					AddressSubjectActivity sf = new AddressSubjectActivity();
					Bundle bundle = new Bundle();
					bundle.putString("Action", "addressChanged");
					bundle.putString("address_id", originList.get(position).get(
							"address_id"));
					bundle.putString("address_username", originList
							.get(position).get("address_username"));
					bundle.putString("address_mobile", originList.get(position)
							.get("address_mobile"));
					bundle.putString("address_tel", originList.get(position)
							.get("address_tel"));
					bundle.putString("address_region", originList.get(position)
							.get("address_region"));
					bundle.putString("address_info", originList.get(position)
							.get("address_info"));
					bundle.putString("address_zipcode", originList.get(position)
							.get("address_zipcode"));
					bundle.putString("address_attribute",
							originList.get(position).get("address_attribute"));
					sf.setArguments(bundle);
					ft.add(R.id.memberGroupContents, sf, "address_subject");
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.commitAllowingStateLoss();
				}
			} else {
				// In the order flow, a tap copies the chosen row into the static fields and three
				// text views of ShoppingListSecondActivity and then closes this list, so those
				// views must already exist.
				String acceptName = originList.get(position).get(
						"address_username");
				String acceptPhone = originList.get(position).get(
						"address_mobile");
				String acceptRegion = originList.get(position).get(
						"address_region");
				String acceptAddress = originList.get(position).get(
						"address_info");
				ShoppingListSecondActivity.pomName = acceptName;
				ShoppingListSecondActivity.pomMobile = acceptPhone;
				ShoppingListSecondActivity.pomRegion = acceptRegion;
				ShoppingListSecondActivity.pomAddress = acceptAddress;
				ShoppingListSecondActivity.pomtel = originList.get(position).get("address_tel");
				ShoppingListSecondActivity.pomzipcode = originList.get(position).get("address_zipcode");
				ShoppingListSecondActivity.acceptNameText.setText(acceptName);
				ShoppingListSecondActivity.acceptPhoneText.setText(acceptPhone);
				ShoppingListSecondActivity.acceptAddressText
						.setText(acceptRegion);
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.remove(AddressListActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commitAllowingStateLoss();
			}
		}
	}

	class OnItemLongClickListenerImpl implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			String name = originList.get(position).get("address_username");
			new AlertDialog.Builder(getActivity())
					.setTitle("地址删除")
					.setMessage("确认删除" + name + "的地址")
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Id and position are captured only on confirmation, so
									// cancelling leaves the previous delete target untouched.
									deleteAddressId = originList
											.get(position)
											.get("address_id");
									deletePosition = position;
									progressDialog.show();
									AddressDelTask addressDelTask = new AddressDelTask();
									addressDelTask.execute();
								}
							})
					.setNegativeButton(R.string.cannel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
			return true;
		}
	}
}
