/*
 * Takes the mobile number from the current Passport user and the captcha from the step-one
 * arguments, then shows two password fields. On confirm it passes all three to the presenter.
 * getPwd checks that both entries match; if they differ, it shows a toast and throws, which ends
 * the click handler before any request. initView assigns the button and input views that
 * registerEvent uses, so it must run first.
 */
package com.evnolin.android.component.passport.page.password;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;
import com.evnolin.android.component.passport.page.common.module.password.PasswordInputView;

/**
 * 功能: 修改密码第二步，输入密码并提交。
 * 视图: Fragment
 */
public class ModifyPwdStepTwoFragment extends PassportFragment<ModifyPwdStepTwoContract.Presenter> implements ModifyPwdStepTwoContract.View {
    private PasswordInputView mPassword1View;
    private PasswordInputView mPassword2View;
    private Button mBtnConfirm;

    private String mMobile;
    private String mCaptcha;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_modify_pwd_step_two;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(getResources().getString(R.string.passport_title_modify_password));
        // The mobile number comes from the signed-in user, not from the bundle, so getUser must
        // return a user when this page opens.
        mMobile = Passport.getInstance().getUser().getMobile();
        mCaptcha = getArguments().getString("captcha");
        View pwd1Vg = getView().findViewById(R.id.password1);
        View pwd2Vg = getView().findViewById(R.id.password2);
        mPassword1View = PasswordInputView.newInstance(pwd1Vg);
        mPassword2View = PasswordInputView.newInstance(pwd2Vg);
        mPassword1View.getEtPassword().setHint("输入新密码");
        mPassword2View.getEtPassword().setHint("输入新密码");
        mBtnConfirm = getView().findViewById(R.id.confirm);
    }

    @Override
    public void registerEvent() {
        mBtnConfirm.setOnClickListener(v -> {
            try {
                // getPwd is evaluated before modifyPwd, so a mismatch throws before the presenter
                // is called; the empty catch leaves the toast as the only feedback.
                getPresenter().modifyPwd(mMobile, mCaptcha, getPwd());
            } catch (IllegalArgumentException e) {

            }
        });
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public ModifyPwdStepTwoContract.Presenter createPresenter() {
        return new ModifyPwdStepTwoPresenter(this,
                PassportDataManager.getInstance().getPassportService());
    }

    private String getPwd() throws IllegalArgumentException {
        String pwd1 = mPassword1View.getPasswordValue();
        String pwd2 = mPassword2View.getPasswordValue();
        // The comparison calls equals on pwd1, so pwd1 must not be null; for example, "abc"
        // against "abd" toasts and throws.
        if (!pwd1.equals(pwd2)) {
            Toast.makeText(getContext(), "两次输入密码不相同", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return pwd1;
    }

}
