/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib), written for this project:
 * the SDK is not served by any registry here. Only what the app calls.
 */
package io.rong.imlib;

/**
 * 只保留应用用到的用户信息。
 */
public class RongIMClient {

	public static class UserInfo {
		private String userId;
		private String name;
		private String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}
}
