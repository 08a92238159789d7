/*
 * Lists every activity that accepts a plain-text ACTION_SEND carrying the item's share text, one
 * row per activity with its label and icon. The constructor resolves these targets once, so the
 * list stays the same for the adapter's life. A row tap builds the same send intent again, points
 * it at that row's activity, starts it, records the share with the app tracker and then forwards
 * the tap to onItemClickListener if one is set.
 */
package com.selletia.nabzebazaar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.CardMenuItem;

import java.util.List;

/**
 * The apps that can share a product or a price, one row each. A tap sends the item's share text
 * to that app and then tells onItemClickListener (ListDialog closes itself there).
 */
public final class OptionsAdapter extends BaseAdapter {

    /**
     * Public and may be null; it is read at tap time, so it can be set after construction. It
     * receives the parent as an AdapterView only when the parent is one, otherwise null.
     */
    public AdapterView.OnItemClickListener onItemClickListener;

    private final Activity activity;
    private final CardMenuItem item;
    private final PackageManager packageManager;
    private final List<ResolveInfo> targets;

    public OptionsAdapter(Activity activity, CardMenuItem item) {
        this.activity = activity;
        this.item = item;
        this.packageManager = activity.getPackageManager();
        // Flags 0 query every matching activity; the query runs only here, so getCount and getView
        // always work on this one list.
        this.targets = packageManager.queryIntentActivities(createShareIntent(), 0);
    }

    /**
     * Built fresh for each use because the tap handler adds a component to its own copy; the text
     * comes from getShareText with the activity's resources.
     */
    private Intent createShareIntent() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, item.getShareText(activity.getResources()));
        return intent;
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public Object getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The targets list never changes after construction, so the position is a stable id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A reused row still holds the listener of its old position, so the listener below is
        // replaced on every call, not only after inflating.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_share_option, parent, false);
        }
        final ResolveInfo target = targets.get(position);
        // The label is turned into a String once and used both for the row text and for the
        // tracking call.
        final String appName = String.valueOf(target.loadLabel(packageManager));
        ((TextView) convertView.findViewById(R.id.text)).setText(appName);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(target.loadIcon(packageManager));

        // ListDialog does not set a click listener on its ListView, so each row handles its own tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = createShareIntent();
                // Naming the package and class sends the intent straight to this row's activity
                // instead of letting the system choose.
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                activity.startActivity(intent);
                NabzeBazaarApp.getInstance().getTracker().trackShare(appName,
                        item.getShareText(activity.getResources()), item.getClass().getSimpleName());
                // The position is passed as both position and id, matching getItemId.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(parent instanceof AdapterView
                            ? (AdapterView<?>) parent : null, view, position, position);
            }
        });
        return convertView;
    }
}
