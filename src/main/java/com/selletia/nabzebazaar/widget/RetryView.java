package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.listeners.ActionListener;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.ApiHelper;

/**
 * Error panel: a message and a retry button that runs the action given with the error.
 */
public class RetryView extends LinearLayout implements View.OnClickListener {

    private final TextView messageView;
    private ActionListener retryAction;

    public RetryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setId(R.id.retry_message);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        final Button button = new Button(context);
        button.setId(R.id.retry_button);
        button.setText(R.string.retry);
        button.setOnClickListener(this);
        addView(button);
    }

    /**
     * Shows the message, or one for the kind of error when it is null; the retry button then runs
     * retryAction. The caller makes the view visible.
     */
    public void showError(final VolleyError error, final String message, final ApiEndpoint endpoint, final ActionListener retryAction) {
        this.retryAction = retryAction;
        if (message != null) {
            messageView.setText(message);
        } else if (error instanceof NoConnectionError) {
            messageView.setText(R.string.error_no_connection);
        } else if (error instanceof TimeoutError) {
            messageView.setText(R.string.error_timeout);
        } else {
            messageView.setText(R.string.error_server);
        }
    }

    public void setFeedbackMessage(final String message) {
        messageView.setText(message);
    }

    public void setErrorColor(final int color) {
        messageView.setTextColor(color);
    }

    /** Runs the retry action again, only while an error is shown and the network is up. */
    public void retry() {
        if (getVisibility() == VISIBLE && retryAction != null && ApiHelper.isNetworkAvailable()) {
            retryAction.perform();
        }
    }

    public void a() {
        retry();
    }

    @Override
    public void onClick(final View v) {
        if (retryAction != null) {
            retryAction.perform();
        }
    }
}
