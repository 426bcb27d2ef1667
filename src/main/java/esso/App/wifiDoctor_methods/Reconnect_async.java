/*
 * Runs a background task that checks once a second until the device reports a connected active
 * network, then tries the internet probe up to twice. Back on the UI thread it unregisters the
 * stored receiver and passes the connected or disconnected code to methods.run_step. execute
 * stores both codes before starting the task, so the result always reports the codes from the
 * latest call.
 */
package esso.App.wifiDoctor_methods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import esso.App.wifiDoctor.DnsCheck;

/**
 * Waits for an active network, probes for internet access, then reports through run_step with
 * the connected or disconnected code.
 */
public class Reconnect_async {
    ConsoleT console;
    IntentFilter filter;
    NetworkInfo mWifi;
    int connectedCode;
    int disconnectedCode;
    BroadcastReceiver broadcast;
    check_net checker = new check_net();
    Methods methods;

    public Reconnect_async(ConsoleT console, Methods methods) {
        this.console = console;
        this.methods = methods;
    }

    class check_net extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            Log.v("ss", "startd");
            // Wait until a network connection is active, then probe for internet access.
            try {
                // Any exception, such as an interrupted sleep, ends the wait early and falls
                // through to the probe.
                while (!isConnected(console.home))
                    Thread.sleep(1000);
            } catch (Exception e) {
            }

            boolean res = false;
            // Up to two probes: the first success returns true at once, and two failures give
            // false.
            for (int i = 0; i < 2; i++) {
                res = isInternetAvailable();
                if (res)
                    return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean available) {
            super.onPostExecute(available);
            // unReg ignores any unregister failure, such as a receiver that was never registered.
            unReg(console.home);
            if (available)
                connected();
            else
                desconnected();
            cancel(true);
        }
    }

    public void connected() {
        methods.run_step(connectedCode);
    }

    public void desconnected() {
        methods.run_step(disconnectedCode);
    }

    public void unReg(Context context) {
        try {
            context.unregisterReceiver(broadcast);
        } catch (Exception e) {
        }
    }

    public void execute(int connectedCode, int disconnectedCode, Context context) {
        this.connectedCode = connectedCode;
        this.disconnectedCode = disconnectedCode;
        // An AsyncTask instance can run only once, so each call builds a fresh task; the thread
        // pool executor lets it run alongside other tasks instead of queuing behind them.
        checker = new check_net();
        checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean isInternetAvailable() {
        try {
            // The same ping as the other connection checks: no reply means no internet.
            return DnsCheck.ping(DnsCheck.ProbeServer).isConected;
        } catch (Exception e) {
            // Any exception thrown by the ping counts as no internet.
            return false;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        // A missing service or no active network counts as disconnected; CONNECTING also returns
        // false.
        return netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED;
    }
}
