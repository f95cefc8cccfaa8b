/*
 * Draws the main menu screen and its two sub-screens, an options panel and a high-score board, on
 * an Android canvas, and handles touches on all three. Positions come from an 800 by 480 layout
 * that is scaled once in the constructor. openBoard loads and downscales the bitmaps and
 * closeBoard recycles them, so drawing is only valid between the two calls. Each frame, onDraw
 * branches on boardStatus and a set of animation flags: a transition first plays the exit
 * animation of the screen being left, then the enter animation of the target, each timed in
 * milliseconds from a start time that is stored when the ENTER or EXIT flag is seen. After
 * openBoard, touches are ignored until the main-menu enter animation reaches its last phase;
 * starting a game or opening help is handed to the SniperView.
 */
package com.prilevel.board;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import com.anplay.Sniper.R;
import com.prilevel.activity.SniperView;
import com.prilevel.activity.SoundManager;
import com.prilevel.data.Preferences;

public class MenuBoard implements Board {

	private SniperView sniperView;
	/**
	 * Smaller of the two axis scales, set in the constructor; used for sizes that must keep their
	 * proportions on both axes, namely the flash spread limits and the score text size.
	 */
	private float scale = 1;
	/**
	 * True only when both axis scales are within 0.00001 of 1; scaleFrom then returns decoded
	 * bitmaps at their native size without resampling.
	 */
	private boolean scaleFlag = false;

	/**
	 * Covers the whole screen in pixels; it is built in initMenuBoard from the screen size and is
	 * not passed through scaleRects.
	 */
	private RectF rectBackground;
	/**
	 * Hard-coded rectangles are in the 800 by 480 layout and are multiplied by scaleX and scaleY
	 * once, in scaleRects; after that they serve both as draw targets and as touch hit areas in
	 * screen pixels.
	 */
	private RectF rectBottomBoarder = new RectF(0, 419, 800, 480);
	private RectF rectMainMenu = new RectF(0, 28, 683, 480);
	private RectF rectArmySniper = new RectF(9, 0, 800, 114);
	private RectF rectOptions = new RectF(502, 107, 641, 262);
	private RectF rectScore = new RectF(4, 56, 164, 219);
	private RectF rectContinue = new RectF(110, 238, 522, 294);
	private RectF rectStory = new RectF(158, 169, 481, 225);
	private RectF rectEndless = new RectF(94, 309, 541, 364);
	private RectF rectHelp = new RectF(96, 378, 542, 436);
	// -----------------------option

	private RectF rectOptionBackground = new RectF(58, 108, 633, 462);
	private RectF rectEasy = new RectF(114, 214, 220, 249);
	private RectF rectNormal = new RectF(114, 282, 220, 317);
	private RectF rectHard = new RectF(114, 360, 220, 395);
	private RectF rectMusicOn = new RectF(456, 252, 518, 281);
	private RectF rectMusicOff = new RectF(530, 252, 592, 281);
	private RectF rectSoundOn = new RectF(456, 316, 518, 345);
	private RectF rectSoundOff = new RectF(530, 316, 592, 345);
	private RectF rectBack = new RectF(560, 394, 654, 446);

	private RectF rectScoreBoard = new RectF(83, 0, 688, 440);
	private RectF rectScoreBack = new RectF(484, 380, 611, 445);

	private boolean DEBUG = true;
	/**
	 * One-shot triggers: the next enter or exit animation to be drawn stores the current time as
	 * its start and clears the flag, so setting a flag again restarts that animation's clock.
	 */
	private boolean ENTER = false;
	private boolean EXIT = false;
	private RectF rectFlash = new RectF(294, 12, 354, 72);

	private float scaleX, scaleY;

	/**
	 * time is shared state: the outer enter and exit methods compute it once per frame, and the
	 * helpers they call read this field instead of the clock.
	 */
	private long enterTime, exitTime, time;

	private int screenWidth, screeHeight;

	private Resources res;
	/**
	 * inScaled is false, so decodeResource applies no density scaling and scaleFrom's own resize
	 * is the only scaling of a bitmap.
	 */
	private BitmapFactory.Options options;

	private Context context;
	private Bitmap backBmp;

	/**
	 * Per-millisecond offsets of the score and options buttons; multiplied by the 400 ms of their
	 * slide they give the full distance, for example 94 * scaleX for dxScore.
	 */
	private float dxScore, dyScore;
	private float dxOpt, dyOpt;
	private Bitmap backgroundBmp;
	private Bitmap bottomBoarderBmp, armySniperBmp;
	private Bitmap armySniper0Bmp, armySniper1Bmp;
	private Bitmap mainMenuBmp;
	private Bitmap optionsBmp, scoreBoardBmp;
	private Bitmap continueBmp, continueBmp0, continueBmp1;
	private Bitmap storyBmp, storyBmp0, storyBmp1;
	private Bitmap endlessBmp, endlessBmp0, endlessBmp1;
	private Bitmap helpBmp, helpBmp0, helpBmp1;
	// -----------option--------
	private Bitmap optionBackgroundBmp;
	private Bitmap easyBmp, easy1Bmp;
	private Bitmap normalBmp, normal1Bmp;
	private Bitmap hardBmp, hard1Bmp;
	private Bitmap musicOnBmp, musicOn1Bmp;
	private Bitmap musicOffBmp, musicOff1Bmp;
	private Bitmap soundOnBmp, soundOn1Bmp;
	private Bitmap soundOffBmp, soundOff1Bmp;

	private float sxScore, syScore, sxOpt, syOpt;

	/**
	 * Slide distances of the menu box and options panel in layout pixels; initMenuBoard converts
	 * them to screen pixels and then into the per-millisecond rates menuDy and optionDy over 800
	 * ms.
	 */
	private int MENU_HEIGHT = 452;
	private int OPTION_HEIGHT = 372;

	/**
	 * At scaleY 1, menuDy is 452 / 800 = 0.565 pixels per millisecond, so 400 ms into a slide the
	 * menu box is 226 pixels from its resting place.
	 */
	private float menuDy;
	private float optionDy;

	/**
	 * The full high-score panel; scoreBoardBmp is the small button that opens it.
	 */
	private Bitmap scoreBoard;

	/**
	 * lightRect is a source window into the light bitmap, widened or heightened around
	 * lightRect_default while the flash runs; rectLight is the same window shifted by
	 * rectArmySniper's top-left corner and serves as its draw target.
	 */
	private RectF rectLight = new RectF();
	private Rect lightRect_default = new Rect(537, 40, 527, 43),
			lightRect = new Rect(537, 40, 527, 43);
	private Bitmap armySniperLightBmp;
	private Paint flashPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Typeface mFace;
	private int mFontHeight;
	private boolean isFirstEntry = true;

	/*
	 * int--------------------------
	 */

	private final int BOARD_MAINMENU = 2;
	/**
	 * boardStatus holds one of these three values; onDraw, onTouchEvent and onKeyDown each branch
	 * on it.
	 */
	private final int BOARD_OPTIONMENU = 5;
	private final int BOARD_SCOREBORAD = 3;

	/**
	 * A transition sets this to the target screen at once, so the target's draw method plays the
	 * main-menu exit first, and onTouchEvent already routes touches to the target's buttons during
	 * the slide.
	 */
	private int boardStatus = BOARD_MAINMENU;
	/*
	 * boolean----------------------
	 */
	private boolean FLAG_OptionsAndScoreAnimation = false;
	/**
	 * Phase flags: each draw method tests them in a fixed order, and an animation that finishes
	 * clears its own flag and sets ENTER or the flag of the next phase.
	 */
	private boolean FLAG_MENUEXIT = false;
	private boolean FLAG_OPTIONBUTTONEXIT = true;
	private boolean FLAG_MenuChooseAnimation = false;
	private boolean FLAG_ArmySniperAnimation = true;
	private boolean FLAG_OptionEnter = true;
	private boolean Flag_Sniper = true;
	private boolean Flag_Sniper1 = true;
	private boolean FLAG_MainMenu_ENTER_Animation = false;
	private boolean FLAG_MainMenu_EXIT_Animation = false;
	private boolean FLAG_OptionMenu_EXIT_Animation = false;
	private boolean FLAG_OptionMenu_Enter_Animation = true;
	private boolean FLAG_SCOREBOARD_ENTER_Animation = false;
	private boolean FLAG_SCOREBOARD_EXIT_Animation = false;
	/**
	 * Set once menu music has been requested and cleared by closeBoard; onDraw and drawMainMenu
	 * test it so the music is not restarted on every frame.
	 */
	private boolean FLAG_IsMenuBackgroundMusicON = false;

