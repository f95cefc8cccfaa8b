package com.prilevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.anplay.Sniper.R;
import com.prilevel.data.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
		assertEquals(0xFF203040, host.holder().firstFrame.getPixel(400, 240));
		host.waitMenuReady();
		assertEquals(0xFF1F4E79, host.pixel(200, 200));
		assertTrue(host.soundPlayed(R.raw.entrymain));
		host.waitForMusic();
	}

	@Test
	public void storyStartsAtOnceFirstThenAsks() {
		host = Host.startToMenu();
		host.tap(319, 197);
		assertTrue(host.soundPlayed(R.raw.mainbutton));
		assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
		assertFalse(Preferences.firstEntry);
		host.frames(5);
		assertEquals(0xFF5F7F9F, host.pixel(193, 231));
		// a tap finishes the typing (level 1's text has a page break), the next ones open the level
		for (int i = 0; i < 3 && host.view.mBoardStatus == SniperView.GAMEBOARD_STORY; i++)
			host.tap(600, 400);
		assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);

		host.back();
		host.answer(DialogInterface.BUTTON_POSITIVE);
		host.waitMenuReady();
		Preferences.saveLevelNum(2);
		host.tap(319, 197);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		host.answer(DialogInterface.BUTTON_NEGATIVE);
		host.frames(3);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
		assertEquals(2, Preferences.levelNum);

		host.tap(319, 197);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
		assertEquals(0, Preferences.levelNum);
	}

	@Test
	public void continueOpensTheSavedLevelWithTheSavedScore() {
		host = Host.startToMenu();
		Preferences.saveLevelNum(3);
		Preferences.saveScore(120);
		host.tap(316, 266);
		assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
		host.frames(3);
		assertEquals(0xFF9F5F7F, host.pixel(193, 231));
		host.playStory();
		assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);
		assertEquals(0xFF8FBC8F, host.pixel(780, 200));
		assertEquals(120, Host.field(host.gameBoard(), "Score"));
	}
}
