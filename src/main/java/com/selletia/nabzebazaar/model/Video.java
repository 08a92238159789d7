/*
 * Turns one video response item into a display model and resolves the reviewer's color once, at
 * construction.
 */
package com.selletia.nabzebazaar.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.selletia.nabzebazaar.model.server.VideosResponse;
import com.selletia.nabzebazaar.widget.AvatarLoader;

public final class Video {

    private final String reviewerUrl;
    public final String reviewerName;
    private final String reviewerLogo;
    public final String provider;
    public final String title;
    public final String url;
    public int reviewerColor;

    public Video(final VideosResponse.ProductVideosResponse video) {
        this.reviewerUrl = video.reviewer_url;
        this.reviewerName = video.reviewer_name;
        this.reviewerLogo = video.reviewer_logo;
        this.provider = video.provider;
        this.title = video.title;
        this.url = video.url;
        // The response color is parsed when it is non-empty; otherwise a color is derived from the
        // reviewer name. A parse failure or any other exception sets the color to gray.
        try {
            if (!TextUtils.isEmpty(video.reviewer_color))
                this.reviewerColor = Color.parseColor(video.reviewer_color);
            else
                this.reviewerColor = AvatarLoader.AvatarColors.AvatarColorProvider.colorFor(this.reviewerName);
        } catch (final Exception e) {
            this.reviewerColor = Color.GRAY;
        }
    }
}
