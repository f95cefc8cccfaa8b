/*
 * Models a target that either stands or shoots, switches from standing to shooting over time,
 * fires in timed bursts, and decides whether a screen point hit its head, its body or some other
 * opaque part. The constructor loads the bitmaps, picks the starting status and converts the
 * bitmap-pixel limits to screen units through getScaled. It then places the muzzle-flash rectangle
 * and runs one changeStatus. Each changeStatus call is a clock-driven step over personStatus and
 * SHOOTSTATUS that shares lastShootTime with the two shoot helpers. isShot can push the target to
 * DEAD or SHOOTING.
 */
package com.prilevel.model;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.prilevel.activity.SoundManager;
import com.prilevel.board.Board;
import com.prilevel.data.Textures;

/**
 * A target that starts either standing (ALIVE) or already shooting (SHOOTING), each with a 50%
 * chance, and can switch from standing to shooting over time.
 */
public class PersonModel3 extends Person {

	/**
	 * Head and body limits in bitmap pixels, measured from the top of the bitmap. Set 1 applies
	 * while ALIVE and set 2 in every other status.
	 */
	private float headHeight1 = 46;
	private float bodyHeight1 = 117;
	private float headHeight2 = 53;
	private float bodyHeight2 = 115;

	/**
	 * Muzzle-flash offset and size in bitmap pixels, relative to the person's top-left corner.
	 */
	private float fireRectX = 25;
	private float fireRectY = 15;
	private float fireRectWidth = 49;
	private float fireRectHeight = 53;

	// 延时
	private long lastUpdateTime = System.currentTimeMillis();
	/**
	 * Milliseconds spent ALIVE before the first 40% roll to start shooting. It drops to 5000 after
	 * each failed roll.
	 */
	private long AliveToShootTime = 15000;// 15秒后开枪

	private float shootProbability = 0.6f;// 射击概率
	private long currentTime;
	private long lastShootTime;

	public PersonModel3(int id, int positionID, float x, float y,
			float width, float height, Board gameBoard) {
		super(id, positionID, x, y, width, height, gameBoard);
		createPersonModel();
		initFireRectF(x, y);
		changeStatus();
	}

	private void createPersonModel() {
		AliveBmp = Textures.personAlive3Bmp;

		Shoot1Bmp = Textures.personShoot3Bmp;

		DeadBmp = Textures.personDead3Bmp;

		if (random.nextFloat() < 0.5f)
			personStatus = SHOOTING;
		else
			personStatus = ALIVE;
		// A SHOOTING start still shows the standing bitmap here; the constructor's changeStatus
		// call then swaps in Shoot1Bmp[0].
		drawBitmap = AliveBmp;
		getScaled();
		// Example: with scaled_y 2 (two bitmap pixels per screen unit), headHeight1 46 becomes 23,
		// so the head zone ends 23 units below rectPerson.top.
		headHeight1 /= scaled_y;
		bodyHeight1 /= scaled_y;
		headHeight2 /= scaled_y;
		bodyHeight2 /= scaled_y;
	}

	protected void initFireRectF(float left, float top) {
		fireRect = new RectF();
		fireRectX /= scaled_x;
		fireRectY /= scaled_y;
		fireRectWidth /= scaled_x;
		fireRectHeight /= scaled_y;
		fireRect.left = fireRectX + left;
		fireRect.top = fireRectY + top;
		fireRect.right = fireRect.left + fireRectWidth;
		fireRect.bottom = fireRect.top + fireRectHeight;
		fireBmp = Textures.fireBmp;
	}

	// 判断是否触碰到
	private boolean isFeel(float x, float y) {
		if (rectPerson.contains(x, y))
			return true;
		else
			return false;
	}

	// 判断用户射击的时候，是不是刚好在模特的身体上
	private boolean isKilled(float x, float y) {
		// Multiplying by scaled_x and scaled_y undoes the division applied to the limits and turns
		// the screen point into a bitmap pixel. Points off the bitmap miss. Any pixel whose ARGB
		// value is non-zero counts as body.
		int pointx = Math.round((x - rectPerson.left) * scaled_x);
		int pointy = Math.round((y - rectPerson.top) * scaled_y);
		if (pointx < 0 || pointx >= drawBitmap.getWidth() || pointy < 0
				|| pointy >= drawBitmap.getHeight())
			return false;
		return drawBitmap.getPixel(pointx, pointy) != 0;
	}

	// 是否射中目标人物的头部
	private boolean isHeadShoot(float x, float y) {
		if (personStatus == ALIVE) {
			// Only an upper bound is checked, so the head zone is everything above top +
			// headHeight that hits an opaque pixel; ALIVE uses the standing limits, any other
			// status the shooting ones.
			if (rectPerson.top + headHeight1 >= y) {
				if (isKilled(x, y))
					return true;
				else
					return false;
			}
		} else// the person is shooting
		{
			if (rectPerson.top + headHeight2 >= y) {
				if (isKilled(x, y))
					return true;
				else
					return false;
			}
		}
		return false;
	}

