package com.evnolin.android.component.passport.page.register;

import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.evnolin.android.arch.base.mvp.SmartView;

/**
 * 注册页面契约，用于约束View和Presenter的功能
 *
 */
public interface RegisterContract {

    /**
     * View的契约
     */
    interface View extends SmartView {

    }

    /**
     * 中介的契约
     */
    interface Presenter extends SmartPresenter {

        /**
         * 获取短信验证码
         *
         * @param mobile
         */
        void getSmsCaptcha(String mobile);

        /**
         * 用户注册
         *
         * @param mobile
         * @param password
         * @param smsCaptcha
         */
        void register(String mobile, String password, String smsCaptcha);
    }
}
