/*
 * Base for on-screen targets. It keeps a screen rectangle, the current bitmap frame and status
 * counters, plus helpers that subclasses combine. A subclass sets drawBitmap and then calls
 * getScaled, after which scaled_x and scaled_y convert between screen points and bitmap pixels for
 * hit tests and the fire flash. Here isShot only reports NONE and changeStatus only logs;
 * subclasses replace both.
 */
package com.prilevel.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import com.prilevel.board.Board;
import com.prilevel.data.Textures;

import java.util.Random;

public class Person {

	protected int ID;
	protected int positionID;
	protected int personStatus;
	protected int SHOOTSTATUS;
	protected RectF rectPerson;
	protected float scaled_x;
	protected float scaled_y;
	protected int deadIndex = 0;
	protected int fireIndex = 0;
	protected int IntervalTime = 0;
	protected int FireIntervalTime = 0;
	protected Bitmap drawBitmap;
	protected Bitmap AliveBmp;
	protected Bitmap ShootBmp;
	protected Bitmap fireBmp;
	protected RectF fireRect;
	protected Bitmap[] Shoot1Bmp = new Bitmap[2];
	protected Bitmap[] DeadBmp = new Bitmap[2];
	protected Bitmap[] FireBmp = new Bitmap[2];

	protected Board gameBoard; // for sound play
	protected RectF rectFire = new RectF();
	protected static Random random = new Random();

	/**
	 * Results returned by isShot.
	 */
	public static final int NONE = -1;
	public static final int UNCOVER = 0;
	public static final int BODYSHOOT = 2;
	public static final int HEADSHOOT = 3;
	public static final int FOOTSHOOT = 4;

	/**
	 * Values of personStatus; a new Person holds 0 (PREPAREING) until a subclass sets it.
	 */
	public static final int PREPAREING = 0;
	public static final int ALIVE = 1;
	public static final int ACTIVE = 2;
	public static final int SHOOTING = 3;
	public static final int DEAD = 4;
	public static final int CLEAR = 5;
	public static final int HURT = 6;

	/**
	 * Values of SHOOTSTATUS; subclasses also store 0 for the pause after a shot.
	 */
	public static final int AIMING = 1;
	public static final int FIREING = 2;

	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;

	public int getPositionID() {
		return positionID;
	}

	public int getPersonId() {
		return ID;
	}

	public int getPersonStatus() {
		return personStatus;
	}

	/**
	 * Outside SHOOTING this returns 0, the same value subclasses store for the post-shot pause.
	 */
	public int getShootingStatus() {
		if (personStatus == SHOOTING)
			return SHOOTSTATUS;
		else
			return 0;
	}

	public float getPersonFootPosition() {
		return rectPerson.bottom;
	}

	/**
	 * Bitmap pixels per screen unit on each axis, so drawBitmap must be set first. Example: a
	 * 200-pixel-wide frame in a 100-unit-wide rectangle gives scaled_x 2, so a point 10 units in
	 * maps to pixel 20. A zero-size rectangle makes the ratio infinite.
	 */
	protected void getScaled() {
		scaled_x = drawBitmap.getWidth() / (rectPerson.right - rectPerson.left);
		scaled_y = drawBitmap.getHeight()
				/ (rectPerson.bottom - rectPerson.top);
	}

	/**
	 * drawBitmap stays null here, so onDraw needs a frame set by the subclass first.
	 */
	public Person(int anID, int positionID, float x, float y, float width,
			float height, Board gameBoard) {
		this.ID = anID;
		this.positionID = positionID;
		this.SHOOTSTATUS = AIMING;
		rectPerson = new RectF();
		rectPerson.set(x, y, x + width, y + height);
		this.gameBoard = gameBoard;
	}

	/**
	 * Whether the drawn frame is opaque at a screen point; fully transparent pixels (value 0) and
	 * points outside the frame miss.
	 */
	protected boolean isOpaqueAt(float x, float y) {
		int pointx = Math.round((x - rectPerson.left) * scaled_x);
		int pointy = Math.round((y - rectPerson.top) * scaled_y);
		if (pointx < 0 || pointx >= drawBitmap.getWidth() || pointy < 0
				|| pointy >= drawBitmap.getHeight())
			return false;
		return drawBitmap.getPixel(pointx, pointy) != 0;
	}

	/**
	 * Places the fire flash from an offset and size in bitmap pixels, turned into screen units.
	 */
	protected void placeFireRect(float left, float top, float x, float y, float width, float height) {
		fireRect = new RectF();
		fireRect.left = left + x / scaled_x;
		fireRect.top = top + y / scaled_y;
		fireRect.right = fireRect.left + width / scaled_x;
		fireRect.bottom = fireRect.top + height / scaled_y;
		fireBmp = Textures.fireBmp;
	}

	/**
	 * One tick of dying, counted in calls: frame 0 for 10, frame 1 for 30, then CLEAR.
	 */
	protected void showDeath() {
		drawBitmap = DeadBmp[deadIndex];
		IntervalTime++;
		if (deadIndex == 0 && IntervalTime == 10) {
			IntervalTime = 0;
			deadIndex = 1;
		} else if (deadIndex == 1 && IntervalTime == 30) {
			IntervalTime = 0;
			deadIndex = 0;
			personStatus = CLEAR;
		}
	}

	public int isShot(float center_x, float center_y) {
		return NONE;
	}

	public void changeStatus() {
		Log.w("changeStatus", "changeStatus --- person");
	}

	/**
	 * Stretches the whole current frame into rectPerson.
	 */
	public void onDraw(Canvas c) {
		c.drawBitmap(drawBitmap, null, rectPerson, null);
	}
}
