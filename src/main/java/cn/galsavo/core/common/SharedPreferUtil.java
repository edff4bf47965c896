/*
 * Stores string settings under the key constants in one named SharedPreferences file; write saves
 * a value, read fetches it, and clean blanks it by writing an empty string.
 */
package cn.galsavo.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferUtil {
	private static final String PREFERENCES_NAME = "cn_panda_pay_sdk_android";

	public static final String USER_ID = "user_id";

	public static final String APP_ID = "app_id";

	public static final String APP_ACCOUNT = "app_account";

	public static final String APP_PASSWORD = "app_password";

	public static final String APP_IS_REMEMBER = "app_is_remember";

	public static final String APP_NO = "app_no";

	public static final String WX_ID = "weixin_appid";
	
	public static final String APP_STATUS="app_status";

	/**
	 * A null context or empty key is ignored; commit writes synchronously before returning.
	 */
	public static void write(Context context, String key, String value) {
		if (context == null || TextUtils.isEmpty(key))
			return;
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns null for a null context or empty key, but an empty string when the key was never
	 * written or was cleaned.
	 */
	public static String read(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key))
			return null;

		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return settings.getString(key, "");
	}

	/**
	 * Returns false only for the same input that write ignores.
	 */
	public static Boolean clean(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key))
			return false;
		// 如需要清理数据则通常进行的操作是清空该值即可
		write(context, key, "");
		return true;
	}
}
