/*
 * Decodes the game's drawable resources once into static Bitmap fields that other code reads
 * directly, shrinking the interface pictures to the screen and cutting the character sprite sheets
 * into frames. getInstance builds the single Textures object on the first call that has a non-null
 * Context; the constructor derives per-axis scale factors from an 800x480 base and then runs
 * loadBitmaps. loadBitmaps first recycles and nulls any bitmaps left in the static fields, then
 * loads the interface pictures through scaleFrom and the sprite frames through loadPersonBmp. The
 * res and options fields set in loadBitmaps are shared with scaleFrom, so they must be set before
 * scaleFrom runs.
 */
package com.prilevel.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;

import com.anplay.Sniper.R;

/**
 * Its static fields are the shared store that loadBitmaps fills and destroyBitmaps empties, so
 * each picture field is null until the first load finishes.
 */
public class Textures {
	// # pictures
	public static Bitmap cameraBmp, camera1Bmp;
	// # score bar pictures
	public static Bitmap scoreBarBmp;
	public static Bitmap medicalBmp;
	public static Bitmap energyBmp;

	// # buttons & firebutton related
	public static Bitmap fireButtonBmp;
	public static Bitmap fireButtonBmp1;
	public static Bitmap fireButtonReady;
	public static Bitmap holdButton;
	public static Bitmap holdButtonReady;
	public static Bitmap bulletBmp;
	public static Bitmap bodyshootBmp, headshootBmp, footshootBmp;
	public static Bitmap fireBmp;

	/**
	 * # Peoples
	 * 
	 */
	public static Bitmap personAlive1Bmp;
	/**
	 * Index 0 is the second column of the first sheet row and index 1 the fifth, so the frames are
	 * not stored in column order.
	 */
	public static Bitmap[] personShoot1Bmp = new Bitmap[2];
	/**
	 * Indexes 0 and 1 are the third and fourth columns of the same row.
	 */
	public static Bitmap[] personDead1Bmp = new Bitmap[2];
	/**
	 * Persons 2 and 3 use the second and third rows of the same sheet, with the same column layout
	 * as person 1.
	 */
	public static Bitmap personAlive2Bmp;
	public static Bitmap[] personShoot2Bmp = new Bitmap[2];
	public static Bitmap[] personDead2Bmp = new Bitmap[2];
	public static Bitmap personAlive3Bmp;
	public static Bitmap[] personShoot3Bmp = new Bitmap[2];
	public static Bitmap[] personDead3Bmp = new Bitmap[2];
	/**
	 * Persons 4 and 5 have no alive frame; each one comes from its own four-column strip.
	 */
	public static Bitmap[] personShoot4Bmp = new Bitmap[2];
	public static Bitmap[] personDead4Bmp = new Bitmap[2];
	public static Bitmap[] personShoot5Bmp = new Bitmap[2];
	public static Bitmap[] personDead5Bmp = new Bitmap[2];
	public static Bitmap personAlive6Bmp;
	public static Bitmap personHurt6Bmp;
	/**
	 * Holds three frames: index 1 is column 1, index 0 is column 4 and index 2 is column 5 of a
	 * seven-column strip.
	 */
	public static Bitmap[] personShoot6Bmp = new Bitmap[3];
	public static Bitmap[] personDead6Bmp = new Bitmap[2];
	/**
	 * The six left frames are columns 4 to 9 of a ten-column strip; the right frame at the same
	 * index is the horizontal mirror of the left one.
	 */
	public static Bitmap[] personActive_left7Bmp = new Bitmap[6];
	public static Bitmap[] personActive_right7Bmp = new Bitmap[6];
	/**
	 * Alive and shoot for person 7 are single frames, taken from columns 0 and 1.
	 */
	public static Bitmap personAlive7Bmp;
	public static Bitmap personShoot7Bmp;
	/**
	 * Indexes 0 and 1 are columns 2 and 3 of the ten-column strip.
	 */
	public static Bitmap[] personDead7Bmp = new Bitmap[2];

