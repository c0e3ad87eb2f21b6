/*
 * Screen shown after a third-party login to attach a mobile number. The "has_account" argument
 * decides the path. Without an account, the captcha comes from a platform-specific captcha
 * presenter, and binding creates an account from the third-party data. With an account, the
 * captcha is tied to the uid from the passed token, and binding attaches the number to that
 * account. A second button, shown only when Passport allows skipping, calls createAccount. A back
 * press logs out the third-party auth.
 */
package com.evnolin.android.component.passport.page.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.model.ThirdInfo;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.page.BackPressListener;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.module.captcha.BindMobileCaptchaPresenter;
import com.evnolin.android.component.passport.page.common.module.captcha.CaptchaInputView;
import com.evnolin.android.component.passport.page.common.module.captcha.FetchMobileCaptcha;
import com.evnolin.android.component.passport.page.common.module.captcha.ThirdBindMobileCaptchaPresenter;
import com.evnolin.android.component.passport.page.common.module.mobile.MobileInputView;
import com.evnolin.android.component.passport.util.TokenFieldUtil;

/**
 * 第三方登录绑定手机
 */
public class ThirdBindMobileFragment extends PassportFragment<ThirdBindMobileContract.Presenter>
        implements ThirdBindMobileContract.View, BackPressListener {

    /**
     * Set once in initView from "has_account", defaulting to false. It picks both the captcha
     * presenter and the bind call made on tap, so the two always follow the same path.
     */
    boolean hasAccount;

    Button mBtnBind;
    Button mBtnNext;
    MobileInputView mMobileView;
    CaptchaInputView mCaptchaView;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_bind_third_mobile;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_bind_mobile);
        // 隐藏标题栏返回按钮
        getToolbarDelegate().showNavigation(getActivity(), false, null);
        mBtnBind = getView().findViewById(R.id.bindMobile);
        mBtnNext = getView().findViewById(R.id.next);
        mMobileView = MobileInputView.newInstance(getView());

        Bundle bundle = getArguments();
        // Only the no-account branch reads thirdInfo.platform, so "third_info" must be present on
        // that path.
        ThirdInfo thirdInfo = bundle.getParcelable("third_info");
        hasAccount = bundle.getBoolean("has_account", false);
        FetchMobileCaptcha captchaPresenter;
        if (!hasAccount) {
            captchaPresenter = new ThirdBindMobileCaptchaPresenter(
                    this,
                    PassportDataManager.getInstance().getPassportService(),
                    thirdInfo.platform
            );
        } else {
            // The uid from the "token" argument ties the captcha request to the existing account;
            // the presenter reads the same token again when binding.
            Token token = bundle.getParcelable("token");
            String uid = TokenFieldUtil.uid(token);
            captchaPresenter = new BindMobileCaptchaPresenter(this, PassportDataManager.getInstance().getPassportService(), uid);
        }
        // The view is built from whichever captcha presenter was chosen, then attached to the
        // layout by initView.
        mCaptchaView = new CaptchaInputView(captchaPresenter);
        mCaptchaView.initView(getView());

        // The skip button appears only when Passport allows the bind step to be skipped.
        if (Passport.getInstance().isSkipBindMobile()) {
            mBtnNext.setVisibility(View.VISIBLE);
        } else {
            mBtnNext.setVisibility(View.GONE);
        }

        // Only the label depends on hasAccount; on either path a tap runs createAccount in
        // registerEvent.
        if (hasAccount) {
            mBtnNext.setText("下次再说");
        } else {
            mBtnNext.setText("创建新账号");
        }
    }

    @Override
    public void registerEvent() {
        mBtnBind.setOnClickListener(v -> {
            try {
                String mobile = mMobileView.getMobileValue();
                String captcha = mCaptchaView.getCaptchaValue();
                // This matches the branch in initView: without an account the bind also creates
                // the account from third-party data, otherwise it binds to the token's uid.
                if (!hasAccount) {
                    getPresenter().newAccountBindMobile(mobile, captcha);
                } else {
                    getPresenter().accountBindMobile(mobile, captcha);
                }
            } catch (IllegalArgumentException e) {
            }
        });

        mBtnNext.setOnClickListener(v -> {
            try {
                // An IllegalArgumentException here is caught, and nothing further happens for that
                // tap.
                getPresenter().createAccount();
            } catch (IllegalArgumentException e) {
            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ThirdBindMobileContract.Presenter createPresenter() {
        return new ThirdBindMobilePresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Forwards the detach to the captcha input so it is released together with this fragment.
        mCaptchaView.onDetach();
    }

    @Override
    public void onBackPress() {
        // Uses the host activity to log out the pending third-party auth through Passport.
        Passport.getInstance().logoutAuth(getActivity());
    }
}
