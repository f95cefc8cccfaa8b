/*
 * Shows the story screen between levels: a scene background, a picture for the level, and a
 * caption typed one character per frame into an off-screen bitmap that is then copied to the
 * screen. openBoard reads the level from Preferences, resets the typing state and loads bitmaps.
 * onDraw runs each frame: it starts the music, draws, and advances the typing. onTouchEvent lets a
 * press show the rest of a page at once, and a release after the text ends moves to the game
 * board. When Preferences.FLAG_FINISH_MISSION is set, a timed three-picture ending runs instead
 * and ends at the menu board; closeBoard recycles bitmaps and stops music.
 */
package com.prilevel.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import com.anplay.Sniper.R;
import com.prilevel.activity.SniperView;
import com.prilevel.activity.SoundManager;
import com.prilevel.data.Preferences;

import java.util.Random;

public class StoryBoard implements Board {
	/**
	 * Given in unscaled layout coordinates and multiplied in place by scaleX/scaleY once in
	 * scaleRects. Used as the target of storyBmp for normal stories.
	 */
	private RectF rectStory = new RectF(52, 128, 335, 334);
	/**
	 * In these texts '\n' starts a new line and '#' starts a new page; each character, including
	 * '#', counts toward stringLength.
	 */
	private String storyText1 = "你是一个优秀的狙击手的全球反恐怖\n"
			+ "主义组织,反对新的恐怖主义战争中的无\n"
			+ "名英雄.多年来,你已经阻止了一些恐怖\n"
			+ "袭击.现在,一个新的#  威胁正在逐渐显现.最大最深的全\n"
			+ "球恐怖主义集团正准备从美国窃取核信\n"
			+ "息.现在,你的职责是阻止他们.\n";

	private String storyText2 = "据有关资料介绍,汤姆·史蒂芬是一个窃\n"
			+ "取核信息的特务.他的别墅坐落在该银\n"
			+ "行的另一侧,防卫森严.我走了,靠近#  别墅,并找到更多关于这个任务的资料.\n";

	private String storyText3 = "我们成功的过河,周围的房子有更多的\n"
			+ "敌人.汤姆·史蒂芬一定是在房子\n"
			+ "里.让我们快点进入房子,看看有什么\n"
			+ "鬼在房子里.";

	private String storyText4 = "在我们到达之前,汤姆·史蒂芬离开了\n"
			+ "别墅.该死的!是谁泄露了信息?嗯,他为我\n"
			+ "们留下一个有用的礼物,图片恐怖分子\n"
			+ "的另一个基地.让我们来照顾它.";

	private String storyText5 = "随着卫星定位,我们发现恐怖分子来源\n"
			+ "的位置.据可靠消息,本周末,他会得到\n"
			+ "致命的核信息.现在的情况,真是糟糕.";

	private String storyText6 = "敌人隐藏在黑暗的建筑里面,他们的装\n"
			+ "备精良并且训练有素.我们不能不多加\n"
			+ "小心.有几个家伙认识我们,小心并且射击！";

	private String storyText7 = "我们已经消灭了大部分的敌人.其余的\n"
			+ "都被我们所包围,他们正试图突破.我们\n"
			+ "要拦截他们.这只是小菜一碟.";

	private String storyText8 = "我们成功地渗入恐怖分子的基地.汤姆\n"
			+ "史蒂芬自杀了.在黑暗的建筑里,我们已\n"
			+ "经发现了大量的武器和价值连城智慧。\n"
			+ "我们成功的向总部报告。.";

	private String storyText9 = "我们从总部拿起一架直升机.";

	private String storyText10 = "飞行员正在触发引擎和关闭\n"
			+ "机门，大家都非常着急回国。.";

	private String storyText11 = "飞机飞行进入云层。在前面\n"
			+ "的是更为艰巨的任务。";

	/**
	 * Indexed by levelNum in prepareStory, drawStoryText and finishType. A levelNum outside 0 to
	 * 10 throws ArrayIndexOutOfBoundsException on the first lookup in prepareStory.
	 */
	private String[] storyText = { storyText1, storyText2, storyText3, storyText4, storyText5, storyText6, storyText7,
			storyText8, storyText9, storyText10, storyText11 };

	private Bitmap backgroundBmp;
	private Bitmap storyBmp;
	private Bitmap storyBmp1;
	private Bitmap storyBmp2;

