/*
 * Shows the release notes for versions newer than the one the user last ran. launchIfUpdated
 * compares the installed version code with the one stored under "avc", always stores the current
 * code, and starts this activity only on an upgrade, passing the previous code as "version_code".
 * onCreate adds a title row plus one row per note for each ReleaseNote newer than that code, and
 * finishes at once if none qualify.
 */
package com.selletia.nabzebazaar.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.util.AppInfo;
import com.selletia.nabzebazaar.util.DeviceInfo;

public class WhatsNewActivity extends Activity {

    /**
     * Each entry holds a version code, a title string and note strings. Array order is display
     * order, newest first.
     */
    private ReleaseNote[] releases = new ReleaseNote[]{
            new ReleaseNote(9611181, R.string.version_9611181, new int[]{R.string.v9611181_1, R.string.v9611181_2, R.string.v9611181_3}),
            new ReleaseNote(9603101, R.string.version_9603101, new int[]{R.string.v9603101_1, R.string.v9603101_2}),
            new ReleaseNote(9508251, R.string.version_9508251, new int[]{R.string.v9508251_1, R.string.v9508251_2}),
            new ReleaseNote(9502011, R.string.version_9502011, new int[]{R.string.v9502011_1, R.string.v9502011_2, R.string.v9502011_3}),
            new ReleaseNote(9409191, R.string.version_9409191, new int[]{R.string.v9409191_1, R.string.v9409191_2}),
            new ReleaseNote(9408241, R.string.version_9408241, new int[]{R.string.v9408241_1, R.string.v9408241_2, R.string.v9408241_3, R.string.v9408241_4, R.string.v9408241_5}),
            new ReleaseNote(9406301, R.string.version_9406301, new int[]{R.string.v9406301_1, R.string.v9406301_2, R.string.v9406301_3, R.string.v9406301_4, R.string.v9406301_5})
    };

    public static void launchIfUpdated() {
        // commit() writes the new code synchronously before the check. "last > 0" leaves out fresh
        // installs: a stored 0 with current 9611181 launches nothing, while a stored 9508251
        // launches with 9508251. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
        // application context rather than an activity.
        int current = AppInfo.getVersionCode(NabzeBazaarApp.getInstance());
        SharedPreferences preferences = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        int last = preferences.getInt("avc", 0);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("avc", current);
        editor.commit();

        if (current > last && last > 0) {
            Context context = NabzeBazaarApp.getInstance();
            Intent intent = new Intent(context, WhatsNewActivity.class);
            intent.putExtra("version_code", last);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whats_new);

        // On API 11 and above a tap outside the window no longer closes it, which leaves the OK
        // button as the way out.
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB))
            setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        final int last = intent.getIntExtra("version_code", 0);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout container = (LinearLayout) findViewById(R.id.notes_container);

        for (ReleaseNote release : releases) {

            // With last at 9508251, only the 9611181 and 9603101 entries pass, shown newest first.
            // The equal version is skipped because the comparison is strict.
            if (release.versionCode > last) {
                int[] notes = release.noteRes;
                // Inflating with a null parent means layout params from the row's root element are
                // not applied when it is added to the container.
                View titleRow = layoutInflater.inflate(R.layout.release_note_title, null);
                TextView title = (TextView) titleRow.findViewById(R.id.title);
                title.setText(release.titleRes);
                container.addView(titleRow);

                for (int note : notes) {
                    View view = layoutInflater.inflate(R.layout.release_note_row, null);
                    TextView textView = (TextView) view.findViewById(R.id.title);
                    textView.setText(note);
                    container.addView(view);
                }
            }
        }

        // There are no rows when "version_code" is at or above 9611181. A missing extra reads as
        // 0, so every entry is shown.
        if (container.getChildCount() == 0) {
            finish();
        } else {
            Button okButton = (Button) findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
