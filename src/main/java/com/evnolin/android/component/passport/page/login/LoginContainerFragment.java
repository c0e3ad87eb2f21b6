/*
 * Hosts the login tabs: a pager whose default adapter puts mobile login at position 0 and account
 * login at position 1, plus a third-party login row bound to the same root view. getAdapter
 * creates that two-tab adapter lazily and caches it in mAdapter. When the presenter finds mobile
 * login switched off, showOnlyPasswordLogin swaps in a one-page adapter. Child pages cast this
 * fragment to PassportView, which it satisfies through LoginContainerContract.View.
 */
package com.evnolin.android.component.passport.page.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnolin.android.arch.base.page.SmartFragment;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.TabContainerFragment;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.common.module.thirdlogin.ThirdLoginView;
import com.evnolin.android.component.passport.util.TabLayoutUtil;

public class LoginContainerFragment extends TabContainerFragment<LoginContainerContract.Presenter> implements LoginContainerContract.View {

    /**
     * The current pager adapter. It is null until getAdapter first runs and is replaced by
     * showOnlyPasswordLogin.
     */
    FragmentPagerAdapter mAdapter;

    ThirdLoginView mThirdLoginView;

    @Override public int getLayoutId() {
        return R.layout.passport_fragment_login_container;
    }

    @Override public void initView() {
        // The base tab setup runs before the tab width and the toolbar title are applied.
        super.initView();

        TabLayoutUtil.setWidth(mTlTab, 50);
        getToolbarDelegate().setTitle(R.string.passport_title_login);

        // Passes this fragment as the PassportView, the same object that the child pages get from
        // getParentFragment.
        mThirdLoginView = new ThirdLoginView(this, PassportDataManager.getInstance().getPassportService());
        mThirdLoginView.initView(getView());
    }

    @Override public void registerEvent() {
        super.registerEvent();
    }

    @Override public void unregisterEvent() {
        super.unregisterEvent();
    }

    @Override public LoginContainerContract.Presenter createPresenter() {
        return new LoginContainerPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override protected FragmentPagerAdapter getAdapter() {
        // Because of the lazy creation, repeated calls return the same adapter. After
        // showOnlyPasswordLogin they return the one-page adapter instead.
        if (mAdapter == null) {
            mAdapter = new LoginAdapter(getChildFragmentManager());
        }
        return mAdapter;
    }

    @Override public void showOnlyPasswordLogin() {
        // Overwriting mAdapter keeps later getAdapter calls in line with what the pager actually
        // shows.
        mAdapter = new PasswordLoginAdapter(getChildFragmentManager());
        mVpContainer.setAdapter(mAdapter);
    }

    class PasswordLoginAdapter extends FragmentPagerAdapter {

        PasswordLoginAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 1, so position 0 is the only position asked for.
            return new AccountLoginFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }

        /**
         * The account page's id in LoginAdapter, so the pager does not hand back the mobile login
         * page that it made for position 0.
         */
        @Override
        public long getItemId(int position) {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "账号密码登录";
        }
    }

    class LoginAdapter extends FragmentPagerAdapter {

        LoginAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SmartFragment fragment;
            // Position 1 gives account login, and 0 or any other position falls to mobile login.
            // With getCount at 2, FragmentPagerAdapter's default item ids are 0 and 1, and
            // PasswordLoginAdapter's fixed id of 1 matches the account page here.
            switch (position) {
                case 1:
                    fragment = new AccountLoginFragment();
                    break;
                default:
                    fragment = new MobileLoginFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getItem: position 0 is the mobile tab and anything else is the account
            // tab.
            return position == 0 ? "手机号" : "账号密码";
        }
    }
}
