package cn.galsavo.core.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Tools {

	/**
	 * The app_no meta-data of the app's manifest, or null when it has none.
	 */
	public static String getAppNo(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// aapt stores a numeric value as an integer, so it is read as an object.
			Object appNo = info.metaData == null ? null : info.metaData.get("app_no");
			return appNo == null ? null : appNo.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * True when the WeChat app (com.tencent.mm) is installed.
	 */
	public static boolean isWeixinAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
