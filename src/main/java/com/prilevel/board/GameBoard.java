/*
 * Runs one level of a scope-shooting game and draws it. Each onDraw first calls updateGameStatus,
 * which advances the enemies, removes cleared ones, checks for a win, spawns more and rolls
 * whether the player is hit; it then draws the scene, either plainly or zoomed through the scope,
 * and the HUD on top. Touches open the scope at the tap point, then drive the hold and fire areas,
 * while the accelerometer pans the scope matrix. Level timings, hit odds and spawn positions come
 * from Preferences and LevelData; openBoard must run before drawing, and closeBoard frees the
 * bitmap, sensor and music. On a win or game over the board closes itself and passes drawing and
 * touches to a ResultBoard.
 */
package com.prilevel.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import com.anplay.Sniper.R;
import com.prilevel.activity.SniperView;
import com.prilevel.activity.SoundManager;
import com.prilevel.data.LevelData;
import com.prilevel.data.Preferences;
import com.prilevel.data.Textures;
import com.prilevel.model.Person;
import com.prilevel.model.PersonModel1;
import com.prilevel.model.PersonModel2;
import com.prilevel.model.PersonModel3;
import com.prilevel.model.PersonModel4;
import com.prilevel.model.PersonModel5;
import com.prilevel.model.PersonModel6;
import com.prilevel.model.PersonModel7;
import com.prilevel.util.Level;
import com.prilevel.util.Position;
import com.prilevel.util.Vibrate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * All state lives in instance fields except gameStatus and the accelerometer readings, which are
 * static and so shared by every instance.
 */
public class GameBoard implements Board {

	/*-----------------------Touch Event ----------------------------*/
	/** Bitmask for use with action for getting the pointer index. */

	private final int ACTION_MASK = 0x000000ff;

	/**
	 * Has the same value as the MotionEvent constant of the same name, and is compared against
	 * getAction() masked with ACTION_MASK.
	 */
	private final int ACTION_DOWN = 0x00000000;

	/**
	 * Sent when the last pointer lifts; the masked action code equals this value.
	 */
	private final int ACTION_UP = 0x00000001;

	/** A non-primary pointer has gone down. */
	private final int ACTION_POINTER_DOWN = 0x00000005;

	/** A non-primary pointer has gone up. */
	private final int ACTION_POINTER_UP = 0x00000006;

	/**
	 * Bits in the action code that represent a pointer ID number (shifted down after
	 * masking with ACTION_POINTER_ID_MASK). 
	 */
	private final int ACTION_POINTER_ID_MASK = 0x0000ff00;

	/**
	 * Bit shift for the action bits holding a pointer index.
	 * 
	 */
	private final int ACTION_POINTER_ID_SHIFT = 8;

	/**
	 * These are the values of gameStatus. They are non-final statics, so each comparison reads the
	 * current field value.
	 */
	public static int GAME_PAUSE = 1;

	public static int GAME_RUNNING = 2;

	public static int GAME_OVER = 3;

	public static int GAME_WIN = 4;

	public static int GAME_BEENKILLED = 5;

	/**
	 * The sensor listener writes the three axes on every event. getCameraMoveDistance reads y as
	 * horizontal pan and x as vertical pan; z is stored but never read here.
	 */
	private static float x_acceleroMeter;

	private static float y_acceleroMeter;

	private static float z_acceleroMeter;

	private Context context;

	private SniperView sniperView;

	/**
	 * Starts at -1, which matches no state, so onDraw draws nothing and touches are ignored until
	 * prepareBoard sets GAME_RUNNING.
	 */
	public static int gameStatus = -1;

	private int screenWidth;

	private int screenHeight;

	/**
	 * The smaller of scaleX and scaleY. It sizes things that must keep their aspect ratio: the
	 * scope square, text, the pan speed and PersonModel4.
	 */
	private float scale;

	private float scaleX;

	private float scaleY;

	/**
	 * True only when both scale factors lie within 1e-5 of 1; scaleFrom then returns the decoded
	 * bitmap unchanged.
	 */
	private boolean scaleFlag;

	private Resources res;

	private RectF rectBackground;

	public Random random;

	private long currentTime;

	private SensorManager sensorMgr;

	private Sensor sensor;

	private SensorEventListener lsn;

	private BitmapFactory.Options options;

	private Bitmap sceneBackgroundBmp;

	/**
	 * Holds the level time remaining, in ms, taken when a win is first seen; win turns it into
	 * timeBonus.
	 */
	private long levelUsedTime;

	private int Score;

	/**
	 * Counts enemies in SHOOTING status whose shooting status is 0. It is rebuilt every running
	 * frame, and the second window of checkIsBeenShot reads it.
	 */
	private int hasEnemyShooting;

	/* fireButton */
	
	private RectF rectFireButton = new RectF(623, 273, 810, 490);

	/**
	 * These rects are given in reference coordinates, where the score bar is 800 wide. scaleRects
	 * converts each one in place once, in initGameBoard; scaling them a second time would apply
	 * the factors twice.
	 */
	private RectF rectFireReady = new RectF(705, 336, 810, 490);
	/* holdButton */

	private RectF rectHoldButton = new RectF(-10, 207, 187, 490);

	private RectF rectHoldReady = new RectF(-10, 336, 93, 490);
	/* top bar */

	private RectF rectScoreBar = new RectF(0, 0, 800, 60);

	/**
	 * The energy gauge. drawEnergy draws it through matrixEnergy, which shifts it down by
	 * usedEnergy.
	 */
	private RectF rectEngergy = new RectF(86, 212, 109, 326);

	/**
	 * The hold hit area that touches are tested against; it differs from the drawn rectHoldButton.
	 */
	private RectF rectHoldTouchArea = new RectF(0, 283, 140, 480);

	private RectF rectFbullet = new RectF(710, 267, 746, 310);

	/**
	 * Receives rectFbullet moved by the current bullet offset, and is rewritten on every bullet
	 * frame.
	 */
	private RectF rectFbulletAnimation = new RectF();

	private RectF rectTime = new RectF(392, 30, 420, 40);

	private RectF rectScore = new RectF(705, 36, 774, 40);

	private RectF rectMission = new RectF(58, 160, 710, 298);

	private RectF rectBulletHole1 = new RectF(513, 351, 575, 418);

	private RectF rectBulletHole2 = new RectF(103, 39, 216, 161);

	private RectF rectBulletHole3 = new RectF(390, 331, 492, 439);

	private RectF rectResult = new RectF(185, 64, 615, 129);

	private RectF rectHeadShoot = new RectF(458, 112, 751, 145);

	private RectF rectBodyShoot = new RectF(458, 156, 723, 188);

	private RectF rectFootShoot = new RectF(458, 194, 689, 221);

	/**
	 * These four are reference-space text anchors. initGameBoard scales them and adds the font
	 * height to each top, so the baselines sit below these points.
	 */
	private float left_time = 404;

	private float top_time = 10;

	private float left_score = 720;

	private float top_score = 18;

	private Typeface mFace;

	private int mFontHeight;

	/**
	 * The side of the square scope in reference pixels; createRectCamera multiplies it by scale.
	 */
	private float cameraWidth = 476;

	private RectF rectCamera;

	private RectF rectCameraDraw;

	/**
	 * Maps the scene to the zoomed view. openCamera builds it, setMatrixCamera pans and clamps it,
	 * and onDraw concatenates it before drawing the background and enemies.
	 */
	private Matrix matrixCamera = new Matrix();

	private Camera camera;

	/**
	 * Recoil offsets that doShootCameraShake adds up frame by frame; it resets the matrix after
	 * the fourth step.
	 */
	private Matrix matrixShake = new Matrix();

	/**
	 * Holds only a vertical translation equal to usedEnergy; calculateEnery sets it every running
	 * frame.
	 */
	private Matrix matrixEnergy = new Matrix();

	private Matrix matrixBullet = new Matrix();

	/**
	 * Chooses between the scope view and the plain scene in onDraw. In the touch handlers it
	 * chooses between the scope controls and opening the scope.
	 */
	private boolean FLAG_isCameraOn = false;

	/**
	 * fire sets it and doShootCameraShake clears it after the shake sequence, so no new shot is
	 * accepted during the recoil frames.
	 */
	private boolean FLAG_ISFIREED = false;

	private boolean FLAG_isHolding = false;

	private boolean FLAG_Result = false;

	/**
	 * Pan distance per millisecond for each unit of clamped tilt; initGameBoard multiplies it by
	 * scale.
	 */
	private float dPix = 0.068f;

	private float touchX;

	private float touchY;

	/**
	 * The pointer index whose touch started the hold, or -1. Only a lift of that index ends the
	 * hold in the multi-touch path.
	 */
	private int holdTouchPointer = -1;

	/**
	 * The pointer index resting on the fire button, or -1. drawButton reloads only while it is -1,
	 * so the finger must lift before the next shot.
	 */
	private int fireTouchPointer = -1;

	/**
	 * fire clears it; drawButton sets it again once 1000 ms have passed since lastShootTime and no
	 * finger is on the fire button.
	 */
	private boolean FLAG_iSLoaded = true;

	private boolean FLAG_isEnergyFull = true;

	/**
	 * The gauge travel in reference pixels, later scaled by scaleY; usedEnergy moves between 0 and
	 * this value.
	 */
	private float MAXENERGY = 120;

	/**
	 * Per-millisecond rates: a full gauge drains in 5000 ms of holding and refills in 3000 ms.
	 */
	private float energySpeed_minus;

	private float energySpeed_plus;

	private Vibrate mVibrate;

	/**
	 * Besides logging, this flag guards gameplay steps: the timed hit roll in checkIsBeenShot and
	 * the X read when a first touch opens the scope. Turning it off therefore changes behaviour as
	 * well as output.
	 */
	private boolean DEBUG = true;

	/**
	 * Holds the result of the last shot, a Person hit constant or NONE. drawShootStatus fades its
	 * label and sets it back to NONE.
	 */
	private int shootStatus;

