/*
 * Offers up, down and spam votes on one comment. The dialog serves as both the click listener for
 * the three buttons and the handler for the request result. A click sends one request to the
 * caller-chosen endpoint with the session token, the comment id and the vote word. The inProgress
 * flag turns further clicks into a wait message until a response or an error clears it. On a 200
 * status, the vote counts from the reply go to the VoteUpdateListener and the dialog closes.
 * dismiss also cancels requests using the recorded ids.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.widget.DialogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

final public class VoteCommentDialog extends BaseDialog implements View.OnClickListener, ResultHandler {

    /**
     * Holds the hash code of each request sent, and dismiss passes the list to
     * RequestManager.cancelAll.
     */
    private ArrayList<Object> requestIds = new ArrayList<Object>();
    /**
     * The endpoint comes from the caller, and every vote request from this dialog uses it.
     */
    private ApiEndpoint requestType;
    private long commentId;
    private VoteUpdateListener listener;

    private boolean inProgress;

    public VoteCommentDialog(Activity activity, long commentId, ApiEndpoint requestType, VoteUpdateListener listener) {
        super(activity, R.string.vote_comment, true);
        this.commentId = commentId;
        this.listener = listener;
        this.requestType = requestType;

        View layout = this.activity.getLayoutInflater().inflate(R.layout.dialog_vote_cooment, null);
        layout.findViewById(R.id.vote_up).setOnClickListener(this);
        layout.findViewById(R.id.vote_down).setOnClickListener(this);
        layout.findViewById(R.id.vote_spam).setOnClickListener(this);
        addContentView(layout);

        setNegativeButton(R.string.cancel_informal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        NabzeBazaarApp.getInstance().getTracker().trackPage("/Product/Comment/VoteDialog");
    }

    @Override
    public void onClick(View view) {

        // While a request is outstanding, another click only shows the please-wait message and
        // sends nothing.
        if (inProgress) {
            DialogUtils.showMessage(activity, R.string.please_wait_angry);
        } else {
            // Only the three vote views are given this listener, so vote is set to "up", "down" or
            // "spam" before the request is built.
            String vote = null;
            switch (view.getId()) {
                case R.id.vote_up:
                    vote = "up";
                    NabzeBazaarApp.getInstance().getTracker().trackEvent("voteUp");
                    break;
                case R.id.vote_down:
                    vote = "down";
                    NabzeBazaarApp.getInstance().getTracker().trackEvent("voteDown");
                    break;
                case R.id.vote_spam:
                    vote = "spam";
                    NabzeBazaarApp.getInstance().getTracker().trackEvent("voteSpam");
                    break;
            }

            // Set before the request is queued and cleared by either deliverResponse or
            // deliverError.
            inProgress = true;

            JsonObjectRequest request = new JsonObjectRequest(requestType, this, Session.getInstance().token, commentId, vote);
            requestIds.add(request.hashCode());
            RequestManager.getInstance().addRequest(request);
        }
    }

    @Override
    public void deliverResponse(ApiEndpoint api, Object response) {
        inProgress = false;
        final Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
        try {
            if (baseResponse != null && baseResponse.status == 200) {
                DialogUtils.showMessage(activity, R.string.vote_saved_successfully);
                // The counts are read from the raw JSONObject, where optInt yields 0 for a missing
                // key. A reply of {"status":200,"upvotes":5} gives 5 upvotes and 0 downvotes.
                int upvotes = ((JSONObject) response).optInt("upvotes");
                int downvotes = ((JSONObject) response).optInt("downvotes");
                // The listener receives the new counts before the dialog closes.
                listener.onVoteUpdated(commentId, upvotes, downvotes);
                dismiss();
            } else if (baseResponse != null && baseResponse.status == 404) {
                DialogUtils.showAlert(activity, R.string.user_not_found_404);
            } else {
                DialogUtils.showMessage(activity, R.string.server_error);
            }
        } catch (Exception e) {
            DialogUtils.showMessage(activity, R.string.server_error);
        }
    }

    @Override
    public void deliverError(ApiEndpoint api, VolleyError error) {

        inProgress = false;
        DialogUtils.showMessage(activity, R.string.server_error);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Requests still pending when the dialog closes, including a close via the cancel button
        // mid-vote, are passed to RequestManager for cancellation.
        RequestManager.getInstance().cancelAll(requestIds);
    }

    /**
     * Implemented by the caller to receive the updated up and down counts for the voted comment
     * after a 200 reply.
     */
    public interface VoteUpdateListener {
        public void onVoteUpdated(long commentId, int upvotes, int downvotes);
    }
}
