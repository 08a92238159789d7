/*
 * Sits between an ExoPlayer and the video screen: it registers itself as the player's listener,
 * exposes a MediaPlayerControl that maps start, pause and seek onto that player, and fans player
 * events out to each registered PlayerEventListener. buildState is set to built in onRenderers and
 * back to idle on a player error. getPlaybackState reports preparing while building, or while
 * built but the player is still idle, and reportPlayerState sends a change only when the flag or
 * that combined state differs from what it last sent. The surface is kept in a field and handed
 * over when it changes and again when renderers arrive.
 */
package com.selletia.nabzebazaar.widget.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.Cue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one ExoPlayer for the video screen: the source builds the renderers, and player events are
 * passed on to the listeners with the states 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
 */
public class PlaybackPlayer implements ExoPlayer.Listener {

    /** Builds the renderers of a player for one kind of media. */
    public interface PlaybackSource {
        void cancel();

        void buildRenderers(PlaybackPlayer player);
    }

    public interface PlayerEventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerInvalidated();

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    public interface SubtitleListener {
        void onCuesChanged(List<Cue> cues);
    }

    public static final int BUILD_STATE_IDLE = 1;
    public static final int BUILD_STATE_BUILDING = 2;
    public static final int BUILD_STATE_BUILT = 3;

    /**
     * Copy-on-write, so the loops below iterate a snapshot even if listeners are added or removed
     * during a callback or from another thread.
     */
    public final CopyOnWriteArrayList<PlayerEventListener> listeners = new CopyOnWriteArrayList<PlayerEventListener>();
    public SubtitleListener subtitleListener;
    public final ExoPlayer exoPlayer;
    public final MediaController.MediaPlayerControl playerControl;
    public int buildState;
    public final PlaybackSource source;
    public Object videoFormat;
    public Object videoRenderer;
    public Surface surface;
    public boolean resumePending;
    public int pendingResumeWindow;

    /**
     * What reportPlayerState last sent; these start as false and idle, so nothing is sent until
     * the flag is set or the state leaves idle.
     */
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState;

    public PlaybackPlayer(PlaybackSource source) {
        this.source = source;
        exoPlayer = new ExoPlayer();
        exoPlayer.addListener(this);
        playerControl = new PlayerControl(exoPlayer);
        lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
        buildState = BUILD_STATE_IDLE;
    }

    /**
     * Called by a source once its renderers are built: hands the media to the player.
     */
    public void onRenderers(Context context, Uri uri, String userAgent) {
        videoRenderer = uri;
        buildState = BUILD_STATE_BUILT;
        // A surface set before the renderers existed is handed over before preparing.
        pushSurface(false);
        exoPlayer.prepare(context, uri, userAgent);
    }

    public int getPlaybackState() {
        if (buildState == BUILD_STATE_BUILDING) {
            // While the renderers are being built the player is still idle, so preparing is
            // reported instead.
            return ExoPlayer.STATE_PREPARING;
        }
        int playerState = exoPlayer.getPlaybackState();
        // built, but the player has not taken the media yet (or was stopped for a rebuild)
        if (buildState == BUILD_STATE_BUILT && playerState == ExoPlayer.STATE_IDLE) {
            return ExoPlayer.STATE_PREPARING;
        }
        return playerState;
    }

    /**
     * Tells the listeners the play-when-ready flag and state when either changed since the last
     * report.
     */
    public void reportPlayerState() {
        boolean playWhenReady = exoPlayer.getPlayWhenReady();
        int playbackState = getPlaybackState();
        // Repeats are dropped: a callback that changes neither value sends nothing.
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
            for (PlayerEventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        pushSurface(false);
    }

    /** Gives the current surface (null detaches it) to the video renderer. */
    public void pushSurface(boolean blocking) {
        exoPlayer.setSurface(surface);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The passed values are ignored; reportPlayerState reads them again and applies the
        // build-state mapping.
        reportPlayerState();
    }

    @Override
    public void onPlayerError(Exception error) {
        // With the build idle, getPlaybackState stops turning an idle player into preparing.
        buildState = BUILD_STATE_IDLE;
        for (PlayerEventListener listener : listeners) {
            listener.onPlayerInvalidated();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        for (PlayerEventListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
    }

    /** Gives new subtitle cues to the subtitle listener. */
    public void onCues(List<Cue> cues) {
        if (subtitleListener != null) {
            subtitleListener.onCuesChanged(cues);
        }
    }

    /** The media controller's view of the player. */
    private static final class PlayerControl implements MediaController.MediaPlayerControl {

        private final ExoPlayer player;

        PlayerControl(ExoPlayer player) {
            this.player = player;
        }

        @Override
        public void start() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            long duration = player.getDuration();
            // A negative duration, meaning not yet known, is reported as 0.
            return duration < 0 ? 0 : (int) duration;
        }

        @Override
        public int getCurrentPosition() {
            long duration = player.getDuration();
            // The position is reported as 0 until the duration is known.
            return duration < 0 ? 0 : (int) player.getCurrentPosition();
        }

        @Override
        public void seekTo(int timeMillis) {
            long duration = player.getDuration();
            // Clamps the seek to 0..duration: 90000 on a 60000 ms stream seeks to 60000, and any
            // seek before the duration is known goes to 0.
            player.seekTo(duration < 0 ? 0 : Math.min(Math.max(0, timeMillis), duration));
        }

        @Override
        public boolean isPlaying() {
            // Reports the play-when-ready flag, so this is also true while buffering.
            return player.getPlayWhenReady();
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferedPercentage();
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }
}
