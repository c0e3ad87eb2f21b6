/*
 * Decides which login tabs the container shows. When started, it fetches the mobile login config
 * through the passport service, with its threading set by SmartTransformer and the subscription
 * tied to the view's destruction. A status of 0 switches the view to password-only login, and any
 * error goes to ErrorHandler.
 */
package com.evnolin.android.component.passport.page.login;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.util.ErrorHandler;

class LoginContainerPresenter implements LoginContainerContract.Presenter {

    private LoginContainerContract.View mView;

    private PassportService mService;

    LoginContainerPresenter(LoginContainerContract.View view, PassportService service) {
        this.mView = view;
        this.mService = service;
    }

    @Override public void start() {
        mService.getMobileLoginConfig()
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(mobileLoginConfig -> {
                    // A non-zero status leaves the two-tab adapter in place, and so does an error.
                    if (mobileLoginConfig.status == 0) {
                        mView.showOnlyPasswordLogin();
                    }
                }, throwable -> {
                    ErrorHandler.onError(mView, throwable);
                });
    }
}
