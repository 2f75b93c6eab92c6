/*
 * Drives each entry of the more tab through the real screens after a login: messages, leave
 * approval, the user's own leave requests, password change, about and feedback, the version check,
 * avatar upload and customer service dialling. The private helper more taps the tab and then an
 * entry, and returns what next yields for the expected screen. loaded polls until a list's adapter
 * holds an exact count, and row, text and clickRow bind and tap adapter rows afresh. Several tests
 * read back what the app left in the server's store or served after a relaunch. Two tests stop the
 * server midway to reach the network-error path.
 */
package chen.pop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chen.pop.fragment.CheckActivity;
import chen.pop.fragment.MainInfoActivity;
import chen.pop.fragment.SlideAboutActivity;
import chen.pop.fragment.SlideChangePwdActivity;
import chen.pop.fragment.SlideQjActivity;
import chen.pop.fragment.SlideQjTeacherActivity;
import chen.pop.login.MainActivity;
import photo.GalleryLoadingActivity;

/** The jobs of the "more" tab, each from the app's start. */
public class MoreTest extends AppTest {

	/**
	 * The tab is tapped before the entry, as a user would do it. The entry must really start an
	 * activity of the given class for next to return it.
	 */
	private <T extends Activity> T more(MainActivity main, int entry, Class<T> screen) {
		click(main, R.id.tab_more);
		click(main, entry);
		return next(screen);
	}

	/**
	 * Waits for exactly rows items. A list that ends up with more or fewer rows fails the wait
	 * instead of passing early. The view must carry the id listview in the given activity.
	 */
	private ListView loaded(Activity a, int rows) {
		ListView lv = a.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return lv;
	}

