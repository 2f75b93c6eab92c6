/*
 * Login screen that pre-fills the saved username and password, posts the entered credentials as
 * JSON to the login endpoint and opens MainActivity on success. loginStart checks the network and
 * validate checks for empty fields before sendInfoReset starts a RequestTask. The result comes
 * back through onPostExecute, which runs checkTaskResult and then setIniteDataLogin to store the
 * user and credentials. The model field carries the trimmed inputs between those steps. Back
 * presses ask for confirmation, and onActivityResult handles the text-to-speech data check.
 */
package chen.pop.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import chen.pop.login.data.TransUserModel;
import chen.pop.login.data.Users;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 文件作用：登录界面
 */
public class LoginActivity extends ActivityBase {


    private EditText usernameEditText, pwdEditText;
    private Button loginButton;
    private TransUserModel model;

    @Override
    protected int setContentViewResId() {
        return R.layout.login_activity;
    }


    @Override
    protected void findWigetAndListener() {

        usernameEditText = findViewById(R.id.user_name);
        pwdEditText = findViewById(R.id.user_pwd);
        loginButton = findViewById(R.id.login_button2);

        loginButton.setOnClickListener(this);
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the username empties the password field, so a restored password does not
                // stay next to a changed name.
                pwdEditText.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        model = new TransUserModel();
        model.setNum(AppConfig.getUserName());
        // Both values are empty strings when nothing was saved, because AppConfig defaults missing
        // keys to "".
        model.setPassword(AppConfig.getUserPsw());

        // The name is set before the password. Once the watcher is attached, setting the name
        // clears the password field, so the reverse order would wipe the restored password.
        usernameEditText.setText(model.getNum());
        pwdEditText.setText(model.getPassword());
        usernameEditText.setSelection(usernameEditText.getText().toString().length());
        pwdEditText.setSelection(pwdEditText.getText().toString().length());
    }


    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            loginStart();
        }
    }

    @Override
    public boolean checkTaskResult(Object[] result) {
        progressDialogFlag = false;
        // Runs for every result, so the progress dialog closes on success and failure alike.
        m_progressDialog.dismiss();
        // A null, an Exception or an empty list counts as a failure; for example, a reply parsed
        // as an empty list prints as "[]" and shows the wrong-credentials toast.
        if (result == null || result[0] == null || result[0] instanceof Exception || result[0].toString().equals("[]")) {
            Toast.makeText(this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 登陆操作（验证是否可以登陆）
     */
    public void loginStart() {
        model.setNum(usernameEditText.getText().toString().trim());
        model.setPassword(pwdEditText.getText().toString().trim());
        // The network check comes first, so with no connection no field errors are shown.
        if (!AppTools.netWorkJuder()) {
            Toast.makeText(this, R.string.net_work_juder, Toast.LENGTH_LONG).show();
        } else {
            if (!validate(model)) {
                return;
            } else {

                // Fills the request from the trimmed field text, matching what was just put into
                // model; the appType sent is always teacherApp.
                Login l = new Login();
                l.setUsername(usernameEditText.getText().toString().trim());
                l.setPassword(pwdEditText.getText().toString().trim());
                l.setAppType("teacherApp");
                sendInfoReset(JsonUtil.getGsonInstance().toJson(l));
            }
        }
    }

    public void sendInfoReset(String json) {
        String url = "https://app.school-portal.example/api/Login";

        RequestTask task = new RequestTask(this);
        addTask(task);
        // Raised before execute; checkTaskResult lowers it when the result arrives.
        progressDialogFlag = true;
        task.execute(url, // url接口地址
                new TypeToken<List<Users>>() {
                }, // 目标对象Bean类型（返回值要封装的数据类型）
                json, // post方式提交的数据
                ""); // 缓存数据的key值

    }

    @Override
    public void onPostExecute(Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        // checkTaskResult must run first because it closes the dialog and shows the failure toast;
        // the cast relies on the List<Users> TypeToken given in sendInfoReset.
        if (checkTaskResult(result) && result != null && result[0] != null) {
            Toast.makeText(this, "登陆成功！", Toast.LENGTH_SHORT).show();
            setIniteDataLogin((List<Users>) result[0]);
        }
    }

    /**
     * 判断用户名和密码是否为空
     *
     * @param model
     * @return
     */
    public boolean validate(TransUserModel model) {
        boolean valid = false;
        // Checks stop at the first empty field: with both fields empty, only the username is
        // marked.
        if (TextUtils.isEmpty(model.getNum())) {
            usernameEditText.setError("请填写！");
            Toast.makeText(getApplicationContext(), "请输入用户名！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(model.getPassword())) {
            pwdEditText.setError("请填写！");
            Toast.makeText(getApplicationContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 存储数据
     *
     * @param users
     */
    private void setIniteDataLogin(List<Users> users) {
        // The "[]" check in checkTaskResult turns an empty list away, so a first element exists
        // here. The stored name and password are the trimmed model values that initData restores
        // next time.
        ScmApplication.user = users.get(0);
        AppConfig.setUserLoginData(model.getNum());
        AppConfig.setUserLoginPsw(model.getPassword());
        jump();
    }


    private void jump() {
        // Always opens MainActivity, then finish drops the login screen from the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's down event shows an exit confirmation and returns false without calling
        // super; only the 确定 button finishes the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定退出吗？").setTitle("提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LoginActivity.this.finish();
                        }
                    }).setNegativeButton("取消", null);
            AlertDialog alert = builder.create();
            alert.show();
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 272：语音数据检查的请求码
        if (requestCode == 272) {
            // A passing check needs nothing. The bad-data and missing-data codes offer the TTS
            // data installer, and any other code is only logged.
            switch (resultCode) {
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    Log.v("TEST", "Need language stuff:" + resultCode);
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("检测到未安装语音包，是否安装？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent dataIntent = new Intent();
                                    dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                                    startActivity(dataIntent);
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                default:
                    Log.v("TEST", "Got a failure. TTS apparently not available");
            }
        }

    }
}
