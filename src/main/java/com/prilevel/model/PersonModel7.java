/*
 * Implements the boss enemy, which starts either standing (ALIVE) or already SHOOTING. A standing
 * boss starts shooting after a chance roll, first made 15 s after construction and then retried
 * every 5 s. changeStatus is a time-driven state machine over ALIVE, SHOOTING, HURT and DEAD.
 * isShot uses head and body limits that depend on the pose and moves the boss into HURT or DEAD. A
 * miss inside its rectangle, a hurt and a death each play their own boss sound.
 */
package com.prilevel.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prilevel.activity.SoundManager;
import com.prilevel.board.Board;
import com.prilevel.data.Textures;

/**
 * The boss, cut from the person3 sheet. A head hit kills it; its first body or foot hit only hurts
 * it, and the next such hit kills it. A miss inside its rectangle makes it laugh and shoot.
 */
public class PersonModel7 extends Person {
	/**
	 * All four limits are bitmap pixels from the top. The shooting pose uses slightly deeper
	 * limits, and createPersonModel converts them to screen units.
	 */
	private float headHeight1 = 50f; // head position, standing
	private float bodyHeight1 = 120f; // body position, standing
	private float headHeight2 = 55f; // head position, shooting
	private float bodyHeight2 = 125f; // body position, shooting

	private Bitmap hurtBmp;
	/**
	 * Nothing resets this flag, so the boss survives only one body or foot hit.
	 */
	private boolean isHurt = false;

	/**
	 * Set at construction, so a standing boss waits AliveToShootTime before its first roll.
	 */
	private long lastUpdateTime = System.currentTimeMillis();
	private long currentTime;
	private long lastShootTime;
	/**
	 * The first wait is 15000 ms; after a failed roll it drops to 5000 ms.
	 */
	private long AliveToShootTime = 15000;
	private float shootProbability = 0.6f;

	public PersonModel7(int anID, int positionID, float x, float y,
			float width, float height, Board gameBoard) {
		super(anID, positionID, x, y, width, height, gameBoard);
		createPersonModel();
		placeFireRect(x, y, 90, 60, 50, 50);
		changeStatus();
	}

	private void createPersonModel() {
		AliveBmp = Textures.personAlive6Bmp;
		Shoot1Bmp = Textures.personShoot6Bmp;
		DeadBmp = Textures.personDead6Bmp;
		hurtBmp = Textures.personHurt6Bmp;

		// About half of the bosses start already shooting.
		personStatus = random.nextFloat() < 0.5 ? SHOOTING : ALIVE;
		// The standing frame is set even for a boss that starts SHOOTING; a later changeStatus
		// call switches to the shooting frames.
		drawBitmap = AliveBmp;

		// The offsets are in bitmap pixels; dividing by the scale gives screen units.
		getScaled();
		headHeight1 /= scaled_y;
		bodyHeight1 /= scaled_y;
		headHeight2 /= scaled_y;
		bodyHeight2 /= scaled_y;
	}

	@Override
	public int isShot(float x, float y) {
		if (personStatus == DEAD || personStatus == CLEAR || !rectPerson.contains(x, y))
			return NONE;
		if (!isOpaqueAt(x, y)) {
			// Sound 5 plays bosslaugh. The miss also moves a standing or hurt boss into SHOOTING.
			SoundManager.playSound(5);
			personStatus = SHOOTING;
			return UNCOVER;
		}
		// Only ALIVE uses the standing limits; the SHOOTING and HURT poses use the shooting
		// limits.
		boolean standing = personStatus == ALIVE;
		if (rectPerson.top + (standing ? headHeight1 : headHeight2) >= y) {
			killPerson();
			return HEADSHOOT;
		}
		// The body part is worked out before the hurt or kill step, so the return value names the
		// zone either way. With top 100 and a body limit of 60, y 150 is a BODYSHOOT and y 170 a
		// FOOTSHOOT.
		int part = rectPerson.top + (standing ? bodyHeight1 : bodyHeight2) >= y ? BODYSHOOT : FOOTSHOOT;
		if (isHurt) {
			killPerson();
		} else {
			// The first body or foot hit only hurts; the hurt frame shows for 10 ticks.
			isHurt = true;
			personStatus = HURT;
			// IntervalTime is the tick counter that the HURT branch of changeStatus counts up.
			IntervalTime = 0;
			drawBitmap = hurtBmp;
			// Sound 4 plays bosshurt.
			SoundManager.playSound(4);
		}
		return part;
	}

	/**
	 * Shared by the head-hit and second-hit paths. Sound 2 plays bossdead.
	 */
	private void killPerson() {
		personStatus = DEAD;
		deadIndex = 0;
		IntervalTime = 0;
		SoundManager.playSound(2);
	}

	private void updateShootStatus() {
		currentTime = System.currentTimeMillis();
		// At most one fire roll per 1500 ms; the timer restarts whether or not it fires.
		if (currentTime - lastShootTime > 1500) {
			if (random.nextFloat() < shootProbability) {
				SHOOTSTATUS = FIREING;
				if (gameBoard.isHoldingOn()) {
					// Sound 3 plays bossfire, quieter while the player's hold is on.
					SoundManager.playSound(3, 0.2f, 0.2f);
				} else {
					SoundManager.playSound(3, 0.6f, 0.6f);
				}
			}
			lastShootTime = System.currentTimeMillis();
		}
	}

	@Override
	public void changeStatus() {
		currentTime = System.currentTimeMillis();
		if (personStatus == ALIVE) {
			drawBitmap = AliveBmp;
			// Example: the roll at 15.1 s fails, so the next roll comes about 5 s later; a success
			// switches the boss to SHOOTING with the aiming frame.
			if (currentTime - lastUpdateTime > AliveToShootTime) {
				if (random.nextFloat() < 0.4) {
					personStatus = SHOOTING;
					drawBitmap = Shoot1Bmp[0];
				} else {
					AliveToShootTime = 5000;
					lastUpdateTime = currentTime;
				}
			}
		} else if (personStatus == SHOOTING) {
			// lastShootTime starts at 0, so the first SHOOTING tick starts aiming.
			if (currentTime - lastShootTime > 5000) {
				lastShootTime = currentTime;
				SHOOTSTATUS = AIMING;
			} else if (SHOOTSTATUS == AIMING) {
				updateShootStatus();
				drawBitmap = Shoot1Bmp[0];
			} else if (SHOOTSTATUS == FIREING) {
				// The flash lasts 200 ms, then the gun is lowered for 500 ms.
				drawBitmap = Shoot1Bmp[1];
				if (currentTime - lastShootTime >= 200) {
					SHOOTSTATUS = 0;
					lastShootTime = currentTime;
				}
			} else if (currentTime - lastShootTime < 500) {
				// Frame 2, the gun lowered, is shown until 500 ms after the flash ended.
				drawBitmap = Shoot1Bmp[2];
			} else {
				SHOOTSTATUS = AIMING;
				lastShootTime = currentTime;
			}
		} else if (personStatus == HURT) {
			// Pre-increment: the tenth call after the hit returns the boss to SHOOTING.
			// SHOOTSTATUS keeps the value it had before the hit.
			if (++IntervalTime >= 10) {
				IntervalTime = 0;
				personStatus = SHOOTING;
				drawBitmap = Shoot1Bmp[0];
			}
		} else if (personStatus == DEAD) {
			showDeath();
		}
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		if (personStatus == SHOOTING && SHOOTSTATUS == FIREING) {
			c.drawBitmap(fireBmp, null, fireRect, null);
		}
	}
}
