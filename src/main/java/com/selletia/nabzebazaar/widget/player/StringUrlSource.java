package com.selletia.nabzebazaar.widget.player;

import android.content.Context;
import android.net.Uri;

/**
 * A stream given by its url string (e.g. an HLS playlist).
 */
public class StringUrlSource implements PlaybackPlayer.PlaybackSource {

    private final Context context;
    private final String userAgent;
    private final String url;

    public StringUrlSource(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void cancel() {
        // renderers are built at once, so there is nothing in progress to cancel
    }

    @Override
    public void buildRenderers(PlaybackPlayer player) {
        player.onRenderers(context, Uri.parse(url), userAgent);
    }
}
