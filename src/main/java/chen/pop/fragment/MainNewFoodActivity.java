/*
 * Shows a week's canteen menu as three lists, one each for breakfast, lunch and dinner. initData
 * picks the meal from the current hour and the weekday from the calendar, then taskGetInfo
 * requests the whole week's NewFoodModel. When the response arrives, onPostExecute stores it and
 * fills the list for that meal. Clicks on a meal header, a pick in the weekday dialog (through
 * mHandler) and setData re-render from the stored model without a new request. Returning from
 * Add_CpActivity refetches the week. The shared fields timeflag, week_num and mWayNum carry the
 * current meal and day between these paths.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.NewBFoodAdapter;
import chen.pop.fragment.adapter.NewDFoodAdapter;
import chen.pop.fragment.adapter.NewLFoodAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.ImageModel;
import chen.pop.fragment.entity.NewFoodModel;
import chen.pop.fragment.entity.breakfast;
import chen.pop.fragment.entity.dinner;
import chen.pop.fragment.entity.lunch;
import chen.pop.fragment.entity.meals;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * ActivityBase drives the lifecycle hooks below; findWigetAndListener must have bound the views
 * before initData runs, because initData writes to weekend straight away.
 */
public class MainNewFoodActivity extends ActivityBase {
	private Button back;
	private TextView weekend;// 切换时间
	private ListView listView1;
	private ListView listView2;
	private ListView listView3;
	/**
	 * It is kept as a String because onActivityResult reads it back from a String extra. Any value
	 * other than "1", "2" or "3" makes setData and onPostExecute change nothing.
	 */
	private String timeflag;// 标记时间 1为上午，2为中午，3为晚上
	/**
	 * This is the index into getMeals() and counts from Monday. mWayNum uses Calendar numbering
	 * instead.
	 */
	private int week_num;// 标记是周几,0~6
	private RelativeLayout add_cp;// 添加菜谱
	private TextView breakfast1;
	private TextView breakfast2;
	private TextView lunch1;
	private TextView lunch2;
	private TextView dinner1;
	private TextView dinner2;
	private LinearLayout breakfast_layout;
	private LinearLayout lunch_layout;
	private LinearLayout dinner_layout;
	private String mWay;// 星期的名称
	/**
	 * This follows Calendar.DAY_OF_WEEK numbering (Sunday = 1 … Saturday = 7). mWayNum - 1 is the
	 * position of that day in the weekday dialog's list.
	 */
	private int mWayNum;// 星期的index

	private List<breakfast> breakfasts;// 早餐数据
	private List<lunch> lunches;// 午餐数据
	private List<dinner> dinners;// 晚餐数据
	private NewBFoodAdapter adapterb;
	private NewLFoodAdapter adapterl;
	private NewDFoodAdapter adapterd;
	/**
	 * Holds the latest response; every switch of meal or day reads from it instead of fetching
	 * again.
	 */
	private NewFoodModel newFoodModel;
	private List<ImageModel> imagesImageModels;