	/* Shoot Camera Shake*/
	private int cameraShakeAnimationFlag = 0;

	/* usedEnergy */
	private float usedEnergy = 0;

	/**
	 * The timestamp of the previous running frame. calculateEnery and getCameraMoveDistance use
	 * currentTime minus this value as the frame gap.
	 */
	private long lastUpdateTime;

	/**
	 * drawButton compares against this to allow a reload 1000 ms after a shot.
	 */
	private long lastShootTime;

	/**
	 * While set, the bullet sprite flies and falls each frame. drawButton draws it in scope view;
	 * updateBullet only moves it otherwise.
	 */
	boolean FLAG_BulletAnimation = false;
	/* BulletAnimationAttr */
	private float bulletVelX = -2;

	/**
	 * Adding acce of 1 each frame from -15 means the sprite rises for 15 frames and then falls
	 * until it leaves the bottom of the screen.
	 */
	private float bulletVelY = -15;

	private float acce = 1;

	/**
	 * In degrees; it grows by 30 per frame and wraps back to 0 once it passes 360.
	 */
	private float bulletRotate = 0;

	private float bulletCenterx;

	private float bulletCentery;

	/* status Bar */
	private int Health = 5;

	/**
	 * Health icons are laid out left to right from medicalX, each step being medicalWidth plus
	 * medicalPadding; initScoreBar scales all five values.
	 */
	private float medicalX = 11;

	private float medicaly = 22;

	private float medicalWidth = 22;

	private float medicalHeight = 18;

	private float medicalPadding = 6;

	/* paints */
	private Paint mPaint = new Paint();

	private Paint hitPaint = new Paint();

	private float textSize = 24;

	/**
	 * The hit-streak text size before scaling by scale.
	 */
	private float hitsSize = 57.77f;

	private long gameStartTime;

	private long gameLastTime;

	private float hits_left = 27;

	private float hits_top = 88;

	/**
	 * A scratch buffer for getTextWidths. Only ten slots are summed, so it fits numbers of up to
	 * ten digits.
	 */
	private float[] letterWidth = new float[10];

	/**
	 * Kept between frames so the clock keeps showing its last value while the win delay stops
	 * drawTime from updating.
	 */
	private long seconds;

	private long mils;

	private Paint backgroundPaint = new Paint();

	private Paint bloodPaint = new Paint();

	private Paint shootStatusPaint = new Paint();

	/**
	 * Drops by 5 per frame from 255, so a shot label fades out over 51 frames.
	 */
	private int shootStatusAlpha = 255;

	/**
	 * The position of the enemy most recently cleared. spawnEnemies will not place a new enemy
	 * there, even when the spot is free.
	 */
	private int lastDeadPersonPositonId = -1;

	/* BeenShotAnimation*/
	private boolean FLAG_BeenShot = false;

	/**
	 * While set, onDraw draws the red fade each frame; FLAG_BeenShot only starts it.
	 */
	private boolean FLAG_BeenShotAnimation = false;

	/**
	 * onDraw restarts the fade at 200, and drawBeenShotAnimation lowers it by 5 per frame.
	 */
	private int bloodAlpha = 200;

	/* Level */
	private Level level;

	/**
	 * The spawn positions of the current level. Each index is a position id used by hasPerson,
	 * typeNum and the Person models.
	 */
	private Position[] positions;

	/**
	 * Occupancy per position id. Its length is fixed at 50, so a level's positions must not exceed
	 * 50.
	 */
	private boolean hasPerson[] = new boolean[50];

	/**
	 * For each type group, whether a live enemy already sits in it; spawnEnemies rebuilds it at
	 * its start.
	 */
	private boolean[] isRemainThisTypePerson;

	/**
	 * Kept sorted by foot position, rising, so enemies lower on screen are drawn later, on top.
	 * fire scans from the end so the front-most enemy takes the hit.
	 */
	public ArrayList<Person> currentAliveEnemies = new ArrayList<Person>();

	/**
	 * Live enemy count. createPersonModel raises it and clearDeadEnemiesAndCheckIsAnyOneShooting
	 * lowers it.
	 */
	private int currentEnemies;

	/**
	 * updateScore raises it on every hit; prepareBoard resets it.
	 */
	private int killedEnemies;

	/* CheckBeenShot */

	private float beenShotProbability;

	/**
	 * Marks the start of the current hit-check cycle in checkIsBeenShot.
	 */
	private long lastCheckTime;

	/**
	 * Taken from checkBeenShotIntervalTimes by loadLevelData.
	 */
	private int checkBeenShotIntervalTime;

	private String shootText = new String();

	/* hits & eraly bullets*/
	private int hits = 0;

	/**
	 * Read from Preferences in loadLevelData. It indexes beenShotProbabilities and
	 * LevelData.gameLevels directly, and the 24-entry tables as levelNum * 3 + difficulty.
	 */
	private int levelNum = 0;

	/**
	 * Indexed by levelNum alone; the eight entries limit levelNum to 0..7.
	 */
	private float[] beenShotProbabilities = {0.30f, 0.32f, 0.34f, 0.36f, 0.38f, 0.4f, 0.42f, 0.42f};

	/**
	 * Indexed by levelNum * 3 + difficulty, and each level repeats 200, 150 and 120 s. For
	 * example, level 2 at difficulty 1 gives index 7, which is 150000 ms.
	 */
	private long[] levelTimes = {200 * 1000, 150 * 1000, 120 * 1000,
			200 * 1000, 150 * 1000, 120 * 1000,
			200 * 1000, 150 * 1000, 120 * 1000,
			200 * 1000, 150 * 1000, 120 * 1000,
			200 * 1000, 150 * 1000, 120 * 1000,
			200 * 1000, 150 * 1000, 120 * 1000,
			200 * 1000, 150 * 1000, 120 * 1000,
			200 * 1000, 150 * 1000, 120 * 1000,
	};

	/**
	 * Same indexing as levelTimes. This is the length in ms of the first window in
	 * checkIsBeenShot.
	 */
	private int[] checkBeenShotIntervalTimes = {7500, 6800, 6500,
			7500, 6800, 6500,
			7400, 6500, 6200,
			7300, 6400, 6100,
			7000, 6300, 6000,
			7000, 6200, 5800,
			6500, 6000, 5600,
			6500, 6000, 5600};

	/**
	 * The level length in ms; drawTime counts down from it.
	 */
	private long levelTime;

	/* FrameRate */
	private boolean FLAG_isReady = true;

	/*bgm*/
	private boolean FLAG_IsBackgroundMusicON = false;

	/*Kills*/
	private int personShootCounter = 0;

	/*ResultBoard*/
	private int difficulty;

	/**
	 * Set while the 100-frame win delay runs; drawTime freezes the clock during that time.
	 */
	private boolean FLAG_isWin = false;

	/**
	 * Counts win calls. The status becomes GAME_WIN when it reaches 100, after which it resets.
	 */
	private int winCounter = 0;

	/**
	 * The bonuses are set when the win is confirmed and passed to resultBoard.openBoard.
	 */
	private int healthBonus;

	private int timeBonus;

	private int resultAlpha = 0;

	private int HitsAlpha = 255;

	private boolean FLAG_DrawHit = false;

	/**
	 * Created once in the constructor; it draws and takes touches once the status is GAME_WIN or
	 * GAME_OVER.
	 */
	private ResultBoard resultBoard;

	/**
	 * Makes sure go2ResultBoard runs at most once per level; openBoard clears it.
	 */
	private boolean FLAG_isResultBoardOpen = false;

	/**
	 * Four recoil offsets applied one after another, one per frame, and scaled once by
	 * initShakeXY. On the x axis the steps add up to 5 - 18 + 15 - 13 = -11 before the reset.
	 */
	private float shakeX1 = 5;

	private float shakeY1 = -10;

	private float shakeX2 = -18;

	private float shakeY2 = 14;

	private float shakeX3 = 15;

	private float shakeY3 = -13;

	private float shakeX4 = -13;

	private float shakeY4 = -10;

	/**
	 * The bullet's offset from rectFbullet; fire and the end of the animation reset it to 0.
	 */
	private float sy = 0;

	private float sx = 0;

	/**
	 * Scratch lists for spawnEnemies. freeTypes holds groups with no live enemy, and chosenTypes
	 * holds the groups picked for this batch.
	 */
	private ArrayList<Integer> freeTypes = new ArrayList<Integer>();

	private ArrayList<Integer> chosenTypes = new ArrayList<Integer>();

	/**
	 * Set to positions.length; loadLevelData clears hasPerson over this many entries.
	 */
	private int totalLocation;

	/**
	 * Pan gain: 1 while holding and 3 otherwise, so holding pans at a third of the speed.
	 */
	private float cameraDx;

	/**
	 * The scene point under the screen centre, in untransformed scene coordinates. setMatrixCamera
	 * computes it and fire passes it to isShot.
	 */
	private float cameraCenterX;

	private float cameraCenterY;

	/**
	 * Limits on the scope matrix translation. setMatrixCamera clamps MTRANS_X to [rightBound,
	 * leftBound] and MTRANS_Y to [bottomBound, topBound].
	 */
	private float leftBound;

	private float rightBound;

	private float topBound;

	private float bottomBound;

	/**
	 * The x-axis reading, minus 0.2, taken when the scope opens. Vertical pan follows tilt
	 * relative to this value, not the absolute reading.
	 */
	private float referenceX_acceleroMeter;

	/**
	 * Rising start indices into positions, one per type group. Group i covers typeNum[i] to
	 * typeNum[i+1]-1, and the last group runs to positions.length-1.
	 */
	private int[] typeNum;

	/**
	 * The total number of enemies the level creates; a win needs createdEnemies to reach it with
	 * none alive.
	 */
	private int maxEnemies;

	private int createdEnemies;

	/**
	 * Parsed from Build.VERSION.SDK. onTouchEvent uses it to choose the multi-touch handler at 5
	 * or above.
	 */
	private int API_LEVEL;

