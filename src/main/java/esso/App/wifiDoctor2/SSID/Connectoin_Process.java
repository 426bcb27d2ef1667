/*
 * Switches the device to a saved Wi-Fi network and reports whether it ended up connected to it.
 * The constructor runs on the caller's thread and calls Change_DNS with the chosen configuration
 * before the task starts. onPreExecute shows the activity's loading dialog. doInBackground scans,
 * enables the matching saved network and checks the result. onPostExecute opens Home on success,
 * and on failure hides the tapped row's progress bar and closes the dialog.
 */
package esso.App.wifiDoctor2.SSID;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor2.Home;
import esso.App.wifiDoctor_methods.Change_DNS;

import java.util.List;

public class Connectoin_Process extends AsyncTask<String, Void, Boolean> {

    WifiManager wifi;
    SSID_connection connection;
    Dialog dialog;

    public Connectoin_Process(SSID_connection con, WifiConfiguration wif) {
        super();


        connection = con;
        wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        new Change_DNS(con, wifi).rest_dhcp2(wif);
        new Change_DNS(con, wifi).reconnect();
    }


    @Override
    protected void onPreExecute() {
        dialog = connection.showLoading(connection.getResources().getString(R.string.SSID_connecting));
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // With Wi-Fi off, no network is touched and the task goes straight to the failure path.
        if (wifi.isWifiEnabled()) {
            wifi.startScan();
            try {
                // This pause and the later one give the scan and the reconnect time to take
                // effect, so the worker thread blocks for about 4 s.
                Thread.sleep(2000);
                List<WifiConfiguration> list = wifi.getConfiguredNetworks();
                // If no saved SSID matches, the connection is left as it was and the later check
                // still runs against the current network. A null list throws inside the try and is
                // reported as false.
                for (WifiConfiguration config : list) {
                    // params[0] is the stored SSID, already in double quotes, e.g. "home".
                    if (config.SSID != null && config.SSID.equals(params[0])) {
                        // enableNetwork with true also disables the other saved networks; break
                        // keeps only the first match.
                        wifi.disconnect();
                        wifi.enableNetwork(config.networkId, true);
                        wifi.reconnect();
                        break;
                    }
                }
                Thread.sleep(2000);
                ConnectivityManager connManager = (ConnectivityManager) connection.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A connection still being set up after the second pause counts as failure.
                if (mWifi.isConnected()) {
                    wifi = (WifiManager) connection.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifi.getConnectionInfo();
                    // Only an exact string match of the reported SSID (quoted too) with params[0]
                    // counts as success.
                    return wifiInfo.getSSID().equals(params[0]);
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;

            }

        } else {

            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // On false, the progress bar set by the row click and the dialog from onPreExecute are
        // both undone.
        if (aBoolean)
            connection.startActivity(new Intent(connection, Home.class));
        else {
            connection.progressBar.setVisibility(android.view.View.INVISIBLE);
            dialog.dismiss();
        }
        super.onPostExecute(aBoolean);
    }
}
