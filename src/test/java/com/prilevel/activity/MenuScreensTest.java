/*
 * Drives the menu's help, options, score board and back-key paths through Host, which starts the
 * activity and feeds it taps, keys and frames, then checks the view's board status, screen pixels
 * and the static Preferences and SoundManager state. Each test starts its own Host, and tearDown
 * closes it, so a test that fails midway still releases its activity. Pixel checks come only after
 * waitFor or frames, so the change a tap made has been drawn before it is read.
 */
package com.prilevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.prilevel.data.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	/**
	 * Set by each test; it stays null only when starting the Host itself failed, which is why
	 * tearDown checks it.
	 */
	private Host host;

	@After
	public void tearDown() {
		if (host != null)
			host.close();
	}

	@Test
	public void helpTurnsItsTwoPagesThenReturns() {
		host = Host.startToMenu();
		// (319, 407) is the help button on the 800 x 480 screen, as the board status right after
		// the tap shows.
		host.tap(319, 407);
		assertEquals(SniperView.GAMEBOARD_HELP, host.view.mBoardStatus);
		assertEquals(0xFF284050, host.pixel(400, 60));
		host.tap(400, 240);
		// The same point has a different colour after one tap, which shows that the tap turned to
		// the second page rather than closing help; the next tap then returns to the menu.
		assertEquals(0xFF285040, host.pixel(400, 60));
		host.tap(400, 240);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
	}

	@Test
	public void optionsAreSavedAndHoldAfterARestart() {
		host = Host.startToMenu();
		// Music must be playing first, so that the later isPlaying check shows that switching
		// music off stopped the player.
		host.waitForMusic();
		host.tap(571, 184);
		// the options panel slides in with easy, music on and sound on selected
		host.waitFor(() -> host.pixel(120, 220) == 0xFF7CFC7C, 5000);
		assertEquals(0xFF7CFC7C, host.pixel(460, 256));
		// These three taps choose difficulty 2 and switch music and sound off; Preferences already
		// holds the new values before any frame has run.
		host.tap(167, 377);
		host.tap(561, 266);
		host.tap(561, 330);
		assertEquals(2, Preferences.difficulty);
		assertFalse(Preferences.music);
		assertFalse(Preferences.sound);
		assertFalse(host.music().isPlaying());
		// After two frames the selected colour has moved from (120, 220) down to (120, 365), and
		// the music toggle shows a different colour.
		host.frames(2);
		assertEquals(0xFF7CFC7C, host.pixel(120, 365));
		assertEquals(0xFF2E5A2E, host.pixel(120, 220));
		assertEquals(0xFFFF8080, host.pixel(534, 256));
		host.tap(607, 420);
		host.waitMenuReady();
		host.close();

		// A second start checks that the options hold after a restart, read through SoundManager
		// as well as Preferences.
		host = Host.startToMenu();
		assertEquals(2, Preferences.difficulty);
		assertFalse(SoundManager.isMusicOn());
		assertFalse(SoundManager.isSoundOn());
	}

	@Test
	public void scoreBoardShowsTheBestScores() {
		host = Host.startToMenu();
		// The score is stored while the menu is showing, so the board opened next must list it.
		Preferences.storeStoryHighScore(8888);
		host.tap(84, 137);
		// Waits until both sample points have their final colours, then gives two more frames so
		// that the score text is drawn.
		host.waitFor(() -> host.pixel(490, 382) == 0xFF703030 && host.pixel(490, 376) == 0xFF2A3F5F, 5000);
		host.frames(2);
		// The row holding the stored 8888 must have more than twice the dark pixels of the row
		// under it.
		assertTrue(inkIn(200, 190, 290, 215) > 2 * inkIn(200, 225, 290, 250));
		host.tap(547, 412);
		host.waitMenuReady();
	}

	/** Dark text pixels in a part of the screen. */
	private int inkIn(int left, int top, int right, int bottom) {
		int ink = 0;
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if ((host.pixel(x, y) & 0xFF) < 0x20)
					ink++;
		return ink;
	}

	@Test
	public void backKeyLeavesEachScreen() {
		host = Host.startToMenu();
		host.tap(319, 197);
		// Back on the story board goes straight to the menu, with no dialog.
		host.back();
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
		host.waitMenuReady();
		host.tap(319, 197);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		host.playStory();
		// Back during a running level opens a dialog; answering no keeps the game running, and a
		// second back answered yes leaves for the menu.
		host.back();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		host.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);
		host.back();
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
		host.waitMenuReady();

		// Help and the options panel close on back as well.
		host.tap(319, 407);
		host.back();
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
		host.waitMenuReady();
		host.tap(571, 184);
		host.waitFor(() -> host.pixel(120, 220) == 0xFF7CFC7C, 5000);
		host.back();
		host.waitMenuReady();

		// With the menu showing, a full back press, down and then up, sent straight to the
		// activity finishes it.
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void leavingPausesTheLoopAndMusicAndComingBackResumes() {
		host = Host.startToMenu();
		host.waitForMusic();
		host.controller.pause();
		// The loop gets 100 ms to stop before the count is read, because a frame already under way
		// could still add one; after that the count must not move for 300 ms.
		Host.sleep(100);
		int frames = host.frameCount();
		Host.sleep(300);
		assertEquals(frames, host.frameCount());
		assertFalse(host.music().isPlaying());
		host.controller.resume();
		host.frames(5);
		assertTrue(host.music().isPlaying());
	}
}
