/*
 * Test harness that boots GameActivity under Robolectric with a surface backed by a screen-sized
 * bitmap, so the game's own draw thread renders real pixels. Shadows hand that one static holder
 * to SurfaceView and to the wallpaper engine, and stand in for Camera's projection. Each new Host
 * or newHolder replaces the static holder, so only one host can run at a time. Helpers poll with
 * waitFor while draining the main looper, send touches and sensor events, and read or write
 * private fields by reflection.
 */
package com.prilevel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a run under Robolectric, shared by the start (GameHost) and the tests: a
 * surface holder that hands out a Canvas over a screen-sized bitmap, the surface callbacks, an
 * accelerometer and media info for MediaPlayer. Everything else is the game's own code.
 */
public class Host {
	public static final int WIDTH = 800, HEIGHT = 480;
	/**
	 * Static because the shadow classes have no reference to a Host and read it from here.
	 */
	static BitmapHolder holder;

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final SniperView view;
	public final Sensor accelerometer;

	/** Hands SniperView the bitmap-backed holder instead of Robolectric's canvas-less one. */
	@Implements(SurfaceView.class)
	public static class ShadowCanvasSurfaceView extends ShadowSurfaceView {
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/**
	 * The scope's zoom and the walkers' mirror come from android.graphics.Camera, whose native part
	 * Robolectric lacks: this gives it the device's projection for the calls the game makes (a move
	 * along z seen from the default 576 px away, a turn about y).
	 */
	@Implements(android.graphics.Camera.class)
	public static class ShadowProjectionCamera {
		/**
		 * Saved states nest like Camera's own save and restore. A restore with nothing saved would
		 * throw, because pop fails on an empty ArrayDeque.
		 */
		private final java.util.ArrayDeque<float[]> saved = new java.util.ArrayDeque<>();
		private float z, degreesY;

		@Implementation
		protected void save() {
			saved.push(new float[] { z, degreesY });
		}

		@Implementation
		protected void restore() {
			float[] state = saved.pop();
			z = state[0];
			degreesY = state[1];
		}

		@Implementation
		protected void translate(float x, float y, float z) {
			// Only the z move matters to the projection; x and y are ignored.
			this.z += z;
		}

		@Implementation
		protected void rotateY(float degrees) {
			degreesY += degrees;
		}

		@Implementation
		protected void getMatrix(android.graphics.Matrix matrix) {
			// Perspective scale: z = 0 gives 1, and z = 576 gives 0.5.
			float scale = 576f / (576f + z);
			// The cosine handles the turn about y: 180 degrees gives -1, a horizontal mirror, and
			// 90 degrees squashes the width to 0.
			matrix.setScale((float) Math.cos(Math.toRadians(degreesY)) * scale, scale);
		}
	}

	/** Hands the wallpaper engine the bitmap-backed holder, as the wallpaper host would a surface. */
	@Implements(android.service.wallpaper.WallpaperService.Engine.class)
	public static class ShadowCanvasEngine {
		@Implementation
		protected SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}

	public static BitmapHolder newHolder() {
		holder = new BitmapHolder();
		return holder;
	}

	/**
	 * Every lockCanvas returns the same canvas over one bitmap, so screen holds whatever was last
	 * drawn. pixel and screenshot lock on this holder object.
	 */
	public static class BitmapHolder implements SurfaceHolder {
		public final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		private final Canvas canvas = new Canvas(screen);
		final List<Callback> callbacks = new ArrayList<>();
		/**
		 * Volatile so the test thread sees the count the draw thread raises on each post.
		 */
		public volatile int frames;
		public volatile Bitmap firstFrame;

		public void addCallback(Callback callback) { callbacks.add(callback); }
		public void removeCallback(Callback callback) { callbacks.remove(callback); }
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return canvas; }
		public Canvas lockCanvas(Rect dirty) { return canvas; }
		public void unlockCanvasAndPost(Canvas canvas) {
			if (frames++ == 0)
				firstFrame = screen.copy(Bitmap.Config.ARGB_8888, false);
		}
		public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
		public Surface getSurface() { return null; }
	}

