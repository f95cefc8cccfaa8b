/*
 * Keeps one looping background MediaPlayer and a shared SoundPool of short effects in static
 * state. Music plays only while musicOn is set and paused is not, and every change to either flag
 * goes through checkMusic. Effects are addressed by game sound ids that index the sounds array,
 * which holds the SoundPool ids returned by load. Two playing streams are remembered so stopSound
 * can halt them.
 */
package com.prilevel.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class SoundManager {
	
	public static final int MAX_SOUND_COUNT = 64;
	
	private static boolean soundOn = true;
	private static boolean musicOn = true;
	private static boolean paused = false;
	private static boolean isLoaded = false;
	
	private static MediaPlayer bgm;
	
	/**
	 * Up to 10 effects can play at once, on the music stream.
	 */
	private static SoundPool soundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Indexed by game sound id, up to MAX_SOUND_COUNT; a 0 entry means nothing has been loaded for
	 * that id.
	 */
	private static int[] sounds = new int[MAX_SOUND_COUNT];
	
	/**
	 * -1 means no stream is remembered; stopSound resets both to -1.
	 */
	private static int boossFirestreamId = -1;
	private static int holdingOnstreamId = -1;
	
	public static boolean isSoundOn() {
		return soundOn;
	}
	
	public static void setSoundOn(boolean isOn) {
		soundOn = isOn;
	}
	
	public static boolean isMusicOn() {
		return musicOn;
	}
	
	/**
	 * Needs a current player; with none set, bgm is null and this throws.
	 */
	public static void setMusicVolume(float volume) {
		bgm.setVolume(volume, volume);
	}
	
	public static void setMusicOn(boolean isOn) {
		musicOn = isOn;
		checkMusic();
	}
	
	public static void onPause() {
		paused = true;
		checkMusic();
	}
	
	public static void onResume() {
		paused = false;
		checkMusic();
	}
	
	/**
	 * Calls start or pause only when the player's state differs from the wanted one, so repeated
	 * calls change nothing.
	 */
	private static void checkMusic() {
		if (bgm == null) return;
		
		boolean musicShouldOn = musicOn && !paused;
		if (musicShouldOn && !bgm.isPlaying()) {
			bgm.start();
		} else if (!musicShouldOn && bgm.isPlaying()) {
			bgm.pause();
		}
	}
	
	/**
	 * 停止正在播放的background music
	 */
	public static void stopBgMusic() {
		if (bgm != null) {
			Log.w("SoundManager.bgm", "!= null");
			Log.w("bgm.isPlaying()", ""+bgm.isPlaying());
			if (bgm.isPlaying()) {
				bgm.stop();
			}
			// A stopped player can't start again unprepared, so it is let go; the next board sets
			// its own music.
			bgm.release();
			bgm = null;
		}
	}
	
	/**
	 * musicShouldOn is only logged; the player is stopped and released whatever the settings are.
	 */
	public static void clearBgMusic() {
		boolean musicShouldOn = musicOn;
		
		Log.w("Media play stop", "Media play stop");
		if (bgm != null) {
			Log.w("SoundManager.bgm", "!= null");
			Log.w("musicShouldOn", "" + musicShouldOn);
			if (bgm.isPlaying()) {
				bgm.stop();
			}
			Log.w("bgm.isPlaying()", "" + bgm.isPlaying());
			// The player is let go, so a later resume finds no music to start.
			bgm.release();
			bgm = null;
		}
	}
	
	/**
	 * 设置background music，当音乐可播放的时候立即自动播放
	 */
	public static void setBgMusic(MediaPlayer bgm) {
		// The old player is released before the new one is stored; passing null just clears the
		// music.
		boolean musicShouldOn = musicOn && !paused;
		if (SoundManager.bgm != null) {
			SoundManager.bgm.release();
		}
		
		SoundManager.bgm = bgm;
		if (bgm == null) return;
		
		bgm.setLooping(true);
		if (musicShouldOn && !bgm.isPlaying()) {
			bgm.start();
		}
	}
	
	public static void setBgMusic(Context context, int resid) {
		MediaPlayer bgm = MediaPlayer.create(context, resid);
		setBgMusic(bgm);
		// Set after setBgMusic has already started playback, so this track begins at full volume
		// and then drops to half.
		if (bgm != null && resid == R.raw.gamebackground) {
			bgm.setVolume(0.5f, 0.5f);
		}
	}
	
	public static void setBgMusic(Context context, int resid, float volume) {
		MediaPlayer bgm = MediaPlayer.create(context, resid);
		setBgMusic(bgm);
		if (bgm != null) {
			bgm.setVolume(volume, volume);
		}
	}
	
	public static void turnDownBackgroundVolume() {
		if (bgm != null) {
			bgm.setVolume(0.2f, 0.2f);
		}
	}
	
	public static void turnUpBackgroundVolume() {
		if (bgm != null) {
			bgm.setVolume(0.5f, 0.5f);
		}
	}
	
	public static void prepareSounds(Context context, int[] sids, int[] resids) {
		// Only the first call loads anything; a later prepareSounds call is ignored.
		if (!isLoaded) {
			for(int i = 0; i < sids.length; i++) {
				sounds[sids[i]] = soundpool.load(context, resids[i], 1);
			}
			isLoaded = true;
		}
	}
	
	/**
	 * Loads only if the slot is still 0, so a second call for the same id does nothing.
	 */
	public static void prepareSound(int soundid, Context context, int resid) {
		if (sounds[soundid] == 0) {
			sounds[soundid] = soundpool.load(context, resid, 1);
		}
	}
	
	public static void stopSound() {
		if (holdingOnstreamId != -1) {
			soundpool.stop(holdingOnstreamId);
			holdingOnstreamId = -1;
		}
		
		if (boossFirestreamId != -1) {
			soundpool.stop(boossFirestreamId);
			boossFirestreamId = -1;
		}
	}
	
	/**
	 * SoundPool plays a sound loop+1 times: id 6 plays 11 times and its stream is kept for
	 * stopSound, while other ids play 6 times.
	 */
	public static void playSound_repeate(int soundid) {
		if (!soundOn || paused) return;
		if (soundid == 6) {
			holdingOnstreamId = soundpool.play(sounds[soundid], 1, 1, 1, 10, 1);
		} else {
			soundpool.play(sounds[soundid], 1, 1, 1, 5, 1);
		}
	}
	
	public static void playSound(int soundid) {
		if (!soundOn || paused) return;
		
		if (soundid == 10) {
			// A rate of 1.3 plays id 10 faster and higher.
			soundpool.play(sounds[soundid], 1, 1, 1, 0, 1.3f);
		} else if (soundid == 6) {
			holdingOnstreamId = soundpool.play(sounds[soundid], 1, 1, 1, 0, 1);
		} else {
			soundpool.play(sounds[soundid], 1, 1, 1, 0, 1);
		}
	}
	
	public static void playSound(int soundid, float leftVolume, float rightVolume) {
		if (!soundOn || paused) return;
		
		// The stream for id 3 is kept so stopSound can halt it.
		if (soundid == 3) {
			boossFirestreamId = soundpool.play(sounds[soundid], leftVolume, rightVolume, 1, 0, 1);
		} else {
			soundpool.play(sounds[soundid], leftVolume, rightVolume, 1, 0, 1);
		}
	}
}
