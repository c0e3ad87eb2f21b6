/*
 * Pairs the user-center view and presenter: the view renders a User and switches among loading,
 * empty, load-fail and content states, while the presenter loads the user, opens the edit pages,
 * uploads an avatar and reloads on refresh or retry.
 */
package com.evnolin.android.component.passport.page.userinfo;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.Container;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.model.User;

public interface UserCenterContract {
    interface View extends PassportView {

        void showUserInfo(User user);

        void showLoading();

        void showEmpty();

        void showLoadFail();

        void showContent();

        @Override
        Container getContainer();
    }

    interface Presenter extends SmartPresenter {
        void modifyNickname();

        void modifyAccount();

        void modifyPwd();

        void modifyMobile();

        void modifyEmail();

        void bindThird();

        void uploadAvatar(String avatarPath, String imageType);

        User getUser();

        void onRefresh();

        void retryLoad();
    }
}
