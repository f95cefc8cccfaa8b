/*
 * Models a target that walks back and forth, sometimes stops to stand, and can be hit in the head,
 * the body or any other opaque part. changeStatus runs at most one step per 120 ms. While ACTIVE,
 * that step calls changeActiveStatus, which moves rectPerson one walking frame and may stop at
 * ALIVE; while ALIVE, it may start walking again. The bitmaps come either from Textures in the
 * constructor or from setBitmap, and both paths convert the limits and steps to screen units. A
 * kill in isShot leads to the death frames and then CLEAR.
 */
package com.prilevel.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import com.prilevel.activity.SoundManager;
import com.prilevel.board.Board;
import com.prilevel.data.Textures;

public class PersonModel4 extends Person {
	/**
	 * Head and body limits in bitmap pixels from the bitmap top. Set 1 applies while ALIVE and set
	 * 2 in every other status, ACTIVE included.
	 */
	private float headHeight1 = 28;
	private float bodyHeight1 = 62;
	private float headHeight2 = 52;
	private float bodyHeight2 = 76;
	
	//每一帧行走的偏移
	private float[] moveX = {16,30,54,8,26,50};
	private int BmpWidth;
	private int BmpHeigh;
	private long currentTime;
	private long lastShootTime;
	private long lastUpdateTime;
	
	private float fireRectX = 16;
	private float fireRectY = 23;
	private float fireRectWidth = 6;
	private float fireRectHeight = 6;
	
	//射击概率
	private float shootProbability = 0.6f;
	//移动画面的比例
	private float scale;
	
	//两个方向的bitmap
	private Bitmap[] Active_leftBmp = new Bitmap[6];
	private Bitmap[] Active_rightBmp = new Bitmap[6];
	private int index = 0;
	//以像素为单位走过的距离
	private float distance = 0;
	//行走方向，true为向左
	private boolean direction = true;
	/**
	 * Distance walked before turning round. The constructor multiplies it by screenScale, and it
	 * is the only value here scaled that way.
	 */
	private float maxDistance = 100;
	
	
	public PersonModel4(int id, int positionID, float x, float y,
			float width, float height,float screenScale, Board gameBoard) {
		super(id, positionID, x, y, width, height, gameBoard);
		maxDistance *=screenScale;
		createPersonModel();
	}

	private void createPersonModel() {
		// Without the Textures instance, no bitmap, status or scaling is set, and setBitmap has to
		// supply them.
		if(Textures._singleInstance!=null){
			AliveBmp = Textures.personAlive7Bmp;
			ShootBmp = Textures.personShoot7Bmp;
			
			DeadBmp = Textures.personDead7Bmp;
			
			Active_leftBmp = Textures.personActive_left7Bmp;
			Active_rightBmp = Textures.personActive_right7Bmp;
			
			personStatus = ACTIVE;
			drawBitmap = Active_leftBmp[0];
			getScaled();
			headHeight1 /= scaled_y;
			bodyHeight1 /= scaled_y;
			headHeight2 /= scaled_y;
			bodyHeight2 /= scaled_y;
			// scale is screen units per bitmap pixel. A rectangle 50 units wide over a 100-pixel
			// frame gives 0.5, which turns the first step of 16 into 8.
			scale = (rectPerson.right-rectPerson.left)/drawBitmap.getWidth();
			Log.w("scaled_x",""+scale);
			
			for(int i = 0;i<moveX.length;i++){
				moveX[i]*=scale;
			}
		}
	}
	/**
	 * Repeats the set-up of createPersonModel with the given bitmaps. The height divisions and the
	 * moveX multiplication apply again on every run, so running both paths compounds them.
	 */
	public void setBitmap(Bitmap personAliveBmp,Bitmap personShootBmp,Bitmap[] personDeadBmp,Bitmap[] personActive_leftBmp,Bitmap[] personActive_rightBmp){
		AliveBmp = personAliveBmp;
		ShootBmp = personShootBmp;
		DeadBmp = personDeadBmp;
		Active_leftBmp = personActive_leftBmp;
		Active_rightBmp = personActive_rightBmp;
		
		personStatus = ACTIVE;
		drawBitmap = Active_leftBmp[0];
		getScaled();
		headHeight1 /= scaled_y;
		bodyHeight1 /= scaled_y;
		headHeight2 /= scaled_y;
		bodyHeight2 /= scaled_y;
		scale = (rectPerson.right-rectPerson.left)/drawBitmap.getWidth();
		Log.w("scaled_x",""+scale);
		
		for(int i = 0;i<moveX.length;i++){
			moveX[i]*=scale;
		}
	}

