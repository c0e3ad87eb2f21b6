/*
 * Contract for the user-info page: the view displays a User, and the presenter applies a new
 * nickname or sex value together with the dialog that collected it.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.support.v4.app.DialogFragment;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.model.User;

public interface UserInfoContract {
    interface View extends PassportView {
        void showUser(User user);
    }

    interface Presenter extends SmartPresenter {
        void setNickName(DialogFragment dialog, String nickname);

        void setSex(DialogFragment dialog, int sex);


    }
}
