/*
 * Contract between the third-party binding screen and its presenter: the presenter offers bind and
 * unbind actions for Weixin, QQ and Weibo, and the view redraws the binding state from a User.
 */
package com.evnolin.android.component.passport.page.userinfo;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.model.User;

/**
 * 页面契约，用于约束Presenter和View的功能
 */
public interface BindThirdContract {

    interface Presenter extends SmartPresenter {
        void bindWeixin();
        void unBindWeixin();
        void bindQq();
        void unbindQq();
        void bindWeibo();
        void unbindWeibo();
    }

    interface View extends PassportView {
        void showStatus(User user);
    }
}
