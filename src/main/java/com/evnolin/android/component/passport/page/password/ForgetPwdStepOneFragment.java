/*
 * Collects a mobile number and a captcha for the forgot-password flow, then routes to the second
 * step with both values in a Bundle. initView finds the next button and builds the mobile and
 * captcha input views from the inflated layout; the captcha view gets its own presenter backed by
 * the passport service. registerEvent uses the button that initView assigns, so initView must run
 * first. The page presenter created here does no work of its own.
 */
package com.evnolin.android.component.passport.page.password;

import android.os.Bundle;
import android.widget.Button;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.module.captcha.CaptchaInputView;
import com.evnolin.android.component.passport.page.common.module.captcha.ForgetPwdCaptchaPresenter;
import com.evnolin.android.component.passport.page.common.module.mobile.MobileInputView;

/**
 * 功能: 忘记密码第一步，输入手机验证
 * 视图: Fragment
 */
public class ForgetPwdStepOneFragment extends PassportFragment<ForgetPwdStepOneContract.Presenter> implements ForgetPwdStepOneContract.View {
    Button mBtnNext;
    MobileInputView mMobileInputView;
    CaptchaInputView mCaptchaInputView;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_forget_pwd_step_one;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(getResources().getString(R.string.passport_title_reset_password));
        mBtnNext = getView().findViewById(R.id.next);
        mMobileInputView = MobileInputView.newInstance(getView());
        // 验证码输入框
        mCaptchaInputView = CaptchaInputView.newInstance(new ForgetPwdCaptchaPresenter(this, PassportDataManager.getInstance().getPassportService()), getView());
    }

    @Override
    public void registerEvent() {
        // If building the bundle throws IllegalArgumentException, the route call is skipped and
        // the user stays on this page.
        mBtnNext.setOnClickListener(v -> {
            try {
                Bundle bundle = new Bundle();
                // The keys "mobile" and "captcha" must match the keys ForgetPwdStepTwoFragment
                // reads from its arguments.
                bundle.putString("mobile", mMobileInputView.getMobileValue());
                bundle.putString("captcha", mCaptchaInputView.getCaptchaValue());
                getContainer().getRouter().route(this, "forget_password_step2", bundle);
            } catch (IllegalArgumentException e) {

            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ForgetPwdStepOneContract.Presenter createPresenter() {
        return new ForgetPwdStepOnePresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detach is passed on to the captcha input view after the fragment's own detach.
        mCaptchaInputView.onDetach();
    }
}
