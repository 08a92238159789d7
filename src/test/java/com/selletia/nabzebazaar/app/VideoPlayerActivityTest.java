package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VideoPlayerActivityTest extends AppTestBase {

    private static VideoPlayerActivity play(String hash, String title) {
        Uri link = Uri.parse("nabz://video/?u=" + Uri.encode("https://www.aparat.com/v/" + hash) + "&p=aparat&t=" + Uri.encode(title));
        return Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
    }

    @Test
    public void videoLinkPlaysTheFileTheServerNames() throws Exception {
        // the device can play only the file the server names for this video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8765/media/vRpYzdc.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity a = play("vRpYzdc", "Unboxing Nova S21 128GB");
        View loading = a.findViewById(R.id.loading);

        assertEquals("Unboxing Nova S21 128GB", ((android.widget.TextView) a.findViewById(R.id.toolbar).findViewById(R.id.textView1)).getText().toString());
        waitFor(() -> loading.getVisibility() == View.GONE);
        // the spinner goes when the player is ready, which it only gets with that file
        assertTrue(!a.isFinishing());
    }

    @Test
    public void unknownVideoSaysItCannotPlayAndCloses() throws Exception {
        VideoPlayerActivity a = play("nosuchv", "Gone");

        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.unhandled_exception), ShadowToast.getTextOfLatestToast());
    }
}
