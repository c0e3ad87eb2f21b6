/*
 * First step of changing the account's mobile number. initView shows the current number from
 * Passport's cached user and points a captcha input, driven by UnbindMobileCaptchaPresenter, at
 * that same number. It also builds a hint whose last four characters open a web page. Next routes
 * to the second step with the entered captcha in a Bundle under "captcha". The presenter does no
 * work, and onDetach forwards to the captcha input.
 */
package com.evnolin.android.component.passport.page.mobile;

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
import com.evnolin.android.component.passport.page.common.module.captcha.UnbindMobileCaptchaPresenter;
import com.evnolin.android.component.passport.page.common.module.mobile.BindMobileView;
import com.evnolin.android.component.passport.util.WebUtil;

/**
 * 切换手机号1
 *
 */
public class ModifyMobileStepOneFragment extends PassportFragment<ModifyMobileStepOneContract.Presenter> implements ModifyMobileStepOneContract.View {

    BindMobileView mBindMobileView;

    Button mBtnNext;

    CaptchaInputView mCaptchaInputView;
    TextView mTvHint;
    User mUser;

    @Override public int getLayoutId() {
        return R.layout.passport_fragment_modify_mobile_step_one;
    }

    @Override public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_modify_bind_mobile);
        mBtnNext = getView().findViewById(R.id.next);
        mTvHint = getView().findViewById(R.id.hint);
        // Passport must already hold a user, because the next lines read its mobile without a null
        // check and would throw NullPointerException.
        mUser = Passport.getInstance().getUser();
        mBindMobileView = BindMobileView.newInstance(getView());
        mBindMobileView.setMobile(mUser.getMobile());
        mCaptchaInputView = CaptchaInputView.newInstance(new UnbindMobileCaptchaPresenter(this, PassportDataManager.getInstance().getPassportService()), getView());
        mCaptchaInputView.setMobile(mUser.getMobile());
        String hint = "如果手机号不可用，请使用账号申述";
        SpannableString spannableStr = new SpannableString(hint);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebUtil.navWeb(getContext(), "https://passport.portal.example/appeal");
            }
        };
        // The hint has 16 characters, so the range 12 to 16 (end exclusive) covers indices 12
        // through 15, the last four. If the text changes, these offsets must change with it, and
        // an end past the text length throws IndexOutOfBoundsException.
        spannableStr.setSpan(clickableSpan, 12, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        // Uses the same range as the clickable span, so the tappable part is drawn in gray.
        spannableStr.setSpan(colorSpan, 12, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvHint.setText(spannableStr);
        // Without LinkMovementMethod, taps on the ClickableSpan would never reach onClick.
        mTvHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override public void registerEvent() {
        mBtnNext.setOnClickListener(v -> {
            try {
                Bundle bundle = new Bundle();
                // The captcha is read before routing, so an IllegalArgumentException from
                // getCaptchaValue stops the move to step two.
                bundle.putString("captcha",mCaptchaInputView.getCaptchaValue());
                getContainer().getRouter().route(this, "modify_mobile_step_2", bundle);
            } catch (IllegalArgumentException e) {
                return;
            }
        });
    }

    @Override public void unregisterEvent() {

    }

    @Override public ModifyMobileStepOneContract.Presenter createPresenter() {
        return new ModifyMobileStepOnePresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override public void onDetach() {
        super.onDetach();
        // mCaptchaInputView comes from initView, so detach relies on initView having run.
        mCaptchaInputView.onDetach();
    }
}
