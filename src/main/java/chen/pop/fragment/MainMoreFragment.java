/*
 * Builds the "more" tab: the user's avatar, real name, a grid of class names and menu rows. Most
 * rows open other screens. The others show a support-phone dialog, check the app version (task 24)
 * or confirm and log out. Tapping the avatar starts a chain of activity results: camera or
 * gallery, then a 1:1 crop that returns a 200×200 bitmap. That bitmap is written as a JPEG to
 * avatarPath, shown as a round image and uploaded as task 20. The file field is shared by the
 * camera step and the crop step, so both write to the same path.
 */
package chen.pop.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.AppLicationModel;
import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.framework.FragmentBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AlertChooser;
import chen.pop.framework.utils.AppConfig;
import chen.pop.framework.utils.AppTools;
import chen.pop.framework.utils.MoreCustomerPhoneDialogView;
import chen.pop.framework.utils.UpdateVersion;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainMoreFragment extends FragmentBase {
	private RelativeLayout more_info_layout, more_approval_layout,more_get_layout, more_cantact_layout, more_pwd_layout,more_update_layout, more_about_layout, more_exit_layout;
	private ImageView imageView;
	private TextView name;
	private GridView gridView;

	/**
	 * These request codes send onActivityResult to the camera, gallery or crop branch. They must
	 * stay distinct.
	 */
	final int CAMER = 101;//启动照相机界面时的返回码
	final int PHOTO = 102;//启动相册选择图片界面时的返回码
	final int CUT = 103;//截取图片时的返回码

	private String picurl;
	private String avatarPath;//头像图片存放路径
	/**
	 * Points at avatarPath. The camera writes the full photo here, and the crop result later
	 * overwrites it with the cropped JPEG.
	 */
	private File file;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_fragment_more_layout;
	}

	@Override
	protected void findWigetAndListener() {
		imageView = (ImageView) getViewById(R.id.imageview);
		imageView.setOnClickListener(this);
		name = (TextView) getViewById(R.id.name);
		gridView = (GridView) getViewById(R.id.gridview);
		more_info_layout = (RelativeLayout) getViewById(R.id.more_info_layout);
		more_approval_layout = (RelativeLayout) getViewById(R.id.more_approval_layout);
		more_cantact_layout = (RelativeLayout) getViewById(R.id.more_cantact_layout);
		more_get_layout = (RelativeLayout) getViewById(R.id.more_get_layout);
		more_pwd_layout = (RelativeLayout) getViewById(R.id.more_pwd_layout);
		more_about_layout = (RelativeLayout) getViewById(R.id.more_about_layout);
		more_exit_layout = (RelativeLayout) getViewById(R.id.more_exit_layout);
		more_update_layout = (RelativeLayout) getViewById(R.id.more_update_layout);
		more_info_layout.setOnClickListener(this);
		more_approval_layout.setOnClickListener(this);
		more_get_layout.setOnClickListener(this);
		more_cantact_layout.setOnClickListener(this);
		more_pwd_layout.setOnClickListener(this);
		more_about_layout.setOnClickListener(this);
		more_exit_layout.setOnClickListener(this);
		more_update_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		AppTools.setImageViewAvatar(imageView, ScmApplication.user.getPhoto(),
				"0");// 设置头像
		// Uses a fixed file name, so every new avatar replaces the last one on disk.
		avatarPath = AppTools.getImageSavePath(getActivity()) + "/touxiang.jpg";//存储的路径
		file = new File(avatarPath);
		name.setText(ScmApplication.user.getReal_name());
		List<String> list = new ArrayList<String>();
		// Expects the user's class list to be non-null. Each class contributes one name to the
		// grid, in list order.
		for (int i = 0; i < ScmApplication.user.getClass_ids().size(); i++) {
			list.add(ScmApplication.user.getClass_ids().get(i).getClass_name());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.class_item, list);
		gridView.setAdapter(adapter);
	}

	private void sendPic(String filepath) {// 修改头像任务
		String url = "http://portal.example/api/PostUserLogo?user_id="
				+ ScmApplication.user.getId() + "&rank_name="
				+ ScmApplication.user.getRank_name();
		RequestTask task = new RequestTask(this);
		task.setId(20);
		addTask(task);
		progressDialogFlag = true;
		// The local file path is passed along with the URL, the String TypeToken and three empty
		// string arguments. The reply arrives as task 20.
		task.execute(url, filepath, new TypeToken<String>() {
		}, "","", "");
	}

	private void taskUpdateVersion() {// 版本更新
		String url = "http://portal.example/api/Version?agent=android_teacher";
		RequestTask task = new RequestTask(this);
		task.setId(24);
		progressDialogFlag = false;
		addTask(task);
		task.execute(url, new TypeToken<AppLicationModel>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		switch (task.getId()) {
		case 20:// 修改头像返回结果
			// The upload reply is compared with the literal "success". Any other value shows the
			// retry toast.
			if (result[0].equals("success")) {
				Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "未成功，请重试！", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case 24:// 版本更新返回结果
			// The parsed AppLicationModel is passed to UpdateVersion, whose showIsUpdata decides
			// what to show the user.
			UpdateVersion updateVersion = new UpdateVersion(getActivity(),
					(AppLicationModel) result[0], 1);
			updateVersion.showIsUpdata();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageview:// 更换头像
			displayWindow();
			break;
		case R.id.more_info_layout:// 消息
			jumpIntent(MainInfoActivity.class);
			break;
		case R.id.more_approval_layout:// 审批
			jumpIntent(SlideQjTeacherActivity.class);
			break;
		case R.id.more_get_layout:// 请假
			jumpIntent(SlideQjActivity.class);
			break;
		case R.id.more_cantact_layout:// 客服
			new MoreCustomerPhoneDialogView(getActivity(), "010-12345678").show();
			break;
		case R.id.more_pwd_layout:// 更改密码
			jumpIntent(SlideChangePwdActivity.class);
			break;
		case R.id.more_update_layout:// 版本更新
			taskUpdateVersion();
			break;
		case R.id.more_about_layout:// 关于我们
			jumpIntent(SlideAboutActivity.class);
			break;
		case R.id.more_exit_layout:// 退出登录
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("您确定退出吗？").setTitle("友情提示").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The flag is stored before killProcess because the process ends right
							// after that call.
							AppConfig.setData("flag", "1");
							android.os.Process
									.killProcess(android.os.Process
											.myPid());
							System.exit(0);
						}
					}).setNegativeButton("取消", null);
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			break;
		}
	}

	private void jumpIntent(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

	private void displayWindow() {
		AlertChooser.Builder alertChooser = new AlertChooser.Builder(
				getActivity());
		// 取消按钮
		alertChooser.setNegativeItem("取消", new AlertChooser.OnItemClickListener() {
			public void OnItemClick(AlertChooser alertChooser) {
				alertChooser.dismiss();
			}
		});
		// 设定按钮
		alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener() {
			public void OnItemClick(AlertChooser alertChooser) {
				openCarmera();
				alertChooser.dismiss();
			}
		});

		alertChooser.addItem("相册", new AlertChooser.OnItemClickListener() {
			public void OnItemClick(AlertChooser alertChooser) {
				openGallery();
				alertChooser.dismiss();
			}
		});
		alertChooser.show();
	}

	// 照相机照相
		protected void openCarmera() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// An existing avatar file is deleted first, so the camera writes a fresh file at the
			// same path.
			if (file.exists()) {
				file.delete();
				file = null;
				file = new File(avatarPath);
			}
			// EXTRA_OUTPUT makes the camera save the full photo to this file. That is why the
			// CAMER branch reads avatarPath instead of the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, CAMER);
		}

		//相册中选照片
		protected void openGallery() {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(intent, PHOTO);
		}

		//照相选完或者切完照的返回结果
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			//回调成功才继续执行
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case CAMER://拍照结束
					//拿到照片url
					startPhotoZoom(Uri.fromFile(new File(avatarPath)));
					break;
				case PHOTO://从相册选择照片
					// The gallery returns the picked image's URI in data. Cropping starts only
					// when both are present.
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							startPhotoZoom(uri);
						}
					}
					break;
				case CUT://图片截取成功
					try {
						// 将图片显示到相应控件中
						Bitmap photo = data.getExtras().getParcelable("data");
						FileOutputStream b = new FileOutputStream(file);
						// Writes the bitmap at JPEG quality 100 into the avatar file. The same
						// file path is then uploaded by sendPic.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
						b.close();
						imageView.setImageBitmap(AppTools.toRoundBitmap(photo));
						sendPic(file.getPath());// 上传头像
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}

		//开始图片截取
		public void startPhotoZoom(Uri uri) {
			// Asks a crop activity for a square crop (aspectX 1 to aspectY 1) scaled to 200 by 200
			// pixels. The result comes back under the CUT request code.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, CUT);
		}
}
