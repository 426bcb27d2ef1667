/*
 * Lists the device's saved Wi-Fi configurations and connects to the one the user taps. Adabtr_base
 * renders configuredNetworks, so a row position indexes that list directly. A tap shows that row's
 * progress bar and starts Connectoin_Process. That task calls back into showLoading and
 * progressBar, so both must be available when it runs. The refresh menu item reloads the same list
 * object in place.
 */
package esso.App.wifiDoctor2.SSID;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import esso.App.wifiDoctor.R;

import java.util.List;

public class SSID_connection extends Activity {

    WifiManager manager;
    /**
     * Points at the progress bar of the most recently tapped row; Connectoin_Process hides it on
     * failure.
     */
    ProgressBar progressBar;
    Adabtr_base adapter;
    List<WifiConfiguration> configuredNetworks;
    List<ScanResult> AvailableNetworksList;
    /**
     * Replaced on every showLoading call, so only the newest dialog is referenced here.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssid_connection);
        ListView list = findViewById(R.id.listView);
        manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The list is read here (and reread in place by refresh) and handed to the adapter, so
        // row positions index configuredNetworks directly.
        configuredNetworks = manager.getConfiguredNetworks();
        adapter = new Adabtr_base(configuredNetworks, this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Each tap points progressBar at its own row, so a second tap before the first
                // task ends repoints it.
                progressBar = view.findViewById(R.id.progressBar);
                progressBar.setVisibility(android.view.View.VISIBLE);
                // The configuration goes to the constructor and its quoted SSID becomes params[0];
                // every tap builds and runs a new task.
                new Connectoin_Process(SSID_connection.this, configuredNetworks.get(pos)).execute(configuredNetworks.get(pos).SSID);

            }
        });
    }

    /**
     * Builds a new non-cancelable, untitled dialog with a transparent background and returns it so
     * the task can dismiss it. A new dialog is not showing yet, so the else branch runs each time.
     */
    public Dialog showLoading(String s) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading);
        TextView te = dialog.findViewById(R.id.textView1);
        if (dialog.isShowing()) {
            te.setText(s);
        } else {
            te.setText(s);
            dialog.show();
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ssid_connection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Consumed without any action, since the switch falls through to return true.
            case R.id.other_apps:
                break;
            case R.id.refresh:
                // configuredNetworks is the adapter's list, so it is reread in place.
                manager.startScan();
                configuredNetworks.clear();
                configuredNetworks.addAll(manager.getConfiguredNetworks());
                adapter.notifyDataSetChanged();

                break;
            default:
                // Unhandled items go to the platform default.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
