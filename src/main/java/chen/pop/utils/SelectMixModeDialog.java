/*
 * A single-choice dialog built entirely in code: a title bar above a ListView of each
 * ClassInfoModel's class name. The caller passes the list, a Handler and a title, optionally with
 * an index to pre-check. Tapping a row sends a SELECT message to that Handler, with the tapped
 * model as obj, and closes the dialog. The result therefore arrives on the Handler's thread.
 */
package chen.pop.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chen.pop.fragment.entity.ClassInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择对话框（班级、星期等），选中后发送4368消息，obj为选中的ClassInfoModel
 */
public class SelectMixModeDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * The message what value that the receiving Handler should switch on.
	 */
	public static final int SELECT = 4368;

	private List<ClassInfoModel> lists;
	private Handler handler;
	private String title;
	/**
	 * Index to pre-check: -1 from the short constructor, or any out-of-range value, leaves nothing
	 * checked.
	 */
	private int checked;

	public SelectMixModeDialog(Context context, List<ClassInfoModel> lists, Handler handler, String title) {
		this(context, lists, handler, title, -1);
	}

	public SelectMixModeDialog(Context context, List<ClassInfoModel> lists, Handler handler, String title, int checked) {
		super(context);
		this.lists = lists;
		this.handler = handler;
		this.title = title;
		this.checked = checked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is called later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		// Sizes are given in dp and converted with density: at density 2, the 48 dp title is 96 px
		// tall and the 280 dp window is 560 px wide.
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.parseColor("#333333"));
		layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		List<String> names = new ArrayList<String>();
		// The list is read when the dialog is first created, so it must be non-null by then; names
		// keep the same order, so a row position maps back into lists.
		for (ClassInfoModel model : lists) {
			names.add(model.getClass_name());
		}
		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		if (checked >= 0 && checked < names.size()) {
			listView.setItemChecked(checked, true);
		}
		listView.setOnItemClickListener(this);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		getWindow().setLayout((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes lists directly because this ListView has no header views.
		handler.sendMessage(handler.obtainMessage(SELECT, lists.get(position)));
		dismiss();
	}
}
