/*
 * Shows the account-and-password login page inside a tab container. Its inputs are driven by a
 * PasswordLoginView, which gets the parent fragment as its PassportView and the shared passport
 * service, and binds to this fragment's root view. The presenter is built with the same service
 * but does no work.
 */
package com.evnolin.android.component.passport.page.login;

import com.evnolin.android.arch.base.page.SmartFragment;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.common.module.password.PasswordLoginView;

public class AccountLoginFragment extends SmartFragment<AccountLoginContract.Presenter> implements AccountLoginContract.View {

    @Override public int getLayoutId() {
        return R.layout.passport_fragment_account_login;
    }

    @Override public void initView() {
        // The parent must implement PassportView, as LoginContainerFragment does; under any other
        // parent fragment this cast throws ClassCastException.
        PassportView passportView = (PassportView) getParentFragment();
        new PasswordLoginView(passportView, PassportDataManager.getInstance().getPassportService()).initView(getView());
    }

    @Override public void registerEvent() {

    }

    @Override public void unregisterEvent() {

    }

    @Override public AccountLoginContract.Presenter createPresenter() {
        return new AccountLoginPresenter(this, PassportDataManager.getInstance().getPassportService());
    }
}
