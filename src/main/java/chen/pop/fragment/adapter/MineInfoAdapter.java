/*
 * Lists messages with title and date, plus an unread marker. setData swaps the backing list
 * without notifying the view. getView binds from whichever list is current and reuses rows through
 * a ViewHolder kept in the view tag.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.MineInfoMessageModel;

import java.util.List;

/**
 * 我的消息列表：标题、日期，state为"0"（未读）时显示未读标记。
 */
public class MineInfoAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<MineInfoMessageModel> list;
	/**
	 * Scratch reference to the message currently being bound.
	 */
	private MineInfoMessageModel bean;

	public MineInfoAdapter(Context context, List<MineInfoMessageModel> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	// 只替换数据，调用者负责notifyDataSetChanged
	public void setData(List<MineInfoMessageModel> list) {
		// The new list must not be null, because getCount reads its size on the next layout pass.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_mine_info, null);
			holder.titleTextView = convertView.findViewById(R.id.info_title);
			holder.dateTextView = convertView.findViewById(R.id.info_date);
			holder.stateTextView = convertView.findViewById(R.id.info_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		holder.titleTextView.setText(bean.getTitle());
		holder.dateTextView.setText(bean.getDate());
		// Comparing from the literal side means a null state just hides the marker. Any value
		// other than "0", such as "1", hides it too.
		if ("0".equals(bean.getState())) {
			holder.stateTextView.setVisibility(View.VISIBLE);
		} else {
			holder.stateTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView titleTextView;
		public TextView dateTextView;
		public TextView stateTextView;
	}
}
