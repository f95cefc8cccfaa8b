/*
 * A second target kind with the same standing, shooting and dying cycle as the first, driven by
 * the wall clock. The constructor draws a random start status and scales the pixel-space head,
 * body and flash measurements to screen units. It then calls changeStatus once. Repeated
 * changeStatus calls move the timers and frames forward, and isShot switches status at once when a
 * point lands on the figure.
 */
package com.prilevel.model;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.prilevel.activity.SoundManager;
import com.prilevel.board.Board;
import com.prilevel.data.Textures;

public class PersonModel2 extends Person {
	/**
	 * Pixel heights measured from the rectangle top, turned into screen units by dividing by
	 * scaled_y. Set 1 applies while ALIVE, set 2 otherwise.
	 */
	private float headHeight1 = 56f; // head position
	private float bodyHeight1 = 115f; // body position
	private float headHeight2 = 52f; // head position
	private float bodyHeight2 = 124f; // body position
	private float fireRectX = 45f;
	private float fireRectY = 32f;
	private float fireRectWidth = 48f;
	private float fireRectHeight = 50f;

	/**
	 * lastShootTime starts at 0, so the first SHOOTING tick passes the 5 s check, picks the aiming
	 * frame and sets AIMING.
	 */
	private long lastUpdateTime = System.currentTimeMillis();
	private long currentTime;
	private long lastShootTime;
	private long AliveToShootTime = 15000;
	private float shootProbability = 0.6f;

	public PersonModel2(int anID, int positionID, float x, float y,
			float width, float height, Board gameBoard) {
		super(anID, positionID, x, y, width, height, gameBoard);

		createPersonModel();
		initFireRectF(x, y);
		changeStatus();
	}

	private void createPersonModel() {
		this.AliveBmp = Textures.personAlive2Bmp;
		this.Shoot1Bmp = Textures.personShoot2Bmp;
		this.DeadBmp = Textures.personDead2Bmp;

		if (random.nextFloat() < 0.5) {
			this.personStatus = SHOOTING;
		} else
			this.personStatus = ALIVE;

		drawBitmap = AliveBmp;

		// The scale comes from the standing bitmap only; hit tests later use it with whichever
		// frame is current.
		getScaled();
		headHeight1 /= this.scaled_y;
		bodyHeight1 /= this.scaled_y;
		headHeight2 /= this.scaled_y;
		bodyHeight2 /= this.scaled_y;
	}

	/**
	 * Each call divides the stored offsets again, so it runs once per object and only after the
	 * scale exists. Example: fireRectX 45 with scaled_x 1.5 gives 30 units right of x.
	 */
	protected void initFireRectF(float x, float y) {
		fireRect = new RectF();
		fireRectX /= scaled_x;
		fireRectY /= scaled_y;
		fireRectWidth /= scaled_x;
		fireRectHeight /= scaled_y;
		fireRect.left = fireRectX + x;
		fireRect.top = fireRectY + y;
		fireRect.right = fireRect.left + fireRectWidth;
		fireRect.bottom = fireRect.top + fireRectHeight;
		fireBmp = Textures.fireBmp;
	}

	private boolean isFeel(float x, float y) {
		return rectPerson.contains(x, y);
	}

	private boolean isKilled(float x, float y) {
		float org_x = x - rectPerson.left;
		float org_y = y - rectPerson.top;
		int pointx = Math.round(org_x * scaled_x);
		int pointy = Math.round(org_y * scaled_y);

		if (pointx >= 0 && pointx < drawBitmap.getWidth() && pointy >= 0
				&& pointy < drawBitmap.getHeight()) {
			int pic_point = drawBitmap.getPixel(pointx, pointy);
			if (pic_point != 0) {
				return true;
			}
		}

		return false;
	}

	private boolean isHeadShoot(float x, float y) {
		if (personStatus == ALIVE) {
			// Smaller y is higher on screen: the head zone runs from the top down to headHeight1
			// while standing, or to headHeight2 in the shooting pose, and the pixel must be
			// opaque.
			if (rectPerson.top + headHeight1 >= y && isKilled(x, y)) {
				return true;
			}
		} else {
			if (rectPerson.top + headHeight2 >= y && isKilled(x, y)) {
				return true;
			}
		}
		return false;
	}

