/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package io.rong.imlib;

/**
 * 应用只创建用户信息，不读取。
 */
public class RongIMClient {

	public static class UserInfo {

		public UserInfo(String userId, String name, String portraitUri) {
		}
	}
}
