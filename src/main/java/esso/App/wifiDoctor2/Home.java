/*
 * Runs the screen that drives a repair run in a WebView console. onCreate exposes a ConsoleT
 * bridge to page scripts under the name Console, and attaches a touch listener to the custom
 * button that animates press and release and starts a run on release. start_fix swaps the button
 * for the console, loads the bundled console page and, once loading finishes, calls its Type
 * script. The run then goes on through ConsoleT until fixed swaps the views back. load_popup
 * stands apart and reads connection details from the shared settings.
 */
package esso.App.wifiDoctor2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor_methods.ConsoleT;

/**
 * The fix screen: the FIX button starts the console, whose page hands each step to ConsoleT.
 */
public class Home extends Activity {

    public WebView Consol;
    public WifiManager wifiManager;
    Custom_fix_button fix_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        Consol = findViewById(R.id.Consol);
        // Both settings must be in place before start_fix loads the page, because an added
        // interface is only seen by pages loaded after it.
        Consol.getSettings().setJavaScriptEnabled(true);
        Consol.addJavascriptInterface(new ConsoleT(this), "Console");
        fix_button = findViewById(R.id.fix_button);
        fix_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fix_button.Toutch_Down();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    fix_button.Toutch_Up();
                    start_fix();
                }
                // Returning true consumes the gesture, so the listener keeps receiving the UP
                // event. Other actions, such as CANCEL, match neither branch and start nothing.
                return true;
            }
        });
    }

    /**
     * Hides the FIX button and loads the console; once the page is there it types the first line
     * and goes to step 1, as the error dialog's Re-fix does.
     */
    void start_fix() {
        fix_button.setVisibility(View.GONE);
        Consol.setVisibility(View.VISIBLE);
        // The client is set before loadUrl so that onPageFinished fires for this load. Each run
        // installs a new client that replaces the previous one.
        Consol.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Consol.loadUrl("javascript:Type(\"fff\",\"<a style='color:white;'><span style='color:#ffe6aa;'>" + getString(R.string.console_wifi_doctor) + "</span>" + getString(R.string.console_fixing) + "</a>\",1)");
            }
        });
        Consol.loadUrl("file:///android_asset/console.html");
    }

    /**
     * Ends a run: the console gives way to the FIX button.
     */
    public void fixed() {
        Consol.setVisibility(View.GONE);
        fix_button.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the connection details that Tracker1 stores.
     */
    public void load_popup() {
        // Any missing key shows the unavailable string in its slot, so an empty settings file
        // gives three unavailable values.
        SharedPreferences prefs = getSharedPreferences("WifiDoctor_Setting", Context.MODE_MULTI_PROCESS);
        String unavailable = getString(R.string.unavailable);
        new AlertDialog.Builder(this)
                .setTitle(R.string.connection_info)
                .setMessage(getString(R.string.popup_info, prefs.getString("ip", unavailable),
                        prefs.getString("isp", unavailable), prefs.getString("country", unavailable)))
                .show();
    }
}
