/*
 * Holds push-related state shared as static fields: the last clicked notification's id, type,
 * title and content. Also saves the bound flag in the default shared preferences and splits tag
 * text into a list.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送相关的公共数据：最近一次点击的通知内容，以及绑定状态。
 */
public class BaiduUtils {
	// 通知点击时写入，目标页面读取
	public static String Message_id;
	public static int id;// 1表示从通知进入
	public static String title;
	public static String content;
	public static String Message_type;

	private static final String BIND_FLAG = "bind_flag";

	// 保存是否已绑定
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the flag is stored before setBind returns.
		sp.edit().putBoolean(BIND_FLAG, flag).commit();
	}

	// 把逗号或空格隔开的文字拆成tag列表
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		// A run of commas and whitespace counts as one separator. A leading separator yields an
		// empty first item, which the loop drops: " a, b" gives [a, b].
		String[] items = originalText.split("[,\\s]+");
		for (String item : items) {
			if (item.length() > 0) {
				tags.add(item);
			}
		}
		return tags;
	}
}