	// # that is required for texture loading and texture scaling
	private Context context;
	/**
	 * Set by loadBitmaps and read by scaleFrom; options has inScaled turned off, so resources
	 * decode at their stored pixel size.
	 */
	private Resources res;
	private BitmapFactory.Options options;
	/**
	 * Read only in the constructor, where they become the scale factors.
	 */
	private int screenWidth, screenHeight;
	// # screen scale depends on original resolution
	private float scale, scaleX, scaleY;
	// # scaleFlag includes the case: differ a little bit with resolution
	private boolean scaleFlag;
	/**
	 * Public and static, so it can be read or cleared from outside; getInstance builds a new
	 * object only while this is null.
	 */
	public static Textures _singleInstance;

	private Textures(Context context, int screenWidth, int screenHeight) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		// # original screen resolution is 800*480
		scaleX = screenWidth * 1.0f / 800;
		scaleY = screenHeight * 1.0f / 480;
		// scale takes the smaller axis, 1.5 in that example. It is computed before the snapping
		// below, so it keeps the unsnapped value.
		scale = (scaleX < scaleY ? scaleX : scaleY);
		
		// The flags record whether each axis snapped to 1. With integer screen sizes, a factor
		// lands within 0.00001 of 1 only at a width of exactly 800 or a height of exactly 480.
		boolean flagX = false;
		boolean flagY = false;
		scaleFlag = false;
		
		// #accuracy set to 0.00001, this is different with "if( scaleX == 1)"
		if (scaleX > 0.99999 && scaleX < 1.00001) {
			scaleX = 1.0f;
			flagX = true;
		}
		if (scaleY > 0.99999 && scaleY < 1.00001) {
			scaleY = 1.0f;
			flagY = true;
		}

		// scaleFlag is set only when both axes snap. An 800x400 screen gives scaleX 1 but scaleY
		// about 0.833, so scaleFlag stays false and scaleFrom still shrinks heights.
		if (flagX && flagY)
			scaleFlag = true;

