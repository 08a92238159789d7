/*
 * Shows a product's specifications from the specs endpoint as one flat list that mixes group
 * headers with topic rows. deliverResponse walks the groups of the first entry in the reply,
 * records the list position of each header in headerPositions, and appends only the topics to
 * items. getCount, getItemViewType and getView then map each list position to either a header
 * group or a topic by way of headerPositions. This mapping only holds after a response has been
 * delivered.
 */
package com.selletia.nabzebazaar.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.SpecTopic;
import com.selletia.nabzebazaar.model.server.SpecsResponse;
import com.selletia.nabzebazaar.model.server.SpecsResponse.ProductSpecsResponse;
import com.selletia.nabzebazaar.model.server.SpecsResponse.SpecTopicResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ProductSpecsAdapter extends BaseResponseAdapter<JSONObject, SpecTopic, SpecsResponse> {
  /**
   * List positions of the group headers, in ascending order, as built in deliverResponse.
   */
  private final ArrayList<Integer>      headerPositions = new ArrayList<Integer>();
  
  public ProductSpecsAdapter(FragmentActivity fragmentActivity, String... requestArgs) {
    super(fragmentActivity, ApiEndpoint.PRODUCT_SPECS_LIST, requestArgs);
  }

  @Override
  public int getCount() {
    int count = items.size();
    if (response != null && items.size() != 0 && response.list != null) {
      count = items.size() + response.list.get(0).specs.size();
    }
    
    return count;
  }
  
  @Override
  public int getItemViewType(int position) {
    // Type 0 is a header row and type 1 is a topic row. getViewTypeCount returns 2, so the list
    // recycles each type only into rows of the same layout.
    return headerPositions.contains(position) ? 0 : 1;
  }
  
  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final int type = getItemViewType(position);
    
    SpecViewHolder holder;
    if (convertView == null) {
      if (type == 0) {
        convertView = inflater.inflate(R.layout.item_product_spec_item_header, parent, false);
      } else {
        convertView = inflater.inflate(R.layout.item_product_spec_item, parent, false);
      }
      holder = new SpecViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (SpecViewHolder) convertView.getTag();
    }

    if (type == 0) {
      // The index of a position within headerPositions equals the index of its group in specs,
      // because headers were added in group order.
      int groupIndex = headerPositions.indexOf(position);
      ProductSpecsResponse spec = response.list.get(0).specs.get(groupIndex);
      holder.titleView.setText(spec.title);
    } else {
      // number of headers placed before this position
      int headersBefore = 0;
      // Example: with headers at 0 and 3, position 2 gives headersBefore = 1 and reads items[1].
      // Position 4 gives headersBefore = 2 and reads items[2].
      for (int i = 0; i < headerPositions.size(); i++) {
        if (position < headerPositions.get(i)) {
          headersBefore = i;
          break;
        } else if (i == headerPositions.size() - 1 && position > headerPositions.get(i)) {
          headersBefore = headerPositions.size();
        }
      }

      // Subtracting the headers before this position turns the list position into an index in
      // items.
      String value = items.get(position - headersBefore).info;
      String title = items.get(position - headersBefore).topic;
      holder.valueView.setText(value);
      holder.titleView.setText(title);
      
      // When title and value together exceed 35 characters, the value moves below the title at
      // full width, for example with 20 and 20 characters. Shorter pairs keep the value beside the
      // title. Each branch clears the other branch's rules, because a recycled row may carry them.
      if (value.length() + title.length() > 35) {
        RelativeLayout.LayoutParams params = (LayoutParams) holder.valueView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.textView1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.width = LayoutParams.MATCH_PARENT;
        holder.valueView.setLayoutParams(params);
      } else {
        RelativeLayout.LayoutParams params = (LayoutParams) holder.valueView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.width = LayoutParams.WRAP_CONTENT;
        holder.valueView.setLayoutParams(params);
      }
    }
    
    return convertView;
  }
  
  @Override
  public void deliverResponse(ApiEndpoint api, Object result) {
    super.deliverResponse(api, result);
    
    response = gson.fromJson(result.toString(), SpecsResponse.class);

    if (response == null) {
      deliverError(api, new VolleyError());
    } else if (response.list != null && response.list.size() > 0) {
      int i = 0;
      for (ProductSpecsResponse r : response.list.get(0).specs) {
        headerPositions.add(i);
        ++i;
        for (SpecTopicResponse topic : r.items) {
          ++i;
          items.add(new SpecTopic(topic));
        }
      }

      notifyDataSetChanged();
      listener.onDataLoaded(ApiEndpoint.PRODUCT_SPECS_LIST);
    } else if (response.list != null){
      listener.onDataEmpty(ApiEndpoint.PRODUCT_SPECS_LIST);
    } else {
      deliverError(api, new VolleyError(response.message));
    }
  }

  final static class SpecViewHolder {
    final TextView        titleView;
    final TextView        valueView;
    
    public SpecViewHolder(View convertView) {
      titleView = (TextView) convertView.findViewById(R.id.textView1);
      valueView = (TextView) convertView.findViewById(R.id.textView2);
    }
  }
}
