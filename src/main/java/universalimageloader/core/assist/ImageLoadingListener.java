package universalimageloader.core.assist;

import android.graphics.Bitmap;

/**
 * 图片显示完成的回调
 */
public interface ImageLoadingListener {

	/** 图片已显示，loadedImage为加载得到的原图 */
	void onLoadingComplete(Bitmap loadedImage);
}
