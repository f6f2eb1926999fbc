/*
 * Decodes an image file at a power-of-two sample size so that neither side exceeds 1000 pixels,
 * reading the bounds first and then the pixels.
 */
package com.telratia.utils.choosephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *	图片压缩
 */
public class Bimp {

	private static final int MAX_SIDE = 1000;

	/**
	 * 按2的倍数缩小图片, 直到宽和高都不超过1000像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A fresh stream is opened for each pass because the bounds pass consumes the first one. A
		// missing file throws FileNotFoundException.
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		int sampleSize = 1;
		// For 4000x3000 the sample size goes 1→2→4, stopping once 1000 no longer exceeds 1000, and
		// the image decodes at 1000x750. An undecodable file leaves outWidth at -1, keeps a sample
		// of 1 and returns null.
		while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
