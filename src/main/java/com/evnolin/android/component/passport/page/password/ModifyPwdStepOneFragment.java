/*
 * Shows the signed-in user's mobile number with part of it masked, lets the user enter a captcha
 * for that number, and routes to the modify-password second step. Only the captcha goes in the
 * bundle, because step two reads the mobile number from Passport itself. initView reads the
 * current user from Passport and gives the captcha view the user's full mobile number, so a user
 * must be present when this page opens. A hint line ends in a grey, clickable span that opens an
 * appeal web page.
 */
package com.evnolin.android.component.passport.page.password;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.module.captcha.CaptchaInputView;
import com.evnolin.android.component.passport.page.common.module.captcha.ModifyPwdCaptchaPresenter;
import com.evnolin.android.component.passport.page.common.module.mobile.BindMobileView;
import com.evnolin.android.component.passport.util.PhoneUtil;
import com.evnolin.android.component.passport.util.WebUtil;

/**
 * 功能: 修改密码第一步，输入手机验证
 * 视图: Fragment
 */
public class ModifyPwdStepOneFragment extends PassportFragment<ModifyPwdStepOneContract.Presenter> implements ModifyPwdStepOneContract.View {
    TextView mTvMobile;

    Button mBtnNext;

    TextView mTvHint;

    CaptchaInputView mCaptchaInputView;
    BindMobileView mBindMobileView;
    User mUser;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_modify_pwd_step_one;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_modify_password);
        mTvMobile = getView().findViewById(R.id.bindMobile);
        mBtnNext = getView().findViewById(R.id.next);
        mTvHint = getView().findViewById(R.id.hint);

        // A signed-in user is required here, because the next lines call methods on it directly.
        mUser = Passport.getInstance().getUser();

        // The masked number is used only for display, where it is formatted into the
        // passport_bind_mobile string; the captcha view below receives the full number.
        String mobile = PhoneUtil.hideMiddle(mUser.getMobile());
        String desc = mTvMobile.getContext().getResources().getString(R.string.passport_bind_mobile, mobile);
        mTvMobile.setText(desc);

        mBindMobileView = BindMobileView.newInstance(getView());
        // 验证码输入框
        mCaptchaInputView = CaptchaInputView.newInstance(new ModifyPwdCaptchaPresenter(this, PassportDataManager.getInstance().getPassportService()), getView());
        // 绑定手机号
        mCaptchaInputView.setMobile(mUser.getMobile());

        String hint = "如果手机号不可用，请使用账号申述";
        SpannableString spannableStr = new SpannableString(hint);
        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebUtil.navWeb(getContext(), "https://passport.example/appeal");
            }
        };

        // The hint has 16 characters, so offsets 12 to hint.length() cover its last four
        // characters; if the text changes, 12 must be recounted, and the colour span below uses
        // the same range.
        spannableStr.setSpan(clickableSpan1, 12, hint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //文本字符颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        spannableStr.setSpan(colorSpan, 12, hint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvHint.setText(spannableStr);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the span
        // is only drawn.
        mTvHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void registerEvent() {
        // Only the captcha is put in the bundle; if getCaptchaValue throws
        // IllegalArgumentException, routing is skipped.
        mBtnNext.setOnClickListener(v -> {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("captcha", mCaptchaInputView.getCaptchaValue());
                getContainer().getRouter().route(this, "modify_password_step_2", bundle);
            } catch (IllegalArgumentException e) {

            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ModifyPwdStepOneContract.Presenter createPresenter() {
        return new ModifyPwdStepOnePresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detach is passed on to the captcha input view after the fragment's own detach.
        mCaptchaInputView.onDetach();
    }
}
