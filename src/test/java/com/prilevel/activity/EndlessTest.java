/*
 * Plays one endless run from start to finish under Robolectric. It first checks that the menu's
 * endless button does nothing while the story is unfinished. It then unlocks endless mode in the
 * preferences file, turns every level into a one-enemy scene and plays a level. Along the way it
 * checks the scope hold, that the level clock pauses while the surface is gone, what is saved
 * after a win, and that running out of time ends the run and records its score.
 */
package com.prilevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.anplay.Sniper.R;
import com.prilevel.board.GameBoardEndless;
import com.prilevel.data.LevelData;
import com.prilevel.data.Preferences;
import com.prilevel.util.Level;
import com.prilevel.util.Position;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessTest {
	private Host host;
	/**
	 * The clone copies only the references. tearDown writes them back into the same static array
	 * object, so other tests see the original levels.
	 */
	private final Level[] levels = LevelData.gameLevels.clone();

	@After
	public void tearDown() {
		if (host != null)
			host.close();
		System.arraycopy(levels, 0, LevelData.gameLevels, 0, levels.length);
	}

	@Test
	public void endlessOpensOnlyAfterTheStoryAndKeepsItsRun() {
		host = Host.startToMenu();
		// Before the story is finished, this tap leaves the menu showing and plays no button
		// sound.
		host.tap(318, 336);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
		assertFalse(host.soundPlayed(R.raw.mainbutton));
		// The first host is closed before the file is edited, so the second launch starts from the
		// edited values.
		host.close();

		// every scene gets one rifleman, so each endless level is cleared with one shot
		for (int i = 0; i < LevelData.gameLevels.length; i++)
			LevelData.gameLevels[i] = new Level(1, 1, new Position[] { new Position(5, 300, 260, 120, 80) },
					new int[] { 0 });
		// commit writes synchronously, so the values are on disk before the next launch. A counter
		// of 16 gives the shortest level time.
		RuntimeEnvironment.getApplication().getSharedPreferences("sniper", Context.MODE_PRIVATE).edit()
				.putBoolean("isPathThough", true).putInt("endlessLevelCounter", 16).commit();
		host = Host.startToMenu();
		host.tap(318, 336);
		assertEquals(SniperView.GAMEBOARD_ENDLESSGAME, host.view.mBoardStatus);
		GameBoardEndless endless = host.endlessBoard();
		// sixteen cleared levels make it hard: the shortest time
		assertEquals(120000L, Host.field(endless, "levelTime"));
		// Every nextFloat of the board now returns 0.99, so chance plays no part in the run.
		endless.random = Host.fixedRolls(0.99f);

		// the hold button steadies the open scope for six seconds
		host.touch(MotionEvent.ACTION_DOWN, 400, 300);
		host.touch(MotionEvent.ACTION_UP, 400, 300);
		host.frames(3);
		host.touch(MotionEvent.ACTION_DOWN, 70, 420);
		Host.sleep(4500);
		assertTrue((Boolean) Host.field(endless, "FLAG_isHolding"));
		host.touch(MotionEvent.ACTION_UP, 70, 420);
		// A tap near the top closes the scope, the same step Host.shoot uses.
		host.touch(MotionEvent.ACTION_DOWN, 400, 100);
		host.touch(MotionEvent.ACTION_UP, 400, 100);

		// the level's clock stands while its surface is gone
		long played = System.currentTimeMillis() - (Long) Host.field(endless, "gameStartTime");
		host.view.surfaceDestroyed(host.holder());
		Host.sleep(1500);
		host.view.surfaceCreated(host.holder());
		assertEquals(played, System.currentTimeMillis() - (Long) Host.field(endless, "gameStartTime"), 1000);

		host.shoot(360, 320);
		host.waitFor(() -> GameBoardEndless.gameStatus == GameBoardEndless.GAME_WIN, 10000);
		host.frames(2);
		int score = (Integer) Host.field(endless, "Score");
		// The win raises the counter from 16 to 17 and saves the run's score and level.
		assertEquals(17, Preferences.endlessLevelCounter);
		assertTrue(Preferences.endlessStatus);
		assertEquals(score, Preferences.endlessScore);
		assertEquals(Host.field(endless, "levelNum"), Preferences.endlessLevel);

		// Continuing keeps the run going and carries the score over into the next level.
		host.tap(400, 240);
		assertEquals(GameBoardEndless.GAME_RUNNING, GameBoardEndless.gameStatus);
		assertEquals(score, Host.field(endless, "Score"));

		// Moving the start back 1000000 ms puts the level far past its 120000 ms limit.
		Host.setField(endless, "gameStartTime", System.currentTimeMillis() - 1000000);
		// The dark red centre pixel is the sign the test waits for that the game-over screen is
		// showing.
		host.waitFor(() -> host.pixel(400, 240) == 0xFF600000, 5000);
		assertEquals(0, Preferences.endlessLevelCounter);
		assertFalse(Preferences.endlessStatus);
		// The endless table started empty, so the run's score becomes its top entry.
		assertEquals(score, Preferences.endlessH1Score);
		host.tap(400, 240);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
	}
}
