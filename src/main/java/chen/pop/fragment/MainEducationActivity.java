/*
 * Sets up a detail screen with back, commit and class-name views and a list bound to an initially
 * empty list of ReceiveEducationModel. initData preselects the user's first class, if there is
 * one, storing its id and showing its name. The handler relabels the class name when a selection
 * message arrives.
 */
package chen.pop.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MainEducationListAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.ReceiveEducationModel;
import chen.pop.framework.ActivityBase;
import chen.pop.utils.SelectMixModeDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * 微课详情
 */

public class MainEducationActivity extends ActivityBase{
	
	private Button backButton,commitButton;
	private ListView listView;
	private chen.pop.fragment.adapter.MainEducationListAdapter adapter;
	private List<ReceiveEducationModel> lists;
	
	private TextView classname;
	/**
	 * Id of the preselected class; stays null when the user has no classes.
	 */
	private String classId;
	@Override
	protected int setContentViewResId() {
		return R.layout.main_education_layout;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		commitButton = findViewById(R.id.commit);
		commitButton.setOnClickListener(this);
		classname = getViewById(R.id.classname);
		classname.setOnClickListener(this);
		listView = getViewById(R.id.listview);
	}
	
	/**
	 * This handler is created with the activity on its thread, so handleMessage can touch
	 * classname. For what SelectMixModeDialog.SELECT, msg.obj must be a ClassInfoModel.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case SelectMixModeDialog.SELECT:
				ClassInfoModel classinfo = (ClassInfoModel) msg.obj;
				classname.setText(classinfo.getClass_name());
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void initData() {
		// The adapter shares this list object, so items added to it appear once the adapter is
		// notified.
		lists = new ArrayList<ReceiveEducationModel>();
		adapter = new MainEducationListAdapter(this,lists);
		listView.setAdapter(adapter);
		
		// Guards against a null or empty class list; with none, classId stays null and the label
		// keeps its layout text.
		if(ScmApplication.user.getClass_ids()!=null&&ScmApplication.user.getClass_ids().size()>0){
			classId = ScmApplication.user.getClass_ids().get(0).getClass_id();
	      classname.setText(ScmApplication.user.getClass_ids().get(0).getClass_name());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back closes this activity.
			finish();
			break;
		default:
			break;
		}
	}
	
}
