/*
 * Binds a list of IntelligenceModel word entries into rows that show the English text and its
 * Chinese explanation. Each row has a button that reads the English aloud through a TextToSpeech
 * engine built in the constructor. Each row also has a button that asks for confirmation and then
 * sends the entry's id to the owner's Handler as message code 18. The adapter never removes a row
 * itself, and the speech engine lives until setDestroy releases it.
 */
package chen.pop.fragment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.IntelligenceModel;

import java.util.List;
import java.util.Locale;

public class MainIntelligenceListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<IntelligenceModel> list;
	private Handler handler;
	private TextToSpeech mSpeech;
	private IntelligenceModel bean;
	private Context context;

	public MainIntelligenceListAdapter(Context context, List<IntelligenceModel> list, Handler handler) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;
		this.context = context;
		// The engine starts asynchronously, so the language is set to English only once onInit
		// reports success.
		mSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					mSpeech.setLanguage(Locale.ENGLISH);
				}
			}
		});
	};


	/**
	 * This constructor leaves the list and handler unset. setData must supply a list before
	 * getCount runs.
	 */
	public MainIntelligenceListAdapter(Context context) {
		this(context, null, null);
	}
	public void setData(List<IntelligenceModel> list) {
		this.list = list;
	}

	/**
	 * Clears the list object in place, so the caller's own reference is emptied as well; a list
	 * must already be set.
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
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no view is reused;
		// the holder only groups the found views and is never stored as a tag.
		ViewHolder holder = new ViewHolder();
		convertView = layoutInflater.inflate(R.layout.intelligence_item, null);
		holder.layout = convertView.findViewById(R.id.root_layout);
		holder.word = convertView.findViewById(R.id.word);
		holder.wordExplain = convertView.findViewById(R.id.word_explain);
		holder.contral = convertView.findViewById(R.id.contral);
		holder.delete = convertView.findViewById(R.id.delete);
		// bean is a shared field overwritten for each row; the click listeners do not read it and
		// capture the position instead.
		bean = list.get(position);

		holder.word.setText(bean.getEnglish());
		holder.wordExplain.setText(bean.getChinese());

		// Each button gets its own listener carrying the row's position, and onClick branches on
		// the clicked view's id, so one class serves both buttons.
		holder.contral.setOnClickListener(new CustomListener(position));
		holder.delete.setOnClickListener(new CustomListener(position));

		return convertView;
	}

	/**
	 * Call this from the owner's teardown to release the speech engine.
	 */
	public void setDestroy() {
		if (mSpeech != null) {
			mSpeech.stop();
			mSpeech.shutdown();
		}
	}

	/**
	 * 点击listitem触发的监听器
	 */
	class CustomListener implements View.OnClickListener {
		/**
		 * Fixed at bind time; the entry is looked up again from the list when a click arrives.
		 */
		private int pos;

		/**
		 * 带参数的构造器
		 * 
		 * @param pos
		 */
		public CustomListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.contral:
						// QUEUE_FLUSH drops anything still queued or being spoken, so the latest
						// tap is read at once.
						mSpeech.speak(list.get(pos).getEnglish(), TextToSpeech.QUEUE_FLUSH, null);
					break;
				case R.id.delete:
					// Deletion is two-step: the negative button only dismisses, and only the
					// positive button notifies the handler.
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("是否确认删除？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						// The id is read from the list when confirm is tapped, not when the dialog
						// opened; obtainMessage puts 18 in what and the id in obj.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 通知 handler 删除该条目
							handler.sendMessage(handler.obtainMessage(18, list.get(pos).getId()));
							dialog.dismiss();
						}
					}).show();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 持有者
	 */
	private class ViewHolder {
		public RelativeLayout layout;
		public TextView word;
		public TextView wordExplain;
		public Button contral;
		public Button delete;
	}
}
