/*
 * Checks reachability by pinging DnsCheck.ProbeServer on a worker thread, retrying once after one
 * second. It reports the boolean to the listener's Conw_state.
 */
package esso.App.wifiDoctor;

import android.os.AsyncTask;

import esso.App.wifiDoctor_methods.Info_interface;

public class IsConnected extends AsyncTask<Void, Void, Boolean> {

	Info_interface listener;
	public IsConnected(Info_interface c) {

		listener = c;
		
	}

	DnsCheck pinger;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created in onPreExecute, on the UI thread, so it exists before doInBackground calls
		// isCon.
		pinger = new DnsCheck();
	}

	@Override
	protected Boolean doInBackground(Void... params) {



		if (isCon())
			return true;
		else {
			try {
				// one retry after a short pause
				Thread.sleep(1000);
				return isCon();
			} catch (InterruptedException e) {
				// An interrupted pause counts as not connected.
				e.printStackTrace();

			}
		}

		return false;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		cancel(true);
		if (result) {

			listener.Conw_state(true);

		}else{

			listener.Conw_state(false);

		}

	}

	public boolean isCon() {
		return pinger.ping(DnsCheck.ProbeServer).isConected ;
	}

}