	/**
	 * Screen position where textRecordBmp is copied, one entry per story index. initStoryBoard
	 * scales exactly 11 entries of each array, so the lengths must stay 11.
	 */
	private float[] textX1 = { 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370 };
	private float[] textY1 = { 120, 130, 120, 100, 110, 120, 130, 100, 130, 130, 130 };

	private RectF rectBackground;
	private Resources res;
	private BitmapFactory.Options options;

	/**
	 * One-element buffer for getTextWidths, since each call measures a single character.
	 */
	float[] letterWidth = new float[1];
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 定义画笔
	private Typeface mFace;

	/**
	 * Multiplied by the smaller scale factor, so text fits in both directions. For example, scaleX
	 * 0.5 and scaleY 0.625 give 11.13.
	 */
	private float TextSize = 22.26f;
	private float textX = 370;
	private float textY = 120;
	private float textBmpWidth = 410;
	private float textBmpHeight = 400;
	private RectF rectStoryText = new RectF(textX, textY, textX + 400, textY + 320);
	private Bitmap textRecordBmp;
	private Canvas canvas;

	private boolean DEBUG = true;
	private boolean touched = false;
	private boolean FLAG_typing;
	private boolean FLAG_IsBackgroundMusicOn = false;
	private boolean FLAG_LASTSTORY = false;
	/**
	 * Set when typing runs past the end, or when finishType or drawStory finds nothing left to
	 * draw. While it is false, a release does not leave the board.
	 */
	private boolean FLAG_STORY_END = false;
	private long startTime;
	private int mFontHeight;
	private int stringLength;
	private int letterStart;
	private int interval;
	/**
	 * finishType and drawStory stop a page after 8 newlines, while drawStoryText clears only at
	 * 10.
	 */
	private int MAXLINES = 8;
	/**
	 * Only indices 8, 9 and 10 are used, by the three ending phases in drawLastStory.
	 */
	private RectF[] rectStories = {
			new RectF(52, 132, 357, 347),
			new RectF(60, 140, 328, 305),
			new RectF(104, 122, 324, 372),
			new RectF(123, 124, 327, 356),
			new RectF(57, 120, 305, 347), new RectF(80, 85, 293, 400), new RectF(93, 117, 308, 359),
			new RectF(59, 130, 345, 342), new RectF(51, 152, 339, 305), new RectF(107, 118, 305, 343),
			new RectF(63, 142, 367, 322) };
	/**
	 * Starts at -1 so the first increment in drawStoryText gives 0, the frame on which a character
	 * is drawn.
	 */
	private int letterFrame = -1;
	private int lines = 0;
	private int levelNum;
	/**
	 * Pen position inside textRecordBmp. chy is a text baseline, so it starts at mFontHeight, not
	 * 0.
	 */
	private float chx, chy;
	/**
	 * Position of the blinking ending caption, scaled once in initStoryBoard.
	 */
	float tbcX = 500, tbcY = 350;
	private int counter = 0;

	private Random random;
	private int pageStart = 0;
	private Context context;
	private SniperView sniperView;
	private float scaleX, scaleY, scale;
	private int screenWidth, screenHeight;
	private boolean scaleFlag;

	public StoryBoard(int screenWidht, int screenHeight, float scaleX, float scaleY, Context contex,
			SniperView sniperView) {
		this.screenWidth = screenWidht;
		this.screenHeight = screenHeight;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.context = contex;
		this.sniperView = sniperView;
		this.scale = scaleX < scaleY ? scaleX : scaleY; // 最小的缩放系数
		initStoryBoard();
	}

