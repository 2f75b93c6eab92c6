/*
 * Launch screen that shows the guide on first run, sends the user to the login page, or logs in
 * again with the saved credentials and then opens MainActivity. initData picks the path,
 * loginStart and sendInfoReset send the login request through a RequestTask, and onPostExecute
 * stores the returned user before jump. Any push type pending in BaiduUtils.Message_type is
 * discarded rather than routed.
 */
package chen.pop.framework.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.entity.Login;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppConfig;
import chen.pop.framework.utils.AppTools;
import chen.pop.framework.utils.JsonUtil;
import chen.pop.login.GuideActivity;
import chen.pop.login.LoginActivity;
import chen.pop.login.MainActivity;
import chen.pop.login.data.TransUserModel;
import chen.pop.login.data.Users;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import push.BaiduUtils;

public class WelcomeActivity extends ActivityBase {
	private static String TAG = "Tagg";
	// 用户对象
	private TransUserModel model;
	private Intent intent;
	/**
	 * Both onCreate and initData check the brought-to-front flag before doing anything else.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 应用已在运行并被带到前台时直接结束
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
	}
	@Override
	protected int setContentViewResId() {
		return R.layout.activity_main;
	}
 
	@Override
	protected void findWigetAndListener() {
 
	}

	@Override
	protected void initData() {
		// 应用已在运行并被带到前台时直接结束
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}  
		if (!AppConfig.getFirstLogin().equals("1")) {//首次启动
			AppConfig.setFirstLogin("1");
			Intent intent = new Intent(WelcomeActivity.this,
					GuideActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			// 获取用户账号及密码
			if (AppConfig.getUserPsw().equals("")||AppConfig.getUserName().equals("")||AppConfig.getData("flag").equals("1")) {
				Intent intent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				loginStart();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 检查并登录
	 */
	public void loginStart() {
		model = new TransUserModel();
		model.setNum(AppConfig.getUserName());// 取得账号
		model.setPassword(AppConfig.getUserPsw());
		// 验证网络状态
		if (!AppTools.netWorkJuder()) {
			Toast.makeText(this, R.string.net_work_juder, Toast.LENGTH_LONG)
					.show();
			finish();
		} else {
			Login l = new Login();
			l.setUsername(AppConfig.getUserName());
			l.setPassword(AppConfig.getUserPsw());
			// The Login body carries the saved user name and password plus the app type
			// "teacherApp", serialized by Gson.
			l.setAppType("teacherApp");
			sendInfoReset(JsonUtil.getGsonInstance().toJson(l));
		}
	}

	public void sendInfoReset(String json) {
		String url = "https://app.school.example/api/Login";
		RequestTask task = new RequestTask(this);
		addTask(task);
		progressDialogFlag = false;
		task.execute(url, new TypeToken<List<Users>>() {
		}, json, "");
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		// A reply that prints as "[]" means no user came back; checkTaskResult is evaluated first,
		// so result[0] is read only once it passes.
		if (!checkTaskResult(result) || result[0].toString().equals("[]")) {
			// 登录失败,回到登录页
			Toast.makeText(this, "账号或密码不正确,请重试", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(WelcomeActivity.this,
					LoginActivity.class);
			startActivity(intent);
			WelcomeActivity.this.finish();
		} else {
			if (result != null) {

				if (result[0] != null) {

					@SuppressWarnings("unchecked")
					List<Users> users = (List<Users>) result[0];
					setIniteDataLogin(users);
				}
			}

		}
	}

	private void setIniteDataLogin(List<Users> users) {
		// 登录成功,保存用户信息
		ScmApplication.user = users.get(0);
		jump();
	}

	/**
	 * Unlike Welcome1Activity, this always opens MainActivity and drops any pending push type
	 * instead of routing by it.
	 */
	private void jump(){
		intent = new Intent(this,
				MainActivity.class);
		startActivity(intent);
		//清空推送信息
		BaiduUtils.Message_type=null;
		finish();
	}
}
