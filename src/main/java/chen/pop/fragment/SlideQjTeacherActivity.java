/*
 * Lists the leave requests this user is asked to approve and opens CheckActivity for the tapped
 * one. The load runs in onResume rather than initData, so it fires on first show and again each
 * time the screen returns to the foreground, for example after coming back from CheckActivity.
 * Each reply under id 0 replaces the adapter's data.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.QjTeacherAdapter;
import chen.pop.fragment.entity.QjModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批：学生的请假申请列表，点击进入CheckActivity审批
 */
public class SlideQjTeacherActivity extends ActivityBase implements AdapterView.OnItemClickListener {
	private Button backButton;
	private ListView listView;
	private List<QjModel> lists;
	private QjTeacherAdapter adapter;

	@Override
	protected int setContentViewResId() {
		return R.layout.slide_qj_teacher_layout;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		lists = new ArrayList<QjModel>();
		// The list starts empty; rows appear once the first onResume request returns.
		adapter = new QjTeacherAdapter(this, lists);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 审批回来后刷新状态
		taskGetdata();
	}

	//请求学生请假列表
	public void taskGetdata() {
		String url = "http://app.school.example/api/GetApply?user_id=" + ScmApplication.user.getId() + "&rank_name=" + ScmApplication.user.getRank_name();
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<List<QjModel>>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				// The field is reassigned too, which keeps onItemClick's position lookup in step
				// with the rows shown.
				lists = (List<QjModel>) result[0];
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CheckActivity.class);
		// The whole record is passed under key "a" for CheckActivity to read.
		intent.putExtra("a", lists.get(position));
		startActivity(intent);
	}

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
