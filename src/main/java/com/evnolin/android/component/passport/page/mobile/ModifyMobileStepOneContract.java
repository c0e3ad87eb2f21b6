/*
 * Contract for the first step of changing the bound mobile; neither the view nor the presenter
 * adds to its base type.
 */
package com.evnolin.android.component.passport.page.mobile;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface ModifyMobileStepOneContract {
    interface View extends PassportView {
    }

    interface Presenter extends SmartPresenter {
    }
}
