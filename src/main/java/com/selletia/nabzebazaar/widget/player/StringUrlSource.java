package com.selletia.nabzebazaar.widget.player;

import android.content.Context;
import android.net.Uri;

/**
 * A stream given by its url string (e.g. an HLS playlist).
 */
public class StringUrlSource extends UriSource {

    public StringUrlSource(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }
}
