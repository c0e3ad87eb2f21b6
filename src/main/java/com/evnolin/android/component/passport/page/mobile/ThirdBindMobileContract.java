/*
 * Contract between the third-party bind screen and its presenter. The view exposes its arguments
 * bundle so the presenter can read the login data passed in, and the presenter offers binding for
 * either path or creating an account.
 */
package com.evnolin.android.component.passport.page.mobile;

import android.os.Bundle;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface ThirdBindMobileContract {

    interface View extends PassportView {
        Bundle getArguments();
    }

    interface Presenter extends SmartPresenter {
        void accountBindMobile(String mobile, String captcha);

        void newAccountBindMobile(String mobile, String captcha);

        void createAccount();
    }
}
