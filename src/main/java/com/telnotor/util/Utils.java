/*
 * Helpers shared across the app's activities: checks on the network, storage and login state, plus
 * navigation, dialogs and small view updates. Most methods are stateless, but isLogin,
 * buildOrderData and setNull read the TelnotorSession singleton, and clearChooseId and
 * setShoppingIndex touch static fields on ChooseActivity and Constants. The many build and get
 * methods turn form values into bracketed request strings. Inside one string the fields are joined
 * by commas or by "|", and that choice differs from method to method. String.format writes a null
 * argument as the text "null".
 */
package com.telnotor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telnotor.activity.AddConsultActivity;
import com.telnotor.activity.ChooseActivity;
import com.telnotor.activity.LoginActivity;
import com.telnotor.activity.R;
import com.telnotor.entity.CacheClear;
import com.telnotor.entity.NameValue;
import com.telnotor.http.TelnotorSession;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Blocks the calling thread for up to about five seconds. It gives at most five tries, with a
	 * one-second sleep after each try that finds no active network or one that is not connected.
	 */
	public static boolean hasNetwork(Context context) {
		// 网络是否连接，最多尝试5次，每次间隔1秒
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 是否有网络连接
		boolean status = false;
		for (int i = 0; i < 5; i++) {
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (networkinfo == null) {
				WaitOne(1);
				continue;
			}
			// The assignment keeps the last connection state, so the method returns true only when
			// some try sees a connected network.
			if ((status = networkinfo.isConnected()) == true) {
				break;
			} else {
				WaitOne(1);
			}
		}
		return status;
	}

	/**
	 * Replaces the last n characters of the trimmed input with '*'. For example, "abcdef" with n =
	 * 2 gives "abcd**", and when n is at least the length the whole string is stars.
	 */
	public static String MaskString(String in_str, int n) {
		String result_string;
		if ((in_str == null) || (in_str.trim() == ""))
			result_string = in_str;
		else {
			in_str = in_str.trim();

			if (in_str.length() <= n)
				n = in_str.length();
			int str_len = in_str.length();
			result_string = "";
			int i = 0;
			for (i = 0; i < str_len - n; i++)
				result_string += in_str.substring(i, i + 1);

			for (i = 0; i < n; i++)
				result_string += "*";

		}
		return result_string;
	}

	/**
	 * An interrupted sleep is swallowed, so the wait may end early without the caller knowing.
	 */
	public static void WaitOne(int seconds) {
		try {
			// 等待秒数
			Thread.sleep(seconds * 1000);
		} catch (Exception e) {
		}
	}

	/**
	 * True only for a mobile connection whose extra info is "cmwap", "uniwap" or "3gwap", compared
	 * without regard to case. A missing or unavailable network gives false.
	 */
	public static boolean isCMWAP(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		boolean status = false;
		if ((netInfo != null && netInfo.isAvailable())) {
			if (((netInfo.getTypeName().toLowerCase().equals("mobile")) && ("cmwap".equalsIgnoreCase(netInfo
					.getExtraInfo())))
					|| ((netInfo.getTypeName().toLowerCase().equals("mobile")) && ("uniwap".equalsIgnoreCase(netInfo
							.getExtraInfo())))
					|| ((netInfo.getTypeName().toLowerCase().equals("mobile")) && ("3gwap".equalsIgnoreCase(netInfo
							.getExtraInfo())))) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * 判断有没有SD卡和是不是够8M空闲空间
	 */
	public static boolean hasSDCard() {
		// When no card is mounted the else branch always returns false, so the result is true only
		// if a card is mounted and has enough free space.
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			return hasSDFreeSpace();
		} else {
			return android.os.Environment.MEDIA_MOUNTED.equals(state);
		}
	}

	private static boolean hasSDFreeSpace() {
		boolean status = false;
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long AvailBlock = stat.getAvailableBlocks();
		// Free bytes are available blocks times block size. Both are longs, so the product does
		// not overflow int for large cards.
		long SDFreeSize = blockSize * AvailBlock;
		// 至少8M
		if (SDFreeSize >= 8388608L) {
			status = true;
		}
		return status;
	}

	/**
	 * 对加密前的字符串进行md5加密
	 */
	public static String md5(String s) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			result = toHexString(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Masks each byte to 0..255 and pads it to two lowercase hex digits. For example, byte -1
	 * becomes "ff" and byte 5 becomes "05", so a 16-byte MD5 gives 32 characters.
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			int data = b[i];
			data = (data & 0xFF);
			if (data < 0x10) {
				sb.append("0" + Integer.toHexString(data));
			} else {
				sb.append(Integer.toHexString(data));
			}
		}
		return sb.toString();
	}


	/**
	 * Both overloads expect the activity layout to contain a TextView with id R.id.title.
	 */
	public static void setTitle(Activity activity, int id) {
		TextView title = (TextView) activity.findViewById(R.id.title);
		title.setText(id);
	}

	public static void setTitle(Activity activity, String str) {
		TextView title = (TextView) activity.findViewById(R.id.title);
		title.setText(str);
	}


	/**
	 * True only when the session's login flag is the exact string "true".
	 */
	public static boolean isLogin() {
		return ((TelnotorSession.Instance().getIsLogin() != null) && (TelnotorSession
				.Instance().getIsLogin() != "")) ? TelnotorSession.Instance()
				.getIsLogin().equals("true") : false;
	}

	/**
	 * Every map entry is copied into the Intent as a String extra. The reorder-to-front flag is
	 * set only when a map is given and type is nonzero. With isFinish set, the calling activity
	 * finishes after starting the target.
	 */
	public static void startActivityWithParams(Activity context, int type,
			HashMap<String, String> map, Class c, boolean isFinish) {
		Intent intent = new Intent();
		if (map != null) {
			Bundle bundle = new Bundle();
			Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = i.next();
				bundle.putString(entry.getKey(), entry.getValue());
			}
			intent.putExtras(bundle);
			if (type != 0)
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		intent.setClass(context, c);
		context.startActivity(intent);
		if (isFinish)
			context.finish();
	}

	public static void startActivity(Activity context, Class<?> c,
			boolean isFinish) {
		startActivityWithParams(context, 0, null, c, isFinish);

	}

	public static boolean isEmpty(String content) {
		return (content == null) || content.equals("");
	}

	public static String buildProductData(int pageNo, int id, int sortType) {
		String productData = String.format("[%1$s,%2$s,%3$s]", pageNo, id,
				sortType);
		return productData;
	}

	public static String buildAddGiftData(String pid, String size, String count,
			String id, String sellType, String gid) {
		String productData = String.format(
				"[%1$s,%2$s,%3$s,%4$s,%5$s,%6$s]", pid, size, count,
				id, sellType, gid);
		return productData;
	}
	public static String deleteCartData(String pid, String size, int num,
			String promoId, String parentSize, int giftId, String giftSizeId)
	{
		String productData=String.format("[%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s]", pid, size, num,
				promoId, parentSize, giftId, giftSizeId);
		return productData;
	}

	public static String buildProductConsult(String productId,
			String introducation, String phone) {
		String productData = String.format("[%1$s|%2$s|%3$s]", productId,
				introducation, phone);
		return productData;
	}

	/**
	 * Every string argument must be non-null, because each one is compared with equals. For
	 * example, sex "1", price "2", keyword "k", pageNo 3, sortType 0 and id 5 give
	 * "[s1:1,s4:2,k&3,0,5]". If sex is empty, the data starts with a comma.
	 */
	public static String buildSearchData(String sex, String size, String price,
			String type, String brand, String keyword, int pageNo, int sortType,
			int id) {
		String data = "";
		if (!sex.equals(""))
			data = data + "s1:" + sex;
		if (!price.equals(""))
			data = data + ",s4:" + price;
		if (!size.equals(""))
			data = data + ",s5:" + size;
		if (!type.equals(""))
			data = data + ",s2:" + type;
		if (!brand.equals(""))
			data = data + ",s3:" + brand;
		data = data + "," + keyword + "&" + pageNo;
		data = String.format("[%1$s,%2$s,%3$s]", data, sortType, id);
		return data;
	}

	public static void showDialog(Context context, String str) {
		new ToastUtils(context).showMessageDialog(R.string.hint_message, str,
				R.string.submit_message, null);
	}

	/**
	 * The local part must start with a letter, '_' or '.'. The domain takes one to three dot-ended
	 * labels followed by a final label of letters or hyphens.
	 */
	public static boolean isValidEmail(String email) {
		if (isEmpty(email)) {
			return false;
		}
		return Pattern
				.matches(
						"[a-zA-Z_\\.]{1,}[a-zA-Z0-9_\\.]{0,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z\\-]{1,}",
						email);
	}

	/**
	 * Accepts any 11 digits that start with 1. isMobile is stricter and allows only the prefixes
	 * 13, 14, 15 and 18.
	 */
	public static boolean isValidMobiNumber(String mobiNumber) {
		if (isEmpty(mobiNumber)) {
			return false;
		}
		return Pattern.matches("1\\d{10}", mobiNumber);
	}

	public static String getCMSidInChooce(String firstid, String lastid) {
		return String.format("[%1$s,%2$s]", firstid, lastid);
	}

	public static String getUrlEncodingString(String url) {
		return URLEncoder.encode(url);
	}

	public static String buidCMSSearchData(String sex, String size,
			String price, String type, String brand) {
		String data = "";
		if (!sex.equals(""))
			data = data + "s1:" + sex;
		if (!price.equals(""))
			data = data + "|s4:" + price;
		if (!size.equals(""))
			data = data + "|s5:" + size;
		if (!type.equals(""))
			data = data + "|s2:" + type;
		if (!brand.equals(""))
			data = data + "|s3:" + brand;
		// Returns "" when every filter is empty. Otherwise the string ends in "|]". For example,
		// sex "1" and brand "3" give "[s1:1|s3:3|]", and brand "3" alone gives "[|s3:3|]".
		if (!sex.equals("") || !price.equals("") || !size.equals("")
				|| !type.equals("") || !brand.equals("")) {
			data = "[" + data + "|]";
		}

		return data;
	}

	/**
	 * Resets the static filter ids held on ChooseActivity, which other screens share.
	 */
	public static void clearChooseId() {
		ChooseActivity.sexid = "";
		ChooseActivity.sizeid = "";
		ChooseActivity.priceid = "";
		ChooseActivity.typeid = "";
		ChooseActivity.brandid = "";
	}

	public static float getDensity(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return 1.0f;
	}

	/**
	 * flag 1 lists provinces, and flags 2 and 3 list the cities or areas under value. Any other
	 * flag leaves the list null, so the method returns null. isId chooses whether the array holds
	 * each entry's value or its name.
	 */
	public static String[] getAddress(int flag, String value, boolean isId, Context context) {
		Help help = new Help(context);
		List<NameValue> list = null;
		switch (flag) {
		case 1:
			list = help.getProvince();
			break;
		case 2:
			list = help.getCity(value);
			break;
		case 3:
			list = help.getArea(value);
			break;
		}
		String[] temps;
		if (list == null) {
			temps = null;
		} else {
			temps = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				if (isId) {
					temps[i] = list.get(i).getValue();
				} else {
					temps[i] = list.get(i).getName();
				}
			}
		}
		return temps;
	}

	public static boolean isMobile(String number) {

		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(number);
		return m.matches();
	}

	public static String buildPayData(String provinceId, String cityId, String areaId,
			String payType, String innerDiliverWay, String innerDiliverTime,
			String couponId) {
		String data = String.format(
				"[%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s]", provinceId, cityId,
				areaId, payType, innerDiliverWay, innerDiliverTime,
				couponId);
		return data;
	}

	public static String buildEvaluateData(String page, String title, String content,
			String productType, String appStars, String productStars,
			String shopStars, String expressStars) {
		String data = String.format(
				"[%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s]", page, title,
				content, productType, appStars, productStars, shopStars, expressStars);
		return data;
	}

	/**
	 * Returns the index of the last element equal to spValue. It gives -1 when there is no match
	 * or when spValue is null or empty.
	 */
	public static int getPos(String spValue, String[] array) {
		int valkey = -1;
		if (spValue != null && !spValue.equals(""))
			for (int i = 0; i < array.length; i++) {
				if (spValue.equals(array[i])) {
					valkey = i;
				}
			}
		return valkey;
	}

	public static String buildOrderData(String addressId, String name,
			String phone, String mail, String province, String city,
			String area, String address, String diliverWayId, String payId,
			String couponId, String diliverWayInnerId) {
		// The session's source id and sub id take places 12 and 13, just before the inner delivery
		// way. Only the free-text address is URL-encoded.
		String sourceId = TelnotorSession.Instance().getSourceId();
		String sub_id = TelnotorSession.Instance().getSub_id();
		String data = String
				.format("[%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|%13$s|%14$s]",
						addressId, name, phone, mail, province, city,
						area,
						getUrlEncodingString(address), diliverWayId, payId,
						couponId, sourceId, sub_id, diliverWayInnerId);
		return data;
	}

	public static void hideInputMethod(Activity activity) {
		InputMethodManager imManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active and a view holds focus, because
		// the window token comes from that focused view.
		if (imManager.isActive()) {
			View view = activity.getCurrentFocus();
			if (view != null) {
				IBinder mBinder = view.getWindowToken();
				imManager.hideSoftInputFromWindow(mBinder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * A zero cart count hides the badge. Any other value is shown as its number.
	 */
	public static void setShoppingIndex(TextView tv) {
		if (Constants.shoppcartIndex == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.valueOf(Constants.shoppcartIndex));

		}
	}

	public static void timeToClear() {
		// 大约每25次调用清理一次缓存
		int num = (int) (Math.random() * 25);
		if (num == 4) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					CacheClear.newInstance().ClearCache();
				}
			}).start();
		}
	}

	public static String getKey(String key) {
		String ver = "YOUR_KEY_SALT";
		// The MD5 hex of key plus the salt is 32 characters, so substring(24) keeps the last 8 hex
		// characters.
		String md = md5(key + ver).substring(24);
		char[] cha = md.toCharArray();
		String str = "";
		for (int i = 0; i < cha.length; i++) {
			// Each hex character is appended as its decimal character code, for example '0' as 48
			// and 'a' as 97. The 8 characters give 16 to 24 digits, and the last 8 of those digits
			// are returned.
			byte s = (byte) cha[i];
			str += s;
		}
		key = str.substring(str.length() - 8);
		return key;
	}

	/**
	 * Needs a layout that contains null_message, null_tip_message and wheretogo. A null button
	 * text hides the button, but the click listener is still attached.
	 */
	public static void setNull(final Activity context, String text,
			String button, final Class c, final HashMap<String, String> map,
			final int startCode) {
		context.findViewById(R.id.null_message).setVisibility(View.VISIBLE);
		TextView tv = (TextView) context.findViewById(R.id.null_tip_message);
		tv.setText(text);
		TextView wheretogo = (TextView) context.findViewById(R.id.wheretogo);
		if (button == null) {
			wheretogo.setVisibility(View.GONE);
		} else {
			wheretogo.setText(button);
		}
		wheretogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// startCode 1 starts c, with the map as extras if one is given. Code 0 starts c
				// for a result with request code 0. Code 2 opens AddConsultActivity when logged
				// in, and otherwise opens LoginActivity for a result. Any other code does nothing.
				if (startCode == 1) {
					if (map != null)
						startActivityWithParams(context, 0, map, c, false);
					else {
						startActivity(context, c, false);
					}
				} else if (startCode == 0) {
					context.startActivityForResult(new Intent(context, c), 0);
				} else if (startCode == 2) {
					if (Utils.isLogin())
						startActivityWithParams(context, 0, map,
								AddConsultActivity.class, true);
					else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The "consult" extra is set here only on this route to the login screen.
						bundle.putString("consult", "consult");
						intent.putExtras(bundle);
						intent.setClass(context, LoginActivity.class);
						context.startActivityForResult(intent, 0);
					}

				}
			}
		});

	}

}
