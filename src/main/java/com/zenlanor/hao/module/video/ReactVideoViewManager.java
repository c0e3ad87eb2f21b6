/*
 * Exposes a native video player to React Native as "RCTVideo", applies JS props to it and sends
 * its pause, playing and completion callbacks to JS as direct events. createViewInstance builds
 * each player and attaches a broadcast receiver and a callback object. When the player asks to
 * switch page type, the callback opens NewVodPlayerActivity with the player's state, registers the
 * receiver for "videoActivityDestroy" and pauses. When a matching broadcast arrives, the receiver
 * seeks, then resumes or pauses, and unregisters itself. The React context is shared by event
 * sending and activity lookup.
 */
package com.zenlanor.hao.module.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlanor.hao.NewVodPlayerActivity;
import com.zenlanor.hao.view.TXVodPlayer.view.SuperVideoPlayerMin;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

public class ReactVideoViewManager extends SimpleViewManager<SuperVideoPlayerMin> implements LifecycleEventListener {
    public static final String REACT_CLASS = "RCTVideo";
    /**
     * Overwritten on every createViewInstance call, so it holds the context of the latest view;
     * receiveEvent and getCurrentActivity read it and throw NullPointerException if no view has
     * been created yet.
     */
    private ThemedReactContext mReactContext;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onDropViewInstance(SuperVideoPlayerMin superVideoPlayer) {
        super.onDropViewInstance(superVideoPlayer);
        FLog.e(REACT_CLASS, "onDropViewInstance");
        Activity activity = getCurrentActivity();
        if (superVideoPlayer != null) {
            try {
                // Unregistering a receiver that was never registered throws. Even though the catch
                // returns, the finally block still destroys the player, with or without an activity.
                if (activity != null) {
                    activity.unregisterReceiver(superVideoPlayer.receiver);
                }
            } catch (Exception e) {
                // receiver was not registered
                return;
            } finally {
                superVideoPlayer.onDestroy();
            }
        }
    }

