/*
 * Lists column titles fetched from the server and opens a detail screen for the tapped one.
 * initData binds a stock single-line ArrayAdapter to the titles list and sends one request. When
 * the reply arrives, onPostExecute keeps the full records in lists and copies each record's title
 * into titles in the same order, so a row position indexes both lists. onItemClick uses that
 * position to pass the record's id and title on to KnowActivity.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import chen.pop.R;
import chen.pop.fragment.entity.catalog3s;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园新闻：育儿知识的栏目列表，点击栏目进入KnowActivity
 */
public class MainSchooleActivity extends ActivityBase implements AdapterView.OnItemClickListener {
	private Button backButton;
	private ListView listView;
	/**
	 * Full records from the last reply. They are kept in the same order as titles so a tapped
	 * position finds the matching id.
	 */
	private List<catalog3s> lists;
	private List<String> titles;
	private ArrayAdapter<String> adapter;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_schoole_layout;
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
		lists = new ArrayList<catalog3s>();
		titles = new ArrayList<String>();
		// The adapter holds this very titles instance. Changing it in place and then notifying is
		// enough; assigning a new list to titles would leave the adapter showing the old one.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		listView.setAdapter(adapter);
		taskGetdata();
	}

	//请求栏目列表
	public void taskGetdata() {
		String url = "http://app.school.example/api/ParentingKnowledge?catalog=1";
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<List<catalog3s>>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				lists = (List<catalog3s>) result[0];
				// Clearing before refilling keeps titles index-aligned with lists. For example, 3
				// records give titles at positions 0 to 2, matching lists.get(0) to lists.get(2).
				titles.clear();
				for (int i = 0; i < lists.size(); i++) {
					titles.add(lists.get(i).getTitle());
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	//点击栏目，带上id和标题
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, KnowActivity.class);
		intent.putExtra("id", lists.get(position).getId());
		intent.putExtra("title", lists.get(position).getTitle());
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
