/*
 * Checks that a request to an unknown endpoint reaches the listener as an Exception in the first
 * result slot. It also checks that a screen's checkTaskResult accepts a normal result, refuses
 * that one and shows the error toast. run builds a RequestTask whose listener only records
 * onPostExecute's result, executes it with the given arguments and polls until that result is set.
 */
package chen.pop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;


import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.login.LoginActivity;

import com.google.gson.reflect.TypeToken;

/** The failure rule of RequestTask and checkTaskResult. */
public class RequestTaskTest extends AppTest {

	/** Runs one request and gives back what the listener received. */
	private Object[] run(Object... args) {
		// A one-element array lets the anonymous listener pass its result back to this method.
		Object[][] got = new Object[1][];
		RequestTask task = new RequestTask(new Task.TaskListener() {
			@Override
			public void onPreExecute(Task<?, ?> task) {
			}

			@Override
			public void onProgressUpdate(Task<?, ?> task, String... values) {
			}

			@Override
			public void onPostExecute(Task<?, ?> task, Object[] result) {
				got[0] = result;
			}
		});
		task.execute(args);
		waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void failedRequestIsAnExceptionThatCheckTaskResultRefuses() {
		// The arguments are the URL and a TypeToken for the expected reply type.
		Object[] r = run("http://app.school.example/api/NoSuchThing", new TypeToken<String>() {
		});
		assertTrue(r[0] instanceof Exception);
		LoginActivity screen = loginScreen();
		assertTrue(screen.checkTaskResult(new Object[] { "x" }));
		assertFalse(screen.checkTaskResult(r));
		waitForToast("用户名或密码错误！");
	}
}