	private void initStoryBoard() {
		rectBackground = new RectF(0, 0, screenWidth, screenHeight);
		res = this.context.getResources();
		options = new BitmapFactory.Options();
		options.inScaled = false;

		// A factor within 1e-5 of 1, such as 0.999995, is snapped to exactly 1. When both factors
		// snap, scaleFlag makes scaleFrom skip resampling.
		boolean flagx = false, flagy = false;
		scaleFlag = false;
		if (scaleX > 0.99999 && scaleX < 1.00001) {
			scaleX = 1;
			flagx = true;
		}
		if (scaleY > 0.99999 && scaleY < 1.00001) {
			scaleY = 1;
			flagy = true;
		}
		if (flagx && flagy)
			scaleFlag = true;

		// Scales the fields in place, so it must run only once; a second call would scale them
		// twice.
		scaleRects();
		textX *= scaleX;
		textY *= scaleY;
		for (int i = 0; i < 11; i++) {
			textX1[i] *= scaleX;
			textY1[i] *= scaleY;
		}
		textBmpWidth *= scaleX;
		textBmpHeight *= scaleY;
		TextSize *= scale;
		mFace = Typeface.createFromAsset(context.getAssets(), "fonts/amerh.ttf");
		int color = Color.rgb(0xDD, 0xDD, 0xDD);
		mPaint.setColor(color);
		mPaint.setTextSize(TextSize);
		mPaint.setTypeface(mFace);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Line height is descent minus top, rounded up, plus 2 px. For example, top -20.3 and
		// descent 5.1 give ceil(25.4) + 2 = 28.
		mFontHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
		// Sized from the scaled base of 410x400; at scale 0.5 it is 205x200. Text drawn past its
		// edges is clipped.
		textRecordBmp = Bitmap.createBitmap((int) (textBmpWidth), (int) (textBmpHeight), Bitmap.Config.ARGB_8888);
		// Off-screen target for the typed text. onDraw copies it to the screen at textX1/textY1
		// for the level.
		canvas = new Canvas(textRecordBmp);
		random = new Random(System.currentTimeMillis());
		tbcX = tbcX * scaleX;
		tbcY = tbcY * scaleY;
	}

	@Override
	public void openBoard() {
		// Must run before the switch below, because it sets levelNum from Preferences.
		prepareStory();
		FLAG_STORY_END = false;

		Log.w("打开故事板", "----------------开通故事板");

		backgroundBmp = scaleFrom(R.drawable.story_scene);

		// The ending path records startTime so the 2.5 s phases in drawLastStory count from
		// opening. It also clears the preference so the next open shows a normal story.
		if (Preferences.FLAG_FINISH_MISSION) {
			startTime = System.currentTimeMillis();
			storyBmp = scaleFrom(R.drawable.story9_1);
			storyBmp1 = scaleFrom(R.drawable.story9_2);
			storyBmp2 = scaleFrom(R.drawable.story9_3);
			Preferences.FLAG_FINISH_MISSION = false;
			FLAG_LASTSTORY = true;
		} else {
			FLAG_LASTSTORY = false;

			// Only levels 0 to 7 load a picture here, while onDraw draws storyBmp on every frame.
			switch (levelNum) {
			case 0:
				storyBmp = scaleFrom(R.drawable.story1);
				break;
			case 1:
				storyBmp = scaleFrom(R.drawable.story2);
				break;
			case 2:
				storyBmp = scaleFrom(R.drawable.story3);
				break;
			case 3:
				storyBmp = scaleFrom(R.drawable.story4);
				break;
			case 4:
				storyBmp = scaleFrom(R.drawable.story5);
				break;
			case 5:
				storyBmp = scaleFrom(R.drawable.story6);
				break;
			case 6:
				storyBmp = scaleFrom(R.drawable.story7);
				break;
			case 7:
				storyBmp = scaleFrom(R.drawable.story8);
				break;
			}
		}
	}

	@Override
	public void closeBoard() {
		if (backgroundBmp != null && !backgroundBmp.isRecycled()) {
			backgroundBmp.recycle();
			backgroundBmp = null;
		}
		if (storyBmp != null && !storyBmp.isRecycled()) {
			storyBmp.recycle();
			storyBmp = null;
		}
		if (storyBmp1 != null && !storyBmp1.isRecycled()) {
			storyBmp1.recycle();
			storyBmp1 = null;
		}
		if (storyBmp2 != null && !storyBmp2.isRecycled()) {
			storyBmp2.recycle();
			storyBmp2 = null;
		}

		if (DEBUG)
			Log.w("closing story Board", "--------------closing Story Board **");
		// Cleared so the next onDraw after reopening starts the music again.
		FLAG_IsBackgroundMusicOn = false;
		System.gc();

		SoundManager.stopBgMusic();
	}

