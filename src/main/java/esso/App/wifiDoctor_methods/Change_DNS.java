/*
 * Points the connected Wi-Fi network at chosen DNS servers, or back to DHCP, using one mechanism
 * for each range of Android API levels. The constructor finds the saved configuration whose SSID
 * matches the current connection and keeps it in confg, which set_dns and rest_dhcp then change.
 * From Lollipop up, the work goes to Change_Dns_v5 on a new thread. From API 17 to 20,
 * Change_Dns_v4 edits confg and the network is updated and saved. Below 17, the legacy
 * Settings.System static-IP keys are written. In each case the current DHCP address, gateway and
 * netmask are reused, so only the DNS servers differ.
 */
package esso.App.wifiDoctor_methods;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Change_DNS {
    /**
     * Saved configuration of the network in use; stays null when no saved SSID matches the
     * connection.
     */
    WifiConfiguration confg = null;
    WifiManager manager;
    Context context;

    public Change_DNS(Context con, WifiManager wifiManager) {
        manager = wifiManager;
        context = con;
        // If several saved entries match the connected SSID, the last one in the list is kept.
        for (int i = 0; i < manager.getConfiguredNetworks().size(); i++) {
            if (manager.getConfiguredNetworks().get(i).SSID.equals(manager.getConnectionInfo().getSSID())) {
                confg = manager.getConfiguredNetworks().get(i);
            }

        }
    }

    /**
     * Restarts the adapter by switching Wi-Fi off and then on, then asks it to reconnect; the
     * order matters because reconnect follows the re-enable.
     */
    public void reconnect() {
        manager.setWifiEnabled(false);
        manager.setWifiEnabled(true);
        manager.reconnect();

    }

    /**
     * Change to static dns (lolipop)
     *
     * @param dns get the function dns in string[] array (ip , ip)
     */
    public void changedns(final String[] dns) {
        // confg is looked up again here, so a network joined after construction is used; if
        // nothing matches, the earlier value is kept.
        for (int i = 0; i < manager.getConfiguredNetworks().size(); i++) {
            if (manager.getConfiguredNetworks().get(i).SSID.equals(manager.getConnectionInfo().getSSID())) {
                confg = manager.getConfiguredNetworks().get(i);
            }

        }

        //getting the dns servres with a string array
        Thread n = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The prefix length follows the DHCP netmask. dns must hold at least two
                    // entries, and getByName may do a lookup for non-literal names, which is why
                    // this runs off the caller's thread.
                    Change_Dns_v5.setStaticIpConfiguration(manager, confg,
                            InetAddress.getByName(intToIp(manager.getDhcpInfo().ipAddress)), prefixLength(),
                            InetAddress.getByName(intToIp(manager.getDhcpInfo().gateway)), new InetAddress[]{
                            InetAddress.getByName(dns[0]), InetAddress.getByName(dns[1])});
                } catch (ClassNotFoundException e) {
                    // Each failure is only logged under the tag exeption, and nothing is reported
                    // back to the caller.
                    Log.v("exeption", e.toString());
                } catch (IllegalAccessException e) {
                    Log.v("exeption", e.toString());
                } catch (InvocationTargetException e) {
                    Log.v("exeption", e.toString());
                } catch (NoSuchMethodException e) {
                    Log.v("exeption", e.toString());
                } catch (NoSuchFieldException e) {
                    Log.v("exeption", e.toString());
                } catch (InstantiationException e) {
                    Log.v("exeption", e.toString());
                } catch (UnknownHostException e) {
                    Log.v("exeption", e.toString());
                }
            }
        });
        // The thread is started and not joined, so changedns returns before the configuration is
        // applied and errors only reach the log.
        n.start();
    }

    /**
     * Writes the legacy static-IP keys used below API 17: the current DHCP address, netmask and
     * gateway plus the first two entries of Dns, which must hold at least two. It only stores
     * settings; the network is not reconnected here.
     */
    private void change_dns_api17(String[] Dns) {
        String getway = intToIp(manager.getDhcpInfo().gateway);
        String ip = intToIp(manager.getDhcpInfo().ipAddress);
        String netmask = intToIp(manager.getDhcpInfo().netmask);
        Log.v("dns", Dns[0]);
        Log.v("dns2", Dns[1]);
        Log.v("getway", getway);
        // A value of 1 turns the static values below on; rest_dhcp and rest_dhcp2 write 0 to turn
        // them off again.
        Settings.System.putString(context.getContentResolver(), "wifi_use_static_ip", "1");
        Settings.System.putString(context.getContentResolver(), "wifi_static_ip", ip);
        Settings.System.putString(context.getContentResolver(), "wifi_static_netmask", netmask);
        Settings.System.putString(context.getContentResolver(), "wifi_static_dns1", Dns[0]);
        Settings.System.putString(context.getContentResolver(), "wifi_static_dns2", Dns[1]);
        Settings.System.putString(context.getContentResolver(), "wifi_static_gateway", getway);
    }

    /**
     * set custom dns.
     *
     * @param dnsServers array of the dns servers we want to change to (ex: [8.8.8.8, 8.4.4.4])
     */
    public void set_dns(String[] dnsServers) {
        // The three API ranges (21 and up, 17 to 20, and below 17) do not overlap, so exactly one
        // branch runs.
        final int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Returns at once; the change finishes on a background thread.
            changedns(dnsServers);
            Log.v("os", "LoliPop");
        }
        if ((currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (currentapiVersion < Build.VERSION_CODES.LOLLIPOP)) {
            Log.v("os", "kitkat ^ jelly bean");
            try {
                // The order is assignment, address, gateway and DNS on confg, then updateNetwork
                // and saveConfiguration. Only dnsServers[0] is applied in this range. If any step
                // throws, the edits made so far to confg are not saved.
                Change_Dns_v4.setIpAssignment("STATIC", confg);
                Change_Dns_v4.setIpAddress(InetAddress.getByName(intToIp(manager.getDhcpInfo().ipAddress)), prefixLength(), confg);
                Change_Dns_v4.setGateway(InetAddress.getByName(intToIp(manager.getDhcpInfo().gateway)), confg);
                Change_Dns_v4.setDNS(InetAddress.getByName(dnsServers[0]), confg);
                manager.updateNetwork(confg);
                manager.saveConfiguration();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if ((currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            Log.v("os", " ics");
            change_dns_api17(dnsServers);
        }
    }


    /**
     * Rest the Dns to the default settings
     */
    public void rest_dhcp() {

        // Reverts confg to DHCP. On API 17–20 the assignment field of confg is changed and the
        // network updated and saved. Below 17 the single legacy switch is turned off.
        final int currentapiVersion = Build.VERSION.SDK_INT;
        // Runs on its own thread, like changedns, so rest_dhcp returns before the reset is done.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Thread n = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Change_Dns_v5.rest_to_dhcp(manager, confg);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
            n.start();

        }
        if ((currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (currentapiVersion < Build.VERSION_CODES.LOLLIPOP)) {
            try {
                Change_Dns_v4.setIpAssignment("DHCP", confg);
                manager.updateNetwork(confg);
                manager.saveConfiguration();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.System.putString(context.getContentResolver(), "wifi_use_static_ip", "0");
        }
    }

    /**
     * Rest the Dns of the given configuration to the default settings
     */
    public void rest_dhcp2(final WifiConfiguration co) {

        // Works the same as rest_dhcp but on the passed configuration co instead of confg. Below
        // API 17, co is not used, since only the global switch is cleared.
        final int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Thread n = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Change_Dns_v5.rest_to_dhcp(manager, co);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            });
            n.start();

        }
        if ((currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (currentapiVersion < Build.VERSION_CODES.LOLLIPOP)) {
            try {
                Change_Dns_v4.setIpAssignment("DHCP", co);
                manager.updateNetwork(co);
                manager.saveConfiguration();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.System.putString(context.getContentResolver(), "wifi_use_static_ip", "0");
        }
    }

    /**
     * @return the prefix length of the DHCP netmask; 24 where the lease reports no netmask
     */
    public int prefixLength() {
        int netmask = manager.getDhcpInfo().netmask;
        return netmask == 0 ? 24 : Integer.bitCount(netmask);
    }

    /**
     * @param ip_adress get adress in integer and change it to string
     * @return ip adress in string
     */
    public String intToIp(int ip_adress) {
        // Bytes are read lowest first, so 0x0101A8C0 gives 192.168.1.1. The & 0xFF after each
        // shift keeps the sign bits of >> out, so a top byte of 0xC0 still prints 192.
        return (ip_adress & 0xFF) + "."
                + ((ip_adress >> 8) & 0xFF) + "."
                + ((ip_adress >> 16) & 0xFF) + "."
                + ((ip_adress >> 24) & 0xFF);
    }
}
