/*
 * Submits a password reset through the passport service and reports the outcome to the view. The
 * progress indicator is shown before the request and dismissed on both the success path and the
 * error path.
 */
package com.evnolin.android.component.passport.page.password;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.util.ErrorHandler;

/**
 * 功能: 忘记密码第二步，输入密码并提交。
 * 代理: Presenter
 */
class ForgetPwdStepTwoPresenter implements ForgetPwdStepTwoContract.Presenter {
    private ForgetPwdStepTwoContract.View mView;
    private PassportService mPassportService;

    ForgetPwdStepTwoPresenter(ForgetPwdStepTwoContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {
    }

    @Override
    public void modifyPwd(String moblie, String captcha, String password) {
        mView.showProgress();

        // The request is composed with SmartTransformer's schedulers and with the view's
        // bindUntilDestroy, so its result is delivered only while the view is alive.
        mPassportService.resetPassword(moblie, captcha, password)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(
                        result -> {
                            PassportToaster.get().showToast(mView.getActivity(), "密码重置成功");
                            // back is called twice, once for each step of the flow, so both reset
                            // pages are left.
                            mView.back();
                            mView.back();
                            mView.dismissProgress();
                        },
                        throwable -> {
                            // ErrorHandler reports the failure to the view, and then the progress
                            // indicator is dismissed.
                            ErrorHandler.onError(mView, throwable);
                            mView.dismissProgress();
                        }
                );
    }

}