	public void onDraw(Canvas canvas) {
		if (!FLAG_IsBackgroundMusicOn)
			playMenuBackgroundMusic();

		// The background is stretched over the whole screen on every frame.
		canvas.drawBitmap(backgroundBmp, null, rectBackground, null);
		if (FLAG_LASTSTORY) {
			drawLastStory(canvas);
		} else {
			canvas.drawBitmap(storyBmp, null, rectStory, null); // 绘制故事版
			// Typing advances only when a frame is drawn, so its speed follows the frame rate.
			if (FLAG_typing)
				drawStoryText();
			// textRecordBmp keeps its pixels between frames, so characters drawn earlier stay on
			// screen.
			canvas.drawBitmap(textRecordBmp, textX1[levelNum], textY1[levelNum], null);
		}
	}

	/**
	 * Called once per frame while typing, and draws one character at most. letterFrame counts the
	 * frames spent on the current character: it is drawn on frame 0 and the index advances on a
	 * later frame. Letters hold 3 frames and play sound 14, newlines hold 5 frames, and other
	 * characters hold 2 to 4 frames at random. Here `canvas` is the field that draws into
	 * textRecordBmp, not the screen.
	 */
	private void drawStoryText() {
		letterFrame++;
		if (letterStart < stringLength) {
			// 逐个字符来显示
			char ch = storyText[levelNum].charAt(letterStart);
			String str = String.valueOf(ch);
			mPaint.getTextWidths(str, letterWidth);

			if (Character.isLetter(ch)) { // 字母
				if (letterFrame == 0) {
					SoundManager.playSound(14);
					canvas.drawText(storyText[levelNum].substring(letterStart, letterStart + 1), chx, chy, mPaint);// 绘制
					chx += letterWidth[0]; // 移动下一个字符输出位置
				} else if (letterFrame >= 2) {
					letterStart++;
					letterFrame = -1;
				}

			} else if (ch == '\n') { // 换行符号
				if (letterFrame == 0) {
					chy += mFontHeight; // 移动到下一行输出
					chx = 0.0f; // 横坐标从0开始
					lines++;
				} else if (letterFrame >= 4) {
					letterStart++;
					letterFrame = -1;
					// Reached only when a page has 10 newlines without a '#'. The bitmap is
					// cleared and writing restarts at the top line.
					if (lines == 10) {
						lines = 0;
						chx = 0.0f; // 横坐标从0开始
						chy = mFontHeight;
						textRecordBmp.eraseColor(0);
					}
				}
			} else if (ch == '#') { // 换页符号
				// 换一页
				letterStart++;
				// A tap from here on finishes this page, not the first one.
				pageStart = letterStart;
				letterFrame = -1;
				lines = 0;
				chx = 0.0f; // 横坐标从0开始
				chy = mFontHeight;
				textRecordBmp.eraseColor(0);
			} else {

				if (letterFrame == 0) {
					// 绘制非字母且非换行的字符，如空格，数字，其它符号等
					canvas.drawText(storyText[levelNum].substring(letterStart, letterStart + 1), chx, chy, mPaint);
					chx += letterWidth[0];
					// Chosen once, on the drawing frame, and compared on later frames. A value of
					// 1 to 3 gives a hold of 2 to 4 frames.
					interval = random.nextInt(3) + 1;
				} else if (letterFrame >= interval) {
					letterStart++;
					letterFrame = -1;
				}
			}

		} else {
			// init it to next string
			letterStart = 0;
			chx = 0.0f; // 横坐标从0开始
			chy = mFontHeight;
			FLAG_typing = false;
			letterFrame = -1;
			FLAG_STORY_END = true;
		}
	}

