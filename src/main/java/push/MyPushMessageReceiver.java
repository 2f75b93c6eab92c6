/*
 * Handles the push service's callbacks for binding, tags, messages and notification clicks. A
 * successful bind with a logged-in user saves the user's id and rank to the default preferences,
 * asks for the current tag list, and posts the user and push ids as JSON through a RequestTask
 * that reports back to onPostExecute under id 12. That bind path and onUnbind both call listTags,
 * whose answer arrives in onListTags; there every listed tag is deleted, then one tag built from
 * the user's school id is set. A notification click copies its fields into static BaiduUtils
 * fields and opens an activity chosen by message_type, or Welcome1Activity when
 * ScmApplication.user is null.
 */
package push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import chen.pop.ScmApplication;
import chen.pop.fragment.KnowActivity;
import chen.pop.fragment.MainNewFoodActivity;
import chen.pop.fragment.MainInfo1Activity;
import chen.pop.fragment.MainSchooleActivity;
import chen.pop.fragment.MainTeachingArrangementActivity;
import chen.pop.fragment.SlideQjActivity;
import chen.pop.fragment.SlideQjTeacherActivity;
import chen.pop.framework.Task;
import chen.pop.framework.launcher.Welcome1Activity;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.JsonUtil;
import chen.pop.login.Main1Activity;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver implements Task.TaskListener{
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	/**
	 * Set to false by sendInfoReset just before each upload task executes.
	 */
	protected boolean progressDialogFlag;
	/**
	 * Static, so shared by every receiver instance and the rest of the app; set to true only when
	 * a "health" click opens Main1Activity for a logged-in user, and nothing in this class sets it
	 * back.
	 */
	public static boolean flag = false;
	
	/**
	 * 绑定请求的结果回调；已登录时把绑定信息上传到应用server。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param
	 *            appid 应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		// The preferences, the tag reset and the upload happen only for a logged-in user and a
		// successful bind, but the bind flag below is set whether or not a user is logged in.
		if (ScmApplication.user!=null && errorCode == 0) {
			// The user's id goes under "id" and the rank name under "rank"; commit writes them
			// synchronously before the tag and upload work below starts.
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("id", ScmApplication.user.getId());
			editor.putString("rank", ScmApplication.user.getRank_name());
			editor.commit();
			
			// The answer comes asynchronously in onListTags, which clears the existing tags and
			// sets the school tag, so a bind re-tags the device for the current user's school.
			PushManager.listTags(context);
			String user_id = ScmApplication.user.getId();
			String rank_name = ScmApplication.user.getRank_name();
			// The payload pairs the app's user id and rank with the push service's userId and
			// channelId, with the device type fixed to "android", and Gson turns it into the
			// request body.
			Single single = new Single();
			single.setUser_id(user_id);
			single.setRank_name(rank_name);
			single.setBaidu_user_id(userId);
			single.setBaidu_channel_id(channelId);
			single.setDevice_type("android");
			sendInfoReset(JsonUtil.getGsonInstance().toJson(single));
		}
		
		
		// 绑定成功，设置已绑定flag
		if (errorCode == 0) {
			BaiduUtils.setBind(context, true);
		}
	}

	/**
	 * The task gets id 12 so onPostExecute can tell its result apart, is kept in m_tasks through
	 * addTask, and executes with the URL, a String type token, the JSON body and an empty fourth
	 * argument.
	 */
	public void sendInfoReset(String json){
		String url = "http://push-server.example/api/PostBaiduPushInfo";
		RequestTask task = new RequestTask(this);
		task.setId(12);
		addTask(task);
		progressDialogFlag = false;
		// An anonymous TypeToken subclass is how Gson captures a generic type at runtime; it is
		// handed to the task as the expected response type.
		TypeToken<String> typeToken = new TypeToken<String>() {	};
		task.execute(url,typeToken, json,"");
	}
	
	
	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 读取自定义内容中的mykey
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);
		

		
		//获取通知栏信息去处消息
		String message_id = null;
		String message_type = null;
		// message_id is read before message_type and getString throws on a missing key, so a
		// partial payload can leave one set and the other null: {"message_id":"7"} gives
		// message_id "7" and message_type null, and the method stores the fields then returns
		// without opening anything.
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				message_id = customJson.getString("message_id");
				message_type = customJson.getString("message_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// These are written even when there is no content or parsing fails; then Message_id and
		// Message_type are null, while id is still 1.
		BaiduUtils.Message_id = message_id;
		BaiduUtils.id=1;
		BaiduUtils.title =title;
		BaiduUtils.content =description;
		BaiduUtils.Message_type=message_type;
		// Returning here keeps the equals calls below off a null type; the BaiduUtils fields are
		// already updated by this point.
		if (message_type == null) {
			return;
		}
		
		//根据消息的分类跳转到对应的Activity
		if(message_type.equals("meals")){
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, MainNewFoodActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}else if(message_type.equals("teaching")){
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, MainTeachingArrangementActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}else if(message_type.equals("health")){
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, Main1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
				flag = true;
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}else if(message_type.equals("news")){
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, MainSchooleActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}
		else if(message_type.equals("absent")){
			// "absent" opens SlideQjTeacherActivity here, while "absent_teacher" below opens
			// SlideQjActivity.
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, SlideQjTeacherActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}
		else if(message_type.equals("message")){
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, MainInfo1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}
		else if(message_type.equals("absent_teacher")){
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, SlideQjActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}
		else if(message_type.equals("parentingKnowledge")){
			if(ScmApplication.user!=null){
				Intent intent = new Intent(context, KnowActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}else {
				Intent intent = new Intent(context, Welcome1Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}

	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数：删除已有的tag，再设置当前学校的tag。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// errorCode is not checked, so the delete is sent with whatever list arrived; the delete
		// and the set below are separate requests whose results come back later in onDelTags and
		// onSetTags.
		PushManager.delTags(context, tags);
		// 未登录时没有学校，不设置tag
		if (ScmApplication.user == null) {
			return;
		}
		// For a school id of 15 the tag is "teacher_schoolId_15", wrapped into a list by
		// BaiduUtils.getTagsList before setTags.
		StringBuffer tagBuilder = new StringBuffer("teacher_schoolId_");
		tagBuilder.append(ScmApplication.user.getSchool_id());
		String tag = new String(tagBuilder);
		PushManager.setTags(context, BaiduUtils.getTagsList(tag));
	}

	/**
	 * 解绑定的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// listTags runs whatever the errorCode; if ScmApplication.user is still set when
		// onListTags answers, the school tag is set again, and only a null user leaves the tags
		// deleted.
		PushManager.listTags(context);
		// 解绑定成功，设置未绑定flag，
		if (errorCode == 0) {
			BaiduUtils.setBind(context, false);
		}
	}

	/**
	 * This callback and onProgressUpdate are empty, as the upload shows no setup or progress.
	 */
	@Override
	public void onPreExecute(Task<?, ?> task) {
		
	}

	@Override
	public void onProgressUpdate(Task<?, ?> task,
			String... values) {
		
	}

	@Override
	public void onPostExecute(Task<?, ?> task,
			Object[] result) {
		// Only id 12, the upload from sendInfoReset, is matched; result[0] is null-checked before
		// being compared with "failed" and "success", and any other id falls to default.
		switch (task.getId()) {
		case 12:
			if (result[0]!= null&&!result[0].equals("failed")) {
				if (result[0].equals("success")) {
					
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Creates the list on first use; each upload adds one task and nothing in this class removes
	 * them, so the list grows for the life of this receiver instance.
	 */
	public void addTask(Task<?, ?> task) {
		if (m_tasks == null) {
			m_tasks = new ArrayList<Task<?, ?>>();
		}
		m_tasks.add(task);
	}
	ArrayList<Task<?, ?>> m_tasks;
	List<String> tags;
}
