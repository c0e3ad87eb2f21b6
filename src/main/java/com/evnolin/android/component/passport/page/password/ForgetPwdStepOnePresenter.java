/*
 * Presenter for the forgot-password first step: it keeps the view reference, but start does
 * nothing.
 */
package com.evnolin.android.component.passport.page.password;

/**
 * 功能: 忘记密码第一步，输入手机验证
 * 代理: Presenter
 */
class ForgetPwdStepOnePresenter implements ForgetPwdStepOneContract.Presenter {
    private ForgetPwdStepOneContract.View mView;

    ForgetPwdStepOnePresenter(ForgetPwdStepOneContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
    }
}
