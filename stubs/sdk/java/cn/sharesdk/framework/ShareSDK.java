/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 分享交给系统的分享界面，不需要初始化。
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
