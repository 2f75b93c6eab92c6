/*
 * Shows a lunch list through the breakfast adapter unchanged, since lunch adds no fields to
 * breakfast.
 */
package chen.pop.fragment.adapter;

import android.content.Context;

import chen.pop.fragment.entity.lunch;

import java.util.List;

/**
 * 午餐列表：图片、菜名、说明。
 */
public class NewLFoodAdapter extends NewBFoodAdapter {

	public NewLFoodAdapter(Context context, List<lunch> list) {
		super(context, list);
	}
}
