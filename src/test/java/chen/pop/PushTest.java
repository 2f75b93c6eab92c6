/*
 * Drives the push receiver with broadcasts shaped like the push library's notification-click
 * intent, and checks binding and tags after login. TYPES and SCREENS are parallel: a click of
 * TYPES[i] must start SCREENS[i]. Clicks are tried while logged in, while logged out with a stored
 * password through Welcome1Activity, and while logged out without one through Welcome1Activity and
 * then Login1Activity. BaiduUtils keeps the pending type and id in static fields, which clearPush
 * resets after each test.
 */
package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chen.pop.fragment.KnowActivity;
import chen.pop.fragment.MainInfo1Activity;
import chen.pop.fragment.MainNewFoodActivity;
import chen.pop.fragment.MainSchooleActivity;
import chen.pop.fragment.MainTeachingArrangementActivity;
import chen.pop.fragment.SlideQjActivity;
import chen.pop.fragment.SlideQjTeacherActivity;
import chen.pop.fragment.adapter.MineInfoDialog;
import chen.pop.fragment.entity.MineInfoMessageModel;
import chen.pop.framework.launcher.Welcome1Activity;
import chen.pop.framework.utils.AppConfig;
import chen.pop.login.Login1Activity;
import chen.pop.login.Main1Activity;
import chen.pop.login.MainActivity;
import push.BaiduUtils;

/** Push: binding, tags, and where a notification click leads. */
public class PushTest extends AppTest {
	/**
	 * Parallel with SCREENS, so both arrays must keep the same order and length.
	 */
	private static final String[] TYPES = { "meals", "teaching", "health", "news", "absent", "message",
			"absent_teacher", "parentingKnowledge" };
	private static final Class<?>[] SCREENS = { MainNewFoodActivity.class, MainTeachingArrangementActivity.class,
			Main1Activity.class, MainSchooleActivity.class, SlideQjTeacherActivity.class, MainInfo1Activity.class,
			SlideQjActivity.class, KnowActivity.class };