	/**
	 * Picks a phase by elapsed time: 0 to 2.5 s, 2.5 to 5 s and 5 to 7.5 s each show one picture
	 * and its text. After 7.5 s the last phase stays on screen and FLAG_STORY_END is set, so a
	 * release goes to the menu. Text is redrawn in full each frame through drawStory, with no
	 * typing.
	 */
	private void drawLastStory(Canvas canvas) {
		if (System.currentTimeMillis() - startTime < 2500) {
			canvas.drawBitmap(storyBmp, null, rectStories[8], null); // 绘制故事版
			drawStory(storyText9);
			canvas.drawBitmap(textRecordBmp, textX1[8], textY1[8], null);
		} else if (System.currentTimeMillis() - startTime < 5000) {
			canvas.drawBitmap(storyBmp1, null, rectStories[9], null); // 绘制故事版
			drawStory(storyText10);
			canvas.drawBitmap(textRecordBmp, textX1[9], textY1[9], null);
		} else if (System.currentTimeMillis() - startTime < 7500) {
			canvas.drawBitmap(storyBmp2, null, rectStories[10], null); // 绘制故事版
			drawStory(storyText11);
			canvas.drawBitmap(textRecordBmp, textX1[10], textY1[10], null);
			if (counter++ < 12)
				canvas.drawText("未完待续..", tbcX, tbcY, mPaint);
			else if (counter++ < 24)
				canvas.drawText("未完待续...", tbcX, tbcY, mPaint);
			else if (counter++ < 36)
				canvas.drawText("未完待续....", tbcX, tbcY, mPaint);
			else if (counter >= 36) {
				canvas.drawText("未完待续....", tbcX, tbcY, mPaint);
				counter = 0;
			}
		} else {
			canvas.drawBitmap(storyBmp2, null, rectStories[10], null); // 绘制故事版
			drawStory(storyText11);
			canvas.drawBitmap(textRecordBmp, textX1[10], textY1[10], null);
			Log.w("反击", "" + counter);
			if (counter++ < 12)
				canvas.drawText("未完待续.", tbcX, tbcY, mPaint);
			else if (counter++ < 24)
				canvas.drawText("未完待续..", tbcX, tbcY, mPaint);
			else if (counter++ < 36)
				canvas.drawText("未完待续....", tbcX, tbcY, mPaint);
			else if (counter >= 36) {
				canvas.drawText("未完待续....", tbcX, tbcY, mPaint);
				counter = 0;
			}
			FLAG_STORY_END = true;
		}
	}

	/**
	 * Draws text into textRecordBmp in one pass, always from index 0, up to the first '#' or
	 * MAXLINES newlines. Since pageStart is reset to 0 first, the else branch runs only for an
	 * empty string.
	 */
	private void drawStory(String text) {
		stringLength = text.length();
		pageStart = 0;
		chx = 0.0f; // 横坐标从0开始
		chy = mFontHeight;
		FLAG_typing = false;
		lines = 0;
		if (pageStart < stringLength) {
			textRecordBmp.eraseColor(0);
			while (pageStart < stringLength) {
				// 逐个字符来显示
				char ch = text.charAt(pageStart);
				String str = String.valueOf(ch);
				mPaint.getTextWidths(str, letterWidth);

				if (ch == '\n') { // 换行符号
					chy += mFontHeight; // 移动到下一行输出
					chx = 0.0f; // 横坐标从0开始
					pageStart++;
					lines++;
					if (lines == MAXLINES) {
						lines = 0;
						return;
					}
				} else if (ch == '#') { // 换页符号
					// 换一页
					pageStart++;
					letterFrame = -1;
					lines = 0;
					chx = 0.0f; // 横坐标从0开始
					chy = mFontHeight;
					return;
				} else {
					// 绘制非换行的字符
					canvas.drawText(text.substring(pageStart, pageStart + 1), chx, chy, mPaint);
					chx += letterWidth[0];
					pageStart++;
				}
			}
		} else {
			FLAG_STORY_END = true;
		}
	}

	// 播放故事文字
	private void prepareStory() {
		// Read on every open, so the story, the music choice and the text position all follow the
		// current level.
		levelNum = Preferences.levelNum;

		stringLength = storyText[levelNum].length();
		letterStart = 0;
		pageStart = 0;

		// Clears text from the previous open, which would otherwise stay in the bitmap.
		textRecordBmp.eraseColor(0);
		chx = 0.0f; // 横坐标从0开始
		chy = mFontHeight;
		FLAG_typing = true;
		letterFrame = -1;
		lines = 0;
	}

	private void scaleRects() {
		scaleRect(rectStory);
		// Mutates the shared RectF objects in place, with no copies.
		for (int i = 0; i < rectStories.length; i++)
			scaleRect(rectStories[i]);
	}

	private void scaleRect(RectF rectf) {
		rectf.left *= scaleX;
		rectf.top *= scaleY;
		rectf.right *= scaleX;
		rectf.bottom *= scaleY;
	}

