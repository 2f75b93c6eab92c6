/*
 * Robolectric tests that walk a teacher through the teaching screens: homework posts with up to
 * three gallery images, the class timetable and its photo upload through a crop, attendance marks
 * and their reset, per-student star ratings, and the English word list. Most tests reach their
 * screen with open, which logs in and clicks an entry on the main screen. They act by clicking
 * views, picking rows of the latest dialog with choose, confirming alerts with confirm, and
 * answering started activities with results through ShadowActivity. Server answers arrive
 * asynchronously, so assertions on lists, counters and toasts go through waitFor or waitForToast
 * rather than being read at once.
 */
package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chen.pop.fragment.MainEducationPublishActivity;
import chen.pop.fragment.MainExamineTeacherActivity;
import chen.pop.fragment.MainIntelligenceActivity;
import chen.pop.fragment.MainTeacherAttendanceCommentFragment;
import chen.pop.fragment.MainTeachingArrangementActivity;
import chen.pop.fragment.ShowImageNewActivity4;
import chen.pop.framework.utils.AppTools;
import chen.pop.login.MainActivity;
import photo.GalleryLoadingActivity;

/** Teaching jobs, each from the app's start. */
public class TeachingTest extends AppTest {

	/**
	 * MainEducationPublishActivity.id is a static field, so a value left by one test would stay
	 * set for the next test loaded by the same class loader; clearing it lets each test's first
	 * publish start without a post id.
	 */
	@Before
	public void freshProcess() {
		// a new process starts with no post id of today
		MainEducationPublishActivity.id = "";
	}

