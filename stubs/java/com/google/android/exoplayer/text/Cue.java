// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.text.Cue (library not served): one
// subtitle text.
package com.google.android.exoplayer.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
