/*
 * Keeps the game's options, story progress, two five-entry high-score tables and the state of an
 * endless run in public static fields, backed by the private SharedPreferences file "sniper". init
 * must run before any setter, because every setter writes through store and only init assigns it.
 * Each setter updates its field first and then queues the disk write with apply, so readers see
 * the new value at once while the write finishes later. High scores go through insertHighScore,
 * which reorders a copy of the table and saves all five keys; the caller then copies the result
 * back into the five fields.
 */
package com.prilevel.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's saved state: options, story progress, high scores and a running endless game. The
 * fields are read directly by the boards; every setter also writes the value to the app's
 * SharedPreferences, and init loads them all back.
 */
public class Preferences {

	/**
	 * Music and sound default to on and difficulty to 0 when the file has no saved value.
	 */
	public static boolean music;
	public static boolean sound;
	public static int difficulty;

	public static int levelNum;
	public static int score;
	/**
	 * True on a fresh install; only firstEntry() sets it to false.
	 */
	public static boolean firstEntry;
	/**
	 * Set only by saveLevelNum when the story runs past its last level, and never cleared here.
	 */
	public static boolean isPathThough;
	/**
	 * Set when the last story level is won; StoryBoard plays the ending once and clears it.
	 */
	public static boolean FLAG_FINISH_MISSION = false;

	/**
	 * Best first: insertHighScore keeps each table in descending order, starting from five zeros.
	 */
	public static int storyH1Score, storyH2Score, storyH3Score, storyH4Score, storyH5Score;
	public static int endlessH1Score, endlessH2Score, endlessH3Score, endlessH4Score, endlessH5Score;

	public static boolean endlessStatus;
	public static int endlessLevel;
	public static int endlessLevelCounter;
	public static int endlessScore;

	/**
	 * Null until init runs.
	 */
	private static SharedPreferences store;

	public static void init(Context context) {
		store = context.getSharedPreferences("sniper", Context.MODE_PRIVATE);
		music = store.getBoolean("music", true);
		sound = store.getBoolean("sound", true);
		difficulty = store.getInt("difficulty", 0);
		levelNum = store.getInt("levelNum", 0);
		score = store.getInt("score", 0);
		firstEntry = store.getBoolean("firstEntry", true);
		isPathThough = store.getBoolean("isPathThough", false);
		// Read under the keys "storyH1Score" to "storyH5Score", the same names insertHighScore
		// writes.
		int[] story = loadHighScores("story");
		storyH1Score = story[0];
		storyH2Score = story[1];
		storyH3Score = story[2];
		storyH4Score = story[3];
		storyH5Score = story[4];
		int[] endless = loadHighScores("endless");
		endlessH1Score = endless[0];
		endlessH2Score = endless[1];
		endlessH3Score = endless[2];
		endlessH4Score = endless[3];
		endlessH5Score = endless[4];
		endlessStatus = store.getBoolean("endlessStatus", false);
		endlessLevel = store.getInt("endlessLevel", 0);
		endlessLevelCounter = store.getInt("endlessLevelCounter", 0);
		endlessScore = store.getInt("endlessScore", 0);
	}

	public static boolean isMusicOn() {
		return music;
	}

	public static boolean isSoundOn() {
		return sound;
	}

	public static void setMusic(boolean on) {
		music = on;
		store.edit().putBoolean("music", on).apply();
	}

	public static void setSound(boolean on) {
		sound = on;
		store.edit().putBoolean("sound", on).apply();
	}

	public static void setDifficulty(int level) {
		difficulty = level;
		store.edit().putInt("difficulty", level).apply();
	}

	public static void saveScore(int value) {
		score = value;
		store.edit().putInt("score", value).apply();
	}

	/**
	 * Past the last level the story is over: the ending is flagged, endless mode is unlocked and
	 * the story starts again at the first level.
	 */
	public static void saveLevelNum(int level) {
		// For example, with toatalLevels of 10, saving level 10 or higher flags the ending and
		// stores level 0.
		if (level >= LevelData.toatalLevels) {
			FLAG_FINISH_MISSION = true;
			isPathThough = true;
			// This flag is saved by its own apply, separate from the levelNum write below.
			store.edit().putBoolean("isPathThough", true).apply();
			level = 0;
		}
		levelNum = level;
		store.edit().putInt("levelNum", level).apply();
	}

	public static void startNewGame() {
		// Level 0 can never reach the end-of-story branch, so starting a new game never sets the
		// finish flag.
		saveLevelNum(0);
		saveScore(0);
	}

	/**
	 * Clears the first-entry mark, so later story starts ask before a new game.
	 */
	public static void firstEntry() {
		firstEntry = false;
		store.edit().putBoolean("firstEntry", false).apply();
	}

	public static void storeStoryHighScore(int value) {
		// The table is built fresh from the fields, so insertHighScore can shift it in place
		// without touching them.
		int[] table = insertHighScore(new int[] { storyH1Score, storyH2Score, storyH3Score,
				storyH4Score, storyH5Score }, value, "story");
		storyH1Score = table[0];
		storyH2Score = table[1];
		storyH3Score = table[2];
		storyH4Score = table[3];
		storyH5Score = table[4];
	}

	public static void storeEndlessHighScore(int value) {
		int[] table = insertHighScore(new int[] { endlessH1Score, endlessH2Score, endlessH3Score,
				endlessH4Score, endlessH5Score }, value, "endless");
		endlessH1Score = table[0];
		endlessH2Score = table[1];
		endlessH3Score = table[2];
		endlessH4Score = table[3];
		endlessH5Score = table[4];
	}

	public static void setEndlessStatus(boolean running) {
		endlessStatus = running;
		store.edit().putBoolean("endlessStatus", running).apply();
	}

	public static void setEndlessLevel(int level) {
		endlessLevel = level;
		store.edit().putInt("endlessLevel", level).apply();
	}

	public static void setEndlessLevelCounter(int counter) {
		endlessLevelCounter = counter;
		store.edit().putInt("endlessLevelCounter", counter).apply();
	}

	public static int getEndlessLevelCounter() {
		return endlessLevelCounter;
	}

	public static void setEndlessScore(int value) {
		endlessScore = value;
		store.edit().putInt("endlessScore", value).apply();
	}

	private static int[] loadHighScores(String mode) {
		int[] table = new int[5];
		// Missing keys read as 0, so a mode with no saved scores loads five zeros.
		for (int i = 0; i < 5; i++) {
			table[i] = store.getInt(mode + "H" + (i + 1) + "Score", 0);
		}
		return table;
	}

	/**
	 * A score that beats an entry takes its place and pushes the lower ones down; the fifth drops
	 * out. The table is saved under the mode's keys.
	 */
	private static int[] insertHighScore(int[] table, int value, String mode) {
		for (int i = 0; i < table.length; i++) {
			// Only a strictly higher score gets in, so a tie is placed below the equal entry.
			// Example: {50,40,30,20,10} with 35 stops at i=2, shifts 30 and 20 down and drops 10,
			// giving {50,40,35,30,20}.
			if (value > table[i]) {
				// System.arraycopy copies overlapping ranges as if through a temporary buffer, so
				// shifting right within one array keeps every value.
				System.arraycopy(table, i, table, i + 1, table.length - i - 1);
				table[i] = value;
				break;
			}
		}
		// One editor writes all five keys and applies them together. The table is saved even when
		// the score did not get in.
		SharedPreferences.Editor editor = store.edit();
		for (int i = 0; i < table.length; i++) {
			editor.putInt(mode + "H" + (i + 1) + "Score", table[i]);
		}
		editor.apply();
		return table;
	}
}
