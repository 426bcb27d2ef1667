/*
 * Drives the on-screen repair sequence one numbered step at a time. Each step either types a
 * message into home.Consol through the page's Type function or starts work such as a DHCP reset, a
 * DNS test, a reconnect or a dialog. Steps arrive through esso1 from JavaScript, through run_step
 * from any Methods holder, and from IsConnected2 directly. State between steps lives in fields,
 * mainly the two Reconnect_async tasks that later steps unregister. Visible chains include step 9
 * going to 0 when Wi-Fi is connected, step 4 reconnecting and starting a task, and step 10 running
 * IsConnected2, which calls step 5 or 6.
 */
package esso.App.wifiDoctor_methods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor2.Dialog_wifi_off;
import esso.App.wifiDoctor2.Home;

public class ConsoleT implements Methods {
    String Dns1;
    String Dns2;
    String lines;
    CheckBestDnsAsync best_dns;
    Handler mHandler;
    /**
     * wifi_wait comes from step 9 and is unregistered by steps 0, 5 and 6; reconnect_wait comes
     * from step 4 and is unregistered by step 10.
     */
    Reconnect_async wifi_wait, reconnect_wait;
    Home home;

    /**
     * The activity must be a Home; with null, home stays unset and every step that uses it fails.
     */
    public ConsoleT(Activity activiy) {
        if (activiy != null) {
            home = (Home) activiy;
            best_dns = new CheckBestDnsAsync(home);
        }
    }

    /**
     * Called from the WebView's JavaScript on a background thread, which is why each step that
     * touches the console or dialogs posts to home.runOnUiThread. The ifs test distinct values, so
     * one call runs at most one step, and other numbers do nothing.
     */
    @JavascriptInterface
    public void esso1(final int step) {

        if (step == 0) {
            // wifi_wait is null until step 9 starts a task, and it may already be unregistered.
            // Any exception here is ignored on purpose.
            try {
                wifi_wait.unReg(home);

            } catch (Exception e) {
            }
            home.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String wifi_doctor = home.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String dns_nearst = home.getBaseContext().getResources().getString(R.string.console_dns);
                    home.Consol.loadUrl("javascript:Type(\"Dns\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + " </span>" + dns_nearst + "</a>\",2)");
                }
            });

        }
        if (step == 1) {
            // On API 17 to 20, rest_dhcp runs on this thread before the message is posted; from 21
            // up, it runs on its own thread.
            new Change_DNS(home, home.wifiManager).rest_dhcp();
            home.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = home.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String dhcp = home.getBaseContext().getResources().getString(R.string.console_dhcp);
                    home.Consol.loadUrl("javascript:Type(\"dhcp\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + " </span>" + dhcp + "</a>\",9)");

                }

            });

        }
        if (step == 2) {
            // A fresh task is made each time because an AsyncTask runs only once; the thread-pool
            // executor lets it run beside other tasks instead of waiting in the serial queue.
            best_dns = new CheckBestDnsAsync(home);
            best_dns.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (step == 3) {
            home.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = home.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String chk =  home.getBaseContext().getResources().getString(R.string.console_chk_internet_connection);
                    home.Consol.loadUrl(("javascript:Type(\"check5\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + "</span>"+chk+"</a>\",4)"));
                }

            });

        }
        if (step == 4) {
            // Wi-Fi is toggled before the waiting task is started.
            new Change_DNS(home, home.wifiManager).reconnect();
            // Kept in reconnect_wait so step 10 can unregister it.
            reconnect_wait = new Reconnect_async(this, this);
            reconnect_wait.execute(5, 6, home);

        }
        if (step == 5) {
            try {
                wifi_wait.unReg(home);

            } catch (Exception e) {
            }
            home.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = home.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String connected =  home.getBaseContext().getResources().getString(R.string.console_connected);
                    home.Consol.loadUrl(("javascript:Type(\"check155\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + "</span>"+connected+"</a>\",7)"));

                }

            });

        }
        if (step == 6) {
            try {
                wifi_wait.unReg(home);
            } catch (Exception e) {
            }
            home.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = home.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String acess_deind =  home.getBaseContext().getResources().getString(R.string.console_access_deind);
                    home.Consol.loadUrl(("javascript:Type(\"check246\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor  + "</span>"+acess_deind+"</a>\",8)"));

                }

            });

        }
        if (step == 7) {
            home.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the done dialog calls home.fixed and then home.load_popup on the
                    // UI thread.
                    Dialog done = new Dialog_wifi_off(home).done();
                    done.show();
                    done.setOnCancelListener(new Dialog.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            home.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    home.fixed();
                                    home.load_popup();
                                }
                            });
                        }
                    });
                }
            });

        }
        if (step == 8) {

            home.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog_wifi_off dialogs = new Dialog_wifi_off(home);
                    dialogs.getDialog().show();
                }
            });

        }
        if (step == 9) {
            final WifiManager wifi = (WifiManager) home.getSystemService(Context.WIFI_SERVICE);
            final ConnectivityManager connManager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Connected Wi-Fi goes straight to step 0. Otherwise a Reconnect_async is kept in
            // wifi_wait so later steps can unregister it.
            if (wifi.isWifiEnabled()) {
                if (mWifi.isConnected()) {
                    // Step 0 is posted to the UI thread here, and it posts its own console work
                    // again either way.
                    home.runOnUiThread(new Runnable() {
                        public void run() {
                            esso1(0);

                        }

                    });

                }

                else {
                    wifi_wait = new Reconnect_async(this, this);
                    wifi_wait.execute(0, 0, home);


                }

            } else {
                // Wi-Fi turned off takes the same path as Wi-Fi that is enabled but not connected.
                wifi_wait = new Reconnect_async(this, this);
                wifi_wait.execute(0, 0, home);


            }

        }
        if (step == 10) {
            try {
                // reconnect_wait is null unless step 4 ran first. Any exception is ignored.
                reconnect_wait.unReg(home);
            }catch (Exception e){}
            // IsConnected2 answers with esso1(5) on success and esso1(6) otherwise.
            new IsConnected2(this).execute();
        }
        if (step == 11) {
            home.runOnUiThread(new Runnable() {
                public void run() {
                    // The text is inline here rather than read from resources as in the other
                    // steps.
                    home.Consol.loadUrl("javascript:Type(\"check2d46\",\"<a style='color:white;'><span style='color:#ffe6aa;'>Wifi Doctor:\\></span> Time out , Retrying  ..</a>\",0)");
                }
            });

        }

    }

    /**
     * Required by Methods; this class does nothing with the state.
     */
    @Override
    public void Conw_state(Boolean state) {

    }

    /**
     * Lets tasks holding this object as Methods start a step the same way JavaScript does.
     */
    @Override
    public void run_step(int step) {
        esso1(step);
    }

}
