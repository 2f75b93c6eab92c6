/*
 * Lists comments as one styled line each, rendered through Html.fromHtml into a recycled row. Each
 * line shows the sender's name in green, then optionally "回复" and the receiver's name, then a
 * colon and the comment text.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.entity.Comments;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private List<Comments> list;
	private Comments bean;

	public CommentsAdapter(Context context, List<Comments> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	/**
	 * Only swaps the list reference, so the caller must call notifyDataSetChanged for the list
	 * view to refresh.
	 */
	public void setData(List<Comments> list) {
		this.list = list;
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
		ViewHolder holder ;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.course_item_layout1, null);
			holder.titleTextView = convertView.findViewById(R.id.content1234);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		StringBuffer commentBuilder = new StringBuffer();
		commentBuilder.append("<font color= '#669900'>" + bean.getSend_user_name() + "</font>");
		// The reply part is added only when the receiver name is non-null, is not "" or a single
		// space, and differs from the current user's real name. ScmApplication.user is read only
		// once the name passes the first three checks. Sender A replying to receiver B gives
		// "A回复B:text", while a comment whose receiver is the current user gives "A:text".
		if (bean.getReceive_user_name() != null && !bean.getReceive_user_name().equals(" ")&& !bean.getReceive_user_name().equals("")&&!ScmApplication.user.getReal_name().equals(bean.getReceive_user_name())) {
			commentBuilder.append("<font color= 'black'>回复</font>");
			commentBuilder.append("<font color= '#669900'>" + bean.getReceive_user_name() + "</font>");
		}
		commentBuilder.append("<font color= 'black'>:</font>");
		commentBuilder.append("<font color= 'black'>" + bean.getComment() + "</font>");
		holder.titleTextView.setText(Html.fromHtml(new String(commentBuilder)));
		return convertView;
	}
	
	private class ViewHolder {
		public TextView titleTextView;
		public ImageView imageView;
	}
}
