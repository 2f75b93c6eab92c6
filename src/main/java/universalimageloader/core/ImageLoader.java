/*
 * Wraps the Universal Image Loader singleton behind its own lazily created singleton. init passes
 * the wrapped configuration to the library, replacing any earlier one. displayImage builds
 * per-call options whose displayer is a FlagDisplayer. The library fetches, decodes and caches the
 * image; FlagDisplayer then posts a DisplayBitmapTask to the main thread with the bitmap, the
 * ImageView, a no-op listener and the style flag. init has to run before displayImage, because the
 * library works only once it has been initialized.
 */
package universalimageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import universalimageloader.core.assist.ImageLoadingListener;

/**
 * 图片加载：下载、解码和缓存交给 Universal Image Loader，
 * 结果按样式flag（"0"圆形，"1"原图，"2"灰度）由DisplayBitmapTask在主线程显示
 */
public class ImageLoader {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile ImageLoader instance;

	/** 不需要回调时用的空监听 */
	private static final ImageLoadingListener EMPTY_LISTENER = new ImageLoadingListener() {
		@Override
		public void onLoadingComplete(Bitmap loadedImage) {
		}
	};

	public static ImageLoader getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	protected ImageLoader() {
	}

	public synchronized void init(ImageLoaderConfiguration configuration) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// 同一进程里Application再次创建时，换用新的配置
		if (loader.isInited()) {
			// Destroying the running loader first lets the following init take the new
			// configuration.
			loader.destroy();
		}
		loader.init(configuration.configuration);
	}

	/**
	 * 显示图片（内存和磁盘缓存）
	 */
	public void displayImage(String url, ImageView imageView, String flag) {
		displayImage(url, imageView, flag, true);
	}

	/**
	 * 显示图片；cache为false时先清掉该地址的缓存，也不缓存这次结果（同一地址内容会变的图片）
	 */
	public void displayImage(String url, ImageView imageView, String flag, boolean cache) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (TextUtils.isEmpty(url)) {
			// 没有地址：取消该控件未完成的加载，控件保持原样
			loader.cancelDisplayTask(imageView);
			return;
		}
		if (!cache) {
			MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
		}
		// Options are built per call because each one carries its own flag inside the displayer;
		// the cache settings apply to this load only.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisk(cache)
				.displayer(new FlagDisplayer(flag))
				.build();
		loader.displayImage(url, new ImageViewAware(imageView), options);
	}

	/**
	 * 加载完成后把图片交给DisplayBitmapTask，在主线程按flag显示
	 */
	private class FlagDisplayer implements BitmapDisplayer {

		private final String flag;

		FlagDisplayer(String flag) {
			this.flag = flag;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// The cast holds because displayImage only ever wraps an ImageView. getWrappedView
			// returns null once that view is no longer referenced, which is why the result is
			// checked.
			ImageView imageView = (ImageView) imageAware.getWrappedView();
			if (imageView != null) {
				// Posting through a main-looper Handler makes DisplayBitmapTask touch the view on
				// the UI thread, whichever thread the library calls display from.
				new Handler(Looper.getMainLooper()).post(new DisplayBitmapTask(bitmap, imageView, EMPTY_LISTENER, flag));
			}
		}
	}
}
