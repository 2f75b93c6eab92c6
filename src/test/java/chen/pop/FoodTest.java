/*
 * Drives the weekly menu and the add-dish form against the seeded menu of school 7. The menu shows
 * one of three meal lists for the weekday in its label. The day dialog lists days Sunday first,
 * while the seed and the label index run Monday first. A dish sent from the form must then show on
 * the chosen day and meal once the menu receives the form's result. form starts the form activity
 * directly, so the test can hand its result back by hand.
 */
package chen.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chen.pop.fragment.Add_CpActivity;
import chen.pop.fragment.MainNewFoodActivity;
import chen.pop.framework.utils.AppTools;
import chen.pop.login.MainActivity;

/** Food jobs: the weekly menu and adding a dish, each from the app's start. */
public class FoodTest extends AppTest {
	/** The dialog's rows (Sunday first) and the seeded menu of school 7, Monday first. */
	static final List<String> DIALOG = Arrays.asList("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六");
	/**
	 * A DAYS index is the menu's day index: Wednesday is 2 in DAYS but position 3 in DIALOG.
	 */
	static final List<String> DAYS = Arrays.asList("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日");
	/**
	 * Row d holds the seeded dishes for day d in DAYS order; Monday lunch is the only entry with
	 * two dishes.
	 */
	static final String[][] BREAKFAST = { { "小米粥" }, { "豆浆油条" }, { "牛奶面包" }, { "鸡蛋饼" }, { "馄饨" }, { "八宝粥" }, { "燕麦牛奶" } };
	static final String[][] LUNCH = { { "番茄炒蛋", "紫菜汤" }, { "红烧鸡腿" }, { "清蒸鱼" }, { "土豆牛肉" }, { "咖喱鸡饭" }, { "虾仁炒饭" }, { "肉末茄子" } };
	static final String[][] DINNER = { { "鸡肉面" }, { "蔬菜粥" }, { "饺子" }, { "南瓜粥" }, { "番茄面" }, { "包子" }, { "山药粥" } };
	/**
	 * Indexed [meal][day], with meal 0 breakfast, 1 lunch and 2 dinner, in the same order as
	 * LISTS.
	 */
	static final String[][][] MEALS = { BREAKFAST, LUNCH, DINNER };
	static final int[] LISTS = { R.id.listview1, R.id.listview2, R.id.listview3 };

	private MainNewFoodActivity menu(MainActivity main) {
		click(main, R.id.food);
		MainNewFoodActivity food = next(MainNewFoodActivity.class);
		// The menu counts as loaded once exactly one meal list is visible and that list has rows.
		waitFor(() -> visibleMeal(food) >= 0 && titles(food).size() > 0);
		return food;
	}

	/** 0 breakfast, 1 lunch, 2 dinner: the one list shown. */
	private int visibleMeal(Activity a) {
		int shown = -1;
		for (int i = 0; i < LISTS.length; i++) {
			if (a.findViewById(LISTS[i]).getVisibility() == View.VISIBLE) {
				// Fails if a second list is also visible, so at most one meal can show at a time.
				assertEquals(-1, shown);
				shown = i;
			}
		}
		// Returns -1 while no list is visible.
		return shown;
	}

