/*
 * Exercises the class share feed on the hub screen end to end: listing and class switching, pull
 * refresh and paging, praise, comments and replies, deleting, posting with camera images, the
 * growth record and the gallery. feed logs in and fills main and lv, which every other helper
 * reads, so each test calls it first. The adapter has a header row before the shares and a
 * load-more footer after them, so shares subtracts two and row shifts by one. post changes backend
 * data directly, behind the app's back, and CommentActivity.list2 is static and is cleared after
 * each test.
 */
package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import chen.pop.fragment.ClassRecordActivity;
import chen.pop.fragment.CommentActivity;
import chen.pop.fragment.MainShareAddActivity;
import chen.pop.fragment.ShowImageNewActivity5;
import chen.pop.fragment.entity.ShareModel;
import chen.pop.login.MainActivity;
import nuoman.divide.fragment.XListView;
import photo.GalleryLoadingActivity;

/** The class share tab, each job from the app's start. Class 101 has 13 shares, 10 a page. */
public class ShareTest extends AppTest {
	/**
	 * Set by feed. Every helper depends on them.
	 */
	private MainActivity main;
	private XListView lv;

	/**
	 * list2 is a static field, so clearing it here keeps one test's comments out of the next.
	 */
	@After
	public void forgetComments() {
		CommentActivity.list2 = null;
	}

	/** Logs in; the share tab lists the first class. */
	private void feed() {
		main = login();
		lv = main.findViewById(R.id.listView);
		waitFor(() -> shares() > 0);
	}

	private int shares() {
		// The header at position 0 and the footer at the end are removed from the count. For
		// example, 12 adapter rows mean 10 shares.
		return lv.getAdapter().getCount() - 2;
	}

