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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VideoPlayerActivityTest extends AppTestBase {

    private static Intent link(String hash, String title) {
        // The page URL and the title are Uri-encoded so that their slashes, colons and spaces stay
        // inside single query values.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://video/?u=" + Uri.encode("https://www.aparat.com/v/" + hash) + "&p=aparat&t=" + Uri.encode(title)));
    }

    private static VideoPlayerActivity play(String hash, String title) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, link(hash, title)).setup().get();
    }

    private static String title(VideoPlayerActivity a) {
        // The title is read from textView1 inside the toolbar, not from the activity's own title.
        return ((android.widget.TextView) a.findViewById(R.id.toolbar).findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void videoLinkPlaysTheFileTheServerNames() throws Exception {
        // the device can play only the file the server names for this video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8765/media/vRpYzdc.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // MediaInfo gives the file a 60000 ms duration and no preparation delay, so preparing ends
        // as soon as the player receives that source.
        VideoPlayerActivity a = play("vRpYzdc", "Unboxing Nova S21 128GB");
        View loading = a.findViewById(R.id.loading);

        assertEquals("Unboxing Nova S21 128GB", title(a));
        waitFor(() -> loading.getVisibility() == View.GONE);
        // the spinner goes when the player is ready, which it only gets with that file
        assertTrue(!a.isFinishing());
    }

    @Test
    public void aSecondVideoLinkOpensThatVideo() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8765/media/vRpYzdc.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The controller is kept so the test can later drive pause, newIntent and resume on the
        // same activity instance.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class,
                link("vRpYzdc", "Unboxing Nova S21 128GB")).setup();
        // The test waits until the first video is ready, so the second link reaches a screen that
        // is already playing.
        waitFor(() -> c.get().findViewById(R.id.loading).getVisibility() == View.GONE);

        // the system pauses the screen, hands it the new link and resumes it
        c.pause().newIntent(link("vsnYu3g", "Nova S21 128GB camera test")).resume();
        // The title follows the t value of the new link even though the activity was never
        // rebuilt.
        assertEquals("Nova S21 128GB camera test", title(c.get()));
    }

    @Test
    public void unknownVideoSaysItCannotPlayAndCloses() throws Exception {
        // No media info is registered for "nosuchv". The activity is expected to give up, show the
        // unhandled_exception toast and finish.
        VideoPlayerActivity a = play("nosuchv", "Gone");

        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.unhandled_exception), ShadowToast.getTextOfLatestToast());
    }
}
