/*
 * Sends one JSON POST off the main thread and passes the response body to a ResponseCallback on
 * the main thread. The constructor stores the payload, URL and callback. doInBackground posts the
 * payload and returns the body, or an empty string on any failure. onPostExecute then hands that
 * string to the callback. As with any AsyncTask, an instance can be executed only once.
 */
package com.zentario.cmsstaff.driver.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PostRequestTask extends AsyncTask<String, String, String> {

    JSONObject payload;

    String url = "";

    ResponseCallback callback;

    @Override
    protected void onPreExecute() {

    }

    /**
     * The context parameter is not stored or used.
     */
    public PostRequestTask(Context context, JSONObject payload, String url, ResponseCallback callback) {

        this.payload = payload;

        this.url = url;

        this.callback = callback;

    }

    @Override
    protected String doInBackground(String... params) {

        // An empty string is returned for a status other than 200 and for any exception, so
        // callers cannot tell a failure from an empty reply.
        String res = "";

        HttpURLConnection conn = null;

        BufferedReader reader = null;

        try {

            URL url = new URL(this.url);

            conn = (HttpURLConnection) url.openConnection();

            conn.setDoInput(true);

            conn.setRequestMethod("POST");

            // Both the connect and read timeouts are 50000 ms, or 50 s.
            conn.setReadTimeout(50000);

            conn.setConnectTimeout(50000);

            conn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(payload.toString());

            wr.flush();

            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder builder = new StringBuilder();

                String line;

                while((line = reader.readLine()) != null){

                    builder.append(line);

                }

                res = builder.toString();

            }

        } catch (Exception e) {

            // Errors leave the result as it is

        } finally {

            try {

                if(reader != null)
                    reader.close();

            } catch (Exception e) {

            }

        }

        return res;

    }

    @Override
    protected void onPostExecute(String result) {

        // This runs on the main thread, so the callback can update the UI; the callback must not
        // be null.
        callback.onResult(result);

    }

}
