package chen.pop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The host's part of the start, and no more: starts the backend replacement, points the JVM's proxy
 * properties at it, lets Robolectric create ScmApplication, launches the manifest's launcher activity
 * and follows the activities the app starts. Prints each screen's class and visible texts and saves
 * the last one as target/screen.png. On the guide it taps "进入"; with -Dlaunch.user and
 * -Dlaunch.password it also logs in on the login screen. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			intent = waitForNext(app);
			System.out.println("== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
			if (intent == null && screen.findViewById(R.id.enter) != null) {
				screen.findViewById(R.id.enter).performClick();
				intent = waitForNext(app);
			} else if (intent == null && screen.findViewById(R.id.login_button2) != null
					&& System.getProperty("launch.user") != null) {
				((TextView) screen.findViewById(R.id.user_name)).setText(System.getProperty("launch.user"));
				((TextView) screen.findViewById(R.id.user_pwd)).setText(System.getProperty("launch.password", ""));
				screen.findViewById(R.id.login_button2).performClick();
				intent = waitForNext(app);
			}
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/screen.png");
		server.stop();
	}

	/** Runs the main looper a while: the next activity the app starts, or null. */
	private Intent waitForNext(Application app) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
