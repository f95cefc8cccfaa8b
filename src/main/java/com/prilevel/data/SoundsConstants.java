/*
 * Pairs each game sound id with the raw audio resource it plays, using two arrays that are read
 * side by side by index.
 */
package com.prilevel.data;

import com.anplay.Sniper.R;

/**
 * The sound pool's table: SOUND_IDS[i] is the game id that SoundManager.playSound takes, and
 * SOUND_PATH[i] the raw resource it plays. Ids 11 and 16 are the game and menu music, which
 * MediaPlayer plays, and 26 is unused.
 */
public class SoundsConstants {

	/**
	 * Because ids 11, 16 and 26 are skipped, an id is not its index. Id 12 sits at index 10, for
	 * example, so both arrays must stay the same length (27) and in the same order.
	 */
	public static final int[] SOUND_IDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 27, 28, 29, 30 };

	/**
	 * Id 29 is at index 25 and plays person6dead; id 30 plays person6fire.
	 */
	public static final int[] SOUND_PATH = { R.raw.alarm, R.raw.bossdead, R.raw.bossfire,
			R.raw.bosshurt, R.raw.bosslaugh, R.raw.energy, R.raw.entrymain, R.raw.entryoption,
			R.raw.exitmain, R.raw.fire, R.raw.gameover, R.raw.hurt, R.raw.key_letter,
			R.raw.mainbutton, R.raw.missionclean, R.raw.onoffchange, R.raw.person1dead,
			R.raw.person1fire, R.raw.person2dead, R.raw.person2fire, R.raw.person3dead,
			R.raw.person3fire, R.raw.person4dead, R.raw.person5dead, R.raw.person5fire,
			R.raw.person6dead, R.raw.person6fire };
}
