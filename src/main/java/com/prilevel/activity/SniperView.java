/*
 * Runs the game's drawing loop on a SurfaceView and routes input to whichever of five boards is
 * current, chosen by mBoardStatus. The constructor starts a GameThread, which idles until the
 * surface callbacks mark the surface ready. The first surfaceChanged builds the textures, every
 * board and the level data, then opens the menu. Board switches, board construction and each drawn
 * frame all synchronize on mSurfaceHolder, so a frame is never drawn while one board is closing
 * and another opening. Pausing uses pauseLock: the loop checks the pause flag after each frame and
 * waits until resumeGame or stopThread notifies it.
 */
package com.prilevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prilevel.board.Board;
import com.prilevel.board.GameBoard;
import com.prilevel.board.GameBoardEndless;
import com.prilevel.board.HelpBoard;
import com.prilevel.board.MenuBoard;
import com.prilevel.board.StoryBoard;
import com.prilevel.data.LevelData;
import com.prilevel.data.Preferences;
import com.prilevel.data.SoundsConstants;
import com.prilevel.data.Textures;

public class SniperView extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Values of mBoardStatus. LOADING holds until the boards are built, and while it holds the
	 * loop draws nothing.
	 */
	public final static int GAMEBOARD_LOADING 	= -1;
	public final static int GAMEBOARD_MENU 		= 1;
	public final static int GAMEBOARD_STORY 	= 2;
	public final static int GAMEBOARD_GAMERUNNING = 3;
	public final static int GAMEBOARD_ENDLESSGAME = 4;
	public final static int GAMEBOARD_HELP = 5;
	
	/**
	 * Target frame time. A frame that takes 6 ms is followed by a 10 ms sleep; a frame of 16 ms or
	 * more gets no sleep.
	 */
	private static final int FRAME_DELAY = 16; // 16 millisec (for 60fps)
	
	private MenuBoard mMenuBoard;
	private StoryBoard mStoryBoard;
	private GameBoard mGameBoard;
	private HelpBoard mHelpBoard;
	private GameBoardEndless mGameBoardEndless;
	
	private SurfaceHolder mSurfaceHolder;

	private GameThread gameThread;
	private Context context;
	
	private int screenWidth = -1;
	private int screenHeight = -1;
	
	private Bitmap loadingBmp;
	
	/**
	 * Every write happens while holding the mSurfaceHolder lock, in setSurfaceSize or a go2
	 * method, so the loop sees a status only once its board is open.
	 */
	public int mBoardStatus = GAMEBOARD_LOADING;
	
	/**
	 * Cleared by stopThread; the loop exits after finishing its current frame.
	 */
	private boolean GAME_THREAD_RUNNING = false;
	
	/**
	 * A zero-length array used only as the monitor that guards pauseGame and GAME_THREAD_RUNNING.
	 */
	private byte[] pauseLock = new byte[0];
	private boolean pauseGame = false;
	
	private boolean DEBUG = true;
	
	public SniperView(Context context) {
		super(context);
		this.context = context;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (DEBUG) {
			Log.w("screenWidth", "" + screenWidth);
			Log.w("screenHeight", "" + screenHeight);
		}
		
		// The display size must be read before this line, because the thread starts at once and
		// decodes the loading image at screenWidth by screenHeight.
		gameThread = new GameThread();
		setKeepScreenOn(true);
	}

	public SniperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		gameThread = new GameThread();
        setKeepScreenOn(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (DEBUG) {
			Log.w("surfaceChaged", "**************************surface Changed");
		}
		// Forces landscape order with width as the longer side, so a 480x800 surface is treated as
		// 800x480.
		if (width < height) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		screenWidth = width;
		screenHeight = height;
		if (DEBUG) {
			Log.w("screenWidth", "" + screenWidth);
			Log.w("screenHeight", "" + screenHeight);
		}
		// Only the first call builds the boards; later calls just record the size.
		gameThread.setSurfaceSize(screenWidth, screenHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (DEBUG) {
			Log.w("surfaceCreated", "**************************surfaceCreated");
		}
		// Holding the holder lock while setting the flag means the loop starts drawing only at its
		// next check.
		gameThread.setSurfaceReady(true);
		
		// Counterpart of surfaceDestroyed: the board whose time was paused there gets restartTime
		// here if its game is in the running state.
		if (mBoardStatus == GAMEBOARD_GAMERUNNING) {
			if (GameBoard.gameStatus == GameBoard.GAME_RUNNING 
					|| GameBoardEndless.gameStatus == GameBoardEndless.GAME_RUNNING) {
				mGameBoard.restartTime();
			}
		} else if (mBoardStatus == GAMEBOARD_ENDLESSGAME
				&& GameBoardEndless.gameStatus == GameBoardEndless.GAME_RUNNING) {
			mGameBoardEndless.restartTime();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (DEBUG) {
			Log.w("surfaceDestroyed", "**************************surfaceDestroyed");
		}
		// setSurfaceReady waits for the holder lock, so any frame in progress has finished and
		// been posted before this callback returns and the surface goes away.
		gameThread.setSurfaceReady(false);
		
		if (mBoardStatus == GAMEBOARD_GAMERUNNING) {
			if (GameBoard.gameStatus == GameBoard.GAME_RUNNING
					|| GameBoardEndless.gameStatus == GameBoardEndless.GAME_RUNNING) {
				mGameBoard.pauseTime();
			}
		} else if (mBoardStatus == GAMEBOARD_ENDLESSGAME
				&& GameBoardEndless.gameStatus == GameBoardEndless.GAME_RUNNING) {
			mGameBoardEndless.pauseTime();
		}
	}
	
	/**
	 * Only sets the flag; the thread stops at the end of its current frame, not immediately.
	 */
	public void pauseGame() {
		synchronized (pauseLock) {
			pauseGame = true;
		}
	}
	
	public void resumeGame() {
		synchronized (pauseLock) {
			pauseGame = false;
			pauseLock.notifyAll();
		}
	}
	
	/**
	 * Also clears the pause flag and notifies, so a thread waiting in pause wakes, sees the
	 * running flag false and leaves the loop instead of blocking forever.
	 */
	public void stopThread() {
		synchronized (pauseLock) {
			pauseGame = false;
			GAME_THREAD_RUNNING = false;
			pauseLock.notifyAll();
		}
	}
	
	public int getSniperViewBoardStatus() {
		return mBoardStatus;
	}

	/**
	 * The board passed in is the one being left. Closing it and opening the next under the holder
	 * lock keeps the loop from drawing between the two steps.
	 */
	public void go2StoryBoard(Board board) {
		if (DEBUG) {
			Log.w("go to storyBoard", "-------------------go to storyBoard");
		}
		synchronized (mSurfaceHolder) {
			board.closeBoard();
			mStoryBoard.openBoard();
			mBoardStatus = GAMEBOARD_STORY;
		}
	}

	public void go2GameBoard(Board board) {
		if (DEBUG) {
			Log.w("go to gameBoard", "-------------------go to gameBoard");
		}
		synchronized (mSurfaceHolder) {
			Log.w("get mSurfaceHolder", "-----------------------get mSurfaceHolder");
			board.closeBoard();
			mGameBoard.openBoard();
			mBoardStatus = GAMEBOARD_GAMERUNNING;
			Log.w("mBoardStatus", "----------------GAMEBOARD_GAMERUNNING");
		}
	}

	public void go2MenuBoard(Board board) {
		if (DEBUG) {
			Log.w("go to menuBoard", "-------------------go to menuBoard");
		}
		synchronized (mSurfaceHolder) {
			board.closeBoard();
			mMenuBoard.openBoard();
			
			mBoardStatus = GAMEBOARD_MENU;
		}
	}
	
	public void go2HelpBoard(Board board) {
		if (DEBUG) {
			Log.w("go to menuBoard", "-------------------go to menuBoard");
		}
		synchronized (mSurfaceHolder) {
			board.closeBoard();
			mHelpBoard.openBoard();

			mBoardStatus = GAMEBOARD_HELP;
		}
	}
	
	public void go2EndlessGameBoard(Board board) {
		if (DEBUG) {
			Log.w("go to menuBoard", "-------------------go to menuBoard");
		}
		synchronized (mSurfaceHolder) {
			board.closeBoard();
			mGameBoardEndless.openBoard();

			mBoardStatus = GAMEBOARD_ENDLESSGAME;
		}
	}

	public void startNextLevelEndlessGame() {
		synchronized (mSurfaceHolder) {
			mGameBoardEndless.startNextLevel();
		}
	}
	
	/**
	 * Requires that setSurfaceSize has already run; before that the board fields are null and this
	 * throws.
	 */
	public void exitGame() {
		if (DEBUG) {
			Log.w("exiting game", "-------------------close All board");
		}
		synchronized (mSurfaceHolder) {
			mMenuBoard.closeBoard();
			mStoryBoard.closeBoard();
			mGameBoard.closeBoard();
			mGameBoardEndless.closeBoard();
			mHelpBoard.closeBoard();
			
			if (loadingBmp != null && !loadingBmp.isRecycled()) {
				loadingBmp.recycle();
				loadingBmp = null;
			}
		}
		System.gc();
	}
	

	/**
	 * Starts itself from its constructor. Each iteration draws at most one frame under the holder
	 * lock, paces to FRAME_DELAY, then honours the pause flag.
	 */
	private class GameThread extends Thread {
		private long startTime;
		private long endTime;
		private long deltaTime;
		/**
		 * Makes setSurfaceSize build the boards only once.
		 */
		private boolean isCreated = false;
		private boolean surfaceReady = false;
		/**
		 * True until the loading image has been shown and sounds prepared on the first ready
		 * frame.
		 */
		private boolean isFirstEntry = true;
		
		public GameThread() {
			start();
		}
		
		public void run() {
			pauseGame = false;
			GAME_THREAD_RUNNING = true;
			if (DEBUG) {
				Log.w("gameThread running", "--------------------------gameThread starting");
			}
			
			// Decoded before the surface exists, using the display size read in the view's
			// constructor.
			createLoadingBackground();
			
			while(GAME_THREAD_RUNNING) {
				startTime = System.currentTimeMillis();
				synchronized (mSurfaceHolder) {
					if (surfaceReady) {
						// This block runs on the first ready frame only. The two-second sleep
						// happens inside the mSurfaceHolder lock, so board switches and surface
						// callbacks wait for it to end.
						if (isFirstEntry) {
							// 在进行第一次游戏帧循环的时候显示loading图片...
							Canvas c = mSurfaceHolder.lockCanvas();
							if (c != null) {
								try {
									if (loadingBmp != null) {
										c.drawBitmap(loadingBmp, 0, 0, null);
									}
								} finally {
									mSurfaceHolder.unlockCanvasAndPost(c);
								}
							}
							// The image is shown only once, so it is freed right after being
							// posted.
							if (loadingBmp != null && !loadingBmp.isRecycled()) {
								loadingBmp.recycle();
								loadingBmp = null;
								System.gc();
							}
							
							try {
								sleep(2000);
							} catch(Exception e) {
								e.printStackTrace();
							}
							
							initAudioController();
							
							isFirstEntry = false;
							SoundManager.playSound(7);
						}
						
						// Skips drawing until setSurfaceSize has built the boards and set the
						// status to MENU.
						if (mBoardStatus != GAMEBOARD_LOADING) {
							Canvas c = mSurfaceHolder.lockCanvas();
							if (c != null) {
								try {
									drawGameFrame(c);
								} finally {
									mSurfaceHolder.unlockCanvasAndPost(c);
								}
							}
						}
					}
				}
				
				endTime = System.currentTimeMillis();
				deltaTime = endTime - startTime;
				if (deltaTime < FRAME_DELAY) {
					try {
						sleep(FRAME_DELAY - deltaTime);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				// The while loop rechecks the flag after each wake-up. An interrupt is swallowed,
				// so only resumeGame or stopThread ends the wait.
				synchronized(pauseLock) {
					while(pauseGame) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							
						}
					}
				}
			}
		}
		
		/**
		 * The saved music and sound settings are applied before the effects load. prepareSounds
		 * loads only on its first call.
		 */
		private void initAudioController() {
			// 开启音乐音效资源
			SoundManager.setMusicOn(Preferences.isMusicOn());
			SoundManager.setSoundOn(Preferences.isSoundOn());
			SoundManager.prepareSounds(SniperView.this.context, SoundsConstants.SOUND_IDS, SoundsConstants.SOUND_PATH);
		}
		
		/**
		 * Called with the holder lock held and a locked canvas; a status matching no board, such
		 * as LOADING, draws nothing.
		 */
		private void drawGameFrame(Canvas c) {
			// 绘制游戏场景
			if (mBoardStatus == GAMEBOARD_MENU) {
				mMenuBoard.onDraw(c);

			} else if (mBoardStatus == GAMEBOARD_STORY) {
				mStoryBoard.onDraw(c);

			} else if (mBoardStatus == GAMEBOARD_GAMERUNNING) {
				mGameBoard.onDraw(c);
				
			} else if (mBoardStatus == GAMEBOARD_ENDLESSGAME) {
				mGameBoardEndless.onDraw(c);
				
			} else if (mBoardStatus == GAMEBOARD_HELP) {
				mHelpBoard.onDraw(c);
			}
		}
		
		/**
		 * Scale factors are relative to an 800x480 layout; a 1280x720 surface gives 1.6 and 1.5.
		 * Existing boards are kept. isCreated is set only after the lock is released, so a
		 * board-building error leaves it false.
		 */
		public void setSurfaceSize(int width, int height) {
			if (DEBUG) {
				Log.w("setSurfaceSize", "--------------------------setSurfaceSize");
			}
			
			if (!isCreated) {
				synchronized (mSurfaceHolder) {
					float scalex = screenWidth / 800.0f;
					float scaley = screenHeight / 480.0f;
					
					Textures.getInstance(context, screenWidth, screenHeight);
					
					if (mMenuBoard == null) {
						mMenuBoard = new MenuBoard(width, height, 
								scalex, scaley, context, SniperView.this);
					}
					if (mStoryBoard == null) {
						mStoryBoard = new StoryBoard(width, height, 
								scalex, scaley, context, SniperView.this);
					}
					if (mGameBoard == null) {
						mGameBoard = new GameBoard(width, height, 
								scalex, scaley, context, SniperView.this);
					}
					if (mGameBoardEndless == null) {
						mGameBoardEndless = new GameBoardEndless(width, height, 
								scalex, scaley, context, SniperView.this);
					}
					if (mHelpBoard == null) {
						mHelpBoard = new HelpBoard(width, height, 
								scalex, scaley, context, SniperView.this);
					}
					// The menu is opened and the status set last, so the loop's first real frame
					// finds every board constructed.
					mMenuBoard.openBoard();
					
					LevelData.initLevelData(scalex, scaley);
					
					mBoardStatus = GAMEBOARD_MENU;
				}
				isCreated = true;
			}
		}
		
		private void setSurfaceReady(boolean ready) {
			synchronized (mSurfaceHolder) {
				surfaceReady = ready;
			}
		}
	}
	
	/**
	 * inScaled is false, so the image keeps its own pixel size. It is used as-is at exactly
	 * 800x480; otherwise it is scaled to the screen and the unscaled copy is recycled.
	 */
	private void createLoadingBackground() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
    	opts.inScaled = false;
    	
		if (screenWidth == 800 && screenHeight == 480) {
			loadingBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading, opts);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading, opts);
			loadingBmp = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	
	/**
	 * Not synchronized with the loop. It always returns true so the view keeps receiving the rest
	 * of the gesture; in LOADING the event is dropped.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (mBoardStatus == GAMEBOARD_MENU) {
			mMenuBoard.onTouchEvent(event);
		} else if (mBoardStatus == GAMEBOARD_STORY) {
			mStoryBoard.onTouchEvent(event);
		} else if (mBoardStatus == GAMEBOARD_GAMERUNNING) {
			mGameBoard.onTouchEvent(event);
		} else if (mBoardStatus == GAMEBOARD_ENDLESSGAME) {
			mGameBoardEndless.onTouchEvent(event);
		} else if (mBoardStatus == GAMEBOARD_HELP) {
			mHelpBoard.onTouchEvent(event);
		}
		
		return true;
	}
	
	/**
	 * Only the back key is handled. Game boards ask for confirmation, help and story return to the
	 * menu, and the menu board decides for itself. In LOADING the key is still reported as
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBoardStatus == GAMEBOARD_GAMERUNNING) {
				alert(mGameBoard);
			} else if (mBoardStatus == GAMEBOARD_HELP) {
				go2MenuBoard(mHelpBoard);
			} else if (mBoardStatus == GAMEBOARD_MENU) {
				return mMenuBoard.onKeyDown();
			} else if (mBoardStatus == GAMEBOARD_STORY) {
				go2MenuBoard(mStoryBoard);
			} else if (mBoardStatus == GAMEBOARD_ENDLESSGAME) {
				alert(mGameBoardEndless);
			}
			handled = true;
		}
		
		return handled;
	}
	
	/**
	 * The positive button leaves the given board for the menu; the negative button only closes the
	 * dialog.
	 */
	private void alert(final Board board) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				go2MenuBoard(board);
			}
		});
		alert.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		alert.setMessage(R.string.exit_game_message);
		alert.setTitle(R.string.exit_game_title);
		alert.show();
	}
}
