/*
 * Boots the game to its main menu, lets it draw 120 more frames, saves the screen as a PNG and
 * prints which board is showing. It asserts nothing beyond Host's own waits.
 */
package com.prilevel.activity;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the game under Robolectric as its host, lets the game's own thread run until
 * the main menu is ready, writes the last frame to target/screen.png and prints which board shows.
 * Run with: mvn -q test -Dtest=GameHost
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	@Test
	public void start() throws Exception {
		Host host = Host.startToMenu();
		host.frames(120);
		Bitmap frame = host.screenshot();
		// target is resolved against the working directory, usually the module root when run from
		// Maven.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int board = host.view.getSniperViewBoardStatus();
		System.out.println("board showing: " + (board == SniperView.GAMEBOARD_MENU ? "main menu" : "status " + board)
				+ ", frame written to target/screen.png");
		// Runs the activity lifecycle to its end before the test returns.
		host.close();
	}
}
