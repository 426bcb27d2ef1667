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

/**
 * Bridge called from the console page's JavaScript. Each step number passed to esso1 shows a
 * console line or starts the next check.
 */
public class ConsoleT implements Methods {
    String Dns1;
    String Dns2;
    String lines;
    CheckBestDnsAsync d;
    Handler mHandler;
    Reconnect_async b, b1;
    Home bb, h;

    /**
     * The activity must be a Home. A null activity leaves every field null, so any later step
     * would throw.
     */
    public ConsoleT(Activity activiy) {
        if (activiy != null) {
            bb = (Home) activiy;
            h = (Home) activiy;
            d = new CheckBestDnsAsync(h);
        }
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, so console updates are
     * posted with runOnUiThread.
     */
    @JavascriptInterface
    public void esso1(final int Method) {

        if (Method == 0) {
            // b is null until step 9 starts a task, and it may already be unregistered. Any
            // exception here is ignored on purpose.
            try {
                b.unReg(bb);

            } catch (Exception e) {
            }
            h.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String wifi_doctor = bb.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String dns_nearst = bb.getBaseContext().getResources().getString(R.string.console_dns);
                    bb.Consol.loadUrl("javascript:Type(\"Dns\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + " </span>" + dns_nearst + "</a>\",2)");
                }
            });

        }
        if (Method == 1) {
            new Change_DNS(bb, bb.wifiManager).rest_dhcp();
            h.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = bb.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String dhcp = bb.getBaseContext().getResources().getString(R.string.console_dhcp);
                    bb.Consol.loadUrl("javascript:Type(\"dhcp\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + " </span>" + dhcp + "</a>\",9)");

                }

            });

        }
        if (Method == 2) {
            // An AsyncTask runs only once, so each request makes a new one. The thread pool keeps
            // it from queueing behind serial tasks.
            d = new CheckBestDnsAsync(h);
            d.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (Method == 3) {
            h.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = bb.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String chk =  bb.getBaseContext().getResources().getString(R.string.console_chk_internet_connection);
                    bb.Consol.loadUrl(("javascript:Type(\"check5\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + "</span>"+chk+"</a>\",4)"));
                }

            });

        }
        if (Method == 4) {
            new Change_DNS(bb, bb.wifiManager).reconnect();
            // Kept in b1 so step 10 can unregister it.
            b1 = new Reconnect_async(this, this);
            b1.execute(5, 6, bb);

        }
        if (Method == 5) {
            try {
                b.unReg(bb);

            } catch (Exception e) {
            }
            h.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = bb.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String connected =  bb.getBaseContext().getResources().getString(R.string.console_connected);
                    bb.Consol.loadUrl(("javascript:Type(\"check155\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor + "</span>"+connected+"</a>\",7)"));

                }

            });

        }
        if (Method == 6) {
            try {
                b.unReg(bb);
            } catch (Exception e) {
            }
            h.runOnUiThread(new Runnable() {
                public void run() {
                    String wifi_doctor = bb.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
                    String acess_deind =  bb.getBaseContext().getResources().getString(R.string.console_access_deind);
                    bb.Consol.loadUrl(("javascript:Type(\"check246\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + wifi_doctor  + "</span>"+acess_deind+"</a>\",8)"));

                }

            });

        }
        if (Method == 7) {
            h.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This local b hides the field b used by steps 0, 5 and 6.
                    Dialog b = new Dialog_wifi_off(bb).done();
                    b.show();
                    b.setOnCancelListener(new Dialog.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            h.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bb.fixed();
                                    bb.load_popup();
                                }
                            });
                        }
                    });
                }
            });

        }
        if (Method == 8) {

            h.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog_wifi_off l = new Dialog_wifi_off(bb);
                    l.getDialog().show();
                }
            });

        }
        if (Method == 9) {
            final WifiManager wifi = (WifiManager) bb.getSystemService(Context.WIFI_SERVICE);
            final ConnectivityManager connManager = (ConnectivityManager) bb.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Connected Wi-Fi goes straight to step 0. Otherwise a Reconnect_async is kept in b so
            // later steps can unregister it.
            if (wifi.isWifiEnabled()) {
                if (mWifi.isConnected()) {
                    h.runOnUiThread(new Runnable() {
                        public void run() {
                            esso1(0);

                        }

                    });

                }

                else {
                    b = new Reconnect_async(this, this);
                    b.execute(0, 0, bb);


                }

            } else {
                b = new Reconnect_async(this, this);
                b.execute(0, 0, bb);


            }

        }
        if (Method == 10) {
            try {
                // b1 is null unless step 4 ran first. Any exception is ignored.
                b1.unReg(bb);
            }catch (Exception e){}
            // IsConnected2 calls step 5 on a successful ping and step 6 otherwise.
            new IsConnected2(this).execute();
        }
        if (Method == 11) {
            h.runOnUiThread(new Runnable() {
                public void run() {
                    bb.Consol.loadUrl("javascript:Type(\"check2d46\",\"<a style='color:white;'><span style='color:#ffe6aa;'>Wifi Doctor:\\></span> Time out , Retrying  ..</a>\",0)");
                }
            });

        }

    }

    @Override
    public void Conw_state(Boolean state) {

    }

    /**
     * Steps requested through Methods go through the same dispatch as the JavaScript calls.
     */
    @Override
    public void co(int method) {
        esso1(method);
    }

}
