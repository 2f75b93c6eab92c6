/*
 * Shows a dinner list through the breakfast adapter unchanged, since dinner adds no fields to
 * breakfast.
 */
package chen.pop.fragment.adapter;

import android.content.Context;

import chen.pop.fragment.entity.dinner;

import java.util.List;

/**
 * 晚餐列表：图片、菜名、说明。
 */
public class NewDFoodAdapter extends NewBFoodAdapter {

	public NewDFoodAdapter(Context context, List<dinner> list) {
		super(context, list);
	}
}
