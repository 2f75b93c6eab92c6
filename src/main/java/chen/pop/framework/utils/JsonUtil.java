/*
 * Lazily builds one shared Gson; synchronized so that concurrent first calls still create a single
 * instance.
 */
package chen.pop.framework.utils;

import com.google.gson.Gson;

/**
 * 共用的Gson
 */
public class JsonUtil {

	private static Gson gson;

	public static synchronized Gson getGsonInstance() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
