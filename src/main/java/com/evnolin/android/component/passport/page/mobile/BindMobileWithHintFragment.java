/*
 * Runs the same bind-mobile flow as BindMobileFragment with its own layout. initView finds the
 * bind button, wraps the mobile input and builds a captcha input driven by
 * BindMobileCaptchaPresenter. A click passes both values to BindMobilePresenter.bindMobile, which
 * finishes the activity on success. onDetach forwards to the captcha input.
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
 * 绑定手机号[有提示:]
 *
 */
public class BindMobileWithHintFragment extends PassportFragment<BindMobileContract.Presenter> implements BindMobileContract.View {

    CaptchaInputView mCaptchaView;

    MobileInputView mMobileView;

    Button mBtnBind;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_bind_mobile_with_hint;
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
            try {
                // The mobile value is read before the captcha. An IllegalArgumentException from
                // either getter ends the click with no request.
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
        // mCaptchaView comes from initView, so detach relies on initView having run.
        mCaptchaView.onDetach();
    }
}
