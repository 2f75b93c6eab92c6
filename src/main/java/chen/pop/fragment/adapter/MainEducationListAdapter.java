/*
 * Lists posted items in recycled rows, each showing the teacher's name, avatar, date, memo and up
 * to three thumbnails. Every bind attaches new AreaListener instances, and each one remembers the
 * row position and one string. A thumbnail tap opens ShowImageNewActivity4 on the chosen image.
 * Delete asks for confirmation and, like edit, reports back to mHandler as a message, so the
 * screen that owns the handler does the actual work.
 */
package chen.pop.fragment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.MainEducationPublishActivity;
import chen.pop.fragment.ShowImageNewActivity4;
import chen.pop.fragment.entity.ReceiveEducationModel;
import chen.pop.framework.utils.AppTools;

import java.util.List;

public class MainEducationListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<ReceiveEducationModel> list;
	/**
	 * Reassigned on every getView call; the listeners capture the position rather than this field.
	 */
	private ReceiveEducationModel bean;
	private Context context;
	/**
	 * Set only by the three-argument constructor, which the delete and edit taps need because they
	 * post to it.
	 */
	private Handler mHandler;

	public MainEducationListAdapter(Context context, List<ReceiveEducationModel> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	public MainEducationListAdapter(Context context, List<ReceiveEducationModel> list, Handler mHandler) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.mHandler = mHandler;
	}
	
	/**
	 * Leaves list, context and mHandler null, so setData must be called before getCount runs.
	 */
	public MainEducationListAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the reference without calling notifyDataSetChanged, unlike clearData, so the caller
	 * must refresh the view itself.
	 */
	public void setData(List<ReceiveEducationModel> list) {
		this.list = list;
	}
	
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
		String url1 = null;
		// A new row is inflated only when no recycled view is offered; otherwise the ViewHolder
		// stored in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.main_education_item, null);
			holder.name = convertView.findViewById(R.id.name);
			holder.time = convertView.findViewById(R.id.time);
			holder.avadar = convertView.findViewById(R.id.share_avater);
			holder.shareContent = convertView.findViewById(R.id.share_content);
			holder.imageView1 = convertView.findViewById(R.id.imageView1);
			holder.imageView2 = convertView.findViewById(R.id.imageView2);
			holder.imageView3 = convertView.findViewById(R.id.imageView3);
			holder.shareDelete = convertView.findViewById(R.id.delete);
			holder.edit = convertView.findViewById(R.id.edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getImages() must be non-null, because its size selects the thumbnail case below.
		bean = list.get(position);
		holder.name.setText(bean.getTeacherName());
		holder.time.setText(bean.getDate());
		holder.shareContent.setText(bean.getMemo());
		AppTools.setImageViewAvatar(holder.avadar, bean.getTeacherLogo(), "0");
		// For delete, the listener's value is the post id.
		holder.shareDelete.setOnClickListener(new AreaListener(position, bean.getId()));
			// Only the first row gets an edit button. Visibility is set on both branches because a
			// recycled view may arrive still showing the previous row's state.
			if (position == 0) {
				holder.edit.setVisibility(View.VISIBLE);
				holder.edit.setOnClickListener(new AreaListener(position, bean.getMemo()));
			} else {
				holder.edit.setVisibility(View.GONE);
			}
		// Each case sets the visibility of all three thumbnails, for the same recycling reason.
		// Lists with 0 images or more than 3 fall to default and hide all three. With 2 images,
		// imageView3 is hidden and the first two show the images at indexes 0 and 1.
		switch (bean.getImages().size()) {
		case 1:
			holder.imageView1.setVisibility(View.VISIBLE);
			url1 = bean.getImages().get(0).getImage();
			AppTools.setImageViewAvatar(holder.imageView1, url1, "1");
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);
			// The listener receives the large image URL as value, but onClick looks the image up
			// again in list by index.
			holder.imageView1.setOnClickListener(new AreaListener(position, bean.getImages().get(0).getBigImage()));
			break;
		case 2:
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.imageView2.setVisibility(View.VISIBLE);
			AppTools.setImageViewAvatar(holder.imageView1, bean.getImages().get(0).getImage(), "1");
			AppTools.setImageViewAvatar(holder.imageView2, bean.getImages().get(1).getImage(), "1");
			holder.imageView1.setOnClickListener(new AreaListener(position, bean.getImages().get(0).getBigImage()));
			holder.imageView2.setOnClickListener(new AreaListener(position, bean.getImages().get(1).getBigImage()));
			holder.imageView3.setVisibility(View.GONE);
			break;

		case 3:
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.imageView2.setVisibility(View.VISIBLE);
			holder.imageView3.setVisibility(View.VISIBLE);
			AppTools.setImageViewAvatar(holder.imageView1, bean.getImages().get(0).getImage(), "1");
			AppTools.setImageViewAvatar(holder.imageView2, bean.getImages().get(1).getImage(), "1");
			AppTools.setImageViewAvatar(holder.imageView3, bean.getImages().get(2).getImage(), "1");
			holder.imageView1.setOnClickListener(new AreaListener(position, bean.getImages().get(0).getBigImage()));
			holder.imageView2.setOnClickListener(new AreaListener(position, bean.getImages().get(1).getBigImage()));
			holder.imageView3.setOnClickListener(new AreaListener(position, bean.getImages().get(2).getBigImage()));
			break;
		default:
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	/**
	 * The meaning of value depends on the view the listener is attached to: the post id for delete,
	 * the memo for edit. Image clicks ignore it.
	 */
	class AreaListener implements View.OnClickListener {

		private int pos;
		private String value;

		AreaListener() {
		}

		AreaListener(int position, String value) {
			pos = position;
			this.value = value;

		}

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id, so one listener class serves the thumbnails,
			// delete and edit; any id not listed does nothing.
			switch (v.getId()) {
			case R.id.imageView1:
				Intent intent = new Intent(context,ShowImageNewActivity4.class);
				// Reads the post from list at click time, so later changes to list affect what
				// opens. The whole model goes under "url1" as a Serializable. "n" is the image
				// index, 0 to 2.
				intent.putExtra("url1", list.get(pos));
				intent.putExtra("url", list.get(pos).getImages().get(0).getBigImage());
				intent.putExtra("n", 0);
				context.startActivity(intent);
				break;

			case R.id.imageView2:
				Intent intent2 = new Intent(context,ShowImageNewActivity4.class);
				intent2.putExtra("url1", list.get(pos));
				intent2.putExtra("url", list.get(pos).getImages().get(1).getBigImage());
				intent2.putExtra("n", 1);
				context.startActivity(intent2);
				break;

			case R.id.imageView3:
				Intent intent3 = new Intent(context,ShowImageNewActivity4.class);
				intent3.putExtra("url1", list.get(pos));
				intent3.putExtra("url", list.get(pos).getImages().get(2).getBigImage());
				intent3.putExtra("n", 2);
				context.startActivity(intent3);
				break;

			// Confirming clears MainEducationPublishActivity.id and then posts message what 19
			// with the post id. Cancelling only dismisses the dialog.
			case R.id.delete:
				new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("是否删除作业？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})

				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						MainEducationPublishActivity.id = "";
						// value here is the post id captured at bind time, so the message names
						// the post that was on this row even if list has changed since.
						mHandler.sendMessage(mHandler.obtainMessage(19, value));
						
					}
				})
				.show();
				break;
				
			case R.id.edit:
				// Posts what 17 with the memo text right away, without a confirmation dialog.
				mHandler.sendMessage(mHandler.obtainMessage(17, value));
				break;
				
			}
		}
	}

	/**
	 * Caches a row's views on the inflated layout's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	private class ViewHolder {
		public TextView name;
		public TextView time;
		public ImageView avadar;
		public TextView shareContent;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public ImageView shareDelete;
		public ImageView edit;
	}
}
