package com.evnolin.android.component.passport.page.mobile;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface ModifyMobileStepTwoContract {
    interface View extends PassportView {
    }

    interface Presenter extends SmartPresenter {
        /**
         * Unlike BindMobileContract, this also carries a user token besides the mobile and
         * captcha.
         */
        void bindMobile(String mobile, String captcha, String userToken);
    }
}
