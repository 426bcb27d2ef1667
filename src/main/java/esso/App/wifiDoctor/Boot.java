/*
 * Reacts to a broadcast by always starting the Tracker1 service, then starting or stopping the
 * Widget_server service. The choice depends on the current Wi-Fi state and on the "my_widget" flag
 * in the "WifiDoctor_Setting" preferences. The widget service is started only when the adapter is
 * enabled, a Wi-Fi network is connected and the flag is set.
 */
package esso.App.wifiDoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import esso.App.wifiDoctor2.Widget.Widget_server;

public class Boot extends BroadcastReceiver {

    WifiManager wifiManager;
    ConnectivityManager connManager;
    SharedPreferences prefes,Setting_pref_Service;
    NetworkInfo mWifi;

    @Override
    public void onReceive(Context context, Intent intent) {

        prefes = context.getSharedPreferences("WifiDoctor_Setting",Context.MODE_MULTI_PROCESS);

        // Tracker1 is started on every broadcast, before and regardless of the Wi-Fi checks; it
        // runs its own checks and stops itself when not connected.
        Intent startServiceIntent = new Intent(context, Tracker1.class);
        context.startService(startServiceIntent);
        wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi =	connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiManager.isWifiEnabled()) {

            if (mWifi.isConnected())
            {
                // Connected with the flag off: the widget service is stopped, and the empty catch
                // ignores any failure to stop it.
                if (prefes.getBoolean("my_widget", false))
                    context.startService(new Intent(context, Widget_server.class));
                else{
                    try {
                        context.stopService(new Intent(context, Widget_server.class));
                    }catch (Exception e){}
                }
            }
            else
            {
                // Disconnected: the stop happens only if the flag is set; with the flag off
                // nothing is started or stopped.
                if (prefes.getBoolean("my_widget", false))
                {
                    try {
                        context.stopService(new Intent(context, Widget_server.class));
                    }catch (Exception e){}

                }
            }

        }
        else {
            if (prefes.getBoolean("my_widget", false))
            {
                try {
                    context.stopService(new Intent(context, Widget_server.class));
                }catch (Exception e){}

            }
        }
    }
}
