/*
 * Draws the end-of-round screen: a game-over image on a loss, or on a win a timed reveal of a
 * mission image and three bullet holes, followed by result text. openBoard(result, Score,
 * healthBonus, timeBonus) loads only the bitmaps for that outcome, resets the fade and stamps the
 * start time the win animation measures from. onDraw then picks its path from the constructor's
 * mode and the outcome. Touches are ignored until the first draw. On a win, a finger lift goes to
 * the story board only once FLAG_Result is set; on a loss it goes to the menu board. closeBoard
 * recycles every bitmap and clears the ready flag.
 */
package com.prilevel.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import com.anplay.Sniper.R;
import com.prilevel.activity.SniperView;
import com.prilevel.activity.SoundManager;

public class ResultBoard implements Board {

	private final boolean WIN = true, LOSE = false;
	private final boolean STORY = true, ENDLESS = false;
	private float scaleX, scaleY, scale;
	private int screenWidth, screenHeight;
	private Context context;
	private SniperView sniperView;
	private Resources res;
	private BitmapFactory.Options options;
	private Bitmap resultBackground, mission, bullethole1, bullethole2,
			bullethole3, resultBmp, gameOverBmp;
	private RectF rectBackground;
	/**
	 * Layout rectangles in fixed design coordinates; initResultBoard multiplies each by scaleX and
	 * scaleY once, in place.
	 */
	private RectF rectMission = new RectF(58, 160, 710, 298);
	private RectF rectBulletHole1 = new RectF(513, 351, 575, 418);
	private RectF rectBulletHole2 = new RectF(103, 39, 216, 161);
	private RectF rectBulletHole3 = new RectF(390, 331, 492, 439);
	private RectF rectResult = new RectF(185, 64, 615, 129);

	/**
	 * Fade progress of the result layer, from 0 to 255, raised by 3 per frame once the bullet-hole
	 * sequence ends.
	 */
	private int resultAlpha = 0;
	private float resultSize = 27.63f;
	/**
	 * Text origin and line spacing in design units, scaled in initResultBoard; the three text
	 * lines sit at resultTop, resultTop + resultMargin and resultTop + 2 * resultMargin.
	 */
	private float resultLeft = 154, resultTop = 200, resultMargin = 40;
	private Typeface resultFace;

