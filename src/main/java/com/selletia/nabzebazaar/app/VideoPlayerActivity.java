/*
 * Plays a video whose link comes from the "u" query parameter of the intent's data URI, with "t"
 * as the toolbar title and "p" naming the source. When "p" is "aparat", a VideoInfoFetcher task
 * running on a background thread fetches JSON from a formatted info URL. onVideoInfoReceived then
 * reads videoshow.file_link into videoUri and starts playback on the UI thread, while a failure
 * shows a dialog and finishes. preparePlayer wraps videoUri in a PlaybackPlayer drawing on the
 * SurfaceView, and releasePlayer saves the position and drops the player on every pause, so each
 * resume rebuilds the player and seeks back. Taps toggle the MediaController and the toolbar, and
 * a Handler hides them after a delay.
 */
package com.selletia.nabzebazaar.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.network.ApiHelper;
import com.selletia.nabzebazaar.network.VideoInfoFetcher;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.player.PlaybackPlayer;
import com.selletia.nabzebazaar.widget.player.PlayerControls;
import com.selletia.nabzebazaar.widget.player.StringUrlSource;
import com.selletia.nabzebazaar.widget.player.UriSource;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        VideoInfoFetcher.VideoInfoListener, PlaybackPlayer.PlayerEventListener, PlaybackPlayer.SubtitleListener {

    private View shutter;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;

    private SubtitleLayout subtitles;

    private AppToolbar toolbar;
    private PlayerControls controls;
    @SuppressWarnings("deprecation")
    private MediaController mediaController;

    private Uri videoUri;
    private Uri dataUri;
    private int sourceType;

    private PlaybackPlayer player;
    private boolean needsReset;
    private long position;

    /**
     * One static CookieManager accepts cookies only from the server that set them. onCreate
     * installs it as the process-wide default CookieHandler, and the identity check skips the call
     * when it is already installed.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        toolbar = new AppToolbar(this, findViewById(R.id.toolbar));
        toolbar.setStyle(AppToolbar.ToolbarStyle.TRANSPARENT);

        View root = findViewById(R.id.root);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch, so ACTION_UP calls performClick itself.
                // Errors while toggling the controller are swallowed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        if (mediaController.isShowing())
                            hideControls();
                        else
                            showControls();
                    } catch (Exception ignored) {
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
            }
        });
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back, Escape and Menu return false so the activity handles them as usual. Other
                // keys go to the MediaController.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MENU)
                    return false;
                return mediaController.dispatchKeyEvent(event);
            }
        });

        shutter = findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        subtitles = (SubtitleLayout) findViewById(R.id.subtitles);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(root);
        try {
            // Reflection reaches MediaController's private "mRoot" view to give it a transparent
            // background. If the field is not found, the exception is ignored and the default
            // background stays.
            Field field = MediaController.class.getDeclaredField("mRoot");
            field.setAccessible(true);
            View v = (View) field.get(mediaController);
            v.setBackgroundResource(R.drawable.mediacontroller_bg_transparent);
        } catch (Exception ignored) {
        }

        controls = PlayerControls.create(this, root);
        controls.init();
        controls.setVisibilityListener(new PlayerControls.VisibilityListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            @Override
            public void onVisibilityChanged(boolean visible) {
                // When PlayerControls become visible, the MediaController and toolbar are shown
                // too and hidden again after 5000 ms.
                if (visible)
                    showControls();
                else
                    hideControls();

                if (visible)
                    scheduleHide(5000);
            }
        });

        if (CookieHandler.getDefault() != cookieManager)
            CookieHandler.setDefault(cookieManager);
    }

    /**
     * A new video starts from zero. The intent is replaced so later reads of getIntent() see the
     * new data, and the next resume parses it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        position = 0;
        videoUri = null;
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after a start or a new intent parses the intent; later resumes
        // rebuild the player from the known videoUri. sourceType 3 selects UriSource in
        // preparePlayer.
        if (videoUri == null) {
            dataUri = getIntent().getData();

            sourceType = 3;

            // The video hash is whatever follows the last "/" in the link, so a link ending in
            // "/v/xyz" gives "xyz". It is put into the video_info_url format with Locale.ENGLISH.
            String link = dataUri.getQueryParameter("u");
            String source = dataUri.getQueryParameter("p");
            String title = dataUri.getQueryParameter("t");

            toolbar.setTitle(title);

            // For any other "p" value no fetch starts and videoUri stays null, so the next resume
            // parses the intent again.
            if (!TextUtils.isEmpty(source) && source.equals("aparat")) {
                String videoHash = link.substring(link.lastIndexOf("/") + 1);
                String addr = String.format(Locale.ENGLISH, getString(R.string.video_info_url), videoHash);

                showLoadingIndicator();
                // The fetch runs on a plain thread, which is why onVideoInfoReceived and showError
                // post their UI work with runOnUiThread.
                new Thread(new VideoInfoFetcher.FetchVideoInfoTask(addr, this)).start();
            }
        } else {
            startPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        // The shutter covers the surface until onVideoSizeChanged hides it again.
        shutter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onClick(View v) {
    }

    private void preparePlayer() {
        if (player == null) {
            PlaybackPlayer.PlaybackSource source = null;
            // Util.getUserAgent combines this context with the name from ApiHelper. Source type 2
            // passes videoUri as a string to StringUrlSource instead.
            String userAgent = Util.getUserAgent(this, ApiHelper.getUserAgent(this));
            switch (sourceType) {
                case 3:
                    source = new UriSource(this, userAgent, videoUri);
                    break;

                case 2:
                    source = new StringUrlSource(this, userAgent, videoUri.toString());
                    break;
            }

            player = new PlaybackPlayer(source);
            player.listeners.add(this);
            player.subtitleListener = this;
            // The seek restores the position saved by releasePlayer, which is 0 after onNewIntent.
            // needsReset makes the block below build renderers for the new player.
            player.exoPlayer.seekTo(position);
            needsReset = true;

            mediaController.setMediaPlayer(player.playerControl);
            mediaController.setEnabled(true);
        }
        // Also runs after onPlayerInvalidated. It cancels the source, clears format and renderer,
        // sets buildState 2 and rebuilds the renderers. stop() is called only when buildState is 3.
        if (needsReset) {
            if (player.buildState == PlaybackPlayer.BUILD_STATE_BUILT) {
                player.exoPlayer.stop();
            }
            player.source.cancel();
            player.videoFormat = null;
            player.videoRenderer = null;
            player.buildState = PlaybackPlayer.BUILD_STATE_BUILDING;
            player.reportPlayerState();
            player.source.buildRenderers(player);
            needsReset = false;
        }
        // Runs on every call, so a player that already exists gets the current surface again and
        // is told to play when ready.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Saves the position from getCurrentPosition() before release so the next preparePlayer resumes there. The
     * player is then dropped, so the next resume builds a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            position = player.exoPlayer.getCurrentPosition();
            player.source.cancel();
            player.buildState = PlaybackPlayer.BUILD_STATE_IDLE;
            player.surface = null;
            player.exoPlayer.release();
            player = null;
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The ended state brings the controls back. The idle state calls preparePlayer, which on
        // an existing player only re-sets the surface and the play flag unless needsReset is true.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                showBuffering();
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                preparePlayer();
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                showBuffering();
                break;
            case ExoPlayer.STATE_READY:
                // The ready state fades out the loading indicator and hides the controls after 100
                // ms.
                text += "ready";
                loading = false;
                Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                findViewById(R.id.loading).setAnimation(animation);
                findViewById(R.id.loading).setVisibility(View.GONE);
                scheduleHide(100);
                break;
            default:
                text += "unknown";
                break;
        }
    }

    @Override
    public final void onPlayerInvalidated() {
        // Marks the player for a rebuild. The next preparePlayer call, for example from the idle
        // state, runs the reset block.
        needsReset = true;
        showControls();
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        shutter.setVisibility(View.GONE);
        // The ratio is width times the pixel ratio over height; 1280x720 with a pixel ratio of 1.0
        // gives about 1.78. A zero height falls back to 1 so there is no division by zero.
        videoFrame.setAspectRatio(height == 0 ? 1 : width * pixelWidthHeightRatio / height);
    }

    private void hideControls() {
        toolbar.setVisibility2(View.GONE);
        mediaController.hide();
    }

    private void showControls() {
        try {
            // show(0) keeps the controller up with no timeout, so hiding is left to hideTask. If
            // showing throws, a please-wait dialog appears instead.
            mediaController.show(0);
            toolbar.setVisibility2(View.VISIBLE);
        } catch (Exception e) {
            DialogUtils.show(this, R.string.please_wait_angry);
        }
    }

    @Override
    public final void onCuesChanged(List<com.google.android.exoplayer.text.Cue> cues) {
        subtitles.setCues(cues);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the player's surface reference and passes the change on through pushSurface
        // before the surface is gone.
        if (player != null) {
            player.surface = null;
            player.pushSurface(true);
        }
    }

    private void scheduleHide(int ms) {
        // Removing the pending task first means only the latest delay counts: scheduleHide(5000)
        // followed by scheduleHide(100) hides after 100 ms.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, ms);
    }

    /**
     * The Handler is created with the activity on the main thread, so hideTask runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            controls.hide();
            hideControls();
        }
    };

    private boolean loading;

    private void showBuffering() {
        // Set here and cleared when the player reaches the ready state.
        loading = true;
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        findViewById(R.id.loading).setAnimation(animation);
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    @Override
    public final void showLoadingIndicator() {
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onVideoInfoReceived(JSONObject info) {
        try {
            // Expects an object shaped like {"videoshow": {"file_link": ...}}. A missing key
            // throws, and the catch turns that into showError.
            videoUri = Uri.parse(info.getJSONObject("videoshow").getString("file_link"));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            });
        } catch (Exception e) {
            showError();
        }
    }

    private void startPlayback() {
        if (player == null) {
            preparePlayer();
        } else {
            // With an existing player, a pending resume is cleared and track index
            // pendingResumeWindow is selected for renderer 0.
            if (player.resumePending) {
                player.resumePending = false;
                int index = player.pendingResumeWindow;
                player.exoPlayer.setSelectedTrack(0, index);
            }
        }
    }

    @Override
    public final void onVideoInfoFailed() {
        showError();
    }

    private void showError() {
        // The dialog is shown and the activity finishes on the UI thread, so this may be called
        // from the fetch thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loading).setVisibility(View.GONE);
                DialogUtils.show(VideoPlayerActivity.this, R.string.unhandled_exception);
                finish();
            }
        });
    }
}
