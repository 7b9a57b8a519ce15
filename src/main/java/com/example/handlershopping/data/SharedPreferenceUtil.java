/*
 * Wraps one private SharedPreferences file with a save, and often a get, method per key. Strings,
 * ints, floats and booleans are stored directly, while lists go through saveObject, which
 * Java-serialises them and stores the Base64 text that getObject decodes again. Each write uses
 * commit, so it is on disk before the call returns. A save and its get must use the same key
 * string; unwritten keys read as null, false, or 1 for dip.
 */
package com.example.handlershopping.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 本地缓存：开机数据、购物车、会员状态等保存在SharedPreferences中。
 * 列表按Java序列化保存，读出时保持原来的类型（gsroot中的gssub仍是可序列化的List）；
 * 从未保存过的列表读出为null。
 */
public class SharedPreferenceUtil {

	/**
	 * Name of the preferences file; a new name would start empty and leave earlier data in the old
	 * file.
	 */
	private static final String NAME = "handlershopping";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes on the calling thread; its boolean result is not used.
	 */
	private static void saveString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Any failure, such as an element that cannot be serialised, is printed and nothing is
	 * written, so the key keeps its old value.
	 */
	private static void saveObject(Context context, String key, Serializable value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			// Base64 text because preferences hold strings, not raw bytes.
			saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T getObject(Context context, String key) {
		// A key never saved returns null before any decoding.
		String text = getPreferences(context).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			// The cast to T is not checked here; a stored object of another class fails with
			// ClassCastException in the calling getter.
			T value = (T) ois.readObject();
			ois.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			// Unreadable data reads as null, the same as a key never saved.
			return null;
		}
	}

	//分享图片的文件路径
	public static void saveFilePath(Context context, String path) {
		saveString(context, "file_path", path);
	}

	public static String getFilePath(Context context) {
		return getPreferences(context).getString("file_path", null);
	}

	//版本号和地址
	public static void saveLocalVersionCode(Context context, int versionCode) {
		getPreferences(context).edit().putInt("local_version_code", versionCode).commit();
	}

	public static void saveNetVersionCode(Context context, int versionCode) {
		getPreferences(context).edit().putInt("net_version_code", versionCode).commit();
	}

	public static void saveNetVersionUrl(Context context, String url) {
		saveString(context, "net_version_url", url);
	}

	//屏幕尺寸
	public static void saveWidthPx(Context context, int widthPx) {
		getPreferences(context).edit().putInt("width_px", widthPx).commit();
	}

	public static void saveHeightPx(Context context, int heightPx) {
		getPreferences(context).edit().putInt("height_px", heightPx).commit();
	}

	public static void saveWidthDip(Context context, int widthDip) {
		getPreferences(context).edit().putInt("width_dip", widthDip).commit();
	}

	public static void saveDip(Context context, float dip) {
		getPreferences(context).edit().putFloat("dip", dip).commit();
	}

	public static float getDip(Context context) {
		// Returns 1 when saveDip was never called.
		return getPreferences(context).getFloat("dip", 1);
	}

	//开机数据
	public static void saveDiscountList(Context context, List<Map<String, String>> list) {
		// The cast needs the list object itself to be serialisable, such as an ArrayList; any
		// other list type throws ClassCastException here before saveObject runs.
		saveObject(context, "discount_list", (Serializable) list);
	}

	/**
	 * Every value nested in these maps must be serialisable too, or saveObject fails and stores
	 * nothing.
	 */
	public static void saveGsrootList_1(Context context, List<Map<String, Object>> list) {
		saveObject(context, "gsroot_list_1", (Serializable) list);
	}

	public static List<Map<String, Object>> getGsrootList_1(Context context) {
		return getObject(context, "gsroot_list_1");
	}

	public static void saveGsrootList_2(Context context, List<Map<String, Object>> list) {
		saveObject(context, "gsroot_list_2", (Serializable) list);
	}

	public static List<Map<String, Object>> getGsrootList_2(Context context) {
		return getObject(context, "gsroot_list_2");
	}

	public static void saveNewList_1(Context context, List<Map<String, String>> list) {
		saveObject(context, "new_list_1", (Serializable) list);
	}

	public static List<Map<String, String>> getNewList_1(Context context) {
		return getObject(context, "new_list_1");
	}

	public static void saveNewList_2(Context context, List<Map<String, String>> list) {
		saveObject(context, "new_list_2", (Serializable) list);
	}

	public static List<Map<String, String>> getNewList_2(Context context) {
		return getObject(context, "new_list_2");
	}

	public static void saveBrandList(Context context, List<Map<String, String>> list) {
		saveObject(context, "brand_list", (Serializable) list);
	}

	public static List<Map<String, String>> getBrandList(Context context) {
		return getObject(context, "brand_list");
	}

	public static void saveAdList(Context context, List<Map<String, String>> list) {
		saveObject(context, "ad_list", (Serializable) list);
	}

	public static List<Map<String, String>> getAdList(Context context) {
		return getObject(context, "ad_list");
	}

	//购物车
	public static void saveShopList(Context context, List<Map<String, String>> list) {
		saveObject(context, "shop_list", (Serializable) list);
	}

	public static List<Map<String, String>> getShopList(Context context) {
		return getObject(context, "shop_list");
	}

	//收货地址
	public static void saveAddressList(Context context, List<Map<String, String>> list) {
		saveObject(context, "address_list", (Serializable) list);
	}

	public static List<Map<String, String>> getAddressList(Context context) {
		return getObject(context, "address_list");
	}

	//短信验证码
	public static void saveVerifyCode(Context context, String code) {
		saveString(context, "verify_code", code);
	}

	//会员状态、会员号和用户ID，登录时保存，注销时清除
	public static void saveMemberState(Context context, boolean state) {
		// Written true on login and false on logout; reads false until first written.
		getPreferences(context).edit().putBoolean("member_state", state).commit();
	}

	public static boolean getMemberState(Context context) {
		return getPreferences(context).getBoolean("member_state", false);
	}

	public static void saveMemberNumber(Context context, String number) {
		// putString with null removes the key, so getMemberNumber returns null after logout.
		saveString(context, "member_number", number);
	}

	public static String getMemberNumber(Context context) {
		return getPreferences(context).getString("member_number", null);
	}

	public static void saveUserId(Context context, String userId) {
		saveString(context, "user_id", userId);
	}

	public static String getUserId(Context context) {
		return getPreferences(context).getString("user_id", null);
	}
}
