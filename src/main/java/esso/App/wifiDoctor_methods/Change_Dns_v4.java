/*
 * Writes a static address, gateway and DNS server into a WifiConfiguration by reflection.
 * setIpAssignment sets the enum field by constant name. The other setters build the platform
 * object, fetch the matching list inside the configuration's linkProperties through linkList, and
 * leave that list holding only the new object. None of them saves the configuration with the
 * system.
 */
package esso.App.wifiDoctor_methods;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Static IP and DNS for a saved network on API 17-20, through the hidden fields ipAssignment and
 * linkProperties that WifiConfiguration had before 5.0.
 */
public class Change_Dns_v4 {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setIpAssignment(String assign, WifiConfiguration wifiConf) throws Exception {
        Field field = WifiConfiguration.class.getField("ipAssignment");
        // The enum type is read from the field itself, so assign must be a constant name of that
        // enum; any other name makes valueOf throw IllegalArgumentException.
        field.set(wifiConf, Enum.valueOf((Class) field.getType(), assign));
    }

    public static void setIpAddress(InetAddress addr, int prefixLength, WifiConfiguration wifiConf) throws Exception {
        Object linkAddress = Class.forName("android.net.LinkAddress")
                .getConstructor(InetAddress.class, int.class).newInstance(addr, prefixLength);
        replace(linkList(wifiConf, "mLinkAddresses"), linkAddress);
    }

    public static void setGateway(InetAddress gateway, WifiConfiguration wifiConf) throws Exception {
        Object routeInfo = Class.forName("android.net.RouteInfo")
                .getConstructor(InetAddress.class).newInstance(gateway);
        replace(linkList(wifiConf, "mRoutes"), routeInfo);
    }

    public static void setDNS(InetAddress dns, WifiConfiguration wifiConf) throws Exception {
        replace(linkList(wifiConf, "mDnses"), dns);
    }

    /**
     * One of the lists kept in the configuration's LinkProperties.
     */
    @SuppressWarnings("unchecked")
    static ArrayList<Object> linkList(WifiConfiguration wifiConf, String name) throws Exception {
        Object linkProperties = WifiConfiguration.class.getField("linkProperties").get(wifiConf);
        Field field = linkProperties.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (ArrayList<Object>) field.get(linkProperties);
    }

    static void replace(ArrayList<Object> list, Object value) {
        // Clearing first leaves exactly one entry, so a second call replaces the value rather than
        // adding to it.
        list.clear();
        list.add(value);
    }
}
