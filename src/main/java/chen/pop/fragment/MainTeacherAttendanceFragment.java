/*
 * Shows the students of one class as a checkable list so a teacher can mark attendance. At start
 * it uses the user's first class and fetches that class's students (task 10). It counts as present
 * every student whose status is not "none". The class can be changed through a selection dialog,
 * which reports back through mHandler. Submission starts from a broadcast: its "id" extra chooses
 * between a reset request and an attendance post (both task 22), built from the checked rows,
 * after which the selection is cleared and the list reloaded.
 */
package chen.pop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MyAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.ComunityModel;
import chen.pop.fragment.entity.TransTeacherAttandenceModel;
import chen.pop.framework.FragmentBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.JsonUtil;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MainTeacherAttendanceFragment extends FragmentBase implements AdapterView.OnItemClickListener{
	private ListView listview;
	private CheckBox bt_selectall;
	private MyAdapter mAdapter;
	private TextView counts;
	private List<ComunityModel> comunityModels;
	private int checkNum;
	/**
	 * Whether select-all is currently on; onItemClick keeps it in step with row clicks and reset
	 * clears it.
	 */
	private boolean flag;
	private TextView classname;
	/**
	 * Id of the class whose students are shown; it stays null when the user has no classes, and
	 * then initData sends no request.
	 */
	private String classId;
	private ReceiveBroadCast receiveBroadCast;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_teacher_attendance;
	}

	@Override
	protected void findWigetAndListener() {
		counts = contentView.findViewById(R.id.counts);
		listview = contentView.findViewById(R.id.listview);
		bt_selectall = contentView.findViewById(R.id.bt_selectall);
		classname=(TextView)getViewById(R.id.classname);
		classname.setOnClickListener(this);
		bt_selectall.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		comunityModels = new ArrayList<ComunityModel>();
		mAdapter = new MyAdapter(comunityModels, getActivity());
		listview.setAdapter(mAdapter);
		// Defaults to the first class assigned to the user; with no classes the label stays unset
		// and no list is fetched.
		if (ScmApplication.user.getClass_ids() != null
				&& ScmApplication.user.getClass_ids().size() > 0) {
			classId=ScmApplication.user.getClass_ids().get(0).getClass_id();
			classname.setText(ScmApplication.user.getClass_ids().get(0).getClass_name());
		}
		if (!TextUtils.isEmpty(classId)) {
			getInfo();
		}
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.attendance.register");
		// From API 33 a receiver must declare whether it is exported; not exported means only
		// broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiveBroadCast, filter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initData, so each view registers and unregisters the
		// receiver once.
		getActivity().unregisterReceiver(receiveBroadCast);
	}
	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 10:
				comunityModels.clear();
				// The response list replaces the field and is passed to the adapter, so the row
				// positions used as selection keys refer to the same list.
				comunityModels = (List<ComunityModel>) result[0];
				mAdapter.setData(comunityModels);
				mAdapter.notifyDataSetChanged();
				// Counts every row whose status is not "none"; for example statuses none, A, none
				// give a count of 1.
				int sum=0;
				for(int i=0;i<comunityModels.size();i++){
					if(!comunityModels.get(i).getStatus().equals("none")){
						sum=sum+1;
					}
				}
				counts.setText("出勤："+sum+" 人");
				break;
			case 22:
				// The reply is a string: "failed"; "success" for a reset; or otherwise the number
				// of students recorded, which is shown in the message. The last two cases clear
				// the selection and reload.
				if (result[0] != null) {
					if (result[0].equals("failed")) {
						Toast.makeText(getActivity(), "提交失败，请重试！", Toast.LENGTH_SHORT).show();
					} else if (result[0].equals("success")) {
						Toast.makeText(getActivity(), "重置成功！", Toast.LENGTH_SHORT).show();
						reset(false);
						getInfo();
					} else {
						Toast.makeText(getActivity(), "提交" + result[0] + "人成功！", Toast.LENGTH_SHORT).show();
						reset(false);
						getInfo();
					}
				}

				break;
			default:
				break;
			}
		}
	}
	/**
	 * Unchecks select-all and sets each currently selected row to flags; callers pass false, which
	 * clears the whole selection. The adapter is not refreshed here, so each caller's following
	 * getInfo reload redraws the rows.
	 */
	private void reset(boolean flags){
		bt_selectall.setChecked(false);
		bt_selectall.setText("     全选");
		flag=false;
		for (int i = 0; i < comunityModels.size(); i++) {
			if (mAdapter.getIsSelected().get(i)) {
				mAdapter.getIsSelected().put(i, flags);
			}
		}
	}
    /**
     * Receives the class chosen in SelectMixModeDialog; switching class clears the selection and
     * fetches the new class's students.
     */
    Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SelectMixModeDialog.SELECT:
				ClassInfoModel classInfoModel=(ClassInfoModel) msg.obj;
				classname.setText(classInfoModel.getClass_name());
				classId=classInfoModel.getClass_id();
				reset(false);
				getInfo();
				break;
			}
		
		}
    	
    };
	/**
	 * Requests the student list for classId; the reply arrives in onPostExecute under id 10.
	 */
	public void getInfo(){
		String	url = "http://api.campus.example/api/FriendList?class_id="+classId;
		RequestTask task = new RequestTask(this);
		task.setId(10);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<List<ComunityModel>>(){});
	};
	/**
	 * Posts the selected students' JSON with the attendance type; the reply is handled under id
	 * 22, which sendInfoReset shares.
	 */
	public void  sendInfo(String json,String type){
		String	url = "http://api.campus.example/api/PostAttendance?type="+type;
		RequestTask task = new RequestTask(this);
		task.setId(22);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<String>(){},json,"");
	};
	public void  sendInfoReset(String json){
		String	url = "http://api.campus.example/api/ResetAttendance?";
		RequestTask task = new RequestTask(this);
		task.setId(22);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<String>(){},json,"");
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.classname:
			if(ScmApplication.user.getClass_ids()!=null&&ScmApplication.user.getClass_ids().size()>0){
				SelectMixModeDialog dialog=new SelectMixModeDialog(getActivity(), ScmApplication.user.getClass_ids(),mHandler,"请选择");
			  	dialog.show();
			}
			
			break;
		case R.id.bt_selectall:
			// The first press selects every row; the second clears the rows that are selected and
			// restores the button label.
			if (!flag) {
				flag = true;
				// 遍历list的长度，将MyAdapter中的map值全部设为true
				for (int i = 0; i < comunityModels.size(); i++) {
					mAdapter.getIsSelected().put(i, true);
				}
			} else {
				flag = false;
				bt_selectall.setText("     全选");
				// 遍历list的长度，将MyAdapter中的map值全部设为false
				for (int i = 0; i < comunityModels.size(); i++) {
					if (mAdapter.getIsSelected().get(i)) {
						mAdapter.getIsSelected().put(i, false);
					}
				}
			}
			// 刷新listview的显示
			mAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	/**
	 * Builds one record per checked row from the student's id. Type "0" gives attendance "0" and
	 * goes to the reset request. Any other type gives attendance "1" and is posted with that type.
	 * Example: rows 0 and 2 checked with type "1" produce two records with attendance "1", sent
	 * through sendInfo.
	 */
	private void commitData(String type){
		List<TransTeacherAttandenceModel>lists=new ArrayList<TransTeacherAttandenceModel>();
		for (int i = 0; i < comunityModels.size(); i++) {
			if (mAdapter.getIsSelected().get(i)) {
				TransTeacherAttandenceModel model=new TransTeacherAttandenceModel();
				model.setStudent_id(comunityModels.get(i).getId().toString());
				if(type.equals("0")){
					model.setAttendance("0");
				}else{
					model.setAttendance("1");
				}
				lists.add(model);
			}
		}
		if(type.equals("0")){
			sendInfoReset(JsonUtil.getGsonInstance().toJson(lists));
		}else{
			sendInfo(JsonUtil.getGsonInstance().toJson(lists),type);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's ViewHolder is held in the view tag, so toggling its checkbox updates the
		// screen at once, while the map keeps the state for later redraws.
		MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) view.getTag();
		// 改变CheckBox的状态
		holder.cb.toggle();
		// 将CheckBox的选中状况记录下来
		mAdapter.getIsSelected().put(position, holder.cb.isChecked());
		// Select-all ends checked only if every row is selected, because the loop stops and
		// unchecks at the first unselected row. With an empty list neither branch runs and the
		// state is unchanged.
		for (int i = 0; i < comunityModels.size(); i++) {
			if (!mAdapter.getIsSelected().get(i)) {
				bt_selectall.setChecked(false);
				flag = false;
				break;
			} else {
				bt_selectall.setChecked(true);
				flag = true;

			}
		}

	}

	/**
	 * Receives the submit broadcast registered in initData; its "id" extra becomes the type passed
	 * to commitData.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.attendance.register")) {
				String id = intent.getStringExtra("id");
				commitData(id);

			}
		}

	}

}
