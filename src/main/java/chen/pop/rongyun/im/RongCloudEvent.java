package chen.pop.rongyun.im;

import android.content.Context;

/**
 * 融云事件处理，在application中init
 */
public class RongCloudEvent {

	// 应用还没有要处理的融云事件
	public static void init(Context context) {
	}
}
