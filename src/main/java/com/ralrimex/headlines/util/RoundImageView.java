/*
 * ImageView that draws its bitmap cropped to a centered circle, with up to two colored rings
 * around it. onDraw copies the BitmapDrawable's bitmap and picks a radius from the smaller view
 * side, minus room for the rings. It draws the rings through drawRing and then the circular image
 * from toCircleBitmap, centered. A ring color equal to noColor counts as absent. The superclass
 * drawing is not called, so only this circle and ring output appears.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

/**
 * 用来截取头像的
 */
public class RoundImageView extends ImageView{
	/**
	 * Ring stroke width in pixels; it also sets how far the image radius shrinks for each ring.
	 */
	private int borderWidth = 0;
	/**
	 * Sentinel checked against the ring colors; -1 is also 0xFFFFFFFF, so opaque white cannot
	 * serve as a ring color.
	 */
	private int noColor = -1;
	private int secondColor = 0;
	private int firstColor = 0;
	/**
	 * 0 means not yet known. onDraw fills viewWidth and viewHeight from the view size on the first
	 * draw and keeps them, so later size changes are not picked up.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	public RoundImageView (Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				return;
			}
			// A zero size would give a zero radius, and creating a zero-sized scaled bitmap would
			// throw.
			if (getWidth() == 0 || getHeight() == 0) {
				return;
			}
			this.measure(0, 0);
			// Nine-patch drawables and drawables that are not BitmapDrawable are not drawn. A
			// BitmapDrawable is cast on the next line.
			if (drawable.getClass() == NinePatchDrawable.class || !(drawable instanceof BitmapDrawable)) {
				return;
			}
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			// Works on a mutable ARGB_8888 copy because toCircleBitmap recycles the bitmap it
			// receives; recycling the drawable's own bitmap would break later draws.
			Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
			if (0 == viewWidth) {
				viewWidth = getWidth();
			}
			if (0 == viewHeight) {
				viewHeight = getHeight();
			}
			if(firstColor != noColor && secondColor != noColor){
				// Two rings leave 2*borderWidth of room. Example: a 200x300 view with borderWidth
				// 4 gives 100-8=92, and the rings are stroked at 94 and 98, each filling its
				// 4-pixel band out to 100.
				int radius = (viewWidth < viewHeight?viewWidth:viewHeight) / 2 - (borderWidth)*2;
				drawRing(canvas, radius+borderWidth/2, firstColor);
				drawRing(canvas, radius+borderWidth + borderWidth/2, secondColor);
			}else if(firstColor != noColor && secondColor == noColor){
				// One ring leaves borderWidth of room; the ring centered at radius+borderWidth/2
				// fills the band up to half the smaller side.
				int radius = (viewWidth < viewHeight?viewWidth:viewHeight) / 2 - (borderWidth);
				drawRing(canvas, radius+borderWidth/2, firstColor);
			}else if(firstColor == noColor && secondColor != noColor){
				int radius = (viewWidth < viewHeight?viewWidth:viewHeight) / 2 - (borderWidth);
				drawRing(canvas, radius+borderWidth/2, secondColor);
			}
				// Repeats the radius choice from the ring branches so the image sits just inside
				// the rings.
				if(firstColor != noColor &&secondColor != noColor){
					int radius = (viewWidth < viewHeight?viewWidth:viewHeight) / 2 - (borderWidth)*2;
					// The top-left is the center minus the radius, so the 2*radius square is
					// centered in the view.
					canvas.drawBitmap(toCircleBitmap(bitmap, radius), viewWidth / 2 - radius, viewHeight / 2 - radius, null);
				}else if(firstColor != noColor && secondColor == noColor){
					int radius = (viewWidth < viewHeight?viewWidth:viewHeight) / 2 - (borderWidth);
					canvas.drawBitmap(toCircleBitmap(bitmap, radius), viewWidth / 2 - radius, viewHeight / 2 - radius, null);
				}else if(firstColor == noColor && secondColor != noColor){
					int radius = (viewWidth < viewHeight?viewWidth:viewHeight) / 2 - (borderWidth);
					canvas.drawBitmap(toCircleBitmap(bitmap, radius), viewWidth / 2 - radius, viewHeight / 2 - radius, null);
				}else{
					// No rings, so the circle fills the smaller side.
					int radius = (viewWidth < viewHeight?viewWidth:viewHeight) / 2;
					canvas.drawBitmap(toCircleBitmap(bitmap, radius), viewWidth / 2 - radius, viewHeight / 2 - radius, null);
				}
		} catch (OutOfMemoryError e) {
			// Running out of memory during the copy or scaling skips this frame instead of
			// crashing.
			return;
		}
	}
 
	/**
	 * Crops the bitmap to its centered square, scales it to 2*radius, then masks it with a circle.
	 * Example: a 300x200 source is cropped at x offset 50 to 200x200, then scaled to 184 for
	 * radius 92.
	 */
	public Bitmap toCircleBitmap(Bitmap bitmap, int radius) {
		int length = radius*2;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap temp = null;
		if (h > w) {
			temp = Bitmap.createBitmap(bitmap, 0, (h - w) / 2, w, w);
		} else if (h < w) {
			temp = Bitmap.createBitmap(bitmap, (w - h) / 2, 0, h, h);
		} else {
			temp = bitmap;
		}

		Bitmap scaled = temp;
		if (temp.getWidth() != length || temp.getHeight() != length) {
			scaled =  Bitmap.createScaledBitmap(temp, length, length, true);
		}
		Bitmap output = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
		// 消除锯齿
		paint.setAntiAlias(true); 
		// 对位图进行滤波处理
		paint.setFilterBitmap(true);
		// 设置是否使用抖动效果
		paint.setDither(true);          
		// Clears to transparent so pixels outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(scaled.getWidth()/2, scaled.getHeight()/2, scaled.getWidth()/2, paint);
		// SRC_IN keeps image pixels only where the circle was drawn, using the circle's
		// antialiased alpha for smooth edges.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, rect, rect, paint);
		// Only the first matching branch runs: the input bitmap is recycled unless it already was,
		// so a caller must not use it afterwards; temp and scaled are recycled only when it
		// already was.
		if (!bitmap.isRecycled() && null != bitmap) {
			bitmap.recycle();
		} else if (!temp.isRecycled() && null != temp) {
			temp.recycle();
		} else if (!scaled.isRecycled() && null != scaled) {
			scaled.recycle();
		}
		return output;
    }
 
	/**
	 * The stroke is borderWidth wide and centered on the radius, so a ring at r spans
	 * r-borderWidth/2 to r+borderWidth/2 around the view center.
	 */
	private void drawRing(Canvas canvas, int radius, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
	}

}
