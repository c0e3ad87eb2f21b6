/*
 * Shows one video full screen. It reads its title, URL, start position and video id from the
 * starting intent. Player callbacks keep mPlaying up to date, and pressing the full-screen control
 * closes the activity. On destroy, the activity broadcasts the id, the play state and the position
 * back to the app, and only then releases the player.
 */
package com.zenlanor.hao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlanor.hao.view.TXVodPlayer.view.SuperVideoPlayerMin;

/**
 * Full-screen player. Plays "url" from "progress" (seconds) and, when it closes, broadcasts
 * "videoActivityDestroy" with the "videoId" it was given, whether it was playing and the position.
 */
public class NewVodPlayerActivity extends Activity {
    private SuperVideoPlayerMin mPlayer;
    /**
     * Starts true because the player starts playing by itself once prepared.
     */
    private boolean mPlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_vod_player);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.video_title)).setText(intent.getStringExtra("title"));
        mPlayer = new SuperVideoPlayerMin(this);
        ((ViewGroup) findViewById(R.id.video_container)).addView(mPlayer);
        mPlayer.setVideoPlayCallback(new SuperVideoPlayerMin.VideoPlayCallbackImpl() {
            @Override
            public void onSwitchPageType() {
                finish();
            }

            @Override
            public void onPause() {
                mPlaying = false;
            }

            @Override
            public void onPlaying() {
                mPlaying = true;
            }

            @Override
            public void onCompletion() {
                mPlaying = false;
            }
        });
        mPlayer.setPlayUrl(intent.getStringExtra("url"));
        // The player is not prepared yet, so this stores a pending seek. loadVideo keeps it, and
        // it is applied once prepared: 12.5 becomes seekTo(12500).
        mPlayer.seek(intent.getFloatExtra("progress", 0f));
        mPlayer.loadVideo();
    }

    @Override
    protected void onDestroy() {
        // setPackage keeps the broadcast within this app.
        Intent result = new Intent("videoActivityDestroy").setPackage(getPackageName());
        result.putExtra("videoId", getIntent().getIntExtra("videoId", 0));
        result.putExtra("isPlaying", mPlaying);
        // Read before mPlayer.onDestroy, because releasing clears the prepared flag and the
        // position would then fall back to the pending seek or 0.
        result.putExtra("playProgress", mPlayer.getCurrentPlaybackTime());
        sendBroadcast(result);
        mPlayer.onDestroy();
        super.onDestroy();
    }
}
