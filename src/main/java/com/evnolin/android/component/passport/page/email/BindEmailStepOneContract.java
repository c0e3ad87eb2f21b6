/*
 * Contract for the first email binding step: the view is a PassportView and the presenter takes
 * the address the user entered.
 */
package com.evnolin.android.component.passport.page.email;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

/**
 * description  邮箱1级绑定逻辑约束
 */

public interface BindEmailStepOneContract {
    interface View extends PassportView {
    }

    interface Presenter extends SmartPresenter {
        void bindEmail(String email);
    }
}
