/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.MessageTag;

/**
 * 会话界面用 rong://<包名>/... 的 Uri 打开，和 SDK 一样。
 */
public class RongIM {
	private static RongIM instance;

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
	}

	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * 消息类型必须带 MessageTag 注解。
	 */
	public static void registerMessageType(Class<?> type) throws AnnotationNotFoundException {
		if (!type.isAnnotationPresent(MessageTag.class)) {
			throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
		}
	}

	public void startConversationList(Context context) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversationlist").build();
		start(context, uri);
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build();
		start(context, uri);
	}

	private void start(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
