/*
 * Binds a mobile number to the signed-in account. initView finds the bind button, wraps the mobile
 * input, and builds a captcha input driven by a BindMobileCaptchaPresenter that gets this fragment
 * and the passport service. A click reads both values and passes them to
 * BindMobilePresenter.bindMobile. onDetach forwards to the captcha input.
 */
package com.evnolin.android.component.passport.page.mobile;

import android.widget.Button;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.module.captcha.BindMobileCaptchaPresenter;
import com.evnolin.android.component.passport.page.common.module.captcha.CaptchaInputView;
import com.evnolin.android.component.passport.page.common.module.mobile.MobileInputView;

/**
 * 绑定手机号
 *
 */
public class BindMobileFragment extends PassportFragment<BindMobileContract.Presenter> implements BindMobileContract.View {

    CaptchaInputView mCaptchaView;

    MobileInputView mMobileView;

    Button mBtnBind;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_bind_mobile;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_bind_mobile);
        mBtnBind = getView().findViewById(R.id.bindMobile);
        mMobileView = MobileInputView.newInstance(getView());
        mCaptchaView = new CaptchaInputView(new BindMobileCaptchaPresenter(this, PassportDataManager.getInstance().getPassportService()));
        mCaptchaView.initView(getView());
    }

    @Override
    public void registerEvent() {
        mBtnBind.setOnClickListener(v -> {
            // The mobile getter runs before the captcha getter. If either throws
            // IllegalArgumentException, the click ends without sending a bind request.
            try {
                getPresenter().bindMobile(mMobileView.getMobileValue(), mCaptchaView.getCaptchaValue());
            } catch (IllegalArgumentException e) {
                return;
            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public BindMobileContract.Presenter createPresenter() {
        return new BindMobilePresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override public void onDetach() {
        super.onDetach();
        // mCaptchaView is only created in initView, so this relies on initView having run first.
        mCaptchaView.onDetach();
    }
}
