/*
 * Shows one class's growth records in a list. initData reads the class id from the launching
 * intent's "classId" extra, binds an empty list to a RecordAdapter and sends one request for that
 * class. When the reply comes back through onPostExecute under task id 0, it replaces the
 * adapter's data and refreshes the rows. The back button only finishes the screen.
 */
package chen.pop.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import chen.pop.R;
import chen.pop.fragment.adapter.RecordAdapter;
import chen.pop.fragment.entity.GrowRecord;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级成长记录
 */
public class ClassRecordActivity extends ActivityBase {
	private Button backButton;
	private ListView listView;
	private List<GrowRecord> lists;
	private RecordAdapter adapter;
	private String classId;

	@Override
	protected int setContentViewResId() {
		return R.layout.class_record_layout;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		// Without the extra, classId stays null and the concatenation in taskGetdata puts the text
		// "null" into the query.
		classId = getIntent().getStringExtra("classId");
		lists = new ArrayList<GrowRecord>();
		adapter = new RecordAdapter(this, lists);
		listView.setAdapter(adapter);
		taskGetdata();
	}

	//请求班级成长记录
	public void taskGetdata() {
		String url = "http://app.school.example/api/GetGrowRecord?class_id=" + classId;
		RequestTask task = new RequestTask(this);
		// Id 0 is the value onPostExecute switches on to pick out this request's result.
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<List<GrowRecord>>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				// The cast is unchecked. It relies on the TypeToken passed to execute having
				// shaped the result as a list of GrowRecord.
				lists = (List<GrowRecord>) result[0];
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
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
