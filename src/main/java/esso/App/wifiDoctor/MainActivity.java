/*
 * Splash screen that prepares the database, plays a chain of logo fades and then checks Wi-Fi. If
 * the adapter is on and a Wi-Fi network is connected, it makes sure the Tracker1 service runs and
 * opens Home. Otherwise it shows a non-cancellable dialog offering to turn Wi-Fi on or retry,
 * which recheck after a two-second wait, or to end the process. The fade chain and the retry
 * thread both lead back to start_app, the single decision point.
 */
package esso.App.wifiDoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import esso.App.wifiDoctor2.Home;
import esso.App.wifiDoctor2.SSID.SSID_connection;

import java.io.IOException;

public class MainActivity extends Activity {

    ImageView app_logo,esso_logo1;
    WifiManager wifi;
    ConnectivityManager connManager;
    NetworkInfo mWifi;

    public	Handler mHandler;
    Db_helper myDbHelper;
    AlertDialog.Builder dialog;



    /**
     * Sleeps two seconds off the UI thread, then calls start_app through runOnUiThread because
     * start_app shows a dialog or starts activities. The dialog buttons run this Runnable inside
     * new Thread objects rather than starting startThread itself.
     */
    Thread startThread = new Thread(new Runnable() {

        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //Check if wifi is connected
                    start_app();
                }
            });


        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        myDbHelper = new Db_helper(this);
        // A failure to create the database is only logged; the splash continues.
        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Built here once; start_app builds it again before showing it, so the message matches the
        // Wi-Fi state at that moment.
        buldDialog();

        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


        app_logo = findViewById(R.id.app_logo_splash);
        esso_logo1 = findViewById(R.id.esso_logo);


        // A zero-length 0-to-0 fade with fillAfter keeps app_logo invisible until its turn at the
        // end of the chain.
        AlphaAnimation ba = new AlphaAnimation(0.0f, 0.0f);
        ba.setDuration(0);
        ba.setFillAfter(true);
        app_logo.startAnimation(ba);
         // ba is reassigned, so the listener below belongs to this two-second esso_logo fade-in,
         // not to the hiding animation.
         ba = new AlphaAnimation(0.0f, 1.0f);
        ba.setDuration(2000);           // set the duration
        esso_logo1.startAnimation(ba);




        ba.setAnimationListener(new AlphaAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Chain: esso_logo fades in for 2 s and out for 1 s, then app_logo fades in for 2 s,
            // so start_app runs about 5 s after onCreate.
            @Override
            public void onAnimationEnd(Animation animation) {


                final AlphaAnimation ba5 = new AlphaAnimation(1.0f, 0.0f);
                ba5.setDuration(1000);           // set the duration
                // fillAfter keeps esso_logo hidden once it has faded out.
                ba5.setFillAfter(true);
                esso_logo1.startAnimation(ba5);

                ba5.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        final AlphaAnimation ba7 = new AlphaAnimation(0.0f, 1.0f);
                        ba7.setDuration(2000);           // set the duration
                        app_logo.startAnimation(ba7);


                        ba7.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                start_app();


                            }
                        });


                    }
                });
            }
        });


    }



    private void buldDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog2, null);
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.connection_error);
        dialog.setView(dialoglayout);
        // Not cancellable, so the dialog closes only through one of its buttons.
        dialog.setCancelable(false);


        TextView t1 = dialoglayout.findViewById(R.id.textView1);
        t1.setText(R.string.connect_to_network);
        TextView te = dialoglayout.findViewById(R.id.cant_connect);
        te.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,
                        SSID_connection.class));
            }
        });

        // The Wi-Fi state is read when the dialog is built, so the buttons offered depend on it:
        // enable Wi-Fi when off, retry when on.
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (!wifi.isWifiEnabled()) {
            t1.setText(R.string.enable_wifi);
            te.setVisibility(View.INVISIBLE);
            dialog.setPositiveButton(R.string.turn_on,
                    new DialogInterface.OnClickListener() {

                        // Both dismiss and cancel are called; the parameter here is the
                        // DialogInterface, shadowing the dialog builder field.
                        public void onClick(DialogInterface dialog, int which) {

                            wifi.setWifiEnabled(true);
                            dialog.dismiss();
                            dialog.cancel();

                            // startThread is only ever started in the else branch, so it stays NEW
                            // and this branch is taken. Each press runs its run() on a fresh
                            // Thread, since one Thread object can be started only once.
                            if (startThread.getState().equals(Thread.State.RUNNABLE) || startThread.getState().equals(Thread.State.WAITING) || startThread.getState().equals(Thread.State.NEW))
                                new Thread(startThread).start();
                            else
                                try {
                                    startThread.start();
                                } catch (Exception e) {
                                }
                        }
                    });

        } else {

            dialog.setPositiveButton(R.string.retrystring,

                    new DialogInterface.OnClickListener() {

                        // reconnect asks the Wi-Fi manager to reconnect before the two-second
                        // recheck.
                        public void onClick(DialogInterface dialog, int which) {

                            // refresh
                            wifi.reconnect();
                            dialog.dismiss();
                            dialog.cancel();


                            if (startThread.getState().equals(Thread.State.RUNNABLE) || startThread.getState().equals(Thread.State.WAITING) || startThread.getState().equals(Thread.State.NEW))
                                new Thread(startThread).start();
                            else
                                try {
                                    startThread.start();
                                } catch (Exception e) {
                                }

                        }
                    });

        }
        dialog.setNegativeButton(R.string.end,

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                });



    }





        /**
         * Decision point reached from the animation chain and the retry thread, always on the UI
         * thread.
         */
        public void start_app() {
        if (checkConnection()) {
            // Skipping startService when Tracker1 already runs avoids another onStartCommand,
            // which would start a fresh round of lookups there.
            if(!isMyServiceRunning(Tracker1.class)) {
                Intent startServiceIntent = new Intent(MainActivity.this, Tracker1.class);
                startService(startServiceIntent);
            }
            Intent goto1 = new Intent(MainActivity.this, Home.class);
            startActivity(goto1);

        } else {
            // A fresh builder is made each time, so repeated failures show a new dialog reflecting
            // the current adapter state.
            buldDialog();
            dialog.show();
        }

    }





    /**
     * True only when the adapter is enabled and the TYPE_WIFI network reports connected; mobile
     * data does not count. The managers are fetched again on each call.
     */
    public boolean checkConnection() {
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi.isWifiEnabled()) {
            if (mWifi.isConnected()) {
                // we are connected now

            return true;
            } else {
                // not connected to a network
return false;
            }
        } else {
            // WiFi adapter is OFF

return false;
        }

    }


    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running services by class name; Integer.MAX_VALUE asks for all of them.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
