/*
 * Checks how Preferences stores progress and scores. Each test calls init again, as a restart
 * would, so a value that passes after init was written to storage and is not just held in a static
 * field. freshInstall runs before each test, and the first test expects firstEntry to be true
 * after it.
 */
package com.prilevel.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshInstall() {
		// A static flag that a previous test may have left set.
		Preferences.FLAG_FINISH_MISSION = false;
		Preferences.init(context);
	}

	@Test
	public void winningPastTheLastLevelEndsTheStoryAndUnlocksEndless() {
		assertTrue(Preferences.firstEntry);
		assertFalse(Preferences.isPathThough);
		// Saving toatalLevels - 1 (7) is an ordinary level; saving toatalLevels, one past the
		// last, ends the story: both flags are set and levelNum wraps to 0, which survives a
		// restart.
		Preferences.saveLevelNum(LevelData.toatalLevels - 1);
		assertEquals(7, Preferences.levelNum);
		assertFalse(Preferences.FLAG_FINISH_MISSION);

		Preferences.saveLevelNum(LevelData.toatalLevels);
		assertTrue(Preferences.FLAG_FINISH_MISSION);
		assertTrue(Preferences.isPathThough);
		assertEquals(0, Preferences.levelNum);
		Preferences.init(context);
		assertTrue(Preferences.isPathThough);
		assertEquals(0, Preferences.levelNum);
	}

	@Test
	public void highScoresKeepTheFiveBestInOrderAcrossARestart() {
		// Seven scores go into a five-place list: the lowest two, 10 and 5, drop out, and the rest
		// read back as 80, 60, 50, 30, 20.
		for (int score : new int[] { 50, 80, 10, 30, 60, 20, 5 })
			Preferences.storeStoryHighScore(score);
		Preferences.storeEndlessHighScore(40);
		Preferences.init(context);
		assertArrayEquals(new int[] { 80, 60, 50, 30, 20 }, new int[] { Preferences.storyH1Score,
				Preferences.storyH2Score, Preferences.storyH3Score, Preferences.storyH4Score, Preferences.storyH5Score });
		// The story and endless lists are kept apart: one endless score fills only the first
		// endless place.
		assertArrayEquals(new int[] { 40, 0, 0, 0, 0 }, new int[] { Preferences.endlessH1Score,
				Preferences.endlessH2Score, Preferences.endlessH3Score, Preferences.endlessH4Score, Preferences.endlessH5Score });
	}

	@Test
	public void progressAndARunningEndlessGameAreReadBackAfterARestart() {
		// firstEntry() clears the firstEntry flag, and that is stored too.
		Preferences.firstEntry();
		Preferences.saveLevelNum(4);
		Preferences.saveScore(310);
		Preferences.setEndlessStatus(true);
		Preferences.setEndlessLevel(6);
		Preferences.setEndlessLevelCounter(9);
		Preferences.setEndlessScore(777);
		Preferences.init(context);
		assertFalse(Preferences.firstEntry);
		assertEquals(4, Preferences.levelNum);
		assertEquals(310, Preferences.score);
		assertTrue(Preferences.endlessStatus);
		assertEquals(6, Preferences.endlessLevel);
		assertEquals(9, Preferences.getEndlessLevelCounter());
		assertEquals(777, Preferences.endlessScore);

		// startNewGame sets the level and score back to 0, and the restart shows that the reset
		// was stored.
		Preferences.startNewGame();
		Preferences.init(context);
		assertEquals(0, Preferences.levelNum);
		assertEquals(0, Preferences.score);
	}
}
