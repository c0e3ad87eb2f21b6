/*
 * Shows fragments one at a time inside a single container view and keeps a tag-keyed map of
 * fragment instances the caller chose to cache. Every show path funnels into showFragment, which
 * builds one transaction that hides each visible fragment, then shows the FragmentManager's
 * existing fragment for the tag or adds the given one, optionally pushing the transaction on the
 * back stack. The map and the FragmentManager are tracked separately: the map changes only through
 * the caching shows and removeFragment, while showFragment looks fragments up in the
 * FragmentManager by tag.
 */
package com.evnolin.android.component.common.util.fragment;

import android.app.Activity;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment 管理器
 */

public class FragmentInstanceManager {

    /**
     * Set once by the constructor; every transaction, the back stack count and popping go through
     * it.
     */
    private FragmentManager mFmManager;
    /**
     * ps: map 集合是无序的
     */
    private Map<String, Fragment> mFragmentCache = new HashMap<>();

    /**
     * All four animation ids stay 0 until setCustomAnimations; showFragment applies them only when
     * every one is nonzero, so leaving any single one at 0 turns animations off entirely.
     */
    @AnimRes
    private int enter;
    @AnimRes
    private int exit;
    @AnimRes
    private int popEnter;
    @AnimRes
    private int popExit;

    /**
     * View id that showFragment adds new fragments into.
     */
    private int containerViewId;

    public FragmentInstanceManager(FragmentManager fmManager, int containerViewId) {
        mFmManager = fmManager;
        this.containerViewId = containerViewId;
    }

    /**
     * 缓存中是否有该 tag 的 fragment
     *
     * @param tag
     * @return true = 有 false = 无
     */
    public boolean isCached(@NonNull String tag) {
        return mFragmentCache.containsKey(tag);
    }

    /**
     * 1.显示 fragment
     * 2.缓存 fragment
     *
     * @param tag      fragment 的 tag
     * @param fragment fragment 实例
     */
    public void showFragmentAndCache(@NonNull String tag, @NonNull Fragment fragment) {

        // Shows first, then records the instance under tag, replacing whatever was cached before
        // with the same tag.
        showFragment(tag, fragment, false);
        mFragmentCache.put(tag, fragment);
    }

    public void showFragmentAndCache(@NonNull String tag, @NonNull Fragment fragment, boolean addBackStack) {

        showFragment(tag, fragment, addBackStack);
        mFragmentCache.put(tag, fragment);
    }


    /**
     * Shows an instance stored earlier under tag; check isCached first, since an unknown tag hands
     * showFragment a null fragment.
     */
    public void showCacheFragment(@NonNull String tag) {

        Fragment fragment = mFragmentCache.get(tag);
        showFragment(tag, fragment, false);
    }

    public void showCacheFragment(@NonNull String tag, boolean addBackStack) {

        Fragment fragment = mFragmentCache.get(tag);
        showFragment(tag, fragment, addBackStack);
    }

    /**
     * 显示 fragment
     * 1. 如果栈中已有 fragment，隐藏
     * 2. 如果    Fragment 缓存过，直接显示；否则 add
     *
     * @param tag         tag
     * @param fragment    fragment
     * @param addBackStack true=加入回退栈，按返回时 fragment 先不销毁
     */
    public void showFragment(@NonNull String tag, @NonNull Fragment fragment, boolean addBackStack) {

        FragmentTransaction transaction = mFmManager.beginTransaction();
        if (enter != 0 && exit != 0 && popEnter != 0 && popExit != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }

        for (String key : mFragmentCache.keySet()) {

            if (tag.equals(key)) {

                mFragmentCache.get(tag);
            }
        }


        // 如果栈中已有 fragment，隐藏
        List<Fragment> cacheFragments = mFmManager.getFragments();
        if (cacheFragments != null) {

            for (Fragment item : cacheFragments) {

                // The list may contain null entries, hence the per-item check; only visible
                // fragments are hidden.
                if (item != null && item.isVisible()) {

                    transaction.hide(item);
                }
            }
        }

        // 使用栈中已缓存的 Fragment
        Fragment cacheFragment = mFmManager.findFragmentByTag(tag);
        // When the FragmentManager already holds a fragment with this tag, that instance is shown
        // and the fragment argument goes unused; only an unknown tag adds the argument.
        if (cacheFragment == null) {

            transaction.add(containerViewId, fragment, tag);
        } else {

            transaction.show(cacheFragment);
        }

        // The tag doubles as the back stack entry name; popping it reverses the whole transaction,
        // re-showing the fragments hidden here.
        if (addBackStack) {

            transaction.addToBackStack(tag);
        }

        // commit() is asynchronous and, unlike the commitAllowingStateLoss in removeFragment,
        // throws if called after the host has saved its state.
        transaction.commit();
    }

    /**
     * Acts only on cached tags, so fragments shown without caching are left in place; the map
     * entry is dropped right after the removal is queued.
     */
    public void removeFragment(@NonNull String tag) {

        if (mFragmentCache.containsKey(tag)) {

            FragmentTransaction transaction = mFmManager.beginTransaction();
            transaction.remove(mFragmentCache.get(tag));
            transaction.commitAllowingStateLoss();
            mFragmentCache.remove(tag);
        }
    }

    public int getBackStackEntryCount() {

        return mFmManager.getBackStackEntryCount();
    }

    /**
     * Back handling: with two back stack entries, three calls pop, pop, then finish the activity.
     */
    public void finish(Activity activity) {

        int count = getBackStackEntryCount();
        if (count > 0) {

            mFmManager.popBackStack();
        } else {

            activity.finish();
        }
    }

    public FragmentManager getFragmentManager() {

        return mFmManager;
    }

    public void setCustomAnimations(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {

        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
