/*
 * Static helpers for image display through ImageLoader, bitmap cropping, compression and EXIF
 * rotation, date formatting, connectivity, dialing, the soft keyboard, and camera or gallery
 * launches. In the camera flow, getCapturePath builds a timestamped file under getImageSavePath,
 * records it in ScmApplication.imagePath and starts the capture with REQUEST_CAMERA. That file can
 * then be corrected with getBitmapDegree and rotateBitmapByDegree and shrunk by compressImage. A
 * gallery result Uri is turned into a file path by getAbsolutePath.
 */
package chen.pop.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import chen.pop.ScmApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import universalimageloader.core.ImageLoader;

/**
 * 常用工具：图片加载、时间、网络、拍照/相册、图片压缩旋转
 */
public final class AppTools {

	/** 拍照的请求码 */
	public static final int REQUEST_CAMERA = 2;
	/** 相册的请求码 */
	public static final int REQUEST_GALLERY = 1;

	private AppTools() {
	}

	/**
	 * 加载网络图片，flag："0"圆形，"1"原图，"2"灰度
	 */
	public static void setImageViewAvatar(ImageView imageView, String url, String flag) {
		ImageLoader.getInstance().displayImage(url, imageView, flag);
	}

	/**
	 * 加载网络图片，不用缓存（同一地址会重新上传的图片，如课程表）
	 */
	public static void setImageViewAvatar1(ImageView imageView, String url, String flag) {
		ImageLoader.getInstance().displayImage(url, imageView, flag, false);
	}

	/**
	 * 加载大图位置的网络图片
	 */
	public static void setNewImageViewAvatar(ImageView imageView, String url, String flag) {
		ImageLoader.getInstance().displayImage(url, imageView, flag);
	}

	/**
	 * 圆形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Crops the centered square: a 200x100 bitmap gives size 100, left 50 and top 0.
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// With SRC_IN, the bitmap drawn next keeps only the pixels inside this circle, so the
		// corners stay transparent; the input bitmap is not recycled.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 当前时间，按pattern格式化
	 */
	public static String getTime(String pattern) {
		// Creates a fresh SimpleDateFormat on each call, since SimpleDateFormat instances are not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * 网络是否可用
	 */
	@SuppressWarnings("deprecation")
	public static boolean netWorkJuder() {
		ConnectivityManager manager = (ConnectivityManager) AppConfig.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network or when it is not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 拨打电话（打开拨号界面）
	 */
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void dismissSoftKey(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 图片保存目录
	 */
	public static String getImageSavePath(Context context) {
		return getDir(context, "image");
	}

	/**
	 * 压缩图片保存目录
	 */
	public static String getImageCompresPath(Context context) {
		return getDir(context, "compress");
	}

	private static String getDir(Context context, String name) {
		// getExternalFilesDir returns null when external storage is unavailable, and internal
		// storage is used instead. The returned path has no trailing separator, so callers append
		// "/".
		File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 把srcPath的图片缩小到最长边不超过maxSize，存为toPath，返回toPath（失败时返回srcPath）
	 */
	public static String compressImage(String toPath, int maxSize, String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes bounds only. For an unreadable file the sizes are -1, sampleSize stays 1, the
		// real decode returns null and srcPath is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Uses power-of-two sampling: 3000 px with maxSize 1000 gives 2, because 3000/4=750 stops
		// the loop, so the decode is about 1500 px.
		while (longSide / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Exact scaling finishes the job: 1500 px times 0.667 gives 1000 px, and each side stays
		// at least 1 px. createScaledBitmap can return the input itself, which must then not be
		// recycled.
		if (longSide > maxSize) {
			float scale = (float) maxSize / longSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(toPath);
			// Always written as JPEG at quality 90; the finally block frees the bitmap on both
			// success and failure.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			bitmap.recycle();
		}
		return toPath;
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int getBitmapDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Mirrored orientations, a missing tag or an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 按角度旋转图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Once a new bitmap exists the input is recycled, so callers must use only the returned
		// bitmap.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 打开相机拍照（请求码2），照片路径存在ScmApplication.imagePath
	 */
	public static String getCapturePath(Activity activity) {
		// The camera writes to the EXTRA_OUTPUT file, so the path must be fixed before launch.
		String path = newCapturePath(activity);
		activity.startActivityForResult(captureIntent(path), REQUEST_CAMERA);
		return path;
	}

	/**
	 * 打开相机拍照（请求码2，结果回到fragment），照片路径存在ScmApplication.imagePath
	 */
	public static String getCapturePath(Fragment fragment) {
		// The result goes to the fragment's onActivityResult; the fragment must be attached so
		// that getActivity supplies a context.
		String path = newCapturePath(fragment.getActivity());
		fragment.startActivityForResult(captureIntent(path), REQUEST_CAMERA);
		return path;
	}

	private static String newCapturePath(Context context) {
		String path = getImageSavePath(context) + "/" + getTime("yyyyMMddHHmmss") + ".jpg";
		// Names have second precision, so two captures within one second share a file; each
		// capture overwrites this static field.
		ScmApplication.imagePath = path;
		return path;
	}

	private static Intent captureIntent(String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	/**
	 * 打开相册选图（请求码1）
	 */
	public static void getSystemImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Restricts picking to images in external media; the result intent's data Uri can be
		// passed to getAbsolutePath.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Uri转文件路径，取不到时返回""
	 */
	public static String getAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is handled like a file Uri; schemes other than file and content
		// give "".
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath() == null ? "" : uri.getPath();
		}
		String path = "";
		if ("content".equals(scheme)) {
			// An empty cursor, a missing column or a null value leaves the result ""; the cursor
			// is closed either way.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1 && cursor.getString(index) != null) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}
}
