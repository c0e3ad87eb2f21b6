package com.evnolin.android.component.passport.page.mobile;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface ModifyMobileStepTwoContract {
    interface View extends PassportView {
    }

    interface Presenter extends SmartPresenter {
        /**
         * Unlike BindMobileContract, this also carries the old number's captcha besides the new
         * mobile and its captcha.
         */
        void bindMobile(String newMobile, String newMobileCaptcha, String oldMobileCaptcha);
    }
}
