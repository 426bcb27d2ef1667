package esso.App.wifiDoctor2.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import esso.App.wifiDoctor.R;

/**
 * Home-screen widget provider. It keeps "my_widget" in WifiDoctor_Setting true while widgets exist
 * and drives Widget_server.
 */
public class  MyWidgetProvider extends AppWidgetProvider {

    /**
     * Broadcast sent by the widget's refresh button. onReceive turns it into a service start with
     * "esso" set.
     */
    public static final String ACTION_WIDGET_BUTTON = "MY_PACKAGE_NAME.WIDGET_BUTTON";

    SharedPreferences prefes;
    SharedPreferences.Editor editor;
    WifiManager wifiManager;

    /**
     * Resets every widget to placeholder values until the service's timer writes live ones.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        //call super
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        //init SharedPreferences
        prefes = context.getSharedPreferences("WifiDoctor_Setting", Context.MODE_MULTI_PROCESS);
        //init editor
        editor = prefes.edit();

        //start widget service
        context.startService(new Intent(context, Widget_server.class));

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);


        //start up all widgets
        for (int i = 0; i < appWidgetIds.length; i++) {

            //Init RemoteViews
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.home_widget);
            //set default text for widgets
            remoteViews.setTextViewText(R.id.ssid, context.getResources().getString(R.string.unavailable));
            // These defaults match Widget_server.wifi_off(), so change both together.
            remoteViews.setTextViewText(R.id.ip_view, "0.0.0.0");
            remoteViews.setTextViewText(R.id.upload_view_text, "0 " + context.getResources().getString(R.string.kb));
            remoteViews.setTextViewText(R.id.download_view_text, "0 " + context.getResources().getString(R.string.kb));
            remoteViews.setTextViewText(R.id.Isp_name, context.getResources().getString(R.string.unavailable));
            remoteViews.setTextViewText(R.id.ex_ip, context.getResources().getString(R.string.unavailable));
            //start click

            Intent active = new Intent(ACTION_WIDGET_BUTTON);

            // Request code 0 with FLAG_UPDATE_CURRENT means every widget instance shares this one
            // PendingIntent.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, PendingIntent.FLAG_UPDATE_CURRENT);

            //clicking on the refresh view
            remoteViews.setOnClickPendingIntent(R.id.refresh, actionPendingIntent);

            //change key in shared pref file to true
            editor.putBoolean("my_widget", true);
            // commit() writes synchronously. It runs once per widget id, always with the same
            // value.
            editor.commit();

            //update widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);

        }
    }


    /**
     * Deleting any widget stops the service and clears the flag, even if other widgets remain.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        //call super
        super.onDeleted(context, appWidgetIds);
        //init SharedPreferences
        prefes = context.getSharedPreferences("WifiDoctor_Setting", Context.MODE_MULTI_PROCESS);
        //init editor
        editor = prefes.edit();
        //try to stop the service, ignore failures
        try {
            // A failure here skips the flag update below.
            context.stopService(new Intent(context, Widget_server.class));
            //change key in shared pref file
            editor.putBoolean("my_widget", false);
            editor.commit();

        } catch (Exception e) {
            //Do nothing..
        }


    }

    /**
     * Runs when the first widget is placed.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        prefes = context.getSharedPreferences("WifiDoctor_Setting", Context.MODE_MULTI_PROCESS);
        editor = prefes.edit();
        //when widget run for first time start the service
        context.startService(new Intent(context, Widget_server.class));
        //change key in shared pref file to true
        editor.putBoolean("my_widget", true);
        editor.commit();

    }

    /**
     * Runs when the last widget is removed. Only the flag is cleared here; stopping the service
     * happens in onDeleted.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        //init SharedPrefence
        prefes = context.getSharedPreferences("WifiDoctor_Setting", Context.MODE_MULTI_PROCESS);
        editor = prefes.edit();
        //change key in shared pref file
        editor.putBoolean("my_widget", false);
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // super must run so the standard widget broadcasts still reach onUpdate, onDeleted,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);

        if (ACTION_WIDGET_BUTTON.equals(intent.getAction())) {
            // The "esso" extra tells onStartCommand to restart the refresh timer.
            context.startService(new Intent(context, Widget_server.class).putExtra("esso", true));
        }
    }

}