	private Paint resultPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG
			| Paint.ANTI_ALIAS_FLAG);
	private boolean scaleFlag;

	private long lastUpdateTime, currentTime;
	private int timeBonus;
	private int healthBonus;
	private int Score;

	private boolean FLAG_WIN;
	private boolean FLAG_Result;
	private boolean FLAG_isReady;

	private boolean GAME_WIN;
	private boolean GAME_LOSE;

	/**
	 * Constructor mode: when true, onDraw plays the win animation; when false, it draws the
	 * endless summary at once.
	 */
	private boolean Mode;

	public ResultBoard(int screenWidth, int screenHeight, float scalex,
			float scaley, Context context, SniperView view, boolean mode) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.scaleX = scalex;
		this.scaleY = scaley;
		this.context = context;
		this.sniperView = view;
		this.Mode = mode;
		initResultBoard();
	}

	private void initResultBoard() {
		rectBackground = new RectF(0, 0, screenWidth, screenHeight);
		res = context.getResources();
		options = new BitmapFactory.Options();
		options.inScaled = false;

		scale = scaleX < scaleY ? scaleX : scaleY;

		boolean flagx = false, flagy = false;
		scaleFlag = false;
		// A near-1 factor is snapped to exactly 1 before the rects and text positions are scaled
		// with it; when both axes snap, scaleFlag keeps bitmaps at their decoded size.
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

		scaleRect(rectMission);
		scaleRect(rectBulletHole1);
		scaleRect(rectBulletHole2);
		scaleRect(rectBulletHole3);
		scaleRect(rectResult);

		resultLeft *= scaleX;
		resultTop *= scaleY;
		resultMargin *= scaleY;

		// Text size uses the smaller factor, taken before snapping: scaleX 1.5 and scaleY 1.2 give
		// 27.63 * 1.2 ≈ 33.16.
		resultSize *= scale;
		resultFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/bnk.ttf");
		resultPaint.setTypeface(resultFace);
		resultPaint.setTextSize(resultSize);
		int resultPaintcolor = Color.argb(250, 223, 196, 88);
		resultPaint.setColor(resultPaintcolor);

		FLAG_Result = false;

	}

	public void onDraw(Canvas c) {
		FLAG_isReady = true;
		if (Mode) {
			if (FLAG_WIN) {
				drawWinSuface(c);
			} else {
				c.drawBitmap(gameOverBmp, null, rectBackground, null);
			}
		} else {
			if (FLAG_WIN) {
				drawEndlessWin(c);
			} else {
				c.drawBitmap(gameOverBmp, null, rectBackground, null);
			}

		}
	}

	private void scaleRectF(RectF rectf) {
		rectf.left *= scaleX;
		rectf.top *= scaleY;
		rectf.right *= scaleX;
		rectf.bottom *= scaleY;
	}

	private void scaleRect(RectF rectf) {
		rectf.left *= scaleX;
		rectf.top *= scaleY;
		rectf.right *= scaleX;
		rectf.bottom *= scaleY;
	}

	private void drawEndlessWin(Canvas c) {
		c.drawBitmap(resultBackground, null, rectBackground, null);
		c.drawBitmap(resultBmp, null, rectResult, null);
		// Integer division recovers the multiplier: a healthBonus of 350 prints "3 x 100 = 350",
		// and a timeBonus of 47 prints "4 x 10 = 47".
		c.drawText("HEALTH BONUS: " + healthBonus / 100 + " x 100 = "
				+ healthBonus, resultLeft, resultTop, resultPaint);
		c.drawText("TIME BONUS: " + timeBonus / 10 + " x 10 = " + timeBonus,
				resultLeft, resultTop + resultMargin, resultPaint);
		c.drawText("SCORE: " + Score, resultLeft, resultTop + resultMargin * 2,
				resultPaint);

	}

	@Override
	public void closeBoard() {
		Log.w("closeing Result Borad", "---------------closing result board");
		if (resultBackground != null && !resultBackground.isRecycled()) {
			resultBackground.recycle();
			resultBackground = null;
		}
		if (mission != null && !mission.isRecycled()) {
			mission.recycle();
			mission = null;
		}
		if (bullethole1 != null && !bullethole1.isRecycled()) {
			bullethole1.recycle();
			bullethole1 = null;
		}
		if (bullethole2 != null && !bullethole2.isRecycled()) {
			bullethole2.recycle();
			bullethole2 = null;
		}
		if (bullethole3 != null && !bullethole3.isRecycled()) {
			bullethole3.recycle();
			bullethole3 = null;
		}
		if (resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
			resultBmp = null;
		}
		if (gameOverBmp != null && !gameOverBmp.isRecycled()) {
			gameOverBmp.recycle();
			gameOverBmp = null;
		}
		// Cleared so touches are dropped until the board is reopened and drawn again.
		FLAG_isReady = false;
		System.gc();

	}

	/**
	 * Must run before onDraw. A win loads the six win bitmaps and a loss only the game-over image,
	 * and FLAG_WIN, set here, makes onDraw draw the matching set.
	 */
	public void openBoard(boolean result, int Score, int healthBonus,
			int timeBonus) {
		Log.w("open result Board", "-------------- opening result board");
		if (result) {
			//GAME WIN
			resultBackground = scaleFrom(R.drawable.resultbackgrond);
			mission = scaleFrom(R.drawable.mission);
			bullethole1 = scaleFrom(R.drawable.bullethole1);
			bullethole2 = scaleFrom(R.drawable.bullethole2);
			bullethole3 = scaleFrom(R.drawable.bullethole3);
			resultBmp = scaleFrom(R.drawable.result);
		} else {
			gameOverBmp = scaleFrom(R.drawable.gameover);
			
		}
		resultAlpha = 0;
		FLAG_Result = false;
		// Start of drawWinAnimation's timeline; reopening the board restarts the animation from
		// the mission-only stage.
		lastUpdateTime = System.currentTimeMillis();
		FLAG_WIN = result;
		this.Score = Score;
		this.healthBonus = healthBonus;
		this.timeBonus = timeBonus;
	}

	private void drawWinSuface(Canvas c) {
		c.drawBitmap(resultBackground, null, rectBackground, null);
		drawWinAnimation(c);
	}

	/**
	 * Timeline measured from lastUpdateTime: before 400 ms only the mission image shows, then one
	 * hole is added at 400, 900 and 1500 ms. Each new stage calls SoundManager.playSound(10) on
	 * every frame within its first 40 ms. After 2800 ms the fade branch runs until it completes.
	 */
	private void drawWinAnimation(Canvas c) {
		currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime < 400) {
			c.drawBitmap(mission, null, rectMission, null);
		} else if (currentTime - lastUpdateTime < 900) {
			if (currentTime - lastUpdateTime < 440)
				SoundManager.playSound(10);
			c.drawBitmap(mission, null, rectMission, null);
			c.drawBitmap(bullethole1, null, rectBulletHole1, null);
		} else if (currentTime - lastUpdateTime < 1500) {
			if (currentTime - lastUpdateTime < 940)
				SoundManager.playSound(10);
			c.drawBitmap(mission, null, rectMission, null);
			c.drawBitmap(bullethole1, null, rectBulletHole1, null);
			c.drawBitmap(bullethole2, null, rectBulletHole2, null);
		} else if (currentTime - lastUpdateTime < 2800) {
			if (currentTime - lastUpdateTime < 1540)
				SoundManager.playSound(10);
			c.drawBitmap(mission, null, rectMission, null);
			c.drawBitmap(bullethole1, null, rectBulletHole1, null);
			c.drawBitmap(bullethole2, null, rectBulletHole2, null);
			c.drawBitmap(bullethole3, null, rectBulletHole3, null);
		} else if (!FLAG_Result) {
			// The fade rises by 3 per frame, so it finishes after 85 frames (255 / 3); at 255
			// FLAG_Result flips and later frames take the final branch.
			resultAlpha += 3;
			if (resultAlpha >= 255) {
				resultAlpha = 255;
				FLAG_Result = true;
			}
			// Mission and holes use the inverse alpha, so they fade out while the result bitmap
			// and text, drawn with resultAlpha, fade in.
			resultPaint.setAlpha(255 - resultAlpha);
			c.drawBitmap(mission, null, rectMission, resultPaint);
			c.drawBitmap(bullethole1, null, rectBulletHole1, resultPaint);
			c.drawBitmap(bullethole2, null, rectBulletHole2, resultPaint);
			c.drawBitmap(bullethole3, null, rectBulletHole3, resultPaint);
			resultPaint.setAlpha(resultAlpha);

			c.drawBitmap(resultBmp, null, rectResult, resultPaint);

			c.drawText("HEALTH BONUS: " + healthBonus / 100 + " x 100 = "
					+ healthBonus, resultLeft, resultTop, resultPaint);
			c.drawText("TIME BONUS: " + timeBonus / 10 + " x 10 = " + timeBonus,
					resultLeft, resultTop + resultMargin, resultPaint);
			c.drawText("SCORE: " + Score, resultLeft, resultTop + resultMargin
					* 2, resultPaint);

		} else {
			// Final state: the paint alpha stays at 255 from the last fade frame, so the text
			// draws fully opaque.
			c.drawBitmap(resultBmp, null, rectResult, null);

			c.drawText("HEALTH BONUS: " + healthBonus / 100 + " x 100 = "
					+ healthBonus, resultLeft, resultTop, resultPaint);
			c.drawText("TIME BONUS: " + timeBonus / 10 + " x 10 = " + timeBonus,
					resultLeft, resultTop + resultMargin, resultPaint);
			c.drawText("SCORE: " + Score, resultLeft, resultTop + resultMargin
					* 2, resultPaint);

		}
	}

	private Bitmap scaleFrom(int id) {
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);

		if (bmp == null) {
			Log.w("decode wrong", "---------------------wrong");
		}

		// Shrink-only rule: each side is multiplied by its factor only when that factor is below
		// 1; createScaledBitmap may return the source, hence the identity check before recycling.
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
			if (image != bmp)
				bmp.recycle();
			bmp = image;
		}

		return bmp;
	}

	public void onTouchEvent(MotionEvent event) {
		if(FLAG_isReady)
		{
			if (FLAG_WIN) {
				int action = event.getAction();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					// On a win, the lift is ignored until FLAG_Result is set, which only the fade
					// branch of drawWinAnimation does.
					if (FLAG_Result) {
						sniperView.go2StoryBoard(this);
					}
					break;
				}

			} else {
				int action = event.getAction();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					sniperView.go2MenuBoard(this);
					break;
				}
	
			}
		}

	}

	@Override
	public boolean isHoldingOn() {
		return false;
	}

	/**
	 * Left empty; this board is loaded through the four-argument openBoard.
	 */
	@Override
	public void openBoard() {
		
	}

}
