/*
 * Presenter for the first step of changing the mobile: it keeps the view and passport service from
 * ModifyMobileStepOneFragment.createPresenter, and start does no work.
 */
package com.evnolin.android.component.passport.page.mobile;

import com.evnolin.android.component.passport.data.PassportService;

class ModifyMobileStepOnePresenter implements ModifyMobileStepOneContract.Presenter {
    private ModifyMobileStepOneContract.View mView;
    private PassportService mPassportService;

    ModifyMobileStepOnePresenter(ModifyMobileStepOneContract.View view, PassportService passportService) {
        this.mView = view;
        this.mPassportService = passportService;
    }

    @Override public void start() {

    }
}
