/*
 * Asks the server about an app update as soon as it is constructed and acts on the reply. The
 * constructor queues the UPDATE request with this object as its ResultHandler. deliverResponse
 * parses the reply and saves its fields in the "settings" preferences. It then either opens
 * AppUpdateActivity, first downloading the update file through UpdateDownloader when a file URL
 * and size are given, or posts a notification that opens the update URL. Request errors, and
 * exceptions while handling the reply, are caught without further handling.
 */
package com.selletia.nabzebazaar.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.AppUpdateActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.IntentFactory;
import com.selletia.nabzebazaar.data.StorageUtils;
import com.selletia.nabzebazaar.model.server.UpdateInfoResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.AppInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class UpdateManager implements ResultHandler {

    public UpdateManager(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);

        this.preferences = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The version string gets a "/G" suffix and is URL-encoded. If encoding fails, no request
        // is sent and nothing else happens.
        String versionCode = null;
        try {
            versionCode = URLEncoder.encode(AppInfo.getVersion(context) + "/G", "UTF-8");
            JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.UPDATE,
                    this,
                    versionCode,
                    Build.VERSION.SDK_INT);

            RequestManager.getInstance().addRequest(request);

        } catch (UnsupportedEncodingException e) {
            // ignore
        }
    }

    private SharedPreferences preferences;
    Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;


    /**
     * Runs downloadUpdate on a background thread, which then shows the update screen on the UI
     * thread.
     */
    final class UpdateDownloader extends AsyncTask<Void, Void, Void> {

        public UpdateDownloader(UpdateInfoResponse updateInfo) {
            this.updateInfo = updateInfo;
        }

        private final UpdateInfoResponse updateInfo;

        private Void downloadUpdate() {
            try {
                // The file is named after the last path segment of the update URL, inside the
                // external data directory. A file that exists with exactly file_size bytes is
                // reused rather than downloaded again.
                final File existingFile = new File(StorageUtils.getExternalDataDir() + Uri.parse(updateInfo.file).getLastPathSegment());
                if (!existingFile.exists() || existingFile.length() != updateInfo.file_size) {
                    URL url = new URL(updateInfo.file);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // download the file; both streams are closed also when the download fails
                    try (InputStream input = new BufferedInputStream(url.openStream());
                         OutputStream output = new FileOutputStream(existingFile)) {
                        // Copies the stream in 1024-byte chunks until read returns -1 at the end
                        // of the stream.
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openUpdateScreen(updateInfo);
                    }
                });

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return downloadUpdate();
        }

    }


    /**
     * Request failures are ignored, so no update is offered.
     */
    @Override
    public void deliverError(ApiEndpoint source, VolleyError error) {

    }

    final void openUpdateScreen(UpdateInfoResponse updateInfo) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        intent.putExtra("erp", updateInfo);
        context.startActivity(intent);
    }

    @Override
    public void deliverResponse(ApiEndpoint source, Object response) {
        try {
            Gson gson = new Gson();
            // The reply is read twice: Gson maps its fields, and the message is taken from the
            // JSONObject directly, so response must be a JSONObject. A null result or any status
            // other than HTTP 200 ends here silently.
            final UpdateInfoResponse updateInfo = gson.fromJson(response.toString(), UpdateInfoResponse.class);

            if (updateInfo == null || updateInfo.status != HttpURLConnection.HTTP_OK) {
                return;
            }
            final String message = ((JSONObject) response).getString("message");

            updateInfo.updateMessage = message;

            final String newSlug = updateInfo.slug;
            final String newUrl = updateInfo.url;
            final boolean forceUpdate = updateInfo.force_update;
            final String fileUrl = updateInfo.file;
            final long fileSize = updateInfo.file_size;
            final String changelog = updateInfo.changelog;

            // read the stored slug before the new one replaces it
            String oldSlug = preferences.getString("aslg", "");

            // All update fields are stored, replacing the previous ones, before deciding what to
            // show.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("aumsg", message);
            editor.putString("aslg", newSlug);
            editor.putString("aul", newUrl);
            editor.putBoolean("aifud", forceUpdate);
            editor.putString("auful", fileUrl);
            editor.putLong("aufs", fileSize);
            editor.putString("auclg", changelog);
            editor.apply();


            // A forced update, or a slug of exactly "UPG", goes straight to the update screen when
            // no file URL or size is given; otherwise the file is downloaded first.
            if (forceUpdate || newSlug.equals("UPG")) {
                if (TextUtils.isEmpty(fileUrl) || fileSize == 0) {
                    openUpdateScreen(updateInfo);
                } else {
                    new UpdateDownloader(updateInfo).execute();
                }
            } else {
                // Nothing is shown when the new slug equals the stored one ignoring case, unless
                // it starts with "UPG". For example, stored "v2" and new "V2" return here, while a
                // first check against the empty default goes on.
                if (oldSlug.equalsIgnoreCase(newSlug) && !newSlug.startsWith("UPG")) {
                    return;
                }

                // show regular notification
                notificationBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_stat_launcher)
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setColor(context.getResources().getColor(R.color.notification_small_bg))
                        .setWhen(System.currentTimeMillis());

                // open the update url when the notification is tapped
                Intent resultIntent = IntentFactory.viewIntent(newUrl, null);
                PendingIntent pendingResultIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pendingResultIntent);

                // Add as notification
                notificationManager.notify(0, notificationBuilder.build());
            }

        } catch (Exception e) {
        }
    }
}
