/*
 * Sets an already loaded bitmap on an ImageView, styled by a string flag, then notifies the
 * listener; run touches the view, so it has to execute on the Android main thread.
 */
package universalimageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import chen.pop.framework.utils.AppTools;
import chen.pop.framework.utils.ImageTools;

import universalimageloader.core.assist.ImageLoadingListener;

/**
 * Displays bitmap in the image view, styled by flag ("0" round, "1" plain, "2" grayscale)
 */
final class DisplayBitmapTask implements Runnable {

	private final Bitmap bitmap;

	private final ImageView imageView;

	private final ImageLoadingListener listener;
	
	private String flag;
	
	public DisplayBitmapTask(Bitmap bitmap, ImageView imageView, ImageLoadingListener listener) {
		this.bitmap = bitmap;
		this.imageView = imageView;
		this.listener = listener;
		this.flag = "1";// 不指定样式时原样显示
	}
	
	public DisplayBitmapTask(Bitmap bitmap, ImageView imageView, ImageLoadingListener listener,String flag) {
		this.bitmap = bitmap;
		this.imageView = imageView;
		this.listener = listener;
		this.flag = flag;
	}

	@Override
	public void run() {
		// A flag other than "0", "1" or "2" leaves the view as it was, yet the listener still gets
		// the unstyled bitmap; a null flag throws before either happens.
		if (flag.equals("0")) {
			imageView.setImageBitmap(AppTools.toRoundBitmap(bitmap));
		}else if (flag.equals("1")) {
			imageView.setImageBitmap(bitmap);
		}else if (flag.equals("2")) {
			imageView.setImageBitmap(ImageTools.toGrayscale(bitmap));
		}
		listener.onLoadingComplete(bitmap);
	}
}
