/*
 * Contract for the second email binding step: the presenter resends the mail to a given address.
 */
package com.evnolin.android.component.passport.page.email;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface BindEmailStepTwoContract {
    interface View extends PassportView {
    }

    interface Presenter extends SmartPresenter {
        void sendEmail(String email);
    }
}
