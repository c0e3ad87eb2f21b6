/*
 * Loads the agreement for the agreement page and moves the page between its loading, content and
 * failure states.
 */
package com.evnolin.android.component.passport.page.agreement;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.logger.PassportLogger;

class UserAgreementPresenter implements UserAgreementContract.Presenter {
    private UserAgreementContract.View mView;
    private PassportService mPassportService;

    UserAgreementPresenter(UserAgreementContract.View view, PassportService service) {
        mView = view;
        mPassportService = service;
    }

    @Override
    public void start() {
        loadData();
    }

    @Override
    public void retryLoad() {
        loadData();
    }

    private void loadData() {
        // Each load, whether the first one or a retry, starts by showing the loading state.
        mView.showLoading();
        mPassportService
                .getAgreement()
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(userAgreement -> {
                    // Content is shown before the agreement is handed over; on failure the page
                    // shows its failure state and the error is logged as a warning.
                    mView.showContent();
                    mView.showAgreement(userAgreement);
                }, throwable -> {
                    mView.showLoadFail();
                    PassportLogger.get().w(throwable);
                });
    }
}
