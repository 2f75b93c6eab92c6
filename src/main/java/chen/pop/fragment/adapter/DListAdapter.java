/*
 * Adapts a list of Comments to rows of one text line each, showing the sender name and the comment
 * joined by a colon. Rows are recycled: a new row is inflated only when the list offers none, and
 * its ViewHolder is kept in the view's tag for later binds.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.Comments;

import java.util.List;

/**
 * 评论列表，每行显示“评论人: 评论内容”。
 */
public class DListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Comments> list;
	/**
	 * Scratch reference to the row currently being bound. It carries no state between calls.
	 */
	private Comments bean;

	public DListAdapter(Context context, List<Comments> list) {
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
			convertView = layoutInflater.inflate(R.layout.item_dlist, null);
			holder.commentTextView = convertView.findViewById(R.id.comment_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		// If the name or the comment is null, the text "null" appears in its place.
		holder.commentTextView.setText(bean.getSend_user_name() + ": " + bean.getComment());
		return convertView;
	}

	private class ViewHolder {
		public TextView commentTextView;
	}
}
