/*
 * Stores and reads app settings as strings and booleans in one private SharedPreferences file
 * named mingzhi_soft_sam. The Context it uses is static and must be supplied through setContext
 * before any other call. The login name, password and first-login flag are thin wrappers over
 * setStringConfig and getStringConfig under fixed keys. isBackground checks whether this app's own
 * process is currently ranked as background.
 */
package chen.pop.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class AppConfig {

	/**
	 * Shared by every config method; while it is null each of them throws a NullPointerException.
	 */
	private static Context context;

	public static void setContext(Context myContext) {
		context = myContext;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 添加key值配置
	 *
	 * @param key
	 * @param value
	 */
	public static void setStringConfig(String key, String value) {
		// Every accessor reopens the same named file, so keys written here are read back by
		// getStringConfig and by the wrappers below.
		SharedPreferences preferences = context.getSharedPreferences("mingzhi_soft_sam",
				Context.MODE_PRIVATE);
		// 创建或修改sharedPreferences的editor
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously before returning, so a read right after it sees the
		// new value.
		editor.commit();
	}

	/**
	 * 获取key
	 *
	 * @param key
	 * @return
	 */
	public static String getStringConfig(String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences("mingzhi_soft_sam",
				Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	private static void setBooleanConfig(String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences("mingzhi_soft_sam",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private static boolean getBooleanConfig(String key, boolean defValue) {
		SharedPreferences preferences = context.getSharedPreferences("mingzhi_soft_sam",
				Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * 登录用户注册信息存储
	 *
	 * @param strLogin
	 * @param strPassword
	 */
	public static void setUserNameAndPsw(String strLogin, String strPassword) {
		setStringConfig("userName", strLogin);
		setStringConfig("passWord", strPassword);
	}

	public static void setData(String key, String value) {
		setStringConfig(key, value);
	}

	public static String getData(String key) {
		// A missing key comes back as an empty string, not null.
		return getStringConfig(key, "");
	}

	/**
	 * 登录用户名信息
	 *
	 * @param strLogin
	 */
	public static void setUserLoginData(String strLogin) {
		setStringConfig("userName", strLogin);
	}

	/**
	 * 用户密码信息
	 *
	 * @param strPassword
	 */
	public static void setUserLoginPsw(String strPassword) {
		setStringConfig("passWord", strPassword);
	}

	/**
	 * 用户名信息
	 *
	 * @return
	 */
	public static String getUserName() {
		return getStringConfig("userName", "");
	}

	/**
	 * 用户密码信息
	 *
	 * @return
	 */
	public static String getUserPsw() {
		return getStringConfig("passWord", "");
	}


	/**
	 * Uses the passed context, not the static one set through setContext.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the entry whose processName equals this package decides the result: true when its
		// importance is IMPORTANCE_BACKGROUND, false for any other rank, and false as well when no
		// entry matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
			}
		}
		return false;
	}

	public static void setFirstLogin(String first){
		setStringConfig("FIRST_LOGIN",first);
	}

	public static String getFirstLogin(){
		return getStringConfig("FIRST_LOGIN","");
	}
}
