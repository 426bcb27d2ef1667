/*
 * Switches a saved network between static and DHCP addressing by reflection.
 * setStaticIpConfiguration builds a StaticIpConfiguration holding a LinkAddress, the gateway and
 * the DNS list, marks the assignment STATIC, attaches the object and calls updateNetwork.
 * rest_to_dhcp only changes the assignment and updates. Both look up the assignment enum through
 * its nested class name.
 */
package esso.App.wifiDoctor_methods;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static IP and DNS for a saved network on API 21+, through the hidden IP configuration of
 * WifiConfiguration.
 */
public class Change_Dns_v5 {

    /**
     * Gives the configuration a static IP configuration with the given address, gateway and DNS
     * servers, and updates the network.
     */
    @SuppressWarnings("unchecked")
    public static void setStaticIpConfiguration(WifiManager manager, WifiConfiguration config, InetAddress ip, int prefix,
                                                InetAddress gateway, InetAddress[] dns)
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            NoSuchFieldException, InstantiationException {
        Class<?> staticClass = Class.forName("android.net.StaticIpConfiguration");
        Object staticConfig = staticClass.getConstructor().newInstance();
        staticClass.getField("ipAddress").set(staticConfig, Class.forName("android.net.LinkAddress")
                .getConstructor(InetAddress.class, int.class).newInstance(ip, prefix));
        // The gateway is stored as given. The DNS servers are appended to the list the new object
        // already holds, so an empty array leaves it with no DNS server.
        staticClass.getField("gateway").set(staticConfig, gateway);
        ((ArrayList<InetAddress>) staticClass.getField("dnsServers").get(staticConfig)).addAll(Arrays.asList(dns));
        setIpAssignment(config, "STATIC");
        // The object is attached after the assignment is set. updateNetwork is the only step that
        // hands the change to the system; before it, only the in-memory configuration has changed.
        WifiConfiguration.class.getMethod("setStaticIpConfiguration", staticClass).invoke(config, staticConfig);
        manager.updateNetwork(config);
    }

    /**
     * Puts the configuration back on DHCP and updates the network.
     */
    public static void rest_to_dhcp(WifiManager manager, WifiConfiguration config)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        setIpAssignment(config, "DHCP");
        manager.updateNetwork(config);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void setIpAssignment(WifiConfiguration config, String assignment)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class assignmentClass = Class.forName("android.net.IpConfiguration$IpAssignment");
        // IpAssignment is a nested enum, hence the $ in the class name. assignment must name one
        // of its constants, such as STATIC or DHCP.
        WifiConfiguration.class.getMethod("setIpAssignment", assignmentClass)
                .invoke(config, Enum.valueOf(assignmentClass, assignment));
    }
}
