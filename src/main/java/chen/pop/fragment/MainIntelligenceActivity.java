/*
 * Manages a vocabulary list for one class of the current user, where each entry has an English
 * word and a Chinese explanation. The first of the user's classes is selected by default. A
 * selection dialog changes the class through mHandler, which reloads that class's words. mHandler
 * also receives delete requests from the list adapter. Requests are told apart by task id in
 * onPostExecute: 32 loads words, 33 deletes one and 4 adds one. A successful add or delete reloads
 * the list. The back button and the back key both open MainActivity, cancel pending tasks and
 * finish.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MainIntelligenceListAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.IntelligenceModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;
import chen.pop.login.MainActivity;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainIntelligenceActivity extends ActivityBase {
	private Button selectButton;
	private Button backButton;
	private Button submitButton;
	private EditText word;
	private EditText wordExplain;
	private ListView listView;
	private List<IntelligenceModel> list;
	private MainIntelligenceListAdapter adapter;
	/**
	 * This class id is used by load and add requests. It is set from the default class in initData
	 * and changed by the SELECT message.
	 */
	private String classId;

	/**
	 * A Handler made without a Looper binds to the thread that creates the activity. This lets the
	 * dialog and adapter post messages that change views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj carries the ClassInfoModel the user picked. Its name goes on the button and
			// its id becomes classId before the reload.
			case SelectMixModeDialog.SELECT:// 班级选择更改后
				ClassInfoModel ci = (ClassInfoModel) msg.obj;
				selectButton.setText(ci.getClass_name());
				classId = ci.getClass_id();
				taskGetInfo();// 获取该班级下的词汇
				break;
			// A message with what 18 carries the id of the word to delete in obj. Nothing is sent
			// if obj is null.
			case 18:// 删除词汇
				if (msg.obj != null) {
					taskDeleteInfo((String) msg.obj);
				}
			default:
				break;
			}
		};
	};

	@Override
	protected int setContentViewResId() {
		return R.layout.main_intelligence_layout;
	}

	@Override
	protected void initData() {
		// With no classes, classId stays null, and string concatenation in taskGetInfo puts the
		// text "null" in the query. selectButton must already be set by findWigetAndListener.
		if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0) {// 设置默认班级
			classId = ScmApplication.user.getClass_ids().get(0).getClass_id();
			selectButton.setText(ScmApplication.user.getClass_ids().get(0).getClass_name());
		}
		listView = findViewById(R.id.listview);
		list = new ArrayList<IntelligenceModel>();
		// The adapter gets mHandler so its rows can post message 18 for deletion.
		adapter = new MainIntelligenceListAdapter(this, list, mHandler);
		listView.setAdapter(adapter);
		taskGetInfo();
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		selectButton = findViewById(R.id.select);
		selectButton.setOnClickListener(this);
		submitButton = findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		word = findViewById(R.id.add_word);
		wordExplain = findViewById(R.id.add_word_explain);
	}

	// 删除班级词汇
	private void taskDeleteInfo(String id) {
		String url = "http://portal.example/api/EnglishCorner?id=" + id;
		RequestTask task = new RequestTask(this);
		task.setId(33);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<String>() {
		});
	}

	// 班级词汇添加
	private void taskputInfo(HashMap<String, String> param) {
		String url = "http://portal.example/api/EnglishCorner";
		RequestTask task = new RequestTask(this);
		task.setId(4);
		addTask(task);
		progressDialogFlag = true;
		// The param map is sent with the request. onClick fills it with english, chinese and
		// class_id.
		task.execute(url, new TypeToken<String>() {
		}, param);
	}

	// 获取该班级下所有词汇
	private void taskGetInfo() {
		String url = "http://portal.example/api/EnglishCorner?class_id=" + classId;
		RequestTask task = new RequestTask(this);
		task.setId(32);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<List<IntelligenceModel>>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {// 请求完成调用方法
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 32:// 该班级的所有词汇
				// Clears both input fields on every reload, then swaps the parsed list into the
				// adapter.
				word.setText("");
				wordExplain.setText("");
				list.clear();
				list = (List<IntelligenceModel>) result[0];
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				break;
			case 33:// 删除词汇返回结果
				// The server reply is compared with the literal "success". Any other string shows
				// the retry toast.
				if (result[0].equals("success")) {
					taskGetInfo();
					Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "请重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:// 添加班级词汇返回结果
				// On success the list is reloaded and the inputs are cleared. On failure the typed
				// text stays so it can be resubmitted.
				if (result[0].equals("success")) {
					taskGetInfo();// 刷新
					word.setText("");
					wordExplain.setText("");
					Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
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
	public void onClick(View v) {// 点击事件
		switch (v.getId()) {
		case R.id.back:
			// Hides the soft keyboard before leaving. Pending tasks are cancelled so their replies
			// do not reach a finished activity.
			AppTools.dismissSoftKey(v);
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			cancelAllTasks();
			finish();

			break;
		case R.id.select:
			// The class picker opens only when the user has at least one class. Otherwise the tap
			// does nothing.
			if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0) {
				SelectMixModeDialog dialog = new SelectMixModeDialog(this, ScmApplication.user.getClass_ids(), mHandler,
						"请选择");
				dialog.show();
			}
			break;
		case R.id.submit:// 添加词汇
			// The word is checked first, then the explanation. Only the first empty field is
			// reported, and nothing is sent until both have text.
			if (TextUtils.isEmpty(word.getText().toString())) {
				Toast.makeText(this, "单词不能为空！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(wordExplain.getText().toString())) {
				Toast.makeText(this, "注释不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("english", word.getText().toString());
				param.put("chinese", wordExplain.getText().toString());
				param.put("class_id", classId);
				taskputInfo(param);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// Lets the adapter release its own resources. The null check covers a destroy that
			// happens before initData created the adapter.
			adapter.setDestroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean isConsum = true;

		// Only the back key's key-down is handled here. It opens MainActivity, cancels tasks,
		// finishes and returns false. Every other event, including the back key-up, goes to the
		// default dispatch.
		if (e.getAction() == KeyEvent.ACTION_DOWN
				&& e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			cancelAllTasks();
			finish();
			isConsum = false;
		} else {
			isConsum = super.dispatchKeyEvent(e);
		}

		return isConsum;
	}
}
