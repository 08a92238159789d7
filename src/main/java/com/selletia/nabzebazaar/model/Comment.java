/*
 * Holds one user comment, built either from a server comment response or from the id, user_name
 * and text query parameters of a Uri.
 */
package com.selletia.nabzebazaar.model;

import android.net.Uri;

import com.selletia.nabzebazaar.model.server.CommentListResponse;

import java.io.Serializable;

public final class Comment implements Serializable {
    public final long   id;
    public       long   time;
    public final String text;
    public final String userName;
    public       String userEmail;
    public int rate;
    private long   userId;

    public int upvotes;
    public int downvotes;
    public int replies;

    public Comment(final CommentListResponse.CommentResponse commentResponse) {
        this.id = commentResponse.id;
        // The response time is in seconds and is stored in milliseconds, e.g. 1500 becomes
        // 1500000.
        this.time = commentResponse.time * 1000L;
        this.text = commentResponse.text;
        this.userId = commentResponse.user_id;
        this.rate = commentResponse.rate;
        this.userName = commentResponse.user_name;
        this.userEmail = commentResponse.user_email;

        this.upvotes = commentResponse.upvotes;
        this.downvotes = commentResponse.downvotes;
        this.replies = commentResponse.replies;
    }

    /**
     * Called only by fromUri; time, rate and the vote and reply counts stay 0 and userEmail stays
     * null.
     */
    private Comment(final long id,
                    final String name,
                    final String text) {
        this.id = id;
        this.userName = name;
        this.text = text;
    }

    public static Comment fromUri(final Uri uri) {
        // A missing id parameter gives null, and Long.parseLong then throws NumberFormatException.
        final long id = Long.parseLong(uri.getQueryParameter("id"));
        final String name = uri.getQueryParameter("user_name");
        final String text = uri.getQueryParameter("text");
        return new Comment(id, name, text);
    }
}
