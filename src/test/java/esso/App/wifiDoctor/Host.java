/*
 * Gives the Robolectric tests one place to set up and drive the emulated host. The Wi-Fi helpers
 * go through the shadowed WifiManager and ConnectivityManager of the test application. launch
 * builds MainActivity and advances the main looper's clock. await polls a condition while running
 * queued main-thread work, so it can wait for results that other threads post.
 */
package esso.App.wifiDoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part in the tests and the start: its Wi-Fi, and time passing. */
public final class Host {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** The radio on or off, and whether the system reports a Wi-Fi network connected. */
    public static void wifi(boolean enabled, boolean connected) {
        wifi().setWifiEnabled(enabled);
        // The active network is always reported as TYPE_WIFI. connected decides both its detailed
        // state and its connected flag, independently of whether the radio is enabled.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Saves a network as the settings app would; returns its id. */
    public static int save(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // Named networks are stored with their SSID in double quotes, so "home" becomes
        // "\"home\"", and the tests compare against that quoted form.
        config.SSID = "\"" + ssid + "\"";
        return wifi().addNetwork(config);
    }

    /** Joins a saved network: the host then reports it connected. */
    public static void join(int networkId) {
        wifi().enableNetwork(networkId, true);
        wifi().reconnect();
    }

    public static WifiConfiguration config(int networkId) {
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
            if (config.networkId == networkId) return config;
        }
        // Returns null when no saved network has that id.
        return null;
    }

    /** Launches the app as the launcher does and lets the splash run to its end. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six seconds of looper time makes every delayed step that the splash posts within that
        // span run at once, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return main;
    }

    /** Runs the main looper until the condition holds, for at most 15 s of real time. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs whatever is queued on the main looper, then sleeps so background threads
        // can post more. The result is the condition's final value, which is false on timeout.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
