// Stand-in for the obfuscated image-loader class (Picasso's Dispatcher); its handler hands
// pause/resume on to Picasso 2.5.2's pauseTag/resumeTag.
package com.b.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class Dispatcher {

    /** Main-looper handler: message 11 = pauseTag(obj), 12 = resumeTag(obj). */
    public final Handler handler;

    Dispatcher(final com.squareup.picasso.Picasso picasso) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj == null) {
                    return;
                }
                if (msg.what == 11) {
                    picasso.pauseTag(msg.obj);
                } else if (msg.what == 12) {
                    picasso.resumeTag(msg.obj);
                }
            }
        };
    }
}
