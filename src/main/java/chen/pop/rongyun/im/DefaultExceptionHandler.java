/*
 * Logs any uncaught exception with the thread name, then passes it to the default handler that was
 * installed when this object was constructed. If there was no earlier handler, the exception is
 * only logged.
 */
package chen.pop.rongyun.im;

import android.content.Context;
import android.util.Log;

/**
 * 默认异常处理：记录后交给原来的处理器
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "DefaultExceptionHandler";

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public DefaultExceptionHandler(Context context) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