	/**
	 * 选择星期选择器
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SelectMixModeDialog.SELECT:

				ClassInfoModel model = (ClassInfoModel) msg.obj;
				weekend.setText(model.getClass_name());
				// class_id uses Calendar numbering, and the chain below turns it into a
				// Monday-first index. For example, "2" (Monday) becomes 0 and "1" (Sunday) becomes
				// 6. An id outside 1..7 leaves week_num unchanged, and a non-numeric id makes
				// parseInt throw.
				mWayNum = Integer.parseInt(model.getClass_id());
				if (mWayNum == 2) {
					week_num = 0;
				} else if (mWayNum == 3) {
					week_num = 1;
				} else if (mWayNum == 4) {
					week_num = 2;
				} else if (mWayNum == 5) {
					week_num = 3;
				} else if (mWayNum == 6) {
					week_num = 4;
				} else if (mWayNum == 7) {
					week_num = 5;
				} else if (mWayNum == 1) {
					week_num = 6;
				}
				// Re-renders the current meal for the new day from the stored model, with no
				// network request.
				setData();
				break;
			}
		}
	};

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_main_new_food;
	}

	@Override
	protected void findWigetAndListener() {
		breakfast_layout = getViewById(R.id.breakfast_layout);
		lunch_layout = getViewById(R.id.lunch_layout);
		dinner_layout = getViewById(R.id.dinner_layout);
		breakfast1 = getViewById(R.id.breakfast1);
		breakfast2 = getViewById(R.id.breakfast2);
		lunch1 = getViewById(R.id.lunch1);
		lunch2 = getViewById(R.id.lunch2);
		dinner1 = getViewById(R.id.dinner1);
		dinner2 = getViewById(R.id.dinner2);
		add_cp = getViewById(R.id.add_cp);
		weekend = getViewById(R.id.weekend);
		back = getViewById(R.id.back);

		// The activity is the listener for all six views, and onClick dispatches on the view id.
		back.setOnClickListener(this);
		weekend.setOnClickListener(this);
		breakfast_layout.setOnClickListener(this);
		lunch_layout.setOnClickListener(this);
		dinner_layout.setOnClickListener(this);
		add_cp.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 获取当前周几
		weekend.setText(getWeekDay());
		// 获取当前的时间,根据时间来切换菜单
		int time = Integer.parseInt(AppTools.getTime("HH"));
		listView1 = this.getViewById(R.id.listview1);
		listView2 = this.getViewById(R.id.listview2);
		listView3 = this.getViewById(R.id.listview3);
		// Sets the meal from the hour: 0–10 gives breakfast ("1"), 11–13 gives lunch ("2"), and 14
		// or later gives dinner ("3"). For example, an hour of 13 fails the first test, passes 10
		// < 13 < 14, and gives "2".
		if (time <= 10) {
			timeflag = "1";
			taskGetInfo();

		} else if (time > 10 && time < 14) {
			timeflag = "2";
			taskGetInfo();
		} else {
			timeflag = "3";
			taskGetInfo();
		}
		// onPostExecute fills these adapters, so they must exist before the response is handled.
		// Until then the lists start empty.
		breakfasts = new ArrayList<breakfast>();
		lunches = new ArrayList<lunch>();
		dinners = new ArrayList<dinner>();
		newFoodModel = new NewFoodModel();
		adapterb = new NewBFoodAdapter(this, breakfasts);
		adapterl = new NewLFoodAdapter(this, lunches);
		adapterd = new NewDFoodAdapter(this, dinners);

		listView1.setAdapter(adapterb);
		listView2.setAdapter(adapterl);
		listView3.setAdapter(adapterd);

	}

	private void taskGetInfo() {
		// The query carries the logged-in user's id and rank name, so ScmApplication.user must
		// already be set.
		String url = "http://app.canteen-menu.example/api/Food?user_id="
				+ ScmApplication.user.getId() + "&rank_name="
				+ ScmApplication.user.getRank_name();
		RequestTask task = new RequestTask(this);
		// Id 1 routes the response to case 1 in onPostExecute. The TypeToken makes the result
		// arrive as a NewFoodModel.
		task.setId(1);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<NewFoodModel>() {
		});

	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);

		// On a failed result the method returns early, so the previous model and lists stay as
		// they were.
		if (!checkTaskResult(result))
			return;

		switch (task.getId()) {
		case 1:
			newFoodModel = (NewFoodModel) result[0];
			// The meal-number id is shared through ScmApplication.food, and the add_cp click
			// checks the same value before opening Add_CpActivity.
			ScmApplication.food = newFoodModel.getMealNumId();
			// An empty meals list prints as "[]", and in that case nothing is shown. Otherwise
			// get(week_num) expects one entry per weekday, Monday first.
			if (newFoodModel.getMeals().toString().equals("[]")
					|| newFoodModel.getMeals().toString() == null) {
				Toast.makeText(this, "当前没有餐普", Toast.LENGTH_SHORT).show();
			} else {
				// Each meal has two header views shown in turn: the "2" view is visible for the
				// selected meal and the "1" view for the others. Only the selected meal's list
				// view is visible.
				if (timeflag.equals("1")) {
					breakfast1.setVisibility(View.GONE);
					breakfast2.setVisibility(View.VISIBLE);
					lunch1.setVisibility(View.VISIBLE);
					lunch2.setVisibility(View.GONE);
					dinner1.setVisibility(View.VISIBLE);
					dinner2.setVisibility(View.GONE);
					listView1.setVisibility(View.VISIBLE);
					listView2.setVisibility(View.GONE);
					listView3.setVisibility(View.GONE);
					breakfasts = newFoodModel.getMeals().get(week_num)
							.getBreakfast();
					// If the day has no breakfast list, the adapter keeps what it showed before.
					if (breakfasts != null) {
						adapterb.setData(breakfasts);
						adapterb.notifyDataSetChanged();
					}

				} else if (timeflag.equals("2")) {
					breakfast1.setVisibility(View.VISIBLE);
					breakfast2.setVisibility(View.GONE);
					lunch1.setVisibility(View.GONE);
					lunch2.setVisibility(View.VISIBLE);
					dinner1.setVisibility(View.VISIBLE);
					dinner2.setVisibility(View.GONE);
					listView1.setVisibility(View.GONE);
					listView2.setVisibility(View.VISIBLE);
					listView3.setVisibility(View.GONE);
					lunches = newFoodModel.getMeals().get(week_num).getLunch();
					if (lunches != null) {
						adapterl.setData(lunches);
						adapterl.notifyDataSetChanged();
					}
				} else if (timeflag.equals("3")) {
					breakfast1.setVisibility(View.VISIBLE);
					breakfast2.setVisibility(View.GONE);
					lunch1.setVisibility(View.VISIBLE);
					lunch2.setVisibility(View.GONE);
					dinner1.setVisibility(View.GONE);
					dinner2.setVisibility(View.VISIBLE);
					listView1.setVisibility(View.GONE);
					listView2.setVisibility(View.GONE);
					listView3.setVisibility(View.VISIBLE);
					dinners = newFoodModel.getMeals().get(week_num).getDinner();
					if (dinners != null) {
						adapterd.setData(dinners);
						adapterd.notifyDataSetChanged();
					}
				}
			}
			break;

		}

	}

	/**
	 * 获取当前是周几
	 * 
	 * @return 星期的名称
	 */
	public String getWeekDay() {
		Calendar c = Calendar.getInstance();
		// The weekday is computed in GMT+8 whatever the device's time zone, so near midnight it
		// can differ from the local day. For example, Wednesday is DAY_OF_WEEK 4, which gives
		// mWayNum 4 and week_num 2. As a side effect the method sets both fields.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "星期日";
			mWayNum = 1;
			week_num = 6;
		} else if ("2".equals(mWay)) {
			mWay = "星期一";
			mWayNum = 2;
			week_num = 0;
		} else if ("3".equals(mWay)) {
			mWay = "星期二";
			mWayNum = 3;
			week_num = 1;
		} else if ("4".equals(mWay)) {
			mWay = "星期三";
			mWayNum = 4;
			week_num = 2;
		} else if ("5".equals(mWay)) {
			mWay = "星期四";
			mWayNum = 5;
			week_num = 3;
		} else if ("6".equals(mWay)) {
			mWay = "星期五";
			mWayNum = 6;
			week_num = 4;
		} else if ("7".equals(mWay)) {
			mWay = "星期六";
			mWayNum = 7;
			week_num = 5;
		}
		return mWay;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			this.finish();
			break;
		case R.id.weekend:// 切换星期
			// The list is built Sunday first, so each entry sits at class_id - 1. That makes
			// mWayNum - 1 the preselected position: Monday has mWayNum 2, giving index 1, which is
			// classInfoModel1. The ids match the numbering that mHandler converts back.
			List<ClassInfoModel> lists = new ArrayList<ClassInfoModel>();
			ClassInfoModel classInfoModel1 = new ClassInfoModel();
			classInfoModel1.setClass_name("星期一");
			classInfoModel1.setClass_id("2");
			ClassInfoModel classInfoModel2 = new ClassInfoModel();
			classInfoModel2.setClass_name("星期二");
			classInfoModel2.setClass_id("3");
			ClassInfoModel classInfoModel3 = new ClassInfoModel();
			classInfoModel3.setClass_name("星期三");
			classInfoModel3.setClass_id("4");
			ClassInfoModel classInfoModel4 = new ClassInfoModel();
			classInfoModel4.setClass_name("星期四");
			classInfoModel4.setClass_id("5");
			ClassInfoModel classInfoModel5 = new ClassInfoModel();
			classInfoModel5.setClass_name("星期五");
			classInfoModel5.setClass_id("6");
			ClassInfoModel classInfoModel6 = new ClassInfoModel();
			classInfoModel6.setClass_name("星期六");
			classInfoModel6.setClass_id("7");
			ClassInfoModel classInfoModel7 = new ClassInfoModel();
			classInfoModel7.setClass_name("星期日");
			classInfoModel7.setClass_id("1");
			lists.add(classInfoModel7);
			lists.add(classInfoModel1);
			lists.add(classInfoModel2);
			lists.add(classInfoModel3);
			lists.add(classInfoModel4);
			lists.add(classInfoModel5);
			lists.add(classInfoModel6);
			// 选择星期
			new SelectMixModeDialog(MainNewFoodActivity.this, lists, mHandler,
					"请选择", mWayNum - 1).show();
			break;

