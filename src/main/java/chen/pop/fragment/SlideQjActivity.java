/*
 * Shows the current user's own leave requests and lets them file a new one. initData loads the
 * list with request id 0. Tapping the start or end field opens a time chooser that reports back
 * through mHandler as message 1, tagged "start" or "end". Submitting builds a QjModel from the
 * checked type, both time texts and the reason, and posts it as JSON with id 1. A "success" reply
 * clears the reason and reloads the list through the same id 0 request. Tapping a row opens
 * CheckActivity with that record.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.ChooserTimeDiolog2;
import chen.pop.fragment.adapter.QjAdapter;
import chen.pop.fragment.entity.QjModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;
import chen.pop.framework.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假：老师自己的请假列表和请假申请
 */
public class SlideQjActivity extends ActivityBase implements AdapterView.OnItemClickListener {
	private Button backButton;
	private Button submitButton;
	private RadioGroup typeGroup;
	private TextView startTime, endTime;
	private EditText reason;
	private ListView listView;
	private List<QjModel> lists;
	private QjAdapter adapter;

	/**
	 * The no-argument Handler binds to the thread that builds the activity. Messages from the
	 * chooser are therefore handled there and may update the time views directly.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 选择时间后，flag区分开始和结束
				Bundle bundle = msg.getData();
				// The bundle must carry a "flag" string. Any value other than "start" fills the
				// end field.
				if (bundle.getString("flag").equals("start")) {
					startTime.setText(bundle.getString("format"));
				} else {
					endTime.setText(bundle.getString("format"));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int setContentViewResId() {
		return R.layout.slide_qj_layout;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		submitButton = findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		typeGroup = findViewById(R.id.qj_type);
		startTime = findViewById(R.id.start_time);
		startTime.setOnClickListener(this);
		endTime = findViewById(R.id.end_time);
		endTime.setOnClickListener(this);
		reason = findViewById(R.id.reason);
		listView = findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		lists = new ArrayList<QjModel>();
		adapter = new QjAdapter(this, lists);
		listView.setAdapter(adapter);
		taskGetdata();
	}

	//请求自己的请假列表
	public void taskGetdata() {
		// User id and rank name are read from the static ScmApplication.user and appended straight
		// into the query string.
		String url = "http://app.school.example/api/GetMyApply?user_id=" + ScmApplication.user.getId() + "&rank_name=" + ScmApplication.user.getRank_name();
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<List<QjModel>>() {
		});
	}

	//提交请假申请
	public void taskApply(QjModel model) {
		String url = "http://app.school.example/api/PostApply?user_id=" + ScmApplication.user.getId() + "&rank_name=" + ScmApplication.user.getRank_name();
		RequestTask task = new RequestTask(this);
		task.setId(1);
		addTask(task);
		progressDialogFlag = true;
		// The model is serialised with the shared Gson instance and passed after the type token as
		// an extra execute argument.
		task.execute(url, new TypeToken<String>() {
		}, JsonUtil.getGsonInstance().toJson(model), "");
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				// The field is reassigned as well as the adapter's data, so onItemClick indexes
				// the same list that the rows show.
				lists = (List<QjModel>) result[0];
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if (result[0].equals("success")) {
					Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
					reason.setText("");
					// Reloading with id 0 makes the new request appear in the list.
					taskGetdata();
				} else {
					Toast.makeText(this, "请重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CheckActivity.class);
		intent.putExtra("a", lists.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.start_time:
			new ChooserTimeDiolog2(this, mHandler, "start").show();
			break;
		case R.id.end_time:
			new ChooserTimeDiolog2(this, mHandler, "end").show();
			break;
		case R.id.submit:
			AppTools.dismissSoftKey(v);
			// Only the reason is required. Start and end go out as whatever text those views hold,
			// even if no time was chosen.
			if (TextUtils.isEmpty(reason.getText().toString())) {
				Toast.makeText(this, "请填写请假原因！", Toast.LENGTH_SHORT).show();
			} else {
				// For the type, any checked id other than the sick option maps to "1", and that
				// includes nothing checked (-1).
				QjModel model = new QjModel();
				// 0 病假 / 1 事假
				model.setType(typeGroup.getCheckedRadioButtonId() == R.id.type_sick ? "0" : "1");
				model.setStart_date(startTime.getText().toString());
				model.setEnd_date(endTime.getText().toString());
				model.setMemo(reason.getText().toString());
				taskApply(model);
			}
			break;
		default:
			break;
		}
	}
}
