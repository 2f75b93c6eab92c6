/*
 * Shows course entries as rows of time, name and teacher. Each bind looks up the entry at the
 * row's position and writes all three texts, so a recycled view never keeps stale text. Rows are
 * reused through a ViewHolder stored in the view tag. The list given to the constructor is held by
 * reference, and there is no setter to replace it.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.CurriculumsModel;

import java.util.List;

/**
 * 课程表右侧列表：时间、课程名、任课老师。
 */
public class MainCourseExternListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<CurriculumsModel> list;
	/**
	 * Only a scratch reference for the entry currently being bound.
	 */
	private CurriculumsModel bean;

	public MainCourseExternListAdapter(Context context, List<CurriculumsModel> list) {
		this.layoutInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with a null parent happens only when no recycled row is offered; later binds
		// reuse the cached views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_course_right, null);
			holder.timeTextView = convertView.findViewById(R.id.course_time);
			holder.nameTextView = convertView.findViewById(R.id.course_name);
			holder.teacherTextView = convertView.findViewById(R.id.course_teacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		holder.timeTextView.setText(bean.getTime());
		holder.nameTextView.setText(bean.getName());
		holder.teacherTextView.setText(bean.getTeacher());
		return convertView;
	}

	private class ViewHolder {
		public TextView timeTextView;
		public TextView nameTextView;
		public TextView teacherTextView;
	}
}
