/*
 * Contract for the page that changes the bound email: the presenter receives uid, domain and the
 * current address explicitly.
 */
package com.evnolin.android.component.passport.page.email;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface ModifyEmailContract {
    interface View extends PassportView {
    }

    interface Presenter extends SmartPresenter {
        void unbindEmail(String uid, String domain, String email);
    }
}
