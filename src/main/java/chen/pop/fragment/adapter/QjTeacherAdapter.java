/*
 * Shows QjModel records with the layout qj_item1 and recycles rows through a ViewHolder kept as
 * the view's tag. Each row shows a shortened student name, the date, an icon for type codes "0"
 * and "1", and a coloured status label for result codes "0" to "2". The list comes from the
 * two-argument constructor or from setData.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.QjModel;
import chen.pop.framework.utils.AppConfig;

import java.util.List;

public class QjTeacherAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<QjModel> list;
	private QjModel bean;
   /**
    * Shared buffer, rebuilt from the current bean on every getView call.
    */
   private StringBuffer studentName;
	public QjTeacherAdapter(Context context, List<QjModel> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	};

	/**
	 * The list stays null until setData is called, and every list method needs it.
	 */
	public QjTeacherAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void setData(List<QjModel> list) {

		this.list=list;
	}

	/**
	 * Empties the caller's list object in place, then redraws.
	 */
	public void clearData(){
		list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view, and the holder tag makes reuse
		// skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.qj_item1, null);
			holder.titleTextView = convertView.findViewById(R.id.title);
			holder.dateTextView = convertView.findViewById(R.id.time);
			holder.statusTextView = convertView.findViewById(R.id.status);
			holder.linearLayout = convertView.findViewById(R.id.linearlayout);
			holder.imageView = convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		// Only "1" and "0" set an icon; other codes keep the recycled row's icon.
		if(bean.getType().equals("1")){
			holder.imageView.setBackgroundResource(R.drawable.qj_event);
		}else if(bean.getType().equals("0")){
			holder.imageView.setBackgroundResource(R.drawable.qj_dis);
		}
		studentName = new StringBuffer(bean.getStudent());
		// Names longer than three UTF-16 characters are cut. For example, "Alexander" shows as
		// "Ale...", and a three-character name is shown whole.
		if(bean.getStudent().length()>3){
			holder.titleTextView.setText(studentName.substring(0, 3)+"...");
		}else{
			holder.titleTextView.setText(studentName);
		}
		
		holder.dateTextView.setText(bean.getDate());
		// Results "0", "1" and "2" map to pending, approved and rejected labels and colours; other
		// values keep the recycled label.
		if(bean.getResult().equals("0")){
			holder.statusTextView.setText("待审核");
			holder.statusTextView.setTextColor(AppConfig.getContext().getResources().getColor(R.color.dsh));
		}else if(bean.getResult().equals("1")){
			holder.statusTextView.setText("已通过");
			holder.statusTextView.setTextColor(AppConfig.getContext().getResources().getColor(R.color.ytg));
		}
		if(bean.getResult().equals("2")){
			holder.statusTextView.setText("未通过");
			holder.statusTextView.setTextColor(AppConfig.getContext().getResources().getColor(R.color.wtg));
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView titleTextView;
		public TextView dateTextView;
		public LinearLayout linearLayout;
		public TextView statusTextView;
		public ImageView imageView;
	}
}
