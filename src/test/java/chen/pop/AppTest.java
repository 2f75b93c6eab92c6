package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chen.pop.framework.launcher.WelcomeActivity;
import chen.pop.framework.utils.AppConfig;
import chen.pop.login.LoginActivity;
import chen.pop.login.MainActivity;
import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh backend replacement per test, reached through the JVM's proxy
 * properties, and helpers that run the app from its start as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Seeded teacher (stubs/server/seed.json). */
	protected static final String USER = "wangli", PWD = "123456";

	protected StubServer server;
	protected Application app;
	/** The controller of each activity started, to move it through its lifecycle. */
	protected final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		ScmApplication.user = null;
	}

	/** Runs the main looper until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the running requests finish. */
	protected void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The next activity the app starts, started for real. */
	protected <T extends Activity> T next(Class<T> expected) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return start(started[0]);
	}

	/** Starts the app at its launcher activity. */
	protected WelcomeActivity launch() {
		return start(new Intent(app, WelcomeActivity.class));
	}

	/** From the start: the login screen, past the guide. */
	protected LoginActivity loginScreen() {
		AppConfig.setFirstLogin("1");
		launch();
		return next(LoginActivity.class);
	}

	/** From the start: logs in as the seeded teacher and opens the hub. */
	protected MainActivity login() {
		return login(USER);
	}

	protected MainActivity login(String user) {
		LoginActivity login = loginScreen();
		type(login, R.id.user_name, user);
		type(login, R.id.user_pwd, PWD);
		click(login, R.id.login_button2);
		return next(MainActivity.class);
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of the type under v, with that text unless text is null. */
	protected static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the item with that text in the latest dialog. */
	protected void tapInDialog(String text) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small real JPEG where the app expects a photo. */
	protected static File jpeg(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The backend's answer to a GET, read directly. */
	protected String server(String path) {
		try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