	private int flashMoveX = 0;
	/**
	 * Growth factor of the flash spread: starts at 1, is multiplied by 1.2 each frame and goes
	 * back to 1 when a spread stage ends.
	 */
	private float dx = 1;
	/**
	 * Horizontal spread limit for the flash in layout pixels, multiplied by scale in
	 * initMenuBoard.
	 */
	private float flashSniperDistance = 340;
	private boolean dir = true;

	/**
	 * Starts as the score board's slide distance of 440 and is turned in initMenuBoard into the
	 * negative rate -440 * scaleY / 800, so the board enters from above and leaves upwards.
	 */
	private float dyScoreBoard = 440;
	/**
	 * Frame counter for drawArmySniperAnimation; it is incremented before it is tested, so the
	 * first call sees 0.
	 */
	private int armySniperCount = -1;
	private Paint mPaint = new Paint();
	private Paint scorePaint = new Paint();
	private float textSize = 26f;
	/**
	 * Set by ACTION_DOWN over a main-menu button and consumed by the next ACTION_UP, wherever the
	 * finger is lifted.
	 */
	private boolean isStoryModeSelected = false;
	private boolean isContinueSelected = false;
	private boolean isEndlesModeSelected = false;
	private boolean isHelpSelected = false;
	private boolean isScoreBoardSelected = false;
	private boolean isOptionsSelected = false;
	/**
	 * Frame counter for the sniper banner animations, reset to 0 on each main-menu entry and when
	 * the fade finishes.
	 */
	private int sniperCounter = 0;
	/**
	 * Cleared by openBoard and set by the last phase of the main-menu enter animation;
	 * onTouchEvent does nothing while it is false.
	 */
	private boolean FLAG_MENUREADY = true;
	/**
	 * Alpha of the fading light overlay; it drops by 8 per frame and is reset to 255 when the fade
	 * ends.
	 */
	int flashAlpha = 255;
	/**
	 * Source window into the light bitmap for the sliding flash, 40 pixels wide; the default copy
	 * is the starting position the window is moved from.
	 */
	private Rect rectFlash_slide0 = new Rect(271, 0, 311, 114),
			rectFlash_slide0_default = new Rect(271, 0, 311, 114);
	private RectF rectFlash_slide1 = new RectF(),
			rectFlash_slide1_default = new RectF();
	private int moveX_slide = 0;

	/**
	 * Text baselines of the five story and five endless high scores, in layout pixels and scaled
	 * in initMenuBoard; matching rows of the two columns share their y value.
	 */
	private float storyX1 = 200, storyY1 = 212;
	private float endlessX1 = 456, endlessY1 = 212;
	private float storyX2 = 200, storyY2 = 246;
	private float endlessX2 = 456, endlessY2 = 246;
	private float storyX3 = 200, storyY3 = 283;
	private float endlessX3 = 456, endlessY3 = 283;
	private float storyX4 = 200, storyY4 = 317;
	private float endlessX4 = 456, endlessY4 = 317;
	private float storyX5 = 200, storyY5 = 352;
	private float endlessX5 = 456, endlessY5 = 352;

	private float margin = 12;

	/**
	 * Stores screen size and scales and does all layout work at once, including loading the font;
	 * no bitmap is loaded until openBoard.
	 */
	public MenuBoard(int screenWidht, int screenHeight, float scalex,
			float scaley, Context contex, SniperView sniperview) {
		screenWidth = screenWidht;
		screeHeight = screenHeight;
		scaleX = scalex;
		scaleY = scaley;
		this.context = contex;
		sniperView = sniperview;
		this.scale = scaleX < scaleY ? scaleX : scaleY;
		initMenuBoard();
		if (DEBUG) {
			Log.w("scaleX", "--------------" + scaleX);
			Log.w("scaleY", "--------------" + scaleY);
		}
	}

	/**
	 * Loads every bitmap through scaleFrom, including the options panel through openOptionBoard,
	 * and arms the main-menu enter animation; it must run before onDraw, which uses these bitmaps
	 * without null checks.
	 */
	@Override
	public void openBoard() {
		backgroundBmp = scaleFrom(R.drawable.background);

		bottomBoarderBmp = scaleFrom(R.drawable.bottomborder);
		armySniper0Bmp = scaleFrom(R.drawable.armysniper0);
		armySniper1Bmp = scaleFrom(R.drawable.armysniper);
		armySniperLightBmp = scaleFrom(R.drawable.armysniperlight);
		mainMenuBmp = scaleFrom(R.drawable.mainmenu);
		scoreBoardBmp = scaleFrom(R.drawable.score);
		optionsBmp = scaleFrom(R.drawable.options);

		continueBmp0 = scaleFrom(R.drawable.menu_continue);
		continueBmp1 = scaleFrom(R.drawable.menu_continue1);
		storyBmp0 = scaleFrom(R.drawable.menu_story);
		storyBmp1 = scaleFrom(R.drawable.menu_story1);
		endlessBmp0 = scaleFrom(R.drawable.menu_endless);
		endlessBmp1 = scaleFrom(R.drawable.menu_endless1);
		helpBmp0 = scaleFrom(R.drawable.menu_help);
		helpBmp1 = scaleFrom(R.drawable.menu_help1);

		continueBmp = continueBmp0;
		storyBmp = storyBmp0;
		// Without Preferences.isPathThough the endless button starts with its second image, and
		// onTouchEvent ignores presses on it.
		if (Preferences.isPathThough) {
			endlessBmp = endlessBmp0;
		} else {
			endlessBmp = endlessBmp1;
		}
		helpBmp = helpBmp0;
		armySniperBmp = armySniper0Bmp;
		// ENTER makes the first frame of drawMainMenuEnterAnimation store its start time and reset
		// the phase flags.
		ENTER = true;
		boardStatus = BOARD_MAINMENU;
		FLAG_MainMenu_ENTER_Animation = true;
		scoreBoard = scaleFrom(R.drawable.scoreboard);
		openOptionBoard();
		// Touches stay blocked until drawMainMenuEnterAnimation reaches its third phase.
		FLAG_MENUREADY = false;
	}

