package com.selletia.nabzebazaar.network;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the information of a video page (a JSON object) off the UI thread.
 */
public final class VideoInfoFetcher {

    private VideoInfoFetcher() {
    }

    /**
     * Receives the outcome of a fetch. The calls come on the fetching thread.
     */
    public interface VideoInfoListener {
        void showLoadingIndicator();

        void onVideoInfoReceived(JSONObject info);

        void onVideoInfoFailed();
    }

    /**
     * GETs the url and hands the body, parsed as a JSON object, to the listener; any failure
     * (network, HTTP status other than 200, not JSON) ends in onVideoInfoFailed.
     */
    public static final class FetchVideoInfoTask implements Runnable {

        private final String url;
        private final VideoInfoListener listener;

        public FetchVideoInfoTask(String url, VideoInfoListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            JSONObject info;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("User-Agent", ApiHelper.getDefaultHeaders().get("User-Agent"));
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    listener.onVideoInfoFailed();
                    return;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                info = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            } catch (Exception e) {
                listener.onVideoInfoFailed();
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            listener.onVideoInfoReceived(info);
        }
    }
}
