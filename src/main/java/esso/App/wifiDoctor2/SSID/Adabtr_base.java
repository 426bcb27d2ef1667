/*
 * Adapts a list of saved Wi-Fi configurations to a ListView. The count and items come straight
 * from the list passed in, the id of an item is its position, and each row shows one network's
 * SSID.
 */
package esso.App.wifiDoctor2.SSID;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import esso.App.wifiDoctor.R;

import java.util.List;

/**
 * One row per configured network: its SSID and a hidden spinner (progressBar).
 */
public class Adabtr_base extends BaseAdapter {
    List<WifiConfiguration> networks;
    Context context;

    public Adabtr_base(List<WifiConfiguration> networks, Context context) {
        this.networks = networks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public Object getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the network.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call. Its text is the stored SSID field as is, quotes
        // included, which is the form SsidTest matches.
        View row = LayoutInflater.from(context).inflate(R.layout.ssid_row, parent, false);
        ((TextView) row.findViewById(R.id.ssid_name)).setText(networks.get(position).SSID);
        return row;
    }
}
