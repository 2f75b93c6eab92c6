/*
 * Lists the current user's messages, taking the id and rank from ScmApplication.user each time the
 * URL is built. initData attaches an empty adapter and requests the list as task 0. onPostExecute
 * swaps in the parsed list for task 0. For task 1, the mark-read request, it reloads the list when
 * the reply is non-null. Tapping a row marks it read if needed and opens it in a dialog. Back only
 * finishes the activity.
 */
package chen.pop.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MineInfoAdapter;
import chen.pop.fragment.adapter.MineInfoDialog;
import chen.pop.fragment.entity.MineInfoMessageModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MainInfoActivity extends ActivityBase implements AdapterView.OnItemClickListener {
	private Button backButton;
	private MineInfoAdapter adapter;
	private ListView infoListView;
	private List<MineInfoMessageModel> lists;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_more_info_layout;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		infoListView = findViewById(R.id.listview);
		infoListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// The list starts empty and is replaced when the task 0 reply arrives. initData uses
		// infoListView, so findWigetAndListener must run first.
		lists = new ArrayList<MineInfoMessageModel>();
		adapter = new MineInfoAdapter(this, lists);
		infoListView.setAdapter(adapter);
		taskGetdata();
	}

	
	//请求消息列表
	public void taskGetdata() {
		// ScmApplication.user must be non-null here, because its id and rank name are read each
		// time the list is requested.
		String url = "http://portal.example/api/GetMessage?user_id=" + ScmApplication.user.getId()+ "&rank_name=" + ScmApplication.user.getRank_name();
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		// The TypeToken subclass keeps the generic element type at runtime, so Gson parses the
		// reply into MineInfoMessageModel items.
		task.execute(url, new TypeToken<List<MineInfoMessageModel>>() {
		});
	}
	
	//设置消息已读状态
	public void taskSetStatus(String messageid) {
		String url = "http://portal.example/api/SetMessageState?message_id=" + messageid + "&message_state=1";
		RequestTask task = new RequestTask(this);
		task.setId(1);
		addTask(task);
		// The reply comes back as task 1. It only causes a reload when it is non-null.
		task.execute(url, new TypeToken<String>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {//请求完成返回
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				// Empties the list the adapter held. The list is then replaced by the parsed reply
				// and passed to the adapter.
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
		// Only messages with state "0" send a mark-read request. The dialog shows the title and
		// memo either way.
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
		    finish();
		    break;
		default:
			break;
		}
	}

}
