/*
 * Hosts the game in a single SniperView and ties the view's lifecycle to the activity's. Resume
 * and pause are forwarded to both the view and SoundManager. Destroy stops the view's thread,
 * clears the background music, then exits the game and stops the tracker. Analytics sessions open
 * in onCreate and onStart and close in onStop and onDestroy, and the back key goes to the view
 * before the default handling.
 */
package com.prilevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.prilevel.data.Preferences;

public class GameActivity extends Activity{


    /**
     * An instance field set to true that gates only the lifecycle log lines.
     */
    private boolean DEBUG = true;
    private SniperView sniperView;
    private GoogleAnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start("UA-00000000-0", 30, this);

        tracker.trackPageView("/Sniper");
        // Preferences.init runs only after the view has been built and set as the content.
        sniperView = new SniperView(this);
        setContentView(sniperView);
        Preferences.init(this);
    }

    @Override
    protected void onResume() {

        if (DEBUG)
            Log.w("GameActivity", "on Resume");
        sniperView.resumeGame();
        SoundManager.onResume();
        super.onResume();

    }

    @Override
    public void onStart(){
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    @Override
    public void onPause() {

        if (DEBUG)
            Log.w("GameActivity", "on pause");
        sniperView.pauseGame();
        SoundManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG) {
            Log.w("GameActivity", "on stop");
        }


        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        if (DEBUG)
            Log.w("GameActivity", "on destroy");
        // The view's thread is stopped before super.onDestroy, while exitGame runs after it.
        sniperView.stopThread();
        SoundManager.clearBgMusic();
        super.onDestroy();
        sniperView.exitGame();
        tracker.stop();
    }

    /**
     * Back is swallowed while the board is loading. Otherwise the view gets the first chance, and
     * the activity's default runs only if the view declines.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Activate KEY_BACK functions
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While loading, the back key is consumed without further handling
            if (sniperView.getSniperViewBoardStatus() == SniperView.GAMEBOARD_LOADING)
                return true;
            else if (sniperView.onKeyDown(keyCode, event))
                return true;
            else
                return super.onKeyDown(keyCode, event);
        }

        // Every key other than back is reported as unhandled, without calling the superclass.
        return false;
    }
}
