/*
 * Holds the score-board image and its screen rectangle, sized for the current screen. The
 * constructor snaps near-1 scale factors to exactly 1 and scales the fixed design rectangle once.
 * openBoard decodes the bitmap, resized by scaleX and scaleY unless both are 1, and closeBoard
 * recycles it.
 */
package com.prilevel.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Log;

import com.anplay.Sniper.R;
import com.prilevel.activity.SniperView;

import java.util.Random;

public class ScoreBoard implements Board {


	private Context context;
	private int screenWidth, screenHeight;
	private float scaleX, scaleY, scale;
	private Resources res;
	private BitmapFactory.Options options;
	
	private Bitmap scoreBoard;
	private Random random;
	
	/**
	 * Design-space rectangle that initScoreBoard scales in place; with scaleX 1.5, left 83 becomes
	 * 124.5 and right 688 becomes 1032.
	 */
	private RectF rectScoreBoard = new RectF(83, 0, 688, 440);
	
	private boolean scaleFlag;

	private SniperView sniperView;

	public ScoreBoard(int screenWidht, int screenHeight, float scaleX,
			float scaleY, Context contex, SniperView sniperView) {
		screenWidth = screenWidht;
		this.screenHeight = screenHeight;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.context = contex;
		this.sniperView = sniperView;
		scale = scaleX < scaleY ? scaleX : scaleY;
		
		initScoreBoard();
	}

	private void initScoreBoard() {
		res = context.getResources();
		options = new BitmapFactory.Options();
		options.inScaled = false;
		
		boolean flagx = false, flagy = false;
		scaleFlag = false;
		if (scaleX > 0.99999 && scaleX < 1.00001) {
			scaleX = 1;
			flagx = true;
		}
		if (scaleY > 0.99999 && scaleY < 1.00001) {
			scaleY = 1;
			flagy = true;
		}
		if (flagx && flagy)
			scaleFlag = true;

		scaleRects();
	}

	private void scaleRects()
	{
		scaleRect(rectScoreBoard);
	}
	
	private void scaleRect(RectF rectf) {
		rectf.left *= scaleX;
		rectf.top *= scaleY;
		rectf.right *= scaleX;
		rectf.bottom *= scaleY;
	}
	
	@Override
	public void openBoard() {
		scoreBoard = scaleFrom(R.drawable.scoreboard);
	}

	@Override
	public void closeBoard() {
		if (scoreBoard != null && !scoreBoard.isRecycled()) {
			scoreBoard.recycle();
			scoreBoard = null;
		}
	}

	private Bitmap scaleFrom(int id) {
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);

		if (bmp == null) {
			Log.w("decode wrong", "---------------------wrong");
		}

		// Each side is multiplied by its factor whether above or below 1, so with scaleX 1.5 a
		// 100-pixel width becomes 150, and with 0.8 it becomes 80.
		if (!scaleFlag) {
			int dstWidth, dstHeight;
			dstWidth = (int) (bmp.getWidth() * scaleX);
			dstHeight = (int) (bmp.getHeight() * scaleY);

			Bitmap image = Bitmap
					.createScaledBitmap(bmp, dstWidth, dstHeight, true);
			bmp.recycle();
			bmp = image;
		}

		return bmp;
	}

	@Override
	public boolean isHoldingOn() {
		return false;
	}
	
}
