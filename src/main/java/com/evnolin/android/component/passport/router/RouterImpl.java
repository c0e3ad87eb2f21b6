/*
 * Turns a page key into a new fragment and hands it to a FragmentInstanceManager. Both
 * PassportView overloads take the manager from the view's container and pass false for the root
 * flag, so those pages go on the back stack. The four-argument route switches on the key. Each
 * known case creates a fresh fragment, attaches the arguments if any were given, and calls
 * showFragment with the fragment's simple class name as its tag. Keys with no case, including PAY,
 * do nothing.
 */
package com.evnolin.android.component.passport.router;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnolin.android.component.common.util.fragment.FragmentInstanceManager;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.page.agreement.UserAgreementFragment;
import com.evnolin.android.component.passport.page.email.BindEmailStepOneFragment;
import com.evnolin.android.component.passport.page.email.BindEmailStepTwoFragment;
import com.evnolin.android.component.passport.page.email.ModifyEmailFragment;
import com.evnolin.android.component.passport.page.login.LoginContainerFragment;
import com.evnolin.android.component.passport.page.mobile.BindMobileFragment;
import com.evnolin.android.component.passport.page.mobile.BindMobileWithHintFragment;
import com.evnolin.android.component.passport.page.mobile.ModifyMobileStepOneFragment;
import com.evnolin.android.component.passport.page.mobile.ModifyMobileStepTwoFragment;
import com.evnolin.android.component.passport.page.mobile.ThirdBindMobileFragment;
import com.evnolin.android.component.passport.page.password.ForgetPwdStepOneFragment;
import com.evnolin.android.component.passport.page.password.ForgetPwdStepTwoFragment;
import com.evnolin.android.component.passport.page.password.ModifyPwdStepOneFragment;
import com.evnolin.android.component.passport.page.password.ModifyPwdStepTwoFragment;
import com.evnolin.android.component.passport.page.register.RegisterFragment;
import com.evnolin.android.component.passport.page.userinfo.BindThirdFragment;
import com.evnolin.android.component.passport.page.userinfo.ModifyAccountFragment;
import com.evnolin.android.component.passport.page.userinfo.ModifyNickNameFragment;
import com.evnolin.android.component.passport.page.userinfo.UserCenterFragment;
import com.evnolin.android.component.passport.page.userinfo.UserInfoFragment;

public class RouterImpl implements Router {
    @Override
    public void route(PassportView view, String page, Bundle args) {
        // Passing false means every page opened this way is added to the back stack.
        route(view.getContainer().getManager(), false, page, args);
    }

    @Override
    public void route(PassportView view, String page) {
        route(view.getContainer().getManager(), false, page, null);
    }