		// Loading runs inside the constructor, so every bitmap is ready before getInstance returns
		// the new object.
		loadBitmaps();
	}
	
	/**
	 * Arguments matter only on the call that builds the object; later calls return the existing
	 * instance whatever screen size they pass. With a null context and no instance yet, it returns
	 * null.
	 */
	public static Textures getInstance(Context context, int screenWidth, int screenHeight) {
		if(_singleInstance == null && context != null) {
			Log.w("Loading Texture", "-------------loading texture");
			_singleInstance = new Textures(context,screenWidth,screenHeight);
		}
		return _singleInstance;
	}

	/**
	 * Fills every static bitmap field. Because those fields outlive any instance, it first clears
	 * whatever an earlier load left in them.
	 */
	private void loadBitmaps() {
		res = context.getResources();
		options = new BitmapFactory.Options();
		// With inScaled false, decodeResource applies no density scaling, so sheet pixel sizes
		// match the drawable files and scaleFrom works from those sizes.
		options.inScaled = false;
		// Runs before any decode, so old bitmaps are recycled before new ones are allocated; on
		// the first load every field is null and nothing is freed.
		destroyBitmaps();
		// # loading textures
		cameraBmp = scaleFrom(R.drawable.camera);
		camera1Bmp = scaleFrom(R.drawable.camera1);
		scoreBarBmp = scaleFrom(R.drawable.scorebar);
		medicalBmp = scaleFrom(R.drawable.medical);
		energyBmp = scaleFrom(R.drawable.energy);
		fireButtonBmp = scaleFrom(R.drawable.firebutton);
		fireButtonBmp1 = scaleFrom(R.drawable.firebutton1);
		fireButtonReady = scaleFrom(R.drawable.firebuttonready);
		holdButton = scaleFrom(R.drawable.holdbutton);
		holdButtonReady = scaleFrom(R.drawable.holdbuttonready);
		bulletBmp = scaleFrom(R.drawable.bullet);
		bodyshootBmp = scaleFrom(R.drawable.bodyshoot);
		headshootBmp = scaleFrom(R.drawable.headshoot);
		footshootBmp = scaleFrom(R.drawable.footshoot);
		fireBmp = scaleFrom(R.drawable.fire);

		// Sprite frames bypass scaleFrom and keep the sheet's decoded size on every screen.
		loadPersonBmp(res, options);
	}

	/**
	 * Cuts each sprite sheet into equal-width frames and recycles the sheet once its frames exist.
	 * It then mirrors the left-facing frames of the last strip to build the right-facing set.
	 */
	private void loadPersonBmp(Resources res, BitmapFactory.Options options) {
		/**
		 * unlike pictures loading, we first recycle bitmap after clip it
		 */
		Bitmap bmp;
		// width and height are reused for every sheet. After the last sheet they hold that strip's
		// frame size, which the mirroring step relies on.
		float width = 0.0f, height = 0.0f;

		// # 1
		bmp = BitmapFactory.decodeResource(res, R.drawable.person, options);
		// The division is done on ints before the float assignment, so a 503-pixel-wide sheet
		// gives frames 100 wide and the last 3 pixel columns are never used.
		width = bmp.getWidth() / 5;
		height = bmp.getHeight() / 3;

		// Frames are cut at column times width and row times height. The cast applies to width
		// before the multiply, so width 100 puts column 3 at x 300.
		personAlive1Bmp = Bitmap.createBitmap(bmp, 0, 0, (int) width,
				(int) height);
		personShoot1Bmp[0] = Bitmap.createBitmap(bmp, (int) width, 0,
				(int) width, (int) height);
		personDead1Bmp[0] = Bitmap.createBitmap(bmp, (int) width * 2, 0,
				(int) width, (int) height);
		personDead1Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 3, 0,
				(int) width, (int) height);
		personShoot1Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 4, 0,
				(int) width, (int) height);

		// Row 2 starts at y equal to height, and row 3 at y equal to height times 2.
		personAlive2Bmp = Bitmap.createBitmap(bmp, 0, (int) height, (int) width,
				(int) height);
		personShoot2Bmp[0] = Bitmap.createBitmap(bmp, (int) width,
				(int) height, (int) width, (int) height);
		personDead2Bmp[0] = Bitmap.createBitmap(bmp, (int) width * 2,
				(int) height, (int) width, (int) height);
		personDead2Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 3,
				(int) height, (int) width, (int) height);
		personShoot2Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 4,
				(int) height, (int) width, (int) height);

		personAlive3Bmp = Bitmap.createBitmap(bmp, 0, (int) height * 2,
				(int) width, (int) height);
		personShoot3Bmp[0] = Bitmap.createBitmap(bmp, (int) width,
				(int) height * 2, (int) width, (int) height);
		personDead3Bmp[0] = Bitmap.createBitmap(bmp, (int) width * 2,
				(int) height * 2, (int) width, (int) height);
		personDead3Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 3,
				(int) height * 2, (int) width, (int) height);
		personShoot3Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 4,
				(int) height * 2, (int) width, (int) height);

		// Recycle runs only after every frame from this sheet exists, since it frees the sheet's
		// pixels; bmp is then reused for the next sheet.
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();

		// # 2
		bmp = BitmapFactory.decodeResource(res, R.drawable.person1, options);
		// This strip is a single row of four frames, so height is the whole image height.
		width = bmp.getWidth() / 4;
		height = bmp.getHeight();

		personShoot4Bmp[0] = Bitmap.createBitmap(bmp, 0, 0, (int) width,
				(int) height);
		personDead4Bmp[0] = Bitmap.createBitmap(bmp, (int) width, 0,
				(int) width, (int) height);
		personDead4Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 2, 0,
				(int) width, (int) height);
		personShoot4Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 3, 0,
				(int) width, (int) height);

		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();

		// # 3
		bmp = BitmapFactory.decodeResource(res, R.drawable.person2, options);
		// Same four-column layout as the previous strip, filling the person 5 arrays.
		width = bmp.getWidth() / 4;
		height = bmp.getHeight();

		personShoot5Bmp[0] = Bitmap.createBitmap(bmp, 0, 0, (int) width,
				(int) height);
		personDead5Bmp[0] = Bitmap.createBitmap(bmp, (int) width, 0,
				(int) width, (int) height);
		personDead5Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 2, 0,
				(int) width, (int) height);
		personShoot5Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 3, 0,
				(int) width, (int) height);

		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();

		// # 4
		bmp = BitmapFactory.decodeResource(res, R.drawable.person3, options);
		// Seven columns, with the hurt frame last and the shoot frames out of column order.
		width = bmp.getWidth() / 7;
		height = bmp.getHeight();

		personAlive6Bmp = Bitmap.createBitmap(bmp, 0, 0, (int) width,
				(int) height);
		personShoot6Bmp[1] = Bitmap.createBitmap(bmp, (int) width, 0,
				(int) width, (int) height);
		personDead6Bmp[0] = Bitmap.createBitmap(bmp, (int) width * 2, 0,
				(int) width, (int) height);
		personDead6Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 3, 0,
				(int) width, (int) height);
		personShoot6Bmp[0] = Bitmap.createBitmap(bmp, (int) width * 4, 0,
				(int) width, (int) height);
		personShoot6Bmp[2] = Bitmap.createBitmap(bmp, (int) width * 5, 0,
				(int) width, (int) height);
		personHurt6Bmp = Bitmap.createBitmap(bmp, (int) width * 6, 0,
				(int) width, (int) height);

		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();

		// # 5 active person
		bmp = BitmapFactory.decodeResource(res, R.drawable.person4, options);
		// Ten columns: alive, shoot, two dead frames, then six left-facing frames.
		width = bmp.getWidth() / 10;
		height = bmp.getHeight();

		personAlive7Bmp = Bitmap.createBitmap(bmp, 0, 0, (int) width,
				(int) height);
		personShoot7Bmp = Bitmap.createBitmap(bmp, (int) width, 0, (int) width,
				(int) height);
		personDead7Bmp[0] = Bitmap.createBitmap(bmp, (int) width * 2, 0,
				(int) width, (int) height);
		personDead7Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 3, 0,
				(int) width, (int) height);
		personActive_left7Bmp[0] = Bitmap.createBitmap(bmp, (int) width * 4, 0,
				(int) width, (int) height);
		personActive_left7Bmp[1] = Bitmap.createBitmap(bmp, (int) width * 5, 0,
				(int) width, (int) height);
		personActive_left7Bmp[2] = Bitmap.createBitmap(bmp, (int) width * 6, 0,
				(int) width, (int) height);
		personActive_left7Bmp[3] = Bitmap.createBitmap(bmp, (int) width * 7, 0,
				(int) width, (int) height);
		personActive_left7Bmp[4] = Bitmap.createBitmap(bmp, (int) width * 8, 0,
				(int) width, (int) height);
		personActive_left7Bmp[5] = Bitmap.createBitmap(bmp, (int) width * 9, 0,
				(int) width, (int) height);

		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();

		/**
		 * we first created the **_left, used those bitmap to get the **_right.
		 * for the **_right, we flip each **_left piece horizontally to get the
		 * bitmap that we need.
		 */
		Matrix mtx = new Matrix();
		// The mirror matrix comes from a 180-degree Camera rotation about the Y axis, which maps x
		// to -x. save and restore leave the Camera state unchanged around it.
		Camera cm = new Camera();

		cm.save();

		cm.rotateY(180);

		cm.getMatrix(mtx);

		cm.restore();

		// Pre-translating by -width turns the full mapping into x to width minus x, so x 0 lands
		// at width and x width lands at 0, keeping the flipped frame in the 0 to width range.
		mtx.preTranslate(-width, 0);

		// The mirrors read from the left frames, not from the sheet, which was already recycled
		// above; filtering is on for the transform.
		personActive_right7Bmp[0] = Bitmap.createBitmap(
				personActive_left7Bmp[0], 0, 0, (int) width, (int) height, mtx,
				true);
		personActive_right7Bmp[1] = Bitmap.createBitmap(
				personActive_left7Bmp[1], 0, 0, (int) width, (int) height, mtx,
				true);
		personActive_right7Bmp[2] = Bitmap.createBitmap(
				personActive_left7Bmp[2], 0, 0, (int) width, (int) height, mtx,
				true);
		personActive_right7Bmp[3] = Bitmap.createBitmap(
				personActive_left7Bmp[3], 0, 0, (int) width, (int) height, mtx,
				true);
		personActive_right7Bmp[4] = Bitmap.createBitmap(
				personActive_left7Bmp[4], 0, 0, (int) width, (int) height, mtx,
				true);
		personActive_right7Bmp[5] = Bitmap.createBitmap(
				personActive_left7Bmp[5], 0, 0, (int) width, (int) height, mtx,
				true);

	}

	/**
	 * Recycles each non-null bitmap that is not yet recycled and nulls its field, so a second call
	 * does nothing and no bitmap is recycled twice.
	 */
	private void destroyBitmaps() {
		if (cameraBmp != null && !cameraBmp.isRecycled()) {
			cameraBmp.recycle();
			cameraBmp = null;
		}
		if (camera1Bmp != null && !camera1Bmp.isRecycled()) {
			camera1Bmp.recycle();
			camera1Bmp = null;
		}
		if (scoreBarBmp != null && !scoreBarBmp.isRecycled()) {
			scoreBarBmp.recycle();
			scoreBarBmp = null;
		}
		if (medicalBmp != null && !medicalBmp.isRecycled()) {
			medicalBmp.recycle();
			medicalBmp = null;
		}
		if (energyBmp != null && !energyBmp.isRecycled()) {
			energyBmp.recycle();
			energyBmp = null;
		}
		if (fireButtonBmp != null && !fireButtonBmp.isRecycled()) {
			fireButtonBmp.recycle();
			fireButtonBmp = null;
		}
		if (fireButtonBmp1 != null && !fireButtonBmp1.isRecycled()) {
			fireButtonBmp1.recycle();
			fireButtonBmp1 = null;
		}
		if (fireButtonReady != null && !fireButtonReady.isRecycled()) {
			fireButtonReady.recycle();
			fireButtonReady = null;
		}
		if (holdButton != null && !holdButton.isRecycled()) {
			holdButton.recycle();
			holdButton = null;
		}
		if (holdButtonReady != null && !holdButtonReady.isRecycled()) {
			holdButtonReady.recycle();
			holdButtonReady = null;
		}
		if (bulletBmp != null && !bulletBmp.isRecycled()) {
			bulletBmp.recycle();
			bulletBmp = null;
		}

		if (headshootBmp != null && !headshootBmp.isRecycled()) {
			headshootBmp.recycle();
			headshootBmp = null;
		}
		if (footshootBmp != null && !footshootBmp.isRecycled()) {
			footshootBmp.recycle();
			footshootBmp = null;
		}
		if (bodyshootBmp != null && !bodyshootBmp.isRecycled()) {
			bodyshootBmp.recycle();
			bodyshootBmp = null;
		}
		if (fireBmp != null && !fireBmp.isRecycled()) {
			fireBmp.recycle();
			fireBmp = null;
		}

		if (personAlive1Bmp != null && !personAlive1Bmp.isRecycled()) {
			personAlive1Bmp.recycle();
			personAlive1Bmp = null;
		}
		if (personShoot1Bmp[0] != null && !personShoot1Bmp[0].isRecycled()) {
			personShoot1Bmp[0].recycle();
			personShoot1Bmp[0] = null;
		}
		if (personShoot1Bmp[1] != null && !personShoot1Bmp[1].isRecycled()) {
			personShoot1Bmp[1].recycle();
			personShoot1Bmp[1] = null;
		}
		if (personDead1Bmp[0] != null && !personDead1Bmp[0].isRecycled()) {
			personDead1Bmp[0].recycle();
			personDead1Bmp[0] = null;
		}
		if (personDead1Bmp[1] != null && !personDead1Bmp[1].isRecycled()) {
			personDead1Bmp[1].recycle();
			personDead1Bmp[1] = null;
		}

		if (personAlive2Bmp != null && !personAlive2Bmp.isRecycled()) {
			personAlive2Bmp.recycle();
			personAlive2Bmp = null;
		}
		if (personShoot2Bmp[0] != null && !personShoot2Bmp[0].isRecycled()) {
			personShoot2Bmp[0].recycle();
			personShoot2Bmp[0] = null;
		}
		if (personShoot2Bmp[1] != null && !personShoot2Bmp[1].isRecycled()) {
			personShoot2Bmp[1].recycle();
			personShoot2Bmp[1] = null;
		}
		if (personDead2Bmp[0] != null && !personDead2Bmp[0].isRecycled()) {
			personDead2Bmp[0].recycle();
			personDead2Bmp[0] = null;
		}
		if (personDead2Bmp[1] != null && !personDead2Bmp[1].isRecycled()) {
			personDead2Bmp[1].recycle();
			personDead2Bmp[1] = null;
		}

		if (personAlive3Bmp != null && !personAlive3Bmp.isRecycled()) {
			personAlive3Bmp.recycle();
			personAlive3Bmp = null;
		}
		if (personShoot3Bmp[0] != null && !personShoot3Bmp[0].isRecycled()) {
			personShoot3Bmp[0].recycle();
			personShoot3Bmp[0] = null;
		}
		if (personShoot3Bmp[1] != null && !personShoot3Bmp[1].isRecycled()) {
			personShoot3Bmp[1].recycle();
			personShoot3Bmp[1] = null;
		}
		if (personDead3Bmp[0] != null && !personDead3Bmp[0].isRecycled()) {
			personDead3Bmp[0].recycle();
			personDead3Bmp[0] = null;
		}
		if (personDead3Bmp[1] != null && !personDead3Bmp[1].isRecycled()) {
			personDead3Bmp[1].recycle();
			personDead3Bmp[1] = null;
		}

		if (personShoot4Bmp[0] != null && !personShoot4Bmp[0].isRecycled()) {
			personShoot4Bmp[0].recycle();
			personShoot4Bmp[0] = null;
		}
		if (personShoot4Bmp[1] != null && !personShoot4Bmp[1].isRecycled()) {
			personShoot4Bmp[1].recycle();
			personShoot4Bmp[1] = null;
		}
		if (personDead4Bmp[0] != null && !personDead4Bmp[0].isRecycled()) {
			personDead4Bmp[0].recycle();
			personDead4Bmp[0] = null;
		}
		if (personDead4Bmp[1] != null && !personDead4Bmp[1].isRecycled()) {
			personDead4Bmp[1].recycle();
			personDead4Bmp[1] = null;
		}

		if (personShoot5Bmp[0] != null && !personShoot5Bmp[0].isRecycled()) {
			personShoot5Bmp[0].recycle();
			personShoot5Bmp[0] = null;
		}
		if (personShoot5Bmp[1] != null && !personShoot5Bmp[1].isRecycled()) {
			personShoot5Bmp[1].recycle();
			personShoot5Bmp[1] = null;
		}
		if (personDead5Bmp[0] != null && !personDead5Bmp[0].isRecycled()) {
			personDead5Bmp[0].recycle();
			personDead5Bmp[0] = null;
		}
		if (personDead5Bmp[1] != null && !personDead5Bmp[1].isRecycled()) {
			personDead5Bmp[1].recycle();
			personDead5Bmp[1] = null;
		}

		if (personAlive6Bmp != null && !personAlive6Bmp.isRecycled()) {
			personAlive6Bmp.recycle();
			personAlive6Bmp = null;
		}
		if (personHurt6Bmp != null && !personHurt6Bmp.isRecycled()) {
			personHurt6Bmp.recycle();
			personHurt6Bmp = null;
		}
		if (personShoot6Bmp[0] != null && !personShoot6Bmp[0].isRecycled()) {
			personShoot6Bmp[0].recycle();
			personShoot6Bmp[0] = null;
		}
		if (personShoot6Bmp[1] != null && !personShoot6Bmp[1].isRecycled()) {
			personShoot6Bmp[1].recycle();
			personShoot6Bmp[1] = null;
		}
		if (personShoot6Bmp[2] != null && !personShoot6Bmp[2].isRecycled()) {
			personShoot6Bmp[2].recycle();
			personShoot6Bmp[2] = null;
		}
		if (personDead6Bmp[0] != null && !personDead6Bmp[0].isRecycled()) {
			personDead6Bmp[0].recycle();
			personDead6Bmp[0] = null;
		}
		if (personDead6Bmp[1] != null && !personDead6Bmp[1].isRecycled()) {
			personDead6Bmp[1].recycle();
			personDead6Bmp[1] = null;
		}

		if (personAlive7Bmp != null && !personAlive7Bmp.isRecycled()) {
			personAlive7Bmp.recycle();
			personAlive7Bmp = null;
		}
		if (personShoot7Bmp != null && !personShoot7Bmp.isRecycled()) {
			personShoot7Bmp.recycle();
			personShoot7Bmp = null;
		}
		if (personDead7Bmp[0] != null && !personDead7Bmp[0].isRecycled()) {
			personDead7Bmp[0].recycle();
			personDead7Bmp[0] = null;
		}
		if (personDead7Bmp[1] != null && !personDead7Bmp[1].isRecycled()) {
			personDead7Bmp[1].recycle();
			personDead7Bmp[1] = null;
		}
		// The arrays are created at declaration and never replaced here, so each loop visits all
		// six slots.
		if (personActive_left7Bmp != null) {
			for (int i = 0; i < 6; i++) {
				if (personActive_left7Bmp[i] != null
						&& !personActive_left7Bmp[i].isRecycled()) {
					personActive_left7Bmp[i].recycle();
					personActive_left7Bmp[i] = null;
				}
			}
		}
		if (personActive_right7Bmp != null) {
			for (int i = 0; i < 6; i++) {
				if (personActive_right7Bmp[i] != null
						&& !personActive_right7Bmp[i].isRecycled()) {
					personActive_right7Bmp[i].recycle();
					personActive_right7Bmp[i] = null;
				}
			}
		}

		// Asks the VM to collect after the bitmaps are released and before loadBitmaps decodes the
		// new set.
		System.gc();
	}

	/**
	 * Decodes one resource and shrinks it per axis to the screen, never enlarging it. When both
	 * axes snapped to 1, it returns the decode unchanged.
	 */
	private Bitmap scaleFrom(int id) {
		Bitmap image;
		Bitmap originalBitmap = BitmapFactory.decodeResource(res, id, options);
		if(originalBitmap == null){
			Log.w("decode wrong","---------------------wrong");
		}
		if (scaleFlag)
			return originalBitmap;
		
		int desireWidth = 0;
		int desireHeight = 0;
		// Only factors below 1 are applied. A 100x60 image on a 480x320 screen (scaleX 0.6, scaleY
		// about 0.667) becomes 60x40, while on 1280x720 it stays 100x60.
		if (scaleX < 1.0) {
			desireWidth = (int) (originalBitmap.getWidth() * scaleX);
		} else {
			desireWidth = originalBitmap.getWidth();
		}

		if (scaleY < 1.0) {
			desireHeight = (int) (originalBitmap.getHeight() * scaleY);
		} else {
			desireHeight = originalBitmap.getHeight();
		}
		// Filtering is on, so the shrunk image is smoothed rather than sampled by nearest pixel.
		image = Bitmap.createScaledBitmap(originalBitmap, desireWidth,
				desireHeight, true);
		// After scaling, the full-size decode is recycled, so only the scaled copy is kept; a
		// same-size scale hands back the decode itself, which stays.
		if (image != originalBitmap)
			originalBitmap.recycle();
		return image;
	}
}
