/*
 * Second step of changing the bound mobile number. It reads the captcha that was already entered
 * for the current number from the fragment's arguments, collects the new number and a captcha for
 * it, and passes all three to the presenter when the bind button is tapped. The captcha input gets
 * its own presenter to fetch a code for the new number. That input is detached when the fragment
 * detaches.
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
 * 换绑手机第二步
 */
public class ModifyMobileStepTwoFragment extends PassportFragment<ModifyMobileStepTwoContract.Presenter>
        implements ModifyMobileStepTwoContract.View {

    /**
     * Comes from the "captcha" argument in initView and is sent unchanged with every bind attempt,
     * including retries.
     */
    private String oldMobileCaptcha;

    Button mBtnBind;
    MobileInputView mMobileView;
    CaptchaInputView mCaptchaView;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_modify_mobile_step_two;
    }

    @Override
    public void initView() {
        // Needs an arguments bundle to have been set on the fragment; if the bundle has no
        // "captcha" key, the value is null.
        oldMobileCaptcha = getArguments().getString("captcha");

        getToolbarDelegate().setTitle(R.string.passport_title_modify_bind_mobile);

        mBtnBind = getView().findViewById(R.id.bindMobile);
        mMobileView = MobileInputView.newInstance(getView());
        mCaptchaView = CaptchaInputView.newInstance(new BindMobileCaptchaPresenter(this,
                PassportDataManager.getInstance().getPassportService()), getView());
    }

    @Override
    public void registerEvent() {
        mBtnBind.setOnClickListener(v -> {
            try {
                // An IllegalArgumentException while reading either input is caught below, so no
                // request is made for that tap.
                getPresenter().bindMobile(mMobileView.getMobileValue(), mCaptchaView.getCaptchaValue(), oldMobileCaptcha);
            } catch (IllegalArgumentException e) {
            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ModifyMobileStepTwoContract.Presenter createPresenter() {
        return new ModifyMobileStepTwoPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Forwards the detach to the captcha input so it is released together with this fragment.
        mCaptchaView.onDetach();
    }
}
