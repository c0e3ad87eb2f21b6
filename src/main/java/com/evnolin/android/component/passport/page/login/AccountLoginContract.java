/*
 * Pairs the account login page's view and presenter types; neither adds methods to its base
 * interface.
 */
package com.evnolin.android.component.passport.page.login;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.arch.base.mvp.SmartView;

public interface AccountLoginContract {
    interface View extends SmartView {
    }

    interface Presenter extends SmartPresenter {
    }
}
