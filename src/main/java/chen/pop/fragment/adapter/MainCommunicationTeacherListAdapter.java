/*
 * Shows groups as rows, each with a title and a nested ListView that lists the group's members
 * through MainCommunicationTeacherExternListAdapter. Tapping a member clears that member's count,
 * refreshes the nested list and opens a RongIM private chat using the member's id and name.
 * Tapping a row's header area stores that row's position in pos through setVisible.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.GroupModel;

import io.rong.imkit.RongIM;

import java.util.List;

public class MainCommunicationTeacherListAdapter extends BaseAdapter{

	public static final String TAG = "TAG";
	private LayoutInflater layoutInflater;
	private List<GroupModel> list;
	private GroupModel bean;
	private int pos = -1;
	private Context context;
	
	/**
	 * Leaves list and context null, so setData must be called before getCount runs.
	 */
	public MainCommunicationTeacherListAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public MainCommunicationTeacherListAdapter(Context context, List<GroupModel> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	public void setVisible(int pos) {
		this.pos = pos;
	}

	public void setData(List<GroupModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Clears the list object that the caller passed in, so the caller's own list is emptied too.
	 */
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.community_item_layout, null);
			holder.titleTextView = convertView.findViewById(R.id.title);
			holder.contentListView = convertView.findViewById(R.id.listview);
			holder.extendLayout = convertView.findViewById(R.id.customer_extend_layout);
			holder.linearLayout = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		// The extension area is shown on every row.
		holder.extendLayout.setVisibility(View.VISIBLE);
		holder.titleTextView.setText(bean.getGroupName());
		holder.linearLayout.setOnClickListener(new AreaListener(position));
		// A new inner adapter is created on every bind, so a recycled row never shows the previous
		// group's members. The same adapter instance goes to the click listener so that the
		// listener can refresh the rows this adapter shows.
		MainCommunicationTeacherExternListAdapter adapter = new MainCommunicationTeacherExternListAdapter(context, bean.getGroupList());
		holder.contentListView.setAdapter(adapter);
		holder.contentListView.setOnItemClickListener(new listviewListener(position, adapter));
		return convertView;
	}

	class AreaListener implements View.OnClickListener {

		private int pos;

		AreaListener() {
		}

		AreaListener(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.line:
				MainCommunicationTeacherListAdapter.this.setVisible(pos);
				break;
			}
		}
	}

	/**
	 * pos is the outer group index, fixed at bind time; position in onItemClick is the member's
	 * index inside that group.
	 */
	class listviewListener implements AdapterView.OnItemClickListener {

		private int pos;
		MainCommunicationTeacherExternListAdapter adapter;

		listviewListener() {
		}

		listviewListener(int position) {
			pos = position;
		}
		
		listviewListener(int position, MainCommunicationTeacherExternListAdapter adapter) {
			pos = position;
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The member's count is reset to "" and the inner adapter is told to redraw before the
			// chat opens.
			list.get(pos).getGroupList().get(position).setCount("");
			adapter.notifyDataSetChanged();
			String userid = list.get(pos).getGroupList().get(position).getId();
            String userName = list.get(pos).getGroupList().get(position).getName();
            // Any exception thrown while starting the chat is caught and dropped, so in that case
            // the click has no further effect.
            try {
                RongIM.getInstance().startPrivateChat(context, userid, userName);
            } catch (Exception e) {
            }
		}
	}
	
	private class ViewHolder {
		public TextView titleTextView;
		public ListView contentListView;
		public LinearLayout extendLayout;
		public LinearLayout linearLayout;
	}

}
