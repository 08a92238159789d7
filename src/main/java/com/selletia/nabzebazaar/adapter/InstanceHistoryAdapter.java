/*
 * Shows a paged price history as a list with month-and-year header rows placed among the entries.
 * deliverResponse keeps only entries whose price text changed from the last kept one. Whenever a
 * new month label appears, it stores a header keyed by its list position, and headerIndex counts
 * header and entry rows alike. getCount, getItemViewType and getView read that map: a key is a
 * header row, and any other position maps to an item index by subtracting the headers before it.
 */
package com.selletia.nabzebazaar.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.InstanceHistory;
import com.selletia.nabzebazaar.model.server.InstanceHistoryResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.time.JalaliDateFormatter;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class InstanceHistoryAdapter extends BaseResponseAdapter<JSONObject, InstanceHistory, InstanceHistoryResponse> {

    /**
     * Maps header list positions to month-year labels; the TreeMap keeps keys ascending, which the
     * walk in getView relies on.
     */
    private final Map<Integer, String> headers = new TreeMap<>();

    private int headerIndex = 0;


    public InstanceHistoryAdapter(final FragmentActivity activity, final String... params) {
        super(activity, ApiEndpoint.INSTANCE_HISTORY, params);
    }

    @Override
    public int getCount() {
        int count = items.size();
        // Headers are counted only once a parsed response with a non-null history has produced
        // items; otherwise the count is just the entries.
        if (response != null && items.size() != 0 && response.history != null) {
            count =  items.size() + headers.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return headers.containsKey(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final int type = getItemViewType(position);
        HistoryViewHolder holder;
        if (convertView == null) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.item_product_history_item_header, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_product_history_item, parent, false);
            }
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        if (type != 0) {
            // number of header rows placed before this position
            int passedHeaders = 0;
            int headerCount = 0;
            // Walks the sorted header positions and stops at the first one past position, so
            // headerCount ends as the number of headers before it; when every header lies before
            // position, passedHeaders supplies the full count. Example: with headers at 0 and 3,
            // position 4 passes both and reads item 4 - 2 = 2, while position 2 stops at key 3 and
            // reads item 1.
            while (true) {
                if (headerCount >= headers.size()) {
                    headerCount = passedHeaders;
                    break;
                }
                if (position < Integer.valueOf(headers.keySet().toArray()[headerCount].toString())) {
                    break;
                }
                if (headerCount == headers.size() - 1 && position > Integer.valueOf(headers.keySet().toArray()[headerCount].toString())) {
                    passedHeaders = headers.size();
                }
                headerCount++;
            }
            final InstanceHistory instance = items.get(position - headerCount);
            CharSequence priceText = instance.getPricesText(activity.getResources());
            if (!TextUtils.isEmpty(priceText)) {
                holder.priceView.setText(Html.fromHtml((String) priceText));
            } else {
                holder.priceView.setText(activity.getString(R.string.price_unknown));
            }

            // time holds seconds, so it is scaled to milliseconds before formatting.
            String date = JalaliDateFormatter.format("%d %h %y", 1000L * Long.parseLong(instance.time));
            holder.dateView.setText(date);
        } else {
            holder.dateView.setText(headers.get(position));
        }
        // Prefetches the next page once the row is within maxRetries of items.size(), unless a
        // request is in flight or the last page has arrived.
        if (!loading && position > items.size() - maxRetries && !endReached) {
            startRequest();
        }
        return convertView;
    }

    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object obj) {
        super.deliverResponse(endpoint, obj);
        response = JsonParser.parse(obj.toString(), InstanceHistoryResponse.class);
        // An unparseable body is reported as an error and leaves items and headers unchanged.
        if (response == null) {
            deliverError(endpoint, new VolleyError());
            return;
        }
        if (response.history != null && response.history.size() > 0) {
            for (InstanceHistoryResponse.InstanceHistoryItem itemResponse : response.history) {
                InstanceHistory item = new InstanceHistory(itemResponse);

                // only keep entries whose price differs from the previous one
                if (items.size() == 0 || (items.size() > 0 && !item.getPricesText(activity.getResources()).equals(items.get(items.size() - 1).getPricesText(activity.getResources())))) {
                    // The label has only month and year, so all entries of one month share a
                    // header, and a label already present gets no second one. Example: the first
                    // kept entry puts its header at 0 and itself at 1, a second entry of that
                    // month takes 2, and the next month's first entry puts its header at 3 and
                    // itself at 4.
                    String date = JalaliDateFormatter.format("%h %y", 1000L * Long.parseLong(itemResponse.time));
                    if (!headers.containsValue(date)) {
                        headers.put(headerIndex++, date);
                    }
                    items.add(item);
                    headerIndex++;
                }
            }
            // A page shorter than defaultCapacity is taken as the last, which stops the prefetch
            // in getView.
            if (response.history.size() < defaultCapacity) {
                endReached = true;
            }

            if (items.size() > 0) {
                notifyDataSetChanged();
                listener.onResultsLoaded(ApiEndpoint.INSTANCE_HISTORY);
            } else {
                listener.onNoResults(ApiEndpoint.INSTANCE_HISTORY);
            }
        } else {
            // An empty history list means no results and no further pages; a missing list is
            // treated as a server failure carrying response.message.
            if (response.history != null) {
                listener.onNoResults(ApiEndpoint.INSTANCE_HISTORY);
                endReached = true;
            } else {
                deliverError(endpoint, new VolleyError(response.message));

                endReached = true;
            }
        }
    }

    static final class HistoryViewHolder {

        final TextView dateView;

        final TextView priceView;

        final View separatorLine;

        public HistoryViewHolder(View view) {
            dateView = (TextView) view.findViewById(R.id.textView1);
            priceView = (TextView) view.findViewById(R.id.textView2);
            separatorLine = view.findViewById(R.id.line);
        }
    }
}
