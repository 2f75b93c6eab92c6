/*
 * Shows the signed-in user's message list and can first open a message delivered by push. The user
 * id and rank come from default shared preferences, and the push fields are copied from static
 * BaiduUtils fields. If pushFlag is 1, initData marks that message read (task 1), shows it in a
 * dialog and then loads the list (task 0). onPostExecute uses the task id to decide what to do:
 * task 0 replaces the list, and a non-null task 1 reply reloads it. Tapping a row marks it read if
 * needed and shows it. Back opens MainActivity and closes this screen.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import chen.pop.R;
import chen.pop.fragment.adapter.MineInfoAdapter;
import chen.pop.fragment.adapter.MineInfoDialog;
import chen.pop.fragment.entity.MineInfoMessageModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.login.MainActivity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import push.BaiduUtils;

public class MainInfo1Activity extends ActivityBase implements AdapterView.OnItemClickListener{
	private Button backButton;
	private MineInfoAdapter adapter;
	private ListView infoListView;
	private List<MineInfoMessageModel> lists;
	/**
	 * Copied from BaiduUtils.id in findWigetAndListener. Only the value 1 makes initData handle a
	 * push message.
	 */
	public int pushFlag = 0;
	public String title;
	public String content;
	/**
	 * Filled from the "rank" and "id" preference keys. A missing key gives an empty string, which
	 * still goes into the request URL.
	 */
	String rank_name;
	String user_id;
	String s1;
	String message_id;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_more_info_layout;
	}

	@Override
	protected void findWigetAndListener() {
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
        user_id=sp.getString("id", "");
        rank_name=sp.getString("rank", "");
        //获取推送message的数据
        pushFlag=BaiduUtils.id;
        title=BaiduUtils.title;
        content=BaiduUtils.content;
        message_id=BaiduUtils.Message_id;
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		infoListView = findViewById(R.id.listview);
		infoListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// Needs findWigetAndListener to have run first, because that is where the push fields and
		// infoListView are set. The mark-read reply arrives as task 1 and triggers another
		// taskGetdata, so the list is requested a second time.
		if(pushFlag==1){
			taskSetStatus(message_id);
			new MineInfoDialog(this, title, content).show();
			pushFlag=0;
		}
		// The adapter starts with an empty list. The list is filled only when the task 0 reply
		// arrives.
		lists = new ArrayList<MineInfoMessageModel>();
		adapter = new MineInfoAdapter(this, lists);
		infoListView.setAdapter(adapter);
		taskGetdata();
	}

	//请求消息列表数据
	public void taskGetdata() {
		String url = "http://portal.example/api/GetMessage?user_id=" + user_id+ "&rank_name=" + rank_name;
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		// The anonymous TypeToken subclass keeps the generic type List<MineInfoMessageModel> at
		// runtime, so Gson can parse the JSON reply into model objects.
		task.execute(url, new TypeToken<List<MineInfoMessageModel>>() {
		});
	}
	
	//设置消息已阅读状态
	public void taskSetStatus(String messageid) {
		String url = "http://portal.example/api/SetMessageState?message_id=" + messageid + "&message_state=1";
		RequestTask task = new RequestTask(this);
		task.setId(1);
		addTask(task);
		task.execute(url, new TypeToken<String>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {//请求任务返回方法
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				// clear() empties the list the adapter held until now. The reference is then
				// pointed at the parsed reply list and handed to the adapter.
				lists.clear();
				lists = (List<MineInfoMessageModel>) result[0];
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if (result[0] != null) {
					taskGetdata();
				}
				break;
			default:
				break;
			}
		}
	}

	//listview点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes lists, which is the same list the adapter shows. Only rows with state
		// "0" send a mark-read request (message_state=1). The dialog opens for every row.
		if(lists.get(position).getState().equals("0")){
			taskSetStatus(lists.get(position).getId());
		}
		new MineInfoDialog(this, lists.get(position).getTitle(),lists.get(position).getMemo()).show();
	}

	//button点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			 Intent intent=new Intent(MainInfo1Activity.this,MainActivity.class);
			 // FLAG_ACTIVITY_NEW_TASK starts MainActivity in a new task. finish() then removes
			 // this screen.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(intent);
			 finish();
		    break;
		default:
			break;
		}
	}
	
}
