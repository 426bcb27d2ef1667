/*
 * Plain holder pairing an SSID and BSSID with a list position.
 */
package esso.App.wifiDoctor2.SSID;

public class List_convertor {

    public String SSID = "";
    public String BSSID = "";
    public int pos = 0;

    List_convertor() {

    }
}
