/*
 * Contract for the nickname screen: the presenter accepts a new nickname, and the view adds
 * nothing beyond the passport view methods.
 */
package com.evnolin.android.component.passport.page.userinfo;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;

public interface ModifyNickNameContract {

    interface Presenter extends SmartPresenter {
        void modifyNickName(String nickName);
    }

    interface View extends PassportView {
    }
}
