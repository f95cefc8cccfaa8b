/*
 * Models a target that starts shooting and keeps shooting until it is killed. Only the head has
 * its own limit, and any other opaque pixel counts as a body hit. changeStatus cycles SHOOTSTATUS
 * through aiming, a 200 ms muzzle flash drawn by onDraw, and a 500 ms pause, with lastShootTime as
 * the shared timer. Once DEAD, it plays two death frames and ends in CLEAR.
 */
package com.prilevel.model;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.prilevel.activity.SoundManager;
import com.prilevel.board.Board;
import com.prilevel.data.Textures;

public class PersonModel5 extends Person {
	/**
	 * Head limit in bitmap pixels from the bitmap top, turned into screen units by dividing by
	 * scaled_y.
	 */
	private float headHeight1 = 33;

	/**
	 * Muzzle-flash offset and size in bitmap pixels. The constructor converts them only after
	 * createPersonModel has called getScaled.
	 */
	private float fireRectX = 43;
	private float fireRectY = 8;
	private float fireRectWidth = 62;
	private float fireRectHeight = 63;
	
	private long currentTime;
	private long lastShootTime;
	
	// 延时
	private long lastUpdateTime = System.currentTimeMillis();
	private long AliveToShootTime = 15000;

	private float shootProbability = 0.6f;// 射击概率
	
	
	public PersonModel5(int id, int positionID, float x, float y,
			float width, float height, Board gameBoard) {
		super(id, positionID, x, y, width, height, gameBoard);
		createPersonModel();
		initFireRectF(x, y);
		// lastShootTime is still 0, so this first call sets SHOOTSTATUS to AIMING and starts the
		// timer.
		changeStatus();
	}

	private void createPersonModel() {
		Shoot1Bmp = Textures.personShoot4Bmp;

		DeadBmp = Textures.personDead4Bmp;

		personStatus = SHOOTING;
		// No standing bitmap is ever set, so hit tests start on Shoot1Bmp[0].
		drawBitmap = Shoot1Bmp[0];
		getScaled();
		headHeight1 /= scaled_y;
	}

	protected void initFireRectF(float left, float top) {
		fireRect = new RectF();
		fireRectX /= scaled_x;
		fireRectY /= scaled_y;
		fireRectWidth/=scaled_x;
		fireRectHeight/=scaled_y;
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
		int pointx = Math.round((x - rectPerson.left) * scaled_x);
		int pointy = Math.round((y - rectPerson.top) * scaled_y);
	
	
		if (pointx < 0 || pointx >= drawBitmap.getWidth() || pointy < 0
				|| pointy >= drawBitmap.getHeight())
			return false;
		return drawBitmap.getPixel(pointx, pointy) != 0;
	}

	private boolean isHeadShoot(float x, float y) {
		// Only an upper bound is checked: any opaque pixel above top plus headHeight1 is the head.
		if (rectPerson.top + headHeight1 >= y) {
			if (isKilled(x, y))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	// 返回值: 3 头部, 2 身体, 0 未命中, -1 不在范围内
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
			} else if (isKilled(x, y)) {
				killPerson();
				return BODYSHOOT;

			} else {
				// A near miss keeps SHOOTING, since this target is already shooting.
				uncoverPerson();
				return UNCOVER;
			}

		} else {
			return NONE;
		}
	}

	// 当人物被射杀的时候，变成一个死亡状态
	private void killPerson() {
		personStatus = DEAD;
		deadIndex = 0;
		IntervalTime = 0;
		SoundManager.playSound(27,0.6f,0.6f);
	}

	// 人物露出来，进入射击状态
	private void uncoverPerson() {
		personStatus = SHOOTING;
	}
	
	private void updateShootStatus() {
		// Rolls the 60% fire chance once per 1.5 s and resets lastShootTime either way. The sound
		// plays quieter while gameBoard.isHoldingOn() is true.
		currentTime = System.currentTimeMillis();
		// 超过1.5秒的时候就决定是否开枪
		if (currentTime - lastShootTime > 1500) {
			if (random.nextFloat() < shootProbability) {
				SHOOTSTATUS = FIREING;
				fireIndex = 0;
				FireIntervalTime = 0;
				if (gameBoard.isHoldingOn())
					SoundManager.playSound(28, 0.2f, 0.2f);
				else
					SoundManager.playSound(28, 0.7f, 0.7f);
			}
			lastShootTime = System.currentTimeMillis();
		}
	}

	private void updateFireStatus() {
		// Reads the currentTime set at the start of changeStatus. After 200 ms the flash ends, and
		// SHOOTSTATUS 0 shows Shoot1Bmp[1] for 500 ms.
		if (currentTime - lastShootTime < 200)
			fireBmp = Textures.fireBmp;
		else {
			SHOOTSTATUS = 0;
			// 将delay状态初始化为当前时间
			lastShootTime = System.currentTimeMillis();
		}
	}

	
	@Override
	public void changeStatus() {
		currentTime = System.currentTimeMillis();
		if (personStatus == SHOOTING)
		{
			// Taken on the first call and after pauses of more than 5 s between calls. Unlike the
			// other branches, it keeps the current frame.
			if (currentTime - lastShootTime > 5000) {
				lastShootTime = System.currentTimeMillis();
//				将状态改为已经上枪状态
				SHOOTSTATUS = AIMING;
			} else if (SHOOTSTATUS == AIMING) {
				updateShootStatus();
				drawBitmap = Shoot1Bmp[0];
			} else if (SHOOTSTATUS == FIREING) {
				updateFireStatus();
				fireBmp = Textures.fireBmp;
			} else if (SHOOTSTATUS == 0) {
				if (currentTime - lastShootTime < 500) {
					drawBitmap = Shoot1Bmp[1];
				} else {
					SHOOTSTATUS = AIMING;
					lastShootTime = System.currentTimeMillis();
				}
			}
		} else if (personStatus == DEAD) {
			// Death counts calls: frame 0 for 10, frame 1 for 30, then CLEAR.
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
		// The flash is drawn over the person, stretched into fireRect.
		if(personStatus == SHOOTING && SHOOTSTATUS == FIREING){
			c.drawBitmap(fireBmp, null, fireRect, null);
		}
	}
	
}
