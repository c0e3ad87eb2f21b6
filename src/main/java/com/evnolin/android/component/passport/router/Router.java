/*
 * Defines the string keys that name passport pages and the keys of the arguments those pages take,
 * plus the routing calls. A caller passes a page key to route, either through a PassportView's
 * container or straight to a FragmentInstanceManager. The nested interfaces only group argument
 * key strings for particular pages.
 */
package com.evnolin.android.component.passport.router;

import android.os.Bundle;

import com.evnolin.android.component.common.util.fragment.FragmentInstanceManager;
import com.evnolin.android.component.passport.base.PassportView;

public interface Router {
    /**
     * The value "navLogin" is the same string as LoginPage.PATH, so either constant selects the
     * same page.
     */
    String LOGIN = "navLogin";
    @Deprecated
    String REGISTER = "register";
    /**
     * The same string as UserAgreementPage.PATH.
     */
    String USER_AGREEMENT = "user_agreement";
    @Deprecated
    String BIND_EMAIL_STEP_1 = "bind_email_step_1";
    @Deprecated
    String BIND_EMAIL_STEP_2 = "bind_email_step_2";
    String BIND_MOBILE = "bind_mobile";
    String BIND_MOBILE_WITH_HINT = "bind_mobile_with_hint";
    String BIND_THIRD_MOBILE = "bind_third_mobile";
    @Deprecated
    String MODIFY_ACCOUNT = "modify_account";
    @Deprecated
    String MODIFY_PASSWORD = "modify_password";
    @Deprecated
    String MODIFY_EMAIL = "modify_email";
    String MODIFY_MOBILE_STEP_1 = "modify_mobile_step_1";
    String MODIFY_MOBILE_STEP_2 = "modify_mobile_step_2";
    @Deprecated
    String MODIFY_NICK_NAME = "modify_nick_name";
    String FORGET_PASSWORD_STEP1 = "forget_password_step1";
    String FORGET_PASSWORD_STEP2 = "forget_password_step2";
    String MODIFY_PASSWORD_STEP1 = "modify_password_step_1";
    String MODIFY_PASSWORD_STEP2 = "modify_password_step_2";
    String USER_INFO = "user_info";
    String USER_CENTER = "user_center";
    String BIND_THIRD_ACCOUNT = "bind_third_account";
    @Deprecated
    String PAY = "pay";

    // 返回的步骤数
    String PUBLIC_PARAMS_BACK_STRACT_NUM = "back_stack_num";

    // 第三方绑定手机并登录 或 登录账号
    interface ThirdBindToMobileAccountPage {
        // 登录令牌
        String TOKEN = "token";
        // 是否有账号
        String HAS_ACCOUNT = "has_account";
        // 第三方信息
        String THIRD_INFO = "third_info";
    }
    // 修改手机第二步需要参数
    interface ModifyMobileStepTwoPage {
        // 验证码
        String PARAMS_CAPTCHA = "captcha";
    }

    /**
     * 绑定邮箱第二页
     */
    interface BindEmailStepTwoPage {
        String PARAMS_EMAIL = "email";
    }

    /****修改手机号第一步******/
    //原手机号
    interface ModifyMobileStepOnePage{
        String PARAMS_MOBILE="mobile";
    }


    /****修改/忘记密码******/
    interface ModifyPwdPage{
        String PARAMS_TITLE="title";
        /**
         * "captcha" is also the value of ModifyMobileStepTwoPage and
         * ForgetPwdStepTwoPage.PARAMS_CAPTCHA, so these keys can be mixed up without any visible
         * difference.
         */
        String PARAMS_CAPTCHA="captcha";
    }

    /*****忘记密码******/
    interface ForgetPwdFailed{
        /**
         * Same value as ModifyPwdPage.PARAMS_TITLE.
         */
        String PARAMS_TITLE="title";
    }

    interface ForgetPwdStepTwoPage{
        String PARAMS_MOBILE="mobile";
        String PARAMS_CAPTCHA="captcha";
    }

    /*****修改账号******/
    interface ModifyAccountPage{
        String PARAMS_ACCOUNT="account";
    }

    /*****修改昵称******/
    interface ModifyNickNamePage{
        String PARAMS_NICK_NAME="nick_name";
    }

    /*****用户协议******/
    interface UserAgreementPage{
        String PATH = "user_agreement";
    }

    /*****注册******/
    interface RegisterPage{
        /**
         * Equal to the deprecated REGISTER key, so routing with this PATH still opens the register
         * page.
         */
        String PATH = "register";
    }

    /*****登录******/
    interface LoginPage{
        String PATH = "navLogin";
    }

    /**
     * 默认路由方式，通过PASSPORT页面进行跳转
     */
    void route(PassportView view, String page, Bundle args);

    /**
     * Same as the three-argument form with no arguments.
     */
    void route(PassportView view, String page);

    /**
     * 通过FragmentManager对象进行跳转
     */
    void route(FragmentInstanceManager fragmentManager, boolean isRooFragment, String page, Bundle args);
}
