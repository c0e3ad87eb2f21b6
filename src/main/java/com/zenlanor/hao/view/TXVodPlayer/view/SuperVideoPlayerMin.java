/*
 * Wraps a MediaPlayer and a SurfaceView in a view with a play/pause button and a full-screen
 * control. Calls may come before the player is ready: mWantPlay records whether to play, and
 * mPendingSeek records where to go, and the prepared listener applies both. The surface callbacks
 * attach or detach the display in either order with player creation. loadVideo replaces any
 * earlier player, and onDestroy releases it. The callback interface reports pauses, starts,
 * completion and the full-screen press.
 */
package com.zenlanor.hao.view.TXVodPlayer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenlanor.hao.R;

/**
 * Inline video player on Android's own MediaPlayer. Positions are in seconds. A play or seek asked
 * for before the video is prepared is applied once it is.
 */
public class SuperVideoPlayerMin extends FrameLayout {
    private static final String TAG = "SuperVideoPlayerMin";
    /**
     * Shared by all players, so each new player gets the next id, starting at 1.
     */
    private static int sLastVideoId;

    /** Set by the view manager; reads the full-screen player's result. */
    public BroadcastReceiver receiver;
    /** Tells this player's full-screen result apart from another's. */
    public int videoId;
    public String src;
    public String title;

    private SurfaceHolder mSurfaceHolder;
    private final View mController;
    private final Button mPlayButton;
    private MediaPlayer mMediaPlayer;
    private String mPlayUrl;
    private VideoPlayCallbackImpl mVideoPlayCallback;
    private boolean mPrepared;
    /**
     * True by default, so a loaded video starts on its own unless paused first.
     */
    private boolean mWantPlay = true;
    private boolean mMute;
    /**
     * -1 means no seek is waiting.
     */
    private float mPendingSeek = -1;

    public SuperVideoPlayerMin(Context context) {
        super(context);
        videoId = ++sLastVideoId;
        LayoutInflater.from(context).inflate(R.layout.video_player_min, this);
        mController = findViewById(R.id.video_controller);
        mPlayButton = findViewById(R.id.video_play);
        // The button shows the opposite of the current state: pause while playing, otherwise play.
        mPlayButton.setOnClickListener(v -> {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                pausePlay(true);
            } else {
                goOnPlay();
            }
        });
        findViewById(R.id.video_full_screen).setOnClickListener(v -> {
            if (mVideoPlayCallback != null) {
                mVideoPlayCallback.onSwitchPageType();
            }
        });
        ((SurfaceView) findViewById(R.id.video_surface)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface may appear before or after the player; this handles the case where
                // the player already exists.
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    public void setPlayUrl(String url) {
        mPlayUrl = url;
    }

    /** (Re)opens the play URL; playback starts when prepared unless paused meanwhile. */
    public void loadVideo() {
        // Releasing first lets a second call restart cleanly. mPendingSeek and mWantPlay are kept,
        // so a seek or pause asked for earlier still holds.
        releasePlayer();
        if (mPlayUrl == null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        // Reapplies the mute setting, since a new player starts at full volume.
        applyMute();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            // The seek runs before the start, so playback begins at the stored position.
            if (mPendingSeek >= 0) {
                seek(mPendingSeek);
            }
            if (mWantPlay) {
                goOnPlay();
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mWantPlay = false;
            mPlayButton.setText(R.string.video_play);
            if (mVideoPlayCallback != null) {
                mVideoPlayCallback.onCompletion();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "cannot play " + mPlayUrl + ": " + what + "/" + extra);
            mWantPlay = false;
            mPlayButton.setText(R.string.video_play);
            return true;
        });
        // Covers the order where the surface was created before this player.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            // A bad URL or IO error is only logged; the player stays unprepared, so later play
            // calls only record the wish.
            mMediaPlayer.setDataSource(mPlayUrl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + mPlayUrl, e);
        }
    }

    public void goOnPlay() {
        mWantPlay = true;
        // Before prepare, only the wish is recorded, and the prepared listener starts playback.
        if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mPlayButton.setText(R.string.video_pause);
            if (mVideoPlayCallback != null) {
                mVideoPlayCallback.onPlaying();
            }
        }
    }

    /** @param notify whether the pause is reported through the callback's onPause */
    public void pausePlay(boolean notify) {
        // Clearing the wish first also stops the prepared listener from starting playback later.
        mWantPlay = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mPlayButton.setText(R.string.video_play);
        if (notify && mVideoPlayCallback != null) {
            mVideoPlayCallback.onPause();
        }
    }

    /** @param seconds the position to go to */
    public void seek(float seconds) {
        if (mPrepared) {
            mPendingSeek = -1;
            // Seconds become milliseconds with truncation: 2.75 s becomes 2750 ms.
            mMediaPlayer.seekTo((int) (seconds * 1000));
        } else {
            mPendingSeek = seconds;
        }
    }

    /** @return the position in seconds */
    public float getCurrentPlaybackTime() {
        if (mPrepared) {
            // Milliseconds become seconds: 4500 ms gives 4.5.
            return mMediaPlayer.getCurrentPosition() / 1000f;
        }
        // Before prepare, this reports the pending seek, or 0 when none is stored.
        return Math.max(mPendingSeek, 0);
    }

    public void setMute(boolean mute) {
        mMute = mute;
        // Takes effect now if a player exists, and otherwise when loadVideo creates one.
        applyMute();
    }

    private void applyMute() {
        if (mMediaPlayer != null) {
            float volume = mMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void controllerVisible(boolean visible) {
        mController.setVisibility(visible ? VISIBLE : GONE);
    }

    public void onDestroy() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The flag is cleared even without a player, so the prepared checks stay false until the
        // next prepare.
        mPrepared = false;
    }

    public interface VideoPlayCallbackImpl {
        /** The full-screen control was pressed. */
        void onSwitchPageType();

        void onPause();

        void onPlaying();

        void onCompletion();
    }
}
