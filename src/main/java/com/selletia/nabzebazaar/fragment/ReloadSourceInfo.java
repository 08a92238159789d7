/*
 * Shows the chosen shop's details in the source-info views after a fresh sync of the shop list.
 * The task does no background work; on the main thread it registers a one-shot local receiver and
 * then starts the sync. When the result arrives, the receiver looks up the shop selected in the
 * action bar dropdown and either fills the details or shows the message view.
 */
package com.selletia.nabzebazaar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.SourceListLoader;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.model.PriceSource;
import com.selletia.nabzebazaar.model.Source;
import com.selletia.nabzebazaar.model.SourceRepository;

/**
 * Fills the source-info dialog of the chosen shop the way SourceInfoDialog does: the shop list is
 * synced from the server (SourceListLoader), then the shop is read from SourceRepository. When the
 * sync fails, the "not connected" message stays.
 */
final class ReloadSourceInfo extends AsyncTask<Context, Void, Void> {

    private final PriceFragment fragment;

    ReloadSourceInfo(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Registering first puts the receiver in place before load can broadcast its result.
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).registerReceiver(receiver, new IntentFilter("AMU"));
        SourceListLoader.getInstance().load();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with "EMS" in "EMI" are handled; any other leaves the receiver
            // registered.
            if (!"EMS".equals(intent.getStringExtra("EMI"))) {
                return;
            }
            // Unregistering at once makes the receiver handle a single result.
            LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).unregisterReceiver(this);
            String status = intent.getStringExtra("EMUS");
            PriceSource chosen = (PriceSource) fragment.navItems.get(fragment.actionBar.getSelectedNavigationIndex());
            Source source = SourceRepository.getInstance().getSource(chosen.id);
            fragment.emptyStub.setVisibility(View.GONE);
            // Only the statuses "EMUSS" and "EMUSNC" count as usable, and the shop must also be
            // found by its id; otherwise the message view is shown.
            if (!("EMUSS".equals(status) || "EMUSNC".equals(status)) || source == null) {
                fragment.dialogMessage.setVisibility(View.VISIBLE);
                return;
            }
            ImageLoader.getInstance().load(source.image, fragment.sourceImage);
            fragment.descriptionText.setText(source.description);
            fragment.phone1Text.setText(source.contactPhones);
            fragment.workHourText.setText(source.workingHours);
            fragment.siteText.setText(source.url);
            fragment.sourceInfoLayout.setVisibility(View.VISIBLE);
        }
    };
}
