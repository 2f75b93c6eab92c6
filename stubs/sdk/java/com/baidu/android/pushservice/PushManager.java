/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package com.baidu.android.pushservice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

/**
 * 推送服务：绑定信息和tag保存在本机（SharedPreferences），
 * 结果像真正的服务一样用广播异步交给 FrontiaPushMessageReceiver 的回调。
 */
public class PushManager {
	private static final String PREFS = "baidu_pushservice";
	private static final Random random = new Random();

	/**
	 * 绑定：第一次生成 user id 和 channel id 并保存，然后广播绑定结果。
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains("user_id")) {
			sp.edit().putString("app_id", newId()).putString("user_id", newId())
					.putString("channel_id", newId()).commit();
		}
		// loginType and apiKey are ignored, the ids are made up on the device and the error code
		// is always 0, so binding cannot fail in this stub, unlike Baidu's push service, which
		// binds through its server and can report an error.
		Intent intent = result(FrontiaPushMessageReceiver.METHOD_BIND, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, sp.getString("app_id", ""));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, sp.getString("user_id", ""));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, sp.getString("channel_id", ""));
		send(context, intent);
	}

	public static void listTags(Context context) {
		Intent intent = result(FrontiaPushMessageReceiver.METHOD_LIST_TAGS, 0);
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_TAGS,
				new ArrayList<String>(tags(context)));
		send(context, intent);
	}

	public static void setTags(Context context, List<String> tags) {
		Set<String> saved = tags(context);
		ArrayList<String> success = new ArrayList<String>();
		if (tags != null) {
			saved.addAll(tags);
			success.addAll(tags);
		}
		prefs(context).edit().putStringSet("tags", saved).commit();
		Intent intent = result(FrontiaPushMessageReceiver.METHOD_SET_TAGS, 0);
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_TAGS, success);
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<String>());
		send(context, intent);
	}

	public static void delTags(Context context, List<String> tags) {
		Set<String> saved = tags(context);
		ArrayList<String> success = new ArrayList<String>();
		ArrayList<String> fail = new ArrayList<String>();
		if (tags != null) {
			for (String tag : tags) {
				if (saved.remove(tag)) {
					success.add(tag);
				} else {
					fail.add(tag);
				}
			}
		}
		prefs(context).edit().putStringSet("tags", saved).commit();
		Intent intent = result(FrontiaPushMessageReceiver.METHOD_DEL_TAGS, 0);
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_TAGS, success);
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS, fail);
		send(context, intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// 保存的tag（可修改的副本）
	private static Set<String> tags(Context context) {
		return new TreeSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
	}

	private static Intent result(String method, int errorCode) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, newId());
		return intent;
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static String newId() {
		return String.valueOf(random.nextLong() & Long.MAX_VALUE);
	}
}
