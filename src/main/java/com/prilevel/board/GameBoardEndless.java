/*
 * Runs one round of an endless sniper mode, in which each frame onDraw first advances the game
 * state and then draws the scene, the enemies, the scope overlay and the score bar. Touches open a
 * zoomed scope at the touched point, and then drive a hold button and a fire button, while
 * accelerometer tilt pans the scope. Levels come from a shuffled stack of eight scenes. Each
 * level's positions are grouped into type ranges by typeNum, and spawnEnemies fills free slots in
 * those ranges. A level is won once maxEnemies persons have been created and cleared, and the
 * score and progress are then saved to Preferences; losing all health or running out of time
 * resets that progress. openBoard and startNextLevel must run prepareBoard, loadLevelData,
 * createBackground, initEnemies and resetTime in that order, because spawning reads the level data
 * that loadLevelData sets.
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

public class GameBoardEndless implements Board {

	private SensorManager sensorMgr;
	private Sensor sensor;
	private SensorEventListener lsn;
	/**
	 * Written by the sensor listener and read by getCameraMoveDistance, where the y axis drives
	 * horizontal panning and the x axis, relative to referenceX_acceleroMeter, drives vertical
	 * panning.
	 */
	private static float x_acceleroMeter;
	private static float y_acceleroMeter;
	private static float z_acceleroMeter;

	private SniperView sniperView;
	private ResultBoard resultBoard;

	private RectF rectBackground;
	private Matrix matrixCamera = new Matrix();
	private Matrix matrixShake = new Matrix();
	private Matrix matrixEnergy = new Matrix();
	private Matrix matrixBullet = new Matrix();

	/**
	 * Status codes for the static gameStatus, which stays -1 until prepareBoard sets GAME_RUNNING.
	 * GAME_BEENKILLED keeps drawing the scene so that the blood fade can finish before gameOver
	 * runs.
	 */
	public static int GAME_PAUSE = 1;
	public static int GAME_RUNNING = 2;
	public static int GAME_OVER = 3;
	public static int GAME_WIN = 4;
	public static int GAME_BEENKILLED = 5;
	public static int gameStatus = -1;

	private int API_LEVEL;
	private int screenWidth;
	private int screenHeight;
	private Context context;
	private Resources res;
	private BitmapFactory.Options options;
	private float scaleX;
	private float scaleY;
	public Random random;
	private float scale;
	private boolean scaleFlag;

	private Bitmap sceneBackgroundBmp;

	private Position positions[];
	private Level level;

	private float leftBound;
	private float rightBound;
	private float topBound;
	private float bottomBound;
	private RectF rectCamera;
	private RectF rectCameraDraw;
	private Camera camera;

	private float cameraCenterX;
	private float cameraCenterY;
	private float cameraDx;
	/**
	 * Side of the square scope viewport in base units; createRectCamera multiplies it by scale
	 * before building rectCamera.
	 */
	private float cameraWidth = 476;
	private float touchX, touchY;
	/**
	 * These rectangles are in base layout units and are multiplied in place by scaleRects exactly
	 * once, during construction.
	 */
	private RectF rectFireButton = new RectF(623, 273, 810, 490);
	private RectF rectFireReady = new RectF(705, 336, 810, 490);
	private RectF rectHoldButton = new RectF(-10, 207, 187, 490);
	private RectF rectHoldReady = new RectF(-10, 336, 93, 490);
	private RectF rectScoreBar = new RectF(0, 0, 800, 60);
	private RectF rectEngergy = new RectF(86, 212, 109, 326);
	private RectF rectHoldTouchArea = new RectF(0, 283, 140, 480);
	private RectF rectFbullet = new RectF(710, 267, 746, 310);
	private RectF rectFbulletAnimation = new RectF();
	private float bulletCenterx;
	private float bulletCentery;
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
	 * Text anchors for the timer and the score; initGameBoard scales them and moves each top down
	 * by the font height, so drawText's baseline lands below the given top.
	 */
	private float left_time = 404;
	private float top_time = 10;
	private float left_score = 720;
	private float top_score = 18;

	private boolean FLAG_isCameraOn = false;
	private boolean FLAG_ISFIREED = false;
	private boolean FLAG_isHolding = false;
	private boolean FLAG_isEnergyFull = true;
	private float dPix = 0.06f;

	/**
	 * Index of the pointer currently pressing the hold area or the fire button, or -1 when none
	 * is; pointer-up events are matched against these values.
	 */
	private int holdTouchPointer = -1;
	private int fireTouchPointer = -1;
	/**
	 * Cleared by fire; drawButton sets it again once 1000 ms have passed since lastShootTime and
	 * the fire pointer has been lifted.
	 */
	private boolean FLAG_iSLoaded = true;
	
	/**
	 * The energy bar is drawn shifted down by usedEnergy pixels. initEnergy scales MAXENERGY by
	 * scaleY and sets energySpeed to MAXENERGY/6000, so a hold that starts from full lasts 6000 ms
	 * (for example, 120/6000 = 0.02 px per ms at scale 1).
	 */
	private float MAXENERGY = 120;
	private float usedEnergy = 0;
	private int cameraShakeAnimationFlag = 0;
	boolean FLAG_BulletAnimation = false;
	/**
	 * Per-frame velocity of the ejected casing; acce is added to bulletVelY each frame, acting as
	 * gravity.
	 */
	private float bulletVelX = -2f;
	private float bulletVelY = -15;
	private float acce = 1;
	private float bulletRotate = 0;
	/**
	 * Remaining lives; drawScoreBar draws one medical icon for each, and reaching 0 ends the
	 * round.
	 */
	private int Health = 5;
	private float medicalX = 11;
	private float medicaly = 22;
	private float medicalWidth = 22;
	private float medicalHeight = 18;
	private float medicalPadding = 6;
	private Paint mPaint = new Paint();
	private Paint hitPaint = new Paint();
	private float textSize = 24;
	private float hitsSize = 57.77f;
	private float hits_left = 27;
	private float hits_top = 88;
	/**
	 * Per-character widths filled by Paint.getTextWidths; ten slots cover numbers of up to ten
	 * digits.
	 */
	private float[] letterWidth;

	private Paint backgroundPaint = new Paint();
	private Paint bloodPaint = new Paint();
	private Paint shootStatusPaint = new Paint();
	private int shootStatusAlpha = 255;
	private int shootStatus;

	private boolean DEBUG = true;
	private int lastDeadPersonPositonId = -1;
	private boolean FLAG_BeenShot = false;
	private boolean FLAG_BeenShotAnimation = false;
	private int bloodAlpha = 200;
	/**
	 * Occupancy flags indexed by position id; loadLevelData clears the first totalLocation
	 * entries, and createPersonModel and clearDeadEnemiesAndCheckIsAnyOneShooting keep them in
	 * step with the live list.
	 */
	private boolean hasPerson[] = new boolean[50];

	public ArrayList<Person> currentAliveEnemies = new ArrayList<Person>();
	private String shootText = new String();
	private int hits = 0;
	private boolean FLAG_DrawHit = false;
	private int HitsAlpha = 255;

	private float sx = 0, sy = 0;

	private Vibrate mVibrate;
	/**
	 * Queue of scene indices 0..7 in random order; loadLevelData refills it once it is empty.
	 */
	private ArrayList<Integer> levelStack = new ArrayList<Integer>();
	private int levelNum = 0;
	private boolean FLAG_isResultBoardOpen = false;
	private Typeface mFace;

	/**
	 * These mirror MotionEvent's values. For example, action 0x0105 masks to 5 (POINTER_DOWN), and
	 * (0x0105 & 0xff00) >> 8 gives pointer index 1.
	 */
	private final int ACTION_MASK = 0xff;
	private final int ACTION_DOWN = 0;
	private final int ACTION_UP = 1;
	private final int ACTION_POINTER_DOWN = 5;
	private final int ACTION_POINTER_UP = 6;
	private final int ACTION_POINTER_ID_MASK = 0xff00;
	private final int ACTION_POINTER_ID_SHIFT = 8;
	private int Score;
	private long gameStartTime;// for time
	private long gameLastTime;
	private int mFontHeight;
	private float energySpeed; // for energy

	/**
	 * Per-step offsets of the four-step recoil shake; initShakeXY scales them once.
	 */
	private float shakeX1 = 5, shakeY1 = -10, shakeX2 = -18, shakeY2 = 14, shakeX3 = 15, shakeY3 = -13, shakeX4 = -13, shakeY4 = -10;
	private boolean FLAG_IsBackgroundMusicON = false;
	private int personShootCounter = 0;
	private int winCounter = 0;
	private boolean FLAG_isWin = false;
	private int resultAlpha = 0;

	private long mils;
	private long seconds;

	/**
	 * Baseline tilt captured when the scope opens, so the holding angle at that moment counts as
	 * no vertical movement.
	 */
	private float referenceX_acceleroMeter;

	/**
	 * createdEnemies counts spawns in this level, currentEnemies counts those still in the list,
	 * and the level is finished when both reach maxEnemies and zero respectively.
	 */
	private int createdEnemies;
	private int currentEnemies;
	private int maxEnemies;
	private int totalLocation;
	private int hasEnemyShooting;
	private int timeBonus;
	private int healthBonus;
	private long levelTime;
	private long currentTime;
	private long lastUpdateTime;
	private long lastCheckTime;
	private int checkBeenShotIntervalTime;
	private int killedEnemies;
	/**
	 * Start position index of each enemy type. Type i covers typeNum[i] to typeNum[i+1]-1, and the
	 * last type runs to the end of positions; for example, {0,4,9} with 12 positions gives ranges
	 * 0-3, 4-8 and 9-11.
	 */
	private int[] typeNum;
	private long levelUsedTime;
	
	private float beenShotProbability;
	private int difficulty;
	
	private boolean[] isRemainThisTypePerson;
	private ArrayList<Integer> freeTypes = new ArrayList<Integer>();
	private ArrayList<Integer> chosenTypes = new ArrayList<Integer>();
	
	/**
	 * loadLevelData picks one entry from bands of Preferences.endlessLevelCounter; checkIsBeenShot
	 * rolls it against enemy fire once per check window.
	 */
	private float[] beenShotProbabilities={0.30f,0.32f,0.34f,0.36f,0.38f,0.40f,0.42f,0.44f};
	/**
	 * Round length in ms, indexed by levelNum*3+difficulty for 8 scenes with 3 difficulties each;
	 * for example, scene 2 at difficulty 1 gives index 7, which is 140000 ms.
	 */
	private long [] levelTimes={160000,140000,120000,
								160000,140000,120000,
								160000,140000,120000,
								160000,140000,120000,
								160000,140000,120000,
								160000,140000,120000,
								160000,140000,120000,
								160000,140000,120000};
	
	/**
	 * Length of the quiet part of each enemy-fire window in ms, indexed in the same way as
	 * levelTimes.
	 */
	private int[] checkBeenShotIntervalTimes={6500,6000,5600,
											 6500,6000,5600,
											 6500,6000,5600,
											 6500,6000,5600,
											 6500,6000,5600,
											 6500,6000,5600,
											 6500,6000,5600,
											 6500,6000,5600};
	private long lastShootTime;

	/**
	 * initGameBoard scales many fields in place, so it must run exactly once, here.
	 */
	public GameBoardEndless(int screenWidth, int screenHeight, float scalex,
			float scaley, Context context, SniperView sniperView) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.scaleX = scalex;
		this.scaleY = scaley;
		this.context = context;
		
		this.sniperView = sniperView;

		sensorMgr = (SensorManager) this.context
		.getSystemService(Context.SENSOR_SERVICE);
		
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The listener only copies the three axes into static fields; openBoard registers it and
		// closeBoard unregisters it.
		lsn = new SensorEventListener() {
		    public void onSensorChanged(SensorEvent e) {
		      x_acceleroMeter = e.values[SensorManager.DATA_X];
		      y_acceleroMeter = e.values[SensorManager.DATA_Y];
		      z_acceleroMeter= e.values[SensorManager.DATA_Z];
		    }
		    public void onAccuracyChanged(Sensor s, int accuracy) {}
		  };
		
		
		initGameBoard();
		resultBoard = new ResultBoard(screenWidth, screenHeight, scalex,
				scaley, context, sniperView, false);

	}

	/**
	 * The order matters: shooter counts come from clearDeadEnemiesAndCheckIsAnyOneShooting, and
	 * checkIsBeenShot reads them later in the same frame.
	 */
	public void updateGameStatus() {
		if (gameStatus == GAME_RUNNING) {
			updateEnemiesStatus();
			clearDeadEnemiesAndCheckIsAnyOneShooting();
			checkWin();
			createEnemies();
			checkIsBeenShot();
		} else if (gameStatus == GAME_WIN) {

		}
	}

	private void updateEnemiesStatus() {
		if(!currentAliveEnemies.isEmpty()){
			for (int i = 0; i < currentAliveEnemies.size(); i++) {
				currentAliveEnemies.get(i).changeStatus();
			}
		}
		
	}

	/**
	 * Works in windows measured from lastCheckTime. During the first checkBeenShotIntervalTime ms,
	 * a firing person with id 7 adds to personShootCounter, and at 12 it rolls a 15% hit and
	 * resets the counter. In the next 1000 ms, any counted shooter rolls beenShotProbability once
	 * and restarts the window. After that, the window just restarts; for example, with an interval
	 * of 6000, rolls happen between 6000 and 7000 ms.
	 */
	private void checkIsBeenShot() {
		if (gameStatus != GAME_BEENKILLED) {

			long now = System.currentTimeMillis();
			
			// A gap of more than 10 s, as after start or a pause, only resynchronises the window
			// and never causes damage.
			if(now-lastCheckTime>10000){
				lastCheckTime=now;
			}else{
			
			if (now - lastCheckTime < checkBeenShotIntervalTime) {
				if(!currentAliveEnemies.isEmpty()){
				for (int i = 0; i < currentAliveEnemies.size(); i++) {
					if (currentAliveEnemies.get(i).getPersonStatus() == Person.SHOOTING
							&& currentAliveEnemies.get(i).getShootingStatus() == Person.FIREING
							&& currentAliveEnemies.get(i).getPersonId() == 7) {
						personShootCounter++;
						// The break stops the scan, so the counter rises at most once per frame
						// until it reaches 12.
						if (personShootCounter < 12) {
							break;
						} else {
							if (random.nextFloat() < 0.15) {
								FLAG_BeenShot = true;
								Health--;
								Log.w("BeenShoot", "-------------BeenShot");
								 Log.w("currentTime", ""+System.currentTimeMillis());
								mVibrate.playVibrate();
								// Only the status changes here; gameOver runs from
								// drawBeenShotAnimation after the blood fade ends.
								if (Health == 0) {
									gameStatus = GAME_BEENKILLED;
								}
								SoundManager.playSound(13);
								lastCheckTime = System.currentTimeMillis();
								 personShootCounter=0;
							}
							personShootCounter=0;
						}
					}
				}
				}

			} else {
				if (now - lastCheckTime < checkBeenShotIntervalTime+1000) {
					if (DEBUG) {
						if (hasEnemyShooting > 0) {
							if (DEBUG) {
								if (random.nextFloat() < beenShotProbability) {
									FLAG_BeenShot = true;
									Health--;
									Log.w("BeenShoot", "-------------BeenShot");
									mVibrate.playVibrate();
									if (Health == 0) {
										gameStatus = GAME_BEENKILLED;
									}
									SoundManager.playSound(13);
								}
							}
							lastCheckTime = System.currentTimeMillis();
						}
					}
				}else{
					lastCheckTime = System.currentTimeMillis();
				}
			}
			}
		}
	}

	/**
	 * Also resets and recounts hasEnemyShooting each frame. Only live persons in SHOOTING with
	 * shooting status 0 count.
	 */
	private void clearDeadEnemiesAndCheckIsAnyOneShooting() {
		hasEnemyShooting = 0;
		if (currentAliveEnemies.isEmpty()) {
			Log.w("no Enemies", "-----------------  Fuck no Enemies!");
		} else {
			int status;
			for (int i = 0; i < currentAliveEnemies.size(); i++) {
				status = currentAliveEnemies.get(i).getPersonStatus();
				if (status == Person.CLEAR) {
					// Frees the slot and remembers it, so the next spawn avoids the spot where a
					// person has just died.
					hasPerson[currentAliveEnemies.get(i).getPositionID()] = false;
					lastDeadPersonPositonId=currentAliveEnemies.get(i).getPositionID();
					currentEnemies--;
					currentAliveEnemies.remove(i);
					// the next person has moved into this index
					i--;
				} else {
					if (status == Person.SHOOTING) {
						if (currentAliveEnemies.get(i).getShootingStatus() == 0) {
							hasEnemyShooting++;
						}
					}
				}
			}
		}
	}

	/**
	 * createEnemies also calls win when the same counts hold, so both paths can advance winCounter
	 * in one frame.
	 */
	private void checkWin() {
		if (currentEnemies == 0)
			if (maxEnemies == createdEnemies) {
				win();
			}

	}

	private void checkGameOver() {
	}

	/**
	 * Runs once per call after the level is cleared. The first call freezes the remaining time
	 * into levelUsedTime, and the switch to GAME_WIN waits until 100 calls; because checkWin and
	 * createEnemies can both call it in a frame, that can take about 50 frames.
	 */
	private void win() {
		if (!FLAG_isWin) {
			levelUsedTime = levelTime- (System.currentTimeMillis() - gameStartTime);

			FLAG_isWin = true;
			Log.w("win", "win");
		}
		winCounter++;
		if (winCounter >= 100) {
			winCounter = 0;
			FLAG_isWin = false;
			if(gameStatus==GAME_RUNNING){
				gameStatus = GAME_WIN;
				healthBonus=Health*100;
				// The division is done before the multiplication, so whole seconds count; for
				// example, 37500 ms left gives 370, and 3 health gives 300, on top of Score.
				timeBonus=(int) (levelUsedTime/1000)*10;
				Score=Score+healthBonus+timeBonus;
				
				// Saved progress lets loadLevelData carry the score forward, raise the difficulty
				// and avoid repeating this scene on the next level.
				Preferences.setEndlessLevelCounter(Preferences.getEndlessLevelCounter()+1);
				
				Preferences.setEndlessScore(Score);
				Preferences.setEndlessStatus(true);
				Preferences.setEndlessLevel(levelNum);
				

				if (!FLAG_isResultBoardOpen) {
					go2ResultBoard();
					FLAG_isResultBoardOpen = true;
				}
			}
		}
	}

	
	/**
	 * closeBoard runs first, releasing the scene bitmap, the sensor and the music, and then the
	 * result board opens in win or lose mode.
	 */
	public void go2ResultBoard() {
		closeBoard();
		if (gameStatus == GAME_OVER) {
			resultBoard.openBoard(false, 0,0,0);
			SoundManager.playSound(12);
		} else if (gameStatus == GAME_WIN) {
			resultBoard.openBoard(true, Score, healthBonus, timeBonus);
			SoundManager.playSound(17);
		}
	}

	/**
	 * Clears all saved endless progress, so the next run starts again from counter 0.
	 * FLAG_isResultBoardOpen stops a second opening of the result board.
	 */
	private void gameOver() {
		if (gameStatus != GAME_WIN) {
			gameStatus = GAME_OVER;
		}

		Preferences.setEndlessLevelCounter(0);
		Preferences.setEndlessScore(0);
		Preferences.setEndlessStatus(false);
		Preferences.setEndlessLevel(0);
		
		Preferences.storeEndlessHighScore(Score);

		if (!FLAG_isResultBoardOpen) {
			go2ResultBoard();
			FLAG_isResultBoardOpen = true;
		}
	}

	
	/**
	 * Every kill adds 1 plus the part bonus, so a head shot gives 11, a body shot 6 and a foot
	 * shot 3.
	 */
	private void updateScore(int status) {
		switch (status) {
		case Person.BODYSHOOT:
			Score += 5;
			break;

		case Person.HEADSHOOT:
			Score += 10;
			break;

		case Person.FOOTSHOOT:
			Score += 2;
			break;

		default:

			break;
		}
		killedEnemies++;
		Score++;

	}

	public void onDraw(Canvas c) {
		// currentTime is taken before any update, and lastUpdateTime is set at the end, so
		// calculateEnery and getCameraMoveDistance see the gap between frames. Nothing is drawn in
		// GAME_PAUSE.
		currentTime = System.currentTimeMillis();



		updateGameStatus();
		if (gameStatus != GAME_RUNNING && gameStatus!=GAME_BEENKILLED) {
			if (gameStatus != GAME_PAUSE) {
				if (gameStatus == GAME_OVER) {
					resultBoard.onDraw(c);
				} else if (gameStatus == GAME_WIN) {
					resultBoard.onDraw(c);
				}
			}
		} else {
			playBackgroundMusic();
			calculateEnery();
			c.drawColor(Color.BLACK);

			// With the scope open, the scene and the enemies go through matrixCamera and the cover
			// is drawn over them. With it closed, the plain scene is drawn and the casing still
			// moves through updateBullet, because drawButton only runs inside drawCover.
			if (FLAG_isCameraOn) {
				getCameraMoveDistance();
				c.save();
				c.concat(matrixCamera);

				c.drawBitmap(sceneBackgroundBmp, null, rectBackground, null);
				drawEnemies(c);
				c.restore();
				// A hit flagged by checkIsBeenShot starts the red overlay here, restarting the
				// fade if one is already running.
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
				c.drawBitmap(sceneBackgroundBmp, null, rectBackground,
						backgroundPaint);
				drawEnemies(c);
				if (FLAG_BeenShot) {
					FLAG_BeenShotAnimation = true;
					FLAG_BeenShot = false;
					bloodAlpha = 200;
				}
				if (FLAG_BeenShotAnimation) {
					drawBeenShotAnimation(c);
				}
				if (FLAG_BulletAnimation) {
					updateBullet();
				}

			}

			drawScoreBar(c);
			drawShootStatus(c);

			drawHits(c);
			lastUpdateTime = currentTime;
		}

	}

	/**
	 * Starts the music at most once per board open, and only when the music preference is on;
	 * closeBoard clears the flag.
	 */
	private void playBackgroundMusic() {
		if (FLAG_IsBackgroundMusicON) {

		} else {
			if (Preferences.isMusicOn()) {
				FLAG_IsBackgroundMusicON = true;
				SoundManager.setBgMusic(context, R.raw.gamebackground, 0.4f);
				Log.w("play background music", "play background music");
			}
		}
	}

	/**
	 * Fades the red tint by 5 each frame from 200, which takes about 41 frames, and only after
	 * that does it call gameOver when health is gone.
	 */
	private void drawBeenShotAnimation(Canvas c) {
		bloodAlpha -= 5;
		if (bloodAlpha < 0) {
			bloodAlpha = 200;
			FLAG_BeenShotAnimation = false;
			if (Health <= 0) {
				gameOver();
			}
		} else {
			int color=Color.argb(bloodAlpha, 160, 13, 0);
			c.drawColor(color);
		}
	}

	private void drawEnemies(Canvas c) {
		if (currentAliveEnemies.isEmpty()) {
			if (DEBUG)
				Log.w("no Enemies on draw", "no enemies");
		} else {
			for (int i = 0; i < currentAliveEnemies.size(); i++) {
				currentAliveEnemies.get(i).onDraw(c);
			}
		}
	}

	/**
	 * The icons are spaced medicalWidth+medicalPadding apart; at scale 1, icon i sits at x = 11 +
	 * 28*i.
	 */
	private void drawScoreBar(Canvas c) {
		c.drawBitmap(Textures.scoreBarBmp, null, rectScoreBar, null);
		for (int i = 0; i < Health; i++) {
			c.drawBitmap(Textures.medicalBmp, medicalX
					+ (medicalWidth + medicalPadding) * i, medicaly, null);
		}
		drawTime(c);
		drawScore(c);
	}

	/**
	 * getTextWidths fills only one slot per digit, so the array is zeroed first; the summed width
	 * centres the score on left_score.
	 */
	private void drawScore(Canvas c) {
		for (int i = 0; i < 10; i++) {
			letterWidth[i] = 0;
		}
		mPaint.getTextWidths(String.valueOf(Score), letterWidth);
		float width = 0;
		for (int i = 0; i < 10; i++) {
			width += letterWidth[i];
		}
		c.drawText("" + Score, left_score - width / 2, top_score, mPaint);
	}

	/**
	 * Remaining time is levelTime minus the time elapsed since gameStartTime. Once FLAG_isWin is
	 * set, the last seconds and mils stay on screen. The seconds part ends at left_time; for
	 * example, 65432 ms shows as "65:43".
	 */
	private void drawTime(Canvas c) {

		if (FLAG_isWin) {

		} else {
			long time = levelTime
					- (System.currentTimeMillis() - gameStartTime );

			if (time < 0) {
				time = 0;
				// Running out of time ends the round, and the timer shows zero.
				gameOver();
			}

			for (int i = 0; i < 10; i++) {
				letterWidth[i] = 0;
			}
			seconds = time / 1000;
			mils = time % 1000 / 10;

			mPaint.getTextWidths(String.valueOf(seconds), letterWidth);

		}
		float width = 0;
		for (int i = 0; i < 10; i++) {
			width += letterWidth[i];
		}
		c.drawText(seconds + ":" + mils, left_time - width, top_time, mPaint);
	}

	/**
	 * The DIFFERENCE clip blacks out everything outside the square viewport. The inner save and
	 * restore drop the clip before the scope frame and the buttons are drawn, and matrixShake
	 * moves only this overlay, not the scene.
	 */
	private void drawCover(Canvas c) {
		if (FLAG_ISFIREED)
			doShootCameraShake();
		c.save();
		c.concat(matrixShake);
		c.save();
		c.clipRect(rectCamera, Region.Op.DIFFERENCE);
		c.drawColor(Color.BLACK);
		c.restore();
		if (FLAG_isHolding) {
			c.drawBitmap(Textures.camera1Bmp, null, rectCameraDraw, null);
		} else {
			c.drawBitmap(Textures.cameraBmp, null, rectCameraDraw, null);
		}
		drawButton(c);
		c.restore();

	}

	/**
	 * Fades the streak text by 8 each frame, about 32 frames, and then hides it until the next
	 * hit.
	 */
	private void drawHits(Canvas c) {
		if (FLAG_DrawHit) {
			hitPaint.setAlpha(HitsAlpha);
			HitsAlpha -= 8;
			if (HitsAlpha <= 0) {
				HitsAlpha = 255;
				FLAG_DrawHit = false;
			}
			if (hits != 0)
				c.drawText(String.valueOf(hits) + " 命中", hits_left, hits_top,
						hitPaint);
		}
	}

	private void initShakeXY() {
		shakeX1 *= scaleX;
		shakeX2 *= scaleX;
		shakeX3 *= scaleX;
		shakeX4 *= scaleX;

		shakeY1 *= scaleY;
		shakeY2 *= scaleY;
		shakeY3 *= scaleY;
		shakeY4 *= scaleY;
	}

	/**
	 * Each frame adds one offset to matrixShake, so the overlay drifts step by step, with a total
	 * of (-11,-19) at scale 1. The fifth call resets the matrix and clears FLAG_ISFIREED, which
	 * lets the player fire again.
	 */
	private void doShootCameraShake() {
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

		c.drawBitmap(Textures.holdButton, null, rectHoldButton, null);
		// Reloading needs both the 1000 ms delay and the fire finger to be lifted.
		if (!FLAG_iSLoaded
				&& (System.currentTimeMillis() - lastShootTime) > 1000
				&& fireTouchPointer == -1)
			FLAG_iSLoaded = true;
		if (FLAG_iSLoaded) {
			c.drawBitmap(Textures.fireButtonBmp, null, rectFireButton, null);
		} else {
			c.drawBitmap(Textures.fireButtonBmp1, null, rectFireButton, null);
		}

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
		c.save();
		c.concat(matrixEnergy);
		c.drawBitmap(Textures.energyBmp, null, rectEngergy, null);
		c.restore();

	}

	/**
	 * Moves the ejected casing by its velocity, with gravity added each frame, and spins it 30
	 * degrees per frame about its own centre. For example, the first frame after a reset gives
	 * velY = -14 and sy = -14. Once its top passes screenHeight, the motion stops and resets.
	 */
	private void drawBulletAnimation(Canvas c) {
		bulletVelY += acce;
		sx = sx + bulletVelX;
		sy = sy + bulletVelY;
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
		bulletRotate += 30;
		if (bulletRotate > 360)
			bulletRotate = 0;
		if (rectFbulletAnimation.top > screenHeight) {
			FLAG_BulletAnimation = false;
			Log.w("drawBulletAnimation", "drawBulletAnimation over");
			bulletVelX = -2f;
			bulletVelY = -15;
			sx = sy = 0;
		}
	}

	/**
	 * The same physics as drawBulletAnimation but without drawing, so a casing keeps falling and
	 * finishes while the scope is closed.
	 */
	private void updateBullet() {
		bulletVelY += acce;
		sx = sx + bulletVelX;
		sy = sy + bulletVelY;
		matrixBullet.setTranslate(sx, sy);
		matrixBullet.mapRect(rectFbulletAnimation, rectFbullet);
		matrixBullet.reset();

		bulletCenterx = (rectFbulletAnimation.left + rectFbulletAnimation.right) / 2;
		bulletCentery = (rectFbulletAnimation.top + rectFbulletAnimation.bottom) / 2;
		matrixBullet.setRotate(bulletRotate, bulletCenterx, bulletCentery);

		bulletRotate += 30;
		if (bulletRotate > 360)
			bulletRotate = 0;
		if (rectFbulletAnimation.top > screenHeight) {
			FLAG_BulletAnimation = false;
			Log.w("drawBulletAnimation", "drawBulletAnimation over");
			bulletVelX = -2f;
			bulletVelY = -15;
			sx = sy = 0;
		}
	}

	/**
	 * Maps levelNum 0..7 to scenes 1..8; options has inScaled off, so the bitmap is decoded at its
	 * stored size and then stretched to rectBackground when drawn.
	 */
	private void createBackground() {
		switch (levelNum) {
		case 0:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene1, options);
			break;
		case 1:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene2, options);
			break;
		case 2:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene3, options);
			break;

		case 3:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene4, options);
			break;
		case 4:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene5, options);
			break;
		case 5:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene6, options);
			break;
		case 6:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene7, options);
			break;
		case 7:
			sceneBackgroundBmp = BitmapFactory.decodeResource(res,
					R.drawable.scene8, options);
			break;
		

		default:
			Log.w("LevelNUm", "null");
			break;
		}
	}

	/**
	 * Takes the next scene from the shuffled queue and derives difficulty, fire chance, time limit
	 * and check interval from the saved level counter; for example, counter 10 gives difficulty 1
	 * and probability 0.36. It then binds this level's positions and types and clears the slot
	 * flags.
	 */
	private void loadLevelData() {
		if (levelStack.isEmpty()) {
			ArrayList<Integer>	scenes=new ArrayList<Integer>();
			for (int i = 0; i < 8; i++) {
				scenes.add(i);
			}

			// Removes a random remaining scene each pass, which yields a uniformly shuffled order
			// of all eight.
			while (!scenes.isEmpty()) {
				int size = scenes.size();
				levelStack.add(scenes.remove(random.nextInt(size)));
			}
		}

		levelNum = levelStack.remove(0);
		// When continuing a run, this skips the scene that was just played, unless it was the last
		// one in the queue.
		if(Preferences.endlessStatus){
		if(levelNum==Preferences.endlessLevel){
			if(!levelStack.isEmpty())
			levelNum = levelStack.remove(0);
		}
		}
		
		if(Preferences.endlessLevelCounter<8){
			difficulty=0;
		}else if(Preferences.endlessLevelCounter<16){
			difficulty=1;
		}else {
			difficulty=2;
		}

		if(Preferences.endlessLevelCounter<3){
			beenShotProbability=beenShotProbabilities[0];
		}else if(Preferences.endlessLevelCounter<6){
			beenShotProbability=beenShotProbabilities[1];
		}else if(Preferences.endlessLevelCounter<9){
			beenShotProbability=beenShotProbabilities[2];
		}else if(Preferences.endlessLevelCounter<12){
			beenShotProbability=beenShotProbabilities[3];
		}else if(Preferences.endlessLevelCounter<13){
			beenShotProbability=beenShotProbabilities[4];
		}else if(Preferences.endlessLevelCounter<16){
			beenShotProbability=beenShotProbabilities[5];
		}else if(Preferences.endlessLevelCounter<19){
			beenShotProbability=beenShotProbabilities[6];
		}else{
			beenShotProbability=beenShotProbabilities[7];
		}
		
		levelTime = levelTimes[levelNum*3+difficulty];
		checkBeenShotIntervalTime=checkBeenShotIntervalTimes[levelNum*3+difficulty];
		
		
		level = LevelData.gameLevels[levelNum];
		positions = level.positions;
		totalLocation = positions.length;
		typeNum = level.typeNum;
		// Sized to this level's type count. spawnEnemies fills and indexes it by type.
		this.isRemainThisTypePerson = new boolean[typeNum.length];
		
		if (DEBUG)
			Log.w("totalLocation", totalLocation + "");
		maxEnemies = level.maxEnemies;
		for (int i = 0; i < totalLocation; i++) {
			hasPerson[i] = false;
		}
		currentEnemies = 0;
		createdEnemies = 0;
		if(Preferences.endlessStatus){
			Score=Preferences.endlessScore;
		}else{
			Score=0;	
		}

	}

	/**
	 * The opening wave is one person per type, using the num == typeNum.length branch of
	 * spawnEnemies.
	 */
	private void initEnemies() {
		int tmpNum=typeNum.length;

		Log.w("createdEnemies tmpNum", "----------------------"+tmpNum);
		spawnEnemies(tmpNum);
	}

	/**
	 * A new wave starts only when at most one person is left. If more than typeNum.length remain
	 * to be created, a wave is typeNum.length-1 or typeNum.length persons for up to five types, or
	 * typeNum.length-2 to typeNum.length for more. Otherwise the wave is exactly the remaining
	 * count.
	 */
	private void createEnemies() {
		int num;
		if (currentEnemies == 0 && maxEnemies <= createdEnemies) {
			win();
		} else {
			if (currentEnemies <= 1) {
				if(maxEnemies -createdEnemies> typeNum.length){
					if(typeNum.length<=5){
						num = random.nextInt(2) + typeNum.length - 1;
					}else{
						num = random.nextInt(3)+typeNum.length - 2;
					}
				}else{
					num =maxEnemies -createdEnemies;
				}
				
				
				if (num != 0) {
					 spawnEnemies(num);
					 Log.w("createdEnemies", "-------"+createdEnemies);
				}
			}

		}

	}

	/**
	 * Returns the last type whose start index is at or below the id; with {0,4,9}, id 6 gives 1
	 * and id 10 gives 2.
	 */
	private int calculatePersonType(int personId) {
		int i;
		for (i = 0; i < typeNum.length; i++) {
			if (personId < typeNum[i]) {
				break;
			}
		}
		return (i - 1);

	}

	/**
	 * Spawns into types that have no live person. If num is below the type count, it picks num
	 * distinct free types at random. If num equals the count, it takes each free type once. Larger
	 * values recurse, so num 7 with 3 types becomes 4 and then 3, and 4 becomes 1 and then 3.
	 */
	private void spawnEnemies(int num) {
		Arrays.fill(isRemainThisTypePerson, false);
		
		if (!currentAliveEnemies.isEmpty()) {
			for (int i = 0; i < currentAliveEnemies.size(); i++) {
				isRemainThisTypePerson[calculatePersonType(
						currentAliveEnemies.get(i).getPositionID())] = true;
			}
		}
		
		if (num < typeNum.length) {

			freeTypes.clear();
			chosenTypes.clear();
			
			for (int i = 0; i < typeNum.length; i++) {
				if (!isRemainThisTypePerson[i]) {
					freeTypes.add(i);
				}
			}

			for (int i = 0; i < num; i++) {
				if(!freeTypes.isEmpty()){
					int index = random.nextInt(freeTypes.size());
					Log.w("random index", ""+index);
					Log.w("freeTypes.get(index)", String.valueOf(freeTypes.get(index)));
					chosenTypes.add(freeTypes.remove(index));
				}
			}

			for (int i = 0; i < chosenTypes.size(); i++) {
				Log.w("--", String.valueOf(chosenTypes.get(i)));
				int type=chosenTypes.get(i);
				
				if(type < typeNum.length-1){
					// Starts at a random slot in the type's range and steps forward, wrapping
					// within the range, past occupied slots and the last death spot. If the probe
					// returns to its start, no slot is free and that type gets nobody.
					int tmpPostion=typeNum[type]+random.nextInt(typeNum[type+1]-typeNum[type]);
					Log.w("tmpPostion", ""+tmpPostion);
					if(tmpPostion==lastDeadPersonPositonId || hasPerson[tmpPostion]){
						int nextPostion=tmpPostion;
						while(nextPostion==lastDeadPersonPositonId || hasPerson[nextPostion]){
							Log.w("has", "hasperson");
							 nextPostion++;
							if(nextPostion==typeNum[type+1]){
								nextPostion=typeNum[type];
							}
							if(nextPostion==tmpPostion){
								break;
							}
						}
						if (nextPostion!=tmpPostion){
							createPersonModel(nextPostion);
						}
						
					}else{
						createPersonModel(tmpPostion);
					}
				}else{
					// The last type's range ends at positions.length rather than at a next start
					// index.
					int tmpPostion=typeNum[type]+random.nextInt(level.positions.length-typeNum[type]);
					if(tmpPostion==lastDeadPersonPositonId || hasPerson[tmpPostion]){
						int nextPostion=tmpPostion;
						while(nextPostion==lastDeadPersonPositonId || hasPerson[nextPostion]){
							nextPostion++;
							if(nextPostion==level.positions.length){
								nextPostion=typeNum[type];
							}
							if(nextPostion==tmpPostion){
								break;
							}
						}
						if (nextPostion!=tmpPostion){
							createPersonModel(nextPostion);
						}
						
					}else{
						createPersonModel(tmpPostion);
					}
				}
			}
			
			

		} else if (num == typeNum.length) {

			for (int i = 0; i < typeNum.length; i++) {

				if (i < typeNum.length - 1) {
					if (!isRemainThisTypePerson[i]) {

						int tmpPostion = typeNum[i]
								+ random.nextInt((typeNum[i + 1] - typeNum[i]));
						if(tmpPostion==lastDeadPersonPositonId || hasPerson[tmpPostion]){
							int nextPostion=tmpPostion;
							while(nextPostion==lastDeadPersonPositonId || hasPerson[nextPostion]){
								nextPostion++;
								if(nextPostion==typeNum[i+1]){
									nextPostion=typeNum[i];
								}
								if(nextPostion==tmpPostion){
									break;
								}
							}
							if (nextPostion!=tmpPostion){
								createPersonModel(nextPostion);
							}
							
						}else{
							createPersonModel(tmpPostion);
						}
					}
				} else {
					if (!isRemainThisTypePerson[i]) {
						Log.w("level.positions.length -typeNum[i]",
								(level.positions.length - typeNum[i]) + "");
						int tmpPostion = typeNum[i]
								+ random.nextInt((level.positions.length - typeNum[i]));
						if(tmpPostion==lastDeadPersonPositonId || hasPerson[tmpPostion]){
							int nextPostion=tmpPostion;
							while(nextPostion==lastDeadPersonPositonId || hasPerson[nextPostion]){
								nextPostion++;
								if(nextPostion==level.positions.length){
									nextPostion=typeNum[i];
								}
								if(nextPostion==tmpPostion){
									break;
								}
							}
							if (nextPostion!=tmpPostion){
								createPersonModel(nextPostion);
							}
							
						}else{
							createPersonModel(tmpPostion);
						}
					}
				}

			}

		} else {
			spawnEnemies(num - typeNum.length);
			spawnEnemies(typeNum.length);
		}

	}

	/**
	 * Position personId 0 picks model 1, 2 or 3 with about equal chance. Ids 4, 5 and 6 use their
	 * own models, and any other id uses model 7. The new person is inserted before the first one
	 * whose foot is lower, keeping the list sorted by foot height, so nearer persons are drawn
	 * later and fire tests them first.
	 */
	private void createPersonModel(int positonId) {
		Log.w("positonId", ""+positonId);
		Person person;

		int personId = level.positions[positonId].personId;

		if (personId == 0) {
			//" 0 ~ 0.33"  "0.33 ~ 0.66" "0.66~ 1"
			float roll = random.nextFloat();
			if ( roll < 0.33) {
				person = new PersonModel1(1, positonId,
						positions[positonId].x, positions[positonId].y,
						positions[positonId].width, positions[positonId].height,this);
			} else if (roll < 0.66 ) {
				person = new PersonModel2(2, positonId,
						positions[positonId].x, positions[positonId].y,
						positions[positonId].width, positions[positonId].height,this);
			} else{
				person = new PersonModel3(3, positonId,
						positions[positonId].x, positions[positonId].y,
						positions[positonId].width, positions[positonId].height,this);
			}
		}else if(personId==4){
			person = new PersonModel4(4, positonId,
					positions[positonId].x, positions[positonId].y,
					positions[positonId].width, positions[positonId].height,scale,this);
		}else if(personId==5){
			person = new PersonModel5(5, positonId,
					positions[positonId].x, positions[positonId].y,
					positions[positonId].width, positions[positonId].height,this);
		}else if(personId==6){
			person = new PersonModel6(6, positonId,
					positions[positonId].x, positions[positonId].y,
					positions[positonId].width, positions[positonId].height,this);
		}else
		{
			person = new PersonModel7(7, positonId,
					positions[positonId].x, positions[positonId].y,
					positions[positonId].width, positions[positonId].height,this);
		}

		if (!currentAliveEnemies.isEmpty()) {
			int idx;
			for (idx = 0; idx < currentAliveEnemies.size(); idx++) {
				if (positions[positonId].y
						+ positions[positonId].height < currentAliveEnemies
						.get(idx).getPersonFootPosition()) {
					currentAliveEnemies.add(idx, person);
					break;
				}
			}
			if (idx == currentAliveEnemies.size()) {
				currentAliveEnemies.add(person);
			}

		} else {
			currentAliveEnemies.add(person);
		}

		currentEnemies++;
		hasPerson[positonId] = true;
		createdEnemies++;
	}

	/**
	 * Resets round state only; Score is set to 0 here and then restored by loadLevelData when an
	 * endless run is being continued.
	 */
	private void prepareBoard() {
		Health = 5;
		resetEnergy();
		currentAliveEnemies.clear();
		killedEnemies = 0;
		Score = 0;
		gameStatus = GAME_RUNNING;
		FLAG_BeenShotAnimation=false;
		bloodAlpha=255;
		
	}

	/**
	 * Restarts on the current level data and background, without loading a new scene.
	 */
	public void playAgain() {
		prepareBoard();
		initEnemies();
		resetTime();
	}

	@Override
	public void openBoard() {
		if (DEBUG)
			Log.w("opening GameBoard", "openning GameBoard");

		prepareBoard();
		loadLevelData();
		createBackground();
		initEnemies();
		resetTime();
		FLAG_DrawHit = false;
		resultAlpha = 0;
		hits = 0;
		
		
		// The accelerometer listener is registered only here and unregistered in closeBoard.
		sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
		FLAG_isResultBoardOpen = false;
	}

	/**
	 * Recycles the old scene bitmap before the next one is decoded, and then reloads as openBoard
	 * does, keeping the sensor listener as it is.
	 */
	public void startNextLevel(){
		if (sceneBackgroundBmp != null) {
			sceneBackgroundBmp.recycle();
			sceneBackgroundBmp = null;
		}
		System.gc();
		
		prepareBoard();
		loadLevelData();
		createBackground();
		initEnemies();
		resetTime();
		FLAG_DrawHit = false;
		resultAlpha = 0;
		hits = 0;
		}
	
	@Override
	public void closeBoard() {
		Log.w("closeGameBoard", "----------------------closeing GameBoard");
		// The isRecycled check allows this to run after startNextLevel or a previous close.
		if(sceneBackgroundBmp!=null && !sceneBackgroundBmp.isRecycled()){
			sceneBackgroundBmp.recycle();
			sceneBackgroundBmp = null;
		}
		
		resultBoard.closeBoard();
		System.gc();
		sensorMgr.unregisterListener(lsn, sensor);
		SoundManager.stopBgMusic();
		FLAG_IsBackgroundMusicON = false;
	}

	private void initGameBoard() {

		res = context.getResources();
		options = new BitmapFactory.Options();
		options.inScaled = false;

		// scale is the smaller axis factor and is used for sizes that must stay square, such as
		// the scope and the text. Values within 0.00001 of 1 snap to 1, and scaleFlag records that
		// no bitmap resizing is needed.
		scale = scaleX < scaleY ? scaleX : scaleY;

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

		random = new Random(System.currentTimeMillis());

		rectBackground = new RectF(0, 0, screenWidth, screenHeight);

		scaleRects();
		createRectCamera();

		camera = new Camera();

		setBound();

		initEnergy();
		initScoreBar();
		textSize *= scale;
		letterWidth = new float[10];

		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mFace =Typeface.createFromAsset(context.getAssets(), "fonts/amerh.ttf");


		mPaint.setTypeface(mFace);
		mPaint.setTextSize(textSize);

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Used as a baseline offset, so text anchored at a top coordinate hangs below it.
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
		dPix *= scale;
		hitsSize *= scale;

		hits_left *= scaleX;
		hits_top *= scaleY;
		hitPaint.setTypeface(mFace);
		hitPaint.setTextSize(hitsSize);
		hitPaint.setColor(Color.WHITE);
		initShakeXY();
		API_LEVEL=Integer.parseInt(Build.VERSION.SDK);
	
		Log.w("API_LEVEL", ""+API_LEVEL);
	}
	
	private void initScoreBar() {
		medicalX *= scaleX;
		medicaly *= scaleY;
		medicalWidth *= scaleX;
		medicalHeight *= scaleY;
		medicalPadding *= scaleX;
	}

	private void initEnergy() {
		MAXENERGY *= scaleY;
		energySpeed = MAXENERGY / 6000;
	}

	/**
	 * Limits on matrixCamera's translation, scaled to the screen; setMatrixCamera clamps x between
	 * rightBound and leftBound and y between bottomBound and topBound.
	 */
	private void setBound() {
		leftBound = 160f * scaleX;
		rightBound = -1978.1819f * scaleX;
		topBound = 0 * scaleY;
		bottomBound = -1085.909f * scaleY;

	}

	/**
	 * Centres a square of side cameraWidth on the screen; the drawn frame is one pixel larger to
	 * the right and bottom than the clipped area.
	 */
	private void createRectCamera() {
		cameraWidth *= scale;
		rectCamera = new RectF();
		rectCameraDraw = new RectF();
		rectCamera.left = (screenWidth - cameraWidth) / 2;
		rectCamera.top = (screenHeight - cameraWidth) / 2;
		rectCamera.right = (screenWidth + cameraWidth) / 2;
		rectCamera.bottom = (screenHeight + cameraWidth) / 2;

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
		rectf.left *= scaleX;
		rectf.top *= scaleY;
		rectf.right *= scaleX;
		rectf.bottom *= scaleY;
	}

	/**
	 * Shrinks only the axes whose scale is below 1 and never enlarges; for example, a
	 * 1000-pixel-wide bitmap at scaleX 0.6 becomes 600 wide. The source bitmap is recycled once
	 * the scaled copy exists.
	 */
	private Bitmap scaleFrom(int id) {
		Bitmap bmp;
		bmp = BitmapFactory.decodeResource(res, id, options);
		if (bmp == null) {
			Log.w("decode wrong", "---------------------wrong");
		}

		if (scaleFlag == false) {
			int dstWidth, dstHeight;
			if (scaleX < 1.0) {
				dstWidth = (int) (bmp.getWidth() * scaleX);
			} else {
				dstWidth = bmp.getWidth();
			}
			if (scaleY < 1.0) {
				dstHeight = (int) (bmp.getHeight() * scaleY);
			} else {
				dstHeight = bmp.getHeight();
			}
			Bitmap image=Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);			
			bmp.recycle();
			bmp=image;
			
		}

		return bmp;
	}

	private void resetEnergy() {
		FLAG_isHolding = false;
		FLAG_isEnergyFull = true;
		usedEnergy = 0;
	}

	/**
	 * Scales the change by the frame time. Holding raises usedEnergy until it reaches MAXENERGY
	 * and forces holdoff, and releasing lowers it back to 0, which marks the energy full again. At
	 * scale 1, a 3000 ms hold uses 60 px and needs 3000 ms to refill.
	 */
	private void calculateEnery() {
		float time = currentTime - lastUpdateTime;
		
		if (FLAG_isHolding) {
			usedEnergy += energySpeed * time;

			if (usedEnergy >= MAXENERGY) {
				holdoff();
			}
		} else {

			if (!FLAG_isEnergyFull) {
				usedEnergy -= energySpeed * time;
				if (usedEnergy <= 0) {
					FLAG_isEnergyFull = true;
				}
			}

		}
		matrixEnergy.setTranslate(0, usedEnergy);
	}

	/**
	 * Holding slows the scope pan (cameraDx 1 instead of 3) and switches the scope frame bitmap;
	 * the touch handlers allow it only when the energy is full.
	 */
	private void holdon() {
		Log.w("hold on", "holdon");
		FLAG_isEnergyFull = false;
		FLAG_isHolding = true;
		SoundManager.playSound(6);
		SoundManager.turnDownBackgroundVolume();
	}

	private void holdoff() {
		Log.w("hold off", "hold off");
		FLAG_isHolding = false;
		holdTouchPointer = -1;
		SoundManager.stopSound();
		SoundManager.turnUpBackgroundVolume(); 
	}

	/**
	 * Shows the last hit label and fades it by 5 each frame from 255, about 51 frames, before
	 * clearing shootStatus.
	 */
	private void drawShootStatus(Canvas c) {
		if (shootStatus == Person.HEADSHOOT) {
			shootStatusPaint.setAlpha(shootStatusAlpha);
			 shootStatusAlpha = shootStatusAlpha -5;
			if (shootStatusAlpha <= 0) {
				shootStatus=Person.NONE;
				shootStatusAlpha=255;
				
			}
			c.drawBitmap(Textures.headshootBmp, null, rectHeadShoot, shootStatusPaint);
		} else if (shootStatus == Person.BODYSHOOT) {
			shootStatusPaint.setAlpha(shootStatusAlpha);
			 shootStatusAlpha = shootStatusAlpha -5;
			if (shootStatusAlpha <= 0) {
				shootStatus=Person.NONE;
				shootStatusAlpha=255;
				
			}
			c.drawBitmap(Textures.bodyshootBmp, null, rectBodyShoot, shootStatusPaint);
		} else if (shootStatus == Person.FOOTSHOOT) {
			shootStatusPaint.setAlpha(shootStatusAlpha);
			 shootStatusAlpha = shootStatusAlpha -5;
			if (shootStatusAlpha <= 0) {
				shootStatus=Person.NONE;
				shootStatusAlpha=255;
				}
			c.drawBitmap(Textures.footshootBmp, null, rectFootShoot, shootStatusPaint);
		} 
		}

	/**
	 * Starts the recoil and casing animations, with a random casing launch of vx in (-4,-1] and vy
	 * in (-17,-11]. It tests persons from the end of the list, which is nearest first because of
	 * the foot-height order, against the scope centre. The first hit scores and extends the
	 * streak, and a miss resets hits.
	 */
	private void fire() {
		FLAG_ISFIREED = true;
		lastShootTime=System.currentTimeMillis();
		FLAG_iSLoaded = false;
		FLAG_BulletAnimation = true;
		sx = 0;
		sy = 0;

		bulletVelX = -1f - 3 * random.nextFloat();
		bulletVelY = -11 - 6 * random.nextFloat();

		shootStatus = Person.NONE;
		SoundManager.playSound(10);
		if (!currentAliveEnemies.isEmpty()) {
			for (int i = currentAliveEnemies.size() - 1; i >= 0; i--) {
				int status = currentAliveEnemies.get(i).isShot(cameraCenterX,
						cameraCenterY);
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
						hits = 0;
					}
				}
			}
			if (shootStatus == Person.NONE) {
				hits = 0;
			}
		}
	}

	private void closeCamera() {
		FLAG_isCameraOn = false;
	}

	/**
	 * Skips frames more than 100 ms apart, so a pause does not cause a jump. Tilt is clamped to
	 * ±1.4 horizontally and ±1 vertically; for example, 16 ms at cameraDx 3 with full tilt and
	 * dPix 0.06 moves about 4.03 px.
	 */
	private void getCameraMoveDistance() {
		if (FLAG_isCameraOn) {
			long time = (currentTime - lastUpdateTime);

			if (time <= 100) {
				if (FLAG_isHolding) {
					cameraDx = 1;
				} else {
					cameraDx = 3;
				}

				float x_vel;
				float y_vel;
				
				
				if(y_acceleroMeter>1.4f){
					x_vel=1.4f;
				}else if(y_acceleroMeter<-1.4f){
					x_vel=-1.4f;
				}else{
					x_vel=y_acceleroMeter;
				}
				
				if(x_acceleroMeter-referenceX_acceleroMeter>1f){
					y_vel=1;
				}else if(x_acceleroMeter-referenceX_acceleroMeter<-1f){
					y_vel=-1;
				}else{
					y_vel=x_acceleroMeter-referenceX_acceleroMeter;
				}
				
				float sx = cameraDx * x_vel * time * dPix;
				float sy = cameraDx * y_vel * time * dPix*0.8f;

				setMatrixCamera(sx, sy);
			}
		}

	}

	/**
	 * Divides by the matrix's x scale, so the step is in screen pixels, and pre-translates in
	 * scene coordinates. It then clamps the translation and computes the scene point under the
	 * screen centre, which fire uses as the aim point.
	 */
	private void setMatrixCamera(float sx, float sy) {
		float x = sx;
		float y = sy;
		float[] v = new float[9];
		matrixCamera.getValues(v);
		float scale = v[Matrix.MSCALE_X];

		if (v[Matrix.MSCALE_X] > 0.000001) {

			x = sx / scale;
			y = sy / scale;
		}

		matrixCamera.preTranslate(-x, -y);

		matrixCamera.getValues(v);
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
		cameraCenterX = ((v[Matrix.MTRANS_X] - screenWidth / 2) * -1)
				/ v[Matrix.MSCALE_X];
		cameraCenterY = ((v[Matrix.MTRANS_Y] - screenHeight / 2) * -1)
				/ v[Matrix.MSCALE_X];

	}

	/**
	 * Builds a zoom matrix from a Camera moved along z, and then places the touched point at the
	 * screen centre. The tilt at this moment becomes the vertical reference, with 0.2 subtracted.
	 */
	private void openCamera(float x, float y) {
		camera.save();
		camera.translate(0, 0, -400f);
		camera.getMatrix(matrixCamera);
		camera.restore();

		matrixCamera.preTranslate(-x, -y);
		matrixCamera.postTranslate(screenWidth / 2, screenHeight / 2);
		FLAG_isCameraOn = true;
		referenceX_acceleroMeter=x_acceleroMeter-0.2f;
	}

	/**
	 * pauseTime stores the elapsed play time, and restartTime moves gameStartTime forward so the
	 * paused span is not counted; for example, pausing at 30000 ms and resuming at 50000 gives a
	 * start of 20000.
	 */
	public void resetTime() {
		gameStartTime = System.currentTimeMillis();
		gameLastTime = 0;
	}

	public void restartTime() {
		gameStartTime = System.currentTimeMillis() - gameLastTime;
	}

	public void pauseTime() {
		gameLastTime = System.currentTimeMillis() - gameStartTime;
	}

	/**
	 * With the scope open, a press in the hold area starts a hold when energy is full. A press on
	 * the fire button fires when loaded and the shake has finished. Any other press closes the
	 * scope. Presses from secondary pointers read their coordinates through getX(int) and
	 * getY(int) called by reflection.
	 */
	public void handleSDK5MutilTouchEvent(MotionEvent event) {
		if (FLAG_isCameraOn) {

			int action = event.getAction();

			switch (action & ACTION_MASK) {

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

			case ACTION_UP:
				touchX = event.getX();
				touchY = event.getY();
				// The release of the primary finger frees whichever button it holds, with hold
				// taking priority.
				if (holdTouchPointer != -1) {
					holdTouchPointer = -1;
					holdoff();
				} else if (fireTouchPointer != -1) {
					fireTouchPointer = -1;
				}
				break;

			case ACTION_POINTER_DOWN:
				if (DEBUG) {

				}

				Class eventClass = event.getClass();
				try {
					Method getX = eventClass.getMethod("getX",
							new Class[] { int.class });
					try {
						// If the reflective call fails, touchX keeps its previous value and the
						// branch below uses that value.
						touchX = (Float) getX
								.invoke(
										event,
										(action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}

				try {
					Method getY = eventClass.getMethod("getY",
							new Class[] { int.class });
					try {
						touchY = (Float) getY
								.invoke(
										event,
										(action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}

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

				// Only the finger that started the hold or the shot can release it.
				if (holdTouchPointer == (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT) {
					holdTouchPointer = -1;
					holdoff();

				} else if (fireTouchPointer == (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT) {
					fireTouchPointer = -1;
				}

				break;
			}
		} else {
			// With the scope closed, any press, including one from a secondary finger, opens the
			// scope at the touched point.
			int action = event.getAction();
			switch (action & ACTION_MASK) {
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
			case ACTION_POINTER_DOWN:
				if (DEBUG) {
					Class eventClass = event.getClass();
					try {
						Method getX = eventClass.getMethod("getX",
								new Class[] { int.class });
						try {
							touchX = (Float) getX
									.invoke(
											event,
											(action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}

					try {
						Method getY = eventClass.getMethod("getY",
								new Class[] { int.class });
						try {
							touchY = (Float) getY
									.invoke(
											event,
											(action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}

				}
				openCamera(touchX, touchY);
				break;

			case ACTION_POINTER_UP:
				if (DEBUG) {
					Log.w("touchEvent", "ACTION_POINTER_1_UP");
				}
				break;
			}
		}

	}

	/**
	 * Single-touch fallback for older platforms, following the primary-pointer rules of
	 * handleSDK5MutilTouchEvent.
	 */
	public void handleTouchEvent(MotionEvent event) {
		if (FLAG_isCameraOn) {

			int action = event.getAction();

			switch (action & ACTION_MASK) {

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

	/**
	 * Input is ignored while the death fade runs. After a win or a loss, lifting a finger leaves
	 * for the next endless board or for the menu, and live play uses the multi-touch handler from
	 * API level 5 onwards.
	 */
	public void onTouchEvent(MotionEvent event) {
		if(gameStatus==GAME_BEENKILLED){
			
		}else{
			if (gameStatus == GAME_RUNNING) {
				if(API_LEVEL>=5){
					handleSDK5MutilTouchEvent(event);
				}else{
					handleTouchEvent(event);
				}
			} else if (gameStatus == GAME_WIN) {
				int action = event.getAction();
				switch (action & ACTION_MASK) {
				case ACTION_UP:
					sniperView.go2EndlessGameBoard(resultBoard);
					break;
				default:
					break;
				}
			} else if (gameStatus == GAME_OVER) {
				int action = event.getAction();
				switch (action & ACTION_MASK) {
				case ACTION_UP:
					sniperView.go2MenuBoard(resultBoard);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean isHoldingOn() {
		return false;
	}

}
