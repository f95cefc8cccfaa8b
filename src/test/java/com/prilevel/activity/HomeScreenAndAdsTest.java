/*
 * Tests the game's parts outside its boards. One test checks that the home-screen widget's button
 * starts GameActivity. One checks that the live wallpaper draws a moving crosshair only while it
 * is visible, with a single redraw loop. One checks that the app's broadcast receiver forwards its
 * ad, connectivity and package broadcasts to a stub that logs under "AdSdkStub". All three rely on
 * Robolectric shadows and on advancing the main looper in virtual time.
 */
package com.prilevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.anplay.Sniper.R;
import com.jalladex.c.e;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenAndAdsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void widgetButtonLaunchesTheGame() {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int id = shadowOf(manager).createWidget(LuncherWidget.class, R.layout.widget);
		shadowOf(manager).getViewFor(id).findViewById(R.id.btn).performClick();
		// The shadow application records started activities, so the click can be checked without
		// the activity actually running.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
	}

	@Test
	public void wallpaperShowsGrayThenACrosshairThatJumpsWhileVisible() {
		// newHolder also sets Host's static holder, which the engine shadow hands out as the
		// wallpaper's surface.
		Host.BitmapHolder holder = Host.newHolder();
		WallpaperService.Engine engine = Robolectric.setupService(CubeWallpaper1.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, Host.WIDTH, Host.HEIGHT);
		engine.onVisibilityChanged(true);
		assertEquals(Color.GRAY, holder.screen.getPixel(10, 10));

		// Advancing the looper 20 ms of virtual time runs the first scheduled draw; the next 800
		// ms brings the next jump.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		int[] first = crosshair(holder);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		int[] second = crosshair(holder);
		// Each position is packed as x * 10000 + y. This is unique because y is below 480; (400,
		// 240), for example, becomes 4000240.
		assertNotEquals(first[0] * 10000 + first[1], second[0] * 10000 + second[1]);

		// hidden: the frame already due is the last one
		engine.onVisibilityChanged(false);
		// One frame already queued may still draw after hiding, so the count is read only after
		// 800 ms and must then stay fixed for 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		int frames = holder.frames;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(frames, holder.frames);

		// shown, hidden and shown again at once: still one jump every 800 ms
		engine.onVisibilityChanged(true);
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		frames = holder.frames;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		// 4000 ms at one frame every 800 ms gives 5 frames; a second loop left running would
		// double that count.
		assertEquals(frames + 5, holder.frames);
	}

	/** The centre of the red crosshair on the black screen. */
	private int[] crosshair(Host.BitmapHolder holder) {
		long sumX = 0, sumY = 0, count = 0;
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 480; y++)
				if (Color.red(holder.screen.getPixel(x, y)) > 128) {
					sumX += x;
					sumY += y;
					count++;
				}
		assertTrue(count > 0 && count < 1000);
		return new int[] { (int) (sumX / count), (int) (sumY / count) };
	}

	@Test
	public void receiverHandsItsFourBroadcastsToTheAdSdk() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.example.game";
		// Registers the added package so the PACKAGE_ADDED broadcast names one the package manager
		// knows.
		shadowOf(context.getPackageManager()).installPackage(installed);
		// The action is the app's package name followed by a fixed suffix; it is sent once with an
		// "adinfo" extra carrying id 42 and once without.
		String adAction = context.getPackageName() + ".action.SonOfABitch";
		e ad = new e();
		ad.id = 42;

		context.sendBroadcast(new Intent(adAction).putExtra("adinfo", ad));
		context.sendBroadcast(new Intent(adAction));
		context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Robolectric merges the manifest's filters and drops their data scheme, so the package
		// broadcasts are addressed to the receiver, as the system delivers them on a device
		ComponentName receiver = new ComponentName(context, com.jalladex.rec.TReceiver.class);
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.game")).setComponent(receiver));
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.old")).setComponent(receiver));
		// Delivers the queued broadcasts on the main looper, then pauses briefly in real time
		// before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		Host.sleep(200);

		List<String> said = ShadowLog.getLogsForTag("AdSdkStub").stream().map(log -> log.msg)
				.collect(Collectors.toList());
		// The full log list is the failure message, so a failed run shows what the stub did log.
		assertTrue(said.toString(), said.contains("handle ad 42"));
		assertTrue(said.contains("show ad notification"));
		assertTrue(said.contains("start ad notify " + adAction));
		assertTrue(said.toString(), said.contains("installed org.example.game"));
		assertTrue(said.contains("removed org.example.old"));
	}
}
