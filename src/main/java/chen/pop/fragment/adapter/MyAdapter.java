/*
 * Lists students with a checkbox and a status word. Check state lives in isSelected, keyed by row
 * index, rather than in the views, so each bind resets a recycled checkbox from the map. The
 * constructor and setData put false for indexes 0 to size-1, and getIsSelected exposes the live
 * map for other code to read or change.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.ComunityModel;

import java.util.HashMap;
import java.util.List;

/**
 * 考勤列表：每行一个学生，带选择框和今天的考勤状态。选中状态按行号存在isSelected里。
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor from the given context.
	 */
	private LayoutInflater inflater = null;
	private List<ComunityModel> list;
	// 记录每一行CheckBox的选中状态
	private HashMap<Integer, Boolean> isSelected;

	public MyAdapter(List<ComunityModel> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	// 每一行都先设为未选中
	private void initDate() {
		// For 3 students this puts keys 0, 1 and 2, each set to false.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public void setData(List<ComunityModel> list) {
		this.list = list;
		initDate();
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
			convertView = inflater.inflate(R.layout.item_attendance, null);
			holder.cb = convertView.findViewById(R.id.item_cb);
			holder.tv = convertView.findViewById(R.id.item_tv);
			// 点击事件由ListView的OnItemClick处理，holder放在tag里
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComunityModel bean = list.get(position);
		holder.tv.setText(bean.getName() + "    " + getStatusText(bean.getStatus()));
		// Unboxing needs an entry for every position, and initDate supplies them for the current
		// list. The box is reset on every bind so a reused row does not keep another student's
		// tick.
		holder.cb.setChecked(getIsSelected().get(position));
		return convertView;
	}

	// none未到，am到校，pm离校
	private String getStatusText(String status) {
		// Matching against literals means a null status falls through to the not-arrived text, the
		// same as any value other than "am" and "pm".
		if ("am".equals(status)) {
			return "到校";
		} else if ("pm".equals(status)) {
			return "离校";
		}
		return "未到";
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Public and static, so code outside the adapter can cast a row's tag to it and reach the
	 * checkbox.
	 */
	public static class ViewHolder {
		public CheckBox cb;
		public TextView tv;
	}
}