	/**
	 * Decodes with inScaled false, so resource density does not resize the bitmap, then shrinks it
	 * but never enlarges it. For example, 800x480 with scaleX 0.75 and scaleY 1.2 becomes 600x480.
	 */
	private Bitmap scaleFrom(int id) {
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);
		if (bmp == null)
			Log.w("decode wrong", "---------------------wrong");
		Bitmap image;
		// Bitmaps are only ever shrunk, never enlarged. The decoded original is recycled and the
		// scaled copy returned, unless scaling handed back the original itself.
		if (!scaleFlag) {
			int dstWidth, dstHeight;
			if (scaleX < 1)
				dstWidth = (int) (bmp.getWidth() * scaleX);
			else
				dstWidth = bmp.getWidth();
			if (scaleY < 1)
				dstHeight = (int) (bmp.getHeight() * scaleY);
			else
				dstHeight = bmp.getHeight();

			image = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);

			if (image != bmp)
				bmp.recycle();
			bmp = image;
		}

		return bmp;
	}

	// 显示出来所有剩余的文字
	private void finishType() {
		// Shows the current page from pageStart at once, after clearing the bitmap, and stops
		// typing. For "ab#cd", the first press shows "ab" and pageStart becomes 3; the second
		// press shows "cd" and pageStart becomes 5. The third press finds nothing left and sets
		// FLAG_STORY_END, so the following release leaves.
		chx = 0.0f; // 横坐标从0开始
		chy = mFontHeight;
		FLAG_typing = false;
		lines = 0;
		if (pageStart < stringLength) {
			textRecordBmp.eraseColor(0);
			while (pageStart < stringLength) {
				// 逐个字符来显示
				char ch = storyText[levelNum].charAt(pageStart);
				String str = String.valueOf(ch);
				mPaint.getTextWidths(str, letterWidth);

				if (ch == '\n') { // 换行符号
					chy += mFontHeight; // 移动到下一行输出
					chx = 0.0f; // 横坐标从0开始
					pageStart++;
					lines++;
					if (lines == MAXLINES) {
						lines = 0;
						return;
					}
				} else if (ch == '#') { // 换页符号
					// 换一页
					pageStart++;
					letterFrame = -1;
					lines = 0;
					chx = 0.0f; // 横坐标从0开始
					chy = mFontHeight;
					return;
				} else {
					// 绘制非换行的字符
					canvas.drawText(storyText[levelNum].substring(pageStart, pageStart + 1), chx, chy, mPaint);
					chx += letterWidth[0];
					pageStart++;
				}
			}
		} else {
			FLAG_STORY_END = true;
		}
	}

	// 播放背景音乐
	private void playMenuBackgroundMusic() {
		// If music is off, the flag stays false and this check repeats every frame. Even levels
		// use storybackground1 and odd levels use storybackground2.
		if (Preferences.isMusicOn()) {
			FLAG_IsBackgroundMusicOn = true;
			if (levelNum % 2 == 0) {
				SoundManager.setBgMusic(context, R.raw.storybackground1, 0.8F);
			} else {
				SoundManager.setBgMusic(context, R.raw.storybackground2, 0.8F);
			}
			Log.w("播放背景音乐", "播放背景音乐");
		}
	}

	public void onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		// Masking drops the pointer index, so secondary-pointer events match neither case and are
		// ignored.
		switch (action & MotionEvent.ACTION_MASK) { // 取得单点触摸事件的执行动作,并过滤多点触摸
		case MotionEvent.ACTION_DOWN: // 第一个手指按下
			Log.w("touchEvent", "action down");

			// During the ending a press does nothing, because the timed phases cannot be skipped.
			if (FLAG_LASTSTORY) { // 最后的故事

			} else { // 非最后的故事
				if (!FLAG_STORY_END) {
					finishType();
				}
			}
			break;

		case MotionEvent.ACTION_UP: // 最后一个手指离开
			Log.w("touchEvent", "行动起来");

			if (FLAG_LASTSTORY) {
				if (FLAG_STORY_END) {
					sniperView.go2MenuBoard(this);
					FLAG_LASTSTORY = false;
				}
			} else {

				// A release while text remains only records touched. The board is left only on a
				// release after FLAG_STORY_END is set.
				if (FLAG_STORY_END) {
					touched = false;
					sniperView.go2GameBoard(this);
				} else {
					touched = true;
				}
			}
			break;
		}
	}

	@Override
	public boolean isHoldingOn() {
		return false;
	}
}
