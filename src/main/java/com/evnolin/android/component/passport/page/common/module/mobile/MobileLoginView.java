/*
 * Builds the mobile login form. The constructor creates MobileLoginPresenter and a
 * CaptchaInputView driven by MobileLoginCaptchaPresenter; initView must then run with the root
 * view to find widgets, style the terms text and wire the login button; onDetach passes on to the
 * captcha view. A click reads the mobile number and captcha and calls the presenter only when
 * neither getter throws.
 */
package com.evnolin.android.component.passport.page.common.module.mobile;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.page.common.module.captcha.CaptchaInputView;
import com.evnolin.android.component.passport.page.common.module.captcha.MobileLoginCaptchaPresenter;

public class MobileLoginView {
    Button mBtnLogin;
    MobileInputView mMobileView;
    TextView mTvTerms;
    PassportView mView;
    MobileLoginPresenter mPresenter;
    CaptchaInputView mCaptchaView;

    public MobileLoginView(PassportView view, PassportService service) {
        mView = view;
        mPresenter = new MobileLoginPresenter(view, service);
        // The captcha view is created here but only gets its widgets in initView.
        mCaptchaView = new CaptchaInputView(new MobileLoginCaptchaPresenter(view, service));
    }

    public void initView(View rootView) {
        mCaptchaView.initView(rootView);
        mBtnLogin = rootView.findViewById(R.id.login);
        mTvTerms = rootView.findViewById(R.id.terms);
        mMobileView = MobileInputView.newInstance(rootView);

        // The span offsets below are tied to this exact text: ten characters plus a space put the
        // opening bracket at 11, the title at 12 to 23 and the closing bracket at 24, with length
        // 25. Changing the text means recomputing them.
        String terms = "登录即代表阅读并同意 《Nimbo通行证服务条款》";
        SpannableString spannableStr = new SpannableString(terms);
        //设置协议一部分字体高亮并点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 跳转到服务协议页面
                mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "user_agreement", null);
            }
        };
        // The clickable range 12 to 24 covers only the title between the brackets.
        spannableStr.setSpan(clickableSpan, 12, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置协议部分字体颜色为灰色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        // The grey colour range 11 to 25 also covers both brackets.
        spannableStr.setSpan(colorSpan, 11, 25, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvTerms.setText(spannableStr);
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpan.
        mTvTerms.setMovementMethod(LinkMovementMethod.getInstance());


        mBtnLogin.setOnClickListener(v -> {
            try {
                // The mobile number is read first, so an invalid number stops the click before the
                // captcha is read; either failure leaves the presenter uncalled.
                mPresenter.login(mMobileView.getMobileValue(), mCaptchaView.getCaptchaValue());
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        });
    }


    public void onDetach() {
        mCaptchaView.onDetach();
    }
}
