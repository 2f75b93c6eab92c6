/*
 * Composes a class share post with text and up to three images, then uploads it. Images arrive
 * through onActivityResult, either from the camera path saved when the photo item is chosen or
 * from a gallery uri. addImage compresses each image into a new file, shows it in the next free
 * preview slot and appends its path to pathList. Sending needs text or at least one image. It
 * posts the class, user and message fields together with pathList, and a "success" reply sets
 * RESULT_OK and closes the screen.
 */
package chen.pop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AlertChooser;
import chen.pop.framework.utils.AppTools;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布班级分享：文字加最多三张图片
 */
public class MainShareAddActivity extends ActivityBase {
	private Button backButton;
	private Button sendButton;
	private Button selectButton;
	private EditText contentEdit;
	/**
	 * Three fixed preview slots. The slot for the next image is pathList.size(), so the array and
	 * the list must stay in step.
	 */
	private ImageView[] imageViews = new ImageView[3];
	private List<String> pathList = new ArrayList<String>();//压缩后要上传的图片
	/**
	 * Stored when the photo item is picked so that the later REQUEST_CAMERA result knows which
	 * file to add.
	 */
	private String cameraPath;
	private String classId;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_share_add_layout;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		sendButton = findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		selectButton = findViewById(R.id.select);
		selectButton.setOnClickListener(this);
		contentEdit = findViewById(R.id.content);
		imageViews[0] = findViewById(R.id.imageView1);
		imageViews[1] = findViewById(R.id.imageView2);
		imageViews[2] = findViewById(R.id.imageView3);
	}

	@Override
	protected void initData() {
		classId = getIntent().getStringExtra("classId");
	}

	//发布分享
	private void taskAddInfo(HashMap<String, String> param, List<String> fileParam) {
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		// Sends form fields plus local file paths. The reply is parsed as a String, which
		// onPostExecute compares with "success".
		task.execute("http://app.school.example/api/PostShareInfo", param, fileParam, new TypeToken<String>() {
		}, "");
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				if (result[0].equals("success")) {
					Toast.makeText(this, "发布成功！", Toast.LENGTH_SHORT).show();
					// MainShareFragment见到data不为空就刷新
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					Toast.makeText(this, "请重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			AppTools.dismissSoftKey(v);
			finish();
			break;
		case R.id.send:
			// Either text or at least one image is enough. When only images exist, the message
			// field is sent as an empty string.
			if (TextUtils.isEmpty(contentEdit.getText().toString()) && pathList.size() <= 0) {
				Toast.makeText(this, "内容不能为空哦……", Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("class_id", classId);
				// Reads the user from the static ScmApplication.user field, which must be non-null
				// by the time send is tapped.
				param.put("user_id", ScmApplication.user.getId());
				param.put("rank_name", ScmApplication.user.getRank_name());
				param.put("message", contentEdit.getText().toString());
				taskAddInfo(param, pathList);
			}
			break;
		case R.id.select:
			// The three-image limit is checked here before the chooser opens, and again in
			// addImage for results that arrive anyway.
			if (pathList.size() < 3) {
				displayWindow();
			} else {
				Toast.makeText(this, "亲，最多三张图片哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示拍照或相册选择
	 */
	private void displayWindow() {
		AlertChooser.Builder alertChooser = new AlertChooser.Builder(this);
		alertChooser.setNegativeItem("取消", new AlertChooser.OnItemClickListener() {
			@Override
			public void OnItemClick(AlertChooser alertDialog) {
				alertDialog.dismiss();
			}
		});
		alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener() {
			@Override
			public void OnItemClick(AlertChooser alertDialog) {
				cameraPath = AppTools.getCapturePath(MainShareAddActivity.this);
				alertDialog.dismiss();
			}
		});
		alertChooser.addItem("相册", new AlertChooser.OnItemClickListener() {
			@Override
			public void OnItemClick(AlertChooser alertDialog) {
				AppTools.getSystemImage(MainShareAddActivity.this);
				alertDialog.dismiss();
			}
		});
		alertChooser.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case AppTools.REQUEST_CAMERA:
				addImage(cameraPath);
				break;
			case AppTools.REQUEST_GALLERY:
				// A gallery result without an intent or a uri is ignored, so no slot is used.
				if (data != null && data.getData() != null) {
					addImage(AppTools.getAbsolutePath(this, data.getData()));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 压缩后加入上传列表并显示在下一个位置
	 */
	private void addImage(String path) {
		// Empty paths and a fourth image are dropped. This keeps the imageViews index below within
		// 0 to 2.
		if (TextUtils.isEmpty(path) || pathList.size() >= 3) {
			return;
		}
		// The name joins a timestamp with the current count. For example, with one image already
		// added the name ends in the timestamp followed by 1.jpg, so two images picked within the
		// same second still get different files.
		String toPath = AppTools.getImageCompresPath(this) + "/" + AppTools.getTime("yyyyMMddHHmmss") + pathList.size() + ".jpg";
		String compressed = AppTools.compressImage(toPath, 640, path);
		// The preview is decoded from the compressed file and placed in slot pathList.size()
		// before the path is appended, so the add must stay last.
		imageViews[pathList.size()].setImageBitmap(BitmapFactory.decodeFile(compressed));
		imageViews[pathList.size()].setVisibility(View.VISIBLE);
		pathList.add(compressed);
	}
}
