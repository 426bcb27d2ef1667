/*
 * Background task that marks the stored ip, isp and country as pending and fetches a JSON object
 * from the link saved under "api_link", or from the default. It hands the result to the listener's
 * set_Info_interface on the UI thread.
 */
package esso.App.wifiDoctor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import esso.App.wifiDoctor_methods.Get_ex_ip;
import esso.App.wifiDoctor_methods.Info_interface;

import org.json.JSONObject;

public class Get_connection_info extends AsyncTask<Void, Void, JSONObject> {
    Info_interface info_interface;
    Context con;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    Get_connection_info(Context context, Info_interface ii) {
        info_interface = ii;
        con = context;
        prefs =  con.getSharedPreferences("WifiDoctor_Setting",Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {

        // Committed before the fetch, so anything reading these keys meanwhile gets the
        // R.string.pls text rather than stale values.
        editor.putString("ip", con.getResources().getString(R.string.pls));
        editor.putString("isp", con.getResources().getString(R.string.pls));
        editor.putString("country", con.getResources().getString(R.string.pls));
        editor.commit();

        return (new Get_ex_ip().get_Ex(prefs.getString("api_link", "http://api.example/wifi_doctor_api.php")));

    }


    @Override
    protected void onPostExecute(JSONObject info) {
        super.onPostExecute(info);
        info_interface.set_Info_interface(info);
        cancel(true);

    }

}
