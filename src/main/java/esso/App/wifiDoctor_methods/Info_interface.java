/*
 * Callback contract that receives connection info JSON, ISP JSON and connection state.
 */
package esso.App.wifiDoctor_methods;

import org.json.JSONObject;

public interface Info_interface {
    void set_Info_interface(JSONObject info);

    void set_isp(JSONObject isp);

    void Conw_state(boolean state);

}
