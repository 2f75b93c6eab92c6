/*
 * Feeds a list widget with rows built from KnowInfoMessageModel objects, each row showing a date
 * and up to four linked entries taken from the model's catalog3s list. getView inflates
 * rearinginfolayout only when no recycled row is offered, caches its views in a ViewHolder stored
 * as the row's tag, then shows or hides the four slots r1 to r4 by the number of entries and by
 * whether each entry has an image or content. Each shown slot gets its own AreaListener holding
 * that entry's id, and a tap opens NewsActivity with that id as the "id" extra. A list must be
 * supplied, by a constructor or setData, before the widget asks for a count.
 */
package chen.pop.fragment.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.NewsActivity;
import chen.pop.fragment.entity.KnowInfoMessageModel;
import chen.pop.fragment.entity.catalog3s;
import chen.pop.framework.utils.AppTools;

import java.util.List;

public class RearingInfoAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied, so clearData empties the caller's own list object as well.
	 */
	private List<KnowInfoMessageModel> list = null;
	/**
	 * Overwritten on every getView call with the model being bound; no listener reads it, since
	 * each AreaListener takes its id when created, so a later bind cannot change where an earlier
	 * row's tap leads.
	 */
	private KnowInfoMessageModel bean;
	/**
	 * Public, and read by AreaListener to build the Intent and to start NewsActivity, so it must
	 * be a context from which activities can be started.
	 */
	public Context context;
	
	public RearingInfoAdapter(Context context,List<KnowInfoMessageModel> list) {
		layoutInflater = LayoutInflater.from(context);
		this.context=context;
		this.list=list;
	}

	/**
	 * Leaves list null, so getCount and getView throw a NullPointerException until setData
	 * supplies a list.
	 */
	public RearingInfoAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so a widget already showing
	 * rows needs the caller to notify it.
	 */
	public void setData(List<KnowInfoMessageModel> lists) {

		this.list=lists;
	}

	/**
	 * Needs a non-null, modifiable list; it clears that list in place and then notifies, so the
	 * widget redraws with zero rows.
	 */
	public void clearData() {
		list.clear();
		RearingInfoAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so a model cannot be fetched through the adapter; getItemId simply echoes
		// the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// thirteen views are looked up once and kept in the tag; otherwise the cached holder is
		// reused and the fields below are bound again for the new model.
		if (convertView == null) {
			holder=new ViewHolder();
			// With a null parent the inflater does not apply the layout root's own layout
			// parameters against the list.
			convertView = layoutInflater.inflate(R.layout.rearinginfolayout,
                    null);
			holder.photo1 = convertView.findViewById(R.id.photo1);
			holder.photo2 = convertView.findViewById(R.id.photo2);
			holder.photo3 = convertView.findViewById(R.id.photo3);
			holder.photo4 = convertView.findViewById(R.id.photo4);
			holder.content1 = convertView.findViewById(R.id.content1);
			holder.content2 = convertView.findViewById(R.id.content2);
			holder.content3 = convertView.findViewById(R.id.content3);
			holder.content4 = convertView.findViewById(R.id.content4);
			holder.r1 = convertView.findViewById(R.id.r1);
			holder.r2 = convertView.findViewById(R.id.r2);
			holder.r3 = convertView.findViewById(R.id.r3);
			holder.r4 = convertView.findViewById(R.id.r4);
			holder.ptime = convertView.findViewById(R.id.ptime);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// getCatalog3s is called again in every check below and must return a non-null list, since
		// size() is called on it directly.
		bean = list.get(position);
		holder.ptime.setText(bean.getDate());
		// The size checks are separate ifs, and each one sets the visibility of every slot it
		// covers, because a recycled row may still show entries from the model it held before.
		// Sizes 0 to 3 hide the unused trailing slots. Sizes 5 and up bind only the first four
		// entries and ignore the rest.
		if(bean.getCatalog3s().size()==0){
			holder.r1.setVisibility(View.GONE);
			holder.r2.setVisibility(View.GONE);
			holder.r3.setVisibility(View.GONE);
			holder.r4.setVisibility(View.GONE);
		}
		if(bean.getCatalog3s().size()==1){
			holder.r2.setVisibility(View.GONE);
			holder.r3.setVisibility(View.GONE);
			holder.r4.setVisibility(View.GONE);
			// A slot is hidden only when both image and content are null; the text shown comes
			// from getTitle, a separate field that this test does not look at.
			if(bean.getCatalog3s().get(0).getImage()==null&&bean.getCatalog3s().get(0).getContent()==null){
				holder.r1.setVisibility(View.GONE);
			}else{
				holder.r1.setVisibility(View.VISIBLE);
				// Only the first slot loads its picture through setNewImageViewAvatar; the other
				// three slots use setImageViewAvatar, both with the same "1" argument.
				AppTools.setNewImageViewAvatar(holder.photo1, bean.getCatalog3s().get(0).getImage(), "1");
				StringBuffer sb;
				// Slot 1 shows the title after four leading spaces, so a title "Feeding" becomes "
				// Feeding"; slots 2 to 4 show the title as is.
				sb = new StringBuffer("    ");
				sb.append(bean.getCatalog3s().get(0).getTitle());
				holder.content1.setText(sb);
				// The entry id is read now and kept in the listener, so the tap target is fixed at
				// bind time.
				holder.r1.setOnClickListener(new AreaListener(bean.getCatalog3s().get(0).getId()));
			}
		}
		// Two entries: r3 and r4 are hidden, and r1 and r2 each follow the per-entry null test;
		// for example, if entry 1 has neither image nor content, only r1 stays visible.
		if(bean.getCatalog3s().size()==2){
			holder.r3.setVisibility(View.GONE);
			holder.r4.setVisibility(View.GONE);

			if(bean.getCatalog3s().get(0).getImage()==null&&bean.getCatalog3s().get(0).getContent()==null){
				holder.r1.setVisibility(View.GONE);
			}else{
				holder.r1.setVisibility(View.VISIBLE);
				AppTools.setNewImageViewAvatar(holder.photo1, bean.getCatalog3s().get(0).getImage(), "1");
				StringBuffer sb;
				sb = new StringBuffer("    ");
				sb.append(bean.getCatalog3s().get(0).getTitle());
				holder.content1.setText(sb);
				holder.r1.setOnClickListener(new AreaListener(bean.getCatalog3s().get(0).getId()));
			}
			if(bean.getCatalog3s().get(1).getImage()==null&&bean.getCatalog3s().get(1).getContent()==null){
				holder.r2.setVisibility(View.GONE);
			}else{
				holder.r2.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo2,bean.getCatalog3s().get(1).getImage(), "1");
				holder.content2.setText(bean.getCatalog3s().get(1).getTitle());
				holder.r2.setOnClickListener(new AreaListener(bean.getCatalog3s().get(1).getId()));
			}
		}
		// Three entries: only r4 is hidden up front, and r1 to r3 follow their own entries.
		if(bean.getCatalog3s().size()==3){
			holder.r4.setVisibility(View.GONE);
			if(bean.getCatalog3s().get(0).getImage()==null&&bean.getCatalog3s().get(0).getContent()==null){
				holder.r1.setVisibility(View.GONE);
			}else{
				holder.r1.setVisibility(View.VISIBLE);
				AppTools.setNewImageViewAvatar(holder.photo1, bean.getCatalog3s().get(0).getImage(), "1");
				StringBuffer sb;
				sb = new StringBuffer("    ");
				sb.append(bean.getCatalog3s().get(0).getTitle());
				holder.content1.setText(sb);
				holder.r1.setOnClickListener(new AreaListener(bean.getCatalog3s().get(0).getId()));
			}
			if(bean.getCatalog3s().get(1).getImage()==null&&bean.getCatalog3s().get(1).getContent()==null){
				holder.r2.setVisibility(View.GONE);
			}else{
				holder.r2.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo2,bean.getCatalog3s().get(1).getImage(), "1");
				holder.content2.setText(bean.getCatalog3s().get(1).getTitle());
				holder.r2.setOnClickListener(new AreaListener(bean.getCatalog3s().get(1).getId()));
			}
			if(bean.getCatalog3s().get(2).getImage()==null&&bean.getCatalog3s().get(2).getContent()==null){
				holder.r3.setVisibility(View.GONE);
			}else{
				holder.r3.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo3,bean.getCatalog3s().get(2).getImage(), "1");
				holder.content3.setText(bean.getCatalog3s().get(2).getTitle());
				holder.r3.setOnClickListener(new AreaListener(bean.getCatalog3s().get(2).getId()));
			}
		}
		// Four entries: no slot is hidden up front, so each of r1 to r4 is shown or hidden solely
		// by its own entry.
		if(bean.getCatalog3s().size()==4){
				if(bean.getCatalog3s().get(0).getImage()==null&&bean.getCatalog3s().get(0).getContent()==null){
					holder.r1.setVisibility(View.GONE);
				}else{
					holder.r1.setVisibility(View.VISIBLE);
					AppTools.setNewImageViewAvatar(holder.photo1, bean.getCatalog3s().get(0).getImage(), "1");
					StringBuffer sb;
					sb = new StringBuffer("    ");
					sb.append(bean.getCatalog3s().get(0).getTitle());
					holder.content1.setText(sb);
					holder.r1.setOnClickListener(new AreaListener(bean.getCatalog3s().get(0).getId()));
				}
				if(bean.getCatalog3s().get(1).getImage()==null&&bean.getCatalog3s().get(1).getContent()==null){
					holder.r2.setVisibility(View.GONE);
				}else{
					holder.r2.setVisibility(View.VISIBLE);
					AppTools.setImageViewAvatar(holder.photo2,bean.getCatalog3s().get(1).getImage(), "1");
					holder.content2.setText(bean.getCatalog3s().get(1).getTitle());
					holder.r2.setOnClickListener(new AreaListener(bean.getCatalog3s().get(1).getId()));
				}
				if(bean.getCatalog3s().get(2).getImage()==null&&bean.getCatalog3s().get(2).getContent()==null){
					holder.r3.setVisibility(View.GONE);
				}else{
					holder.r3.setVisibility(View.VISIBLE);
					AppTools.setImageViewAvatar(holder.photo3,bean.getCatalog3s().get(2).getImage(), "1");
					holder.content3.setText(bean.getCatalog3s().get(2).getTitle());
					holder.r3.setOnClickListener(new AreaListener(bean.getCatalog3s().get(2).getId()));
				}
				if(bean.getCatalog3s().get(3).getImage()==null&&bean.getCatalog3s().get(3).getContent()==null){
					holder.r4.setVisibility(View.GONE);
				}else{
					holder.r4.setVisibility(View.VISIBLE);
					AppTools.setImageViewAvatar(holder.photo4, bean.getCatalog3s().get(3).getImage(), "1");
					holder.content4.setText(bean.getCatalog3s().get(3).getTitle());
					holder.r4.setOnClickListener(new AreaListener(bean.getCatalog3s().get(3).getId()));
				}
		}
		// Binds exactly as the four-entry case does, slot for slot.
		if(bean.getCatalog3s().size()==5){

			if(bean.getCatalog3s().get(0).getImage()==null&&bean.getCatalog3s().get(0).getContent()==null){
				holder.r1.setVisibility(View.GONE);
			}else{
				holder.r1.setVisibility(View.VISIBLE);
				AppTools.setNewImageViewAvatar(holder.photo1, bean.getCatalog3s().get(0).getImage(), "1");
				StringBuffer sb;
				sb = new StringBuffer("    ");
				sb.append(bean.getCatalog3s().get(0).getTitle());
				holder.content1.setText(sb);
				holder.r1.setOnClickListener(new AreaListener(bean.getCatalog3s().get(0).getId()));
			}
			if(bean.getCatalog3s().get(1).getImage()==null&&bean.getCatalog3s().get(1).getContent()==null){
				holder.r2.setVisibility(View.GONE);
			}else{
				holder.r2.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo2,bean.getCatalog3s().get(1).getImage(), "1");
				holder.content2.setText(bean.getCatalog3s().get(1).getTitle());
				holder.r2.setOnClickListener(new AreaListener(bean.getCatalog3s().get(1).getId()));
			}
			if(bean.getCatalog3s().get(2).getImage()==null&&bean.getCatalog3s().get(2).getContent()==null){
				holder.r3.setVisibility(View.GONE);
			}else{
				holder.r3.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo3,bean.getCatalog3s().get(2).getImage(), "1");
				holder.content3.setText(bean.getCatalog3s().get(2).getTitle());
				holder.r3.setOnClickListener(new AreaListener(bean.getCatalog3s().get(2).getId()));
			}
			if(bean.getCatalog3s().get(3).getImage()==null&&bean.getCatalog3s().get(3).getContent()==null){
				holder.r4.setVisibility(View.GONE);
			}else{
				holder.r4.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo4, bean.getCatalog3s().get(3).getImage(), "1");
				holder.content4.setText(bean.getCatalog3s().get(3).getTitle());
				holder.r4.setOnClickListener(new AreaListener(bean.getCatalog3s().get(3).getId()));
			}
		}
		// Six or more entries: only indexes 0 to 3 are displayed.
		if(bean.getCatalog3s().size()>=6){

			if(bean.getCatalog3s().get(0).getImage()==null&&bean.getCatalog3s().get(0).getContent()==null){
				holder.r1.setVisibility(View.GONE);
			}else{
				holder.r1.setVisibility(View.VISIBLE);
				AppTools.setNewImageViewAvatar(holder.photo1, bean.getCatalog3s().get(0).getImage(), "1");
				StringBuffer sb;
				sb = new StringBuffer("    ");
				sb.append(bean.getCatalog3s().get(0).getTitle());
				holder.content1.setText(sb);
				holder.r1.setOnClickListener(new AreaListener(bean.getCatalog3s().get(0).getId()));
			}
			if(bean.getCatalog3s().get(1).getImage()==null&&bean.getCatalog3s().get(1).getContent()==null){
				holder.r2.setVisibility(View.GONE);
			}else{
				holder.r2.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo2,bean.getCatalog3s().get(1).getImage(), "1");
				holder.content2.setText(bean.getCatalog3s().get(1).getTitle());
				holder.r2.setOnClickListener(new AreaListener(bean.getCatalog3s().get(1).getId()));
			}
			if(bean.getCatalog3s().get(2).getImage()==null&&bean.getCatalog3s().get(2).getContent()==null){
				holder.r3.setVisibility(View.GONE);
			}else{
				holder.r3.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo3,bean.getCatalog3s().get(2).getImage(), "1");
				holder.content3.setText(bean.getCatalog3s().get(2).getTitle());
				holder.r3.setOnClickListener(new AreaListener(bean.getCatalog3s().get(2).getId()));
			}
			if(bean.getCatalog3s().get(3).getImage()==null&&bean.getCatalog3s().get(3).getContent()==null){
				holder.r4.setVisibility(View.GONE);
			}else{
				holder.r4.setVisibility(View.VISIBLE);
				AppTools.setImageViewAvatar(holder.photo4, bean.getCatalog3s().get(3).getImage(), "1");
				holder.content4.setText(bean.getCatalog3s().get(3).getTitle());
				holder.r4.setOnClickListener(new AreaListener(bean.getCatalog3s().get(3).getId()));
			}
		}

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row so that recycled rows skip findViewById; r1 to
	 * r4 are the slot containers whose visibility and click listener are set per entry, and ptime
	 * shows the model's date.
	 */
	private class ViewHolder {
		public TextView content1, content2,content3,content4,ptime;
		public ImageView photo1;
		public ImageView photo2;
		public ImageView photo3;
		public ImageView photo4;
		public LinearLayout r1,r2,r3,r4;
	}
	/**
	 * Each instance carries one entry's id, set by the one-argument constructor; the no-argument
	 * constructor leaves it null.
	 */
	class AreaListener implements View.OnClickListener {
		/**
		 * Public and reassigned on every tap, so it holds the last Intent this listener built.
		 */
		public Intent intent;
		private String id;

		AreaListener() {
		}

		AreaListener(String ids) {
			id = ids;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public void onClick(View v) {
			// The switch matches the four slot containers, the only views given this listener, and
			// all four branches do the same thing: build an explicit Intent for NewsActivity, put
			// the id under "id" and start it through the adapter's context; a view with any other
			// id does nothing.
			switch (v.getId()) {
				case R.id.r1:
					intent = new Intent();
					intent.setClass(context, NewsActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
					break;
				case R.id.r2:
					intent = new Intent();
					intent.setClass(context, NewsActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
					break;
				case R.id.r3:
					intent = new Intent();
					intent.setClass(context, NewsActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
					break;
				case R.id.r4:
					intent = new Intent();
					intent.setClass(context, NewsActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
					break;
			}
		}
	}
}
