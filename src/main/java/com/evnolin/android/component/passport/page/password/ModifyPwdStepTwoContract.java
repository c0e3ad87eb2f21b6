/*
 * Declares the modify-password second step's roles: the presenter submits mobile, captcha and new
 * password in one call, and the view adds nothing to PassportView.
 */
package com.evnolin.android.component.passport.page.password;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

/**
 * 功能: 修改密码第二步，输入密码并提交。
 * 契约: Contract
 */
public interface ModifyPwdStepTwoContract {
    interface Presenter extends SmartPresenter {
        void modifyPwd(String mobile, String captcha, String password);
    }

    interface View extends PassportView {
    }
}
