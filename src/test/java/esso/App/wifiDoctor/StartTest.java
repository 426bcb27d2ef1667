/*
 * Checks the three ways the launch can end. With Wi-Fi connected, the database file exists and the
 * service and home screen are requested. With the radio off, an error dialog offers to turn it on.
 * With the radio on but no connection, the dialog's link opens the saved-network list.
 */
package esso.App.wifiDoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import esso.App.wifiDoctor2.Home;
import esso.App.wifiDoctor2.SSID.SSID_connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void connectedStartCreatesTheDatabaseStartsTheServiceAndOpensHome() {
        Host.wifi(true, true);
        MainActivity main = Host.launch();

        assertTrue(main.getDatabasePath("wifiDoctor.db").exists());
        // getNextStartedService and getNextStartedActivity each pop from a queue, so each intent
        // can be checked only once.
        assertEquals(Tracker1.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiOffEndsInTheErrorDialogWhoseTurnOnEnablesWifiAndOpensHome() throws Exception {
        // the saved network is in range: once the radio is on, the host reports it connected
        Host.wifi(false, true);
        MainActivity main = Host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The saved-networks link stays hidden while the radio is off.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cant_connect).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long clicked = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idle();
        // the 2 s wait before the start is tried again runs off the screen's thread
        assertTrue(System.nanoTime() - clicked < 1_000_000_000L);
        // Home is requested only after the delayed retry, so the test polls for it rather than
        // idling once. peek leaves the intent queued for the check below.
        assertTrue(Host.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertTrue(Host.wifi().isWifiEnabled());
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notConnectedDialogLinksToTheSavedNetworks() {
        Host.wifi(true, false);
        MainActivity main = Host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.findViewById(R.id.cant_connect).performClick();

        assertEquals(SSID_connection.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
