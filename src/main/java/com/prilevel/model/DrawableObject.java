/*
 * Holds a bitmap with a source and a destination rectangle. rePosition sets the source, and
 * setMatrix maps it through a Matrix into the destination. The getters, move and onDraw all read
 * the destination, so a new position shows only after setMatrix.
 */
package com.prilevel.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class DrawableObject {

	protected RectF dstRect;
	protected RectF srcRect;

	protected Bitmap drawable;

	public DrawableObject() {
		dstRect = new RectF();
		srcRect = new RectF();
	}

	public void rePosition(float x, float y, float width, float height) {
		srcRect.left = x;
		srcRect.top = y;
		srcRect.right = x + width;
		srcRect.bottom = y + height;
	}

	private void deleteDrawableObject() {

	}

	public float getX() {
		return dstRect.left;
	}

	public float getY() {
		return dstRect.top;
	}

	public RectF getRect() {
		return dstRect;
	}

	public Bitmap getDrawable() {
		return drawable;
	}

	public void move(float dx, float dy) {
		dstRect.offset(dx, dy);
	}

	public float getWidth() {
		return dstRect.right - dstRect.left;
	}

	public void setBitmap(Bitmap bmp) {
		drawable = bmp;
	}

	public void setMatrix(Matrix matrix) {

		matrix.mapRect(dstRect, srcRect);
	}

	public void onDraw(Canvas c) {
		// A null source rectangle draws the whole bitmap, stretched to fill dstRect.
		if (drawable != null) {
			c.drawBitmap(drawable, null, dstRect, null);
		}
	}
}