	/** Row i of the feed as the list binds it (position 0 is the header). */
	private View row(int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void tap(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitForRow(int i, int id, String text) {
		// Polls until the feed has at least i + 1 shares and row i shows the text. Binding fresh
		// on each poll picks up reloads.
		waitFor(() -> shares() > i && text.equals(text(row(i), id)));
	}

	/** Posts a JSON body to the backend, as another user's app would. */
	private void post(String path, String json) throws Exception {
		// Connects to the test server's local HTTP port without going through the app. Any reply
		// other than 200 fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	/** Another screen comes to the front: the hub pauses, and resume() brings it back. */
	private ActivityController<?> away() {
		return controllers.get(main).pause();
	}

	private void chooseClass(int index) {
		click(main, R.id.classname);
		Dialog d = ShadowDialog.getLatestDialog();
		// The class picker is the latest dialog. Its ListView is clicked at index with no row view
		// passed.
		ListView classes = find(d.getWindow().getDecorView(), ListView.class, null);
		classes.performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the list a fixed 480 by 800 size, so that selection, footer taps and the drag act on a
	 * laid-out list.
	 */
	private void layout() {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
	}

	/** Scrolls to the end and taps the load-more footer; waits until it is done. */
	private void loadMore() {
		// Selects the last position, lays out, then taps a freshly bound footer. The wait ends
		// when the footer's first child shows its idle label again.
		lv.setSelection(lv.getCount() - 1);
		layout();
		View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		footer.performClick();
		waitFor(() -> "查看更多".equals(((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString()));
	}

	@Test
	public void feedListsTheClassAndSwitchesClass() {
		feed();
		// The first page shows 10 of the class's 13 shares.
		assertEquals(10, shares());
		View first = row(0);
		assertEquals("王丽", text(first, R.id.name));
		assertEquals("六一儿童节节目排练开始啦！", text(first, R.id.share_content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.imageView3).getVisibility());
		assertEquals("2", text(first, R.id.likenu));
		assertEquals("李明妈妈、赵小雨爸爸等2人觉得很赞", text(first, R.id.liker));
		assertEquals("李明妈妈:孩子们好可爱！", text(first, R.id.d1));
		assertEquals("王丽回复李明妈妈:谢谢支持！", text(first, R.id.d2));
		assertEquals("赵小雨爸爸", text(row(9), R.id.name));

		// The picker's second class has three shares and the third has none. With no shares, the
		// get view is visible.
		chooseClass(1);
		waitForRow(0, R.id.share_content, "一起读绘本。");
		assertEquals(3, shares());
		chooseClass(2);
		waitFor(() -> shares() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.get).getVisibility());
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();// nothing older to load
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullRefreshesAndLoadMoreAppendsOlder() throws Exception {
		feed();
		// a parent praises the newest share meanwhile
		post("/api/SharePraise", "{\"share_id\":\"4013\",\"user_id\":\"3003\",\"praise_type\":\"praise\"}");
		// A drag from y 100 to 400 with rising timestamps, sent through dispatchTouchEvent,
		// refreshes the feed. The re-read picks up the praise posted meanwhile, so the newest
		// share goes from 2 to 3.
		layout();
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
		waitForRow(0, R.id.likenu, "3");

		// The second page adds the last three shares: 10 + 3 = 13.
		loadMore();
		assertEquals(13, shares());
		// past the end, a type=old page adds nothing
		loadMore();
		assertEquals(13, shares());
		assertEquals("新学期第一天，小朋友们都很棒！", text(row(12), R.id.share_content));
	}

	// row 3 is 4010, nobody praised it
	@Test
	public void praiseAndCancel() {
		feed();
		// Praising makes the cancel control like1 visible. Tapping it brings the count back to 0
		// and hides the praise block dz.
		tap(row(3), R.id.like);
		waitForRow(3, R.id.likenu, "1");
		assertEquals("我等1人觉得很赞", text(row(3), R.id.liker));
		View praised = row(3);
		assertEquals(View.VISIBLE, praised.findViewById(R.id.like1).getVisibility());
		tap(praised, R.id.like1);
		waitForRow(3, R.id.likenu, "0");
		assertEquals(View.GONE, row(3).findViewById(R.id.dz).getVisibility());
	}

	// praising twice (a row bound before the first praise came back)
	@Test
	public void praiseTwiceIsRefused() throws Exception {
		feed();
		// The stale row still offers like, so its second tap reaches the server, which refuses it.
		// The count stored on the server stays 1.
		View stale = row(3);
		tap(row(3), R.id.like);
		waitForRow(3, R.id.likenu, "1");
		tap(stale, R.id.like);
		waitForToast("不能再点赞了");
		waitForRow(3, R.id.likenu, "1");
		assertTrue(server("/api/GetShareInfo?type=single&share_id=4010&user_id=1001").contains("\"praiseCnt\":\"1\""));
	}

	@Test
	public void commentAndReplyInlineAndInCommentActivity() throws Exception {
		feed();
		View r = row(3);
		// Tapping comment opens the inline box on the bound row, and its edit text and send button
		// are used directly.
		tap(r, R.id.comment);
		((TextView) r.findViewById(R.id.chat_bottom_edittext)).setText("大家都很棒");
		tap(r, R.id.chat_bottom_sendbutton);
		waitForToast("评论成功");
		waitForRow(3, R.id.d1, "王丽:大家都很棒");

		r = row(0);
		// Tapping a comment line starts a reply to its author. An empty reply is refused.
		tap(r, R.id.d1);
		tap(r, R.id.chat_bottom_sendbutton);
		waitForToast("回复不能为空");
		((TextView) r.findViewById(R.id.chat_bottom_edittext)).setText("欢迎来看");
		tap(r, R.id.chat_bottom_sendbutton);
		waitForRow(0, R.id.d4, "王丽回复李明妈妈:欢迎来看");

		// share 4011 has six comments: its link opens them all
		r = row(2);
		assertEquals(View.VISIBLE, r.findViewById(R.id.ago).getVisibility());
		tap(r, R.id.ago);
		// The hub is paused before CommentActivity comes up, as when a new screen covers it.
		ActivityController<?> hub = away();
		CommentActivity comments = next(CommentActivity.class);
		ListView list = comments.findViewById(R.id.chat_list);
		assertEquals(6, list.getAdapter().getCount());
		// Another user's comment is posted directly, so the app's next send brings the list from 6
		// to 8: the re-read adds both.
		post("/api/ShareComment", "{\"share_id\":\"4011\",\"user_id\":\"3003\",\"share_comment\":\"明早见\"}");
		type(comments, R.id.chat_bottom_edittext, "明天见");
		click(comments, R.id.chat_bottom_sendbutton);
		waitFor(() -> list.getAdapter().getCount() == 8);
		// the two comments that came with the re-read: 陈浩妈妈's, then 王丽's own
		list.performItemClick(null, 7, 7);
		type(comments, R.id.chat_bottom_edittext, "自己");
		click(comments, R.id.chat_bottom_sendbutton);
		waitForToast("不能回复自己");
		list.performItemClick(null, 6, 6);
		assertEquals("回复陈浩妈妈:", ((TextView) comments.findViewById(R.id.chat_bottom_edittext)).getHint().toString());
		type(comments, R.id.chat_bottom_edittext, "好的");
		click(comments, R.id.chat_bottom_sendbutton);
		waitFor(() -> list.getAdapter().getCount() == 9);
		// The ninth comment (index 8) of the first cached share must name the replied-to user as
		// its receiver.
		assertEquals("陈浩妈妈", CommentActivity.list2.get(0).getCommentList().get(8).getReceive_user_name());

		// back on the feed the share shows them; a share posted next comes back on top
		comments.finish();
		// With the hub resumed, the reply shows in row 2's fifth comment line, d5.
		hub.resume();
		assertEquals("王丽回复陈浩妈妈:好的", text(row(2), R.id.d5));
		click(main, R.id.add);
		MainShareAddActivity add = next(MainShareAddActivity.class);
		type(add, R.id.content, "明天穿运动鞋");
		click(add, R.id.send);
		waitForToast("发布成功！");
		// The add screen's result is handed to the paused hub by hand. Resuming then shows the new
		// share at the top.
		away();
		shadowOf(main).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		hub.resume();
		waitForRow(0, R.id.share_content, "明天穿运动鞋");
	}

	// a reply that cannot be sent leaves the comments as they were
	@Test
	public void commentWithoutNetworkKeepsTheComments() {
		feed();
		tap(row(2), R.id.ago);
		CommentActivity comments = next(CommentActivity.class);
		// The server stops only after the six comments have loaded, so only the send fails.
		server.stop();
		type(comments, R.id.chat_bottom_edittext, "明天见");
		click(comments, R.id.chat_bottom_sendbutton);
		waitForToast("网络不给力啊！");
		settle();
		assertEquals(6, ((ListView) comments.findViewById(R.id.chat_list)).getAdapter().getCount());
	}

	@Test
	public void deleteOwnShare() throws Exception {
		feed();
		tap(row(0), R.id.delete);
		// The delete confirmation is an AlertDialog, and its positive button confirms.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功！");
		// One of the ten shown shares is gone, and the server now answers null when asked for
		// share 4013.
		assertEquals(9, shares());
		assertEquals("五一小长假安全提示，请家长查收。", text(row(0), R.id.share_content));
		assertEquals("null", server("/api/GetShareInfo?type=single&share_id=4013&user_id=1001"));
	}

	@Test
	public void postShareWithTextAndImages() throws Exception {
		feed();
		click(main, R.id.add);
		MainShareAddActivity add = next(MainShareAddActivity.class);
		// An empty post is refused before any image is added.
		click(add, R.id.send);
		waitForToast("内容不能为空哦……");
		// Two camera shots. Each capture writes a JPEG to the intent's output file before the
		// result is returned.
		for (int i = 0; i < 2; i++) {
			click(add, R.id.select);
			tapInDialog("拍照");
			Intent camera = shadowOf(add).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			jpeg(new File(out.getPath()));
			shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		}
		assertEquals(View.VISIBLE, add.findViewById(R.id.imageView2).getVisibility());
		type(add, R.id.content, "春游照片");
		click(add, R.id.send);
		waitForToast("发布成功！");
		assertTrue(add.isFinishing());
		// The finished add screen's result is passed to the hub by hand. The new share becomes row
		// 0 with only its first image slot visible, and the page still shows 10.
		shadowOf(main).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitForRow(0, R.id.share_content, "春游照片");
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.imageView3).getVisibility());
		assertEquals(10, shares());
	}

	@Test
	public void growthRecordOpensItsImages() {
		feed();
		click(main, R.id.record);
		ClassRecordActivity record = next(ClassRecordActivity.class);
		ListView list = record.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Three records are listed. Tapping the oldest record's second image slot opens the viewer
		// at 2/2.
		assertEquals("班级图书角建成啦。", text(list.getAdapter().getView(0, null, list), R.id.share_content));
		View oldest = list.getAdapter().getView(2, null, list);
		assertEquals("开学典礼，小一班正式成立。", text(oldest, R.id.share_content));
		oldest.findViewById(R.id.imageView2).performClick();
		ShowImageNewActivity5 show = next(ShowImageNewActivity5.class);
		assertEquals("2/2", text(show.getWindow().getDecorView(), R.id.count));
	}

	@Test
	public void shareImageOpensTheGallery() {
		feed();
		// Tapping the first share's second image opens the gallery at 2/2, and previous steps back
		// to 1/2. The image loads asynchronously, so the test polls for a drawable.
		tap(row(0), R.id.imageView2);
		GalleryLoadingActivity gallery = next(GalleryLoadingActivity.class);
		assertEquals("2/2", text(gallery.getWindow().getDecorView(), R.id.count));
		click(gallery, R.id.previous);
		assertEquals("1/2", text(gallery.getWindow().getDecorView(), R.id.count));
		ImageView image = gallery.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
	}
}
