/*
 * Shows two full-screen help pages in turn, then hands control back to the menu. openBoard decodes
 * both images and starts on the first page. onDraw stretches the current page over the whole
 * screen and marks the board ready. onTouchEvent ignores touches until that first draw; after it,
 * a finger lift moves to the second page, or on the second page asks the view to switch to the
 * menu board. closeBoard recycles both bitmaps, so openBoard must run again before the next draw.
 */
package com.prilevel.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.anplay.Sniper.R;
import com.prilevel.activity.SniperView;

public class HelpBoard implements Board {

	private Context context;
	private int screenWidth, screeHeight;
	private float scaleX, scaleY, scale;
	private Resources res;
	private BitmapFactory.Options options;
	private Bitmap help1Bmp, help2Bmp;
	private RectF rectBackgound;
	private boolean scaleFlag;
	private boolean FLAG_isReady;	

	private int boardStatus;
	private final int HELP1 = 1, HELP2 = 2;

	private SniperView sniperView;

	public HelpBoard(int screenWidht, int screenHeight, float scaleX,
			float scaleY, Context contex, SniperView sniperView) {
		screenWidth = screenWidht;
		this.screeHeight = screenHeight;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.context = contex;
		this.sniperView = sniperView;
		scale = scaleX < scaleY ? scaleX : scaleY;
		rectBackgound = new RectF(0, 0, screenWidht, screenHeight);

		res = context.getResources();
		options = new BitmapFactory.Options();
		options.inScaled = false;

		boolean flagx = false, flagy = false;
		scaleFlag = false;

		// A factor within 0.00001 of 1 counts as exactly 1. Only when both axes pass is scaleFlag
		// set, which lets scaleFrom skip resizing.
		if (scaleX > 0.99999 && scaleX < 1.00001)
			flagx = true;
		if (scaleY > 0.99999 && scaleY < 1.00001)
			flagy = true;
		if (flagx && flagy)
			scaleFlag = true;
	}

	@Override
	public void openBoard() {
		help1Bmp = scaleFrom(R.drawable.help1);
		help2Bmp = scaleFrom(R.drawable.help2);
		boardStatus = HELP1;
	}

	@Override
	public void closeBoard() {
		if (help1Bmp != null && !help1Bmp.isRecycled()) {
			help1Bmp.recycle();
			help1Bmp = null;
		}
		if (help2Bmp != null && !help2Bmp.isRecycled()) {
			help2Bmp.recycle();
			help2Bmp = null;
		}
		System.gc();
		FLAG_isReady = false;
	}

	@Override
	public boolean isHoldingOn() {
		return false;
	}

	public void onDraw(Canvas c) {
		if (boardStatus == HELP1) {
			c.drawBitmap(help1Bmp, null, rectBackgound, null);
		} else {
			c.drawBitmap(help2Bmp, null, rectBackgound, null);
		}
		FLAG_isReady = true;
	}

	private Bitmap scaleFrom(int id) {
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);

		if (bmp == null) {
			Log.w("decode wrong", "---------------------wrong");
		}

		// Resizing only shrinks: a factor below 1 reduces that side, and 1 or more keeps it. For
		// example, an 800x480 image with scaleX 0.5 and scaleY 1.2 becomes 400x480, and onDraw's
		// destination rect then stretches it to the screen.
		if (!scaleFlag) {
			int dstWidth, dstHeight;
			if (scaleX < 1)
				dstWidth = (int) (bmp.getWidth() * scaleX);
			else
				dstWidth = bmp.getWidth();
			if (scaleY < 1)
				dstHeight = (int) (bmp.getHeight() * scaleY);
			else
				dstHeight = bmp.getHeight();
			Bitmap image = Bitmap
					.createScaledBitmap(bmp, dstWidth, dstHeight, true);
			// createScaledBitmap can hand back the source itself when the size is unchanged, so
			// the source is recycled only when a different bitmap came back.
			if (image != bmp)
				bmp.recycle();
			bmp = image;
		}

		return bmp;
	}

	public void onTouchEvent(MotionEvent event) {
		if (FLAG_isReady) {
			int action = event.getAction();

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				if (boardStatus == HELP1) {
					boardStatus = HELP2;
				} else {
					sniperView.go2MenuBoard(this);
				}
				break;
			}
		}

	}

}
