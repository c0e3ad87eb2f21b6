/*
 * Robolectric tests for the framework's state pages and lifecycle hooks. A static calls log is
 * filled by the stub Presenter, by the page hooks of StateActivity and StateFragment and by the
 * listeners some tests register, and each test compares the log with an expected order. setUp
 * calls the application's awaitInit, clears the log and registers the global no-network and
 * discover-network pages. switchStates walks a page through every state, checking what is visible
 * and which taps reach retryLoad. Other cases cover a page's own no-network page, a container with
 * several children, a first activity whose init runs late, and hook order around create and
 * destroy.
 */
package com.evnolin.android.arch.base.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.event.SmartFragmentLifecycle;
import com.evnolin.android.arch.base.model.ActivityLifecycleEnum;
import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.mvp.SmartStateView;
import com.evnolin.android.component.state.view.R;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.state.view.base.GlobalStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.view.DiscoverNetworkView;
import com.evnolin.android.component.state.view.view.NoNetworkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestSmartApplication.class)
public class SmartPageTest {

    /**
     * Static so that presenters, pages and listeners created inside the framework can all record
     * into it. setUp empties it before each test.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Records only start and retryLoad, which the tests use to see when the page starts its
     * presenter and which taps retry.
     */
    public static class Presenter implements SmartStatePresenter {
        @Override
        public void start() {
            calls.add("start");
        }

        @Override
        public void retryLoad() {
            calls.add("retryLoad");
        }
    }

    /** Network pages configured globally, as the framework's callers do. */
    public static class NoNetwork extends NoNetworkView {
        public NoNetwork(Context context) {
            super(context, R.layout.sv_no_network);
        }
    }

    public static class DiscoverNetwork extends DiscoverNetworkView {
        public DiscoverNetwork(Context context) {
            super(context, R.layout.sv_discover_network);
        }
    }

    public static class StateActivity extends SmartStateActivity<Presenter> {
        @Override public Presenter createPresenter() { return new Presenter(); }
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void initView() { calls.add("initView"); }
        @Override public void registerEvent() { calls.add("registerEvent"); }
        @Override public void unregisterEvent() { calls.add("unregisterEvent"); }
    }

    public static class StateFragment extends SmartStateFragment<Presenter> {
        @Override public Presenter createPresenter() { return new Presenter(); }
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        /**
         * Records whether the fragment's view already exists when initView runs; the fragment test
         * expects true.
         */
        @Override public void initView() { calls.add("initView " + (getView() != null)); }
        @Override public void registerEvent() { calls.add("registerEvent"); }
        @Override public void unregisterEvent() { calls.add("unregisterEvent"); }
    }

    /** A page with its own no-network layout, which handles that page's taps. */
    public static class NoNetworkActivity extends StateActivity {
        /**
         * Builds a StateManager whose no-network page is this page's own layout, so taps on it
         * reach onClick below and not the globally registered NoNetwork.
         */
        @Override
        protected StateManager.Builder buildStateView() {
            return StateManager.with(this).noNetwork(R.layout.sv_no_network);
        }

        @Override
        public void onClick(ViewStateEnum viewState) {
            calls.add("tap " + viewState);
        }
    }

    /** The same, with a no-network view that the page made itself. */
    public static class OwnNoNetworkViewActivity extends NoNetworkActivity {
        @Override
        protected StateManager.Builder buildStateView() {
            // Passes a view inflated with no parent instead of a layout id, so the loop in
            // aPagesOwnNoNetworkLayoutReportsNoNetwork checks that the tap reaches onClick either
            // way.
            return StateManager.with(this).noNetwork(new NoNetworkView(getLayoutInflater().inflate(R.layout.sv_no_network, null)));
        }
    }

