/*
 * Contract for binding a mobile number: the presenter takes the number and its captcha, and the
 * view is a PassportView.
 */
package com.evnolin.android.component.passport.page.mobile;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface BindMobileContract {
    interface View extends PassportView {
    }

    interface Presenter extends SmartPresenter {
        void bindMobile(String mobile, String captcha);
    }
}
