/*
 * Resolves an image Uri to a file path and decodes an image file shrunk by a power of two, so that
 * neither side exceeds 1500 pixels. For a Uri with no scheme or with the file scheme,
 * getRealFilePath returns its path; for a content Uri, it queries the media DATA column. Any other
 * scheme yields null.
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtil {

	@SuppressWarnings("deprecation")
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if ("file".equals(scheme)) {
			data = uri.getPath();
		} else if ("content".equals(scheme)) {
			// Only the DATA column is requested, and a null cursor, an empty result or a missing
			// column each leave data null.
			final Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					final int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	public static Bitmap revisionImageSize(final String path)
			throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds into outWidth and outHeight and allocates no
		// pixels. That pass consumes the stream, so a fresh one is opened for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		final int WIDTH = 1500;
		final int HEIGHT = 1500;
		while (true) {
			// Finds the smallest shift i at which both sides are at most 1500. For example, a
			// 4000x3000 image needs i=2 (1000x750), which gives inSampleSize 4.
			if ((options.outWidth >> i <= WIDTH)
					&& (options.outHeight >> i <= HEIGHT)) {
				break;
			}
			i += 1;
		}
		in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (final OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
		}
		return bitmap;
	}
}