	// 是否射中目标人物的身体
	private boolean isBodyShoot(float x, float y) {
		if (personStatus == ALIVE) {
			// This limit also covers the head zone, so isShot has to test the head first or
			// HEADSHOOT could never be returned.
			if (rectPerson.top + bodyHeight1 >= y) {
				if (isKilled(x, y))
					return true;
				else
					return false;
			}
		} else// the person is shooting
		{
			if (rectPerson.top + bodyHeight2 >= y) {
				if (isKilled(x, y))
					return true;
				else
					return false;
			}

		}
		return false;
	}

	// 返回值: 3 头部, 2 身体, 4 其他部位, 0 未命中, -1 不在范围内
	@Override
	public int isShot(float x, float y) {
		if (personStatus == DEAD
				|| personStatus == CLEAR)
			return NONE;
		if (isFeel(x, y))
		// 如果判断范围在矩形范围之内
		{
			if (isHeadShoot(x, y)) {
				killPerson();
				return HEADSHOOT;
			} else if (isBodyShoot(x, y)) {
				killPerson();
				return BODYSHOOT;
			} else if (isKilled(x, y)) {
				killPerson();
				return FOOTSHOOT;
			} else {
				uncoverPerson();
				return UNCOVER;
			}
		} else {
			return NONE;
		}
	}

	// 当人物被射杀的时候，变成一个死亡状态
	private void killPerson() {
		// Resetting deadIndex and IntervalTime makes changeStatus start the death animation at
		// frame 0.
		personStatus = DEAD;
		deadIndex = 0;
		IntervalTime = 0;
		SoundManager.playSound(23,0.6f,0.6f);
	}

	// 人物露出来，进入射击状态
	private void uncoverPerson() {
		personStatus = SHOOTING;
	}

	private void updateShootStatus() {
		// Runs on every AIMING step but rolls only once per 1.5 s, because lastShootTime is reset
		// whether or not the 60% roll fires.
		currentTime = System.currentTimeMillis();
//		超过1.5秒的时候就决定是否开枪
		if (currentTime - lastShootTime > 1500) {
			if (random.nextFloat() < shootProbability) {
				SHOOTSTATUS = FIREING;
				fireIndex = 0;
				FireIntervalTime = 0;
				if (gameBoard.isHoldingOn())
					SoundManager.playSound(24, 0.2f, 0.2f);
				else
					SoundManager.playSound(24, 0.6f, 0.6f);
			}
			lastShootTime = System.currentTimeMillis();
		}
	}

	private void updateFireStatus() {
		// Uses the currentTime read at the start of changeStatus. After a 200 ms flash,
		// SHOOTSTATUS 0 shows Shoot1Bmp[1] for 500 ms and then returns to AIMING.
		if (currentTime - lastShootTime < 200)
			fireBmp  = Textures.fireBmp;
		else {
			SHOOTSTATUS = 0;
			// 将delay状态初始化为当前时间
			lastShootTime = System.currentTimeMillis();
		}
	}

	@Override
	public void changeStatus() {
		currentTime = System.currentTimeMillis();

		if (personStatus == ALIVE) {
			// Example: a target created ALIVE rolls after 15 s. It has a 40% chance to start
			// shooting; otherwise it rolls again every 5 s.
			drawBitmap = AliveBmp;
			// 超过了开枪规定的时间
			if (currentTime - lastUpdateTime > AliveToShootTime) {
				// 转换到射击状态的概率
				if (random.nextFloat() < 0.4) {
					personStatus = SHOOTING;
				} else {
					AliveToShootTime = 5000;
					lastUpdateTime = System.currentTimeMillis();
				}
			}
		} else if (personStatus == SHOOTING)
		{
			// 超过5秒则重新进入已经上枪状态
			if (currentTime - lastShootTime > 5000) {
				// lastShootTime starts at 0, so the first SHOOTING update takes this branch and
				// arms the weapon (AIMING).
				lastShootTime = System.currentTimeMillis();
				// Every later state resets lastShootTime well within 5 s, so this branch returns
				// only after a pause of more than 5 s between calls.
				drawBitmap = Shoot1Bmp[0];
//				将状态改为已经上枪状态
				SHOOTSTATUS = AIMING;
			} else if (SHOOTSTATUS == 0) {
				if (currentTime - lastShootTime < 500) {
					drawBitmap = Shoot1Bmp[1];
				} else {
					SHOOTSTATUS = AIMING;
					lastShootTime = System.currentTimeMillis();
				}
			} else if (SHOOTSTATUS == AIMING) {
				updateShootStatus();
				drawBitmap = Shoot1Bmp[0];
			} else if (SHOOTSTATUS == FIREING) {
				updateFireStatus();
				fireBmp = Textures.fireBmp;
			}

		} else if (personStatus == DEAD) {
			// The death animation counts calls, not time: frame 0 for 10 calls, frame 1 for 30,
			// then CLEAR, which isShot ignores.
			drawBitmap = DeadBmp[deadIndex];
			IntervalTime++;

			if (deadIndex == 0) {
				if (IntervalTime == 10) {
					IntervalTime = 0;
					deadIndex = 1;
				}
			} else {
				if (IntervalTime == 30) {
					IntervalTime = 0;
					deadIndex = 0;
					personStatus = CLEAR;
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		if(personStatus == SHOOTING && SHOOTSTATUS == FIREING){
			c.drawBitmap(fireBmp, null, fireRect, null);
		}
	}

}
