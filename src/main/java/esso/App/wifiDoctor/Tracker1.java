/*
 * Background service that mirrors the Wi-Fi state in an ongoing notification and collects
 * connection details into the "WifiDoctor_Setting" preferences. Each start checks the adapter:
 * when not connected it removes the notification and stops itself; when connected it starts
 * IsConnected, whose result lands in "c_state", and Get_connection_info. That task's JSON goes to
 * set_info, which stores the ip and version and launches Get_isp_info with the server-provided
 * link and key names; set_isp_done then stores isp and country. Missing or null answers trigger
 * another fetch, so the chain repeats until usable values arrive.
 */
package esso.App.wifiDoctor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import esso.App.wifiDoctor2.Home;
import esso.App.wifiDoctor_methods.Analytics;
import esso.App.wifiDoctor_methods.Info_interface;

import java.util.Timer;

import org.json.JSONObject;

public class Tracker1 extends Service implements Info_interface {

    WifiManager wifi;
    ConnectivityManager connManager;
    NetworkInfo mWifi;

    /**
     * Set by start_app; onStartCommand launches the lookups only while it is true.
     */
    Boolean connected;
    /**
     * Filled by set_info from the server response and read later by start_get_isp and
     * set_isp_done, so set_info must run first.
     */
    String ip_real, API_LINK, ISP_TAG, country_TAG;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Timer timer = new Timer();
    NotificationCompat.Builder mBuilder;
    NotificationManager notificationManager;
    IsConnected connection;
    Tracker tracker;
    Get_connection_info connectionInfoTask;


    @Override
    public void onCreate() {
        super.onCreate();
        connected = true;

        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        prefs = getSharedPreferences("WifiDoctor_Setting", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();



        tracker = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);

        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("wifi doctor ")
                .setAction("background service")
                .setLabel("onCreat")

                .build());



        Intent emptyIntent = new Intent(Tracker1.this, Home.class);

        PendingIntent pendingIntent = PendingIntent
                .getActivity(Tracker1.this, 500, emptyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);


        // Ongoing and not auto-cancelled, so the user cannot swipe it away; tapping it opens Home.
        // It is posted and removed under id 500500.
        mBuilder = new NotificationCompat.Builder(Tracker1.this)
                .setSmallIcon(get_small_icon())
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.click_to_fix))
                .setLargeIcon(get_larg_icon())
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Called last because start_app uses mBuilder and notificationManager, both set just
        // above.
        start_app();


    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Refreshes connected before it is tested below; if Wi-Fi is down this also stops the
        // service.
        start_app();

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("wifi doctor ")
                .setAction("background service")
                .setLabel("onStartCommand")

                .build());


        if (connected) {

            start_get_info();

            connection = new IsConnected(this);
            // THREAD_POOL_EXECUTOR lets this ping run alongside the info fetch instead of waiting
            // behind it on the serial executor.
            connection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        // Returns the base class result, the platform's default restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(500500);
        timer.cancel();



    }


    public void start_app() {

        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // wifi is the manager fetched in onCreate; only the network info is refetched here.
        if (wifi.isWifiEnabled()) {
            if (mWifi.isConnected()) {
                // we are connected now

                connected = true;
                notificationManager.notify(500500, mBuilder.build());
            } else {
                // not connected to a network
                connected = false;


                notificationManager.cancel(500500);
                stopSelf();
            }
        } else {
            // WiFi adapter is OFF
            connected = false;


            notificationManager.cancel(500500);

            stopSelf();
        }

    }

    public int get_small_icon() {
        int noti_icon;

        // Lollipop and later get wifi_icon, older releases get noti_ic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            noti_icon = R.drawable.wifi_icon;
        else
            noti_icon = R.drawable.noti_ic;


        return noti_icon;
    }
    public Bitmap get_larg_icon() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Resources res = this.getResources();
        // getDimension gives pixels as a float, which is truncated to int before the launcher icon
        // is scaled to the platform's large-icon size.
        int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
        return Bitmap.createScaledBitmap(b, width, height, false);
    }



    private void set_info(JSONObject b) {
        if (b != null) {
            try {

                // An ip containing the text "null" counts as missing: another fetch starts and
                // "unavailable" is stored meanwhile. A missing key throws JSONException, which is
                // caught below.
                if (b.getString("ip") != null && !b.getString("ip").contains("null"))
                    editor.putString("ip", b.getString("ip"));
                else {
                    start_get_info();
                    editor.putString("ip", getResources().getString(R.string.unavailable));
                }

                      // The version is stored only when positive.
                      if (b.getInt("current_version")>0){
                         editor.putInt("current_version",b.getInt("current_version"));

                 }

                ip_real = b.getString("ip");
                API_LINK = b.getString("ISP_API_LINK");
                ISP_TAG = b.getString("ISP_TAG");
                country_TAG = b.getString("country");
                // Runs even when the ip was missing, using whatever ip_real holds.
                start_get_isp();

                // Commits everything put above; if an exception skips this line, the puts stay
                // pending in the shared editor until the next commit.
                editor.commit();
            } catch (Exception e) {

            }

        } else {
            // A null response retries the whole lookup.
            start_get_info();
            editor.putString("ip", getResources().getString(R.string.unavailable));

            editor.commit();

        }
    }

    private void set_isp_done(JSONObject b) {

        if (b != null) {

            try {
                // The response's field names come from ISP_TAG and country_TAG, set by set_info; a
                // null-like value stores "unavailable" and restarts from the ip lookup.
                if (b.getString(ISP_TAG) != null && !b.getString(ISP_TAG).contains("null"))
                    editor.putString("isp", b.getString(ISP_TAG));
                else {
                    editor.putString("isp", getResources().getString(R.string.unavailable));
                    start_get_info();

                }

                if (b.getString(country_TAG) != null && !b.getString(country_TAG).contains("null"))
                    editor.putString("country", b.getString(country_TAG));
                else {
                    start_get_info();
                    editor.putString("country", getResources().getString(R.string.unavailable));
                }

                editor.commit();
            } catch (Exception e) {

            }

        } else {
            // A null ISP response retries only the ISP request, with the same link.
            start_get_isp();

            editor.putString("isp", getResources().getString(R.string.unavailable));
            editor.putString("country", getResources().getString(R.string.unavailable));

            editor.commit();
        }

    }


    /**
     * Needs API_LINK and ip_real from set_info; with API_LINK null, the replace throws
     * NullPointerException.
     */
    public void start_get_isp() {
        // the server's link template carries a placeholder for the address
        (new Get_isp_info(this, this, API_LINK.replace("essoIP_API", ip_real))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void start_get_info() {
        connectionInfoTask = new Get_connection_info(this, this);
        connectionInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void set_Info_interface(JSONObject j) {
        set_info(j);

    }

    @Override
    public void Conw_state(boolean b) {
        // Stores the IsConnected result under "c_state".
        editor.putBoolean("c_state", b);
        editor.commit();

    }

    @Override
    public void set_isp(JSONObject j) {
        set_isp_done(j);
    }

}
