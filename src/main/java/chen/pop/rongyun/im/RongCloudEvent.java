package chen.pop.rongyun.im;

import android.content.Context;

/**
 * 融云事件处理，在application中init
 */
public class RongCloudEvent {

	private static RongCloudEvent instance;

	private Context mContext;

	private RongCloudEvent(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		instance = new RongCloudEvent(context);
	}
}
