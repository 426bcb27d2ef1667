/*
 * Times a list of DNS servers off the UI thread, writes the results as HTML lines for the Home
 * console and applies the pair at the index DnsArray.getMin returns. doInBackground reads
 * DnsCheck.GetBestDns and DnsCheck.DnsServers, builds lines and fills result. onPostExecute then
 * shows the text in home.Consol through the page's Type function and hands server1 and server2 to
 * Change_DNS.set_dns.
 */
package esso.App.wifiDoctor_methods;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import esso.App.wifiDoctor.DnsArray;
import esso.App.wifiDoctor.DnsCheck;
import esso.App.wifiDoctor.PingResult;
import esso.App.wifiDoctor.R;
import esso.App.wifiDoctor2.Home;

public class CheckBestDnsAsync extends AsyncTask<Void, Void, PingResult> {
	PingResult result;
	int i, esso;
	String lines;
	 Home home;

    CheckBestDnsAsync(Home fix) {
		home = fix;
        result = new PingResult();
	}

	@Override
	protected void onPreExecute() {
		// Cleared here because doInBackground only appends to it.
		lines = "";
	}

	@Override
	protected PingResult doInBackground(Void... params) {
        Thread.currentThread().setName("Check Best Dns");
		String[][] GetTime = new DnsCheck().GetBestDns();
		String[][] server = DnsCheck.DnsServers;
        String server_text = home.getBaseContext().getResources().getString(R.string.console_server);
        String re =  home.getBaseContext().getResources().getString(R.string.console_re);
        String ms = home.getBaseContext().getResources().getString(R.string.console_ms);
        String time_out =  home.getBaseContext().getResources().getString(R.string.console_time_out);
        String best =  home.getBaseContext().getResources().getString(R.string.console_best_dns);
        float[] times = new float[GetTime.length];
		for (int e = 0; e < GetTime.length; e++) {
			// A null or empty time marks a server with no reply; it is logged as a time-out and
			// given 100000000f so it still has an entry in times.
			if (GetTime[e][0] != null && !GetTime[e][0].isEmpty()) {

				// The raw text is added to lines before spaces are stripped, so the console shows
				// it exactly as returned.
				lines += server_text + GetTime[e][1] + re + GetTime[e][0] + " " + ms +" <br>";
				if (GetTime[e][0].contains(" ")) {
					GetTime[e][0] = GetTime[e][0].replaceAll(" ", "");
				}
				// "12.5" parses as 12.5f; text without a dot, like "40", goes through
				// Integer.parseInt first and becomes 40f.
				if (GetTime[e][0].contains(".")) {
					times[e] = Float.parseFloat(GetTime[e][0]);
				} else {
					if (Integer.parseInt(GetTime[e][0]) == Math
							.round(Integer.parseInt(GetTime[e][0])))
						times[e] = Float.parseFloat(GetTime[e][0]);
					else
						times[e] = 100000000f;
				}
			} else {
				lines +=server_text + " " + GetTime[e][1] + " "+ re+" <span style='color:#F30;'> " + time_out + " </span><br>";
				times[e] = 100000000f;
			}
		}
		// GetTime and DnsCheck.DnsServers are read with the same index, so their rows must line up
		// by position.
		esso = new DnsArray().getMin(times); 
        lines += best + GetTime[esso][1] + " || " + server[esso][2];
        result.Console = lines;
		result.server1 = GetTime[esso][1];
		result.server2 = server[esso][1];
		return result;
	}

	@Override
	protected void onPostExecute(PingResult result) {
        String wifi_doctor =  home.getBaseContext().getResources().getString(R.string.console_wifi_doctor);
        String ping =  home.getBaseContext().getResources().getString(R.string.console_ping);
		home.Consol.loadUrl("javascript:Type(\"Dnss\",\"<a style='color:white;'><span style='color:#ffe6aa;'>"+wifi_doctor+" </span> "+ping+" <br>"+result.Console+" </a>"+"\",3)");
		// server1 comes from GetTime and server2 from column 1 of DnsServers; on API 17 to 20,
		// set_dns applies only server1.
		String[] best_pair = { result.server1, result.server2 };
        new Change_DNS(home, (WifiManager) home.getSystemService(Context.WIFI_SERVICE)).set_dns(best_pair);
		this.cancel(true);
	}
}
