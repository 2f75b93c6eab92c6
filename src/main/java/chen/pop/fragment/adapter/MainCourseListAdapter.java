/*
 * Lists named entries and paints the one at the selected position with highlight colors and all
 * others with default colors. The selection is just the stored index pos. setVisible changes it,
 * but the colors only update once the caller notifies the adapter and the rows rebind.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.CurriculumsList;

import java.util.List;

/**
 * 课程表左侧列表（星期/节次），选中的一行换背景色。
 */
public class MainCourseListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<CurriculumsList> list;
	private CurriculumsList bean;
	/**
	 * -1 matches no position, so every row starts unhighlighted. An index past the end of the list
	 * also highlights nothing.
	 */
	private int pos = -1;

	public MainCourseListAdapter(Context context, List<CurriculumsList> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	// 记录选中的行，调用者负责notifyDataSetChanged
	public void setVisible(int position) {
		this.pos = position;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_course_left, null);
			holder.nameTextView = convertView.findViewById(R.id.course_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		holder.nameTextView.setText(bean.getName());
		// Both branches set the background and text color because a recycled row may come from the
		// highlighted one. For example, with pos 2 only the third row gets the highlight colors.
		if (position == pos) {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.nameTextView.setTextColor(Color.parseColor("#3A9BE0"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			holder.nameTextView.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView nameTextView;
	}
}
