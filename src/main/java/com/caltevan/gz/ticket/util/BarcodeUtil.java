/*
 * Encodes text into a black-and-white barcode bitmap of exactly the requested size using ZXing.
 * encode fills the bitmap pixel by pixel and rescales it when ZXing's matrix has a different size.
 * If text is wanted, createBarcode copies that bitmap onto a taller white canvas and prints the
 * contents below the bars.
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 条形码
 */
public class BarcodeUtil {

	/**
	 * 生成条形码图片。showText 为 true 时在条码下方加一行内容文字，图片高度随之增加。
	 * 编码失败时返回 null。
	 */
	public static Bitmap createBarcode(Context context, String contents, int width, int height, boolean showText, BarcodeFormat format) {
		Bitmap barcode = encode(contents, format, width, height);
		if (barcode == null || !showText) {
			return barcode;
		}
		// The text is 14sp converted to px, so it follows the user's font scale; the strip added
		// below the bars is 1.6 times that size.
		float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
		int textHeight = (int) (textSize * 1.6f);
		Bitmap result = Bitmap.createBitmap(width, height + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(barcode, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text baseline sits 1.2 text sizes below the bars, inside the added strip.
		canvas.drawText(contents, width / 2f, height + textSize * 1.2f, paint);
		return result;
	}

	private static Bitmap encode(String contents, BarcodeFormat format, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A margin of 0 stops ZXing from adding blank space around the bars, so they span the full
		// width.
		hints.put(EncodeHintType.MARGIN, 0);
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			// 内容不能用该格式编码
			e.printStackTrace();
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		// Scaling without filtering keeps bar edges pure black and white, with no grey blending.
		if (w != width || h != height) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		}
		return bitmap;
	}
}