	/**
	 * Binds a fresh row with no view to recycle, so each call reflects the adapter's current data.
	 * Views returned earlier are not updated by later loads.
	 */
	private View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The row passed as the clicked view is freshly bound, not one on screen, and the position
	 * doubles as the row id.
	 */
	private void clickRow(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	@Test
	public void messagesOpenAndMarkRead() {
		MainInfoActivity info = more(login(), R.id.more_info_layout, MainInfoActivity.class);
		// Three messages are seeded. The unread state mark shows on row 0 and is gone on row 2.
		ListView lv = loaded(info, 3);
		assertEquals("家长会通知", text(row(lv, 0), R.id.info_title));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.info_state).getVisibility());
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.info_state).getVisibility());
		// The tap opens the message's detail dialog, which is the latest dialog once the click
		// returns.
		clickRow(lv, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("家长会通知", text(d.getWindow().getDecorView(), R.id.title));
		assertTrue(text(d.getWindow().getDecorView(), R.id.content).contains("召开家长会"));
		// Marking the message read finishes later than the dialog opening. The test therefore
		// polls a rebound row 0 until its mark disappears, rather than checking at once.
		waitFor(() -> row(lv, 0).findViewById(R.id.info_state).getVisibility() == View.GONE);
	}

	@Test
	public void studentLeaveApproveRejectAndImages() {
		MainActivity main = login();
		SlideQjTeacherActivity list = more(main, R.id.more_approval_layout, SlideQjTeacherActivity.class);
		// Opens row 1 of the three leaves awaiting approval; its detail screen shows the stored
		// fields and the pending status.
		clickRow(loaded(list, 3), 1);
		CheckActivity check = next(CheckActivity.class);
		assertEquals("李明", text(check.getWindow().getDecorView(), R.id.name));
		assertEquals("病假", text(check.getWindow().getDecorView(), R.id.type));
		assertEquals("2024-05-06 08:00", text(check.getWindow().getDecorView(), R.id.time));
		assertEquals("2024-05-07 17:00", text(check.getWindow().getDecorView(), R.id.time1));
		assertEquals("发烧，在家休息两天。", text(check.getWindow().getDecorView(), R.id.reason));
		assertEquals("待审核", text(check.getWindow().getDecorView(), R.id.pass));
		click(check, R.id.check);
		// The check button opens a dialog with agree and disagree buttons. settle lets the
		// decision's request and the screen update run before the status is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
		settle();
		assertEquals("通过", text(check.getWindow().getDecorView(), R.id.pass));
		// Tapping the attached image must start the gallery screen.
		click(check, R.id.imageView1);
		next(GalleryLoadingActivity.class);

		// Back on the list screen, which is still open, row 0 is rejected the same way.
		clickRow(list.findViewById(R.id.listview), 0);
		CheckActivity other = next(CheckActivity.class);
		click(other, R.id.check);
		ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
		settle();
		assertEquals("未通过", text(other.getWindow().getDecorView(), R.id.pass));

		// Opening the approval list again reloads it, so its status column reflects both
		// decisions: row 1 approved, row 0 rejected.
		ListView again = loaded(more(main, R.id.more_approval_layout, SlideQjTeacherActivity.class), 3);
		waitFor(() -> text(row(again, 1), R.id.status).equals("已通过"));
		assertEquals("未通过", text(row(again, 0), R.id.status));

		// a decision that does not reach the server leaves the leave as it was
		clickRow(again, 2);
		CheckActivity third = next(CheckActivity.class);
		// The server is stopped only after the third leave's detail screen has opened, so the
		// decision request is the call that fails and brings the network-error toast.
		server.stop();
		click(third, R.id.check);
		ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
		waitForToast("网络不给力啊！");
		assertEquals("已通过", text(third.getWindow().getDecorView(), R.id.pass));
	}

	@Test
	public void ownLeaveListAndApply() {
		// The user's own leaves: two are seeded, and their detail screen hides the check button.
		SlideQjActivity qj = more(login(), R.id.more_get_layout, SlideQjActivity.class);
		ListView lv = loaded(qj, 2);
		clickRow(lv, 0);
		CheckActivity check = next(CheckActivity.class);
		assertEquals("王丽", text(check.getWindow().getDecorView(), R.id.name));
		assertEquals(View.GONE, check.findViewById(R.id.check).getVisibility());

		// Picks the type, then confirms both time pickers with their defaults. The start time is
		// only checked against the current year, so the test does not depend on the day it runs.
		click(qj, R.id.type_thing);
		click(qj, R.id.start_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.confim).performClick();
		click(qj, R.id.end_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.confim).performClick();
		settle();
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertTrue(text(qj.getWindow().getDecorView(), R.id.start_time).startsWith(year + "-"));
		// A submit without a reason is refused with a toast.
		click(qj, R.id.submit);
		waitForToast("请填写请假原因！");
		type(qj, R.id.reason, "参加培训");
		click(qj, R.id.submit);
		waitForToast("提交成功！");
		// After a successful submit the list holds 3 rows, and the new leave is row 0 with a
		// pending status.
		loaded(qj, 3);
		assertEquals("待审核", text(row(lv, 0), R.id.status));
		clickRow(lv, 0);
		View shown = next(CheckActivity.class).getWindow().getDecorView();
		assertEquals("事假", text(shown, R.id.type));
		assertEquals("参加培训", text(shown, R.id.reason));
		// The end time also comes from the default picker, so it too begins with the current year.
		assertTrue(text(shown, R.id.time1).startsWith(year + "-"));
	}

	/**
	 * Every case sets all three fields before committing, so no case depends on what the previous
	 * one typed.
	 */
	private void changePwd(SlideChangePwdActivity a, String old, String pwd, String confirm) {
		type(a, R.id.chang_pwd_old, old);
		type(a, R.id.chang_pwd_new, pwd);
		type(a, R.id.chang_pwd_confirm, confirm);
		click(a, R.id.commit);
	}

	@Test
	public void passwordChangeIsStoredOverHttps() {
		SlideChangePwdActivity a = more(login(), R.id.more_pwd_layout, SlideChangePwdActivity.class);
		// The server refuses a wrong old password with a failure toast. The real one (PWD) then
		// succeeds.
		changePwd(a, "999999", "654321", "654321");
		waitForToast("修改失败！");
		changePwd(a, PWD, "654321", "654321");
		waitForToast("修改成功！");
		// the next start logs in with the stored new password, which the server now takes
		launch();
		next(MainActivity.class);
		assertEquals("1001", ScmApplication.user.getId());
	}

	@Test
	public void passwordValidationBranches() {
		SlideChangePwdActivity a = more(login(), R.id.more_pwd_layout, SlideChangePwdActivity.class);
		// Each row holds old, new, confirm and the expected toast. The rows walk the checks in
		// order: empty old, empty new, 5 characters, 21 characters, empty confirm, mismatched
		// confirm. The lengths sit just outside the limits of 6 and 20.
		String[][] cases = { { "", "654321", "654321", "请输入原始密码！" }, { PWD, "", "", "请输入新密码！" },
				{ PWD, "12345", "12345", "密码长度不能少于6！" }, { PWD, "123456789012345678901", "", "密码长度不能超过20！" },
				{ PWD, "654321", "", "请再次输入新密码！" }, { PWD, "654321", "654322", "新密码不一致！" } };
		for (String[] c : cases) {
			changePwd(a, c[0], c[1], c[2]);
			waitForToast(c[3]);
		}
	}

	@Test
	public void aboutShowsVersionAndSendsFeedback() {
		SlideAboutActivity about = more(login(), R.id.more_about_layout, SlideAboutActivity.class);
		assertEquals("当前版本号：1.0", text(about.getWindow().getDecorView(), R.id.about_text));
		click(about, R.id.commit);
		waitForToast("请填写内容！");
		type(about, R.id.content, "希望增加相册功能 & 提醒");
		click(about, R.id.commit);
		waitForToast("提交成功！");
		// The first stored feedback's memo must equal the typed text exactly, ampersand included.
		assertEquals("希望增加相册功能 & 提醒", server.store().feedbacks.get(0).get("memo").getAsString());
	}

	@Test
	public void versionCheck() {
		MainActivity main = login();
		click(main, R.id.tab_more);
		click(main, R.id.more_update_layout);
		waitForToast("已是最新版本");
		// an older install: the server's 1.0 is newer
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		click(main, R.id.more_update_layout);
		// The update prompt appears only after the server replies. The test waits until an
		// AlertDialog is both the latest dialog and showing before pressing its positive button.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A lambda cannot assign a local variable, so a one-element array lets it hand out the
		// intent it polled.
		Intent[] view = new Intent[1];
		waitFor(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("http://app.school.example/files/teacher.apk", view[0].getDataString());
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		MainActivity main = login();
		click(main, R.id.tab_more);
		click(main, R.id.imageview);
		// The chooser dialog offers gallery and camera. The gallery path starts a pick intent, and
		// its returned uri must reach the next started activity unchanged.
		tapInDialog("相册");
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(app).getNextStartedActivity().getData());

		click(main, R.id.imageview);
		tapInDialog("拍照");
		Intent camera = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names an output file. jpeg writes a photo there before RESULT_OK is
		// returned with no data, so the app has to read the picture from that file.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(shot);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// The crop request must point at that same file uri.
		Intent crop = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(shot), crop.getData());
		// The crop result carries a bitmap in the data extra, decoded from the file the test
		// wrote.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(shot.getPath())));
		waitForToast("上传成功！");
		// The bytes on disk are kept so they can be compared with what the server later serves as
		// the user's photo.
		byte[] sent = Files.readAllBytes(shot.toPath());

		// Relaunching logs in again and reloads the user, whose photo URL must now serve exactly
		// those bytes.
		launch();
		next(MainActivity.class);
		try (InputStream in = new URL(ScmApplication.user.getPhoto()).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void customerServiceDials() {
		MainActivity main = login();
		click(main, R.id.tab_more);
		click(main, R.id.more_cantact_layout);
		// The contact entry opens a dialog showing the number. Confirming starts a dial intent
		// with a tel: uri rather than placing a call.
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("010-12345678", text(d, R.id.content));
		d.findViewById(R.id.confirm).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-12345678", dial.getDataString());
	}
}
