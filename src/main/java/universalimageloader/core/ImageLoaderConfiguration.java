/*
 * Exposes a small subset of the Universal Image Loader configuration builder. Each setter forwards
 * to the library's builder and returns this for chaining. build wraps the library's result in this
 * type, and ImageLoader.init unwraps it through the package-private field.
 */
package universalimageloader.core;

import android.content.Context;

/**
 * 图片加载配置，交给 Universal Image Loader 的配置
 */
public final class ImageLoaderConfiguration {

	/**
	 * This field is set only by Builder.build through the private constructor, and
	 * ImageLoader.init reads it in the same package.
	 */
	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		/** 加载线程数 */
		public Builder threadPoolSize(int threadPoolSize) {
			builder.threadPoolSize(threadPoolSize);
			return this;
		}

		/** 加载线程优先级 */
		public Builder threadPriority(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		/** 内存缓存大小（字节） */
		public Builder memoryCacheSize(int memoryCacheSize) {
			builder.memoryCacheSize(memoryCacheSize);
			return this;
		}

		/** 同一图片在内存中只缓存一种尺寸 */
		public Builder denyCacheImageMultipleSizesInMemory() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(builder.build());
		}
	}
}
