/*
 * Contract for the login container, whose view LoginContainerPresenter can switch to password-only
 * login through showOnlyPasswordLogin.
 */
package com.evnolin.android.component.passport.page.login;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface LoginContainerContract {
    interface View extends PassportView {
        void showOnlyPasswordLogin();
    }

    interface Presenter extends SmartPresenter {
    }
}
