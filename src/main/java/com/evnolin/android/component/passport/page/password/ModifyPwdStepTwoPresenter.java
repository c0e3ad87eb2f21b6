/*
 * Changes the password with one of two service calls, chosen by whether Passport holds a user.
 * With a user, modifyPassword receives the user's uid and domain plus the new password, captcha
 * and mobile number; without one, resetPassword receives the mobile number, captcha and password.
 * Both paths show progress first and dismiss it on success and on error. Both also set the
 * Passport refresh flag on success.
 */
package com.evnolin.android.component.passport.page.password;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.util.ErrorHandler;

/**
 * 功能: 修改密码第二步，输入密码并提交。
 * 代理: Presenter
 */
class ModifyPwdStepTwoPresenter implements ModifyPwdStepTwoContract.Presenter {
    private ModifyPwdStepTwoContract.View mView;
    private PassportService mPassportService;

    ModifyPwdStepTwoPresenter(ModifyPwdStepTwoContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {
    }

    @Override
    public void modifyPwd(String moblie, String captcha, String password) {
        mView.showProgress();

        // getUser is read again three times inside the call below, so all three reads must return
        // this same user.
        if (Passport.getInstance().getUser() != null) {
            // The arguments are passed in the order uid, domain, password, captcha, mobile, which
            // differs from this method's own parameter order.
            mPassportService.modifyPassword(
                    Passport.getInstance().getUser().getUid(),
                    Passport.getInstance().getUser().getDomain(),
                    password,
                    captcha,
                    moblie

            ).compose(SmartTransformer.applySchedulers())
                    .compose(mView.bindUntilDestroy())
                    .subscribe(
                            result -> {
                                PassportToaster.get().showToast(mView.getActivity(), "密码修改成功");
                                mView.dismissProgress();
                                // back is called twice on this branch only; the reset branch below
                                // shows the toast but stays on the page.
                                mView.back();
                                mView.back();

                                // The refresh flag is set only after success, so a failed change
                                // leaves it unchanged.
                                Passport.getInstance().setNeedRefresh(true);
                            },
                            throwable -> {
                                mView.dismissProgress();
                                ErrorHandler.onError(mView, throwable);
                            }
                    );
        } else {
            // This branch runs when no user is held; it sends the same request as the
            // forgot-password flow.
            mPassportService.resetPassword(moblie, captcha, password)
                    .compose(SmartTransformer.applySchedulers())
                    .compose(mView.bindUntilDestroy())
                    .subscribe(
                            result -> {
                                PassportToaster.get().showToast(mView.getActivity(), "密码修改成功");
                                mView.dismissProgress();

                                Passport.getInstance().setNeedRefresh(true);
                            },
                            throwable -> {
                                // Progress is dismissed before ErrorHandler runs, the opposite
                                // order from ForgetPwdStepTwoPresenter.
                                mView.dismissProgress();
                                ErrorHandler.onError(mView, throwable);
                            }
                    );
        }
    }
}
