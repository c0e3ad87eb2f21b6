/*
 * Presenter for the account login page: it keeps the view and passport service handed in by
 * AccountLoginFragment.createPresenter, and its start method does no work.
 */
package com.evnolin.android.component.passport.page.login;

import com.evnolin.android.component.passport.data.PassportService;

class AccountLoginPresenter implements AccountLoginContract.Presenter {

    private AccountLoginContract.View mView;

    private PassportService mService;

    AccountLoginPresenter(AccountLoginContract.View view, PassportService service) {
        this.mView = view;
        this.mService = service;
    }

    @Override public void start() {

    }
}