	/**
	 * Recycles and nulls each loaded bitmap, then the option bitmaps, and stops the menu music.
	 * Alias fields such as storyBmp and endlessBmp still point at the recycled bitmaps until
	 * openBoard reassigns them, so onDraw must not run between closeBoard and the next openBoard.
	 */
	@Override
	public void closeBoard() {
		if (DEBUG)
			Log.w("closeMenuBoard", "------------------------closeMenuBoard");

		if (backgroundBmp != null && !backgroundBmp.isRecycled()) {
			backgroundBmp.recycle();
			backgroundBmp = null;
		}
		if (bottomBoarderBmp != null && !bottomBoarderBmp.isRecycled()) {
			bottomBoarderBmp.recycle();
			bottomBoarderBmp = null;
		}
		if (armySniper0Bmp != null && !armySniper0Bmp.isRecycled()) {
			armySniper0Bmp.recycle();
			armySniper0Bmp = null;
		}
		if (armySniper1Bmp != null && !armySniper1Bmp.isRecycled()) {
			armySniper1Bmp.recycle();
			armySniper1Bmp = null;
		}
		if (armySniperLightBmp != null && !armySniperLightBmp.isRecycled()) {
			armySniperLightBmp.recycle();
			armySniperLightBmp = null;
		}
		if (mainMenuBmp != null && !mainMenuBmp.isRecycled()) {
			mainMenuBmp.recycle();
			mainMenuBmp = null;
		}
		if (optionsBmp != null && !optionsBmp.isRecycled()) {
			optionsBmp.recycle();
			optionsBmp = null;
		}
		if (scoreBoardBmp != null && !scoreBoardBmp.isRecycled()) {
			scoreBoardBmp.recycle();
			scoreBoardBmp = null;
		}
		if (continueBmp0 != null && !continueBmp0.isRecycled()) {
			continueBmp0.recycle();
			continueBmp0 = null;
		}
		if (continueBmp1 != null && !continueBmp1.isRecycled()) {
			continueBmp1.recycle();
			continueBmp1 = null;
		}
		if (storyBmp0 != null && !storyBmp0.isRecycled()) {
			storyBmp0.recycle();
			storyBmp0 = null;
		}
		if (storyBmp1 != null && !storyBmp1.isRecycled()) {
			storyBmp1.recycle();
			storyBmp1 = null;
		}
		if (endlessBmp1 != null && !endlessBmp1.isRecycled()) {
			endlessBmp1.recycle();
			endlessBmp1 = null;
		}
		if (endlessBmp0 != null && !endlessBmp0.isRecycled()) {
			endlessBmp0.recycle();
			endlessBmp0 = null;
		}
		if (helpBmp0 != null && !helpBmp0.isRecycled()) {
			helpBmp0.recycle();
			helpBmp0 = null;
		}
		if (helpBmp1 != null && !helpBmp1.isRecycled()) {
			helpBmp1.recycle();
			helpBmp1 = null;
		}
		if (scoreBoard != null && !scoreBoard.isRecycled()) {
			scoreBoard.recycle();
			scoreBoard = null;
		}
		closeOptionBoard();
		System.gc();
		ENTER = false;
		// Clearing the flag lets the next open request the menu music again.
		FLAG_IsMenuBackgroundMusicON = false;
		SoundManager.stopBgMusic();
	}

