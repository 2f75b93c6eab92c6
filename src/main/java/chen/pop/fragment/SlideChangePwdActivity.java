/*
 * Lets the logged-in user change their password. The screen has old, new and confirm fields and
 * two eye icons that switch all three fields between masked and plain input. On commit, validator
 * checks the fields. If they pass, a Password object with user id, rank name, old and new password
 * is turned into JSON and handed to a RequestTask tagged 15. When onPostExecute gets "success" for
 * that id, it saves the new password through AppConfig and closes the screen.
 */
package chen.pop.fragment;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.entity.Password;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppConfig;
import chen.pop.framework.utils.AppTools;
import chen.pop.framework.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

public class SlideChangePwdActivity extends ActivityBase {

	private Button backButton;
	private EditText oldPwdEditText;
	private EditText newPwdEditText;
	private EditText confirmPwdEditText;
	private RelativeLayout commit;
	private ImageView show_password;
	private ImageView hide_password;

	@Override
	protected int setContentViewResId() {
		return R.layout.more_change_pwd_activity;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		show_password = findViewById(R.id.show_password);
		show_password.setOnClickListener(this);
		hide_password = findViewById(R.id.hide_password);
		hide_password.setOnClickListener(this);
		oldPwdEditText = findViewById(R.id.chang_pwd_old);
		newPwdEditText = findViewById(R.id.chang_pwd_new);
		confirmPwdEditText = findViewById(R.id.chang_pwd_confirm);
		// The submit control is a RelativeLayout used as a button, not a Button.
		commit = getViewById(R.id.commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			AppTools.dismissSoftKey(v);
			finish();
			break;
		case R.id.commit:
			if (validator()) {
				Password p = new Password();
				p.setUser_id(ScmApplication.user.getId());
				p.setRank_name(ScmApplication.user.getRank_name());
				// re_password carries the old password and password the new one; the confirm field
				// is only checked locally and never sent.
				p.setRe_password(oldPwdEditText.getText().toString());
				p.setPassword(newPwdEditText.getText().toString());
				// 提交修改密码请求
				sendInfoReset(JsonUtil.getGsonInstance().toJson(p));
			}
			break;
		// Tapping the show_password icon masks all three fields and brings up hide_password; the
		// next case does the reverse.
		case R.id.show_password:
			show_password.setVisibility(View.GONE);
			hide_password.setVisibility(View.VISIBLE);
			oldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case R.id.hide_password:
			hide_password.setVisibility(View.GONE);
			show_password.setVisibility(View.VISIBLE);
			// TYPE_CLASS_TEXT alone drops the password variation, so the typed characters become
			// visible.
			oldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			newPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			confirmPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
	}

	/**
	 * 验证修改密码
	 */
	private boolean validator() {
		// Checks run in this order and stop at the first failure with a single toast: old empty,
		// new empty, new shorter than 6 or longer than 20, confirm empty, confirm different. For
		// example, a 5-character new password fails the length check even when the confirm field
		// matches it. The old password has no length limit.
		if (TextUtils.isEmpty(oldPwdEditText.getText().toString())) {
			Toast.makeText(SlideChangePwdActivity.this, "请输入原始密码！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(newPwdEditText.getText().toString())) {
			Toast.makeText(SlideChangePwdActivity.this, "请输入新密码！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (newPwdEditText.getText().toString().length() < 6) {
			Toast.makeText(SlideChangePwdActivity.this, "密码长度不能少于6！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (newPwdEditText.getText().toString().length() > 20) {
			Toast.makeText(SlideChangePwdActivity.this, "密码长度不能超过20！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(confirmPwdEditText.getText().toString())) {
			Toast.makeText(SlideChangePwdActivity.this, "请再次输入新密码！",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!newPwdEditText.getText().toString()
				.equals(confirmPwdEditText.getText().toString())) {
			Toast.makeText(SlideChangePwdActivity.this, "新密码不一致！",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	public void sendInfoReset(String json) {
		String linkUrl = "https://app.shop-service.example/api/ChangePassword";
		RequestTask mRequestTask = new RequestTask(SlideChangePwdActivity.this);
		// onPostExecute matches this id to find the change-password reply.
		mRequestTask.setId(15);
		addTask(mRequestTask);
		progressDialogFlag = true;
		// The JSON body and an empty string follow the type token as extra execute arguments.
		mRequestTask.execute(linkUrl, new TypeToken<String>() {
		}, json, "");
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		// Unlike the about screen, no checkTaskResult call guards this; result[0] is cast straight
		// to String, and a null reply shows nothing.
		switch (task.getId()) {
		case 15:
			// 修改登录密码的接口
			String resultString = (String) result[0];
			if (resultString != null) {
				if (resultString.equals("success")) {
					// The saved password is read from the field when the reply arrives, not taken
					// from the JSON that was sent.
					AppConfig.setUserLoginPsw(newPwdEditText.getText()
							.toString());
					Toast.makeText(SlideChangePwdActivity.this, "修改成功！",
							Toast.LENGTH_SHORT).show();
					// Only success closes the screen; on failure the entries stay so the user can
					// try again.
					finish();
				} else {
					Toast.makeText(SlideChangePwdActivity.this, "修改失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
