/*
 * Implements an enemy that is in SHOOTING from construction and cycles through aiming, a short
 * muzzle flash and a weapon-down frame, all timed by wall-clock milliseconds. The constructor
 * calls changeStatus once, and each later call advances the cycle. Once the target is DEAD,
 * changeStatus hands over to showDeath. isShot decides a hit from the target's rectangle, the
 * opacity of the bitmap at the touched point and a single head limit.
 */
package com.prilevel.model;

import android.graphics.Canvas;

import com.prilevel.activity.SoundManager;
import com.prilevel.board.Board;
import com.prilevel.data.Textures;

/**
 * A target that is shooting from the start, cut from the person2 sheet; it has only a head zone,
 * and any other opaque pixel counts as a body hit.
 */
public class PersonModel6 extends Person {
	/**
	 * Head band depth in bitmap pixels measured from the top; createPersonModel converts it to
	 * screen units.
	 */
	private float headHeight1 = 40;

	private long currentTime;
	/**
	 * Starts at 0. It is shared by the 5000 ms arming check and every phase timer below.
	 */
	private long lastShootTime;

	/**
	 * Chance that a fire roll succeeds.
	 */
	private float shootProbability = 0.6f;

	public PersonModel6(int id, int positionID, float x, float y,
			float width, float height, Board gameBoard) {
		super(id, positionID, x, y, width, height, gameBoard);
		createPersonModel();
		placeFireRect(x, y, 40, 10, 50, 50);
		// Because lastShootTime is still 0, this first call goes straight to AIMING.
		changeStatus();
	}

	private void createPersonModel() {
		Shoot1Bmp = Textures.personShoot5Bmp;
		DeadBmp = Textures.personDead5Bmp;

		personStatus = SHOOTING;
		drawBitmap = Shoot1Bmp[0];
		// getScaled has to run before the division below, which depends on scaled_y.
		getScaled();
		// The head limit is in bitmap pixels and is turned into screen units here.
		headHeight1 /= scaled_y;
	}

	// 返回值: 3 头部, 2 身体, 0 未命中, -1 不在范围内
	@Override
	public int isShot(float x, float y) {
		// Any hit on a target that is DEAD or CLEAR, or outside its rectangle, is ignored.
		if (personStatus == DEAD || personStatus == CLEAR || !rectPerson.contains(x, y))
			return NONE;
		if (!isOpaqueAt(x, y)) {
			// A near miss keeps it shooting.
			personStatus = SHOOTING;
			return UNCOVER;
		}
		// These counters are zeroed as the target turns DEAD, the state in which changeStatus
		// hands over to showDeath.
		personStatus = DEAD;
		deadIndex = 0;
		IntervalTime = 0;
		SoundManager.playSound(29, 0.6f, 0.6f);
		// Screen y grows downward, so a hit at or above top + headHeight1 counts as a head hit.
		// With top 100 and a head band of 20, y 115 is a HEADSHOOT and y 125 a BODYSHOOT. Sound 29
		// plays person6dead.
		return rectPerson.top + headHeight1 >= y ? HEADSHOOT : BODYSHOOT;
	}

	private void updateShootStatus() {
		currentTime = System.currentTimeMillis();
		// At most one fire roll per 1500 ms.
		if (currentTime - lastShootTime > 1500) {
			if (random.nextFloat() < shootProbability) {
				SHOOTSTATUS = FIREING;
				// The fire sound plays quieter while the player's hold is on.
				if (gameBoard.isHoldingOn())
					SoundManager.playSound(30, 0.2f, 0.2f);
				else
					SoundManager.playSound(30, 0.7f, 0.7f);
			}
			lastShootTime = System.currentTimeMillis();
		}
	}

	@Override
	public void changeStatus() {
		currentTime = System.currentTimeMillis();
		// Cycle: AIMING, then a roll every 1500 ms moves to FIREING, then after 200 ms to 0, which
		// shows frame 1 for 500 ms, then back to AIMING. The 5000 ms check comes first and re-arms
		// the target if its timer has gone stale.
		if (personStatus == SHOOTING) {
			// lastShootTime starts at 0, so the first call arms the weapon.
			if (currentTime - lastShootTime > 5000) {
				lastShootTime = currentTime;
				SHOOTSTATUS = AIMING;
			} else if (SHOOTSTATUS == AIMING) {
				updateShootStatus();
				drawBitmap = Shoot1Bmp[0];
			} else if (SHOOTSTATUS == FIREING) {
				// The flash lasts 200 ms, then the weapon-down frame shows for 500 ms.
				if (currentTime - lastShootTime >= 200) {
					SHOOTSTATUS = 0;
					lastShootTime = currentTime;
				}
			} else if (currentTime - lastShootTime < 500) {
				drawBitmap = Shoot1Bmp[1];
			} else {
				SHOOTSTATUS = AIMING;
				lastShootTime = currentTime;
			}
		} else if (personStatus == DEAD) {
			showDeath();
		}
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// The flash is drawn over the body only in the firing phase.
		if (personStatus == SHOOTING && SHOOTSTATUS == FIREING) {
			c.drawBitmap(fireBmp, null, fireRect, null);
		}
	}
}
