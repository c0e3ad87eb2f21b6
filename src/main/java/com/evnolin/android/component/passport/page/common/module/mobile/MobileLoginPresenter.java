/*
 * Logs in with a mobile number and captcha. It shows progress, calls loginByMobile off the main
 * thread via SmartTransformer, and on success saves the returned token, tells Passport the login
 * succeeded and leaves the page; on failure it hides progress and passes the error to
 * ErrorHandler.
 */
package com.evnolin.android.component.passport.page.common.module.mobile;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.util.ErrorHandler;

public class MobileLoginPresenter {
    private PassportView mView;
    private PassportService mService;

    public MobileLoginPresenter(PassportView view, PassportService service) {
        mView = view;
        mService = service;
    }

    public void login(String mobile, String captcha) {
        // Both the success and the error callback dismiss this progress, so every finished request
        // hides it.
        mView.showProgress();
        mService.loginByMobile(mobile, captcha)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(token -> {
                    // The save is subscribed without handlers, so its result and any error from it
                    // are not observed here.
                    TokenManager.getInstance().saveToken(token).subscribe();
                    Passport.getInstance().onLoginSuccess();
                    mView.dismissProgress();
                    mView.back();
                }, throwable -> {
                    mView.dismissProgress();
                    ErrorHandler.onError(mView, throwable);
                });
    }
}
