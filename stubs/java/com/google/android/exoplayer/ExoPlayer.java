// Stand-in for the ExoPlayer 1.x player (com.google.android.exoplayer.ExoPlayer, library not
// served). The playback itself is handed on to android.media.MediaPlayer.
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /** Player events, as ExoPlayer.Listener, plus the video size that ExoPlayer's renderer reports. */
    public interface Listener {
        /**
         * ExoPlayer's listener also has onPlayWhenReadyCommitted and reports an
         * ExoPlaybackException rather than a plain Exception.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    /** How long after a failed open the error is reported. */
    private static final long ERROR_DELAY_MS = 500;

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long pendingSeekMs;
    private int bufferedPercentage;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Opens the media at this uri, sending the user agent as a header. */
    public void prepare(Context context, Uri uri, String userAgent) {
        // Takes a uri and hands it to a new MediaPlayer; ExoPlayer itself is prepared with track
        // renderers and takes no uri.
        releaseMediaPlayer();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player != mediaPlayer) return;
                if (pendingSeekMs > 0) player.seekTo((int) pendingSeekMs);
                if (playWhenReady) player.start();
                setState(STATE_READY);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player == mediaPlayer) setState(STATE_ENDED);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player == mediaPlayer) fail(new Exception("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (player != mediaPlayer) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(STATE_BUFFERING);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(STATE_READY);
                return false;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                bufferedPercentage = percent;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (player != mediaPlayer) return;
                // The pixel aspect is always reported as 1, while ExoPlayer's video renderer
                // passes the stream's own pixel ratio.
                for (Listener l : listeners) l.onVideoSizeChanged(width, height, 1f);
            }
        });
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", userAgent);
            mp.setDataSource(context, uri, headers);
            if (surface != null) mp.setSurface(surface);
            setState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (final Exception e) {
            // reported later, not inside this call, as ExoPlayer reports errors from its own
            // loading thread after a while
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mp == mediaPlayer) fail(e);
                }
            }, ERROR_DELAY_MS);
        }
    }

    private void fail(Exception e) {
        for (Listener l : listeners) l.onPlayerError(e);
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        for (Listener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception ignored) {
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        if (mediaPlayer == null || state < STATE_BUFFERING) return -1;
        return mediaPlayer.getDuration();
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void seekTo(long positionMs) {
        pendingSeekMs = positionMs;
        if (mediaPlayer != null && state >= STATE_BUFFERING) mediaPlayer.seekTo((int) positionMs);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && state >= STATE_BUFFERING && state != STATE_ENDED) {
            if (playWhenReady) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        for (Listener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    /** MediaPlayer plays the one video track it has. */
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
    }

    public void stop() {
        if (mediaPlayer != null) {
            releaseMediaPlayer();
            setState(STATE_IDLE);
        }
    }

    public void release() {
        releaseMediaPlayer();
        state = STATE_IDLE;
        listeners.clear();
    }

    public long getCurrentPosition() {
        if (mediaPlayer == null || state < STATE_BUFFERING) return pendingSeekMs;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return pendingSeekMs;
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                if (state >= STATE_BUFFERING) pendingSeekMs = mp.getCurrentPosition();
            } catch (Exception ignored) {
            }
            mp.release();
        }
    }
}