	private Host(int width, int height) {
		// Every media source reports a 1000 ms track that prepares with no delay, so MediaPlayer
		// can prepare and play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Registers an accelerometer, so a sensor lookup through SensorManager finds one and tilt
		// can feed it.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(accelerometer);
		// The holder is created before the activity is built, so the SurfaceView shadow returns
		// this instance when SniperView registers its callback.
		holder = new BitmapHolder();
		// a new process: the sound pool is filled again on the first frame
		setField(SoundManager.class, "isLoaded", false);
		setField(SoundManager.class, "bgm", null);
		// Clears the previous run's record, so soundPlayed sees only this host's sounds.
		shadowOf((android.media.SoundPool) field(SoundManager.class, "soundpool")).clearPlayed();
		// setup runs the activity through create, start and resume, as a launch would.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// Depends on SniperView being the first child of the content view.
		view = (SniperView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Iterates over a copy, in case a callback adds or removes callbacks while the surface is
		// being created. Created is sent before changed, the same order the system uses.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		}
	}

	/** Launches GameActivity as Android would and waits until the main menu takes touches. */
	public static Host startToMenu() {
		Host host = new Host(WIDTH, HEIGHT);
		host.waitFor(() -> host.view.mBoardStatus == SniperView.GAMEBOARD_MENU, 10000);
		// The story button is drawn in place once the menu has slid in; touches count from then.
		host.waitFor(() -> host.pixel(200, 200) == 0xFF1F4E79 && host.frameCount() > 90, 10000);
		return host;
	}

	public static Host launch() {
		return new Host(WIDTH, HEIGHT);
	}

	/** Launches on a screen of another size; the frames show its top left 800x480. */
	public static Host launch(int width, int height) {
		return new Host(width, height);
	}

	public BitmapHolder holder() {
		return holder;
	}

	public int frameCount() {
		return holder.frames;
	}

	/** A screen pixel of the last finished frame. */
	public int pixel(int x, int y) {
		synchronized (holder) {
			return holder.screen.getPixel(x, y);
		}
	}

	public Bitmap screenshot() {
		synchronized (holder) {
			return holder.screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	public void waitFor(BooleanSupplier condition, long timeoutMs) {
		// A condition that is already true returns at once. Otherwise the check is repeated every
		// 10 ms, draining the main looper each time, until the timeout fails the test.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the game's own thread draw at least n more frames. */
	public void frames(int n) {
		// The target is fixed before waiting, so frames drawn meanwhile count toward it.
		int target = holder.frames + n;
		waitFor(() -> holder.frames >= target, 20000);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal, and no meta keys are held.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up at one place, a frame apart. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Frames are drawn between down and up, so the game sees the press on a frame of its own
		// before the release.
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	public void tilt(float x, float y) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[] { x, y, 9.8f }).build());
	}

	/** Presses a button of the dialog on show, as a user would. */
	public void answer(int whichButton) {
		// Acts on the most recently shown AlertDialog; whichButton takes the DialogInterface
		// button constants.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void back() {
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the main menu has slid in again and takes touches. */
	public void waitMenuReady() {
		// This second colour check is what confirms the menu has finished sliding in.
		waitFor(() -> view.mBoardStatus == SniperView.GAMEBOARD_MENU && pixel(638, 109) == 0xFF4B3F72, 10000);
		frames(3);
	}

	public boolean soundPlayed(int rawId) {
		return shadowOf((android.media.SoundPool) field(SoundManager.class, "soundpool")).wasResourcePlayed(rawId);
	}

	/** Waits until background music plays (the menu's starts once the menu has settled). */
	public void waitForMusic() {
		waitFor(() -> music() != null && music().isPlaying(), 5000);
	}

	public android.media.MediaPlayer music() {
		return (android.media.MediaPlayer) field(SoundManager.class, "bgm");
	}

	public com.prilevel.board.GameBoard gameBoard() {
		return (com.prilevel.board.GameBoard) field(view, "mGameBoard");
	}

	public com.prilevel.board.GameBoardEndless endlessBoard() {
		return (com.prilevel.board.GameBoardEndless) field(view, "mGameBoardEndless");
	}

	/** Reads a private field: an instance's, or a class's static one. */
	public static Object field(Object owner, String name) {
		try {
			// A Class owner selects its static field, and any other owner its instance field.
			// getDeclaredField finds only fields declared on that exact class, not inherited ones.
			// Any reflection failure becomes an AssertionError that fails the test.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void setField(Object owner, String name, Object value) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner instanceof Class ? null : owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps through a story screen until its level opens. */
	public void playStory() {
		// Taps at most four times, stopping as soon as the story screen is gone.
		for (int i = 0; i < 4 && view.mBoardStatus == SniperView.GAMEBOARD_STORY; i++)
			tap(600, 400);
		frames(3);
	}

	/** Opens the scope on a point of the scene, fires once, lifts the finger and closes the scope. */
	public void shoot(float x, float y) {
		// The first tap opens the scope on the point, the tap at (650, 300) fires, and the tap
		// near the top closes the scope; the frame waits let each step register.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(4);
		touch(MotionEvent.ACTION_DOWN, 650, 300);
		frames(1);
		touch(MotionEvent.ACTION_UP, 650, 300);
		frames(6);
		touch(MotionEvent.ACTION_DOWN, 400, 100);
		touch(MotionEvent.ACTION_UP, 400, 100);
		// the gun reloads a second after the shot
		sleep(1000);
	}

	/** Makes every roll of a board's or the enemies' random generator come out as the given value. */
	public static java.util.Random fixedRolls(float value) {
		// Only nextFloat is fixed; every other method of this Random still returns random values.
		return new java.util.Random() {
			@Override
			public float nextFloat() {
				return value;
			}
		};
	}

	public void close() {
		// Runs the remaining lifecycle in order, pause then stop then destroy.
		controller.pause().stop().destroy();
	}
}
