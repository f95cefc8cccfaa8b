/*
 * Plays story levels through Host and checks shooting, the scope, the hold button, scoring by body
 * part, level bonuses, a firing boss and the ending. Tests swap entries of the static
 * LevelData.gameLevels for small levels of their own and replace Person's static Random with fixed
 * rolls. The fields below copy both when the test is built, and tearDown puts them back, so a
 * changed level or roll does not leak into later tests in the same JVM.
 */
package com.prilevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.MotionEvent;

import com.anplay.Sniper.R;
import com.prilevel.board.GameBoard;
import com.prilevel.data.LevelData;
import com.prilevel.data.Preferences;
import com.prilevel.model.Person;
import com.prilevel.util.Level;
import com.prilevel.util.Position;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryLevelTest {
	private Host host;
	/**
	 * A shallow copy; that is enough because tests replace whole entries and never change a Level
	 * in place.
	 */
	private final Level[] levels = LevelData.gameLevels.clone();
	/**
	 * Person.random is read by reflection so it can be put back after tests that replace it.
	 */
	private final Random enemyRolls = (Random) Host.field(Person.class, "random");

	@After
	public void tearDown() {
		if (host != null)
			host.close();
		// Restores the entries into the same array object that the game reads.
		System.arraycopy(levels, 0, LevelData.gameLevels, 0, levels.length);
		Host.setField(Person.class, "random", enemyRolls);
	}

	/**
	 * Taps new game from the menu and skips the story, so that a test which set gameLevels[0]
	 * beforehand gets that level.
	 */
	private GameBoard startLevel() {
		host = Host.startToMenu();
		host.tap(319, 197);
		host.playStory();
		assertEquals(SniperView.GAMEBOARD_GAMERUNNING, host.view.mBoardStatus);
		return host.gameBoard();
	}

	@Test
	public void scopeAimsFiresHoldsAndTimesOut() {
		GameBoard game = startLevel();
		// Fixed rolls make the board's random choices the same on every run.
		game.random = Host.fixedRolls(0.99f);
		assertEquals(0xFF6B8E23, host.pixel(400, 150));
		Position[] table = LevelData.gameLevels[0].positions;
		Person target = null;
		// Among enemies of id 0 placed at x and y of at least 240, keeps the one with the tallest
		// position, so that the shot at its centre has the largest target.
		for (Person p : game.currentAliveEnemies)
			if (p.getPersonId() == 0 && table[p.getPositionID()].x >= 240 && table[p.getPositionID()].y >= 240
					&& (target == null
					|| table[p.getPositionID()].height > table[target.getPositionID()].height))
				target = p;
		Position at = table[target.getPositionID()];

		host.shoot(at.x + at.width / 2, at.y + at.height / 2);
		// Any status from DEAD onward passes, for example CLEAR, which follows DEAD as the
		// person's status moves on.
		assertTrue(target.getPersonStatus() >= Person.DEAD);
		assertTrue(host.soundPlayed(R.raw.fire));

		// a tap opens the scope there; tilting pans it; the hold button steadies it
		host.touch(MotionEvent.ACTION_DOWN, 400, 300);
		host.touch(MotionEvent.ACTION_UP, 400, 300);
		host.frames(3);
		// Three frames after the tap, the scope's colour shows at (650, 300).
		assertEquals(0xFFC02020, host.pixel(650, 300));
		float before = (Float) Host.field(game, "cameraCenterX");
		// A tilt of 1.4 on the second axis, held for ten frames, must move cameraCenterX by more
		// than 5.
		host.tilt(0, 1.4f);
		host.frames(10);
		assertTrue((Float) Host.field(game, "cameraCenterX") > before + 5);
		// The button at (70, 420) holds only while it is pressed; the up event releases it.
		host.touch(MotionEvent.ACTION_DOWN, 70, 420);
		assertTrue(game.isHoldingOn());
		assertTrue(host.soundPlayed(R.raw.energy));
		host.touch(MotionEvent.ACTION_UP, 70, 420);
		assertFalse(game.isHoldingOn());

		// the timer runs out: game over, a tap to the menu, the score among the story high scores
		Host.setField(game, "gameStartTime", System.currentTimeMillis() - 1000000);
		host.waitFor(() -> host.pixel(400, 240) == 0xFF600000, 5000);
		assertTrue(host.soundPlayed(R.raw.gameover));
		// The final score, at least 2 points here, must have reached the top story high score.
		assertTrue(Preferences.storyH1Score >= 2);
		host.tap(400, 240);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
	}

	@Test
	public void shotsScoreByBodyPartAndAClearedLevelGivesBonuses() {
		// two riflemen (kind 5: head or body) and one soldier (kind 0: with feet), one of each type
		LevelData.gameLevels[0] = new Level(3, 3, new Position[] { new Position(5, 250, 260, 120, 80),
				new Position(5, 450, 260, 120, 80), new Position(0, 600, 240, 150, 200) }, new int[] { 0, 1, 2 });
		GameBoard game = startLevel();
		game.random = Host.fixedRolls(0.99f);
		// Head of the first rifleman: 10 points.
		host.shoot(310, 275);
		assertEquals(10, Host.field(game, "Score"));
		// (300, 420) lies below the first rifleman's box, which ends at y 260 + 80 = 340; the miss
		// sets hits back to 0.
		host.shoot(300, 420);
		assertEquals(0, Host.field(game, "hits"));
		// Body of the second rifleman adds 5, making 15.
		host.shoot(510, 320);
		assertEquals(15, Host.field(game, "Score"));
		// (675, 420) lies low in the soldier's box, y 240..440; the foot hit adds 2, making 17,
		// and two hits in a row after the miss make hits 2.
		host.shoot(675, 420);
		assertEquals(17, Host.field(game, "Score"));
		assertEquals(2, Host.field(game, "hits"));

		host.waitFor(() -> GameBoard.gameStatus == GameBoard.GAME_WIN, 10000);
		host.frames(2);
		assertTrue(host.soundPlayed(R.raw.missionclean));
		// The final score is the 17 from shots plus 500 and a time bonus; that bonus must be over
		// 1500, at most 2000, and a multiple of 10.
		int timeBonus = Preferences.score - 17 - 500;
		assertTrue(timeBonus > 1500 && timeBonus <= 2000 && timeBonus % 10 == 0);
		// levelNum moves on to 1 as soon as the level is won.
		assertEquals(1, Preferences.levelNum);
		// the bonuses fade in, then a tap goes on to the next story
		host.waitFor(() -> host.pixel(400, 96) == 0xFFB8860B, 10000);
		host.tap(400, 240);
		assertEquals(SniperView.GAMEBOARD_STORY, host.view.mBoardStatus);
		host.frames(3);
		assertEquals(0xFF7F9F5F, host.pixel(193, 231));
	}

	@Test
	public void aFiringBossHitsThePlayerUntilHealthRunsOut() {
		LevelData.gameLevels[0] = new Level(1, 1, new Position[] { new Position(7, 300, 240, 140, 200) },
				new int[] { 0 });
		// Zero rolls for both Person and the board keep the boss firing.
		Host.setField(Person.class, "random", Host.fixedRolls(0f));
		GameBoard game = startLevel();
		game.random = Host.fixedRolls(0f);
		// Waits up to 20 s for the boss's fire to bring Health below 5.
		host.waitFor(() -> (Integer) Host.field(game, "Health") < 5, 20000);
		host.frames(2);
		assertTrue(host.soundPlayed(R.raw.hurt));
		assertTrue(host.soundPlayed(R.raw.bossfire));
		Vibrator vibrator = host.activity.getSystemService(Vibrator.class);
		assertEquals(100, shadowOf(vibrator).getPattern()[0]);
		// Waits until red beats green by more than 40 at (100, 100); for example, 0xFFC04040
		// passes, since 0xC0 = 192 exceeds 0x40 + 40 = 104.
		host.waitFor(() -> {
			int c = host.pixel(100, 100);
			return ((c >> 16) & 0xFF) > ((c >> 8) & 0xFF) + 40;
		}, 2000);

		// With Health at 1, the next hit ends the game.
		Host.setField(game, "Health", 1);
		host.waitFor(() -> host.pixel(400, 240) == 0xFF600000, 30000);
		assertNotEquals(GameBoard.GAME_RUNNING, GameBoard.gameStatus);
	}

	@Test
	public void winningTheLastLevelPlaysTheEndingAndUnlocksEndless() {
		// Index 7 is the last story level, since toatalLevels - 1 is 7 in PreferencesTest; it is
		// swapped for a single rifleman.
		LevelData.gameLevels[7] = new Level(1, 1, new Position[] { new Position(5, 300, 260, 120, 80) },
				new int[] { 0 });
		host = Host.startToMenu();
		Preferences.saveLevelNum(7);
		host.tap(316, 266);
		host.playStory();
		host.gameBoard().random = Host.fixedRolls(0.99f);
		// (360, 320) lies inside that rifleman's box, x 300..420 and y 260..340.
		host.shoot(360, 320);
		host.waitFor(() -> host.pixel(400, 96) == 0xFFB8860B, 15000);
		// Winning the last level sets isPathThough and resets levelNum to 0 before the ending is
		// shown.
		assertTrue(Preferences.isPathThough);
		assertEquals(0, Preferences.levelNum);

		host.tap(400, 240);
		host.frames(3);
		assertEquals(0xFF4060A0, host.pixel(195, 228));
		host.waitFor(() -> host.pixel(215, 232) == 0xFFA06040, 10000);
		Host.sleep(2600);
		host.tap(400, 240);
		assertEquals(SniperView.GAMEBOARD_MENU, host.view.mBoardStatus);
		// Leaving the ending for the menu clears FLAG_FINISH_MISSION.
		assertFalse(Preferences.FLAG_FINISH_MISSION);
		host.waitMenuReady();
		assertEquals(0xFF1F4E79, host.pixel(120, 320));
	}
}
