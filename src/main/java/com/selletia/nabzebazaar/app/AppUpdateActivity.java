/*
 * Shows an update dialog built from an UpdateInfoResponse carried in the launching intent,
 * combining its HTML update message and changelog into one text. The upgrade button either opens
 * the update URL, routed to a store app when the URL and the installed store match, or opens a
 * downloaded package file from external storage with the package-archive MIME type. For a forced
 * update the cancel button reads Exit and kills the process. Back presses are ignored, so the
 * buttons are the only way out.
 */
package com.selletia.nabzebazaar.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.StorageUtils;
import com.selletia.nabzebazaar.model.server.UpdateInfoResponse;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.TypefaceHelper;

import java.io.File;

public class AppUpdateActivity extends Activity implements View.OnClickListener {

    private UpdateInfoResponse updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        // From Honeycomb on, touching outside the dialog window does not close it; older APIs lack
        // setFinishOnTouchOutside.
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB))
            setFinishOnTouchOutside(false);

        // getExtras is read without a null check, so the caller must put the serialized update
        // info under key erp.
        updateInfo = (UpdateInfoResponse) getIntent().getExtras().getSerializable("erp");

        Button upgradeButton = (Button) findViewById(R.id.btnUpgrade);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        final TextView title = (TextView) findViewById(R.id.title);
        final TextView updateMessage = (TextView) findViewById(R.id.txtUpgrade);

        title.setText(R.string.auto_update);
        String message = "";
        if (!TextUtils.isEmpty(updateInfo.updateMessage)) {
            // message is a String, so appending each Spanned keeps its text but not its spans; the
            // leading <br /> becomes a line break that separates the changelog from the message.
            message += Html.fromHtml(updateInfo.updateMessage);
        }
        if (!TextUtils.isEmpty(updateInfo.changelog)) {
            message += Html.fromHtml("<br />" + updateInfo.changelog);
        }
        updateMessage.setText(message);

        if (updateInfo.force_update) {
            cancelButton.setText(R.string.exit);
        }

        TypefaceHelper.applyDefaultTypeface(getWindow().getDecorView());
        cancelButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            if (updateInfo.force_update) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                finish();
            }
        } else if (id == R.id.btnUpgrade) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The URL path runs only when no file is given. A non-empty file always wins, even
                // alongside a URL, and any exception in either path is swallowed by the catch
                // below.
                if (TextUtils.isEmpty(updateInfo.file) && !TextUtils.isEmpty(updateInfo.url)) {
                    intent.setData(Uri.parse(updateInfo.url));
                    // Setting the package makes the link open in that store's app rather than a
                    // browser, and it is set only when the URL names the store and its app is
                    // installed.
                    if(updateInfo.url.contains("play.google.com") && DeviceInfo.isPlayStoreInstalled())
                        intent.setPackage("com.android.vending");
                    else if(updateInfo.url.contains("cafebazaar") && DeviceInfo.isBazaarInstalled())
                        intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } else {
                    // The path is plain string concatenation of the external data dir and the
                    // URI's last segment, with no separator added; if the file is absent, the
                    // click does nothing.
                    File file = new File(StorageUtils.getExternalDataDir() + Uri.parse(updateInfo.file).getLastPathSegment());
                    if (file.exists()) {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Consumes back presses so the dialog closes only through its buttons.
     */
    @Override
    public void onBackPressed() {

    }

}