	/**
	 * The listener is created here but registered only in openBoard.
	 */
	public GameBoard(int screenWidth, int screenHeight, float scalex, float scaley, Context context, SniperView sniperView) {

		/* screen params */
		this.screenWidth = screenWidth;
		// These must be set before initGameBoard, which scales every layout value from them.
		this.screenHeight = screenHeight;
		this.scaleX = scalex;
		this.scaleY = scaley;

		/* values */
		this.context = context;
		this.sniperView = sniperView;

		/* accelerometer */

		sensorMgr = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Only copies the raw axes into the static fields; getCameraMoveDistance does all the
		// interpreting.
		lsn = new SensorEventListener() {
			public void onSensorChanged(SensorEvent e) {
				x_acceleroMeter = e.values[SensorManager.DATA_X];
				y_acceleroMeter = e.values[SensorManager.DATA_Y];
				z_acceleroMeter = e.values[SensorManager.DATA_Z];
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};

		// Runs once per instance and scales fields in place, so calling it again would scale them
		// twice.
		initGameBoard();

		// The final true argument goes to ResultBoard, whose meaning is not visible here.
		resultBoard = new ResultBoard(screenWidth, screenHeight, scalex, scaley, context, sniperView, true);

	}

	/* update current status*/
	public void updateGameStatus() {
		// The order matters. Statuses advance first; then cleared enemies are removed and shooters
		// counted, so checkWin and createEnemies see current counts and checkIsBeenShot uses this
		// frame's hasEnemyShooting. Nothing runs in any other state.
		if (gameStatus == GAME_RUNNING) {
			updateEnemiesStatus();
			clearDeadEnemiesAndCheckIsAnyOneShooting();
			checkWin();
			createEnemies();
			checkIsBeenShot();

		} else if (gameStatus == GAME_WIN) {

		} else if (gameStatus == GAME_OVER) {

		}

	}

	/* change each enemie status*/

	private void updateEnemiesStatus() {
		// Each enemy updates its own status; this loop only drives them once per frame.
		if (!currentAliveEnemies.isEmpty()) {
			for (int i = 0; i < currentAliveEnemies.size(); i++) {
				currentAliveEnemies.get(i).changeStatus();
			}
		}
	}

	/*chekc Health */

	private void checkIsBeenShot() {

		// Runs in cycles started at lastCheckTime. For an interval of 6800: from 0 to 6799 ms,
		// firing enemies with person id 7 can hit; from 6800 to 7799 ms a flat roll against
		// beenShotProbability applies; after that the cycle restarts. Gaps above 10000 ms also
		// restart it.
		if (gameStatus != GAME_BEENKILLED) {

			// A gap above 10000 ms, for example after a pause, starts a fresh cycle without
			// rolling.
			long now = System.currentTimeMillis();
			/*----A new checkShoot------*/
			if ((now - lastCheckTime) > 10000) {
				lastCheckTime = now;
			} else if ((now - lastCheckTime) < checkBeenShotIntervalTime) {
				// In the first window each qualifying enemy adds to personShootCounter on each
				// frame. Below 12 the scan stops for that frame; at 12 a 15% roll is made and the
				// counter resets whether or not it hits.
				if (!currentAliveEnemies.isEmpty()) {
					for (int i = 0; i < currentAliveEnemies.size(); i++) {
						if (currentAliveEnemies.get(i).getPersonStatus() == Person.SHOOTING &&
								currentAliveEnemies.get(i).getShootingStatus() == Person.FIREING &&
								currentAliveEnemies.get(i).getPersonId() == 7) {
							personShootCounter++;
							if (personShootCounter < 12) {
								break;
							} else {
								// A hit lowers Health, vibrates, plays a sound and restarts the
								// cycle. At 0 health the status becomes GAME_BEENKILLED, which
								// stops further checks while the blood fade runs.
								if (random.nextFloat() < 0.15) {
									FLAG_BeenShot = true;
									Health--;
									Log.w("BeenShoot", "-------------BeenShot");
									Log.w("currentTime", "" + System.currentTimeMillis());
									mVibrate.playVibrate();
									if (Health == 0) {
										gameStatus = GAME_BEENKILLED;
									}
									SoundManager.playSound(13);
									lastCheckTime = System.currentTimeMillis();
									personShootCounter = 0;
								}
								personShootCounter = 0;
							}
						}
					}
				}
			} else if ((now - lastCheckTime) < (checkBeenShotIntervalTime + 1000)) {
				if (DEBUG && currentAliveEnemies.isEmpty()) {

				} else {

					if (hasEnemyShooting > 0) {
						if (DEBUG && random.nextFloat() < beenShotProbability) {
							FLAG_BeenShot = true;
							Health--;
							Log.w("BeenShoot", "-------------BeenShot");
							Log.w("currentTime", "" + System.currentTimeMillis());
							mVibrate.playVibrate();
							if (Health == 0) {
								gameStatus = GAME_BEENKILLED;
							}
							SoundManager.playSound(13);
						}
						lastCheckTime = System.currentTimeMillis();
					}
				}
			} else {
				// Between interval + 1000 and 10000 ms the cycle simply restarts on the next
				// frame.
				lastCheckTime = System.currentTimeMillis();
			}

		}

	}

	/**
	 * Also resets hasEnemyShooting to 0 first, so the count reflects only this frame.
	 */
	private void clearDeadEnemiesAndCheckIsAnyOneShooting() {
		hasEnemyShooting = 0;
		if (currentAliveEnemies.isEmpty()) {
			Log.w("no Enemies", "-----------------  Fuck no Enemies!");
		} else {
			// The index advances only when nothing is removed, because remove(i) shifts the next
			// enemy into slot i.
			for (int i = 0; i < currentAliveEnemies.size();) {
				int personStatus = currentAliveEnemies.get(i).getPersonStatus();
				if (personStatus == Person.CLEAR) {
					// Frees the position for spawning and records it so spawnEnemies avoids it in
					// the next batch.
					hasPerson[currentAliveEnemies.get(i).getPositionID()] = false;
					lastDeadPersonPositonId = currentAliveEnemies.get(i).getPositionID();
					currentEnemies--;
					currentAliveEnemies.remove(i);
				} else {
					if (personStatus == Person.SHOOTING) {
						if (currentAliveEnemies.get(i).getShootingStatus() == 0) {
							hasEnemyShooting++;
						}
					}
					i++;
				}
			}

		}
	}

	private void checkWin() {

		// This needs the whole quota created and none alive; createEnemies makes the same check
		// using <=.
		if (currentEnemies == 0 && maxEnemies == createdEnemies) {
			win();
		}
	}

	private void checkGameOver() {
	}

	private void win() {
		// Called on every frame the win condition holds. The first call records the time left, and
		// only the 100th moves the status to GAME_WIN, so the last kill stays visible for a while.
		if (!FLAG_isWin) {
			levelUsedTime = levelTime - (System.currentTimeMillis() - gameStartTime);
			FLAG_isWin = true;
		}

		winCounter++;

		if (winCounter >= 100) {
			winCounter = 0;
			FLAG_isWin = false;

			if (gameStatus == GAME_RUNNING) {
				gameStatus = GAME_WIN;

				// For example, 3 health and 42.5 s left gives a health bonus of 300 and a time
				// bonus of 42 * 10 = 420, added to Score.
				healthBonus = Health * 100;
				timeBonus = (int) (levelUsedTime / 1000) * 10;
				Score += healthBonus + timeBonus;

				// Stores the running score and levelNum + 1. loadLevelData reads Preferences.score
				// into Score on the next openBoard.
				Preferences.saveScore(Score);

				Preferences.saveLevelNum(levelNum + 1);

				// go2ResultBoard calls closeBoard first, which frees the background and the
				// sensor.
				if (!FLAG_isResultBoardOpen) {
					go2ResultBoard();
					FLAG_isResultBoardOpen = true;
				}
			}
		}
	}

	private void gameOver() {
		// Reached when the clock runs out (from drawTime) or after the blood fade at 0 health. A
		// status already at GAME_WIN is kept.
		if (gameStatus != GAME_WIN) {
			gameStatus = GAME_OVER;
		}
		long levelLeftTimew = (System.currentTimeMillis() - gameStartTime);
		Log.w("levelUsedTimew::" + levelNum, "^^^^^^^^^^^^^^^^^^^^" + levelLeftTimew / 1000);
		Log.w("health", "^^^^^^^^^^^^^^^^^^^^" + Health);
		if (!FLAG_isResultBoardOpen) {
			go2ResultBoard();
			FLAG_isResultBoardOpen = true;
		}

		// Clears the carried score for the next run after storing Score through
		// storeStoryHighScore.
		Preferences.saveScore(0);
		Preferences.storeStoryHighScore(Score);

	}

	private void updateScore(int bodyPart) {

		// A head hit scores 10, a body hit 5 and a foot hit 2. killedEnemies rises for any body
		// part, including unknown ones.
		switch (bodyPart) {
			case Person.BODYSHOOT:
				Score += 5;
				break;
			case Person.HEADSHOOT:
				Score += 10;
				break;
			case Person.FOOTSHOOT:
				Score += 2;
			default:
				break;
		}
		killedEnemies++;
	}
	/*-----------------------------------------------------------------------------------------------------*/

	public void onDraw(Canvas c) {

		// Read once per frame so that energy, pan and lastUpdateTime all use the same timestamp.
		currentTime = System.currentTimeMillis();

		updateGameStatus();

		// GAME_BEENKILLED keeps drawing the scene so the blood fade can finish and call gameOver.
		// GAME_PAUSE falls through to draw nothing.
		if (gameStatus == GAME_RUNNING || gameStatus == GAME_BEENKILLED) {
			playBackgroundMusic();
			calculateEnery();
			c.drawColor(Color.BLACK);
			// The background and enemies are drawn under matrixCamera. Everything after restore,
			// the blood tint, the scope cover and the HUD, stays in screen coordinates.
			if (FLAG_isCameraOn) {
				getCameraMoveDistance();
				c.save();
				c.concat(matrixCamera);
				c.drawBitmap(sceneBackgroundBmp, null, rectBackground, null);
				drawEnemies(c);

				c.restore();
				// A hit flag becomes the fade animation and restarts it at alpha 200, even if a
				// fade was already running.
				if (FLAG_BeenShot) {
					FLAG_BeenShotAnimation = true;
					FLAG_BeenShot = false;
					bloodAlpha = 200;
				}
				if (FLAG_BeenShotAnimation) {
					drawBeenShotAnimation(c);
				}

				drawCover(c);
			} else {
				// Without the scope the scene is drawn unzoomed, with bitmap filtering from
				// backgroundPaint.
				c.drawBitmap(sceneBackgroundBmp, null, rectBackground, backgroundPaint);
				drawEnemies(c);
				//beenshot
				if (FLAG_BeenShot) {
					FLAG_BeenShotAnimation = true;
					FLAG_BeenShot = false;
					bloodAlpha = 200;
				}
				if (FLAG_BeenShotAnimation) {
					drawBeenShotAnimation(c);
				}

				// Outside the scope the bullet is moved but not drawn, so its flight still ends
				// and resets.
				if (FLAG_BulletAnimation) {
					updateBullet();
				}
			}
			drawScoreBar(c);
			drawShootStatus(c);
			drawHits(c);
			// Only running frames update it, and getCameraMoveDistance skips any frame whose gap
			// exceeds 100 ms.
			lastUpdateTime = currentTime;
		} else if (gameStatus != GAME_PAUSE) {
			if (gameStatus == GAME_OVER) {
				resultBoard.onDraw(c);
			} else if (gameStatus == GAME_WIN) {
				resultBoard.onDraw(c);
			}
		}
		// Set after every frame, so onTouchEvent drops touches only until the first frame after
		// openBoard.
		FLAG_isReady = true;
	}

	private void playBackgroundMusic() {
		// Starts the music once per open. openBoard and closeBoard clear the flag so the next
		// level starts it again.
		if (!FLAG_IsBackgroundMusicON && Preferences.isMusicOn()) {
			FLAG_IsBackgroundMusicON = true;
			SoundManager.setBgMusic(context, R.raw.gamebackground, 0.4f);
			Log.w("play background music", "play background music");
		}
	}
	/*----------------------------CameraStuff------------------------------------------------------*/

	private void drawBeenShotAnimation(Canvas c) {
		// From 200 in steps of 5 the tint is drawn for 40 frames, the last at alpha 0; the next
		// frame ends the animation and, at 0 health, calls gameOver.
		bloodAlpha -= 5;
		if (bloodAlpha < 0) {
			bloodAlpha = 200;
			FLAG_BeenShotAnimation = false;
			if (Health <= 0) {
				gameOver();
			}
		} else {
			int color = Color.argb(bloodAlpha, 160, 13, 0);
			c.drawColor(color);
		}

	}

	private void drawEnemies(Canvas c) {
		// List order is back to front, as kept by createPersonModel.
		if (currentAliveEnemies.isEmpty()) {
			if (DEBUG) {
				Log.w("no Enemies on draw", "no enemies");
			}
		} else {
			for (int i = 0; i < currentAliveEnemies.size(); i++) {
				currentAliveEnemies.get(i).onDraw(c);
			}
		}
	}

	private void drawScoreBar(Canvas c) {
		c.drawBitmap(Textures.scoreBarBmp, null, rectScoreBar, null);
		// Draws one icon per remaining health point, left to right.
		for (int i = 0; i < Health; i++) {
			c.drawBitmap(Textures.medicalBmp, medicalX + (medicalWidth + medicalPadding) * i, medicaly, null);
		}
		drawTime(c);
		drawScore(c);
	}

	private void drawScore(Canvas c) {
		// Slots are cleared first because getTextWidths writes only as many entries as the text
		// has characters; older widths would otherwise add to the sum.
		for (int i = 0; i < 10; i++) {
			letterWidth[i] = 0f;
		}
		mPaint.getTextWidths("" + Score, letterWidth);

		float width = 0;
		for (int i = 0; i < 10; i++) {
			width += letterWidth[i];
		}
		// Centres the score on left_score by shifting left by half its total width.
		c.drawText("" + Score, left_score - width / 2, top_score, mPaint);

	}

	private void drawTime(Canvas c) {
		if (!FLAG_isWin) {
			// Time left comes from gameStartTime, which pauseTime and restartTime shift so paused
			// time is not counted.
			long time = levelTime - (System.currentTimeMillis() - gameStartTime);
			// Once time runs out the display shows 0 and gameOver is called.
			if (time < 0) {
				time = 0;
				gameOver();
			}
			for (int i = 0; i < 10; i++) {
				letterWidth[i] = 0f;
			}
			seconds = (time) / 1000;
			// Hundredths of a second without zero padding. For example, 12345 ms shows 12:34, and
			// 12005 ms shows 12:0.
			mils = ((time) % 1000) / 10;
			mPaint.getTextWidths(String.valueOf(seconds), letterWidth);
			// A sound plays while the time left is in the 40 ms just under 15% of the level. For a
			// 150000 ms level that is between 22460 and 22500 ms.
			if (time < 0.15 * levelTime && time > 0.15 * levelTime - 40) {
				SoundManager.playSound(1);
			}
		}

		float width = 0;
		for (int i = 0; i < 10; i++) {
			width += letterWidth[i];
		}
		// Only the width of the seconds is subtracted, so the seconds end at left_time and the
		// colon stays fixed.
		c.drawText(seconds + ":" + mils, left_time - width, top_time, mPaint);

	}

	private void drawCover(Canvas c) {
		// Each frame after a shot adds the next recoil step to matrixShake, which moves the cover,
		// scope art and buttons together.
		if (FLAG_ISFIREED) {
			doShootCameraShake();
		}

		c.save();
		c.concat(matrixShake);
		// The inner save lets the DIFFERENCE clip paint black everything outside the scope square,
		// then be dropped before the scope art and buttons are drawn.
		c.save();

		/*clip*/
		c.clipRect(rectCamera, Region.Op.DIFFERENCE);
		c.drawColor(Color.BLACK);
		c.restore();

		// A different scope image shows while holding.
		if (FLAG_isHolding) {
			c.drawBitmap(Textures.camera1Bmp, null, rectCameraDraw, null);
		} else {
			c.drawBitmap(Textures.cameraBmp, null, rectCameraDraw, null);
		}

		drawButton(c);

		c.restore();
	}

	private void drawHits(Canvas c) {
		if (FLAG_DrawHit) {
			// Fades by 8 per frame, so the streak shows for about 32 frames. A streak of 0 is
			// never drawn, though the fade still runs.
			hitPaint.setAlpha(HitsAlpha);
			HitsAlpha -= 8;

			if (HitsAlpha <= 0) {
				HitsAlpha = 255;
				FLAG_DrawHit = false;
			}
			if (hits != 0) {
				c.drawText(String.valueOf(hits) + " 命中", hits_left, hits_top, hitPaint);
			}

		}

	}

	private void initShakeXY() {
		// Multiplies the fields in place, so it must run only once, as initGameBoard does.
		shakeX1 *= scaleX;
		shakeX2 *= scaleX;
		shakeX3 *= scaleX;
		shakeX4 *= scaleX;

		shakeY1 *= scaleY;
		shakeY2 *= scaleY;
		shakeY3 *= scaleY;
		shakeY4 *= scaleY;
	}

	private void doShootCameraShake() {
		// A five-frame state machine. Frames one to four each add an offset, and the fifth resets
		// the matrix and clears FLAG_ISFIREED, which lets the next shot happen.
		if (cameraShakeAnimationFlag == 0) {
			cameraShakeAnimationFlag = 1;
			matrixShake.postTranslate(shakeX1, shakeY1);
		} else if (cameraShakeAnimationFlag == 1) {
			cameraShakeAnimationFlag = 2;
			matrixShake.postTranslate(shakeX2, shakeY2);
		} else if (cameraShakeAnimationFlag == 2) {
			cameraShakeAnimationFlag = 3;
			matrixShake.postTranslate(shakeX3, shakeY3);
		} else if (cameraShakeAnimationFlag == 3) {
			cameraShakeAnimationFlag = 4;
			matrixShake.postTranslate(shakeX4, shakeY4);
		} else {
			cameraShakeAnimationFlag = 0;
			matrixShake.reset();
			FLAG_ISFIREED = false;
		}
	}

	private void drawButton(Canvas c) {
		drawEnergy(c);
		// Reloading is checked here, during drawing, so it happens only while the scope is open.
		c.drawBitmap(Textures.holdButton, null, rectHoldButton, null);
		long now = System.currentTimeMillis();
		// A reload needs the gun empty, more than 1000 ms since the shot, and no finger on the
		// fire button.
		if (!FLAG_iSLoaded && (now - lastShootTime) > 1000 && fireTouchPointer == -1) {
			FLAG_iSLoaded = true;
		}
		if (FLAG_iSLoaded) {
			c.drawBitmap(Textures.fireButtonBmp, null, rectFireButton, null);
		} else {
			c.drawBitmap(Textures.fireButtonBmp1, null, rectFireButton, null);
		}

		// The ready overlays show when the fire button is free and when the gauge is full, which
		// is the only time a hold can start.
		if (fireTouchPointer == -1) {
			c.drawBitmap(Textures.fireButtonReady, null, rectFireReady, null);
		}
		if (FLAG_isEnergyFull) {
			c.drawBitmap(Textures.holdButtonReady, null, rectHoldReady, null);
		}
		if (FLAG_BulletAnimation) {
			drawBulletAnimation(c);
		}

	}

	private void drawEnergy(Canvas c) {
		// Wrapping in save and restore keeps the gauge shift from affecting later drawing.
		c.save();
		c.concat(matrixEnergy);
		c.drawBitmap(Textures.energyBmp, null, rectEngergy, null);
		c.restore();
	}

	private void drawBulletAnimation(Canvas c) {
		// Simple per-frame physics: gravity is added to the vertical speed, then both speeds to
		// the offset.
		bulletVelY += acce;
		sx += bulletVelX;
		sy += bulletVelY;
		// The translation is baked into rectFbulletAnimation through mapRect, so the matrix can
		// then be reused only for rotation about the moved centre.
		matrixBullet.setTranslate(sx, sy);
		matrixBullet.mapRect(rectFbulletAnimation, rectFbullet);
		matrixBullet.reset();
		bulletCenterx = (rectFbulletAnimation.left + rectFbulletAnimation.right) / 2;
		bulletCentery = (rectFbulletAnimation.top + rectFbulletAnimation.bottom) / 2;
		matrixBullet.setRotate(bulletRotate, bulletCenterx, bulletCentery);
		c.save();
		c.concat(matrixBullet);
		c.drawBitmap(Textures.bulletBmp, null, rectFbulletAnimation, null);
		c.restore();
		// Adds 30 degrees per frame, about a full turn every 12 frames.
		bulletRotate += 30;
		if (bulletRotate > 360) {
			bulletRotate = 0;
		}
		// The flight ends once the sprite's top passes the bottom of the screen; the speeds return
		// to their defaults.
		if (rectFbulletAnimation.top > screenHeight) {
			FLAG_BulletAnimation = false;
			Log.w("drawBulletAnimation", "drawBulletAnimation over");
			bulletVelX = -2;
			bulletVelY = -15;
			sy = 0;
			sx = 0;
		}

	}

	private void updateBullet() {
		// The same motion as drawBulletAnimation without drawing, so the flight timing matches
		// whether or not the scope is open.
		bulletVelY += acce;
		sx += bulletVelX;
		sy += bulletVelY;
		matrixBullet.setTranslate(sx, sy);
		matrixBullet.mapRect(rectFbulletAnimation, rectFbullet);
		matrixBullet.reset();
		bulletCenterx = (rectFbulletAnimation.left + rectFbulletAnimation.right) / 2;
		bulletCentery = (rectFbulletAnimation.top + rectFbulletAnimation.bottom) / 2;
		matrixBullet.setRotate(bulletRotate, bulletCenterx, bulletCentery);
		bulletRotate += 30;
		if (bulletRotate > 360) {
			bulletRotate = 0;
		}
		if (rectFbulletAnimation.top > screenHeight) {
			FLAG_BulletAnimation = false;
			Log.w("drawBulletAnimation", "drawBulletAnimation over");
			bulletVelX = -2;
			bulletVelY = -15;
			sy = 0;
			sx = 0;
		}

	}

	/*------------------------Load Value ------------------------------------------------------------------*/

	private void createBackground() {
		// Only levels 0 to 7 have a scene. Any other value logs and leaves sceneBackgroundBmp as
		// it was.
		switch (levelNum) {
			case 0:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene1, options);
				break;
			case 1:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene2, options);
				break;
			case 2:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene3, options);
				break;
			case 3:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene4, options);
				break;
			case 4:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene5, options);
				break;
			case 5:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene6, options);
				break;
			case 6:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene7, options);
				break;
			case 7:
				sceneBackgroundBmp = BitmapFactory.decodeResource(res, R.drawable.scene8, options);
				break;
			default:
				Log.w("LevelNUm", "null");
		}
	}

	private void loadLevelData() {
		// Must run after prepareBoard, because it overwrites the Score of 0 with the carried
		// Preferences.score.
		levelNum = Preferences.levelNum;
		difficulty = Preferences.difficulty;
		beenShotProbability = beenShotProbabilities[levelNum];
		// Difficulty picks one of three entries per level. Its range must be 0 to 2, or the index
		// moves into the next level's entries.
		levelTime = levelTimes[levelNum * 3 + difficulty];
		checkBeenShotIntervalTime = checkBeenShotIntervalTimes[levelNum * 3 + difficulty];
		level = LevelData.gameLevels[levelNum];

		positions = level.positions;
		totalLocation = positions.length;

		typeNum = level.typeNum;
		// Sized to the number of groups and filled again by spawnEnemies before each use.
		isRemainThisTypePerson = new boolean[typeNum.length];
		Arrays.fill(isRemainThisTypePerson, false);

		if (DEBUG) {
			Log.w("totalLocation", "" + totalLocation);
		}

		maxEnemies = level.maxEnemies;

		// Clears occupancy only for this level's positions; later slots are not used.
		for (int i = 0; i < totalLocation; i++) {
			hasPerson[i] = false;
		}
		currentEnemies = 0;
		createdEnemies = 0;
		Score = Preferences.score;
	}

	private void initEnemies() {
		// The first batch puts one enemy in each type group.
		int tmpNum = typeNum.length;

		Log.w("createdEnemies tmpNum", "----------------------" + tmpNum);
		spawnEnemies(tmpNum);

	}

	private void createEnemies() {

		// When ≤1 enemy is alive a new batch is created, so fresh enemies appear before the field
		// empties.
		if (currentEnemies == 0 && maxEnemies <= createdEnemies) {
			win();
		} else if (currentEnemies <= 1) {

			/*randomly create person*/
			int num;
			// When more enemies remain than there are groups, the batch is random. With 4 groups
			// it is 4 + nextInt(3) - 3, that is 1 to 3; with 7 groups it is 7 + nextInt(4) - 5,
			// that is 2 to 5.
			if ((maxEnemies - createdEnemies) > typeNum.length) {
				if (typeNum.length <= 5) {
					num = typeNum.length + random.nextInt(3) - 3;
				} else {
					num = typeNum.length + random.nextInt(4) - 5;
				}
			} else {
				// Otherwise exactly the rest of the quota is spawned.
				num = (maxEnemies - createdEnemies);
			}
			if (num != 0) {
				spawnEnemies(num);
				Log.w("createdEnemies", "-------" + createdEnemies);
			}
		}
	}

	private int calculatePersonType(int personId) {
		// Returns the last group whose start index is ≤ the given position. With typeNum {0, 3,
		// 7}, position 5 stops the loop at i = 2 and gives 1, and position 8 runs off the end and
		// gives 2.
		int i = 0;
		for (; i < typeNum.length; i++) {
			if (personId < typeNum[i]) {
				break;
			}
		}
		return i - 1;
	}

	private void spawnEnemies(int num) {

		// Marks every group that holds a live enemy, so a batch does not add a second enemy to a
		// busy group.
		Arrays.fill(isRemainThisTypePerson, false);
		if (!currentAliveEnemies.isEmpty()) {
			for (int i = 0; i < currentAliveEnemies.size(); i++) {
				isRemainThisTypePerson[calculatePersonType(currentAliveEnemies.get(i).getPositionID())] = true;
			}
		}

		// Three cases. Below the group count, num distinct free groups are picked at random. At
		// the group count, every free group gets one enemy. Above it, the method calls itself for
		// the excess and then for a full round.
		if (num < typeNum.length) {
			freeTypes.clear();
			chosenTypes.clear();
			int i = 0;
			for (; i < typeNum.length; i++) {
				if (!isRemainThisTypePerson[i]) {
					freeTypes.add(i);
				}
			}
			for (i = 0; i < num; i++) {
				// If fewer free groups exist than num, only that many are chosen, so the batch can
				// come out smaller.
				if (!freeTypes.isEmpty()) {
					int index = random.nextInt(freeTypes.size());
					Log.w("random index", "" + index);
					Log.w("freeTypes.get(index)", String.valueOf(freeTypes.get(index)));
					chosenTypes.add(freeTypes.remove(index));
				}
			}

			for (i = 0; i < chosenTypes.size(); i++) {
				Log.w("--", String.valueOf(chosenTypes.get(i)));
				int type = chosenTypes.get(i);
				if (type < typeNum.length - 1) {
					// Picks a random position inside the group's range [typeNum[type],
					// typeNum[type+1]).
					int tmpPostion = typeNum[type] + random.nextInt(typeNum[type + 1] - typeNum[type]);
					Log.w("tmpPostion", "" + tmpPostion);
					if (tmpPostion == lastDeadPersonPositonId || hasPerson[tmpPostion]) {
						int nextPostion = tmpPostion;
						// Probes forward with wrap-around inside the group, skipping occupied
						// positions and the one just cleared. For example, in group 3..6 a pick of
						// 5 tries 6, then 3, then 4. Coming back to the start position means no
						// spot is free.
						while (nextPostion == lastDeadPersonPositonId || hasPerson[nextPostion]) {
							Log.w("has", "hasperson");
							nextPostion++;
							if (nextPostion == typeNum[type + 1]) {
								nextPostion = typeNum[type];
							}
							if (nextPostion == tmpPostion) {
								break;
							}
						}
						// Finishing on a different position means a free one was found; otherwise
						// no enemy is created for this group.
						if (nextPostion != tmpPostion) {
							createPersonModel(nextPostion);
						}
					} else {
						createPersonModel(tmpPostion);
					}
				} else {
					// The last group has no next start index, so its range ends at
					// positions.length.
					int tmpPostion = typeNum[type] + random.nextInt(level.positions.length - typeNum[type]);
					if (tmpPostion == lastDeadPersonPositonId || hasPerson[tmpPostion]) {
						int nextPostion = tmpPostion;
						while (nextPostion == lastDeadPersonPositonId || hasPerson[nextPostion]) {
							nextPostion++;
							if (nextPostion == level.positions.length) {
								nextPostion = typeNum[type];
							}
							if (nextPostion == tmpPostion) {
								break;
							}
						}
						if (nextPostion != tmpPostion) {
							createPersonModel(nextPostion);
						}
					} else {
						createPersonModel(tmpPostion);
					}
				}

			}

		} else if (num == typeNum.length) {
			// The same pick-and-probe as above, done for every group that has no live enemy.
			for (int i = 0; i < typeNum.length; i++) {
				if (i < typeNum.length - 1) {

					if (!isRemainThisTypePerson[i]) {
						int tmpPostion = typeNum[i] + random.nextInt(typeNum[i + 1] - typeNum[i]);
						if (tmpPostion == lastDeadPersonPositonId || hasPerson[tmpPostion]) {
							int nextPostion = tmpPostion;
							while (nextPostion == lastDeadPersonPositonId || hasPerson[nextPostion]) {
								nextPostion++;
								if (nextPostion == typeNum[i + 1]) {
									nextPostion = typeNum[i];
								}
								if (nextPostion == tmpPostion) {
									break;
								}
							}
							if (nextPostion != tmpPostion) {
								createPersonModel(nextPostion);
							}
						} else {
							createPersonModel(tmpPostion);
						}
					}
				} else {
					if (!isRemainThisTypePerson[i]) {
						Log.w("level.positions.length -typeNum[i]", "" + (level.positions.length - typeNum[i]));
						int tmpPostion = typeNum[i] + random.nextInt(level.positions.length - typeNum[i]);
						if (tmpPostion == lastDeadPersonPositonId || hasPerson[tmpPostion]) {
							int nextPostion = tmpPostion;
							while (nextPostion == lastDeadPersonPositonId || hasPerson[nextPostion]) {
								nextPostion++;
								if (nextPostion == level.positions.length) {
									nextPostion = typeNum[i];
								}
								if (nextPostion == tmpPostion) {
									break;
								}
							}
							if (nextPostion != tmpPostion) {
								createPersonModel(nextPostion);
							}
						} else {
							createPersonModel(tmpPostion);
						}
					}
				}
			}

		} else {
			// For example, 9 with 4 groups becomes spawnEnemies(5), which itself becomes 1 and 4,
			// followed by spawnEnemies(4). A busy group or a full range can leave fewer enemies
			// than requested.
			spawnEnemies(num - typeNum.length);
			spawnEnemies(typeNum.length);
		}

	}

	private void createPersonModel(int positonId) {
		Log.w("positonId", "" + positonId);

		// The personId stored with the position chooses the model class.
		int personId = level.positions[positonId].personId;
		Person person;
		if (personId == 0) {
			// Person id 0 picks one of three models with about a third chance each; all three
			// carry id 0.
			float roll = random.nextFloat();
			if (roll < 0.33) {
				person = new PersonModel1(0, positonId,
						positions[positonId].x,
						positions[positonId].y,
						positions[positonId].width,
						positions[positonId].height,
						this);
			} else if (roll < 0.66) {
				person = new PersonModel2(0, positonId,
						positions[positonId].x,
						positions[positonId].y,
						positions[positonId].width,
						positions[positonId].height,
						this);
			} else {
				person = new PersonModel3(0, positonId,
						positions[positonId].x,
						positions[positonId].y,
						positions[positonId].width,
						positions[positonId].height,
						this);
			}
		} else if (personId == 4) {
			// PersonModel4 is the only one given the scale value.
			person = new PersonModel4(4, positonId,
					positions[positonId].x,
					positions[positonId].y,
					positions[positonId].width,
					positions[positonId].height,
					scale,
					this);
		} else if (personId == 5) {
			person = new PersonModel5(5, positonId,
					positions[positonId].x,
					positions[positonId].y,
					positions[positonId].width,
					positions[positonId].height,
					this);
		} else if (personId == 6) {
			person = new PersonModel6(6, positonId,
					positions[positonId].x,
					positions[positonId].y,
					positions[positonId].width,
					positions[positonId].height,
					this);
		} else {
			// Any person id other than 0, 4, 5 or 6 creates a PersonModel7 with id 7, which is the
			// id checkIsBeenShot looks for.
			person = new PersonModel7(7, positonId,
					positions[positonId].x,
					positions[positonId].y,
					positions[positonId].width,
					positions[positonId].height,
					this);
		}

		if (!currentAliveEnemies.isEmpty()) {
			int i = 0;
			for (; i < currentAliveEnemies.size(); i++) {
				float y = positions[positonId].y;
				// Inserts before the first enemy whose foot lies lower than this position's
				// bottom, keeping the list sorted for back-to-front drawing.
				if ((y + positions[positonId].height) < currentAliveEnemies.get(i).getPersonFootPosition()) {
					currentAliveEnemies.add(i, person);
					break;
				}
			}
			if (i == currentAliveEnemies.size()) {
				currentAliveEnemies.add(person);
			}
		} else {

			currentAliveEnemies.add(person);
		}
		// All three bookkeeping updates happen here, so every successful spawn counts toward
		// maxEnemies.
		currentEnemies++;
		hasPerson[positonId] = true;
		createdEnemies++;
	}

	/*------------------------- init Game Board And variables --------------------------------------------------------------*/
	private void prepareBoard() {
		// Resets per-run state but keeps level data. The status becomes GAME_RUNNING at the end,
		// so updates and drawing start on the next frame.
		Health = 5;
		//energy
		FLAG_BeenShotAnimation = false;
		bloodAlpha = 255;
		// The hold ends and the gauge counts as full.
		resetEnergy();
		//kills
		currentAliveEnemies.clear();
		killedEnemies = 0;

		Score = 0;

		gameStatus = GAME_RUNNING;

	}

	public void playAgain() {
		// Reuses the level data from the last openBoard without reloading it, so Score stays at
		// the 0 prepareBoard sets instead of the carried Preferences score.
		prepareBoard();

		initEnemies();
		resetTime();
	}

	/**
	 * Level data must load before createBackground and initEnemies, which read levelNum and
	 * typeNum. The sensor is registered here and released in closeBoard. FLAG_isReady stays false
	 * until the first frame is drawn, so touches are dropped until then.
	 */
	@Override
	public void openBoard() {
		if (DEBUG) {
			Log.w("opening GameBoard", "openning GameBoard");
		}
		prepareBoard();
		// Runs after prepareBoard so the carried score replaces its reset value.
		loadLevelData();
		createBackground();
		initEnemies();
		resetTime();
		FLAG_Result = false;
		FLAG_DrawHit = false;
		hits = 0;

		// Registered on every open and paired with the unregister in closeBoard.
		sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);

		FLAG_isReady = false;
		// Makes sure a result board left open from a previous level is closed before play.
		resultBoard.closeBoard();
		FLAG_isResultBoardOpen = false;
		FLAG_IsBackgroundMusicON = false;
	}

	@Override
	public void closeBoard() {
		Log.w("closeGameBoard", "----------------------closeing GameBoard");
		// Setting the field to null lets a second closeBoard skip the recycle.
		if (sceneBackgroundBmp != null && !sceneBackgroundBmp.isRecycled()) {
			sceneBackgroundBmp.recycle();
			sceneBackgroundBmp = null;
		}
		resultBoard.closeBoard();
		System.gc();

		// Unregistering stops accelerometer updates; the static readings keep their last values.
		sensorMgr.unregisterListener(lsn, sensor);
		SoundManager.stopBgMusic();
		FLAG_IsBackgroundMusicON = false;

	}

	private void initGameBoard() {

		res = context.getResources();

		options = new BitmapFactory.Options();
		// With inScaled off, BitmapFactory decodes resources at their stored pixel size, without
		// density scaling.
		options.inScaled = false;

		/* decide scale size */
		scale = (scaleX < scaleY ? scaleX : scaleY);

		// Both flags must be set for scaleFlag; a factor that is nearly 1 is also snapped to
		// exactly 1.
		boolean flagx = false;
		boolean flagy = false;
		scaleFlag = false;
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
		// Seeded from the clock, so spawns and rolls differ between runs.
		random = new Random(System.currentTimeMillis());

		rectBackground = new RectF(0, 0, screenWidth, screenHeight);
		// The rects are scaled in place here; no later code should scale them again.
		scaleRects();
		createRectCamera();

		camera = new Camera();

		setBound();

		initEnergy();

		initScoreBar();

		// The text size is scaled by the uniform scale so glyphs keep their shape.
		textSize *= scale;
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mFace = Typeface.createFromAsset(context.getAssets(), "fonts/amerh.ttf");
		mPaint.setTypeface(mFace);
		mPaint.setTextSize(textSize);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// fm.top is negative, so leading - top is the height above the baseline; adding it to the
		// tops moves the baselines below the anchor points.
		mFontHeight = (int) Math.ceil(fm.leading - fm.top);
		left_time *= scaleX;
		top_time *= scaleY;
		top_time += mFontHeight;
		Log.w("mFontHeight-------------,", "" + mFontHeight);
		left_score *= scaleX;
		top_score *= scaleY;
		top_score += mFontHeight;
		backgroundPaint.setFilterBitmap(true);

		mVibrate = new Vibrate(context);

		// Scaling dPix keeps pan speed in proportion to the screen size.
		dPix *= scale;

		hitsSize *= scale;
		hits_left *= scaleX;
		hits_top *= scaleY;
		hitPaint.setTypeface(mFace);
		hitPaint.setTextSize(hitsSize);
		hitPaint.setColor(Color.WHITE);

		initShakeXY();
		// SDK is the older string field of Build.VERSION, so it is parsed to an int.
		API_LEVEL = Integer.parseInt(Build.VERSION.SDK);
		Log.w("API_LEVEL", "" + API_LEVEL);

	}

	private void initScoreBar() {
		// Horizontal values use scaleX and vertical ones scaleY.
		medicalX *= scaleX;
		medicaly *= scaleY;
		medicalWidth *= scaleX;
		medicalHeight *= scaleY;
		medicalPadding *= scaleX;
	}

	private void initEnergy() {
		// For example, with scaleY 1.5 the gauge travels 180 px, which drains at 0.036 px per ms
		// and refills at 0.06 px per ms.
		MAXENERGY *= scaleY;
		energySpeed_minus = MAXENERGY / 5000f;
		energySpeed_plus = MAXENERGY / 3000f;
	}

	private void setBound() {
		// Reference limits scaled per axis; setMatrixCamera applies them to the matrix
		// translation.
		leftBound = 160.0f * scaleX;
		rightBound = -1978.1819f * scaleX;
		topBound = 0.0f * scaleY;
		bottomBound = -1085.909f * scaleY;
	}

	private void createRectCamera() {
		/*cameraSize*/
		cameraWidth *= scale;
		// Centres a cameraWidth square on the screen. The drawn rect is 1 px larger to the right
		// and below, so the scope image covers the clip edge.
		rectCamera = new RectF();
		rectCameraDraw = new RectF();
		/*draw camera RectF*/
		rectCamera.left = (screenWidth - cameraWidth) / 2;
		rectCamera.top = (screenHeight - cameraWidth) / 2;
		rectCamera.right = (screenWidth + cameraWidth) / 2;
		rectCamera.bottom = (screenHeight + cameraWidth) / 2;
		//camera margin 
		rectCameraDraw.left = rectCamera.left;
		rectCameraDraw.top = rectCamera.top;
		rectCameraDraw.right = rectCamera.right + 1;
		rectCameraDraw.bottom = rectCamera.bottom + 1;

	}

	private void scaleRects() {
		scaleRect(rectFireButton);
		scaleRect(rectFireReady);
		scaleRect(rectHoldButton);
		scaleRect(rectHoldReady);
		scaleRect(rectScoreBar);
		scaleRect(rectEngergy);
		scaleRect(rectHoldTouchArea);
		scaleRect(rectFbullet);
		scaleRect(rectTime);
		scaleRect(rectScore);
		scaleRect(rectMission);
		scaleRect(rectBulletHole1);
		scaleRect(rectBulletHole2);
		scaleRect(rectBulletHole3);
		scaleRect(rectResult);
		scaleRect(rectHeadShoot);
		scaleRect(rectBodyShoot);
		scaleRect(rectFootShoot);
	}

	private void scaleRect(RectF rectf) {
		// Changes the rect in place, converting reference coordinates to screen pixels.
		rectf.left = rectf.left * scaleX;
		rectf.top = rectf.top * scaleY;
		rectf.right = rectf.right * scaleX;
		rectf.bottom = rectf.bottom * scaleY;
	}

	private Bitmap scaleFrom(int id) {
		// Logs a decode failure but goes on, so a null bitmap would fail at getWidth when scaling
		// is needed.
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);

		if (bmp == null) {
			Log.w("decode wrong", "---------------------wrong");
		}
		// Only shrinks: an axis whose factor is ≥1 keeps its original size. The original bitmap is
		// recycled after copying.
		if (!scaleFlag) {
			int dstWidth;
			if (scaleX < 1) {
				dstWidth = (int) (bmp.getWidth() * scaleX);
			} else {
				dstWidth = bmp.getWidth();
			}
			int dstHeight;
			if (scaleY < 1) {
				dstHeight = (int) (bmp.getHeight() * scaleY);
			} else {
				dstHeight = bmp.getHeight();
			}

			Bitmap image = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight,
					true);
			bmp.recycle();
			bmp = image;
		}
		return bmp;
	}

	private void resetEnergy() {
		// Together these mean "not holding and may hold again".
		FLAG_isHolding = false;
		FLAG_isEnergyFull = true;
		usedEnergy = 0;
	}

	private void calculateEnery() {
		// The gap in ms since the last running frame. For example, 20 ms of holding with a 120 px
		// gauge adds 0.48 px of used energy.
		float time = currentTime - lastUpdateTime;
		if (FLAG_isHolding) {
			// Reaching MAXENERGY ends the hold through holdoff, just as lifting the finger does.
			usedEnergy += energySpeed_minus * time;
			if (usedEnergy >= MAXENERGY) {
				holdoff();
			}
		} else {
			// Refilling runs only after a hold. A hold cannot start again until usedEnergy is back
			// to 0 and FLAG_isEnergyFull is set.
			if (!FLAG_isEnergyFull) {
				usedEnergy -= energySpeed_plus * time;
				if (usedEnergy <= 0) {
					FLAG_isEnergyFull = true;
				}
			}
		}

		// The gauge image moves down by the used amount; a small negative overshoot at the end of
		// a refill moves it slightly up.
		matrixEnergy.setTranslate(0, usedEnergy);
	}

	private void holdon() {
		Log.w("hold on", "holdon");
		// Clearing the full flag means a new hold must wait for a complete refill.
		FLAG_isEnergyFull = false;
		FLAG_isHolding = true;
		SoundManager.playSound(6);
		SoundManager.turnDownBackgroundVolume();
	}

	private void holdoff() {
		Log.w("hold off", "hold off");
		// Also clears holdTouchPointer, so a later lift of that pointer does not call holdoff
		// again.
		FLAG_isHolding = false;
		holdTouchPointer = -1;
		SoundManager.stopSound();
		SoundManager.turnUpBackgroundVolume();
	}

	private void drawShootStatus(Canvas c) {
		// The three branches differ only in image and rect. The alpha is set before it is lowered,
		// so the frame that resets to NONE still draws at alpha 0.
		if (shootStatus == Person.HEADSHOOT) {
			shootStatusPaint.setAlpha(shootStatusAlpha);
			shootStatusAlpha -= 5;
			if (shootStatusAlpha <= 0) {
				shootStatus = Person.NONE;
				shootStatusAlpha = 255;
			}
			c.drawBitmap(Textures.headshootBmp, null, rectHeadShoot, shootStatusPaint);

		} else if (shootStatus == Person.BODYSHOOT) {
			shootStatusPaint.setAlpha(shootStatusAlpha);
			shootStatusAlpha -= 5;
			if (shootStatusAlpha <= 0) {
				shootStatus = Person.NONE;
				shootStatusAlpha = 255;
			}
			c.drawBitmap(Textures.bodyshootBmp, null, rectBodyShoot, shootStatusPaint);

		} else if (shootStatus == Person.FOOTSHOOT) {
			shootStatusPaint.setAlpha(shootStatusAlpha);
			shootStatusAlpha -= 5;
			if (shootStatusAlpha <= 0) {
				shootStatus = Person.NONE;
				shootStatusAlpha = 255;
			}
			c.drawBitmap(Textures.footshootBmp, null, rectFootShoot, shootStatusPaint);
		}
	}

	private void fire() {

		// Starts the recoil, empties the gun and launches the bullet sprite.
		FLAG_ISFIREED = true;
		lastShootTime = System.currentTimeMillis();
		FLAG_iSLoaded = false;
		FLAG_BulletAnimation = true;
		sx = 0;
		sy = 0;
		// nextFloat lies in [0, 1), so the starting speed is between -4 and -1 horizontally and
		// between -17 and -11 vertically.
		bulletVelX = -1 - random.nextFloat() * 3;
		bulletVelY = -11 - 6 * random.nextFloat();
		shootStatus = Person.NONE;

		SoundManager.playSound(10);
		if (!currentAliveEnemies.isEmpty()) {
			// Scans from the front-most enemy back and stops at the first head, body or foot hit,
			// so one shot scores at most once.
			for (int i = currentAliveEnemies.size() - 1; i >= 0; i--) {
				int status = currentAliveEnemies.get(i).isShot(cameraCenterX, cameraCenterY);
				if (status != Person.NONE) {
					shootStatus = status;
					if (shootStatus == Person.HEADSHOOT) {
						updateScore(Person.HEADSHOOT);
						hits++;
						FLAG_DrawHit = true;
						break;
					} else if (shootStatus == Person.BODYSHOOT) {
						updateScore(Person.BODYSHOOT);
						hits++;
						FLAG_DrawHit = true;
						break;
					} else if (shootStatus == Person.FOOTSHOOT) {
						updateScore(Person.FOOTSHOOT);
						hits++;
						FLAG_DrawHit = true;
						break;
					} else {
						// Any other status that is not NONE resets the streak and lets the scan go
						// on to enemies further back.
						hits = 0;
					}
				}
			}
			// A miss resets the hit streak. With no live enemies the streak is left unchanged.
			if (shootStatus == Person.NONE) {
				hits = 0;
			}
		}

	}

	private void closeCamera() {
		// Only drops the flag. matrixCamera is rebuilt on the next openCamera.
		FLAG_isCameraOn = false;
	}

	private void getCameraMoveDistance() {
		if (FLAG_isCameraOn) {
			long time = currentTime - lastUpdateTime;
			// Frames more than 100 ms after the previous one do not pan, which avoids a jump after
			// a pause or stall.
			if (time <= 100) {
				if (FLAG_isHolding) {
					cameraDx = 1;
				} else {
					cameraDx = 3;
				}
				float x_vel;
				// The sensor's y axis drives horizontal pan, clamped to ±1.4. The x axis, measured
				// from the reference reading, drives vertical pan, clamped to ±1.
				if (y_acceleroMeter > 1.4f) {
					x_vel = 1.4f;
				} else if (y_acceleroMeter < -1.4f) {
					x_vel = -1.4f;
				} else {
					x_vel = y_acceleroMeter;
				}
				float y_vel;
				if (x_acceleroMeter - referenceX_acceleroMeter > 1) {
					y_vel = 1;
				} else if (x_acceleroMeter - referenceX_acceleroMeter < -1) {
					y_vel = -1;
				} else {
					y_vel = x_acceleroMeter - referenceX_acceleroMeter;
				}
				// For example, 20 ms, not holding, tilt 1.4 and dPix 0.068 give 3 * 1.4 * 20 *
				// 0.068 = 5.712 px horizontally. Vertical steps get a further factor of 0.8.
				float sx = cameraDx * x_vel * time * dPix;
				float sy = cameraDx * y_vel * time * dPix * 0.8f;

				setMatrixCamera(sx, sy);
			}
		}
	}

	private void setMatrixCamera(float sx, float sy) {
		// sx and sy are in screen pixels. They are divided by the matrix scale because
		// preTranslate works in scene units before scaling.
		float x = sx;
		float y = sy;

		float v[] = new float[9];
		matrixCamera.getValues(v);

		float scale = v[Matrix.MSCALE_X];
		if (v[Matrix.MSCALE_X] > 1.0E-6) {
			x = sx / scale;
			y = sy / scale;
		}
		// A pre-translate by minus the step shifts the view by the step on screen.
		matrixCamera.preTranslate(-x, -y);
		matrixCamera.getValues(v);

		// The clamp works on the raw translation values, so the view stops at the level edges.
		if (v[Matrix.MTRANS_X] > leftBound) {
			v[Matrix.MTRANS_X] = leftBound;
		} else if (v[Matrix.MTRANS_X] < rightBound) {
			v[Matrix.MTRANS_X] = rightBound;
		}

		if (v[Matrix.MTRANS_Y] > topBound) {
			v[Matrix.MTRANS_Y] = topBound;
		} else if (v[Matrix.MTRANS_Y] < bottomBound) {
			v[Matrix.MTRANS_Y] = bottomBound;
		}
		matrixCamera.setValues(v);

		// Maps the screen centre back into scene coordinates through the inverted translation.
		// Both axes divide by MSCALE_X.
		cameraCenterX = ((v[Matrix.MTRANS_X] - screenWidth / 2) * -1f) / v[Matrix.MSCALE_X];
		cameraCenterY = ((v[Matrix.MTRANS_Y] - screenHeight / 2) * -1f) / v[Matrix.MSCALE_X];
	}

	private void openCamera(float x, float y) {

		// Pushing the Camera back by 400 units on z gives the magnifying matrix; save and restore
		// keep the Camera itself unchanged for the next open.
		camera.save();
		camera.translate(0, 0, -400);
		camera.getMatrix(matrixCamera);
		camera.restore();

		// Moves the touched scene point to the origin and then to the screen centre, so the point
		// tapped becomes the scope's aim.
		matrixCamera.preTranslate(-x, -y);
		matrixCamera.postTranslate(screenWidth / 2, screenHeight / 2);
		FLAG_isCameraOn = true;
		// Records the current tilt, less 0.2, as neutral; vertical pan is measured from it.
		referenceX_acceleroMeter = x_acceleroMeter - 0.2f;
	}

	/*---------------------------------------SomeStuff to Do------------------------------------------------------------*/

	public void resetTime() {
		// Starts the level clock now, with no paused time saved.
		gameStartTime = System.currentTimeMillis();
		gameLastTime = 0;
	}

	public void restartTime() {
		// Rebases the start so the elapsed time continues from where pauseTime left it. For
		// example, after 30 s of play the start becomes now - 30000.
		gameStartTime = System.currentTimeMillis() - gameLastTime;
	}

	public void pauseTime() {
		// Stores the elapsed time so far; it must be called before restartTime.
		gameLastTime = System.currentTimeMillis() - gameStartTime;
	}

	public void go2ResultBoard() {
		// Frees the level resources before the result screen takes over. gameStatus must already
		// be GAME_OVER or GAME_WIN, or neither branch opens it.
		closeBoard();
		if (gameStatus == GAME_OVER) {
			resultBoard.openBoard(false, 0, 0, 0);
			SoundManager.playSound(12);
		} else if (gameStatus == GAME_WIN) {

			resultBoard.openBoard(true, Score, healthBonus, timeBonus);
			SoundManager.playSound(17);
		}

	}

	public void handleSDK5MutilTouchEvent(MotionEvent event) {
		if (FLAG_isCameraOn) {
			// The pointer index is taken from bits 8 to 15 of the action code and stored as the
			// owning pointer of hold or fire.
			int action = event.getAction();

			switch (action & ACTION_MASK) {
				// A second finger inside the scope can hold or fire; a touch anywhere else closes
				// the scope.
				case ACTION_POINTER_DOWN:
					if (DEBUG) {
					}
					// pointer coordinates are read reflectively so the code runs on older APIs
					Class cls = event.getClass();
					try {
						Method m = cls.getMethod("getX", new Class[]{Integer.TYPE});
						try {
							touchX = (Float) m.invoke(event, (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
					try {
						Method m = cls.getMethod("getY", new Class[]{Integer.TYPE});
						try {
							touchY = (Float) m.invoke(event, (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					}
					// The hold area is tested before the fire button. Holding needs a full gauge,
					// and firing needs a loaded gun with the recoil finished.
					if (rectHoldTouchArea.contains(touchX, touchY)) {
						if (FLAG_isEnergyFull) {
							holdTouchPointer = (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT;
							holdon();
						}
					} else if (rectFireButton.contains(touchX, touchY)) {
						if (FLAG_iSLoaded && !FLAG_ISFIREED) {
							fireTouchPointer = (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT;
							fire();
						}
					} else {
						closeCamera();
					}
					break;

				case ACTION_POINTER_UP:
					if (DEBUG) {
					}
					// Lifting the hold pointer ends the hold. Lifting the fire pointer frees the
					// button so the gun can reload.
					if (holdTouchPointer == (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT) {
						holdTouchPointer = -1;
						holdoff();
					} else if (fireTouchPointer == (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT) {
						fireTouchPointer = -1;
					}
					break;

				// The first finger always has pointer index 0, so that value is stored.
				case ACTION_DOWN:
					Log.w("touchEvent", "action down");
					touchX = event.getX();
					touchY = event.getY();
					if (rectHoldTouchArea.contains(touchX, touchY)) {
						if (FLAG_isEnergyFull) {
							holdTouchPointer = 0;
							holdon();
						}
					} else if (rectFireButton.contains(touchX, touchY)) {
						if (FLAG_iSLoaded && !FLAG_ISFIREED) {
							fireTouchPointer = 0;
							fire();
						}
					} else {
						closeCamera();
					}
					break;
				// When the last finger lifts, the hold is released if one is active; otherwise the
				// fire button is freed. Only one of the two is cleared per event.
				case ACTION_UP:
					touchX = event.getX();
					touchY = event.getY();
					if (holdTouchPointer != -1) {
						holdTouchPointer = -1;
						holdoff();
					} else if (fireTouchPointer != -1) {
						fireTouchPointer = -1;
					}
					break;
			}
		} else {
			// With the scope closed, a first or extra finger opens it at the touched point.
			int action = event.getAction();

			switch (action & ACTION_MASK) {
				case ACTION_DOWN:
					// touchX is updated only when DEBUG is set; otherwise the last stored X is
					// used.
					if (DEBUG) {
						touchX = event.getX();
					}
					touchY = event.getY();
					openCamera(touchX, touchY);
					break;
				case ACTION_POINTER_DOWN:
					if (DEBUG) {
						Class cls = event.getClass();
						try {
							Method m = cls.getMethod("getX", new Class[]{Integer.TYPE});
							try {
								touchX = (Float) m.invoke(event, (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						}
						try {
							Method m = cls.getMethod("getY", new Class[]{Integer.TYPE});
							try {
								touchY = (Float) m.invoke(event, (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						}
					}
					// The touch point read above becomes the aim point of the new scope.
					openCamera(touchX, touchY);
					break;

				case ACTION_POINTER_UP:
					if (DEBUG) {
						Log.w("touchEvent", "ACTION_POINTER_1_UP");
					}
					break;
				case ACTION_UP:
					if (DEBUG) {
					}
					break;
			}
		}
	}

	public void handleTouchEvent(MotionEvent event) {
		if (FLAG_isCameraOn) {

			int action = event.getAction();

			switch (action & ACTION_MASK) {
				// The single-touch path for API levels below 5: the same hold, fire and close
				// rules, always with pointer 0.
				case ACTION_DOWN:
					Log.w("touchEvent", "action down");
					touchX = event.getX();
					touchY = event.getY();
					if (rectHoldTouchArea.contains(touchX, touchY)) {
						if (FLAG_isEnergyFull) {
							holdTouchPointer = 0;
							holdon();
						}
					} else if (rectFireButton.contains(touchX, touchY)) {
						if (FLAG_iSLoaded && !FLAG_ISFIREED) {
							fireTouchPointer = 0;
							fire();
						}
					} else {
						closeCamera();
					}
					break;
				// One finger at most, so the hold is released first and otherwise the fire button
				// is freed.
				case ACTION_UP:
					touchX = event.getX();
					touchY = event.getY();
					if (holdTouchPointer != -1) {
						holdTouchPointer = -1;
						holdoff();
					} else if (fireTouchPointer != -1) {
						fireTouchPointer = -1;
					}

					break;
			}
		} else {
			int action = event.getAction();
			switch (action & ACTION_MASK) {
				// Like the multi-touch path, touchX is refreshed only when DEBUG is set.
				case ACTION_DOWN:
					if (DEBUG) {
						touchX = event.getX();
					}
					touchY = event.getY();
					openCamera(touchX, touchY);
					break;
				case ACTION_UP:
					if (DEBUG) {

					}
					break;
			}
		}

	}

	@Override
	public boolean isHoldingOn() {
		// Reports whether a hold is active.
		return FLAG_isHolding;
	}

	public void onTouchEvent(MotionEvent event) {
		// Touches are ignored until the first frame after openBoard has been drawn.
		if (FLAG_isReady) {
			// During the death fade and while paused, touches are dropped. Result screens get the
			// touches after a win or game over.
			if (gameStatus != GAME_BEENKILLED) {
				if (gameStatus == GAME_RUNNING) {
					// API_LEVEL chooses the multi-touch handler from level 5 up.
					if (API_LEVEL >= 5) {
						handleSDK5MutilTouchEvent(event);
					} else {
						handleTouchEvent(event);
					}

				} else if (gameStatus == GAME_WIN) {
					resultBoard.onTouchEvent(event);
				} else if (gameStatus == GAME_OVER) {
					resultBoard.onTouchEvent(event);
				}
			}
		}

	}
}
