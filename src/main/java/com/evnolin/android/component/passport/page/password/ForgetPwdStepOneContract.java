/*
 * Declares the view and presenter roles for the forgot-password first step; both interfaces add
 * nothing to their parents.
 */
package com.evnolin.android.component.passport.page.password;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

/**
 * 功能: 忘记密码第一步，输入手机验证
 * 契约: Contract
 */
public interface ForgetPwdStepOneContract {
    interface View extends PassportView {

    }

    interface Presenter extends SmartPresenter {

    }
}
