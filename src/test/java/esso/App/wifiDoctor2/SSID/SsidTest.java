/*
 * Tests the saved-networks screen reached from the start screen's not-connected dialog. The setup
 * saves two networks and marks office as static. It then launches with the radio on but no
 * connection, follows the dialog link and fills the list. tap finds a row by its quoted SSID and
 * clicks it. The tests check the rescan, the spinner and dialog shown while joining, and what
 * happens on success and when the host falls back to another network.
 */
package esso.App.wifiDoctor2.SSID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.IpConfiguration.IpAssignment;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import esso.App.wifiDoctor.Host;
import esso.App.wifiDoctor.MainActivity;
import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor2.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SsidTest {
    int home, office;
    SSID_connection screen;
    ListView list;

    @Before
    public void openFromTheStartsLink() {
        home = Host.save("home");
        office = Host.save("office");
        WifiConfiguration config = Host.config(office);
        // Office starts on STATIC so the first test can see a successful join put it back on DHCP.
        config.setIpAssignment(IpAssignment.STATIC);
        Host.wifi().updateNetwork(config);
        Host.wifi(true, false);
        MainActivity main = Host.launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cant_connect).performClick();
        screen = Robolectric.buildActivity(SSID_connection.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (ListView) screen.findViewById(R.id.listView);
        // populateItems turns the adapter's rows into real children of the ListView, which
        // getChildCount and tap rely on.
        shadowOf(list).populateItems();
    }

    View tap(String ssid) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row texts keep the quotes of the stored SSID, so the name is wrapped in quotes
            // before comparing.
            if (((TextView) row.findViewById(R.id.ssid_name)).getText().toString().equals("\"" + ssid + "\"")) {
                // Position and id are both i, matching the adapter's use of the position as the
                // id.
                list.performItemClick(row, i, i);
                return row;
            }
        }
        throw new AssertionError(ssid + " is not listed");
    }

    @Test
    public void listsTheSavedNetworksRescansAndJoinsTheTappedOne() throws Exception {
        assertEquals(2, list.getChildCount());
        final boolean[] scanned = {false};
        // The receiver only records that a scan-results broadcast went out after the refresh menu
        // item.
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanned[0] = true;
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Host.wifi()).setScanResults(Collections.singletonList(new ScanResult()));
        shadowOf(screen).clickMenuItem(R.id.refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanned[0]);

        View row = tap("office");
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBar).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The join completes off the main thread, so the test waits for Home to be requested.
        assertTrue(Host.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(office, (int) shadowOf(Host.wifi()).getLastEnabledNetwork().first);
        assertEquals(IpAssignment.DHCP, Host.config(office).getIpAssignment());
    }

    @Test
    public void aFailedJoinHidesTheSpinnerAndClosesTheDialog() throws Exception {
        View row = tap("office");
        Dialog loading = ShadowDialog.getLatestDialog();

        // the host joins office, then falls back to home
        assertTrue(Host.await(() -> Host.wifi().getConnectionInfo().getSSID().equals("\"office\"")));
        // Rejoining home makes the connected SSID differ from the tapped one, which the screen is
        // expected to treat as a failed join.
        Host.join(home);

        assertTrue(Host.await(() -> !loading.isShowing()));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar).getVisibility());
        // No activity is requested after the failure, so the screen stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
