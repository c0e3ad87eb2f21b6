/*
 * Contract for the account-rename screen: the presenter takes a new account name, and the view
 * needs only the passport view methods.
 */
package com.evnolin.android.component.passport.page.userinfo;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

/**
 * 页面契约，用于约束Presenter和View的功能
 *
 */


public interface ModifyAccountContract {

    interface Presenter extends SmartPresenter {
        void modifyAccount(String account);
    }

    interface View extends PassportView {

    }
}