	/** The push service's broadcast for a click on a notification of this type. */
	static Intent click(String type, String messageId) {
		// The custom content is a JSON string holding message_id and message_type, which decide
		// where the click leads. The title and description are fixed.
		JsonObject custom = new JsonObject();
		custom.addProperty("message_id", messageId);
		custom.addProperty("message_type", type);
		return new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "家长会通知")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_DESCRIPTION, "本周五下午三点开家长会")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, custom.toString());
	}

	private void notify(String type, String messageId) {
		// setPackage limits delivery to this app's receivers.
		app.sendBroadcast(click(type, messageId).setPackage(app.getPackageName()));
	}

	/**
	 * The static push fields outlive a test. Without this reset, a type left over from one test
	 * could route a click in the next.
	 */
	@After
	public void clearPush() {
		BaiduUtils.Message_type = null;
		BaiduUtils.id = 0;
	}

	@Test
	public void loginBindsAndResetsTags() {
		PushManager.setTags(app, Collections.singletonList("teacher_schoolId_3"));// 上次登录留下的tag
		login();
		// The binding reaches the server some time after login, so the test polls the store for
		// user 1001.
		waitFor(() -> server.store().pushBindings.containsKey("1001"));
		JsonObject bound = server.store().pushBindings.get("1001");
		SharedPreferences push = app.getSharedPreferences("baidu_pushservice", Context.MODE_PRIVATE);
		assertEquals("teacher", bound.get("rank_name").getAsString());
		// The user and channel ids sent to the server must match those the push service stored in
		// its baidu_pushservice preferences.
		assertEquals(push.getString("user_id", null), bound.get("baidu_user_id").getAsString());
		assertEquals(push.getString("channel_id", null), bound.get("baidu_channel_id").getAsString());
		assertEquals("android", bound.get("device_type").getAsString());
		// The earlier tag is replaced, not added to: the set must end up holding only the new
		// school tag.
		waitFor(() -> push.getStringSet("tags", null).equals(Collections.singleton("teacher_schoolId_7")));
		assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(app).getString("id", ""));
	}

	@Test
	public void clickOpensItsScreenWhenLoggedIn() {
		login();
		for (int i = 0; i < TYPES.length; i++) {
			// Only the parentingKnowledge click carries 7001, the id whose catalog is then listed.
			// Every other type carries 6001.
			notify(TYPES[i], TYPES[i].equals("parentingKnowledge") ? "7001" : "6001");
			if (TYPES[i].equals("message")) {
				MainInfo1Activity info = next(MainInfo1Activity.class);
				// the pushed message is shown and marked read
				assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MineInfoDialog
						&& text(d.findViewById(R.id.title)).equals("家长会通知")));
				// State "1" on the first message is what the app stores once the pushed message
				// has been shown.
				ListView lv = info.findViewById(R.id.listview);
				waitFor(() -> lv.getAdapter().getCount() == 3
						&& ((MineInfoMessageModel) lv.getAdapter().getItem(0)).getState().equals("1"));
			} else if (TYPES[i].equals("parentingKnowledge")) {
				KnowActivity know = next(KnowActivity.class);
				// the pushed catalog's articles
				waitFor(() -> ((ListView) know.findViewById(R.id.listView)).getAdapter().getCount() > 2);
			} else {
				// For the remaining types it is enough that the started intent names the right
				// class.
				assertEquals(SCREENS[i].getName(), nextIntent().getComponent().getClassName());
			}
		}
	}

	@Test
	public void loggedOutWithStoredPasswordGoesThroughWelcome1() {
		// Seeding the first-login flag, the user name and the password lets the logged-out path
		// log in by itself.
		AppConfig.setFirstLogin("1");
		AppConfig.setUserLoginData(USER);
		AppConfig.setUserLoginPsw(PWD);
		for (int i = 0; i < TYPES.length; i++) {
			// The user is cleared before every click, so each click starts from the logged-out
			// state.
			ScmApplication.user = null;
			notify(TYPES[i], "6001");
			next(Welcome1Activity.class);
			assertEquals(SCREENS[i].getName(), nextIntent().getComponent().getClassName());
			assertEquals("1001", ScmApplication.user.getId());
			// Once the target screen is started, the pending type has been used up and cleared.
			assertNull(BaiduUtils.Message_type);
		}
	}

	@Test
	public void loggedOutWithoutPasswordGoesThroughLogin1() {
		AppConfig.setFirstLogin("1");
		for (int i = 0; i < TYPES.length; i++) {
			ScmApplication.user = null;
			// The stored password is cleared every round, so every click has to pass through the
			// login screen.
			AppConfig.setUserLoginPsw("");
			notify(TYPES[i], "6001");
			next(Welcome1Activity.class);
			Login1Activity login = next(Login1Activity.class);
			type(login, R.id.user_name, USER);
			// A wrong password must leave the login screen open. The right one then opens the
			// pushed screen and stores the password.
			type(login, R.id.user_pwd, "wrong");
			click(login, R.id.login_button2);
			waitForToast("用户名或密码错误！");
			assertFalse(login.isFinishing());
			type(login, R.id.user_pwd, PWD);
			click(login, R.id.login_button2);
			assertEquals(SCREENS[i].getName(), nextIntent().getComponent().getClassName());
			assertEquals(PWD, AppConfig.getUserPsw());
		}
	}

	@Test
	public void clickWithoutTypeOpensNothing() {
		login();
		// Custom content with an id but no type records the id but starts no screen.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"message_id\":\"6001\"}")
				.setPackage(app.getPackageName()));
		settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("6001", BaiduUtils.Message_id);
		// nor one without any content
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName()));
		settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void secondClickWhileLoggedOutOpensTheHub() {
		AppConfig.setFirstLogin("1");
		AppConfig.setUserLoginData(USER);
		AppConfig.setUserLoginPsw(PWD);
		// Both clicks arrive while logged out, before either login runs, and news is the later
		// type.
		notify("meals", "6001");
		notify("news", "6002");
		settle();
		// Both started intents are replayed. Comparing as a set ignores which login opened the
		// news screen and which opened MainActivity.
		Intent first = nextIntent(), second = nextIntent();
		start(first);
		start(second);
		// the first login takes the latest type, the second has none left
		Set<String> opened = new HashSet<>(Arrays.asList(nextIntent().getComponent().getClassName(),
				nextIntent().getComponent().getClassName()));
		assertEquals(new HashSet<>(Arrays.asList(MainSchooleActivity.class.getName(), MainActivity.class.getName())), opened);
	}

	@Test
	public void tagListWithoutUserSetsNoTag() {
		// With no logged-in user, listing the tags must leave the tag set empty instead of setting
		// a school tag.
		PushManager.setTags(app, Collections.singletonList("teacher_schoolId_3"));
		PushManager.listTags(app);
		settle();
		assertTrue(app.getSharedPreferences("baidu_pushservice", Context.MODE_PRIVATE).getStringSet("tags", null).isEmpty());
	}

	/**
	 * Polls until the app records a started activity and returns it. The array lets the lambda
	 * hand the intent out.
	 */
	private Intent nextIntent() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String text(android.view.View v) {
		return ((TextView) v).getText().toString();
	}
}