	@Test
	public void homeworkIsPublishedEditedOpenedAndDeleted() throws Exception {
		MainEducationPublishActivity edu = open(R.id.education, MainEducationPublishActivity.class);
		ListView list = edu.findViewById(R.id.listview);
		settle();
		// With no text and no image, the commit must stop at the empty-content toast.
		click(edu, R.id.commit);
		waitForToast("作业内容不能为空哦……");
		type(edu, R.id.content, "背诵古诗");
		fromGallery(edu, "a.jpg");
		fromGallery(edu, "b.jpg");
		click(edu, R.id.imageView1_press); // the second image moves to the first slot
		// Removing image 1 of two leaves one visible slot, so the third pick fills slot 2 and the
		// post goes out with b.jpg and c.jpg: two images, which the row and the viewer's 1/2 check
		// later.
		assertEquals(View.VISIBLE, edu.findViewById(R.id.imageView1_layout).getVisibility());
		assertEquals(View.GONE, edu.findViewById(R.id.imageView2_layout).getVisibility());
		fromGallery(edu, "c.jpg");
		click(edu, R.id.commit);
		waitForToast("发布成功！");
		// The list refills only after the server answers, so its count is polled instead of read
		// at once.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("背诵古诗", text(row, R.id.share_content));
		// The field is emptied before edit is pressed, so finding the text in it afterwards proves
		// that edit filled it from the row.
		type(edu, R.id.content, "");
		row.findViewById(R.id.edit).performClick();
		// Runs the main looper's queued work from the edit click before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("背诵古诗", text(edu.getWindow().getDecorView(), R.id.content));
		// published again with the edited text: the post keeps its two images
		type(edu, R.id.content, "背诵古诗两首");
		click(edu, R.id.commit);
		// Polls on row 0's text, not on the count: an edit is expected to change the existing
		// post, and the class switch below confirms this by still finding a single row.
		waitFor(() -> "背诵古诗两首".equals(text(list.getAdapter().getView(0, null, list), R.id.share_content)));
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageView3).getVisibility());
		row.findViewById(R.id.imageView1).performClick();
		ShowImageNewActivity4 big = next(ShowImageNewActivity4.class);
		// The viewer's counter reads position/total, so 1/2 means the first of the post's two
		// images was opened.
		assertEquals("1/2", text(big.getWindow().getDecorView(), R.id.count));

		// Chooser row 1 is another class with no posts; going back to row 0 must show exactly one
		// post, so the list reloads per class and the edit added no second post.
		click(edu, R.id.classname);
		choose(1);
		waitFor(() -> list.getAdapter().getCount() == 0);
		click(edu, R.id.classname);
		choose(0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Deletion asks first: confirm presses the alert's positive button, and the toast and the
		// empty list then show that the post is gone.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		confirm();
		waitForToast("删除成功！");
		waitFor(() -> list.getAdapter().getCount() == 0);

		// a post in 小二班, then the screen opened again on 小一班: a publish there is 小一班's own
		click(edu, R.id.classname);
		choose(1);
		type(edu, R.id.content, "画一幅画");
		click(edu, R.id.commit);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// A fresh instance is started from the main screen, and its list is looked up again
		// because the old ListView belongs to the screen that was left.
		click(edu, R.id.back);
		click(next(MainActivity.class), R.id.education);
		MainEducationPublishActivity again = next(MainEducationPublishActivity.class);
		ListView list101 = again.findViewById(R.id.listview);
		settle();
		type(again, R.id.content, "背诵课文");
		click(again, R.id.commit);
		waitFor(() -> list101.getAdapter().getCount() == 1);
		// The server is asked directly for class 102, where the post was made before leaving; its
		// text must still be there after the publish on the new screen.
		assertTrue(server("/api/Classroom?class_id=102").contains("画一幅画"));
	}

	@Test
	public void aFourthImageIsRefused() throws Exception {
		MainEducationPublishActivity edu = open(R.id.education, MainEducationPublishActivity.class);
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			fromGallery(edu, name);
		}
		assertEquals(View.VISIBLE, edu.findViewById(R.id.imageView3_layout).getVisibility());
		// The dialog current before the fourth press is kept, so the identity check after the
		// toast shows that this press opened no new source chooser.
		Dialog chooser = ShadowDialog.getLatestDialog();
		click(edu, R.id.select);
		waitForToast("亲，最多三张图片哦！");
		assertTrue(chooser == ShadowDialog.getLatestDialog());
	}

	@Test
	public void timetableShowsGroupsPhotoAndUploadsANewPhoto() throws Exception {
		MainTeachingArrangementActivity tt = open(R.id.arrangement, MainTeachingArrangementActivity.class);
		ListView left = tt.findViewById(R.id.left_listview);
		ListView right = tt.findViewById(R.id.right_listview);
		// The adapter may still be null until the timetable arrives, hence the null check; the
		// first class has five days.
		waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 5);
		assertEquals("星期二", text(left.getAdapter().getView(1, null, left), R.id.course_day));
		assertEquals("语言", text(right.getAdapter().getView(0, null, right), R.id.course_name));
		// Clicking day 1 (星期二) in the left list must swap the right list to that day's lessons.
		left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
		assertEquals("英语", text(right.getAdapter().getView(0, null, right), R.id.course_name));
		ImageView photo = tt.findViewById(R.id.cs);
		assertEquals(View.VISIBLE, photo.getVisibility());
		// With a photo shown, tapping it starts GalleryLoadingActivity rather than the
		// photo-source dialog.
		click(tt, R.id.cs);
		next(GalleryLoadingActivity.class);

		click(tt, R.id.classname);
		choose(1); // 小二班 has no photo yet
		// Both conditions are awaited in one poll, so the test cannot pass on an updated list
		// while the old photo is still shown.
		waitFor(() -> left.getAdapter().getCount() == 2 && photo.getVisibility() == View.GONE);
		click(tt, R.id.getCs);
		tapInDialog("相册");
		ShadowActivity shadow = shadowOf(tt);
		// Answering the gallery request with a file Uri must lead the screen to start a crop,
		// which is fetched as the next request for a result.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(jpeg(tt, "pick.jpg"))));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		jpeg(tt, "cs.jpg"); // the crop writes its output there
		// The crop answers with an empty Intent, so the upload has to read the file written just
		// before.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitForToast("上传成功！");
		// Switching away and back reloads the class, so the photo seen at the end comes from that
		// reload and not from the earlier screen state.
		click(tt, R.id.classname);
		choose(0);
		waitFor(() -> left.getAdapter().getCount() == 5);
		click(tt, R.id.classname);
		choose(1);
		waitFor(() -> left.getAdapter().getCount() == 2 && photo.getVisibility() == View.VISIBLE);
	}

	@Test
	public void teacherWithoutClassesOpensTheTimetableCamera() {
		// Logs in with this user name instead of the default account; the camera choice must still
		// start a capture with no class to pick.
		click(login("zhaomin"), R.id.arrangement);
		MainTeachingArrangementActivity tt = next(MainTeachingArrangementActivity.class);
		click(tt, R.id.getCs);
		tapInDialog("拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(tt).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void reopenedExamineSubmitsOnce() {
		MainExamineTeacherActivity ex = open(R.id.examine, MainExamineTeacherActivity.class);
		click(ex, R.id.back);
		// The first screen is paused, stopped and destroyed through its Robolectric controller
		// before a second instance is opened from the main screen.
		controllers.get(ex).pause().stop().destroy();
		click(next(MainActivity.class), R.id.examine);
		ex = next(MainExamineTeacherActivity.class);
		// The list lives in the attendance fragment's view, not in the activity's own layout.
		ListView list = ex.attendanceFragment.getView().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(ex, R.id.commit);
		choose(0); // 到校
		waitForToast("提交1人成功！");
		// settle lets late work finish; the latest toast must still read the same, so the commit
		// reported back only once.
		settle();
		assertEquals("提交1人成功！", ShadowToast.getTextOfLatestToast());
		// On the charts page, the same commit button reports five students.
		click(ex, R.id.charts);
		click(ex, R.id.commit);
		waitForToast("提交5人成功！");
		settle();
		assertEquals("提交5人成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void englishWordsAreListedAddedAndDeleted() {
		MainIntelligenceActivity en = open(R.id.intelligence, MainIntelligenceActivity.class);
		ListView list = en.findViewById(R.id.listview);
		// The first class starts with three words.
		waitFor(() -> list.getAdapter().getCount() == 3);
		click(en, R.id.submit);
		waitForToast("单词不能为空！");
		type(en, R.id.add_word, "bird");
		click(en, R.id.submit);
		waitForToast("注释不能为空！");
		type(en, R.id.add_word_explain, "鸟");
		click(en, R.id.submit);
		waitForToast("提交成功！");
		waitFor(() -> list.getAdapter().getCount() == 4);
		// A new word is appended, so it shows at index 3, the last row.
		assertEquals("bird", text(list.getAdapter().getView(3, null, list), R.id.word));
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		confirm();
		waitForToast("删除成功！");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Deleting row 0 moves the former second word, banana, to the top.
		assertEquals("banana", text(list.getAdapter().getView(0, null, list), R.id.word));
		click(en, R.id.select);
		// Chooser row 1 is another class whose list holds only dog.
		choose(1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("dog", text(list.getAdapter().getView(0, null, list), R.id.word));
	}

	@Test
	public void arrivalIsRecordedForTheSelectedStudents() {
		MainExamineTeacherActivity ex = open(R.id.examine, MainExamineTeacherActivity.class);
		View page = ex.attendanceFragment.getView();
		ListView list = page.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// No one is marked yet today, so the counter starts at zero.
		assertEquals("出勤：0 人", text(page, R.id.counts));
		for (int i = 0; i < 2; i++) {
			// Row clicks mark students; the row index serves as both position and id.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		click(ex, R.id.commit);
		choose(0); // 到校
		waitForToast("提交2人成功！");
		// The counter changes only after the server answers, so it is polled.
		waitFor(() -> "出勤：2 人".equals(text(page, R.id.counts)));
	}

	@Test
	public void resetClearsTheAttendance() {
		MainExamineTeacherActivity ex = open(R.id.examine, MainExamineTeacherActivity.class);
		View page = ex.attendanceFragment.getView();
		ListView list = page.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Select-all marks all five rows, so the submit with choice 1 reports five.
		page.findViewById(R.id.bt_selectall).performClick();
		click(ex, R.id.commit);
		choose(1); // 离校
		waitForToast("提交5人成功！");
		waitFor(() -> "出勤：5 人".equals(text(page, R.id.counts)));
		// Select-all is pressed again before the reset choice, which must clear all five marks so
		// the counter returns to 0.
		page.findViewById(R.id.bt_selectall).performClick();
		click(ex, R.id.commit);
		choose(2); // 重置
		waitForToast("重置成功！");
		waitFor(() -> "出勤：0 人".equals(text(page, R.id.counts)));
	}

	@Test
	public void ratingsAreSetForAllAndEachThenStored() {
		MainExamineTeacherActivity ex = open(R.id.examine, MainExamineTeacherActivity.class);
		click(ex, R.id.charts);
		MainTeacherAttendanceCommentFragment rate = null;
		// The rating page is found among the activity's fragments by type; if none matched, rate
		// stays null and getView below throws.
		for (Object f : ex.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainTeacherAttendanceCommentFragment) {
				rate = (MainTeacherAttendanceCommentFragment) f;
			}
		}
		View page = rate.getView();
		ListView list = page.findViewById(R.id.listview);
		// layout() always gives true, so this poll lets frames pass until the list has laid out
		// rows.
		waitFor(() -> layout() && list.getChildCount() > 0);
		// The fragment's own rating bar sets four stars for all rows; layout() lets them redraw
		// before row 0 gets its own value of 2.
		rate.ratingBar.setRating(4);
		layout();
		((RatingBar) list.getChildAt(0).findViewById(R.id.ratingbar)).setRating(2);
		assertEquals(2f, stars(list, 0), 0); // the row drawn again, as after a scroll
		click(ex, R.id.commit);
		// The commit sends the ratings of all five students, not just the one changed by hand.
		waitForToast("提交5人成功！");

		// Switching to the three-student class and back reloads the list, so the stars checked
		// next are the stored ones.
		page.findViewById(R.id.classname).performClick();
		choose(1);
		waitFor(() -> list.getAdapter().getCount() == 3);
		page.findViewById(R.id.classname).performClick();
		choose(0);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals(2f, stars(list, 0), 0);
		assertEquals(4f, stars(list, 4), 0); // a row below the screen too
	}

	// ---- helpers ----

	private <T extends Activity> T open(int entry, Class<T> screen) {
		MainActivity main = login();
		click(main, entry);
		return next(screen);
	}

	/** Lets a frame pass, so lists lay out their rows. */
	private static boolean layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Always true, so layout() can lead a && inside a waitFor condition, each poll then
		// passing 20 ms of main-looper time.
		return true;
	}

	/**
	 * A missing id makes findViewById return null, and getText then throws, failing the test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The row is built by the adapter with no convertView, so the rating comes from the adapter's
	 * data rather than from a widget on screen.
	 */
	private static float stars(ListView list, int row) {
		return ((RatingBar) list.getAdapter().getView(row, null, list).findViewById(R.id.ratingbar)).getRating();
	}

	/** A real small JPEG in the app's files. */
	private static File jpeg(Activity a, String name) throws Exception {
		return jpeg(new File(AppTools.getImageSavePath(a), name));
	}

	/** Add image, gallery, and the gallery answers with a picture. */
	private void fromGallery(MainEducationPublishActivity edu, String name) throws Exception {
		click(edu, R.id.select);
		tapInDialog("相册");
		ShadowActivity shadow = shadowOf(edu);
		// No gallery is really started: the pending request for a result is answered with
		// RESULT_OK and a file Uri, and idle runs the main looper so the image slot is filled
		// before the method returns.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(jpeg(edu, name))));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the latest SelectMixModeDialog. */
	private void choose(int row) {
		// Takes the first ListView found in the latest dialog, so it only works while the chooser
		// is the newest dialog; the row index serves as both position and id.
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws ClassCastException if the latest dialog is not an AlertDialog; idle then runs the
	 * work the positive button queued.
	 */
	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

}
