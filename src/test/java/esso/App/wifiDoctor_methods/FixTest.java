/*
 * Robolectric tests drive the Home screen's fix flow: each test starts joined to a saved STATIC
 * network, with DnsCheck's static probe address and DNS table set to loopback values that @After
 * restores. The console WebView runs no page here, so play() stands in for it. It reads each
 * javascript:Type(...) URL the app loads and calls the bridge's esso1 with the step number that
 * URL ends with. Results are read from the typed lines, the network's config, dialogs and started
 * intents.
 */
package esso.App.wifiDoctor_methods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.IpConfiguration.IpAssignment;
import android.net.StaticIpConfiguration;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import esso.App.wifiDoctor.DnsCheck;
import esso.App.wifiDoctor.Host;
import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor2.Custom_fix_button;
import esso.App.wifiDoctor2.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FixTest {
    static final String[][] SHIPPED = DnsCheck.DnsServers;
    int home;
    ActivityController<Home> controller;
    Home screen;
    View fix;
    ConsoleT console;
    final List<String> lines = new ArrayList<>();

    @Before
    public void connectedToASavedNetwork() {
        // The network starts as STATIC so that step 1's switch to DHCP can be seen.
        home = Host.save("home");
        WifiConfiguration config = Host.config(home);
        config.setIpAssignment(IpAssignment.STATIC);
        Host.wifi().updateNetwork(config);
        Host.join(home);
        DnsCheck.ProbeServer = "127.0.0.1";
        table("127.0.0.", "127.0.0.", "127.0.0.", "127.0.0.", "127.0.0.", "127.0.0.", "127.0.0.");
        controller = Robolectric.buildActivity(Home.class).setup();
        screen = controller.get();
        fix = screen.findViewById(R.id.fix_button);
        // The object registered on the WebView under the name Console; tests call its esso1
        // directly to run a step on the test thread.
        console = (ConsoleT) shadowOf(screen.Consol).getJavascriptInterface("Console");
    }

    @After
    public void shippedSettings() {
        DnsCheck.DnsServers = SHIPPED;
        DnsCheck.ProbeServer = "8.8.8.8";
    }

    /** Row i gets the pair prefix + (2i+2), prefix + (2i+3); a prefix of 255.255.255. times out. */
    static void table(String... prefixes) {
        DnsCheck.DnsServers = new String[prefixes.length][];
        for (int i = 0; i < prefixes.length; i++) {
            DnsCheck.DnsServers[i] = new String[]{prefixes[i] + (2 * i + 2), prefixes[i] + (2 * i + 3), "row " + i};
        }
    }

    /** The console page has loaded, as the WebView would report it. */
    void loaded() {
        // Robolectric's WebView never runs the page, so the client's onPageFinished is called by
        // hand with the URL last loaded.
        shadowOf(screen.Consol).getWebViewClient().onPageFinished(screen.Consol, shadowOf(screen.Consol).getLastLoadedUrl());
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Plays the page: each line the console types is kept, then its next step is called, up to step last. */
    void play(int last) throws InterruptedException {
        final int[] next = {-1};
        assertTrue(lines.toString(), Host.await(() -> {
            String url = shadowOf(screen.Consol).getLastLoadedUrl();
            // A URL is kept only when it is a Type call other than the last kept one, compared by
            // reference, so polling an unchanged URL adds nothing; a second play on the same lines
            // also skips the line the first one ended on.
            if (next[0] != last && url != null && url.startsWith("javascript:Type(") && (lines.isEmpty() || lines.get(lines.size() - 1) != url)) {
                lines.add(url);
                // The step is the text after the last comma, without the closing parenthesis: a
                // URL ending in ",5)" gives 5, and esso1(5) then runs that step.
                next[0] = Integer.parseInt(url.substring(url.lastIndexOf(',') + 1, url.length() - 1));
                console.esso1(next[0]);
            }
            // The step numbered last is itself called before polling stops; if Host.await returns
            // false, the assertion prints the lines kept.
            return next[0] == last;
        }));
    }

    String line(String id) {
        // Gives the first line with that id, so tests that play twice clear lines or count matches
        // instead.
        for (String line : lines) if (line.startsWith("javascript:Type(\"" + id + "\"")) return line;
        throw new AssertionError("no line " + id + " in " + lines);
    }

    /** The DNS servers of the saved network, as WifiManager reads them back. */
    List<InetAddress> dnsOfHome() {
        StaticIpConfiguration ip = Host.config(home).getStaticIpConfiguration();
        return ip == null ? null : ip.getDnsServers();
    }

    List<InetAddress> pair(String[] row) throws Exception {
        // Both entries are IP literals, which InetAddress.getByName parses without a lookup.
        return Arrays.asList(InetAddress.getByName(row[0]), InetAddress.getByName(row[1]));
    }

    /** Calls a step from a thread of its own, as the page's bridge does. */
    void bridge(int step) throws InterruptedException {
        // After the join, the step has run, but anything it posted to the main looper still waits
        // for idle().
        Thread thread = new Thread(() -> console.esso1(step));
        thread.start();
        thread.join();
    }

    @Test
    public void fixAppliesTheFastestDnsPairAndEndsOnTheRateSharePopup() throws Exception {
        DhcpInfo lease = new DhcpInfo();
        lease.netmask = 0x0000FFFF; // 255.255.0.0
        shadowOf(Host.wifi()).setDhcpInfo(lease);
        Host.app().getSharedPreferences("WifiDoctor_Setting", 0).edit()
                .putString("ip", "127.0.0.1").putString("isp", "Loopback").putString("country", "This machine").commit();
        touch(fix, MotionEvent.ACTION_DOWN);
        touch(fix, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, fix.getVisibility());
        assertEquals(View.VISIBLE, screen.Consol.getVisibility());
        assertEquals("file:///android_asset/console.html", shadowOf(screen.Consol).getLastLoadedUrl());
        loaded();

        // Step 7 ends the play; it shows the rate and share popup.
        play(7);

        assertTrue(line("fff").contains("Fixing your wifi connection.."));
        line("dhcp");
        line("check155");
        // Matches each "Server address : time ms" entry; a "time out" entry lacks the ms form and
        // is skipped.
        Matcher time = Pattern.compile("Server (\\S+) : (\\S+)\\s+ms").matcher(line("Dnss"));
        String fastest = null;
        // Strict < keeps the earlier of two equal times.
        for (float best = Float.MAX_VALUE; time.find(); ) {
            if (Float.parseFloat(time.group(2)) < best) {
                best = Float.parseFloat(time.group(2));
                fastest = time.group(1);
            }
        }
        String[] row = null;
        for (String[] server : DnsCheck.DnsServers) if (server[0].equals(fastest)) row = server;
        assertTrue(line("Dnss").contains("Best DNS: " + fastest + " || " + row[2]));
        List<InetAddress> expected = pair(row);
        assertTrue(Host.await(() -> expected.equals(dnsOfHome())));
        // The lease netmask has 16 set bits, so the static address must carry prefix length 16.
        assertEquals(16, Host.config(home).getStaticIpConfiguration().getIpAddress().getPrefixLength());

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        touch(popup.findViewById(R.id.rateDialog), MotionEvent.ACTION_UP);
        assertEquals("market://details?id=esso.App.wifiDoctor", shadowOf(screen).getNextStartedActivity().getDataString());
        touch(popup.findViewById(R.id.shareDialog), MotionEvent.ACTION_UP);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        popup.cancel();
        // Robolectric's paused main looper runs posted work only when idled, so the cancel's
        // effects appear after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fix.getVisibility());
        assertEquals(View.GONE, screen.Consol.getVisibility());
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(info, info.contains("127.0.0.1") && info.contains("Loopback") && info.contains("This machine"));
    }

    @Test
    public void theFixButtonsAnimationEndsWithItsScreen() throws Exception {
        fix.draw(new Canvas(Bitmap.createBitmap(fix.getWidth(), fix.getHeight(), Bitmap.Config.ARGB_8888)));
        // th2 is read by reflection; the draw just before started it, as the alive check shows.
        Field thread = Custom_fix_button.class.getDeclaredField("th2");
        thread.setAccessible(true);
        Thread animation = (Thread) thread.get(fix);
        assertTrue(animation.isAlive());
        // Destroying the screen must stop the thread within the second given to join.
        controller.destroy();
        animation.join(1000);
        assertFalse(animation.isAlive());
    }

    @Test
    public void aTimeOutNeverWinsUnlessEveryServerTimesOut() throws Exception {
        table("255.255.255.", "255.255.255.", "255.255.255.", "255.255.255.", "127.0.0.", "255.255.255.", "255.255.255.");
        console.esso1(2);
        play(3);
        assertTrue(line("Dnss").contains("Best DNS: 127.0.0.10 || row 4"));
        // n matches split the line into n+1 pieces; the line ends in its step number, so no
        // trailing empty piece is dropped.
        assertEquals(6, line("Dnss").split("time out").length - 1);
        List<InetAddress> expected = pair(DnsCheck.DnsServers[4]);
        assertTrue(Host.await(() -> expected.equals(dnsOfHome())));

        table("255.255.255.", "255.255.255.", "255.255.255.", "255.255.255.", "255.255.255.", "255.255.255.", "255.255.255.");
        // line() returns the first match, so the old Dnss line must go.
        lines.clear();
        console.esso1(2);
        play(3);
        assertTrue(line("Dnss").contains("Best DNS: 255.255.255.2 || row 0"));
    }

    @Test
    public void stepsCalledOnTheBridgesThreadShowTheirLineAndPopupOnTheScreensThread() throws Exception {
        bridge(11);
        // The step ran off the main thread, so its line still waits on the main looper.
        assertNull(shadowOf(screen.Consol).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen.Consol).getLastLoadedUrl().startsWith("javascript:Type(\"check2d46\""));

        bridge(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stepOneResetsTheConnectedNetworkToDhcp() throws Exception {
        console.esso1(1);
        assertTrue(Host.await(() -> Host.config(home).getIpAssignment() == IpAssignment.DHCP));
        assertTrue(shadowOf(screen.Consol).getLastLoadedUrl().startsWith("javascript:Type(\"dhcp\""));
    }

    @Test
    public void noInternetEndsInTheErrorDialogWhoseRefixRunsAgainAndEndBringsFixBack() throws Exception {
        DnsCheck.ProbeServer = "255.255.255.255";
        touch(fix, MotionEvent.ACTION_UP);
        console.esso1(4);
        play(8);
        assertTrue(line("check246").contains("Access denied"));
        // Step 10 runs the check again; lines is not cleared, so the count below covers both
        // checks.
        console.esso1(10);
        play(8);
        assertEquals(2, lines.stream().filter(line -> line.contains("check246")).count());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Access denied :(", shadowOf(error).getTitle().toString());

        // The positive button reloads the page once, and the page's load restarts the flow at the
        // fff line.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(screen.Consol).getReloadInvocations());
        loaded();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen.Consol).getLastLoadedUrl().startsWith("javascript:Type(\"fff\""));

        // Step 8 brings the error dialog back; its negative button ends the flow and restores the
        // fix button.
        console.esso1(8);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fix.getVisibility());
        assertEquals(View.GONE, screen.Consol.getVisibility());
    }
}
