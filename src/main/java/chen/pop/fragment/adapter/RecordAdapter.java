/*
 * Feeds a list widget with GrowRecord rows, each showing a date, a message and up to three
 * thumbnails. getView inflates a fresh mineinfo_item on every call and ignores convertView, so no
 * view state carries over between records. Each bound thumbnail gets an AreaListener holding the
 * row position, and a tap opens ShowImageNewActivity5 with the record at that position and the
 * index of the tapped image.
 */
package chen.pop.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.ShowImageNewActivity5;
import chen.pop.fragment.entity.GrowRecord;
import chen.pop.fragment.entity.ShareModelImage;
import chen.pop.framework.utils.AppTools;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, so clearData empties the caller's list too; AreaListener also reads it
	 * when a tap happens.
	 */
	private List<GrowRecord> list = null;
	private GrowRecord bean;
	private Context context;

	public RecordAdapter(Context context, List<GrowRecord> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	/**
	 * Sets only the inflater: list stays null until setData, and context is not set on this path,
	 * while AreaListener passes context to the Intent and to startActivity.
	 */
	public RecordAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the reference without notifying the widget.
	 */
	public void setData(List<GrowRecord> lists) {

		list = lists;
	}

	public void clearData() {
		list.clear();
		RecordAdapter.this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = null;
		// A new inflate for every row means no visibility or listener is left over from another
		// record.
		v = layoutInflater.inflate(R.layout.mineinfo_item, null);
		TextView time = v.findViewById(R.id.time);
		TextView share_content = v.findViewById(R.id.share_content);
		ImageView imageView1 = v.findViewById(R.id.imageView1);
		ImageView imageView2 = v.findViewById(R.id.imageView2);
		ImageView imageView3 = v.findViewById(R.id.imageView3);

		bean = list.get(position);
		time.setText(bean.getDate());
		share_content.setText(bean.getMessage());
		// The image count picks how many thumbnails are bound; for example, 2 images load
		// imageView1 and imageView2 from indexes 0 and 1, wire both to taps and hide imageView3.
		// More than three images fall to default, which binds nothing.
		switch (bean.getImages().size()) {
			case 0:
				imageView1.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
				break;
			case 1:
				AppTools.setImageViewAvatar(imageView1, bean.getImages().get(0).getImage(), "1");
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
				imageView1.setOnClickListener(new AreaListener(position, bean.getImages().get(0).getBigImage()));
				break;
			case 2:
				AppTools.setImageViewAvatar(imageView1, bean.getImages().get(0).getImage(), "1");
				AppTools.setImageViewAvatar(imageView2, bean.getImages().get(1).getImage(), "1");
				imageView1.setOnClickListener(new AreaListener(position, bean.getImages().get(0).getBigImage()));
				imageView2.setOnClickListener(new AreaListener(position, bean.getImages().get(1).getBigImage()));
				imageView3.setVisibility(View.GONE);
				break;
			case 3:
				AppTools.setImageViewAvatar(imageView1, bean.getImages().get(0).getImage(), "1");
				AppTools.setImageViewAvatar(imageView2, bean.getImages().get(1).getImage(), "1");
				AppTools.setImageViewAvatar(imageView3, bean.getImages().get(2).getImage(), "1");
				imageView1.setOnClickListener(new AreaListener(position, bean.getImages().get(0).getBigImage()));
				imageView2.setOnClickListener(new AreaListener(position, bean.getImages().get(1).getBigImage()));
				imageView3.setOnClickListener(new AreaListener(position, bean.getImages().get(2).getBigImage()));
				break;
			default:
				break;
		}
		return v;
	}

	/**
	 * Ties a tap to a row position, and the id of the tapped view chooses which image index is
	 * sent.
	 */
	class AreaListener implements View.OnClickListener {
		private int pos;
		private String url;
		private ImageView l2 = null;
		private ImageView l1 = null;
		private List<String> pathList;

		AreaListener() {
		}

		AreaListener(int posi, String urls) {
			pos = posi;
			url = urls;
		}

		AreaListener(int posi, String urls, List<String> pathLists) {
			pos = posi;
			url = urls;
			pathList = pathLists;
		}

		@Override
		public void onClick(View v) {
			// Only imageView1 to imageView3 are given this listener, so a tap always lands in one
			// of the three branches.
			switch (v.getId()) {
				case R.id.imageView1:
					Intent intent = new Intent(context, ShowImageNewActivity5.class);
					// The record is read at click time, so it is whatever sits at pos in the
					// current list, and it goes as a Serializable. "n" is the tapped
					// image's index, 0 to 2, matching imageView1 to imageView3.
					intent.putExtra("url1", list.get(pos));
					intent.putExtra("n", 0);
					context.startActivity(intent);
					break;
				case R.id.imageView2:
					Intent intent2 = new Intent(context, ShowImageNewActivity5.class);
					intent2.putExtra("url1", list.get(pos));
					intent2.putExtra("n", 1);
					context.startActivity(intent2);
					break;
				case R.id.imageView3:
					Intent intent3 = new Intent(context, ShowImageNewActivity5.class);
					intent3.putExtra("url1", list.get(pos));
					intent3.putExtra("n", 2);
					context.startActivity(intent3);
					break;
			}
		}
	}
}
