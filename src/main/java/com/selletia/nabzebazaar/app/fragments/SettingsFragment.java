/*
 * Builds the settings screen from a preference root, then wires two clear buttons and three
 * notification checkboxes. After confirmation, clear-cache empties the "data" and "image" storage
 * directories and the cache, while clear-search-history removes one key from the "settings"
 * preferences. Each checkbox is enabled, and shown checked, only when the "apshnf" flag is true;
 * its change listener writes the new value to its own key and reports it to the tracker. onCreate
 * depends on super.onCreate having set up preferenceManager first.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.dialog.ConfirmDialog;
import com.selletia.nabzebazaar.data.StorageUtils;
import com.selletia.nabzebazaar.listeners.Expandable;
import com.selletia.nabzebazaar.widget.DialogUtils;

public final class SettingsFragment extends PreferenceListFragment implements Expandable {

    /**
     * Opened when the fragment is constructed, so the application instance must already exist. The
     * same "settings" file supplies the permission flag and receives each checkbox's writes.
     */
    SharedPreferences settings = NabzeBazaarApp.getInstance().
            getSharedPreferences("settings", Context.MODE_PRIVATE);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enforces call order: super.onCreate assigns preferenceManager, and everything below
        // needs it.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        PreferenceScreen preferenceScreen = PreferenceHelper.createScreen(
                preferenceManager, getActivity(), PreferenceHelper.createRoot(preferenceManager)
        );
        // If the screen still needs binding, the bind is marked pending. A bind message is sent
        // now only when the list is ready and none is already queued, which avoids queueing a
        // second one.
        boolean needsBind = PreferenceHelper.bindScreen(preferenceManager, preferenceScreen);
        if (needsBind && preferenceScreen != null) {
            pendingBind = true;
            if (listReady && !handler.hasMessages(MSG_BIND_PREFERENCES)) {
                handler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
            }
        }

        findPreference("btn_clear_cache")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        new ConfirmDialog(getActivity()) {
                            @Override
                            public void onConfirm() {
                                // Both directories are cleared before the cache, and the toast
                                // appears only after all three calls return.
                                StorageUtils.clearDirectory("data");
                                StorageUtils.clearDirectory("image");
                                StorageUtils.clearCache();
                                DialogUtils.showToast(activity, R.string.cache_cleared);
                                dismiss();
                            }

                            @Override
                            public void onDecline() {
                                dismiss();
                            }
                        }.show();
                        // Returning false reports the click as not consumed; the dialog carries on
                        // by itself.
                        return false;
                    }
                });

        findPreference("btn_clear_search_history")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        new ConfirmDialog(getActivity()) {
                            @Override
                            public void onConfirm() {
                                // Only the search history is removed from the "settings" file.
                                NabzeBazaarApp.getInstance()
                                        .getSharedPreferences("settings", Context.MODE_PRIVATE)
                                        .edit().remove("search_history_pref").commit();
                                // The history wipe reuses the cache-cleared message.
                                DialogUtils.showToast(activity, R.string.cache_cleared);
                                dismiss();
                            }

                            @Override
                            public void onDecline() {
                                dismiss();
                            }
                        }.show();
                        return false;
                    }
                });

        // App preferences

        final boolean permissionsGranted = settings.getBoolean("apshnf", false);

        // Without the "apshnf" flag, the checkbox is disabled and unchecked whatever its key
        // holds. With the flag, the key defaults to true, so apshnf=true and no stored "anac" key
        // shows the box checked.
        final CheckBoxPreference acPreference = (CheckBoxPreference) findPreference("npbac");
        acPreference.setEnabled(permissionsGranted);
        acPreference.setChecked(settings.getBoolean("anac", true) && permissionsGranted);
        acPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public final boolean onPreferenceChange(Preference preference, Object value) {
                        // The change listener runs before the checkbox updates, so the negated
                        // isChecked is the new value. For example, unchecking a checked box stores
                        // false and tracks "n/ac/false".
                        settings.edit().putBoolean("anac", !acPreference.isChecked())
                                .apply();
                        NabzeBazaarApp.getInstance().getTracker()
                                .trackButtonPress("n/ac/" + !acPreference.isChecked());
                        return true;
                    }
                }
        );

        // Same pattern as above, using key "anrtc" and tracking prefix "n/ar/".
        final CheckBoxPreference rtcPreference = (CheckBoxPreference) findPreference("npbrc");
        rtcPreference.setEnabled(permissionsGranted);
        rtcPreference.setChecked(settings.getBoolean("anrtc", true) && permissionsGranted);
        rtcPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public final boolean onPreferenceChange(Preference preference, Object value) {
                        settings.edit().putBoolean("anrtc", !rtcPreference.isChecked())
                                .apply();
                        NabzeBazaarApp.getInstance().getTracker()
                                .trackButtonPress("n/ar/" + !rtcPreference.isChecked());
                        return true;
                    }
                }
        );

        // Same pattern again, using key "anfnp" and tracking prefix "n/np/".
        final CheckBoxPreference npPreference = (CheckBoxPreference) findPreference("nbpnp");
        npPreference.setEnabled(permissionsGranted);
        npPreference.setChecked(settings.getBoolean("anfnp", true) && permissionsGranted);
        npPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public final boolean onPreferenceChange(Preference preference, Object value) {
                        settings.edit().putBoolean("anfnp", !npPreference.isChecked())
                                .apply();
                        NabzeBazaarApp.getInstance().getTracker()
                                .trackButtonPress("n/np/" + !npPreference.isChecked());
                        return true;
                    }
                }
        );
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.action_settings);
        // Tracked by hand here, since getScreenName returns null.
        NabzeBazaarApp.getInstance().getTracker().trackScreen("/Settings");
    }

    @Override
    protected final String getScreenName() {
        return null;
    }

    @Override
    public final boolean isExpanded() {
        return true;
    }

    @Override
    public final void collapse() {

    }
}
