/*
 * Background task that marks the stored isp and country as pending and fetches JSON from the link
 * given by the caller. It passes the result to the listener's set_isp on the UI thread.
 */
package esso.App.wifiDoctor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import esso.App.wifiDoctor_methods.Get_ex_ip;
import esso.App.wifiDoctor_methods.Info_interface;

import org.json.JSONObject;

public class Get_isp_info extends AsyncTask<Void, Void, JSONObject> {
    Info_interface info_interface;
    String isp_link;
    Context con;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;



    /**
     * The link arrives ready to use; Tracker1 fills in the address before constructing this task.
     */
    Get_isp_info(Context context, Info_interface ii, String link) {
        info_interface = ii;
        isp_link = link;
        con =  context;
        prefs =  con.getSharedPreferences("WifiDoctor_Setting",Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }


    @Override
    protected JSONObject doInBackground(Void... params) {


        editor.putString("isp", con.getResources().getString(R.string.pls));
        editor.putString("country", con.getResources().getString(R.string.pls));
        editor.commit();
        return (new Get_ex_ip().get_Ex(isp_link));

    }


    @Override
    protected void onPostExecute(JSONObject isp) {
        super.onPostExecute(isp);
        info_interface.set_isp(isp);
        // cancel runs only after the listener has received the result.
        cancel(true);

    }
}
