/*
 * Turns one review list response item into a display model and resolves the reviewer's display
 * color once, at construction.
 */
package com.selletia.nabzebazaar.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.selletia.nabzebazaar.model.server.ReviewListResponse;
import com.selletia.nabzebazaar.widget.AvatarLoader;

public final class Review {

    public final String reviewerName;
    public final String reviewerLogo;
    private final String summary;
    public final String title;
    private final String reviewerUrl;
    public final String url;
    private final String reviewerColor;
    public int color;

    public Review(final ReviewListResponse.ReviewResponse review) {
        this.reviewerName = review.reviewer_name;
        this.reviewerLogo = review.reviewer_logo;
        this.summary = review.summary;
        this.title = review.title;
        this.reviewerUrl = review.reviewer_url;
        this.url = review.url;
        this.reviewerColor = review.reviewer_color;
        // A non-empty reviewer color string is parsed by Color.parseColor, and an empty or null
        // one falls back to a color derived from the reviewer name. Any exception, such as one
        // from an unparseable color string, leaves the color gray.
        try {
            if (!TextUtils.isEmpty(this.reviewerColor))
                this.color = Color.parseColor(this.reviewerColor);
            else
                this.color = AvatarLoader.AvatarColors.AvatarColorProvider.colorFor(this.reviewerName);
        } catch (final Exception e) {
            this.color = Color.GRAY;
        }
    }
}
