/*
 * Shows the mobile-number login page inside the login container. initView passes the parent
 * fragment, as a PassportView, and the passport service to a MobileLoginView bound to this
 * fragment's root. onDetach forwards to that view, and the presenter does no work.
 */
package com.evnolin.android.component.passport.page.login;

import com.evnolin.android.arch.base.page.SmartFragment;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.common.module.mobile.MobileLoginView;

public class MobileLoginFragment extends SmartFragment<MobileLoginContract.Presenter> implements MobileLoginContract.View {

    MobileLoginView mMobileLoginView;

    @Override public int getLayoutId() {
        return R.layout.passport_fragment_mobile_login;
    }

    @Override public void initView() {
        // Needs a parent that implements PassportView, such as LoginContainerFragment; any other
        // parent fragment makes this cast throw.
        PassportView passportView = (PassportView) getParentFragment();
        mMobileLoginView = new MobileLoginView(passportView, PassportDataManager.getInstance().getPassportService());
        mMobileLoginView.initView(getView());
    }

    @Override public void registerEvent() {

    }

    @Override public void unregisterEvent() {

    }

    @Override public MobileLoginContract.Presenter createPresenter() {
        return new MobileLoginPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override public void onDetach() {
        super.onDetach();
        // mMobileLoginView is only set in initView, so this relies on initView having run before
        // detach. super.onDetach runs first.
        mMobileLoginView.onDetach();
    }
}