    /** An application whose io thread is slow to start the framework's init, as on a busy device. */
    public static class SlowInitApplication extends TestSmartApplication {
        @Override
        public void onCreate() {
            // While super.onCreate runs, each task sent to RxJava's io scheduler starts on a new
            // thread only after a 300 ms sleep, so init work put on io finishes late.
            RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(command -> new Thread(() -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // Runnable cannot throw InterruptedException, so an interrupt during the sleep
                    // is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                command.run();
            }).start()));
            super.onCreate();
            // A null handler restores RxJava's default io scheduler, so only work scheduled during
            // onCreate is delayed.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }

        /** The first page waits for the init itself. */
        @Override
        public void awaitInit() {
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        ((TestSmartApplication) RuntimeEnvironment.getApplication()).awaitInit();
        calls.clear();
        // The no-network and discover-network pages that switchStates taps come from this
        // registration; putStateView returns the registry, which allows the chained call.
        GlobalStateView.getInstance()
                .putStateView(ViewStateEnum.NO_NETWORK, NoNetwork.class)
                .putStateView(ViewStateEnum.DISCOVER_NETWORK, DiscoverNetwork.class);
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Goes through every state of a page's StateManager and clicks the clickable pages. */
    private static void switchStates(ViewGroup container, SmartStateView page) {
        // text1 is the page's own content, taken from simple_list_item_1.
        View content = container.findViewById(android.R.id.text1);
        assertEquals(View.VISIBLE, content.getVisibility());

        page.showLoading();
        assertEquals(View.VISIBLE, visibility(container, R.id.state_view_loading));
        // Other states leave the content INVISIBLE rather than GONE, and the checks name INVISIBLE
        // exactly.
        assertEquals(View.INVISIBLE, content.getVisibility());

        page.showEmpty();
        assertEquals(View.VISIBLE, visibility(container, R.id.state_view_empty));
        assertEquals(View.INVISIBLE, visibility(container, R.id.state_view_loading));

        page.showLoadFail();
        assertEquals(View.VISIBLE, visibility(container, R.id.state_view_load_fail));
        // The load-fail page's retry button reaches the presenter's retryLoad, which becomes the
        // last log entry.
        container.findViewById(R.id.retry).performClick();
        assertEquals("retryLoad", calls.get(calls.size() - 1));

        page.showNoNetwork();
        assertEquals(View.VISIBLE, visibility(container, R.id.state_view_no_network));
        assertEquals(View.INVISIBLE, visibility(container, R.id.state_view_load_fail));
        // The log size before the two network taps, so that each tap's effect can be counted from
        // here.
        int before = calls.size();
        container.findViewById(R.id.state_view_no_network).performClick();
        assertEquals("a click on no-network retries nothing", before, calls.size());

        page.showDiscoverNetwork();
        assertEquals(View.INVISIBLE, visibility(container, R.id.state_view_no_network));
        // The discover-network page is the last state view added to the container.
        View discover = container.getChildAt(container.getChildCount() - 1);
        assertEquals(View.VISIBLE, discover.getVisibility());
        // A tap on the discover-network page calls retryLoad once: the log grows by exactly one
        // entry.
        discover.performClick();
        assertEquals(before + 1, calls.size());
        assertEquals("retryLoad", calls.get(before));

        page.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.INVISIBLE, discover.getVisibility());
    }

    @Test
    public void stateActivitySwitchesStatesAndRetriesThroughItsPresenter() {
        StateActivity activity = Robolectric.buildActivity(StateActivity.class).setup().get();
        // By the end of setup the page has built its view and registered its events, and only then
        // started its presenter.
        assertEquals(Arrays.asList("initView", "registerEvent", "start"), calls);
        switchStates(activity.getStateManager().getContainer(), activity);
    }

    @Test
    public void aPagesOwnNoNetworkLayoutReportsNoNetwork() {
        // Both ways of giving a page its own no-network page, a layout id and a ready-made view,
        // are checked. Each iteration builds a fresh activity.
        for (Class<? extends NoNetworkActivity> type : Arrays.asList(NoNetworkActivity.class, OwnNoNetworkViewActivity.class)) {
            NoNetworkActivity activity = Robolectric.buildActivity(type).setup().get();
            activity.showNoNetwork();
            activity.getStateManager().getContainer().findViewById(R.id.state_view_no_network).performClick();
            assertEquals("tap NO_NETWORK", calls.get(calls.size() - 1));
        }
    }