		case R.id.add_cp:// 添加菜谱
			// Add_CpActivity opens only when the meal-number id prints as neither "[]" nor empty.
			// Request code 18 must match the case in onActivityResult.
			if (!newFoodModel.getMealNumId().toString().equals("[]")
					&& newFoodModel.getMealNumId().toString() != null
					&& !newFoodModel.getMealNumId().toString().equals("")) {
				Intent i = new Intent();
				i.setClass(this, Add_CpActivity.class);
				startActivityForResult(i, 18);

			} else {
				Toast.makeText(this, "当前没有餐普,不能添加餐食", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.breakfast_layout:// 早餐点击事件
			breakfast1.setVisibility(View.GONE);
			breakfast2.setVisibility(View.VISIBLE);
			lunch1.setVisibility(View.VISIBLE);
			lunch2.setVisibility(View.GONE);
			dinner1.setVisibility(View.VISIBLE);
			dinner2.setVisibility(View.GONE);
			listView1.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			// Storing the meal here means a later weekday pick, through setData, keeps showing
			// this same meal.
			timeflag = "1";
			// The stored model is reused, so before the first response this reads the empty
			// NewFoodModel created in initData.
			if (newFoodModel.getMeals().toString().equals("[]")
					|| newFoodModel.getMeals().toString() == null) {
				Toast.makeText(this, "当前没有餐普", Toast.LENGTH_SHORT).show();
			} else {
				breakfasts = newFoodModel.getMeals().get(week_num).getBreakfast();

				if (breakfasts != null) {
					adapterb.setData(breakfasts);
					adapterb.notifyDataSetChanged();
				}
			}
			break;
		case R.id.lunch_layout:// 午餐点击事件
			breakfast1.setVisibility(View.VISIBLE);
			breakfast2.setVisibility(View.GONE);
			lunch1.setVisibility(View.GONE);
			lunch2.setVisibility(View.VISIBLE);
			dinner1.setVisibility(View.VISIBLE);
			dinner2.setVisibility(View.GONE);
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.VISIBLE);
			listView3.setVisibility(View.GONE);
			timeflag = "2";
			if (newFoodModel.getMeals().toString().equals("[]")
					|| newFoodModel.getMeals().toString() == null) {
				Toast.makeText(this, "当前没有餐普", Toast.LENGTH_SHORT).show();
			} else {
				lunches = newFoodModel.getMeals().get(week_num).getLunch();
				if (lunches != null) {
					adapterl.setData(lunches);
					adapterl.notifyDataSetChanged();
				}
			}
			break;
		case R.id.dinner_layout:// 晚餐点击事件
			breakfast1.setVisibility(View.VISIBLE);
			breakfast2.setVisibility(View.GONE);
			lunch1.setVisibility(View.VISIBLE);
			lunch2.setVisibility(View.GONE);
			dinner1.setVisibility(View.GONE);
			dinner2.setVisibility(View.VISIBLE);
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.VISIBLE);
			timeflag = "3";
			if (newFoodModel.getMeals().toString().equals("[]")
					|| newFoodModel.getMeals().toString() == null) {
				Toast.makeText(this, "当前没有餐普", Toast.LENGTH_SHORT).show();
			} else {
				dinners = newFoodModel.getMeals().get(week_num).getDinner();
				if (dinners != null) {
					adapterd.setData(dinners);
					adapterd.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * Repeats onPostExecute's rendering for the current timeflag and week_num, but from the stored
	 * model. mHandler calls it after the day changes.
	 */
	public void setData() {
		if (timeflag.equals("1")) {
			breakfast1.setVisibility(View.GONE);
			breakfast2.setVisibility(View.VISIBLE);
			lunch1.setVisibility(View.VISIBLE);
			lunch2.setVisibility(View.GONE);
			dinner1.setVisibility(View.VISIBLE);
			dinner2.setVisibility(View.GONE);
			listView1.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.GONE);
			// Shows a toast when the week has no meals; otherwise week_num must index an existing
			// day.
			if (newFoodModel.getMeals().toString().equals("[]")
					|| newFoodModel.getMeals().toString() == null) {
				Toast.makeText(this, "当前没有餐普", Toast.LENGTH_SHORT).show();
			} else {
				breakfasts = newFoodModel.getMeals().get(week_num).getBreakfast();

				if (breakfasts != null) {
					adapterb.setData(breakfasts);
					adapterb.notifyDataSetChanged();
				}
			}

		} else if (timeflag.equals("2")) {
			breakfast1.setVisibility(View.VISIBLE);
			breakfast2.setVisibility(View.GONE);
			lunch1.setVisibility(View.GONE);
			lunch2.setVisibility(View.VISIBLE);
			dinner1.setVisibility(View.VISIBLE);
			dinner2.setVisibility(View.GONE);
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.VISIBLE);
			listView3.setVisibility(View.GONE);
			if (newFoodModel.getMeals().toString().equals("[]")
					|| newFoodModel.getMeals().toString() == null) {
				Toast.makeText(this, "当前没有餐普", Toast.LENGTH_SHORT).show();
			} else {
				lunches = newFoodModel.getMeals().get(week_num).getLunch();
				if (lunches != null) {
					adapterl.setData(lunches);
					adapterl.notifyDataSetChanged();
				}
			}

		} else if (timeflag.equals("3")) {
			breakfast1.setVisibility(View.VISIBLE);
			breakfast2.setVisibility(View.GONE);
			lunch1.setVisibility(View.VISIBLE);
			lunch2.setVisibility(View.GONE);
			dinner1.setVisibility(View.GONE);
			dinner2.setVisibility(View.VISIBLE);
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.GONE);
			listView3.setVisibility(View.VISIBLE);
			if (newFoodModel.getMeals().toString().equals("[]")
					|| newFoodModel.getMeals().toString() == null) {
				Toast.makeText(this, "当前没有餐普", Toast.LENGTH_SHORT).show();
			} else {
				dinners = newFoodModel.getMeals().get(week_num).getDinner();
				if (dinners != null) {
					adapterd.setData(dinners);
					adapterd.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 18:
			if (resultCode == 17) {
				// This branch needs resultCode 17 with extras "week_num" (0..6, Monday at 0) and
				// "time_flag" ("1".."3"). The casts throw if those extras have other types.
				week_num = (Integer) data.getExtras().get("week_num");
				// mWayNum counts from Sunday = 1, so the weekday dialog preselects the day shown.
				mWayNum = week_num == 6 ? 1 : week_num + 2;
				timeflag = (String) data.getExtras().get("time_flag");
				// Fetches the whole week again. The response is rendered with the week_num and
				// timeflag assigned just above, so those must be set before this call.
				taskGetInfo();
				// Sets the label from week_num here, because getWeekDay only reads the current
				// date.
				if (week_num == 0) {
					weekend.setText("星期一");
				} else if (week_num == 1) {
					weekend.setText("星期二");
				} else if (week_num == 2) {
					weekend.setText("星期三");
				} else if (week_num == 3) {
					weekend.setText("星期四");
				} else if (week_num == 4) {
					weekend.setText("星期五");
				} else if (week_num == 5) {
					weekend.setText("星期六");
				} else if (week_num == 6) {
					weekend.setText("星期天");
				}
			}
			break;
		default:
			break;
		}
	}

}
