/*
 * Feeds a list view with dishes. getView inflates item_food only when no recycled row is given,
 * caches its three child views in a ViewHolder stored as the row's tag, then fills image, title
 * and content from the dish at that position. The list is kept by reference and read on every
 * call, so it must not be null. New data reaches the screen through setData followed by
 * notifyDataSetChanged.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.breakfast;
import chen.pop.framework.utils.AppTools;

import java.util.List;

/**
 * 早餐列表：图片、菜名、说明。午餐、晚餐的列表沿用它。
 */
public class NewBFoodAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<? extends breakfast> list;
	private breakfast bean;

	public NewBFoodAdapter(Context context, List<? extends breakfast> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	// 只替换数据，调用者负责notifyDataSetChanged
	public void setData(List<? extends breakfast> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_food, null);
			holder.imageView = convertView.findViewById(R.id.food_image);
			holder.titleTextView = convertView.findViewById(R.id.food_title);
			holder.contentTextView = convertView.findViewById(R.id.food_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		// 没有图片时不显示图片
		if (TextUtils.isEmpty(bean.getImage())) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			// A recycled row may have been hidden by an earlier item without an image, so
			// visibility is set back explicitly on every bind.
			holder.imageView.setVisibility(View.VISIBLE);
			AppTools.setImageViewAvatar(holder.imageView, bean.getImage(), "1");
		}
		holder.titleTextView.setText(bean.getTitle());
		holder.contentTextView.setText(bean.getContent());
		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView titleTextView;
		public TextView contentTextView;
	}
}
