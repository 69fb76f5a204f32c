/*
 * Glide bitmap transformation that turns a loaded image into a circle whose diameter is the
 * image's shorter side. transform delegates to createCircleBitmap, which takes the centred square
 * and reuses a bitmap from Glide's pool when one is available. It then paints the square through a
 * shader, drawing only a circle.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the bitmap to a centered square and draws it as a circle.
 */
public class GlideRoundTransform extends BitmapTransformation {

  public GlideRoundTransform(Context context) {
    super(context);

  }

  private static Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
    if (source == null) return null;

    // For a 200x100 image, size is 100, x is 50 and y is 0, so the middle 100x100 region is kept.
    int size = Math.min(source.getWidth(), source.getHeight());
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

    // The pool may return no bitmap, in which case a new one is allocated.
    Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);
    return result;
  }

  /**
   * outWidth and outHeight are not used; the result's side equals the shorter side of the input.
   */
  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
    return createCircleBitmap(pool, bitmap);
  }

  /**
   * The class name serves as the identifier, so every instance counts as the same transformation.
   */
  @Override
  public String getId() {
    return getClass().getName();
  }
}
