/*
 * Binds group members to rows with an avatar, a name and an unread-count badge. getView reuses a
 * recycled row when one is given, taking its ViewHolder from the tag; otherwise it inflates
 * item_member and caches the three child views. The list passed to the constructor is kept by
 * reference, so a caller that changes it has to notify the adapter.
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
import chen.pop.fragment.entity.GroupSubModel;
import chen.pop.framework.utils.AppTools;

import java.util.List;

/**
 * 一个分组里的联系人：头像、名字和未读消息数（没有未读时不显示）。
 */
public class MainCommunicationTeacherExternListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<GroupSubModel> list;
	/**
	 * Only a scratch reference for the member being bound.
	 */
	private GroupSubModel bean;

	public MainCommunicationTeacherExternListAdapter(Context context, List<GroupSubModel> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_member, null);
			holder.avatarImageView = convertView.findViewById(R.id.member_avatar);
			holder.nameTextView = convertView.findViewById(R.id.member_name);
			holder.countTextView = convertView.findViewById(R.id.member_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		AppTools.setImageViewAvatar(holder.avatarImageView, bean.getImage(), "0");
		holder.nameTextView.setText(bean.getName());
		// 未读数为空或为0时隐藏角标
		if (TextUtils.isEmpty(bean.getCount()) || bean.getCount().equals("0")) {
			holder.countTextView.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may still carry the
			// previous member's badge state. For example, a count of "3" shows the badge, while ""
			// or "0" hide it; "00" would still show.
			holder.countTextView.setVisibility(View.VISIBLE);
			holder.countTextView.setText(bean.getCount());
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView avatarImageView;
		public TextView nameTextView;
		public TextView countTextView;
	}
}
