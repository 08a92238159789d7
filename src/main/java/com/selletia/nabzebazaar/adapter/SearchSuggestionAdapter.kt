/*
 * Shows search suggestions for a typed term in a list. The constructor hands the base adapter the
 * suggestion endpoint and the encoded term, and the reply arrives in deliverResponse. That method
 * parses the reply, appends each completion to the shared items list, updates endReached and
 * notifies the listener. getView then draws each item by position into recycled rows through a
 * cached view holder.
 */
package com.selletia.nabzebazaar.adapter

import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.volley.VolleyError
import com.selletia.nabzebazaar.R
import com.selletia.nabzebazaar.model.server.SearchSuggestionItem
import com.selletia.nabzebazaar.model.server.SearchSuggestionResponse
import com.selletia.nabzebazaar.network.ApiEndpoint
import org.json.JSONObject
import java.net.URLEncoder

class SearchSuggestionAdapter(private val activity: FragmentActivity, searchTerm: String) : BaseResponseAdapter<JSONObject, SearchSuggestionItem, SearchSuggestionResponse>(
        activity, ApiEndpoint.SEARCH_SUGGESTION, URLEncoder.encode(searchTerm, "UTF-8")) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var holder: SearchSuggestionViewHolder? = null
        // A row is inflated and its holder is stored in the tag only once; reused rows skip the
        // findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_search_suggestion_item, parent, false)
            holder = SearchSuggestionViewHolder(view)
            view.tag = holder
        } else {
            // This cast holds only because every row handed back here was created at the inflate
            // branch above.
            holder = view.tag as SearchSuggestionViewHolder
        }
        val item = items[position]
        holder!!.text.text = item.text
        holder.categoriesTitle.text = item.category_name

        return view
    }

    override fun deliverResponse(requestType: ApiEndpoint, response: Any?) {
        super.deliverResponse(requestType, response)
        // The response is turned into a string by concatenation before parsing; super runs first
        // so the base class sees the raw reply.
        this.response = JsonParser.fromJson("" + response, SearchSuggestionResponse::class.java)
        // An unparseable reply sets endReached; a non-200 reply reports an error but leaves
        // endReached unchanged. An empty page is the end, like a short one below.
        if (this.response == null) {
            deliverError(requestType, VolleyError())
            endReached = true
            return
        } else if (this.response!!.status != 200) {
            deliverError(requestType, VolleyError())
            return
        }
        for (item in this.response!!.completions)
            items.add(item)
        // A page shorter than defaultCapacity is the last one; if defaultCapacity were 10, a reply
        // with 7 completions stops further loading.
        if(this.response!!.completions.size < defaultCapacity)
            endReached = true
        // items holds every page so far, so an empty later page after earlier results still
        // reports loaded with items.
        if (items.size > 0) {
            notifyDataSetChanged()
            listener.onLoadedWithItems(requestType)
        } else listener.onLoadedEmpty(requestType)
    }

    class SearchSuggestionViewHolder internal constructor(convertView: View) {
        internal val text: TextView
        internal val categoriesTitle: TextView

        init {
            text = convertView.findViewById(R.id.text)
            categoriesTitle = convertView.findViewById(R.id.categories_title)
        }
    }
}