	/**
	 * Draw order sets the layering: the full-screen background first, the current screen on top of
	 * it and the bottom border last.
	 */
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(backgroundBmp, null, rectBackground, null);
		if (boardStatus == BOARD_MAINMENU) {
			drawMainMenu(canvas);
		}
		if (boardStatus == BOARD_OPTIONMENU) {
			drawOptionMenu(canvas);
			// Options and score board request music on their first frame; the main menu does so
			// only after its enter animation, in drawMainMenu.
			if (!FLAG_IsMenuBackgroundMusicON)
				playMenuBackgroundMusic();
		}
		if (boardStatus == BOARD_SCOREBORAD) {
			drawScoreBoard(canvas);
			if (!FLAG_IsMenuBackgroundMusicON)
				playMenuBackgroundMusic();

		}
		canvas.drawBitmap(bottomBoarderBmp, null, rectBottomBoarder, null);
	}

	private void drawScoreBoard(Canvas canvas) {
		// The main-menu exit comes first because go2ScoreBoard switches boardStatus before the
		// menu has left the screen.
		if (FLAG_MainMenu_EXIT_Animation) {
			drawMainMenuExitAnimation(canvas);
		} else if (FLAG_SCOREBOARD_ENTER_Animation) {
			drawScoreBoardEnterAnimation(canvas);
		} else if (FLAG_SCOREBOARD_EXIT_Animation) {
			drawScoreBoardExitAnimation(canvas);
		} else {
			canvas.drawBitmap(scoreBoard, null, rectScoreBoard, null);

			// Scores are read from Preferences on every frame, so a changed score shows without
			// reopening the board.
			canvas.drawText(String.valueOf(Preferences.storyH1Score),
					storyX1, storyY1, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH2Score),
					storyX2, storyY2, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH3Score),
					storyX3, storyY3, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH4Score),
					storyX4, storyY4, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH5Score),
					storyX5, storyY5, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH1Score),
					endlessX1, endlessY1, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH2Score),
					endlessX2, endlessY2, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH3Score),
					endlessX3, endlessY3, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH4Score),
					endlessX4, endlessY4, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH5Score),
					endlessX5, endlessY5, scorePaint);

			canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
		}
	}

	/**
	 * Slides the board and its scores down from above over 800 ms; the sniper banner is drawn
	 * after restore, so it stays in place.
	 */
	private void drawScoreBoardEnterAnimation(Canvas canvas) {
		if (ENTER) {
			enterTime = System.currentTimeMillis();
			ENTER = false;
		}
		time = System.currentTimeMillis() - enterTime;
		float sx, sy;
		if (800 - time < 0) {
			sy = 0;
			FLAG_SCOREBOARD_ENTER_Animation = false;

		} else {
			// At scaleY 1 the rate is -0.55, so sy is -440 at 0 ms, -220 at 400 ms and 0 at 800
			// ms.
			sy = (800 - time) * dyScoreBoard;
		}
		sx = 0;

		canvas.save();
		canvas.translate(sx, sy);
		canvas.drawBitmap(scoreBoard, null, rectScoreBoard, null);
		canvas.drawText(String.valueOf(Preferences.storyH1Score), storyX1,
				storyY1, scorePaint);
		canvas.drawText(String.valueOf(Preferences.storyH2Score), storyX2,
				storyY2, scorePaint);
		canvas.drawText(String.valueOf(Preferences.storyH3Score), storyX3,
				storyY3, scorePaint);
		canvas.drawText(String.valueOf(Preferences.storyH4Score), storyX4,
				storyY4, scorePaint);
		canvas.drawText(String.valueOf(Preferences.storyH5Score), storyX5,
				storyY5, scorePaint);
		canvas.drawText(String.valueOf(Preferences.endlessH1Score),
				endlessX1, endlessY1, scorePaint);
		canvas.drawText(String.valueOf(Preferences.endlessH2Score),
				endlessX2, endlessY2, scorePaint);
		canvas.drawText(String.valueOf(Preferences.endlessH3Score),
				endlessX3, endlessY3, scorePaint);
		canvas.drawText(String.valueOf(Preferences.endlessH4Score),
				endlessX4, endlessY4, scorePaint);
		canvas.drawText(String.valueOf(Preferences.endlessH5Score),
				endlessX5, endlessY5, scorePaint);

		canvas.restore();
		canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
	}

	/**
	 * Mirror of the enter slide: the board moves up by time * dyScoreBoard, reaching -440 at
	 * scaleY 1 after 800 ms.
	 */
	private void drawScoreBoardExitAnimation(Canvas canvas) {
		if (EXIT) {
			exitTime = System.currentTimeMillis();
			EXIT = false;
		}
		time = System.currentTimeMillis() - exitTime;
		// After 800 ms control returns to the main menu with ENTER set, so its enter animation
		// starts from a fresh time; on this frame only background and border are drawn.
		if (time > 800) {
			FLAG_SCOREBOARD_EXIT_Animation = false;
			ENTER = true;
			boardStatus = BOARD_MAINMENU;
		} else {
			float sx, sy;

			sy = time * dyScoreBoard;
			sx = 0;

			canvas.save();
			canvas.translate(sx, sy);
			canvas.drawBitmap(scoreBoard, null, rectScoreBoard, null);
			canvas.drawText(String.valueOf(Preferences.storyH1Score),
					storyX1, storyY1, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH2Score),
					storyX2, storyY2, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH3Score),
					storyX3, storyY3, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH4Score),
					storyX4, storyY4, scorePaint);
			canvas.drawText(String.valueOf(Preferences.storyH5Score),
					storyX5, storyY5, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH1Score),
					endlessX1, endlessY1, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH2Score),
					endlessX2, endlessY2, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH3Score),
					endlessX3, endlessY3, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH4Score),
					endlessX4, endlessY4, scorePaint);
			canvas.drawText(String.valueOf(Preferences.endlessH5Score),
					endlessX5, endlessY5, scorePaint);

			canvas.restore();

			canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
		}
	}

	/**
	 * Runs three phases in order: the menu box rises for 800 ms, then the score and options
	 * buttons slide in for 400 ms, then the banner flash plays and touches are enabled.
	 */
	private void drawMainMenuEnterAnimation(Canvas canvas) {
		if (ENTER) {
			enterTime = System.currentTimeMillis();
			ENTER = false;
			// Both phase flags are set so that the second phase follows when
			// drawMainMenuChooseAnimation clears the first.
			FLAG_MenuChooseAnimation = true;
			FLAG_OptionsAndScoreAnimation = true;
			sniperCounter = 0;
			moveX_slide = 0;
		}
		time = System.currentTimeMillis() - enterTime;

		if (FLAG_MenuChooseAnimation) {
			drawMainMenuChooseAnimation(canvas);
			canvas.drawBitmap(armySniper0Bmp, null, rectArmySniper, null);
		} else if (FLAG_OptionsAndScoreAnimation) {
			drawOptionsAndScoreButtonAnimation(canvas);
			drawMainChooseMenu(canvas);
			canvas.drawBitmap(armySniper0Bmp, null, rectArmySniper, null);
		} else {
			// Touches become live here, while the banner flash is still running.
			FLAG_MENUREADY = true;
			drawScoreBoardButton(canvas);
			drawOptionsButton(canvas);
			drawMainChooseMenu(canvas);
			drawArmySniperBmpAnimation(canvas);
		}
	}

	/**
	 * When no enter animation is running it draws the resting menu and requests music if it is not
	 * yet on.
	 */
	private void drawMainMenu(Canvas canvas) {
		if (FLAG_MainMenu_ENTER_Animation) {
			if (isFirstEntry) {
				isFirstEntry = false;
			}
			drawMainMenuEnterAnimation(canvas);
		} else {
			if (!FLAG_IsMenuBackgroundMusicON)
				playMenuBackgroundMusic();
			drawScoreBoardButton(canvas);
			drawOptionsButton(canvas);
			drawMainChooseMenu(canvas);
			canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
		}
	}

	/**
	 * Two phases share exitTime: the buttons leave for 400 ms, then the button helper resets
	 * exitTime so the 800 ms menu-box slide counts from zero.
	 */
	private void drawMainMenuExitAnimation(Canvas canvas) {
		if (EXIT) {
			exitTime = System.currentTimeMillis();
			FLAG_OPTIONBUTTONEXIT = true;
			FLAG_MENUEXIT = true;
			EXIT = false;
			// Played once per exit, when the EXIT trigger is consumed.
			SoundManager.playSound(9);
		}

		time = System.currentTimeMillis() - exitTime;

		if (FLAG_OPTIONBUTTONEXIT) {
			Log.w("FLAG_OPTIONBUTTONEXIT", "FLAG_OPTIONBUTTONEXIT");
			drawOptionAndScoreButtonExitAnimation(canvas);
			drawMainChooseMenu(canvas);
		} else {
			drawMainChooseMenuExitAnimation(canvas);
		}
		canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);

	}

	/**
	 * Slides the options panel up from OPTION_HEIGHT below its place; during the slide all buttons
	 * show their plain images. At scaleY 1, optionDy is 0.465, so sy is 372 at 0 ms and 186 at 400
	 * ms.
	 */
	private void drawOptionMenuEnterAnimation(Canvas canvas) {
		if (ENTER) {
			enterTime = System.currentTimeMillis();
			ENTER = false;
			FLAG_OptionMenu_Enter_Animation = true;
			SoundManager.playSound(8);
		}
		time = System.currentTimeMillis() - enterTime;

		float sy;
		sy = optionDy * (800 - time);
		// Past 800 ms the product turns negative, which marks the end and pins the panel at 0.
		if (sy < 0) {
			sy = 0;
			FLAG_OptionMenu_Enter_Animation = false;
			boardStatus = BOARD_OPTIONMENU;
		}
		if (DEBUG) {
			Log.w("sy", "--------------" + sy);
			Log.w("time", "------------" + time);
		}

		canvas.save();
		canvas.translate(0, sy);
		canvas.drawBitmap(optionBackgroundBmp, null, rectOptionBackground, null);
		canvas.drawBitmap(easyBmp, null, rectEasy, null);
		canvas.drawBitmap(normalBmp, null, rectNormal, null);
		canvas.drawBitmap(hardBmp, null, rectHard, null);
		canvas.drawBitmap(musicOnBmp, null, rectMusicOn, null);
		canvas.drawBitmap(musicOffBmp, null, rectMusicOff, null);
		canvas.drawBitmap(soundOnBmp, null, rectSoundOn, null);
		canvas.drawBitmap(soundOffBmp, null, rectSoundOff, null);
		canvas.drawBitmap(backBmp, null, rectBack, null);
		canvas.restore();
		canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
	}

	// Option menu, including its enter and exit animations
	private void drawOptionMenu(Canvas canvas) {
		// As for the score board, the main-menu exit must finish before the panel's own enter
		// animation runs.
		if (FLAG_MainMenu_EXIT_Animation) {
			drawMainMenuExitAnimation(canvas);
		} else if (FLAG_OptionMenu_Enter_Animation) {
			drawOptionMenuEnterAnimation(canvas);
		} else if (FLAG_OptionMenu_EXIT_Animation) {
			drawOptionMenuExitAnimation(canvas);
		} else {
			canvas.drawBitmap(optionBackgroundBmp, null, rectOptionBackground,
					null);
			// The selected difficulty shows its highlighted image; for a value other than 0, 1 or
			// 2 no difficulty button is drawn.
			if (Preferences.difficulty == 0) {
				canvas.drawBitmap(easy1Bmp, null, rectEasy, null);
				canvas.drawBitmap(normalBmp, null, rectNormal, null);
				canvas.drawBitmap(hardBmp, null, rectHard, null);
			} else if (Preferences.difficulty == 1) {
				canvas.drawBitmap(easyBmp, null, rectEasy, null);
				canvas.drawBitmap(normal1Bmp, null, rectNormal, null);
				canvas.drawBitmap(hardBmp, null, rectHard, null);
			} else if (Preferences.difficulty == 2) {
				canvas.drawBitmap(easyBmp, null, rectEasy, null);
				canvas.drawBitmap(normalBmp, null, rectNormal, null);
				canvas.drawBitmap(hard1Bmp, null, rectHard, null);
			}

			// Music and sound each have an on and an off button, and the one matching the current
			// setting is drawn highlighted.
			if (Preferences.music) {
				canvas.drawBitmap(musicOn1Bmp, null, rectMusicOn, null);
				canvas.drawBitmap(musicOffBmp, null, rectMusicOff, null);
			} else {
				canvas.drawBitmap(musicOnBmp, null, rectMusicOn, null);
				canvas.drawBitmap(musicOff1Bmp, null, rectMusicOff, null);
			}
			if (Preferences.sound) {
				canvas.drawBitmap(soundOn1Bmp, null, rectSoundOn, null);
				canvas.drawBitmap(soundOffBmp, null, rectSoundOff, null);
			} else {
				canvas.drawBitmap(soundOnBmp, null, rectSoundOn, null);
				canvas.drawBitmap(soundOff1Bmp, null, rectSoundOff, null);
			}
			canvas.drawBitmap(backBmp, null, rectBack, null);
			canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
		}
	}

	/**
	 * Uses the time computed by drawMainMenuExitAnimation from the exitTime restarted by the
	 * button phase, and slides the menu box down by menuDy * time, the full MENU_HEIGHT at 800 ms.
	 */
	private void drawMainChooseMenuExitAnimation(Canvas canvas) {
		if (FLAG_MENUEXIT) {
			float sx, sy;
			sy = menuDy * time;
			sx = 0;
			// Ending clears the main-menu exit flag and sets ENTER, so the target screen's enter
			// animation starts its own clock on the next frame.
			if (time > 800) {
				FLAG_MENUEXIT = false;
				FLAG_MainMenu_EXIT_Animation = false;
				ENTER = true;
			} else {
				if (DEBUG) {
					Log.w("sy", "--------------" + sy);
					Log.w("time", "------------" + time);
				}
				canvas.save();
				canvas.translate(sx, sy);
				canvas.drawBitmap(mainMenuBmp, null, rectMainMenu, null);
				canvas.drawBitmap(storyBmp, null, rectStory, null);
				canvas.drawBitmap(continueBmp, null, rectContinue, null);
				canvas.drawBitmap(endlessBmp, null, rectEndless, null);
				canvas.drawBitmap(helpBmp, null, rectHelp, null);
				canvas.restore();

			}
		}
	}

	/**
	 * Moves both buttons away from their places by rate * time. At scale 1 after 400 ms the score
	 * button is off by (94, 96) and the options button by (-80, 65).
	 */
	private void drawOptionAndScoreButtonExitAnimation(Canvas canvas) {
		sxScore = dxScore * time;
		syScore = dyScore * time;
		sxOpt = dxOpt * time;
		syOpt = dyOpt * time;

		// Hands over to the menu-box phase by clearing FLAG_OPTIONBUTTONEXIT and restarting
		// exitTime; on this frame no button is drawn.
		if (time > 400) {
			sxOpt = 0;
			syOpt = 0;
			sxScore = 0;
			syScore = 0;
			FLAG_OPTIONBUTTONEXIT = false;
			FLAG_MENUEXIT = true;
			exitTime = System.currentTimeMillis();

		} else {
			canvas.save();
			canvas.translate(sxScore, syScore);
			canvas.drawBitmap(scoreBoardBmp, null, rectScore, null);
			canvas.restore();
			canvas.save();
			canvas.translate(sxOpt, syOpt);
			canvas.drawBitmap(optionsBmp, null, rectOptions, null);
			canvas.restore();
		}
		if (DEBUG) {
			Log.w("time", "------------" + time);
		}
	}

	private void drawScoreBoardButton(Canvas canvas) {
		canvas.drawBitmap(scoreBoardBmp, null, rectScore, null);
	}

	private void drawOptionsButton(Canvas canvas) {
		canvas.drawBitmap(optionsBmp, null, rectOptions, null);
	}

	/**
	 * Reverse of the exit: offsets are rate * (400 - time), full at 0 ms and zero at 400 ms, so
	 * the buttons slide in from where the exit sends them.
	 */
	private void drawOptionsAndScoreButtonAnimation(Canvas canvas) {
		sxScore = dxScore * (400 - time);
		syScore = dyScore * (400 - time);
		sxOpt = dxOpt * (400 - time);
		syOpt = dyOpt * (400 - time);

		// Past 400 ms the factor turns negative and each offset flips sign; with positive scales
		// any of these four tests catches the flip, and all offsets are then pinned to 0.
		if (sxOpt > 0 || syOpt < 0 || sxScore < 0 || syScore < 0) {
			sxOpt = 0;
			syOpt = 0;
			sxScore = 0;
			syScore = 0;
			FLAG_OptionsAndScoreAnimation = false;
		}
		if (DEBUG) {
			Log.w("time", "------------" + time);
		}
		canvas.save();
		canvas.translate(sxScore, syScore);
		canvas.drawBitmap(scoreBoardBmp, null, rectScore, null);
		canvas.restore();

		canvas.save();
		canvas.translate(sxOpt, syOpt);
		canvas.drawBitmap(optionsBmp, null, rectOptions, null);
		canvas.restore();
	}

	// Menübox wird gezeichnet
	private void drawMainChooseMenu(Canvas canvas) {

		canvas.drawBitmap(mainMenuBmp, null, rectMainMenu, null);

		canvas.drawBitmap(storyBmp, null, rectStory, null);
		canvas.drawBitmap(continueBmp, null, rectContinue, null);
		canvas.drawBitmap(endlessBmp, null, rectEndless, null);
		canvas.drawBitmap(helpBmp, null, rectHelp, null);
	}

	/**
	 * Raises the menu box from MENU_HEIGHT below its place to 0 over 800 ms, using the time
	 * computed by drawMainMenuEnterAnimation.
	 */
	private void drawMainMenuChooseAnimation(Canvas canvas) {
		float sx, sy;
		sy = menuDy * (800 - time);
		if (sy < 0) {
			sy = 0;
			FLAG_MenuChooseAnimation = false;
			FLAG_OptionsAndScoreAnimation = true;
			// Restarting enterTime lets the button phase count its 400 ms from zero; this frame's
			// time is already computed, so the change takes effect on the next frame.
			enterTime = System.currentTimeMillis();
		}
		sx = 0;
		if (DEBUG) {
			Log.w("sy", "--------------" + sy);
			Log.w("time", "------------" + time);
		}
		canvas.save();
		canvas.translate(sx, sy);
		canvas.drawBitmap(mainMenuBmp, null, rectMainMenu, null);
		canvas.drawBitmap(storyBmp, null, rectStory, null);
		canvas.drawBitmap(continueBmp, null, rectContinue, null);
		canvas.drawBitmap(endlessBmp, null, rectEndless, null);
		canvas.drawBitmap(helpBmp, null, rectHelp, null);
		canvas.restore();
	}

	/**
	 * Slides the panel down by optionDy * time; once 800 ms have passed it returns to the main
	 * menu with ENTER set, and this last frame is still drawn at an offset of at least
	 * OPTION_HEIGHT.
	 */
	private void drawOptionMenuExitAnimation(Canvas canvas) {
		if (EXIT) {
			EXIT = false;
			exitTime = System.currentTimeMillis();
		}

		time = System.currentTimeMillis() - exitTime;

		float sy;
		sy = optionDy * time;
		if (time > 800) {
			FLAG_OptionMenu_EXIT_Animation = false;
			boardStatus = BOARD_MAINMENU;
			ENTER = true;
		}
		if (DEBUG) {
			Log.w("sy", "--------------" + sy);
			Log.w("time", "------------" + time);
		}
		canvas.save();
		canvas.translate(0, sy);
		canvas.drawBitmap(optionBackgroundBmp, null, rectOptionBackground, null);
		canvas.drawBitmap(easyBmp, null, rectEasy, null);
		canvas.drawBitmap(normalBmp, null, rectNormal, null);
		canvas.drawBitmap(hardBmp, null, rectHard, null);
		canvas.drawBitmap(musicOnBmp, null, rectMusicOn, null);
		canvas.drawBitmap(musicOffBmp, null, rectMusicOff, null);
		canvas.drawBitmap(soundOnBmp, null, rectSoundOn, null);
		canvas.drawBitmap(soundOffBmp, null, rectSoundOff, null);
		canvas.drawBitmap(backBmp, null, rectBack, null);
		canvas.restore();
		canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
	}

	// nur für testzwecke
	private void drawTestFlash(Canvas canvas) {
		// Draws the current flash window with no paint.
		canvas.drawBitmap(armySniperLightBmp, lightRect, rectLight, null);
	}

	/**
	 * Banner animation counted in frames, not time: frames 1 and 2 show the first image, 3 to 7
	 * the second, then the light spreads sideways, then up and down, then fades, and the fade
	 * clears FLAG_MainMenu_ENTER_Animation.
	 */
	private void drawArmySniperBmpAnimation(Canvas canvas) {
		sniperCounter++;
		if (sniperCounter < 3) {
			canvas.drawBitmap(armySniper0Bmp, null, rectArmySniper, null);
		} else if (sniperCounter < 8) {
			canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
		} else {
			// Horizontal stage: dx grows from 1 by 1.2 each frame and passes 340 at scale 1 after
			// 32 frames, since 1.2^31 is about 285 and 1.2^32 about 342.
			if (Flag_Sniper) {
				lightRect.left = (int) (lightRect_default.left - dx);
				lightRect.right = (int) (lightRect_default.right + dx);
				// The destination keeps the source window's size, offset by the banner's top-left
				// corner.
				rectLight.left = lightRect.left + rectArmySniper.left;
				rectLight.right = lightRect.right + rectArmySniper.left;
				dx *= 1.2f;
				if (dx > flashSniperDistance) {
					dx = 1;
					Flag_Sniper = false;
					Flag_Sniper1 = true;
				}
				canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
				canvas.drawBitmap(armySniperLightBmp, lightRect, rectLight,
						flashPaint);
			} else if (Flag_Sniper1) {
				lightRect.top = (int) (lightRect_default.top - dx);
				lightRect.bottom = (int) (lightRect_default.bottom + dx);
				rectLight.top = lightRect.top + rectArmySniper.top;
				rectLight.bottom = lightRect.bottom + rectArmySniper.top;
				dx *= 1.2f;
				// At scale 1 the vertical spread stops after about 22 frames, once dx passes 50.
				// lightRect and rectLight are then put back to their defaults.
				if (dx > 50 * scale) {
					dir = false;
					dx = 1;
					Flag_Sniper1 = false;
					Flag_Sniper = false;
					lightRect.left = lightRect_default.left;
					lightRect.right = lightRect_default.right;
					lightRect.top = lightRect_default.top;
					lightRect.bottom = lightRect_default.bottom;
					rectLight.left = lightRect.left + rectArmySniper.left;
					rectLight.top = lightRect.top + rectArmySniper.top;
					rectLight.right = lightRect.right + rectArmySniper.left;
					rectLight.bottom = lightRect.bottom + rectArmySniper.top;
				}
				canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
				canvas.drawBitmap(armySniperLightBmp, lightRect, rectLight,
						flashPaint);
			} else {
				Paint tPaint = new Paint();
				tPaint.setAlpha(flashAlpha);
				canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
				canvas.drawBitmap(armySniperLightBmp, null, rectArmySniper,
						tPaint);
				flashAlpha -= 8;
				if (flashAlpha <= 0) {
					FLAG_MainMenu_ENTER_Animation = false;
					flashAlpha = 255;
					sniperCounter = 0;
				}
			}

		}
	}

	/**
	 * Alternative flash: from frame 40 a 40-pixel source window moves right by 20 pixels per frame
	 * and is drawn at the matching place over the banner; it ends when moveX_slide passes 520,
	 * after 27 steps.
	 */
	private void drawArmySniperBmpAnimation_slide(Canvas canvas) {
		sniperCounter++;
		if (sniperCounter >= 10) {
			canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
			if (sniperCounter >= 40 && Flag_Sniper) {
				rectFlash_slide0.left = rectFlash_slide0_default.left
						+ moveX_slide;
				rectFlash_slide0.right = rectFlash_slide0_default.right
						+ moveX_slide;

				rectFlash_slide1.left = rectFlash_slide0.left
						+ rectArmySniper.left;
				rectFlash_slide1.right = rectFlash_slide0.right
						+ rectArmySniper.left;

				canvas.drawBitmap(armySniper1Bmp, null, rectArmySniper, null);
				canvas.drawBitmap(armySniperLightBmp, rectFlash_slide0,
						rectFlash_slide1, null);

				moveX_slide += 20;

				if (moveX_slide > 520) {
					moveX_slide = 0;
					Flag_Sniper = false;
					FLAG_MainMenu_ENTER_Animation = false;
				}
			}
		}

	}

	/**
	 * Flickers between the two banner images by frame count: count 0 uses the second image, 1 to 3
	 * the first, 4 to 7 the second, 8 to 10 the first; 11 and 12 keep the previous one, and 13
	 * ends the animation and resets the counter to -1.
	 */
	private void drawArmySniperAnimation(Canvas canvas) {

		// The light bitmap is drawn first, beneath the banner image.
		canvas.drawBitmap(armySniperLightBmp, null, rectArmySniper, null);
		armySniperCount++;
		if (armySniperCount < 1) {
			armySniperBmp = armySniper1Bmp;
			mPaint.setAlpha(255);
		} else if (armySniperCount < 4) {
			armySniperBmp = armySniper0Bmp;
		} else if (armySniperCount < 8) {
			armySniperBmp = armySniper1Bmp;
			mPaint.setAlpha(220);
		} else if (armySniperCount <= 10) {
			armySniperBmp = armySniper0Bmp;
		} else if (armySniperCount > 12) {
			armySniperBmp = armySniper1Bmp;
			FLAG_ArmySniperAnimation = false;
			armySniperCount = -1;
			mPaint.setAlpha(250);

		}

		canvas.drawBitmap(armySniperBmp, null, rectArmySniper, null);

	}

	/**
	 * Prepares all geometry: snaps near-1 scales, scales rectangles and positions, and turns slide
	 * distances into per-millisecond rates that the animation methods multiply by elapsed time.
	 */
	private void initMenuBoard() {
		rectBackground = new RectF(0, 0, screenWidth, screeHeight);
		res = context.getResources();
		options = new BitmapFactory.Options();
		options.inScaled = false; // turn off scaling

		boolean flagx = false, flagy = false;
		scaleFlag = false;
		// Values within 0.00001 of 1 are treated as exactly 1; only when both axes are 1 does
		// scaleFrom skip resampling.
		if (scaleX > 0.99999 && scaleX < 1.00001) {
			scaleX = 1;
			flagx = true;
		}
		if (scaleY > 0.99999 && scaleY < 1.00001) {
			scaleY = 1;
			flagy = true;
		}
		if (flagx && flagy) {
			scaleFlag = true;
		}

		// Rectangles are scaled first, so that rectLight below is derived from the scaled
		// lightRect and rectArmySniper.
		scaleRects();
		// At scaleY 0.75, MENU_HEIGHT becomes 339 and OPTION_HEIGHT 279, giving rates of about
		// 0.424 and 0.349 pixels per millisecond.
		MENU_HEIGHT = (int) (MENU_HEIGHT * scaleY);
		OPTION_HEIGHT = (int) (OPTION_HEIGHT * scaleY);

		menuDy = MENU_HEIGHT / 800f;
		optionDy = OPTION_HEIGHT / 800f;

		// At scale 1 the rates are 0.235, 0.24, -0.2 and 0.1625 pixels per millisecond; the
		// options button's x rate is negative, so it slides in from the left of its place.
		dxScore = scaleX * 94 / 400;
		dyScore = scaleY * 96 / 400;
		dxOpt = scaleX * -80 / 400;
		dyOpt = scaleY * 65 / 400;

		// At scaleY 1 this gives -0.55 pixels per millisecond.
		dyScoreBoard = dyScoreBoard * scaleY / -800;

		// anpassng turch skalierug
		rectLight.left = lightRect.left + rectArmySniper.left;
		rectLight.top = lightRect.top + rectArmySniper.top;
		rectLight.right = lightRect.right + rectArmySniper.left;
		rectLight.bottom = lightRect.bottom + rectArmySniper.top;
		flashSniperDistance *= scale;

		// The slide flash's destination is the layout window scaled and shifted by the banner's
		// left edge; its top and bottom are also copied to rectFlash_slide1, since they do not
		// change while it slides.
		rectFlash_slide1_default.left = rectArmySniper.left
				+ (rectFlash_slide0_default.left * scaleX);
		rectFlash_slide1_default.right = rectArmySniper.left
				+ (rectFlash_slide0_default.right * scaleX);
		rectFlash_slide1_default.top = rectFlash_slide0_default.top * scaleY;
		rectFlash_slide1_default.bottom = rectFlash_slide0_default.bottom
				* scaleY;
		rectFlash_slide1.top = rectFlash_slide1_default.top;
		rectFlash_slide1.bottom = rectFlash_slide1_default.bottom;

		// Score text scales with the smaller axis, so it keeps its proportions.
		textSize *= scale;
		scorePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		mFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/amerh.ttf");
		scorePaint.setTypeface(mFace);
		scorePaint.setTextSize(textSize);
		Paint.FontMetrics fm = scorePaint.getFontMetrics();
		// Font metrics give top as a negative offset above the baseline, so this adds its size to
		// the leading and rounds up.
		mFontHeight = (int) (Math.ceil(fm.leading - fm.top));

		// Score positions are kept in screen pixels from here on and are used directly by
		// drawText.
		storyX1 *= scaleX;
		storyY1 *= scaleY;
		endlessX1 *= scaleX;
		endlessY1 *= scaleY;
		storyX2 *= scaleX;
		storyY2 *= scaleY;
		endlessX2 *= scaleX;
		endlessY2 *= scaleY;
		storyX3 *= scaleX;
		storyY3 *= scaleY;
		endlessX3 *= scaleX;
		endlessY3 *= scaleY;
		storyX4 *= scaleX;
		storyY4 *= scaleY;
		endlessX4 *= scaleX;
		endlessY4 *= scaleY;
		storyX5 *= scaleX;
		storyY5 *= scaleY;
		endlessX5 *= scaleX;
		endlessY5 *= scaleY;
		margin *= scaleY;
	}

	/**
	 * Scales each layout rectangle in place; it must run only once, since a second call would
	 * multiply by the scales again.
	 */
	private void scaleRects() {
		scaleRectF(rectBottomBoarder);
		scaleRectF(rectMainMenu);
		scaleRectF(rectArmySniper);
		scaleRectF(rectOptions);
		scaleRectF(rectScore);
		scaleRectF(rectContinue);
		scaleRectF(rectStory);
		scaleRectF(rectEndless);
		scaleRectF(rectHelp);

		scaleRectF(rectFlash);
		scaleRectF(rectOptionBackground);

		scaleRectF(rectEasy);
		scaleRectF(rectNormal);
		scaleRectF(rectHard);

		scaleRectF(rectMusicOn);
		scaleRectF(rectMusicOff);
		scaleRectF(rectSoundOn);
		scaleRectF(rectSoundOff);
		scaleRectF(rectBack);
		scaleRectF(rectScoreBoard);
		scaleRectF(rectScoreBack);

		scaleRectF(rectLight);
		// Rect values are ints and are truncated, for example 537 * 0.6 = 322.2 becomes 322.
		scaleRect(lightRect_default);
		scaleRect(lightRect);

	}

	private void scaleRect(Rect rect) {
		rect.left = (int) (rect.left * scaleX);
		rect.top = (int) (rect.top * scaleY);
		rect.right = (int) (rect.right * scaleX);
		rect.bottom = (int) (rect.bottom * scaleY);

	}

	private void scaleRectF(RectF rectf) {
		rectf.left *= scaleX;
		rectf.top *= scaleY;
		rectf.right *= scaleX;
		rectf.bottom *= scaleY;
	}

	/**
	 * Decodes a resource and shrinks it on any axis whose scale is below 1 but never enlarges it,
	 * since drawing into a scaled rectangle stretches it anyway. With scaleX 0.6 and scaleY 1.2, a
	 * 200 by 100 bitmap becomes 120 by 100.
	 */
	private Bitmap scaleFrom(int id) {
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);
		// When scaleFlag is set, a failed decode is logged and null is returned to the caller.
		if (bmp == null) {
			Log.w("decode wrong", "---------------------wrong");
		}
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
			Bitmap image = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight,
					true);
			// createScaledBitmap can return its input when the size is unchanged, so the source is
			// recycled only when a new bitmap was made.
			if (image != bmp)
				bmp.recycle();
			bmp = image;
		}
		return bmp;
	}

	private void closeMainMenu() {

	}

	/**
	 * Loads the 16 option-panel bitmaps; openBoard calls it, so they are loaded whenever the menu
	 * is.
	 */
	public void openOptionBoard() {
		optionBackgroundBmp = scaleFrom(R.drawable.optionbackgroud);
		easyBmp = scaleFrom(R.drawable.easy);
		easy1Bmp = scaleFrom(R.drawable.easy1);
		normalBmp = scaleFrom(R.drawable.normal);
		normal1Bmp = scaleFrom(R.drawable.normal1);
		hardBmp = scaleFrom(R.drawable.hard);
		hard1Bmp = scaleFrom(R.drawable.hard1);
		musicOnBmp = scaleFrom(R.drawable.music_on);
		musicOn1Bmp = scaleFrom(R.drawable.music_on1);
		musicOffBmp = scaleFrom(R.drawable.music_off);
		musicOff1Bmp = scaleFrom(R.drawable.music_off1);
		soundOnBmp = scaleFrom(R.drawable.sound_on);
		soundOn1Bmp = scaleFrom(R.drawable.sound_on1);
		soundOffBmp = scaleFrom(R.drawable.sound_off);
		soundOff1Bmp = scaleFrom(R.drawable.sound_off1);
		backBmp = scaleFrom(R.drawable.back);
	}

	/**
	 * Called from closeBoard; like it, it nulls each recycled field so a repeated call does
	 * nothing.
	 */
	private void closeOptionBoard() {
		if (optionBackgroundBmp != null && !optionBackgroundBmp.isRecycled()) {
			optionBackgroundBmp.recycle();
			optionBackgroundBmp = null;
		}
		if (easyBmp != null && !easyBmp.isRecycled()) {
			easyBmp.recycle();
			easyBmp = null;
		}
		if (easy1Bmp != null && !easy1Bmp.isRecycled()) {
			easy1Bmp.recycle();
			easy1Bmp = null;
		}
		if (normalBmp != null && !normalBmp.isRecycled()) {
			normalBmp.recycle();
			normalBmp = null;
		}
		if (normal1Bmp != null && !normal1Bmp.isRecycled()) {
			normal1Bmp.recycle();
			normal1Bmp = null;
		}
		if (hardBmp != null && !hardBmp.isRecycled()) {
			hardBmp.recycle();
			hardBmp = null;
		}
		if (hard1Bmp != null && !hard1Bmp.isRecycled()) {
			hard1Bmp.recycle();
			hard1Bmp = null;
		}
		if (musicOnBmp != null && !musicOnBmp.isRecycled()) {
			musicOnBmp.recycle();
			musicOnBmp = null;
		}
		if (musicOn1Bmp != null && !musicOn1Bmp.isRecycled()) {
			musicOn1Bmp.recycle();
			musicOn1Bmp = null;
		}
		if (musicOffBmp != null && !musicOffBmp.isRecycled()) {
			musicOffBmp.recycle();
			musicOffBmp = null;
		}
		if (musicOff1Bmp != null && !musicOff1Bmp.isRecycled()) {
			musicOff1Bmp.recycle();
			musicOff1Bmp = null;
		}
		if (soundOnBmp != null && !soundOnBmp.isRecycled()) {
			soundOnBmp.recycle();
			soundOnBmp = null;
		}
		if (soundOn1Bmp != null && !soundOn1Bmp.isRecycled()) {
			soundOn1Bmp.recycle();
			soundOn1Bmp = null;
		}
		if (soundOffBmp != null && !soundOffBmp.isRecycled()) {
			soundOffBmp.recycle();
			soundOffBmp = null;
		}
		if (soundOff1Bmp != null && !soundOff1Bmp.isRecycled()) {
			soundOff1Bmp.recycle();
			soundOff1Bmp = null;
		}
		if (backBmp != null && !backBmp.isRecycled()) {
			backBmp.recycle();
			backBmp = null;
		}

	}

	/**
	 * Goes to the story board without Preferences.startNewGame, unlike startNewStoryGame.
	 */
	private void continueGame() {
		sniperView.go2StoryBoard(this);

	}

	/**
	 * Starts the main-menu to options transition: boardStatus switches now, EXIT starts the
	 * main-menu exit, and the options enter plays after it.
	 */
	private void go2OptionMenu() {
		boardStatus = BOARD_OPTIONMENU;
		EXIT = true;
		FLAG_MainMenu_EXIT_Animation = true;
		FLAG_OptionMenu_Enter_Animation = true;
	}

	/**
	 * Same sequence as go2OptionMenu, with the score board as the target.
	 */
	private void go2ScoreBoard() {
		boardStatus = BOARD_SCOREBORAD;
		EXIT = true;
		FLAG_MainMenu_EXIT_Animation = true;
		FLAG_SCOREBOARD_ENTER_Animation = true;
	}

	private void go2HelpBoard() {
		sniperView.go2HelpBoard(this);
	}

	/**
	 * Starts the options exit; FLAG_MainMenu_ENTER_Animation is set now so the menu plays its
	 * enter animation once the exit sets boardStatus back.
	 */
	private void optionGoBack2MainMenu() {
		FLAG_OptionMenu_EXIT_Animation = true;
		FLAG_MainMenu_ENTER_Animation = true;
		EXIT = true;
	}

	/**
	 * Same pattern as optionGoBack2MainMenu, for the score board.
	 */
	private void scoreBoardGoBack2MainMenu() {
		FLAG_SCOREBOARD_EXIT_Animation = true;
		FLAG_MainMenu_ENTER_Animation = true;
		EXIT = true;
	}

	/**
	 * Preferences.startNewGame runs before the board switch so the story board opens on the new
	 * game.
	 */
	private void startNewStoryGame() {
		Preferences.startNewGame();
		sniperView.go2StoryBoard(this);
	}

	private void startEndlessGame() {
		sniperView.go2EndlessGameBoard(this);
	}

	/**
	 * The flag is set only when music is on, so with music off onDraw calls this again every frame
	 * and the music starts once the setting is switched on.
	 */
	private void playMenuBackgroundMusic() {
		if (Preferences.isMusicOn()) {
			FLAG_IsMenuBackgroundMusicON = true;
			SoundManager.setBgMusic(context, R.raw.menubackground, 0.8f);
			Log.w("play background music", "play background music");
		}
	}

	private void stopMenuBackgroundMusic() {
		FLAG_IsMenuBackgroundMusicON = false;
	}

	public void onTouchEvent(MotionEvent event) {
		// All touches are dropped until the main-menu enter animation has reached its last phase
		// after openBoard.
		if (FLAG_MENUREADY) {
			int action = event.getAction();
			float eventx = event.getX();
			float eventy = event.getY();
			if (boardStatus == BOARD_MAINMENU) {
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					Log.w("touchEvent", "action down");
					// Hit tests run in this order and stop at the first match; only the four list
					// buttons change their image while pressed.
					if (rectStory.contains(eventx, eventy)) {
						isStoryModeSelected = true;
						storyBmp = storyBmp1;
						SoundManager.playSound(15);
					} else if (rectContinue.contains(eventx, eventy)) {
						isContinueSelected = true;
						continueBmp = continueBmp1;
						SoundManager.playSound(15);
					} else if (rectEndless.contains(eventx, eventy)) {
						if (Preferences.isPathThough) {
							isEndlesModeSelected = true;
							endlessBmp = endlessBmp1;
							SoundManager.playSound(15);
						}
					} else if (rectHelp.contains(eventx, eventy)) {
						isHelpSelected = true;
						helpBmp = helpBmp1;
						SoundManager.playSound(15);
					} else if (rectScore.contains(eventx, eventy)) {
						isScoreBoardSelected = true;
						SoundManager.playSound(15);
					} else if (rectOptions.contains(eventx, eventy)) {
						isOptionsSelected = true;
						SoundManager.playSound(15);
					}
					break;
				// Acts on the first selected flag in this order and clears it, without testing
				// where the finger was lifted.
				case MotionEvent.ACTION_UP:
					Log.w("touchEvent", "action up");
					if (isStoryModeSelected) {
						storyBmp = storyBmp0;
						isStoryModeSelected = false;
						alert();
					} else if (isContinueSelected) {
						continueBmp = continueBmp0;
						isContinueSelected = false;
						continueGame();
					} else if (isEndlesModeSelected) {
						endlessBmp = endlessBmp0;
						isEndlesModeSelected = false;
						startEndlessGame();
					} else if (isHelpSelected) {
						helpBmp = helpBmp0;
						isHelpSelected = false;
						go2HelpBoard();
					} else if (isOptionsSelected) {
						isOptionsSelected = false;
						go2OptionMenu();
					} else if (isScoreBoardSelected) {
						isScoreBoardSelected = false;
						go2ScoreBoard();
					}
					break;
				default:
					break;
				}
			} else if (boardStatus == BOARD_OPTIONMENU) {
				// Options buttons act on press, not release; each one saves its setting through
				// Preferences.
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					Log.w("touchEvent", "action down");
					if (rectBack.contains(eventx, eventy)) {
						SoundManager.playSound(18);
						optionGoBack2MainMenu();
					} else if (rectEasy.contains(eventx, eventy)) {
						SoundManager.playSound(18);
						Preferences.setDifficulty(0);
					} else if (rectNormal.contains(eventx, eventy)) {
						SoundManager.playSound(18);
						Preferences.setDifficulty(1);
					} else if (rectHard.contains(eventx, eventy)) {
						SoundManager.playSound(18);
						Preferences.setDifficulty(2);
					} else if (rectMusicOn.contains(eventx, eventy)) {
						Preferences.setMusic(true);
						SoundManager.setMusicOn(true);
						SoundManager.playSound(18);
					} else if (rectMusicOff.contains(eventx, eventy)) {
						SoundManager.playSound(18);
						Preferences.setMusic(false);
						SoundManager.setMusicOn(false);
					} else if (rectSoundOn.contains(eventx, eventy)) {
						Preferences.setSound(true);
						SoundManager.setSoundOn(true);
						SoundManager.playSound(18);
					} else if (rectSoundOff.contains(eventx, eventy)) {
						SoundManager.playSound(18);
						Preferences.setSound(false);
						SoundManager.setSoundOn(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.w("touchEvent", "action up");
					break;
				default:
					break;
				}
			} else if (boardStatus == BOARD_SCOREBORAD) {
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The score board has one button, which starts the return to the main menu.
					if (rectScoreBack.contains(eventx, eventy)) {
						SoundManager.playSound(18);
						scoreBoardGoBack2MainMenu();
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}

			}
		}

	}

	/**
	 * Back key: returns false on the main menu and changes nothing; on options or the score board
	 * it starts the return animation and returns true.
	 */
	public boolean onKeyDown() {
		if (boardStatus == BOARD_MAINMENU) {
			return false;
		}
		if (boardStatus == BOARD_OPTIONMENU) {
			optionGoBack2MainMenu();
			return true;
		}
		if (boardStatus == BOARD_SCOREBORAD) {
			scoreBoardGoBack2MainMenu();
			return true;
		}
		return true;
	}

	@Override
	public boolean isHoldingOn() {
		return false;
	}

	/**
	 * On the first entry recorded in Preferences, a new story game starts at once; otherwise a
	 * confirmation dialog is shown.
	 */
	private void alert() {
		if (Preferences.firstEntry) {
			Preferences.firstEntry();
			startNewStoryGame();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			// The positive button starts a new story game; the negative button only closes the
			// dialog and leaves the menu as it was.
			alert.setPositiveButton("\u662f",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startNewStoryGame();
						}
					});
			alert.setNegativeButton("\u5426",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alert.setMessage(R.string.start_new_game_message);
			alert.setTitle(R.string.start_new_game_title);
			alert.show();
		}

	}

}
