package esso.App.wifiDoctor2.Widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import esso.App.wifiDoctor.MainActivity;
import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor2.Home;

import java.util.Timer;
import java.util.TimerTask;

/**
 * stand alone service thus handle the network changed in every second without the existence of the app
 */
public class Widget_server extends Service {
    ConnectivityManager connManager;
    NetworkInfo mWifi;
    RemoteViews remoteViews;
    /**
     * Null whenever no refresh timer exists.
     */
    Timer timer;
    Boolean timer_isRunning, screenStatue;
    ComponentName thisWidget;
    AppWidgetManager appWidgetManager;
    Context context;
    SharedPreferences prefes;
    WifiManager wifiManager;
    /**
     * Counter values taken at the last refresh, so the widget shows traffic per tick rather than
     * totals.
     */
    Long temp_u, temp_g;    // temp_u > upload traffic    //temp_g > download traffic
    BroadcastReceiver screen;
    IntentFilter filter;
    int signalLevel;

    public Widget_server() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //init wifiManager
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        //init ConnectivityManager
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //init NetworkInfo
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //set Trues,,,,
        screenStatue = true;
        // Becomes true only on the first timer tick, not when startTimer() is called.
        timer_isRunning = false;
        //init context
        context = Widget_server.this;
        //init appwidgetmanager
        appWidgetManager = AppWidgetManager.getInstance(context);
        //init remoteviews
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.home_widget);
        //init componentname
        thisWidget = new ComponentName(context, MyWidgetProvider.class);
        //set widget ui mode to default = off
        wifi_off();

        //register screen on intent
        filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen off always stops refreshing. Screen on restarts it only when Wi-Fi is enabled and
        // connected.
        screen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //screen off action
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    //stop timer if it was running
                    if (timer_isRunning) {
                        // StopTimer also repaints the off state, so the widget reads unavailable
                        // while the screen is off.
                        StopTimer();
                    }
                }

                //screen on action
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    //init WifiManager
                    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    //init ConnectivityManager
                    connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    //get network info
                    mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    Log.v("Timer", "timerStop 0 " + timer_isRunning);

                    if (wifiManager.isWifiEnabled()) {
                        //chech if we connected to AP
                        if (mWifi.isConnected()) {
                            //if there is no timer start just one
                            if (!timer_isRunning) {

                                startTimer();
                            }
                        } else {    //not connected, so stop the timer
                            if (timer_isRunning) {
                                StopTimer();
                            }
                        }
                    } else {
                        if (timer_isRunning) {
                            StopTimer();
                        }
                    }
                }
            }
        };
        //register receiver
        registerReceiver(screen, filter);
        // Evaluates the current Wi-Fi state once at creation. onStartCommand evaluates it again on
        // every start.
        CustomStart(null, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The refresh button path forces a fresh timer, so the next tick comes about 1 s later.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("esso", false)) {
            Log.v("ss", "sss");
            StopTimer();
            startTimer();
        }
        CustomStart(intent, startId);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so a refresh request can replay.
        return START_REDELIVER_INTENT;
    }

    public void startTimer() {
        // The null check is what blocks a second timer. timer_isRunning lags up to one second
        // because it is set inside run().
        if (timer == null) {
            // Daemon thread, so it does not keep the process alive. update_widget() runs on this
            // thread, not the main thread.
            timer = new Timer("WifiDoctorWidget", true);
            // The first tick shows the traffic since this timer started.
            temp_g = TrafficStats.getTotalRxBytes();
            temp_u = TrafficStats.getTotalTxBytes();
            // First tick after 1 s, then every 1 s at a fixed rate, so late ticks are run back to
            // back to catch up.
            timer.scheduleAtFixedRate(new TimerTask() {
                final Timer own = timer;

                @Override
                public void run() {
                    // Ticks and StopTimer take turns; a tick whose timer was stopped meanwhile
                    // leaves the widget as StopTimer painted it.
                    synchronized (Widget_server.this) {
                        if (timer != own) return;
                        timer_isRunning = true;

                        // Exceptions are swallowed because an uncaught one would cancel the Timer
                        // and end all future ticks.
                        try {
                            update_widget();

                        } catch (Exception ss) {
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    public synchronized void StopTimer() {
        timer_isRunning = false;

        // With no timer, cancel() throws and is caught, so StopTimer can be called when nothing is
        // running.
        try {
            timer.cancel();
            timer.purge();
        } catch (Exception s) {

        }
        timer = null;
        // Every stop repaints the widget in its off state.
        wifi_off();
    }

    @Override
    public void onDestroy() {
        try {
            StopTimer();
            unregisterReceiver(screen);
        } catch (Exception e) {
            //ignore failures while stopping or unregistering

        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void CustomStart(Intent intent, int Startid) {
        //init wifi manager
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //init ConnectivityManager
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //init NWorkinfo
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //check if wifi is enabled
        if (wifiManager.isWifiEnabled()) {
            //check if we are connect to a AP
            if (mWifi.isConnected()) {
                //check if there is a timer in the run
                if (!timer_isRunning) {
                    startTimer();
                }
            } else {
                if (timer_isRunning) {
                    StopTimer();
                }
            }
        } else {
            if (timer_isRunning) {
                StopTimer();
            }
        }
    }

    /**
     * Called once per tick on the timer thread. It pushes live values for SSID, IP, traffic, ISP,
     * external IP and signal.
     */
    public void update_widget() {
        //init SharedPreferences
        prefes = context.getSharedPreferences("WifiDoctor_Setting", Context.MODE_MULTI_PROCESS);
        //init wifi manager
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        //set the Wifi SSID
        remoteViews.setTextViewText(R.id.ssid, wifiManager.getConnectionInfo().getSSID());
        //set the Device IP
        remoteViews.setTextViewText(R.id.ip_view, intToIp(wifiManager.getConnectionInfo().getIpAddress()));
        //set the upload size
        remoteViews.setTextViewText(R.id.upload_view_text, ((TrafficStats.getTotalTxBytes() - temp_u) / 1024) + " " + getResources().getString(R.string.kb));
        //set the download size
        remoteViews.setTextViewText(R.id.download_view_text, ((TrafficStats.getTotalRxBytes() - temp_g) / 1024) + " " + getResources().getString(R.string.kb));
        //set the ISP name
        remoteViews.setTextViewText(R.id.Isp_name, prefes.getString("isp", getResources().getString(R.string.unavailable)));
        //set the ISP external ip
        remoteViews.setTextViewText(R.id.ex_ip, prefes.getString("ip", getResources().getString(R.string.unavailable)));
        //make the refresh button appear
        remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
        //show the signal of the connected AP
        remoteViews.setTextViewText(R.id.Signal_view, ShowSignal() + "0 %");

        //init Intent to handle the click action
        Intent intent = new Intent(context, Home.class);
        // While connected, tapping the widget opens Home. wifi_off() points the same tap at
        // MainActivity instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        //set action to layout
        remoteViews.setOnClickPendingIntent(R.id.relativeLayout1, pendingIntent);

        //change the signal image
        change_signal();

        // Pushes the whole RemoteViews to every instance of MyWidgetProvider.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        // Baselines are reset after the push, so the next tick shows only the bytes since this
        // one. For example, 5000 bytes in one tick shows 4 KB, because the division by 1024 is
        // integer.
        temp_g = TrafficStats.getTotalRxBytes();
        temp_u = TrafficStats.getTotalTxBytes();
    }


    public void change_signal() {
        //change the signal image and check the right one

        signalLevel = ShowSignal();
        // calculateSignalLevel with 10 levels gives 0 to 9.
        switch (signalLevel) {
            case 0:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s0);
                break;
            case 1:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s1);
                break;
            case 2:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s2);
                break;
            case 3:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s3);
                break;
            case 4:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s4);
                break;
            case 5:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s5);
                break;
            case 6:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s6);
                break;
            case 7:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s7);
                break;
            case 8:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s8);
                break;
            case 9:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s9);
                break;
            case 10:
                remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s10);
                break;
            default:
                break;
        }

    }

    /**
     * The int holds the lowest byte first. For example, 0x0101A8C0 gives 192.168.1.1.
     */
    public String intToIp(int i) {
        //change the local device ip formate
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                ((i >> 24) & 0xFF);
    }

    /**
     * Returns a level from 0 to 9. update_widget appends "0 %", so level 7 shows as "70 %".
     */
    public int ShowSignal() {
        int numberOfLevels = 10;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
    }

    /**
     * Off-state UI: placeholder texts, signal image s0, refresh button hidden, and a tap that
     * opens MainActivity.
     */
    public void wifi_off() {
        //set the default ui please look at update_widget() for more info
        remoteViews.setImageViewResource(R.id.Signal_Vector, R.drawable.s0);
        remoteViews.setTextViewText(R.id.ssid, getResources().getString(R.string.unavailable));
        remoteViews.setTextViewText(R.id.ip_view, "0.0.0.0");
        remoteViews.setTextViewText(R.id.upload_view_text, "0 " + getResources().getString(R.string.kb));
        remoteViews.setTextViewText(R.id.download_view_text, "0 " + getResources().getString(R.string.kb));
        remoteViews.setTextViewText(R.id.Isp_name, getResources().getString(R.string.unavailable));
        remoteViews.setTextViewText(R.id.ex_ip, getResources().getString(R.string.unavailable));
        remoteViews.setViewVisibility(R.id.refresh, View.INVISIBLE);
        remoteViews.setTextViewText(R.id.Signal_view, "0 %");

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.relativeLayout1, pendingIntent);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }
}
