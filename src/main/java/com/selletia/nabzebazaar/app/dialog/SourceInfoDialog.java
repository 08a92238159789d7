/*
 * Work starts on show, not in the constructor. Each show looks the source up in SourceRepository.
 * If the source is found and its name differs from the source_not_synced string, the fields are
 * filled right away. Otherwise a progress view appears, a local broadcast receiver is registered
 * for the "AMU" action, and the source list loader is asked to load. The receiver either fills the
 * fields or shows a retry view whose action repeats the lookup. dismiss unregisters the receiver.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.SourceListLoader;
import com.selletia.nabzebazaar.listeners.ActionListener;
import com.selletia.nabzebazaar.image.ImageLoader;
import com.selletia.nabzebazaar.model.Source;
import com.selletia.nabzebazaar.model.SourceRepository;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.widget.RetryView;

/**
 * Shows the details of a source, syncing the source list first when the source is not available yet.
 */
final public class SourceInfoDialog extends BaseDialog {

    /**
     * These are package-private or non-final because the anonymous receiver and retry listener
     * read and reassign them.
     */
    RetryView retryView;
    View progressContainer;
    private LinearLayout infoLayout;
    Source source;
    int sourceId;
    private String sourceName;
    private ImageView logoImage;
    private TextView descriptionText;
    private TextView phone1Text;
    private TextView phone2Text;
    private TextView phone3Text;
    private TextView workHourText;
    private TextView siteText;

    public SourceInfoDialog(Activity activity, int sourceId, String sourceName) {
        // The source name passed in becomes the dialog title.
        super(activity, sourceName);

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_source_info, null);
        this.sourceId = sourceId;
        this.sourceName = sourceName;

        infoLayout = (LinearLayout) layout.findViewById(R.id.layout_sourceinfo);
        retryView = (RetryView) layout.findViewById(R.id.retryView1);
        descriptionText = (TextView) layout.findViewById(R.id.textDescription);
        phone1Text = (TextView) layout.findViewById(R.id.textPhone1);
        phone2Text = (TextView) layout.findViewById(R.id.textPhone2);
        phone3Text = (TextView) layout.findViewById(R.id.textPhone3);
        workHourText = (TextView) layout.findViewById(R.id.textWorkHour);
        siteText = (TextView) layout.findViewById(R.id.textSite);
        logoImage = (ImageView) layout.findViewById(R.id.imageView1);
        progressContainer = layout.findViewById(R.id.progressbarCont);

        addContentView(layout);

        // The tracked page path joins the id and name, so id 12 with name "Shop" is tracked as
        // "/Source/12/Shop".
        NabzeBazaarApp.getInstance().getTracker().trackPage(String.format("/Source/%s/%s",this.sourceId,this.sourceName));
    }

    @Override
    public void show() {
        // The dialog is shown before loading, and loadSource runs again on every show.
        super.show();
        loadSource();
    }

    private void loadSource()
    {
        source = SourceRepository.getInstance().getSource(sourceId);
        // A source whose name equals the source_not_synced string is handled like a missing one
        // and triggers a sync.
        if (source != null && !source.name.equals(activity.getString(R.string.source_not_synced))) {
            showSourceInfo();
        } else {
            progressContainer.setVisibility(View.VISIBLE);
            // The receiver is registered with the application context's LocalBroadcastManager, so
            // it receives only broadcasts sent within this app.
            LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).registerReceiver(syncReceiver, new IntentFilter("AMU"));
            SourceListLoader.getInstance().load();
        }
    }

    @Override
    public void dismiss() {
        // The receiver is unregistered before the dialog closes, so a later sync broadcast does
        // not update a dismissed dialog.
        LocalBroadcastManager.getInstance(NabzeBazaarApp.getInstance()).unregisterReceiver(syncReceiver);
        super.dismiss();
    }

    // Shows the source once the sync succeeds, otherwise offers a retry
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("AMU".equals(intent.getAction())) {

                // Only the "EMS" status is handled. A sub-status of "EMUSS" or "EMUSNC" shows the
                // source, and any other sub-status shows the error carried under "EMUE". Any other
                // status is ignored, and the progress view stays visible.
                final String status = intent.getExtras().getString("EMI");
                final String subStatus = intent.getExtras().getString("EMUS");
                if ("EMS".equals(status)) {
                    if ("EMUSS".equals(subStatus) || "EMUSNC".equals(subStatus)) {
                        // The repository is queried again after the sync, because showSourceInfo
                        // reads fields from source.
                        source = SourceRepository.getInstance().getSource(sourceId);
                        showSourceInfo();

                    } else {
                        final VolleyError error = (VolleyError) intent.getExtras().getSerializable("EMUE");
                        progressContainer.setVisibility(View.GONE);
                        retryView.setVisibility(View.VISIBLE);
                        retryView.showError(error, null, ApiEndpoint.SOURCE_LIST, new ActionListener() {
                            @Override
                            public void perform() {
                                // A retry restores the progress view and reruns loadSource. That
                                // either shows the source or registers the receiver again and
                                // starts another load.
                                retryView.setVisibility(View.GONE);
                                progressContainer.setVisibility(View.VISIBLE);
                                loadSource();
                            }
                        });
                    }
                }
            }
        }
    };


    /**
     * Hides progress, loads the logo through ImageLoader and fills in the description, site and
     * working hours. The first phone row becomes visible and tappable only when contactPhones is
     * non-empty. The info layout is revealed last.
     */
    protected void showSourceInfo(){
        progressContainer.setVisibility(View.GONE);
        ImageLoader.getInstance().load(source.image, logoImage);
        descriptionText.setText(source.description);
        siteText.setText(source.url);
        workHourText.setText(source.workingHours);
        if (!TextUtils.isEmpty(source.contactPhones)) {
            phone1Text.setVisibility(View.VISIBLE);
            // The label shows the number formatted by NumberFormatter inside the call_ string,
            // while the dial intent below uses the raw contactPhones value.
            phone1Text.setText(activity.getString(R.string.call_,NumberFormatter.format(source.contactPhones)));
            phone1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        NabzeBazaarApp.getInstance().getTracker().trackEvent("/Call/"+sourceId);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + source.contactPhones));
                        // Any failure to start the dial activity, such as no app handling tel:
                        // URIs, is caught and ignored.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {}
                }
            });
        }

        infoLayout.setVisibility(View.VISIBLE);
    }
}
