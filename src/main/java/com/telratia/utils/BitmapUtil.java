/*
 * Bitmap helpers that render a QR code from text via ZXing, rasterize any Drawable, write a bitmap
 * as a JPEG under external storage, and decode a file with power-of-two downsampling. The methods
 * are independent and keep no state.
 */
package com.telratia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {

	private static final int QR_SIZE = 400;

	/**
	 * 生成二维码图片
	 */
	public static Bitmap Create2DCode(String str) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Uses a one-module quiet zone around the code, and UTF-8 so non-ASCII text encodes.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		// Width and height are taken from the matrix rather than QR_SIZE. Pixels are stored
		// row-major at y*width+x to match setPixels with a stride of width.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own backing bitmap; any other kind of drawable is drawn into
			// a new bitmap.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Intrinsic size is -1 for drawables that have none, such as a plain color. Clamping to 1
		// gives a 1x1 bitmap instead of a createBitmap failure.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the bounds of the passed drawable as a side effect.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 保存图片到 SD 卡的 guanke 文件夹下, name 为相对路径 (如 picture/qrcode.jpg)
	 */
	public static void saveBitmap(Bitmap bitmap, String name) {
		File file = new File(SDCardUtil.getSDCardPath() + "/guanke/", name);
		// Creates any missing directories in name, such as picture/ for picture/qrcode.jpg.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Always writes JPEG at quality 100, whatever the file extension. IO errors are
			// printed and swallowed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按不超过 width x height 的大小读取图片
	 */
	public static Bitmap optimizeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while half the sampled size still reaches the target on either
		// side. For a 1000x1000 target, 4000x3000 goes 1→2→4 and decodes at 1000x750, while
		// 3000x3000 stops at 2 and gives 1500x1500. width and height must be positive.
		while (options.outWidth / (sampleSize * 2) >= width || options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
