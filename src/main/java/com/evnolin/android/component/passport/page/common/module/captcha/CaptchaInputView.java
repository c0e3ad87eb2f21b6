/*
 * Links the mobile field, the captcha field and the fetch button to a FetchMobileCaptcha presenter
 * through a CaptchaInputHelper. The helper's fetch callback starts presenter.fetchCaptcha, and the
 * helper is registered as the presenter's FetchCaptchaListener, so send results flow back to it.
 * getCaptchaValue checks the typed code against the presenter's hash. initView must run before the
 * listener, detach and value methods, which newInstance ensures.
 */
package com.evnolin.android.component.passport.page.common.module.captcha;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.util.CaptchaInputHelper;
import com.evnolin.android.component.passport.util.FieldHelper;

/**
 * 此类描述的是验证码输入框
 */

public class CaptchaInputView {

    /**
     * 输入手机
     */
     EditText mEtMobile;
    /**
     * 输入验证码
     */
     EditText mEtCaptcha;
    /**
     * 获取验证码
     */
    TextView mTvFetchCaptcha;

    /**
     * mobile
     */
    private String mMobile;

    /**
     * 获得验证码输入监听
     */
    private CaptchaInputHelper mCaptchaInputHelper;
    /**
     * Presenter适配器
     */
    private FetchMobileCaptcha mPresenter;

    /**
     * 初始化对应参数
     *
     * @param presenter Presenter适配器
     * @param rootView View
     * @return CaptchaInputView
     */
    public static CaptchaInputView newInstance(FetchMobileCaptcha presenter, View rootView) {
        // The constructor only stores the presenter; initView creates the helper that the other
        // methods use.
        CaptchaInputView captchaInputView=new CaptchaInputView(presenter);
        captchaInputView.initView(rootView);
        return captchaInputView;
    }

    /**
     * 用于赋值对应变量
     *
     * @param presenter Presenter适配器
     */
    public CaptchaInputView(FetchMobileCaptcha presenter) {
        mPresenter = presenter;
    }

    /**
     * 用于初始化对话框的view
     *
     * @param rootView View
     */
    public void initView(View rootView) {
        mEtMobile = rootView.findViewById(R.id.account);
        mTvFetchCaptcha = rootView.findViewById(R.id.fetchCaptcha);
        mEtCaptcha = rootView.findViewById(R.id.captcha);
        // The callback returns true when a fetch was started and false when FieldHelper.getMobile
        // rejects the field with IllegalArgumentException.
        mCaptchaInputHelper = new CaptchaInputHelper(mEtCaptcha, mTvFetchCaptcha, 120, () -> {
            try {
                // 有的场景无法输入手机号，通过主动设置手机号码来获取验证码
                if (TextUtils.isEmpty(mMobile)) {
                    // A mobile given through setMobile takes priority, and the field is read only
                    // when none was set.
                    mPresenter.fetchCaptcha(FieldHelper.getMobile(mEtMobile));
                } else {
                    mPresenter.fetchCaptcha(mMobile);
                }
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        });
        // Makes the helper the presenter's listener, so send success or failure comes back to it.
        mPresenter.setFetchCaptchaListener(mCaptchaInputHelper);
    }

    /**
     * @param mobile mobile
     */
    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    /**
     * @return EditText
     */
    public EditText getEtCaptcha() {
        return mEtCaptcha;
    }

    /**
     * 合法性验证
     *
     * @return String
     *
     * @throws IllegalArgumentException
     */
    public String getCaptchaValue() throws IllegalArgumentException {
        // The hash comes from the presenter and is null until a send has succeeded; invalid input
        // throws IllegalArgumentException.
        return FieldHelper.getCaptcha(mEtCaptcha, mPresenter.getCaptchaMd5());
    }

    /**
     * 获取验证码按钮监听
     *
     * @param listener FetchCaptchaButtonListener
     */
    public void setFetchCaptchaButtonListener( CaptchaInputHelper.FetchCaptchaButtonListener listener) {
        // Uses the helper built in initView, so initView must have run first.
        mCaptchaInputHelper.setFetchListener(listener);
    }

    /**
     * onDetach
     */
    public void onDetach(){
        // Also needs initView to have run, since the helper is created there.
        mCaptchaInputHelper.onDetach();
    }
}
