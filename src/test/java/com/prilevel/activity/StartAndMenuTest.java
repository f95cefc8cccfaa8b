/*
 * Checks the launch from the loading picture to the menu, the SoundManager calls around it, every
 * board on a 1280 x 720 screen, a view built from layout attributes, and how the new-game and
 * continue buttons open the story board and then a level. The tests drive the app through Host and
 * read private game fields by reflection with Host.field, so renaming such a field breaks them at
 * run time, not at compile time. Preferences is static and outlives each Host, so a test saves the
 * progress it needs just before the tap that reads it.
 */
package com.prilevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.anplay.Sniper.R;
import com.prilevel.data.Preferences;
import com.prilevel.data.Textures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
	private Host host;

	@After
	public void tearDown() {
		if (host != null)
			host.close();
	}

	@Test
	public void startShowsLoadingThenMenuWithMusicAndSound() {
		host = Host.launch();
		host.waitFor(() -> host.holder().firstFrame != null, 5000);
		// The first captured frame is checked before waiting for the menu, so it is the loading
		// screen, not the menu.
		assertEquals(0xFF203040, host.holder().firstFrame.getPixel(400, 240));
		host.waitMenuReady();
		assertEquals(0xFF1F4E79, host.pixel(200, 200));
		// The entry sound must already have played by the time the menu is ready.
		assertTrue(host.soundPlayed(R.raw.entrymain));
		host.waitForMusic();

		// sounds prepared one by one each play, after the start's own
		SoundManager.prepareSound(40, host.activity, R.raw.alarm);
		SoundManager.prepareSound(41, host.activity, R.raw.bosslaugh);
		SoundManager.playSound(41);
		assertTrue(host.soundPlayed(R.raw.bosslaugh));
		// no music set: the playing one is let go
		MediaPlayer menuMusic = host.music();
		SoundManager.setBgMusic((MediaPlayer) null);
		assertNull(host.music());
		assertFalse(menuMusic.isPlaying());
	}

	@Test
	public void aLargerScreenShowsEveryBoard() {
		// Textures is cleared so that it loads again for the larger screen; the finally clears it
		// again, so later tests in the same JVM build it for their own size.
		Textures._singleInstance = null;
		try {
			host = Host.launch(1280, 720);
			Object menu = Host.field(host.view, "mMenuBoard");
			// The menu's FLAG_MENUREADY is polled directly by reflection, with a longer 20 s
			// limit.
			host.waitFor(() -> (Boolean) Host.field(menu, "FLAG_MENUREADY"), 20000);
			host.frames(3);
			// Taps scale with the screen: 319 x 1.6 ≈ 510 and 407 x 1.5 ≈ 610 hit the help button,
			// and (510, 295) below is the story button at 197 x 1.5 ≈ 295.
			host.tap(510, 610);
			assertEquals(SniperView.GAMEBOARD_HELP, host.view.mBoardStatus);
			// Two taps turn both help pages and go back to the menu.
			host.tap(640, 360);
			host.tap(640, 360);
			host.waitFor(() -> (Boolean) Host.field(menu, "FLAG_MENUREADY"), 10000);
			host.frames(3);
			host.tap(510, 295);
			assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
			host.playStory();
			assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);
			// Moving the start time 1,000,000 ms back makes the timer run out at once, so the
			// game-over colour follows.
			Host.setField(host.gameBoard(), "gameStartTime", System.currentTimeMillis() - 1000000);
			host.waitFor(() -> host.pixel(400, 240) == 0xFF600000, 5000);
			host.frames(5);
		} finally {
			Textures._singleInstance = null;
		}
	}

	@Test
	public void aViewFromALayoutLoadsAScreenSizedLoadingPicture() {
		Host.newHolder();
		// A view built from an attribute set starts its own thread; the finally stops it, so that
		// the thread does not outlive the test.
		SniperView view = new SniperView(Robolectric.setupActivity(android.app.Activity.class),
				Robolectric.buildAttributeSet().build());
		try {
			long end = System.currentTimeMillis() + 5000;
			// Polls loadingBmp every 10 ms; the assert inside the loop fails the test once 5 s
			// have passed.
			while (Host.field(view, "loadingBmp") == null) {
				assertTrue("no loading picture", System.currentTimeMillis() < end);
				Host.sleep(10);
			}
			// The loading picture must be exactly as wide as the screen, Host.WIDTH.
			assertEquals(Host.WIDTH, ((android.graphics.Bitmap) Host.field(view, "loadingBmp")).getWidth());
		} finally {
			view.stopThread();
		}
	}

	@Test
	public void storyStartsAtOnceFirstThenAsks() {
		host = Host.startToMenu();
		host.tap(319, 197);
		assertTrue(host.soundPlayed(R.raw.mainbutton));
		assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
		// The first new game clears firstEntry, so a later new game asks before starting over.
		assertFalse(Preferences.firstEntry);
		host.frames(5);
		assertEquals(0xFF5F7F9F, host.pixel(193, 231));
		// The story's player is kept so the test can check below that entering the level releases
		// it.
		MediaPlayer storyMusic = host.music();
		// a tap finishes the typing (level 1's text has a page break), the next ones open the level
		for (int i = 0; i < 3 && host.view.mBoardStatus == SniperView.GAMEBOARD_STORY; i++)
			host.tap(600, 400);
		assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);
		// the story's music is let go
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(storyMusic).getState());

		host.back();
		host.answer(DialogInterface.BUTTON_POSITIVE);
		host.waitMenuReady();
		// With level 2 saved, new game asks first; no keeps level 2 and leaves the board on the
		// menu.
		Preferences.saveLevelNum(2);
		host.tap(319, 197);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		host.answer(DialogInterface.BUTTON_NEGATIVE);
		host.frames(3);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
		assertEquals(2, Preferences.levelNum);

		host.tap(319, 197);
		// Yes starts over: levelNum goes back to 0 and the story opens.
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
		assertEquals(0, Preferences.levelNum);

		// typed past the page break, a tap finishes that page and the next opens the level
		Object story = Host.field(host.view, "mStoryBoard");
		// Position of the page break in the first story text; without one it would be -1, and the
		// wait below would pass at once.
		int pageBreak = ((String[]) Host.field(story, "storyText"))[0].indexOf('#');
		host.waitFor(() -> (Integer) Host.field(story, "letterStart") > pageBreak, 20000);
		host.tap(600, 400);
		host.tap(600, 400);
		assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);
	}

	@Test
	public void continueOpensTheSavedLevelWithTheSavedScore() {
		host = Host.startToMenu();
		Preferences.saveLevelNum(3);
		Preferences.saveScore(120);
		host.tap(316, 266);
		assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
		host.frames(3);
		// The continue button shows the story of the saved level 3, whose colour at this point
		// differs from level 1's.
		assertEquals(0xFF9F5F7F, host.pixel(193, 231));
		host.playStory();
		assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);
		assertEquals(0xFF8FBC8F, host.pixel(780, 200));
		// The saved score of 120 is carried into the level's Score field.
		assertEquals(120, Host.field(host.gameBoard(), "Score"));
	}
}
