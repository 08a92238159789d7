package com.selletia.nabzebazaar.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.BaseRequest;
import com.selletia.nabzebazaar.request.JsonArrayRequest;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.listeners.LoadListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A base {@link android.widget.BaseAdapter} for {@link android.widget.AdapterView}s and helper class to do managed requests
 *
 * The request class is chosen by reflection on the first type argument, so subclasses must declare it concretely.
 *
 * @param <ResponseType> the response type of server. Should be an instance of either {@link org.json.JSONObject} or {@link org.json.JSONArray}
 * @param <T> type of parse result a screen understands.
 * @param <Response> the server response type. For convenience.
 */
public abstract class BaseResponseAdapter<ResponseType, T, Response> extends BaseAdapter implements ResultHandler{
    protected int maxRetries = 5;
    protected short defaultCapacity = 24;
    /* Collections */
    // The list of items in the adapter
    protected ArrayList<T> items = new ArrayList<T>(24);
    /**
     * The last parsed response, set by subclasses in deliverResponse. It stays null until the
     * first delivery.
     */
    protected Response response;

    protected final Activity activity;
    protected final LayoutInflater inflater;
    protected final ApiEndpoint requestType;
    protected final String[] requestArgs;
    protected LoadListener listener;

    protected String requestTag;

    // Request sequence
    protected int requestSequence = 1;
    /**
     * Each start appends the next sequence number to the formatted endpoint, giving suffixes 1, 2,
     * 3 and so on, so repeated requests get distinct tags.
     */
    protected boolean endReached = false;
    protected boolean loading = false;

    protected final Gson gson = new Gson();

    public final ArrayList<Object> requestIds = new ArrayList<Object>();

    public BaseResponseAdapter(final FragmentActivity activity, final ApiEndpoint requestType, String... args){
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.requestType = requestType;
        this.requestArgs = args;
    }

    /**
     * Request the content from the server, using the request type and its arguments.
     */
    public void startRequest(){
        // setListener must be called first, because onStart here and onError in deliverError are
        // called on the listener without a null check.
        loading = true;
        requestTag = requestType.format(requestArgs) + requestSequence ++;
        listener.onStart(requestType);
        @SuppressWarnings({"unchecked", "RedundantCast"})
        Class<ResponseType> cls = (Class<ResponseType>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        BaseRequest request;
        if(cls == JSONObject.class){
            request = new JsonObjectRequest(requestType, requestTag, this, requestArgs);
        } else {
            request = new JsonArrayRequest(requestType, requestTag, this, requestArgs);
        }
        // Only the request's hash code is kept here, not the request itself.
        requestIds.add(request.hashCode());
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int i){
        return items.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    public final void setListener(LoadListener listener){
        this.listener = listener;
    }

    /**
     * Receives a call on configuration change from parent fragment.
     *
     * @param newConfig the new configuration.
     */
    public void onConfigChanged(Configuration newConfig){}

    @Override
    public void deliverResponse(ApiEndpoint apiEndpoint, Object response){
        // Subclasses call this first, so loading is cleared before they parse.
        loading = false;
    }

    @Override
    public final void deliverError(ApiEndpoint apiEndpoint, VolleyError error){
        loading = false;
        listener.onError(error, requestType);
    }
}
