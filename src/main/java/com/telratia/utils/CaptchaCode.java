/*
 * Generates a random four-character captcha and draws it, with noise lines, onto a 180x60 bitmap.
 * The shared instance remembers the text of the most recent image so getCode can check user input
 * against it. Each createBitmap call replaces that text, and getCode returns null before the first
 * call.
 */
package com.telratia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: createBitmap 生成新的验证码图片, getCode 取得图片上的字符
 */
public class CaptchaCode {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();

	private static final int WIDTH = 180;
	private static final int HEIGHT = 60;
	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 4;
	private static final int FONT_SIZE = 40;

	private static CaptchaCode captchaCode;

	private Random random = new Random();

	private String code;

	public static CaptchaCode getInstance() {
		if (captchaCode == null) {
			captchaCode = new CaptchaCode();
		}
		return captchaCode;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// step is 180/5 = 36, so character i is drawn at an x from 18+36i to 35+36i (126..143 for
		// the last one). The baseline y ranges from 40 to 59.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// The skew is one of -0.5, -0.4, ... 0.5.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + i * step + random.nextInt(step / 2),
					FONT_SIZE + random.nextInt(HEIGHT - FONT_SIZE), paint);
		}

		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Keeping every channel below 160 makes the text and lines darker than the 238 gray
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
