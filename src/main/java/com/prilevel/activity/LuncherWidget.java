/*
 * Fills every home-screen widget instance with one layout whose button opens GameActivity through
 * a launcher-style intent.
 */
package com.prilevel.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class LuncherWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
        // A single RemoteViews built with -1 is reused for every id, which works because the click
        // intent does not depend on the id. An empty id array updates nothing.
        RemoteViews updateViews = buildUpdate(context, -1);

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
	}

    static RemoteViews buildUpdate(Context context, int appWidgetId) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        updateViews.setOnClickPendingIntent(R.id.btn,getLaunchPendingIntent(context,appWidgetId));
        return updateViews;
    }

    private static PendingIntent getLaunchPendingIntent(Context context,
            int appWidgetId) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setClass(context, GameActivity.class);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and an identical intent mean each call replaces the earlier
        // PendingIntent, because FLAG_CANCEL_CURRENT cancels the existing one before creating the
        // new one.
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pi;
    }
}