    @Test
    public void aContainerWithSeveralChildrenHidesThemAllInAnotherState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        container.addView(first);
        container.addView(second);
        activity.setContentView(container);

        // Built straight on a plain container with no layout id. showLoading must hide both
        // existing children, not only the first.
        StateManager.in(container).build().showLoading();
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, second.getVisibility());
    }

    @Test
    @Config(application = SlowInitApplication.class)
    public void theFirstActivityWaitsForTheAsyncInitAndIsTracked() {
        StateActivity activity = Robolectric.buildActivity(StateActivity.class).setup().get();
        // Even with the io work delayed by 300 ms, the activity reaches resumed and the
        // application's tracking records that state.
        assertEquals(ActivityLifecycleEnum.RESUMED, Smart.getApp().getActivityLifecycle(activity));
    }

    @Test
    public void stateFragmentSwitchesStatesAndReportsHiding() {
        // Registered on the application before the fragment exists, so the later hide is reported
        // to it.
        Smart.getApp().registerFragmentLifecycleListener(new SmartFragmentLifecycle() {
            @Override
            public void onFragmentHiddenChanged(FragmentManager fm, Fragment f, Context context) {
                calls.add("hidden " + f.isHidden());
            }
        });
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StateFragment fragment = new StateFragment();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(Arrays.asList("initView true", "registerEvent", "start"), calls);
        // The fragment's state pages live directly in its root view: the StateManager's container
        // and the fragment's view are the same object.
        assertSame(fragment.getStateManager().getContainer(), fragment.getView());

        switchStates(fragment.getStateManager().getContainer(), fragment);

        calls.clear();
        // Hiding first reports the change with isHidden true. Removal then adds only
        // unregisterEvent, and start is not logged again.
        fm.beginTransaction().hide(fragment).commitNow();
        fm.beginTransaction().remove(fragment).commitNow();
        assertEquals(Arrays.asList("hidden true", "unregisterEvent"), calls);
    }

    @Test
    public void activityRunsItsHooksAndPresenterInOrder() {
        // Each hook appends its name, so the assertion below fixes their order relative to the
        // page's own initView, registerEvent and start.
        Smart.getApp().registerSmartActivityLifecycleListener(new SmartActivityLifecycle() {
            @Override
            public void onBeforeCreate(Activity activity, Bundle savedInstanceState) {
                calls.add("onBeforeCreate");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                calls.add("onActivityCreated");
            }

            @Override
            public void afterSetContentView(Activity activity, Bundle savedInstanceState) {
                // Looks for text1 to show that the content layout is already set when this hook
                // runs.
                calls.add("afterSetContentView " + (activity.findViewById(android.R.id.text1) != null));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                calls.add("onActivityStarted");
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                calls.add("onActivityPostCreated");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                calls.add("onActivityResumed");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                calls.add("onActivityDestroyed");
            }
        });
        ActivityController<StateActivity> controller = Robolectric.buildActivity(StateActivity.class).setup();
        // Setup drives create, start, post-create and resume. The page's initView, registerEvent
        // and presenter start fall between the content being set and onActivityStarted.
        assertEquals(Arrays.asList("onBeforeCreate", "onActivityCreated", "afterSetContentView true",
                "initView", "registerEvent", "start", "onActivityStarted", "onActivityPostCreated",
                "onActivityResumed"), calls);
        // After setup, the resumed activity is the application's top activity.
        assertSame(controller.get(), Smart.getApp().getTopActivity());

        calls.clear();
        controller.pause().stop().destroy();
        // Of the teardown callbacks, this listener records only destroy; the page unregisters its
        // events after that callback.
        assertEquals(Arrays.asList("onActivityDestroyed", "unregisterEvent"), calls);
    }
}
