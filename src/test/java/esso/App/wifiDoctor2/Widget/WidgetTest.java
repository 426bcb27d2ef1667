/*
 * Tests the home-screen widget and its update service. place creates the widget, expects the
 * provider to set my_widget and ask for Widget_server, and starts that service as the system
 * would. text applies the RemoteViews the service holds and reads one TextView, retrying while the
 * service's timer thread replaces them. The tests cover the connected display, the placeholders
 * with Wi-Fi off, removal, the refresh button, screen off and on, and boot.
 */
package esso.App.wifiDoctor2.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import esso.App.wifiDoctor.Host;
import esso.App.wifiDoctor.MainActivity;
import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor.Tracker1;
import esso.App.wifiDoctor2.Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final SharedPreferences settings = Host.app().getSharedPreferences("WifiDoctor_Setting", 0);
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
    int widget;
    ServiceController<Widget_server> service;
    View shown;

    /** Places the widget as a launcher does, and starts the service it asks for as the system would. */
    void place() {
        widget = widgets.createWidget(MyWidgetProvider.class, R.layout.home_widget);
        assertTrue(settings.getBoolean("my_widget", false));
        service = Robolectric.buildService(Widget_server.class, shadowOf(Host.app()).getNextStartedService()).create().startCommand(0, 1);
        // Clearing the queue keeps this start out of the started-service checks that later steps
        // make.
        shadowOf(Host.app()).clearStartedServices();
    }

    @After
    public void stopTheTimer() {
        // Only tests that call place have a service to destroy; the others leave the field null.
        if (service != null) service.destroy();
    }

    /** Takes what the widget shows now (the views the service pushes, applied) and reads one text. */
    String text(int id) {
        // Applying can throw while the timer thread changes the views. Up to 11 tries are made, i
        // from 0 to 10, before the last exception is rethrown.
        for (int i = 0; ; i++) {
            try {
                shown = service.get().remoteViews.apply(Host.app(), null);
                return shown(id);
            } catch (RuntimeException changingOnTheTimerThread) {
                if (i == 10) throw changingOnTheTimerThread;
            }
        }
    }

    /** A text of the view last taken. */
    String shown(int id) {
        // Reads from the view applied by the last text call, so several fields come from one
        // snapshot.
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    void connect() throws Exception {
        Host.join(Host.save("home"));
        // The shadow connection info gets a private address, so the widget's local IP field has a
        // known value.
        shadowOf(Host.wifi().getConnectionInfo()).setInetAddress(InetAddress.getByName("192.168.1.200"));
    }

    String opened(View tapped) {
        tapped.performClick();
        return shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void connectedWidgetShowsTheConnectionEveryTick() throws Exception {
        connect();
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        settings.edit().putString("isp", "Loopback").putString("ip", "127.0.0.1").commit();
        // The counters are zero when the service starts and 5 * 1024 and 7 * 1024 bytes
        // afterwards, which are expected to show as 5 KB and 7 KB.
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        place();
        ShadowTrafficStats.setTotalTxBytes(5 * 1024);
        ShadowTrafficStats.setTotalRxBytes(7 * 1024);

        // Upload changes only on a timer tick, so the test polls on it, then reads the other
        // fields from that same snapshot.
        assertTrue(Host.await(() -> text(R.id.upload_view_text).equals("5 KB")));
        assertEquals("\"home\"", shown(R.id.ssid));
        assertEquals("192.168.1.200", shown(R.id.ip_view));
        assertEquals("7 KB", shown(R.id.download_view_text));
        assertEquals("Loopback", shown(R.id.Isp_name));
        assertEquals("127.0.0.1", shown(R.id.ex_ip));
        // A signal level of 0.5 is expected to show as 40 % with drawable s4, and a level of 0 as
        // 00 % with s0; the percentage always has two digits.
        assertEquals("40 %", shown(R.id.Signal_view));
        assertEquals(R.drawable.s4, shadowOf(((ImageView) shown.findViewById(R.id.Signal_Vector)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.refresh).getVisibility());
        // While connected, the widget's main area opens Home. With Wi-Fi off, the same view opens
        // MainActivity.
        assertEquals(Home.class.getName(), opened(shown.findViewById(R.id.relativeLayout1)));

        ShadowWifiManager.setSignalLevelInPercent(0f);
        assertTrue(Host.await(() -> text(R.id.Signal_view).equals("00 %")));
        assertEquals(R.drawable.s0, shadowOf(((ImageView) shown.findViewById(R.id.Signal_Vector)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wifiOffShowsThePlaceholdersAndRemovingTheWidgetStopsTheService() {
        Host.wifi(false, false);
        place();

        // With the radio off, the service still pushes views. They show placeholders for SSID, IP
        // and traffic, and the refresh button is hidden.
        assertEquals("Unavailable", text(R.id.ssid));
        assertEquals("0.0.0.0", shown(R.id.ip_view));
        assertEquals("0 KB", shown(R.id.upload_view_text));
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.refresh).getVisibility());
        assertEquals(MainActivity.class.getName(), opened(shown.findViewById(R.id.relativeLayout1)));

        // Deleting the widget is expected to stop Widget_server and clear my_widget.
        widgets.getAppWidgetProviderFor(widget).onDeleted(Host.app(), new int[]{widget});
        assertEquals(Widget_server.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(settings.getBoolean("my_widget", true));
    }

    @Test
    public void refreshButtonAndScreenOnRestartTheUpdatesScreenOffStopsThem() throws Exception {
        connect();
        place();
        assertTrue(Host.await(() -> text(R.id.ssid).equals("\"home\"")));

        // The click sends an intent to start the service. Replaying it with start id 2 first shows
        // the placeholders, and a later tick shows the SSID again.
        widgets.getViewFor(widget).findViewById(R.id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(shadowOf(Host.app()).getNextStartedService()).startCommand(0, 2);
        assertEquals("Unavailable", text(R.id.ssid));
        assertTrue(Host.await(() -> text(R.id.ssid).equals("\"home\"")));

        // After screen off, the views still show placeholders 1.5 s later. Screen on brings the
        // SSID back.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        assertEquals("Unavailable", text(R.id.ssid));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(Host.await(() -> text(R.id.ssid).equals("\"home\"")));
    }

    @Test
    public void bootStartsTheServiceAndTheWidgetOnlyWhenConnected() throws Exception {
        // my_widget set to true stands for a widget already on the home screen at boot.
        settings.edit().putBoolean("my_widget", true).commit();
        connect();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // When connected, boot queues Tracker1 and then Widget_server, in that order.
        assertEquals(Tracker1.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertEquals(Widget_server.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        Host.wifi(false, false);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tracker1.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        // With Wi-Fi off, boot still starts Tracker1 but stops Widget_server instead.
        assertEquals(Widget_server.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
    }
}
