/*
 * Shows one comment's replies. onCreate reads the Comment from the arguments, and onCreateView
 * puts that comment above the list as a header and wires the action button. loadItems later
 * creates the adapter that pages the replies from COMMENT_REPLY_LIST by the comment's id. Until
 * loadItems has made the adapter, the button does nothing.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.CommentListAdapter;
import com.selletia.nabzebazaar.model.Comment;
import com.selletia.nabzebazaar.network.ApiEndpoint;

/**
 * The replies of one comment (argument "ec"), with the comment itself above them. The action
 * button answers the comment through WriteCommentActivity, or asks a guest to sign in.
 */
public final class CommentReplyFragment extends BaseFormFragment {

    private Comment comment;
    private CommentListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a Comment under "ec"; the header and the reply request both read
        // its fields.
        comment = (Comment) getArguments().getSerializable("ec");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_with_fab, container, false);
        bindViews(view);

        // Inflated against the list only for its layout parameters and not attached; addHeaderView
        // below attaches it.
        final View header = inflater.inflate(R.layout.view_comment_reply_header, listView, false);
        ((TextView) header.findViewById(R.id.commenter_name)).setText(comment.userName);
        ((TextView) header.findViewById(R.id.commenter_comment)).setText(comment.text);
        // Added here in onCreateView, before loadItems attaches the adapter, and with isSelectable
        // false so a tap on the comment is not taken as a row click.
        listView.addHeaderView(header, null, false);

        view.findViewById(R.id.fab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) adapter.startReply(comment);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyMessageRes = R.string.reply_list_empty;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.comment_replies);
    }

    @Override
    protected void loadItems() {
        adapter = new CommentListAdapter(getActivity(), ApiEndpoint.COMMENT_REPLY_LIST, String.valueOf(comment.id));
        loadingView.setVisibility(View.VISIBLE);
        listView.attachAdapter(adapter, this);
        registerRequestIds(adapter.requestIds);
        // A StateListDrawable with no states draws nothing, so rows show no pressed highlight.
        listView.setSelector(new StateListDrawable());
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
