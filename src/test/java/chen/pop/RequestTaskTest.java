package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;


import chen.pop.fragment.entity.IntelligenceModel;
import chen.pop.fragment.entity.Login;
import chen.pop.fragment.entity.ReceiveEducationModel;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.JsonUtil;
import chen.pop.login.LoginActivity;
import chen.pop.login.data.Users;

import com.google.gson.reflect.TypeToken;

/** The five call shapes of RequestTask and the failure rule of checkTaskResult. */
public class RequestTaskTest extends AppTest {

	/** Runs one request and gives back what the listener received. */
	private Object[] run(Object... args) {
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

	private Users login(String pwd) {
		Login l = new Login();
		l.setUsername(USER);
		l.setPassword(pwd);
		l.setAppType("teacherApp");
		Object[] r = run("http://app.school.example/api/Login", new TypeToken<List<Users>>() {
		}, JsonUtil.getGsonInstance().toJson(l), "");
		return r[0] == null ? null : ((List<Users>) r[0]).get(0);
	}

	@SuppressWarnings("unchecked")
	private List<IntelligenceModel> words() {
		Object[] r = run("http://portal.example/api/EnglishCorner?class_id=101", new TypeToken<List<IntelligenceModel>>() {
		});
		assertTrue(r[0] instanceof ArrayList);
		return (List<IntelligenceModel>) r[0];
	}

	@Test
	public void getAndPostJsonParseTheTypedResult() {
		assertEquals(3, words().size());
		Users user = login(PWD);
		assertEquals("101", user.getClass_ids().get(0).getClass_id());
		assertNull(login("wrong"));
	}

	@Test
	public void postFormAddsAndTextComesBackRaw() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("english", "apple");
		param.put("chinese", "苹果");
		param.put("class_id", "101");
		assertEquals("success", run("http://portal.example/api/EnglishCorner", new TypeToken<String>() {
		}, param)[0]);
		assertEquals("苹果", words().get(words().size() - 1).getChinese());
		// praising twice: the text answer keeps its trailing space
		String like = "{\"user_id\":\"1001\",\"rank_name\":\"teacher\",\"share_id\":\"4012\",\"praise_type\":\"praise\"}";
		assertEquals("401003 ", run("http://app.example/api/SharePraise", new TypeToken<String>() {
		}, like, "")[0]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void multipartSendsFieldsAndImages() throws IOException {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("class_id", "103");
		param.put("user_id", "1001");
		param.put("memo", "作业一");
		param.put("id", "");
		String path = jpeg(new File(app.getFilesDir(), "t.jpg")).getPath();
		assertEquals("success", run("http://api.school.example/api/PostClassRoom?parameter=anyword", param,
				new ArrayList<String>(Arrays.asList(path, path)), new TypeToken<String>() {
				}, "")[0]);
		Object[] r = run("http://api.school.example/api/Classroom?class_id=103&date=2026-01-01&rank_name=teacher&user_id=1001",
				new TypeToken<List<ReceiveEducationModel>>() {
				});
		ReceiveEducationModel post = ((List<ReceiveEducationModel>) r[0]).get(0);
		assertEquals("作业一", post.getMemo());
		assertEquals(2, post.getImages().size());
	}

	@Test
	public void singleFileUploadChangesThePhoto() throws IOException {
		String before = login(PWD).getPhoto();
		assertEquals("success", run("http://portal.example/api/PostUserLogo?user_id=1001&rank_name=teacher", jpeg(new File(app.getFilesDir(), "t.jpg")).getPath(),
				new TypeToken<String>() {
				}, "", "", "")[0]);
		assertFalse(before.equals(login(PWD).getPhoto()));
	}

	@Test
	public void failedRequestIsAnExceptionThatCheckTaskResultRefuses() {
		Object[] r = run("http://app.school.example/api/NoSuchThing", new TypeToken<String>() {
		});
		assertTrue(r[0] instanceof Exception);
		LoginActivity screen = loginScreen();
		assertTrue(screen.checkTaskResult(new Object[] { "x" }));
		assertFalse(screen.checkTaskResult(r));
		waitForToast("用户名或密码错误！");
	}
}
