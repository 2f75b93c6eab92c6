/*
 * Shows the app's version name and sends user-written feedback to a server. The layout comes from
 * setContentViewResId, findWigetAndListener wires the back and commit buttons to onClick, and
 * initData puts getVersion's result into the label. A commit with non-empty text calls sendInfo,
 * which builds a query URL from the logged-in user and the memo and runs a RequestTask tagged 23.
 * onPostExecute picks that reply out by its id and clears the text box when the server answers
 * "success".
 */
package chen.pop.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SlideAboutActivity extends ActivityBase {

	private TextView about_text;
	private Button backButton;
	private Button feedButton;
	private EditText editText;

	@Override
	protected int setContentViewResId() {
		return R.layout.about;
	}

	@Override
	protected void findWigetAndListener() {
		about_text = findViewById(R.id.about_text);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		feedButton = findViewById(R.id.commit);
		feedButton.setOnClickListener(this);
		editText = findViewById(R.id.content);
	}

	@Override
	protected void initData() {
		String showStr = "当前版本号：" + getVersion();
		about_text.setText(showStr);
	}

	/**
	 * Builds the query string by hand. The user id is appended as it is, while rank name and memo
	 * pass through URLEncoder with UTF-8 so spaces and Chinese text stay valid, e.g. a memo "a b"
	 * becomes "a+b". Needs ScmApplication.user to be set.
	 */
	public void sendInfo(String memo) {
		try {
			String linkUrl = "http://app.shop-service.example/api/Feedback"
					+ "?user_id="
					+ ScmApplication.user.getId()
					+ "&rank_name="
					+ URLEncoder.encode(ScmApplication.user.getRank_name(), "utf-8")
					+ "&memo="
					+ URLEncoder.encode(memo, "utf-8");
			RequestTask mRequestTask = new RequestTask(SlideAboutActivity.this);
			// onPostExecute switches on this id to find the feedback reply, so both places must
			// change together.
			mRequestTask.setId(23);
			addTask(mRequestTask);
			progressDialogFlag = true;
			mRequestTask.execute(linkUrl,
					new TypeToken<String>() {
					});
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, no request is made and the user gets no message.
			e.printStackTrace();
		}
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		// Replies are only read when checkTaskResult accepts them.
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 23:
				// Any reply other than "success" leaves the text in place so the user can resend
				// it.
				if (result[0].equals("success")) {
					editText.setText("");
					Toast.makeText(SlideAboutActivity.this, "提交成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SlideAboutActivity.this, "请重新提交！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Falls back to "" when the package lookup throws, so the label then shows only its prefix.
	 */
	public String getVersion() {
		String appVersion = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			AppTools.dismissSoftKey(v);
			finish();
			break;
		case R.id.commit:
			// TextUtils.isEmpty only rejects zero-length text; whitespace-only feedback is still
			// sent.
			if (!TextUtils.isEmpty(editText.getText().toString())) {
				sendInfo(editText.getText().toString());
			} else {
				Toast.makeText(SlideAboutActivity.this, "请填写内容！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
