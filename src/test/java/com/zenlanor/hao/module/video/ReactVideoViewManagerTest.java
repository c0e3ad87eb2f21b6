/*
 * Drives the RCTVideo view manager under Robolectric the way the JS side would. Before each test
 * the main activity is built, the manager is looked up by its JS name among the React instance's
 * view managers, and a view is created with tag 11 and given a src and a title. Playback runs on
 * ShadowMediaPlayer, and each player created is recorded in mPlayers, so index 0 is the inline
 * player and index 1 the full-screen one. Each call the React context hands to the JS side is
 * recorded in mEvents as its first two arguments joined by a space. The main looper is idled after
 * each step so that posted work has run before anything is asserted.
 */
package com.zenlanor.hao.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.zenlanor.hao.MainActivity;
import com.zenlanor.hao.MainApplication;
import com.zenlanor.hao.NewVodPlayerActivity;
import com.zenlanor.hao.R;
import com.zenlanor.hao.view.TXVodPlayer.view.SuperVideoPlayerMin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The RCTVideo view as JS uses it: props in, events out, and the trip to full screen and back. */
@RunWith(RobolectricTestRunner.class)
public class ReactVideoViewManagerTest {
    /**
     * Registered with ShadowMediaPlayer in startApp, so playing it needs no server at this
     * address.
     */
    private static final String URL = "http://127.0.0.1:8080/v.mp4";
    /**
     * The assertions expect each event to reach the JS handler with this tag as its first
     * argument, giving strings such as "11 onPlaying".
     */
    private static final int TAG = 11;

    private final List<String> mEvents = new ArrayList<>();
    /**
     * Filled by the create listener in creation order; tests index into it, so each new player
     * shifts later indices.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
    private ActivityController<MainActivity> mHost;
    private MainActivity mActivity;
    private ReactVideoViewManager mManager;
    private SuperVideoPlayerMin mView;

    @Before
    public void startApp() {
        // The media is 60000 ms long and takes 0 ms to prepare; the media info and the create
        // listener must be registered before the activity builds any player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        // setup() runs create, start and resume, which builds the React context and its view
        // managers.
        mHost = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mHost.get();
        ReactInstanceManager instance = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = instance.getCurrentReactContext();
        // The handler is set before the view exists, so the first onPlaying is recorded rather
        // than dropped.
        context.setJSHandler((proxy, method, args) -> mEvents.add(args[0] + " " + args[1]));
        mManager = (ReactVideoViewManager) instance.getViewManagers().get("RCTVideo");
        // The view's context wraps mActivity, and the full-screen test reads the started intent
        // from mActivity's shadow.
        mView = mManager.createView(TAG, new ThemedReactContext(context, mActivity));
        WritableMap props = Arguments.createMap();
        props.putString("src", URL);
        props.putString("title", "trailer");
        mManager.updateProperties(mView, props);
        // Runs the posted prepare and start, so each test begins with the player already STARTED.
        idle();
    }

    @Test
    public void playsFollowsPropsAndSendsEvents() {
        ShadowMediaPlayer player = mPlayers.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // At this point the only recorded event is the one for starting playback.
        assertEquals(List.of(TAG + " onPlaying"), mEvents);

        set("mute", true);
        assertEquals(0f, player.getLeftVolume(), 0);
        set("controllerVisible", false);
        assertEquals(View.GONE, mView.findViewById(R.id.video_controller).getVisibility());
        set("play", false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        set("play", null);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        mView.findViewById(R.id.video_play).performClick();
        assertEquals(TAG + " onPause", mEvents.get(mEvents.size() - 1));
        mView.findViewById(R.id.video_play).performClick();
        // Idling 61 s passes the 60 s duration that was registered, so the player reaches
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(TAG + " onCompletion", mEvents.get(mEvents.size() - 1));
    }

    @Test
    public void fullScreenContinuesAndReturnsPosition() {
        // Playing for 5 s puts the position at 5000 ms, which the intent carries as a progress of
        // 5.0 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        mView.findViewById(R.id.video_full_screen).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mPlayers.get(0).getState());
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(NewVodPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("trailer", intent.getStringExtra("title"));
        assertEquals(5f, intent.getFloatExtra("progress", 0), 0.01);

        ActivityController<NewVodPlayerActivity> full = Robolectric.buildActivity(NewVodPlayerActivity.class, intent).setup();
        idle();
        ShadowMediaPlayer fullPlayer = mPlayers.get(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, fullPlayer.getState());
        assertEquals(5000, fullPlayer.getCurrentPositionRaw());
        // The position goes from 5 s to 8 s here; clicking play then pauses the full-screen
        // player, so the inline player is expected to stay paused on return, at 8000 ms within 100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        full.get().findViewById(R.id.video_play).performClick();
        full.pause().stop().destroy();
        idle();
        assertEquals(8000, mPlayers.get(0).getCurrentPositionRaw(), 100);
        assertEquals(ShadowMediaPlayer.State.PAUSED, mPlayers.get(0).getState());

        // A second trip ends playing, so the inline player resumes; another player's result is ignored.
        mView.findViewById(R.id.video_full_screen).performClick();
        intent = shadowOf(mActivity).getNextStartedActivity();
        // Sending videoId + 1 makes this result belong to another player, so the inline player
        // must stay paused.
        mActivity.sendBroadcast(new Intent("videoActivityDestroy").putExtra("videoId", mView.videoId + 1)
                .putExtra("isPlaying", true));
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mPlayers.get(0).getState());
        full = Robolectric.buildActivity(NewVodPlayerActivity.class, intent).setup();
        idle();
        // This time the full-screen player is destroyed while still playing, so the inline player
        // resumes.
        full.pause().stop().destroy();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(0).getState());
        assertEquals(8000, mPlayers.get(0).getCurrentPositionRaw(), 100);
    }

    @Test
    public void viewDroppedAfterHostTeardownReleasesItsPlayer() {
        // The host is torn down before the view is dropped, and the player is still expected to be
        // released, reaching END.
        mHost.pause().stop().destroy();
        mManager.onDropViewInstance(mView);
        assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
    }

    /**
     * A null value becomes putNull, which clears the prop instead of setting it to false.
     */
    private void set(String prop, Boolean value) {
        WritableMap props = Arguments.createMap();
        if (value == null) {
            props.putNull(prop);
        } else {
            props.putBoolean(prop, value);
        }
        mManager.updateProperties(mView, props);
        idle();
    }

    /**
     * Runs only tasks that are already due, without moving the clock; idleFor is used where time
     * must pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
