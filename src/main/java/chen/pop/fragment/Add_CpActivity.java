/*
 * Screen for adding a meal entry with a meal type, a weekday, a title, an optional description and
 * an optional photo, which are then uploaded in one request. initData preselects the meal from the
 * current hour and the weekday from the calendar, and onClick changes those choices and checks the
 * form on send. A photo from the camera or gallery goes through a 16:9 crop that writes to
 * photoPath, and that path is queued in pathList. taskAddFood starts task 0, and onPostExecute
 * hands week_num and time_flag back to the caller on success.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AlertChooser;
import chen.pop.framework.utils.AppTools;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class Add_CpActivity extends ActivityBase {
	/**
	 * Each meal has two icons, and exactly one of each pair is visible: the "1" variant marks the
	 * selected meal and the plain one marks an unselected meal.
	 */
	private ImageView cbreakfast, clunch, cdinner;
	private ImageView cbreakfast1, clunch1, cdinner1;
	private RelativeLayout add_cp;
	private ImageView cp_photo;
	private EditText  cp_name, cp_content;
	private RelativeLayout cp_photo_layout;
	private ImageView cp_photo_delete;
	private File file;
	private String photoPath;
	private Uri imageUri;
	private Button back;
	private TextView weekend;
	/**
	 * meal_type is the request value ("breakfast", "lunch", "dinner"), and time_flag is the
	 * matching "1", "2" or "3" returned to the caller.
	 */
	private String meal_type;
	private RelativeLayout cbreakfast_layout, clunch_layout, cdinner_layout;
	private WindowManager wm;
	private int width;
	private LinearLayout send;
	private Uri uri;
	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	final int CAMER = 101;
	final int PHOTO = 102;
	final int CUT = 103;
	private String picurl;
	/**
	 * Records where the image being cropped came from: "1" means the gallery and "2" means the
	 * camera, both set just before startPhotoZoom.
	 */
	private String cpflag = null;
	/**
	 * Weekday in Calendar.DAY_OF_WEEK numbering, 1 = Sunday to 7 = Saturday, set by getWeekDay and
	 * by the weekday dialog.
	 */
	private int mWayNum;

	private String time_flag, mWay;
	private int week_num;
	/**
	 * Counts the checks that pass during one send click, and the upload starts only when both the
	 * title check and the food check pass.
	 */
	private int pass = 0;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_add__cp;
	}

	@Override
	protected void findWigetAndListener() {
		cbreakfast = getViewById(R.id.cbreakfast);
		clunch = getViewById(R.id.clunch);
		cdinner = getViewById(R.id.cdinner);

		cbreakfast1 = getViewById(R.id.cbreakfast1);
		clunch1 = getViewById(R.id.clunch1);
		cdinner1 = getViewById(R.id.cdinner1);

		add_cp = getViewById(R.id.add_cp);
		cp_photo = getViewById(R.id.cp_photo);
		cp_name = getViewById(R.id.cp_name);
		cp_content = getViewById(R.id.cp_content);
		cp_photo_layout = getViewById(R.id.cp_photo_layout);
		cp_photo_delete = getViewById(R.id.cp_photo_delete);
		weekend = getViewById(R.id.weekend);
		back = getViewById(R.id.back);
		cbreakfast_layout = getViewById(R.id.cbreakfast_layout);
		clunch_layout = getViewById(R.id.clunch_layout);
		cdinner_layout = getViewById(R.id.cdinner_layout);
		send = getViewById(R.id.send);

		send.setOnClickListener(this);
		back.setOnClickListener(this);
		weekend.setOnClickListener(this);

		cbreakfast_layout.setOnClickListener(this);
		clunch_layout.setOnClickListener(this);
		cdinner_layout.setOnClickListener(this);
		add_cp.setOnClickListener(this);
		cp_photo_delete.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {

		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();

		// Hours 0 to 10 select breakfast, 11 to 13 select lunch, and 14 onward select dinner; at
		// 13 the middle branch picks lunch, and at 14 dinner.
		int time = Integer.parseInt(AppTools.getTime("HH"));
		if (time <= 10) {
			cbreakfast1.setVisibility(View.VISIBLE);
			cbreakfast.setVisibility(View.GONE);

			clunch.setVisibility(View.VISIBLE);
			clunch1.setVisibility(View.GONE);

			cdinner.setVisibility(View.VISIBLE);
			cdinner1.setVisibility(View.GONE);

			meal_type = "breakfast";
			time_flag = "1";
		} else if (time > 10 && time < 14) {
			cbreakfast1.setVisibility(View.GONE);
			cbreakfast.setVisibility(View.VISIBLE);

			clunch.setVisibility(View.GONE);
			clunch1.setVisibility(View.VISIBLE);

			cdinner.setVisibility(View.VISIBLE);
			cdinner1.setVisibility(View.GONE);

			meal_type = "lunch";
			time_flag = "2";
		} else {
			cbreakfast1.setVisibility(View.GONE);
			cbreakfast.setVisibility(View.VISIBLE);

			clunch.setVisibility(View.VISIBLE);
			clunch1.setVisibility(View.GONE);

			cdinner.setVisibility(View.GONE);
			cdinner1.setVisibility(View.VISIBLE);

			meal_type = "dinner";
			time_flag = "3";
		}

		// photoPath is the single file used for both the camera output and the crop output, and
		// imageUri points at it.
		photoPath = AppTools.getImageSavePath(this) + "/cp_photo.jpg";
		file = new File(photoPath);
		imageUri = Uri.fromFile(file);
		// getWeekDay also sets mWayNum, so a weekday is chosen even if the user never opens the
		// dialog.
		weekend.setText(getWeekDay());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.weekend:
			// class_id uses Calendar.DAY_OF_WEEK numbers, and Sunday comes first in the list, so
			// list index = class_id - 1.
			List<ClassInfoModel> lists = new ArrayList<ClassInfoModel>();
			ClassInfoModel model1 = new ClassInfoModel();
			model1.setClass_name("星期一");
			model1.setClass_id("2");

			ClassInfoModel model2 = new ClassInfoModel();
			model2.setClass_name("星期二");
			model2.setClass_id("3");

			ClassInfoModel model3 = new ClassInfoModel();
			model3.setClass_name("星期三");
			model3.setClass_id("4");

			ClassInfoModel model4 = new ClassInfoModel();
			model4.setClass_name("星期四");
			model4.setClass_id("5");

			ClassInfoModel model5 = new ClassInfoModel();
			model5.setClass_name("星期五");
			model5.setClass_id("6");

			ClassInfoModel model6 = new ClassInfoModel();
			model6.setClass_name("星期六");
			model6.setClass_id("7");

			ClassInfoModel model7 = new ClassInfoModel();
			model7.setClass_name("星期日");
			model7.setClass_id("1");

			lists.add(model7);
			lists.add(model1);
			lists.add(model2);
			lists.add(model3);
			lists.add(model4);
			lists.add(model5);
			lists.add(model6);

			// The preselected index is mWayNum - 1, so a Wednesday (mWayNum 4) highlights index 3,
			// which is the Wednesday entry model3.
			new SelectMixModeDialog(this, lists, mHandler, "请选择", mWayNum - 1)
					.show();
			break;
		case R.id.cbreakfast_layout:
			cbreakfast1.setVisibility(View.VISIBLE);
			cbreakfast.setVisibility(View.GONE);

			clunch.setVisibility(View.VISIBLE);
			clunch1.setVisibility(View.GONE);

			cdinner.setVisibility(View.VISIBLE);
			cdinner1.setVisibility(View.GONE);

			meal_type = "breakfast";
			time_flag = "1";

			break;
		case R.id.clunch_layout:
			cbreakfast1.setVisibility(View.GONE);
			cbreakfast.setVisibility(View.VISIBLE);

			clunch.setVisibility(View.GONE);
			clunch1.setVisibility(View.VISIBLE);

			cdinner.setVisibility(View.VISIBLE);
			cdinner1.setVisibility(View.GONE);

			meal_type = "lunch";
			time_flag = "2";

			break;
		case R.id.cdinner_layout:
			cbreakfast1.setVisibility(View.GONE);
			cbreakfast.setVisibility(View.VISIBLE);

			clunch.setVisibility(View.VISIBLE);
			clunch1.setVisibility(View.GONE);

			cdinner.setVisibility(View.GONE);
			cdinner1.setVisibility(View.VISIBLE);

			meal_type = "dinner";
			time_flag = "3";
			break;
		case R.id.send:
			// meal_type is always present, and the title and mealNumId are added only when their
			// checks pass; a failed check shows a toast but the remaining checks still run.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("meal_type", meal_type);

			if (TextUtils.isEmpty(cp_name.getText().toString())) {
				Toast.makeText(this, "餐食名不能为空...", Toast.LENGTH_SHORT).show();
			} else {
				params.put("title", cp_name.getText().toString());
				pass++;
			}

			// The content may be empty and is sent as entered.
			params.put("content", cp_content.getText().toString());
			// This maps Calendar numbering to a Monday-based index: Monday (2) becomes "0" and
			// Saturday (7) becomes "5", while Sunday (1) becomes "6".
			if (mWayNum == 2) {
				params.put("week_day", "0");
				week_num = 0;
			} else if (mWayNum == 3) {
				params.put("week_day", "1");
				week_num = 1;
			} else if (mWayNum == 4) {
				params.put("week_day", "2");
				week_num = 2;
			} else if (mWayNum == 5) {
				params.put("week_day", "3");
				week_num = 3;
			} else if (mWayNum == 6) {
				params.put("week_day", "4");
				week_num = 4;
			} else if (mWayNum == 7) {
				params.put("week_day", "5");
				week_num = 5;
			} else if (mWayNum == 1) {
				params.put("week_day", "6");
				week_num = 6;
			}
			if(ScmApplication.food==null){
				Toast.makeText(this, "当前没有餐普可添加", Toast.LENGTH_SHORT).show();
			}else{
				params.put("mealNumId", ScmApplication.food);
				pass++;
			}
			
			// pass is reset on both branches so the next click counts from zero.
			if(pass==2){
				pass = 0;
				taskAddFood(params, pathList);
			}else{
				pass = 0;
			}
			break;
		case R.id.add_cp:
			displayWindow();
			break;
		case R.id.cp_photo_delete:
			// Only the photo path is removed from the upload list; the file at photoPath stays on
			// disk.
			pathList.clear();
			cp_photo_layout.setVisibility(View.GONE);
			add_cp.setVisibility(View.VISIBLE);
			cp_photo.setImageBitmap(null);
			break;

		default:
			break;
		}
	}

	private void displayWindow() {
		AlertChooser.Builder alertChooser = new AlertChooser.Builder(this);
		alertChooser.setNegativeItem("取消",
				new AlertChooser.OnItemClickListener() {

					@Override
					public void OnItemClick(AlertChooser chooser) {
						chooser.dismiss();
					}
				});
		alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener() {

			@Override
			public void OnItemClick(AlertChooser chooser) {
				openCarmera();
				chooser.dismiss();
			}
		});

		alertChooser.addItem("相册", new AlertChooser.OnItemClickListener() {

			@Override
			public void OnItemClick(AlertChooser chooser) {
				openGallery();
				chooser.dismiss();
			}
		});
		alertChooser.show();
	}

	/**
	 * Any old file at photoPath is deleted first, so the camera writes a new image there instead
	 * of leaving a stale one.
	 */
	protected void openCarmera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (file.exists()) {
			file.delete();
			file = null;
			file = new File(photoPath);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, CAMER);
	}

	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop step leaves the current photo and pathList
		// unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case CAMER: {
			cpflag = "2";
			// The camera was given photoPath as EXTRA_OUTPUT, so the photo is read from that file
			// and the returned Intent is not used.
			startPhotoZoom(Uri.fromFile(new File(photoPath)));
			break;
		}

		case PHOTO: {
			if (data != null) {
				uri = data.getData();
				if (uri != null) {
					cpflag = "1";
					// A gallery item is cropped from its content Uri, and the crop result still
					// lands in photoPath through imageUri.
					startPhotoZoom(uri);
				}

			}
			break;
		}

		case CUT: {
			try {
				// The preview is shown before decoding, so a failed decode leaves an empty preview
				// with the add button hidden.
				cp_photo_layout.setVisibility(View.VISIBLE);
				add_cp.setVisibility(View.GONE);
				Bitmap bm = null;
				// imageUri points at the photoPath file and the crop step writes its output
				// there, so both branches decode that same file.
				if (cpflag.equals("1")) {
					bm = decodeUriAsBitmap(imageUri);

				} else if (cpflag.equals("2")) {
					bm = decodeUriAsBitmap(Uri.fromFile(new File(photoPath)));
				}
				// photoPath is queued only when a bitmap was decoded, and each successful crop
				// adds it once; only the delete button clears the list.
				if (bm != null) {
					pathList.add(photoPath);
				}
				cp_photo.setImageBitmap(bm);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Returns null when the stream cannot be opened or read, and the bitmap from BitmapFactory
	 * otherwise.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * The crop is locked to 16:9 and scaled to 480×270, which is 16×30 by 9×30.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 270);
		intent.putExtra("scale", true);
		// With return-data false, the crop does not return the image in the result Intent but
		// writes it as JPEG to imageUri, which is why the CUT branch reads the file.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CUT);
	}

	/**
	 * Holds the local files uploaded with the request. Only photoPath is ever added here, so the
	 * list is either empty or contains that path.
	 */
	private List<String> pathList = new ArrayList<String>();

	private void taskAddFood(HashMap<String, String> params,
			List<String> uploadImagePath) {
		RequestTask task = new RequestTask(this);
		// Id 0 is what onPostExecute switches on to handle this upload.
		task.setId(0);
		addTask(task);
		// progressDialogFlag is set before execute, so the progress dialog setting is in place
		// when the task starts.
		this.progressDialogFlag = true;
		task.execute("http://app.example/api/Food", params,
				uploadImagePath, new TypeToken<String>() {

				}, "");
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		// The switch runs only when checkTaskResult accepts the result, and only then is result[0]
		// compared with "success".
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				// Id 0 is the upload from taskAddFood. On "success", result code 17 returns
				// week_num and time_flag to the caller.
				if (result[0].equals("success")) {
					Toast.makeText(this, "上传成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("week_num", week_num);
					intent.putExtra("time_flag", time_flag);
					setResult(17, intent);
					finish();
				} else {
					Toast.makeText(this, "未成功，请重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			// Id 20 only shows a toast and keeps the screen open.
			case 20:
				if (result[0].equals("success")) {
					Toast.makeText(this, "上传成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "未成功，请重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	public String getWeekDay() {
		Calendar c = Calendar.getInstance();// 获得一个日历的实例
		// DAY_OF_WEEK is read in GMT+8, so near midnight the weekday can differ from the device's
		// local day.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

		if ("1".equals(mWay)) {
			mWay = "星期日";
			mWayNum = 1;
		} else if ("2".equals(mWay)) {
			mWay = "星期一";
			mWayNum = 2;
		} else if ("3".equals(mWay)) {
			mWay = "星期二";
			mWayNum = 3;
		} else if ("4".equals(mWay)) {
			mWay = "星期三";
			mWayNum = 4;
		} else if ("5".equals(mWay)) {
			mWay = "星期四";
			mWayNum = 5;
		} else if ("6".equals(mWay)) {
			mWay = "星期五";
			mWayNum = 6;
		} else if ("7".equals(mWay)) {
			mWay = "星期六";
			mWayNum = 7;
		}
		return mWay;
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 星期选择对话框返回所选项
			case SelectMixModeDialog.SELECT:
				ClassInfoModel classInfoModel = (ClassInfoModel) msg.obj;
				weekend.setText(classInfoModel.getClass_name());
				// Storing class_id back into mWayNum keeps the send mapping and the dialog's
				// preselected index consistent with getWeekDay.
				mWayNum = Integer.parseInt(classInfoModel.getClass_id());
			}
		};
	};

	public Bitmap saveBitmapFile(String path) {
		File file = new File(path);
		Bitmap bitmap = null;
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
