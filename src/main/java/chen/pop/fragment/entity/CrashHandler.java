/*
 * Process-wide uncaught-exception hook. getInstance lazily builds one shared instance, and init
 * installs it as the default handler. uncaughtException logs the throwable with the thread's name,
 * then passes it on to the handler that was in place before the first init.
 */
package chen.pop.fragment.entity;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃处理：记录未捕获的异常，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 设为默认的异常处理器
	 */
	public void init(Context context) {
		// 只记住第一次的处理器，重复init时不会把自己串成环
		if (mDefaultHandler == null) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// Without this forward the earlier handler never sees the crash; the this-check stops the
		// handler from calling itself.
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
