/*
 * Builds a search field with a suggestion list inside this FrameLayout once inflation finishes,
 * and reports back taps and submitted searches to a SearchListener. Each text change creates a
 * fresh SearchSuggestionAdapter for the current text, starts its request and attaches it to the
 * list. The load callbacks then show the list only when items arrive and hide it when the result
 * is empty or fails. Keyboard submits and suggestion taps are handled by the package's helper
 * listeners, which read listener, suggestionList and searchTerm directly.
 */
package com.selletia.nabzebazaar.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.SearchActivity;
import com.selletia.nabzebazaar.adapter.SearchSuggestionAdapter;
import com.selletia.nabzebazaar.listeners.LoadListener;
import com.selletia.nabzebazaar.network.ApiEndpoint;

public class SearchView extends FrameLayout implements TextWatcher, LoadListener {

    /**
     * Null until setSearchViewListener is called; the helper listeners check it before calling.
     */
    SearchListener listener;
    ListView suggestionList;
    AutoCompleteTextView searchTerm;


    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor only the empty frame is drawn, so the child views and listeners
        // stay unset there.
        if (isInEditMode())
            return;
        // Inflating with this view as the parent attaches the layout's views to this frame and
        // returns this view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_search_view, this);

        View searchBack = root.findViewById(R.id.search_back);
        searchBack.setOnClickListener(new BackClickListener(this));

        suggestionList = (ListView) root.findViewById(R.id.suggestionList);
        searchTerm = (AutoCompleteTextView) root.findViewById(R.id.search_term);
        searchTerm.setOnEditorActionListener(new EditorActionListener(this));
        searchTerm.addTextChangedListener(this);
        suggestionList.setOnItemClickListener(new SuggestionClickListener(this));

        // Inside SearchActivity the hint names the current category, taken from the "h" query
        // parameter of the launching intent's data URI, which must be present.
        if (getContext() instanceof SearchActivity) {
            String cat = ((Activity) getContext()).getIntent().getData().getQueryParameter("h");
            searchTerm.setHint(getContext().getString(R.string.search_for_product_in_category_, cat));
        }
    }

    public void setSearchViewListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Removing the watcher first keeps the text set here from starting a suggestion request; it is
     * added back so that later typing still does.
     */
    public void setSearchTerm(String search) {
        searchTerm.removeTextChangedListener(this);
        searchTerm.setText(search);
        searchTerm.clearFocus();
        searchTerm.addTextChangedListener(this);
    }

    @Override
    public final void onStart(ApiEndpoint list) {

    }

    @Override
    public final void onLoadedEmpty(ApiEndpoint list) {
        suggestionList.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadedWithItems(ApiEndpoint list) {
        suggestionList.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(VolleyError error, ApiEndpoint api) {
        suggestionList.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The context must be a FragmentActivity. Every change, including clearing the field, replaces
     * the list's adapter with a new one.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Request suggestions for the typed text and show them in the list
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter((FragmentActivity) getContext(), s.toString());
        adapter.setListener(this);
        adapter.startRequest();
        suggestionList.setAdapter(adapter);
    }

    public static interface SearchListener {

        public void onBack();

        public void onSearch(String query);
    }

}