    @Override
    protected SuperVideoPlayerMin createViewInstance(final ThemedReactContext context) {
        mReactContext = context;
        final SuperVideoPlayerMin superVideoPlayerMin = new SuperVideoPlayerMin(context);
        FLog.e(REACT_CLASS, "createViewInstance");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without a videoId extra reads as 0, so it would match only a player
                // whose videoId is 0.
                int intVideoId = intent.getIntExtra("videoId", 0);
                FLog.e(REACT_CLASS, "intVideoId:" + intVideoId);
                // Broadcasts for other ids are ignored and leave this receiver registered.
                if (intVideoId == superVideoPlayerMin.videoId) {
                    if (superVideoPlayerMin != null) {
                        // Missing extras resume playback (isPlaying defaults to true) and seek to
                        // 0 (the progress default).
                        boolean isPlaying = intent.getBooleanExtra("isPlaying", true);
                        float playProgress = intent.getFloatExtra("playProgress", 0f);
                        FLog.e(REACT_CLASS, "playProgress:" + playProgress);
                        superVideoPlayerMin.seek(playProgress);
                        if (isPlaying) {
                            superVideoPlayerMin.goOnPlay();
                        } else {
                            superVideoPlayerMin.pausePlay(true);
                        }
                        // After this unregister, a later broadcast is not handled unless
                        // onSwitchPageType registers the receiver again, and onDropViewInstance's
                        // unregister falls into its catch.
                        getCurrentActivity().unregisterReceiver(superVideoPlayerMin.receiver);
                    }
                }

            }
        };
        // Kept on the player so onDropViewInstance can unregister it.
        superVideoPlayerMin.receiver = broadcastReceiver;

        // The lifecycle methods at the end are empty, so this registration changes nothing yet.
        context.addLifecycleEventListener(this);
        greateCallback(superVideoPlayerMin, broadcastReceiver);
        return superVideoPlayerMin;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return createExportedCustomDirectEventTypeConstants();
    }

    /**
     * Each key is the name passed to receiveEvent and maps to the JS prop of the same name.
     */
    public static Map createExportedCustomDirectEventTypeConstants() {
        return MapBuilder.builder()
                .put("onPause", MapBuilder.of("registrationName", "onPause"))
                .put("onPlaying", MapBuilder.of("registrationName", "onPlaying"))
                .put("onCompletion", MapBuilder.of("registrationName", "onCompletion"))
                .build();
    }

    @ReactProp(name = "src")
    public void setSrc(final SuperVideoPlayerMin superVideoPlayer, final String source) {
        // A null source leaves the current video in place; src is stored so onSwitchPageType can
        // hand it to the activity.
        if (source != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    superVideoPlayer.src = source;
                    superVideoPlayer.setPlayUrl(source);
                    superVideoPlayer.loadVideo();
                }
            });
        }
    }

    @ReactProp(name = "title")
    public void setTitle(final SuperVideoPlayerMin superVideoPlayer, final String title) {
        // Only stored here; onSwitchPageType passes it to the activity as the "title" extra.
        superVideoPlayer.title = title;
    }

    /**
     * With the default true, removing the prop in JS turns mute back on.
     */
    @ReactProp(name = "mute", defaultBoolean = true)
    public void setMute(final SuperVideoPlayerMin superVideoPlayer, @Nullable boolean mute) {
        FLog.e(REACT_CLASS, "mute");
        superVideoPlayer.setMute(mute);
    }

    @ReactProp(name = "play", defaultBoolean = true)
    public void setPlay(final SuperVideoPlayerMin superVideoPlayer, @Nullable boolean playing) {
        FLog.e(REACT_CLASS, "playing");
        // Removing the prop resumes playback, since the default is true; the false branch passes
        // false to pausePlay, while the broadcast path passes true.
        if (playing) {
            superVideoPlayer.goOnPlay();
        } else {
            superVideoPlayer.pausePlay(false);
        }

    }

    @ReactProp(name = "controllerVisible", defaultBoolean = true)
    public void setControllerVisible(final SuperVideoPlayerMin superVideoPlayer, @Nullable boolean visible) {
        FLog.e(REACT_CLASS, "controllerVisible:" + visible);
        superVideoPlayer.controllerVisible(visible);
    }

    private void greateCallback(final SuperVideoPlayerMin superVideoPlayerMin, final BroadcastReceiver broadcastReceiver) {
        SuperVideoPlayerMin.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayerMin.VideoPlayCallbackImpl() {

            @Override
            public void onSwitchPageType() {
                try {
                    Activity activity = getCurrentActivity();
                    if (activity != null) {
                        // The videoId extra is what onReceive compares to match a returning
                        // broadcast to this player, and the progress extra lets the activity start
                        // from the current time.
                        Intent i = new Intent(activity, NewVodPlayerActivity.class);
                        i.putExtra("title", superVideoPlayerMin.title);
                        i.putExtra("url", superVideoPlayerMin.src);
                        i.putExtra("progress", superVideoPlayerMin.getCurrentPlaybackTime());
                        i.putExtra("videoId", superVideoPlayerMin.videoId);
                        activity.startActivity(i);
                        // Registering on every switch pairs with the unregister in onReceive, so
                        // each page switch handles one return broadcast.
                        getCurrentActivity().registerReceiver(broadcastReceiver, new IntentFilter("videoActivityDestroy"));
                        superVideoPlayerMin.pausePlay(false);
                    }
                } catch (Exception e) {
                    // Any failure here, including the registration, reaches JS as an argument
                    // exception carrying the original message.
                    throw new JSApplicationIllegalArgumentException("Could not open the activity : " + e.getMessage());
                }
            }

            @Override
            public void onPause() {
                // The target is the view's React tag, so the event reaches the component that owns
                // this player.
                ReactVideoViewManager.this.receiveEvent(superVideoPlayerMin.getId(), "onPause", null);
            }

            @Override
            public void onPlaying() {
                ReactVideoViewManager.this.receiveEvent(superVideoPlayerMin.getId(), "onPlaying", null);
            }

            @Override
            public void onCompletion() {
                ReactVideoViewManager.this.receiveEvent(superVideoPlayerMin.getId(), "onCompletion", null);
            }
        };
        superVideoPlayerMin.setVideoPlayCallback(mVideoPlayCallback);
    }


    public void receiveEvent(int tag, String eventName, @Nullable WritableMap params) {
        FLog.e(REACT_CLASS, eventName);
        // All three callbacks pass null params, so JS receives the event with no payload.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(tag, eventName, params);
    }

    /**
     * Get current running activity instance
     *
     * @return current running activity
     */

    public Activity getCurrentActivity() {
        return mReactContext.getCurrentActivity();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