	/** The dish titles of the list shown. */
	private List<String> titles(Activity a) {
		ListView lv = a.findViewById(LISTS[visibleMeal(a)]);
		List<String> out = new ArrayList<String>();
		Adapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Rows are built straight from the adapter rather than read as children, so rows that
			// are not laid out still count.
			View row = ad.getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.food_title)).getText().toString());
		}
		return out;
	}

	private int day(Activity a) {
		String label = ((TextView) a.findViewById(R.id.weekend)).getText().toString();
		// Returns -1 when the label is not a weekday name.
		return DAYS.indexOf(label);
	}

	private void assertShows(Activity a, int day, int meal, String... extra) {
		// Expected titles are the seeded dishes of that day and meal, then the extras in order.
		// For example, day 2, meal 1 with one extra gives [清蒸鱼, 水果沙拉].
		List<String> want = new ArrayList<String>(Arrays.asList(MEALS[meal][day]));
		want.addAll(Arrays.asList(extra));
		assertEquals(meal, visibleMeal(a));
		assertEquals(want, titles(a));
	}

	private ListView dialogList() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return find(d.getWindow().getDecorView(), ListView.class, null);
	}

	/** Taps the weekday label and picks a day in the dialog. */
	private void pickDay(Activity a, String name) {
		click(a, R.id.weekend);
		ListView lv = dialogList();
		int pos = DIALOG.indexOf(name);
		// The position comes from DIALOG's Sunday-first order, so Wednesday is position 3.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuShowsTodaysMealThenOtherMealsAndDays() {
		MainNewFoodActivity food = menu(login());
		int today = day(food);
		assertTrue(today >= 0);
		assertShows(food, today, visibleMeal(food));
		// the day dialog starts on the day shown
		click(food, R.id.weekend);
		// The checked row is today's position in Sunday-first order: if today is Monday (DAYS 0),
		// it is 1.
		assertEquals(DIALOG.indexOf(DAYS.get(today)), dialogList().getCheckedItemPosition());
		ShadowDialog.getLatestDialog().dismiss();
		click(food, R.id.breakfast_layout);
		assertShows(food, today, 0);
		click(food, R.id.dinner_layout);
		assertShows(food, today, 2);
		click(food, R.id.lunch_layout);
		assertShows(food, today, 1);
		// The modulo wraps Sunday (6) around to Monday (0).
		String other = DAYS.get((today + 1) % 7);
		pickDay(food, other);
		assertEquals(other, ((TextView) food.findViewById(R.id.weekend)).getText().toString());
		// Changing the day keeps the last chosen meal, lunch.
		assertShows(food, (today + 1) % 7, 1);
	}

	@Test
	public void schoolWithoutMenuSaysSo() {
		// This seeded user's school has no menu.
		MainActivity main = login("zhangqiang");
		click(main, R.id.food);
		MainNewFoodActivity food = next(MainNewFoodActivity.class);
		waitForToast("当前没有餐普");
		click(food, R.id.add_cp);
		waitForToast("当前没有餐普,不能添加餐食");
	}

	/** Taps "添加菜谱": the dish form, started for real, and the intent that started it. */
	private Object[] form(MainNewFoodActivity food) {
		click(food, R.id.add_cp);
		// The intent is only read here, not started through next, so it can later be handed to
		// receiveResult.
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(Add_CpActivity.class.getName(), request.getComponent().getClassName());
		return new Object[] { request, start(request) };
	}

	/** Sends the form and hands its result back to the menu, which shows the dish once fetched. */
	private void send(MainNewFoodActivity food, Object[] form, String dish) {
		Add_CpActivity add = (Add_CpActivity) form[1];
		click(add, R.id.send);
		// The form finishes once the upload succeeds.
		waitFor(add::isFinishing);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		// The form was started on its own rather than for a result, so its result code and intent
		// are delivered to the menu by hand.
		shadowOf(food).receiveResult((Intent) form[0], shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> titles(food).contains(dish));
	}

	@Test
	public void addedDishShowsOnItsDayAndMeal() throws Exception {
		MainNewFoodActivity food = menu(login());
		Object[] form = form(food);
		Add_CpActivity add = (Add_CpActivity) form[1];
		click(add, R.id.send);
		// An empty dish name is refused, and the form stays open.
		waitForToast("餐食名不能为空...");
		assertFalse(add.isFinishing());
		type(add, R.id.cp_name, "水果沙拉");
		type(add, R.id.cp_content, "苹果和香蕉");
		pickDay(add, "星期三");
		click(add, R.id.clunch_layout);
		// photo: the camera writes the file, the crop keeps it
		click(add, R.id.add_cp);
		tapInDialog("拍照");
		Intent camera = shadowOf(add).getNextStartedActivity();
		// No camera runs, so a real JPEG is written at the path the form reads.
		jpeg(new File(AppTools.getImageSavePath(add) + "/cp_photo.jpg"));
		// The result has null data, so the form has to find the photo through the file on disk.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(add).getNextStartedActivity();
		// After the camera step the form asks for a crop of the photo.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, add.findViewById(R.id.cp_photo_layout).getVisibility());
		send(food, form, "水果沙拉");
		assertEquals("星期三", ((TextView) food.findViewById(R.id.weekend)).getText().toString());
		// Wednesday is DAYS index 2, and lunch shows its seeded dish followed by the new one.
		assertShows(food, 2, 1, "水果沙拉");
		ListView lv = food.findViewById(R.id.listview2);
		// Row 1 is the added dish, right after the single seeded lunch for Wednesday.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("苹果和香蕉", ((TextView) row.findViewById(R.id.food_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.food_image).getVisibility());
	}

	/** The form's day (sent as week_day) and the menu's day (an index into meals) agree for all seven. */
	@Test
	public void weekdayMappingIsSharedByMenuAndForm() {
		MainNewFoodActivity food = menu(login());
		// Adds one dinner dish per day in dialog order and checks that each one shows on the
		// matching menu day.
		for (String name : DIALOG) {
			Object[] form = form(food);
			Add_CpActivity add = (Add_CpActivity) form[1];
			type(add, R.id.cp_name, "点心" + name);
			pickDay(add, name);
			click(add, R.id.cdinner_layout);
			send(food, form, "点心" + name);
			assertShows(food, DAYS.indexOf(name), 2, "点心" + name);
		}
		// Then revisits every day to check that each still shows its own dish after all the later
		// additions.
		for (String name : DIALOG) {
			pickDay(food, name);
			assertShows(food, DAYS.indexOf(name), 2, "点心" + name);
		}
	}

}
