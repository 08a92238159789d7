package com.selletia.nabzebazaar.widget.player;

import android.content.Context;
import android.net.Uri;

/**
 * A plain progressive media file (mp4 and the like) at a Uri.
 */
public class UriSource implements PlaybackPlayer.PlaybackSource {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public UriSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void cancel() {
        // renderers are built at once, so there is nothing in progress to cancel
    }

    @Override
    public void buildRenderers(PlaybackPlayer player) {
        player.onRenderers(context, uri, userAgent);
    }
}
