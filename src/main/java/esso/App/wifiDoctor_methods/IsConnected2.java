/*
 * Checks connectivity for ConsoleT. After a one-second pause it pings DnsCheck.ProbeServer off the
 * UI thread, then calls console.esso1(5) when the reply reports a connection and esso1(6)
 * otherwise, storing the outcome in RE.
 */
package esso.App.wifiDoctor_methods;

import android.os.AsyncTask;
import android.util.Log;

import esso.App.wifiDoctor.DnsCheck;
import esso.App.wifiDoctor.PingResult;

public class IsConnected2 extends AsyncTask<Void, Void, Boolean> {
    Boolean RE;
    ConsoleT console;

    IsConnected2(ConsoleT fix) {
        console = fix;
    }

    @Override
    protected void onPreExecute() {


        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Thread.currentThread().setName("esso-ASYNC");
        try {
            // An interrupt only cuts the pause short; the ping still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        PingResult reply = DnsCheck.ping(DnsCheck.ProbeServer);
        Log.v("e", "11");
        return reply.isConected;


    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.v("e", "12");
        if (result) {
            RE = true;
            console.esso1(5);
        } else {
            RE = false;
            console.esso1(6);

        }
        this.cancel(true);
    }

}
