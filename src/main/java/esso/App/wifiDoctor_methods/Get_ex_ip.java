/*
 * Downloads the body of a URL and parses it as one JSON object, returning null when connecting,
 * reading or parsing fails.
 */
package esso.App.wifiDoctor_methods;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Get_ex_ip {
    /**
     * Reused by every call to get_Ex.
     */
    HttpURLConnection urlConnection;

    public JSONObject get_Ex(String link) {
        JSONObject object = null;
        try {
            URL url = new URL(link);
            urlConnection = (HttpURLConnection) url.openConnection();
             // getInputStream throws for HTTP error statuses such as 404, which lands in the catch
             // and yields null.
             InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            String result = getStringFromInputStream(in);
             object = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return object;
    }

    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            // readLine drops line breaks, so the lines are joined directly; the JSON parses the
            // same without them.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            // A read error is only printed; the text read so far is returned, and JSONObject then
            // decides whether it parses.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }
}
