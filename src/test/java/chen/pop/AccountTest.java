/*
 * Runs start and account flows end to end against the per-test stub backend, always beginning from
 * the launcher. Each test follows the activities the app starts and checks the next started
 * activity, toasts and the logged-in user. The stored-credential tests seed AppConfig before
 * launch so the launcher logs in by itself. The logout test installs a temporary SecurityManager
 * so that the exit call becomes a caught exception, and the test can then relaunch.
 */
package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chen.pop.framework.utils.AppConfig;
import chen.pop.login.GuideActivity;
import chen.pop.login.LoginActivity;
import chen.pop.login.MainActivity;

/** Start and account jobs, each from the app's start. */
public class AccountTest extends AppTest {

	@Test
	public void firstLaunchShowsGuideThenLogin() {
		launch();
		GuideActivity guide = next(GuideActivity.class);
		click(guide, R.id.enter);
		next(LoginActivity.class);
	}

	@Test
	public void goodCredentialsOpenTheHub() {
		MainActivity main = login();
		assertEquals("1001", ScmApplication.user.getId());
		assertEquals(USER, AppConfig.getUserName());
		assertTrue(main.findViewById(R.id.content) != null);
	}

	@Test
	public void credentialsTravelOnlyOverTls() {
		LoginActivity login = loginScreen();
		// Port 1 leaves only the HTTPS proxy reaching the stub. So both the typed login and the
		// relaunch's automatic login must go over TLS to succeed.
		System.setProperty("http.proxyPort", "1");// no plain http route
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, PWD);
		click(login, R.id.login_button2);
		next(MainActivity.class);
		// Clearing the in-memory user means the id checked after relaunch must come from a fresh
		// login with the stored credentials.
		ScmApplication.user = null;
		launch();
		next(MainActivity.class);
		assertEquals("1001", ScmApplication.user.getId());
	}

	@Test
	public void hubOpensEachTab() {
		MainActivity main = login();
		click(main, R.id.tab_chat);
		click(main, R.id.tab_more);
		click(main, R.id.tab_share);
		settle();
		// Each tab adds its fragment once. After ending on tab_share, the fragment at index 0 is
		// visible and the one at index 2 is hidden.
		assertEquals(3, main.getSupportFragmentManager().getFragments().size());
		assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());
		assertFalse(main.getSupportFragmentManager().getFragments().get(2).isVisible());
	}

	@Test
	public void wrongPasswordStaysOnLogin() {
		LoginActivity login = loginScreen();
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, "wrong");
		click(login, R.id.login_button2);
		waitForToast("用户名或密码错误！");
		// No activity was started, so the app stays on the login screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyUserNameIsRefused() {
		LoginActivity login = loginScreen();
		type(login, R.id.user_name, "");
		click(login, R.id.login_button2);
		waitForToast("请输入用户名！");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storedCredentialsLogInByThemselves() {
		// Same flag that loginScreen sets to skip the guide.
		AppConfig.setFirstLogin("1");
		AppConfig.setUserNameAndPsw(USER, PWD);
		launch();
		next(MainActivity.class);
		assertEquals("王丽", ScmApplication.user.getReal_name());
	}

	@Test
	public void refusedStoredPasswordLeadsToLogin() {
		AppConfig.setFirstLogin("1");
		AppConfig.setUserNameAndPsw(USER, "changed");
		launch();
		next(LoginActivity.class);
		// A refused stored password leaves no user set.
		assertNull(ScmApplication.user);
	}

	@SuppressWarnings("removal")
	@Test
	public void logoutSendsTheNextStartToLogin() {
		MainActivity main = login();
		click(main, R.id.tab_more);
		click(main, R.id.more_exit_layout);
		// The exit item opens a confirmation dialog; its positive button performs the logout.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// the app ends its process on logout: keep the test JVM alive
		SecurityManager old = System.getSecurityManager();
		// Only checkExit throws; checkPermission allows everything else, including restoring the
		// old manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the posted logout work, so the exit call happens inside the try.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		// After logout, a fresh start lands on login instead of the hub.
		launch();
		next(LoginActivity.class);
	}
}
