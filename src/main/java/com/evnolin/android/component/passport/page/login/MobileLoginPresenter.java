/*
 * Presenter for the mobile login page: it keeps the view and passport service passed in by
 * MobileLoginFragment.createPresenter, and start does no work.
 */
package com.evnolin.android.component.passport.page.login;

import com.evnolin.android.component.passport.data.PassportService;

class MobileLoginPresenter implements MobileLoginContract.Presenter {

    private MobileLoginContract.View mView;

    private PassportService mService;

    MobileLoginPresenter(MobileLoginContract.View view, PassportService service) {
        this.mView = view;
        this.mService = service;
    }

    @Override public void start() {

    }
}