    @Override
    public void route(FragmentInstanceManager fragmentManager, boolean isRooFragment, String page, Bundle args) {
        // The negation of isRooFragment. A root fragment is shown without a back-stack entry, and
        // every other page gets one.
        boolean isBackStack = isRooFragment ? false : true;

        // Switching on a String throws NullPointerException when page is null. A key with no
        // matching case reaches default and shows nothing.
        switch (page) {
            case LOGIN:
                LoginContainerFragment loginFragment = new LoginContainerFragment();
                setArgumentsIfNotNull(loginFragment, args);
                // The tag is the class's simple name, so routing to the same page twice passes the
                // same tag, though a new instance is built each time.
                fragmentManager.showFragment(LoginContainerFragment.class.getSimpleName(), loginFragment, isBackStack);
                break;

            // REGISTER is deprecated in Router but still opens RegisterFragment here.
            case REGISTER:
                RegisterFragment registerFragment = new RegisterFragment();
                setArgumentsIfNotNull(registerFragment, args);
                fragmentManager.showFragment(RegisterFragment.class.getSimpleName(), registerFragment, isBackStack);
                break;

            case USER_AGREEMENT:
                UserAgreementFragment userAgreementFragment = new UserAgreementFragment();
                setArgumentsIfNotNull(userAgreementFragment, args);
                fragmentManager.showFragment(UserAgreementFragment.class.getSimpleName(), userAgreementFragment, isBackStack);
                break;

            // The deprecated email-binding steps still map to their fragments. Step two reads its
            // email through BindEmailStepTwoPage.PARAMS_EMAIL if the caller supplied it.
            case BIND_EMAIL_STEP_1:
                BindEmailStepOneFragment bindEmailStepOne = new BindEmailStepOneFragment();
                setArgumentsIfNotNull(bindEmailStepOne, args);
                fragmentManager.showFragment(BindEmailStepOneFragment.class.getSimpleName(), bindEmailStepOne, isBackStack);
                break;

            case BIND_EMAIL_STEP_2:
                BindEmailStepTwoFragment bindEmailStepTwo = new BindEmailStepTwoFragment();
                setArgumentsIfNotNull(bindEmailStepTwo, args);
                fragmentManager.showFragment(BindEmailStepTwoFragment.class.getSimpleName(), bindEmailStepTwo, isBackStack);
                break;

            case BIND_MOBILE:
                BindMobileFragment bindMobile = new BindMobileFragment();
                setArgumentsIfNotNull(bindMobile, args);
                fragmentManager.showFragment(BindMobileFragment.class.getSimpleName(), bindMobile, isBackStack);
                break;

            case BIND_THIRD_MOBILE:
                ThirdBindMobileFragment thirdBindMobile = new ThirdBindMobileFragment();
                setArgumentsIfNotNull(thirdBindMobile, args);
                fragmentManager.showFragment(ThirdBindMobileFragment.class.getSimpleName(), thirdBindMobile, isBackStack);
                break;

            case BIND_MOBILE_WITH_HINT:
                BindMobileWithHintFragment bindMobileWithHint = new BindMobileWithHintFragment();
                setArgumentsIfNotNull(bindMobileWithHint, args);
                fragmentManager.showFragment(BindMobileWithHintFragment.class.getSimpleName(), bindMobileWithHint, isBackStack);
                break;

            // The password steps each take their own fragment. Arguments such as the title and
            // captcha keys in ModifyPwdPage pass through unchanged in args.
            case MODIFY_PASSWORD_STEP1:
                ModifyPwdStepOneFragment modifyPwdStepOne = new ModifyPwdStepOneFragment();
                setArgumentsIfNotNull(modifyPwdStepOne, args);
                fragmentManager.showFragment(ModifyPwdStepOneFragment.class.getSimpleName(), modifyPwdStepOne, isBackStack);
                break;

            case MODIFY_PASSWORD_STEP2:
                ModifyPwdStepTwoFragment modifyPwdStepTwo = new ModifyPwdStepTwoFragment();
                setArgumentsIfNotNull(modifyPwdStepTwo, args);
                fragmentManager.showFragment(ModifyPwdStepTwoFragment.class.getSimpleName(), modifyPwdStepTwo, isBackStack);
                break;

            case FORGET_PASSWORD_STEP1:
                ForgetPwdStepOneFragment forgetPwdStepOne = new ForgetPwdStepOneFragment();
                setArgumentsIfNotNull(forgetPwdStepOne, args);
                fragmentManager.showFragment(ForgetPwdStepOneFragment.class.getSimpleName(), forgetPwdStepOne, isBackStack);
                break;

            case FORGET_PASSWORD_STEP2:
                ForgetPwdStepTwoFragment forgetPwdStepTwo = new ForgetPwdStepTwoFragment();
                setArgumentsIfNotNull(forgetPwdStepTwo, args);
                fragmentManager.showFragment(ForgetPwdStepTwoFragment.class.getSimpleName(), forgetPwdStepTwo, isBackStack);
                break;

            // MODIFY_ACCOUNT, MODIFY_EMAIL and MODIFY_NICK_NAME are deprecated in Router but stay
            // routable.
            case MODIFY_ACCOUNT:
                ModifyAccountFragment modifyAccountFragment = new ModifyAccountFragment();
                setArgumentsIfNotNull(modifyAccountFragment, args);
                fragmentManager.showFragment(ModifyAccountFragment.class.getSimpleName(), modifyAccountFragment, isBackStack);
                break;

            case MODIFY_EMAIL:
                ModifyEmailFragment modifyEmailFragment = new ModifyEmailFragment();
                setArgumentsIfNotNull(modifyEmailFragment, args);
                fragmentManager.showFragment(ModifyEmailFragment.class.getSimpleName(), modifyEmailFragment, isBackStack);
                break;

            case MODIFY_MOBILE_STEP_1:
                ModifyMobileStepOneFragment modifyMobileFragmentStepOne = new ModifyMobileStepOneFragment();
                setArgumentsIfNotNull(modifyMobileFragmentStepOne, args);
                fragmentManager.showFragment(ModifyMobileStepOneFragment.class.getSimpleName(), modifyMobileFragmentStepOne, isBackStack);
                break;

            case MODIFY_MOBILE_STEP_2:
                ModifyMobileStepTwoFragment modifyMobileFragmentStepTwo = new ModifyMobileStepTwoFragment();
                setArgumentsIfNotNull(modifyMobileFragmentStepTwo, args);
                fragmentManager.showFragment(ModifyMobileStepTwoFragment.class.getSimpleName(), modifyMobileFragmentStepTwo, isBackStack);
                break;

            case MODIFY_NICK_NAME:
                ModifyNickNameFragment modifyNickNameFragment = new ModifyNickNameFragment();
                setArgumentsIfNotNull(modifyNickNameFragment, args);
                fragmentManager.showFragment(ModifyNickNameFragment.class.getSimpleName(), modifyNickNameFragment, isBackStack);
                break;

            case USER_CENTER:
                UserCenterFragment userCenterFragment = new UserCenterFragment();
                setArgumentsIfNotNull(userCenterFragment, args);
                fragmentManager.showFragment(UserCenterFragment.class.getSimpleName(), userCenterFragment, isBackStack);
                break;

            case BIND_THIRD_ACCOUNT:
                BindThirdFragment bindThirdFragment = new BindThirdFragment();
                setArgumentsIfNotNull(bindThirdFragment, args);
                fragmentManager.showFragment(BindThirdFragment.class.getSimpleName(), bindThirdFragment, isBackStack);
                break;

            // USER_INFO opens the page whose presenter edits the nickname and sex.
            case USER_INFO:
                UserInfoFragment userInfoFragment = new UserInfoFragment();
                setArgumentsIfNotNull(userInfoFragment, args);
                fragmentManager.showFragment(UserInfoFragment.class.getSimpleName(), userInfoFragment, isBackStack);
                break;

            // PAY has no fragment. It shares the default branch, so routing to it shows nothing
            // and records no back-stack entry.
            case PAY:
            default:
                break;
        }
    }

    /**
     * With null args the fragment is left with no arguments set, and getArguments returns null
     * inside it. Callers that omit args must therefore reach a page that does not depend on any.
     */
    private void setArgumentsIfNotNull(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
    }
}
