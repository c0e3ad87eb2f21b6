/*
 * Reads the mobile number and captcha passed from step one and shows two password fields. On
 * confirm it hands the password to the presenter, which sends the reset request. getPwd first
 * checks that both entries match; if they differ, it shows a toast and throws, which ends the
 * click handler. initView assigns the button and input views that registerEvent uses, so it must
 * run first.
 */
package com.evnolin.android.component.passport.page.password;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.module.password.PasswordInputView;

/**
 * 功能: 忘记密码第二步，输入密码并提交。
 * 视图: Fragment
 */
public class ForgetPwdStepTwoFragment extends PassportFragment<ForgetPwdStepTwoContract.Presenter> implements ForgetPwdStepTwoContract.View {
    private PasswordInputView mPassword1View;
    private PasswordInputView mPassword2View;
    private Button mBtnConfirm;

    private String mMobile;
    private String mCaptcha;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_forget_pwd_step_two;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(getResources().getString(R.string.passport_title_reset_password));
        // These values come from the bundle that step one builds under the same keys;
        // Bundle.getString returns null for a missing key.
        mMobile = getArguments().getString("mobile");
        mCaptcha = getArguments().getString("captcha");
        View pwd1Vg = getView().findViewById(R.id.password1);
        View pwd2Vg = getView().findViewById(R.id.password2);
        mPassword1View = PasswordInputView.newInstance(pwd1Vg);
        mPassword2View = PasswordInputView.newInstance(pwd2Vg);
        // Both fields get the same hint, since the second field repeats the first.
        mPassword1View.getEtPassword().setHint("输入新密码");
        mPassword2View.getEtPassword().setHint("输入新密码");
        mBtnConfirm = getView().findViewById(R.id.confirm);
    }

    @Override
    public void registerEvent() {
        mBtnConfirm.setOnClickListener(v -> {
            try {
                // getPwd is evaluated before modifyPwd, so a mismatch throws before any request is
                // made; the empty catch leaves the toast as the only feedback.
                getPresenter().modifyPwd(mMobile, mCaptcha, getPwd());
            } catch (IllegalArgumentException e) {

            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ForgetPwdStepTwoPresenter createPresenter() {
        return new ForgetPwdStepTwoPresenter(this,
                PassportDataManager.getInstance().getPassportService());
    }

    private String getPwd() throws IllegalArgumentException {
        String pwd1 = mPassword1View.getPasswordValue();
        String pwd2 = mPassword2View.getPasswordValue();
        // The comparison calls equals on pwd1, so pwd1 must not be null; for example, "abc"
        // against "abd" toasts and throws, while two equal strings pass.
        if (!pwd1.equals(pwd2)) {
            Toast.makeText(getContext(), "两次输入密码不相同", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return pwd1;
    }

}