	/**
	 * Each call shows one walking frame and moves the rectangle by that frame's step; after all
	 * six frames there is a 30% chance to stop (ALIVE).
	 */
	private void changeActiveStatus(){
		if(direction){//向左走
			drawBitmap = Active_leftBmp[index];
			index++;
			// index has already been incremented, so index-1 is the frame just drawn and its step.
			this.rectPerson.offset(-moveX[index-1], 0);
			distance+=moveX[index-1];
			// The 30% stop roll happens only after a full six-frame cycle; turning round mid-cycle
			// resets index and skips it.
			if(index == 6){
				index = 0;
				if(random.nextFloat()<0.3){
					personStatus = ALIVE;
					drawBitmap = AliveBmp;
				}
			}
			// Example with scale and screenScale both 1, walking left: steps 16, 30 and 54 bring
			// distance to exactly 100, which does not exceed maxDistance. The next step of 8
			// reaches 108, so the direction flips and index restarts at 0.
			if(distance>maxDistance){
				distance = 0;
				index = 0;
				direction = !direction;
			}
		}else{
			drawBitmap = Active_rightBmp[index];
			index++;
			this.rectPerson.offset(moveX[index-1], 0);
			distance+=moveX[index-1];
			if(index == 6){
				index = 0;
				if(random.nextFloat()<0.3){
					personStatus = ALIVE;
					drawBitmap = AliveBmp;
				}
			}
			if(distance>maxDistance){
				distance = 0;
				index = 0;
				direction = !direction;
			}
		}
	}
	protected void initFireRectF(float left, float top) {
		fireRect = new RectF();
		// Offsets are used as given, without dividing by scaled_x and scaled_y.
		fireRect.left = fireRectX + left;
		fireRect.top = fireRectY + top;
		fireRect.right = fireRect.left + fireRectWidth;
		fireRect.bottom = fireRect.top + fireRectHeight;
	}
	//判断是否触碰到
	private boolean isFeel(float x, float y) {
		if(rectPerson.contains(x, y))
			return true;
		else
			return false;
	}

	//判断用户射击的时候，是不是刚好在模特的身体上
	private boolean isKilled(float x, float y) {
		// drawBitmap is the current walking or standing frame, so the body shape tested follows
		// the animation.
		int pointx = Math.round((x - rectPerson.left)*scaled_x);
		int pointy = Math.round((y-rectPerson.top)*scaled_y);
		
		if(pointx<0 || pointx>=drawBitmap.getWidth() || pointy<0 || pointy>= drawBitmap.getHeight())
			return false;
		return drawBitmap.getPixel(pointx, pointy)!=0;
	}

	private boolean isHeadShoot(float x, float y) {
		if(personStatus == ALIVE){
			if(rectPerson.top + headHeight1>=y)
			{
				
				if(isKilled(x, y))
					return true;
				else
					return false;
			}
		}
		else
		{
			if(rectPerson.top + headHeight2>=y)
			{
				if(isKilled(x, y))
					return true;
				else
					return false;
			}
		}
		return false;
	}

	private boolean isBodyShoot(float x, float y) {
		if(personStatus == ALIVE){
			if(rectPerson.top + bodyHeight1>=y)
			{
				if(isKilled(x, y))
					return true;
				else
					return false;
			}
		}
		else
		{
			if(rectPerson.top + bodyHeight2>=y)
			{
				if(isKilled(x, y))
					return true;
				else
					return false;
			}
			
		}
		return false;
	}

	// 返回值: 3 头部, 2 身体, 4 其他部位, -1 未命中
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
				// A transparent pixel inside the rectangle returns NONE here and leaves the status
				// unchanged.
				return NONE;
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
		SoundManager.playSound(25,0.6f,0.6f);
	}

	//人物露出来，进入射击状态
	private void uncoverPerson() {
		personStatus = SHOOTING;
	}
	
	private void updateShootStatus() {
		// After a gap of more than 10 s the timer only restarts, so the next roll comes at least
		// 1.5 s later. This version plays no fire sound.
		currentTime = System.currentTimeMillis();
		// 超过1.5秒的时候就决定是否开枪
		if(currentTime - lastShootTime> 10000){//如果计时到10秒归零
			lastShootTime = System.currentTimeMillis();
		}else if (currentTime - lastShootTime > 1500) {
			if (random.nextFloat() < shootProbability) {
				SHOOTSTATUS = FIREING;
				fireIndex = 0;
				FireIntervalTime = 0;
			}
			lastShootTime = System.currentTimeMillis();
		}
	}

	@Override
	public void changeStatus() {
		currentTime = System.currentTimeMillis();
		// lastUpdateTime starts at 0, so the first call only starts the timer, as does any call
		// after a pause of more than 5 s. Otherwise a step runs once more than 120 ms have passed,
		// which paces every state below.
		if(currentTime-lastUpdateTime>5000){
			lastUpdateTime = System.currentTimeMillis();
		}else if(currentTime - lastUpdateTime > 120){
			if (personStatus == ALIVE) {
				IntervalTime++;
				// Standing is rechecked every second step, 240 ms or more apart, each time with a
				// 30% chance to start walking.
				if(IntervalTime>=2){
					drawBitmap = AliveBmp;
					if(random.nextFloat()<0.3){
						personStatus = ACTIVE;
					}
					IntervalTime = 0;
				}
			} else if (personStatus == SHOOTING)
			{
				drawBitmap = ShootBmp;
				if(SHOOTSTATUS == 0){
					lastShootTime = System.currentTimeMillis();
					SHOOTSTATUS = AIMING;
				}else if(SHOOTSTATUS == AIMING){
					updateShootStatus();
				}else{
					SHOOTSTATUS = AIMING;
					lastShootTime = System.currentTimeMillis();
				}
			} else if (personStatus == DEAD) {
				// Frame 0 holds for 3 ticks and frame 1 for 4, each tick more than 120 ms apart,
				// then CLEAR.
				drawBitmap = DeadBmp[deadIndex];
				IntervalTime++;

				if (deadIndex == 0) {
					if (IntervalTime == 3) {
						IntervalTime = 0;
						deadIndex = 1;
					}
				} else {
					if (IntervalTime == 4) {
						IntervalTime = 0;
						deadIndex = 0;
						personStatus = CLEAR;
					}
				}
			} else if (personStatus == ACTIVE) {
				changeActiveStatus();
			}
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
	}
}
