/*
 * Process-wide holder for the RongIM friend list. init creates the single instance and getInstance
 * returns null until init has run. Calling init again replaces the instance and drops any stored
 * friends.
 */
package chen.pop.rongyun.im;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 融云会话用到的全局数据（好友列表）
 */
public class DemoContext {

	private static DemoContext instance;

	private List<RongIMClient.UserInfo> friends;

	public static void init(Context context) {
		instance = new DemoContext();
	}

	public static DemoContext getInstance() {
		return instance;
	}

	public void setFriends(List<RongIMClient.UserInfo> friends) {
		this.friends = friends;
	}

	public List<RongIMClient.UserInfo> getFriends() {
		return friends;
	}
}
