/*
 * Holds the view and the passport service for the modify-password first step, but start does
 * nothing and nothing in this class calls the service.
 */
package com.evnolin.android.component.passport.page.password;

import com.evnolin.android.component.passport.data.PassportService;

/**
 * 功能: 修改密码第一步，输入手机验证
 * 代理: Presenter
 */
class ModifyPwdStepOnePresenter implements ModifyPwdStepOneContract.Presenter {
    private ModifyPwdStepOneContract.View mView;
    private PassportService mService;

    ModifyPwdStepOnePresenter(ModifyPwdStepOneContract.View view, PassportService service) {
        mView = view;
        mService = service;
    }

    @Override
    public void start() {
    }
}
