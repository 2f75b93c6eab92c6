/*
 * Shows a class's timetable as two linked lists plus an optional timetable picture, and lets the
 * teacher replace the picture. Loading (task 0) fetches a MainCourseModels for classId. Its groups
 * fill the left list, the first group's entries fill the right list, and a non-empty image URL
 * shows the picture. Choosing a class in the dialog reloads. A photo from the camera or gallery
 * goes through the system crop action into a fixed file, is then decoded, shown and uploaded with
 * class and teacher fields (task 1), and a successful upload reloads the timetable.
 */
package chen.pop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MainCourseExternListAdapter;
import chen.pop.fragment.adapter.MainCourseListAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.CurriculumsList;
import chen.pop.fragment.entity.CurriculumsModel;
import chen.pop.fragment.entity.MainCourseModels;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AlertChooser;
import chen.pop.framework.utils.AppTools;
import chen.pop.login.MainActivity;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import photo.GalleryLoadingActivity;

public class MainTeachingArrangementActivity extends ActivityBase implements
		android.widget.AdapterView.OnItemClickListener {
	private ListView leftListview;
	private ListView rightListView;
	private MainCourseListAdapter adapter;
	private MainCourseExternListAdapter rightAdapter;

	private MainCourseModels coursList=new MainCourseModels();
	private List<CurriculumsModel> curriculums = new ArrayList<CurriculumsModel>();
	private Button backButton;
	private TextView classname;
	private String classId;
	private String className;
	private ImageView getCs;
	private ImageView cs;
	private File file;
	private Uri uri;
	private Uri imageUri;
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, so each must
	 * be distinct.
	 */
	final int CAMER = 101;
	final int PHOTO = 102;
	final int CUT = 103;
	/**
	 * Records the image source before cropping, "1" for gallery and "2" for camera; it is read in
	 * the CUT result.
	 */
	private String cpflag = null;
	/**
	 * Fixed path for the camera capture and the crop output. imageUri from initData points at the
	 * same file, so both branches of the CUT case decode the same image.
	 */
	private String photoPath;
	private List<String> pathList = new ArrayList<String>();

	protected int setContentViewResId() {
		return R.layout.main_teaching_arrangement_layout;
	}

	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		leftListview = getViewById(R.id.left_listview);
		rightListView = getViewById(R.id.right_listview);
		leftListview.setOnItemClickListener(this);
		classname = getViewById(R.id.classname);
		classname.setOnClickListener(this);
		getCs = getViewById(R.id.getCs);
		getCs.setOnClickListener(this);
		cs = getViewById(R.id.cs);
		cs.setOnClickListener(this);

	}

	protected void initData() {
		// Only the user's first class is loaded at start; with no classes nothing is requested,
		// and classId and className stay null.
		if (ScmApplication.user.getClass_ids() != null
				&& ScmApplication.user.getClass_ids().size() > 0) {
			classId = ScmApplication.user.getClass_ids().get(0).getClass_id();
			className = ScmApplication.user.getClass_ids().get(0).getClass_name();
			classname.setText(ScmApplication.user.getClass_ids().get(0).getClass_name());
			taskGetInfoList(classId);

		}
		// The path is built even without a class, so the camera and crop steps always have a
		// target file.
		photoPath = AppTools.getImageSavePath(this) + "/" + "cs.jpg";
		file = new File(photoPath);
		imageUri = Uri.fromFile(file);

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SelectMixModeDialog.SELECT:
				ClassInfoModel classInfoModel = (ClassInfoModel) msg.obj;
				classname.setText(classInfoModel.getClass_name());
				className=classInfoModel.getClass_name();
				classId = classInfoModel.getClass_id();
				taskGetInfoList(classId);
				break;
			}

		}
	};

	/**
	 * The reply is parsed as MainCourseModels and handled in onPostExecute under id 0; para=new is
	 * sent as a fixed query value.
	 */
	private void taskGetInfoList(String classId) {
		String url = "http://api.campus.example/api/GetCurriculums?&class_id="
				+ classId + "&para=new";
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<MainCourseModels>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				coursList=(MainCourseModels) result[0];
				// A null or empty image hides the picture; otherwise the image is loaded from its
				// URL into cs.
				if (coursList.getImage() == null || coursList.getImage().equals("")) {
					cs.setVisibility(View.GONE);
				} else {
					cs.setVisibility(View.VISIBLE);
					AppTools.setImageViewAvatar1(cs, coursList.getImage(), "1");
				}
				// The left adapter is rebuilt on every load. Marking index 0 and showing its
				// entries keeps both lists in step, and an empty group list hides the right list
				// instead.
				adapter = new MainCourseListAdapter(this, coursList.getCurriculumsList());
				leftListview.setAdapter(adapter);
				if (coursList.getCurriculumsList().size() > 0) {
					rightListView.setVisibility(View.VISIBLE);
					adapter.setVisible(0);
					adapter.notifyDataSetChanged();
					rightAdapter = new MainCourseExternListAdapter(this,
							coursList.getCurriculumsList().get(0).getCurriculums());
					rightListView.setAdapter(rightAdapter);
				} else {
					rightListView.setVisibility(View.GONE);

				}
				break;
			case 1:
				 // The upload reply is a plain string; only "success" counts, and it triggers a
				 // reload so the new picture URL is shown.
				 if(result[0].equals("success")){
					   Toast.makeText(this, "上传成功！", Toast.LENGTH_SHORT).show();
					   taskGetInfoList(classId);// 重新获取，点开的是新课程表
				 }else{
					   Toast.makeText(this, "未成功，请重试！", Toast.LENGTH_SHORT).show();
				 }
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Back opens MainActivity explicitly rather than returning to the previous screen;
			// dispatchKeyEvent does the same for the hardware key.
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			this.cancelAllTasks();
			finish();
			break;
		case R.id.classname:
			if (ScmApplication.user.getClass_ids() != null
					&& ScmApplication.user.getClass_ids().size() > 0) {
				SelectMixModeDialog dialog = new SelectMixModeDialog(this,
						ScmApplication.user.getClass_ids(), mHandler, "请选择");
				dialog.show();
			}
			break;
		case R.id.getCs:
			displayWindow();
			break;
		case R.id.cs:
			// The gallery receives a one-item list holding the current picture URL and opens at
			// index 0.
			List<String> listPath=new ArrayList<String>();
			listPath.add(coursList.getImage());
			Intent intent=new Intent();
			intent.setClass(this, GalleryLoadingActivity.class);
			intent.putStringArrayListExtra("pathList", (ArrayList<String>) listPath);
			intent.putExtra("n", 0);
			startActivity(intent);
		
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped group and swaps the right list to its entries. position indexes
		// coursList's group list, which the left adapter was built from.
		adapter.setVisible(position);
		adapter.notifyDataSetChanged();
		rightAdapter = new MainCourseExternListAdapter(this, coursList.getCurriculumsList().get(position).getCurriculums());
		rightListView.setAdapter(rightAdapter);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is intercepted; returning false after finishing means the
		// event is not handled further.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			this.cancelAllTasks();
			finish();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void displayWindow() {
		AlertChooser.Builder alertChooser = new AlertChooser.Builder(MainTeachingArrangementActivity.this);
		alertChooser.setNegativeItem("取消", new AlertChooser.OnItemClickListener() {
			public void OnItemClick(AlertChooser dialog) {
				dialog.dismiss();
			}
		});
		alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener() {
			public void OnItemClick(AlertChooser dialog) {
				openCarmera();
				dialog.dismiss();
			}
		});
		alertChooser.addItem("相册", new AlertChooser.OnItemClickListener() {
			public void OnItemClick(AlertChooser dialog) {
				openGallery();
				dialog.dismiss();
			}
		});
		alertChooser.show();
	}

	protected void openCarmera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Deletes any earlier capture so the camera writes a new file at photoPath; the File
		// object is recreated for the same path.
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

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The camera output is already at photoPath, so cropping starts from that file.
			case CAMER:
				cpflag = "2";
				startPhotoZoom(Uri.fromFile(new File(photoPath)));
				break;
			case PHOTO:
				// For a gallery result the chosen item's URI is cropped; a missing intent or URI
				// ends the flow here without cropping.
				if (intent != null) {
					uri = intent.getData();
					if (uri != null) {
						cpflag = "1";
						startPhotoZoom(uri);
					}
				}
				break;
			case CUT:
				// The crop output was written to imageUri. Any exception during decoding or
				// sending is printed, and the upload is skipped.
				try {
					cs.setVisibility(View.VISIBLE);
					Bitmap bitmap = null;
					if (cpflag.equals("1")) {
						bitmap = decodeUriAsBitmap(imageUri);
					} else if (cpflag.equals("2")) {
						bitmap = decodeUriAsBitmap(Uri.fromFile(new File(photoPath)));
					}
					pathList.clear();
					// Only a decoded image is added for upload; if decoding fails, the fields are
					// sent with an empty path list.
					if(bitmap!=null){
						pathList.add(photoPath);
					}
					cs.setImageBitmap(bitmap);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("class_id", classId);
					params.put("class_name", className);
					params.put("teacher_name", ScmApplication.user.getReal_name());
					sendPic(params, pathList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	/**
	 * Sends the text fields and the image paths to the timetable endpoint, the same one used for
	 * loading; the reply is handled under id 1.
	 */
	private void sendPic(HashMap<String, String> params,List<String> uploadImagePath){
		RequestTask task = new RequestTask(this);
		task.setId(1);
		addTask(task);
		progressDialogFlag = true;
		task.execute("http://api.campus.example/api/GetCurriculums",
				params, uploadImagePath, new TypeToken<String>() {
				}, "");
	}

	/**
	 * Returns null when the stream cannot be opened or read, and also when BitmapFactory cannot
	 * decode its contents.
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
	 * Asks the system crop activity for a 16:9 selection scaled to 900 by 450 pixels. The result
	 * is written to imageUri instead of returned in the intent ("return-data" false), so the CUT
	 * case reads it from the file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);
		intent.putExtra("outputX", 900);
		intent.putExtra("outputY", 450);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CUT);
	}
}
