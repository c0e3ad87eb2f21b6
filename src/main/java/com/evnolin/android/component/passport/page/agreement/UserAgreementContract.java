/*
 * Pairs the agreement page with its presenter: the view adds showAgreement for loaded text, and
 * the presenter adds nothing to the state presenter.
 */
package com.evnolin.android.component.passport.page.agreement;

import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.mvp.SmartStateView;
import com.evnolin.android.component.passport.data.model.UserAgreement;

public interface UserAgreementContract {
    interface View extends SmartStateView {

        void showAgreement(UserAgreement userAgreement);
    }

    interface Presenter extends SmartStatePresenter {
    }
}
