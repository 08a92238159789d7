/*
 * Presents an update screen with a changelog, an install button and store and contact buttons.
 * Values come from the launching intent's extras, or from a private preferences file if reading
 * the extras throws. The install button stays visible only when the downloaded file exists in the
 * cache directory with exactly the expected size, and each store button only when its URL is
 * non-empty.
 */
package com.selletia.nabzebazaar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.selletia.core.utils.AppIdentity;
import com.selletia.core.utils.CacheUtils;
import com.selletia.core.utils.FontHelper;
import com.selletia.nabzebazaar.R;

import java.io.File;

public class UpdateActivity extends ThemedActivity {

    /**
     * Private preferences file named "NZ" plus the app identifier, used only as the fallback
     * source in onCreate.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.actionbar_title, null);
        TextView textViewCustomTitle = (TextView) v.findViewById(R.id.action_custom_title);
        FontHelper.applyFont(this, textViewCustomTitle, getString(R.string.app_name_new), FontHelper.defaultFont, Typeface.NORMAL);
        ab.setCustomView(v);
        ab.setDisplayShowCustomEnabled(true);
        prefs = getSharedPreferences("NZ" + AppIdentity.getIdentifier(this), Context.MODE_PRIVATE);
        // getExtras() returns null when the intent has no extras, and the first getString then
        // throws, which switches to the stored values. A bundle that is present but lacks a key
        // yields null, or 0 for file_size, rather than the stored value.
        try {
            Bundle extras = getIntent().getExtras();
            changelog = extras.getString("changelog");
            bazaarUrl = extras.getString("bazaar");
            googlePlayUrl = extras.getString("google_play");
            fileUrl = extras.getString("file");
            fileSize = extras.getInt("file_size");
        } catch (Exception ex) {
            changelog = prefs.getString("changelog", getString(R.string.txt_upgrade));
            bazaarUrl = prefs.getString("bazaar", "");
            googlePlayUrl = prefs.getString("google_play", "");
            fileUrl = prefs.getString("file", "");
            fileSize = prefs.getInt("file_size", 0);
        }
        TextView txtUpgrade = (TextView) findViewById(R.id.txtUpgrade);
        // The changelog is parsed as HTML and flattened with toString, so tags are dropped and
        // only the text is shown.
        FontHelper.applyFont(this, txtUpgrade, Html.fromHtml(changelog).toString(), FontHelper.defaultFont, Typeface.NORMAL);
        Button btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
        // The file name is the URL's last path segment appended to the cache path with no
        // separator added. For example, a URL ending in /app.apk gives the cache path followed by
        // app.apk.
        File file = new File(CacheUtils.getCachePath() + Uri.parse(fileUrl).getLastPathSegment());
        // Hidden when the file is missing or only partly written. For example, 3,000,000 bytes on
        // disk against a file_size of 5,000,000 hides the button.
        if (!file.exists() || file.length() != fileSize) {
            btnUpgrade.setVisibility(View.GONE);
        }
        FontHelper.applyFont(this, btnUpgrade, getString(R.string.btn_upgrade), FontHelper.defaultFont, Typeface.BOLD, Gravity.CENTER);
        btnUpgrade.setOnClickListener(new UpgradeClickListener(this));
        Button btnBazaar = (Button) findViewById(R.id.btnBazaar);
        // An empty URL, which is also the fallback default, hides the button instead of offering a
        // dead link.
        btnBazaar.setVisibility(bazaarUrl.equalsIgnoreCase("") ? Button.GONE : Button.VISIBLE);
        FontHelper.applyFont(this, btnBazaar, getString(R.string.bazaar), FontHelper.defaultFont, Typeface.BOLD, Gravity.CENTER);
        btnBazaar.setOnClickListener(new BazaarClickListener(this));
        Button btnGooglePlay = (Button) findViewById(R.id.btnGooglePlay);
        btnGooglePlay.setVisibility(googlePlayUrl.equalsIgnoreCase("") ? Button.GONE : Button.VISIBLE);
        FontHelper.applyFont(this, btnGooglePlay, getString(R.string.google_play), FontHelper.defaultFont, Typeface.BOLD, Gravity.CENTER);
        btnGooglePlay.setOnClickListener(new GooglePlayClickListener(this));
        Button btnContact = (Button) findViewById(R.id.btnContact);
        FontHelper.applyFont(this, btnContact, getString(R.string.btn_contact), FontHelper.defaultFont, Typeface.BOLD, Gravity.CENTER);
        btnContact.setOnClickListener(new ContactClickListener(this));
    }

    /**
     * These fields are filled in onCreate before any listener can read them; fileUrl and fileSize
     * start as an empty string and 0.
     */
    String changelog;
    String bazaarUrl;
    String googlePlayUrl;
    String fileUrl = "";
    int fileSize = 0;
}
