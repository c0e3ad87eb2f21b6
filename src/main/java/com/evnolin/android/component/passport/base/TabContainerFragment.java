/*
 * Base passport fragment that lays out a ViewPager under a TabLayout, with pages and tab titles
 * from the subclass's adapter.
 */
package com.evnolin.android.component.passport.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.page.PassportFragment;

/**
 * tab 容器
 */

public abstract class TabContainerFragment<T extends SmartPresenter> extends PassportFragment<T> {
    protected ViewPager mVpContainer;
    protected TabLayout mTlTab;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_tab_container;
    }

    @Override
    public void initView() {
        // Both views come from passport_fragment_tab_container, so a subclass that overrides
        // getLayoutId must keep these ids.
        mVpContainer = getView().findViewById(R.id.tabContainer);
        mTlTab = getView().findViewById(R.id.tab);
        // getAdapter is called on each pass and again below, so it should return the same adapter
        // instance every time.
        for (int i = 0; i < getAdapter().getCount(); i++) {
            mTlTab.addTab(mTlTab.newTab().setText(getAdapter().getPageTitle(i)));
        }
        mVpContainer.setAdapter(getAdapter());
        mTlTab.setupWithViewPager(mVpContainer);
    }

    protected abstract FragmentPagerAdapter getAdapter();

    @Override
    public void registerEvent() {

    }

    @Override
    public void unregisterEvent() {

    }
}
