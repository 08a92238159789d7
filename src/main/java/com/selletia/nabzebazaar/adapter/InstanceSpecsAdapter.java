/*
 * Shows an instance's specification groups as one flat list, where each group's title row is
 * followed by its topic rows. deliverResponse parses the JSON with Gson, appends every topic to
 * items, and records in headerPositions the list position of each group title. getCount adds the
 * number of groups to the number of topics. getItemViewType uses headerPositions to tell header
 * rows (type 0) from topic rows (type 1). getView maps a topic row back to its index in items by
 * subtracting the headers above it.
 */
package com.selletia.nabzebazaar.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.SpecTopic;
import com.selletia.nabzebazaar.model.server.SpecsResponse;
import com.selletia.nabzebazaar.model.server.SpecsResponse.ProductSpecsInfoResponse;
import com.selletia.nabzebazaar.model.server.SpecsResponse.ProductSpecsResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter which holds instance product specs.
 * The server returns a {@link SpecsResponse.ProductSpecsInfoResponse} object holding a list of {@link com.selletia.nabzebazaar.model.server.SpecsResponse.ProductSpecsResponse}s.
 * Each of them is shown as a header followed by its topics.
 */
public final class InstanceSpecsAdapter extends BaseResponseAdapter<JSONObject, SpecTopic, ProductSpecsInfoResponse> {

    /**
     * List positions of the group title rows, in ascending order. For groups of 2 and 3 topics it
     * holds [0, 3].
     */
    private final ArrayList<Integer> headerPositions = new ArrayList<Integer>();

    public InstanceSpecsAdapter(FragmentActivity activity, String... args){
        super(activity, ApiEndpoint.INSTANCE_SPECS_LIST, args);
    }

    @Override
    public int getCount(){
        // Header rows are counted only when at least one topic was loaded. For groups of 2 and 3
        // topics the result is 5 + 2 = 7.
        int count = super.getCount();
        if(response != null && items.size() != 0 && response.specs != null){
            count += response.specs.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position){
        // contains is a linear scan, so cost grows with the number of groups.
        if(headerPositions.contains(position)){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount(){
        // Two view types let the ListView hand getView only a recycled view of the same layout,
        // which keeps the tag cast below valid.
        return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup){
        final int viewType = getItemViewType(i);
        View view = convertView;
        final SpecViewHolder holder;
        if(convertView == null){
            if(viewType == 0){
                view = inflater.inflate(R.layout.item_product_spec_item_header, viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.item_product_spec_item, viewGroup, false);
            }
            holder = new SpecViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SpecViewHolder)view.getTag();
        }

        if(viewType != 0){
            // Number of headers above this position, used to find the item index
            int headerIndex = 0;
            int headerCount = 0;
            // Counts the headers before position i. It stops at the first header above i, or uses
            // the full header count when i lies past the last header. With headers [0, 3], i = 4
            // passes both and ends with headerIndex 2, giving item 2, the first topic of the
            // second group. i = 1 stops at header 3 with headerIndex 1, giving item 0.
            while(true){
                if(headerIndex >= headerPositions.size()){
                    headerIndex = headerCount;
                    break;
                }
                if(i < headerPositions.get(headerIndex)){
                    break;
                }
                if(headerIndex == headerPositions.size() - 1 && i > headerPositions.get(headerIndex)){
                    headerCount = headerPositions.size();
                }
                headerIndex ++;
            }
            final String value = this.items.get(i - headerIndex).info;
            final String title = this.items.get(i - headerIndex).topic;
            holder.valueText.setText(value);
            holder.titleText.setText(title);
            final int length = value.length();
            final int titleLength = title.length();
            // A long title and value pair (over 35 characters together) moves the value below the
            // title at full width; otherwise the value sits on the title's line and wraps its
            // content. Both branches set all three rules, because addRule with 0 removes a rule
            // and a recycled row may carry the other layout.
            if(length + titleLength > 35){
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.valueText.getLayoutParams();
                relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.textView1);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                relativeLayoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
                holder.valueText.setLayoutParams(relativeLayoutParams);
            } else {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.valueText.getLayoutParams();
                relativeLayoutParams.addRule(RelativeLayout.BELOW, 0);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                relativeLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.valueText.setLayoutParams(relativeLayoutParams);
            }
        } else {
            // The header's index in headerPositions equals its group's index in response.specs.
            final ProductSpecsResponse group = response.specs.get(headerPositions.indexOf(i));
            holder.titleText.setText(group.title);
        }

        return view;
    }

    @Override
    public void deliverResponse(ApiEndpoint requestType, Object response){
        super.deliverResponse(requestType, response);
        this.response = gson.fromJson(response.toString(), ProductSpecsInfoResponse.class);
        if(this.response == null){
            deliverError(requestType, new VolleyError());
        } else {
            // Each group takes one position for its header, then one per topic. For groups of 2
            // and 3 topics, headers land at 0 and 3 and items receives 5 entries. An empty but
            // present specs list is reported as loaded empty; a missing one is reported as an
            // error with the server message.
            if(this.response.specs != null && this.response.specs.size() > 0){
                int pos = 0;
                for(final ProductSpecsResponse group:this.response.specs){
                    headerPositions.add(pos ++);
                    for(SpecsResponse.SpecTopicResponse item : group.items){
                        pos ++;
                        items.add(new SpecTopic(item));
                    }
                }
                notifyDataSetChanged();
                listener.onLoadedWithItems(ApiEndpoint.INSTANCE_SPECS_LIST);
            } else if(this.response.specs != null){
                listener.onLoadedEmpty(ApiEndpoint.INSTANCE_SPECS_LIST);
            } else {
                deliverError(requestType, new VolleyError(this.response.message));
            }
        }
    }

    /**
     * Both row layouts provide textView1; only the topic layout's textView2 is used, for the
     * value.
     */
    static final class SpecViewHolder{
        final TextView titleText;
        final TextView valueText;

        public SpecViewHolder(View view){
            titleText = ((TextView)view.findViewById(R.id.textView1));
            valueText = ((TextView)view.findViewById(R.id.textView2));
        }
    }
}
