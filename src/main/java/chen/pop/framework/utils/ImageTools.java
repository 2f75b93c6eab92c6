/*
 * Produces a grayscale copy of a bitmap by drawing it through a zero-saturation color filter.
 */
package chen.pop.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片处理
 */
public class ImageTools {

	/**
	 * 灰度图
	 */
	public static Bitmap toGrayscale(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps each pixel to its luminance and keeps alpha; the source bitmap is left
		// unchanged.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