	private boolean isBodyShoot(float x, float y) {
		if (personStatus == ALIVE) {
			if (rectPerson.top + bodyHeight1 >= y && isKilled(x, y)) {
				return true;
			}
		} else {
			if (rectPerson.top + bodyHeight2 >= y && isKilled(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int isShot(float center_x, float center_y) {
		// DEAD and CLEAR persons ignore shots. Head is tested before body, so a point passing both
		// counts as a head hit. An opaque point below the body height is a foot hit. A transparent
		// point inside the box only makes the person start shooting.
		if (personStatus != DEAD && personStatus != CLEAR) {
			if (isFeel(center_x, center_y)) {
				if (isHeadShoot(center_x, center_y)) {
					killPerson();
					return HEADSHOOT;
				} else if (isBodyShoot(center_x, center_y)) {
					killPerson();
					return BODYSHOOT;
				} else if (isKilled(center_x, center_y)) {
					killPerson();
					return FOOTSHOOT;
				} else {
					uncoverPerson();
					return UNCOVER;
				}
			}
		}
		return NONE;
	}

	private void killPerson() {
		this.personStatus = DEAD;
		deadIndex = 0;
		this.IntervalTime = 0;
		SoundManager.playSound(21, 0.6f, 0.6f);

	}

	private void uncoverPerson() {
		this.personStatus = SHOOTING;
	}

	private void updateShootStatus() {
		currentTime = System.currentTimeMillis();
		// The decision repeats after more than 1.5 s; lastShootTime is reset whatever the 60 %
		// roll gives, and the volume drops to 0.2 while the board reports isHoldingOn.
		if (currentTime - lastShootTime > 1500) {
			if (random.nextFloat() < shootProbability) {
				this.SHOOTSTATUS = FIREING;
				this.fireIndex = 0;
				this.FireIntervalTime = 0;
				if (gameBoard.isHoldingOn()) {
					SoundManager.playSound(22, 0.2f, 0.2f);
				} else {
					SoundManager.playSound(22, 0.6f, 0.6f);
				}
			}
			lastShootTime = System.currentTimeMillis();
		}
	}

	private void updateFireStatus() {

		// Uses currentTime set by changeStatus; after 200 ms the state becomes the 0 pause and its
		// timer starts.
		if (currentTime - lastShootTime < 200) {
			fireBmp = Textures.fireBmp;
		} else {
			this.SHOOTSTATUS = 0;
			lastShootTime = System.currentTimeMillis();
		}

	}

	public void changeStatus() {
		currentTime = System.currentTimeMillis();
		if (personStatus == ALIVE) {
			drawBitmap = AliveBmp;
			if (currentTime - lastUpdateTime > AliveToShootTime) {
				if (random.nextFloat() < 0.4) {
					// No frame is set here; the next tick's SHOOTING branch picks it.
					this.personStatus = SHOOTING;
				} else {
					AliveToShootTime = 5000;
					lastUpdateTime = System.currentTimeMillis();
				}
			}
		} else if (personStatus == SHOOTING) {
			if (currentTime - lastShootTime > 5000) {
				lastShootTime = System.currentTimeMillis();
				drawBitmap = Shoot1Bmp[0];
				this.SHOOTSTATUS = AIMING;
			} else {
				if (SHOOTSTATUS == AIMING) {
					updateShootStatus();
					drawBitmap = Shoot1Bmp[0];
				} else if (SHOOTSTATUS == FIREING) {
					updateFireStatus();
					fireBmp = Textures.fireBmp;
				} else if (SHOOTSTATUS == 0) {
					// The second shooting frame shows for 500 ms after the flash, then aiming
					// starts again.
					if (currentTime - lastShootTime < 500) {
						drawBitmap = Shoot1Bmp[1];
					} else {
						this.SHOOTSTATUS = AIMING;
						lastShootTime = System.currentTimeMillis();
					}

				}
			}
		} else if (personStatus == DEAD) {
			// Counts ticks, not time: frame 0 for 10 calls, frame 1 for 30, then CLEAR, which no
			// branch handles.
			drawBitmap = DeadBmp[deadIndex];
			IntervalTime++;
			if (deadIndex == 0) {
				if (IntervalTime == 10) {
					this.IntervalTime = 0;
					deadIndex = 1;
				}
			} else if (IntervalTime == 30) {
				this.IntervalTime = 0;
				deadIndex = 0;
				this.personStatus = CLEAR;
			}
		}
	}

	public void onDraw(Canvas c) {
		super.onDraw(c);

		// The flash appears only while SHOOTING and FIREING, drawn over the body.
		if (personStatus == SHOOTING && this.SHOOTSTATUS == FIREING) {
			c.drawBitmap(this.fireBmp, null, fireRect, null);
		}
	}

}
