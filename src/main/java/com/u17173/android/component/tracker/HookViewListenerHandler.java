/*
 * Finds views with click listeners under each activity's content root and swaps each listener for
 * a HookOnClickListener by reflection, so clicks are tracked without changing app code. The
 * activity lifecycle tracker starts a scan on an activity's first resume and drops the activity's
 * record on destroy. onTouchEvent rescans on demand, so views added later get hooked too. All of
 * these calls share one map of already-hooked view hashCodes per activity, which keeps any view
 * from being wrapped twice.
 */
package com.u17173.android.component.tracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.u17173.android.component.tracker.data.logger.TrackerLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

class HookViewListenerHandler {
    private static final String TAG = "HookViewListenerHandler";

    private static HookViewListenerHandler sHookViewListenerHandler;
    /**
     * Keyed by activity hashCode. Each set holds hashCodes of views already hooked, so a later scan
     * skips them.
     */
    private Map<Integer, HashSet<Integer>> hookViewMap = new HashMap<>();

    /**
     * Creates the single instance on first call, with no locking.
     */
    public static HookViewListenerHandler getInstance() {
        if (sHookViewListenerHandler == null) {
            sHookViewListenerHandler = new HookViewListenerHandler();
        }

        return sHookViewListenerHandler;
    }

    /**
     * Only the first resume of an activity schedules a scan, on the main thread like every other use
     * of the records and the views. Later resumes skip it until removeActivityView drops the entry.
     */
    public void onActivityResumed(Activity activity) {
        // The key is created only inside the scheduled scan (through getHookedViews), not here.
        if (!hookViewMap.containsKey(activity.hashCode())) {
            Observable.just(activity)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::findAndHookClickableView)
                    .subscribe();
        }
    }

    /**
     * Rescans right away on the calling thread; views that are already recorded are skipped, so
     * repeated calls only hook views that are new or were not hooked before.
     */
    public void onTouchEvent(Activity act) {
        findAndHookClickableView(act);
    }

    /**
     * Once the entry is gone, the next resume of an activity with the same hashCode schedules a
     * fresh scan.
     */
    public void removeActivityView(Activity activity) {
        hookViewMap.remove(activity.hashCode());
    }

    /**
     * Returns the live set for the activity, creating and storing an empty one on first use, so
     * additions made during the scan stay in the map.
     */
    private HashSet<Integer> getHookedViews(Activity activity) {
        HashSet<Integer> storeViews;
        int activityKey = activity.hashCode();

        if (hookViewMap.containsKey(activityKey)) {
            storeViews = hookViewMap.get(activityKey);
        } else {
            storeViews = new HashSet<>();
            hookViewMap.put(activity.hashCode(), storeViews);
        }

        return storeViews;
    }

    private void findAndHookClickableView(Activity activity) {
        long time = System.currentTimeMillis();

        HashSet<Integer> hookedViews = getHookedViews(activity);
        // The cast assumes the content root is a ViewGroup, which loopFind needs in order to walk
        // its children.
        ViewGroup contentView = activity.findViewById(android.R.id.content);

        loopFind(contentView, hookedViews);

        if (TrackerLogger.get().isDebug()) {
            time = System.currentTimeMillis() - time;
            TrackerLogger.get().d(TAG, "find time:" + time);
        }
    }

    /**
     * Visits the tree depth-first and hooks each child before descending into it; the parent
     * passed in is never hooked itself.
     */
    private void loopFind(ViewGroup parent, HashSet<Integer> hookedViews) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);

            // Only hooked views are recorded, so a view without a listener, or whose hook threw,
            // is tried again by the next scan.
            if (!hookedViews.contains(childView.hashCode())) {
                try {
                    if (hookViewClickListener(childView)) {
                        hookedViews.add(childView.hashCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A ViewGroup is searched even when it was hooked or skipped, because its children may
            // still need hooks.
            if (childView instanceof ViewGroup) {
                loopFind((ViewGroup) childView, hookedViews);
            }
        }
    }

    /**
     * Returns true only when a non-null click listener was replaced; a view with no listener info
     * or no click listener is left alone and returns false, and reflection failures are thrown to
     * loopFind.
     */
    private boolean hookViewClickListener(View view) throws Exception {
        boolean isHooked = false;

        // step1:找到View的成员变量ListenerInfo
        final Field mListenerInfoField = View.class.getDeclaredField("mListenerInfo");
        // Needed because mListenerInfo is not public; getDeclaredField throws NoSuchFieldException
        // if the field is absent.
        mListenerInfoField.setAccessible(true);

        // step2:拿到View的mListenerInfo对象，后面会用到
        Object originListenerInfo = mListenerInfoField.get(view);

        if (originListenerInfo != null) {
            // step3:找到OnClickListener对象所在的成员变量
            final Field mListenerField = originListenerInfo.getClass().getField("mOnClickListener");
            // getField finds only public fields, so if the listener-info class has no public
            // mOnClickListener this throws and the view stays unhooked.
            mListenerField.setAccessible(true);

            // step4:原OnClickListener对象
            View.OnClickListener originClickListener = (View.OnClickListener) mListenerField.get(originListenerInfo);

            if (originClickListener != null) {
                // step5:创造代理类对象
                HookOnClickListener hookedOnClickListener = new HookOnClickListener(originClickListener);

                // step6:将原OnClickListener对象替换为代理类

                mListenerField.set(originListenerInfo, hookedOnClickListener);
                // A view that had no listener at this scan returns false, so a listener set later
                // is picked up by the next scan.
                isHooked = true;
            }
        }

        return isHooked;
    }

}
