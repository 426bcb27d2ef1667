/*
 * Drives one end-to-end run of the app as a single test. It sets up the host's Wi-Fi, points the
 * probe and DNS targets at loopback and the stored API link at a local ApiServer, then launches
 * the app. It replays the services and then the activities the app asked to start, waits for the
 * server's data when connected, and reports the topmost view both as text and as a PNG.
 */
package esso.App.wifiDoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import server.ApiServer;

/**
 * The README's start: Robolectric is the host. It launches MainActivity as the launcher does, lets
 * the splash run, starts what the app starts as the system would, then prints the screen reached
 * and its texts and saves it as target/screen.png. -Dwifi=connected (default), off or on (not
 * connected) sets the host's Wi-Fi; the ping targets and the API link point at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String wifi = System.getProperty("wifi", "connected");
        // The host never starts connected here. Only joining the saved network connects it, so
        // "on" gives a radio with no network.
        Host.wifi(!wifi.equals("off"), false);
        int home = Host.save("home");
        if (wifi.equals("connected")) Host.join(home);
        DnsCheck.ProbeServer = "127.0.0.1";
        String[][] loopback = new String[DnsCheck.DnsServers.length][];
        for (int i = 0; i < loopback.length; i++) {
            loopback[i] = new String[]{"127.0.0." + (2 * i + 2), "127.0.0." + (2 * i + 3), "loopback " + i};
        }
        DnsCheck.DnsServers = loopback;
        // Port 0 lets the server take a free port. Its link is stored before launch so the app
        // reads it on start.
        ApiServer server = new ApiServer(0);
        SharedPreferences settings = Host.app().getSharedPreferences("WifiDoctor_Setting", 0);
        settings.edit().putString("api_link", server.link()).commit();

        Activity screen = Host.launch();
        // Services run before activities, each created and started once with the intent that asked
        // for it. The loop drains the queue, so services started while it runs are run as well.
        for (Intent next; (next = shadowOf(Host.app()).getNextStartedService()) != null; ) {
            System.out.println("service started: " + next.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Service.class), next)
                    .create().startCommand(0, 1);
        }
        for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            // The last activity started becomes the screen that is reported.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        if (wifi.equals("connected")) {
            // A stored country that differs from the placeholder text shows the server's answer
            // has arrived. The await result is ignored, so the report is printed even on timeout.
            Host.await(() -> settings.contains("country") && !settings.getString("country", "").equals(Host.app().getString(R.string.pls)));
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog takes precedence over the activity for the report and the screenshot.
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("Wi-Fi " + wifi + ", screen reached: " + screen.getLocalClassName()
                + (shown == screen.getWindow().getDecorView() ? "" : " with a dialog"));
        print(screen.getWindow().getDecorView());
        if (shown != screen.getWindow().getDecorView()) print(shown);
        System.out.println("settings: " + settings.getAll());

        Bitmap bitmap = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        server.stop();
    }

    static void print(View view) {
        // Hidden views are skipped together with their subtrees, and empty texts are not printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
