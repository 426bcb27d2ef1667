/*
 * Tests the Tracker1 service directly. A connected run is expected to post notification 500500
 * leading to Home, record two analytics hits in order, and store the local ApiServer's answers in
 * the shared settings. A run with Wi-Fi off is expected to cancel that notification and stop
 * itself. The After hook restores DnsCheck.ProbeServer so a redirected probe address is not left
 * for later tests.
 */
package esso.App.wifiDoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;

import esso.App.wifiDoctor2.Home;
import esso.App.wifiDoctor_methods.Analytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    final SharedPreferences settings = Host.app().getSharedPreferences("WifiDoctor_Setting", 0);
    final NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void shippedProbe() {
        DnsCheck.ProbeServer = "8.8.8.8";
    }

    @Test
    public void connectedRunNotifiesSendsTheEventsAndStoresTheServersAnswers() throws Exception {
        Host.join(Host.save("home"));
        DnsCheck.ProbeServer = "127.0.0.1";
        ApiServer server = new ApiServer(0);
        // The link is stored before the service is built, so its start reads the local server.
        settings.edit().putString("api_link", server.link()).commit();

        Tracker1 service = Robolectric.buildService(Tracker1.class).create().startCommand(0, 1).get();

        Notification shown = shadowOf(notifications).getNotification(500500);
        assertEquals("Wifi Doctor", shadowOf(shown).getContentTitle().toString());
        assertEquals("click to fix", shadowOf(shown).getContentText().toString());
        assertEquals(Home.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        Tracker tracker = ((Analytics) service.getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        // Labels are matched exactly as sent. Hit 0 comes from create and hit 1 from the start
        // command.
        assertEquals("onCreat", tracker.hits.get(0).get("label"));
        assertEquals("onStartCommand", tracker.hits.get(1).get("label"));
        // The answers arrive from another thread, so the test polls until both the country and the
        // connection state are stored.
        assertTrue(Host.await(() -> settings.getString("country", "").equals("This machine") && settings.contains("c_state")));
        assertEquals("127.0.0.1", settings.getString("ip", null));
        assertEquals("Loopback", settings.getString("isp", null));
        assertEquals(ApiServer.CURRENT_VERSION, settings.getInt("current_version", 0));
        assertTrue(settings.getBoolean("c_state", false));
        server.stop();
    }

    @Test
    public void wifiOffRemovesTheNotificationAndStops() {
        Host.join(Host.save("home"));
        ServiceController<Tracker1> controller = Robolectric.buildService(Tracker1.class).create();
        // The notification is already posted after create, before any start command.
        assertNotNull(shadowOf(notifications).getNotification(500500));

        Host.wifi(false, false);
        // The start command, run after the radio goes off, is what removes the notification and
        // stops the service.
        Tracker1 service = controller.startCommand(0, 1).get();

        assertNull(shadowOf(notifications).getNotification(500500));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
