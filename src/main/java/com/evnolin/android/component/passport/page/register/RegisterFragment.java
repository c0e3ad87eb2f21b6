/*
 * Builds the registration screen, which reads a mobile number, password and SMS code from its
 * inputs and passes them to a RegisterPresenter built over the passport service. Each getter trims
 * its field; if the result is empty, it shows a toast and throws IllegalArgumentException. The
 * click handlers catch that exception, so an empty field stops the request without a crash.
 * initView must run before registerEvent, because the listeners are attached to views that
 * initView looks up. The agreement label opens a page through the container's router.
 */
package com.evnolin.android.component.passport.page.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;

/**
 * 注册组件
 *
 */
public class RegisterFragment extends PassportFragment<RegisterContract.Presenter> implements RegisterContract.View {

    EditText mEtAccount;
    EditText mEtPassword;
    EditText mEtCaptcha;
    TextView mBtnSmsCaptcha;
    Button mBtnSubmit;
    TextView mTvUserAgreement;

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_register;
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_register);
        View rootView = getView();
        // Fields are assigned only when the root view exists, and registerEvent dereferences them,
        // so it relies on this lookup having happened.
        if (rootView != null) {
            mEtAccount = rootView.findViewById(R.id.register_account);
            mEtPassword = rootView.findViewById(R.id.register_password);
            mEtCaptcha = rootView.findViewById(R.id.verify_code);
            mBtnSmsCaptcha = rootView.findViewById(R.id.sms_verify_btn);
            mBtnSubmit = rootView.findViewById(R.id.register_submit);
            mTvUserAgreement = rootView.findViewById(R.id.register_protocol);
        }
    }

    @Override
    public void registerEvent() {
        // The presenter is called only if getMobile passes, and its exception is ignored because
        // the toast has already told the user.
        mBtnSmsCaptcha.setOnClickListener(v -> {
            try {
                getPresenter().getSmsCaptcha(getMobile());
            } catch (IllegalArgumentException e) {
            }
        });

        mBtnSubmit.setOnClickListener(v -> {
            try {
                // Arguments are evaluated left to right, so when several fields are empty only the
                // first is reported. For example, with mobile and captcha both empty, only the
                // mobile toast appears and register is never called.
                getPresenter().register(getMobile(), getPassword(), getCaptcha());
            } catch (IllegalArgumentException e) {
            }
        });

        // Routes with the container's manager to the page keyed user_agreement, passing false and
        // a null payload as they stand.
        mTvUserAgreement.setOnClickListener(v ->
                getContainer().getRouter().route(getContainer().getManager(), false, "user_agreement", null)
        );
    }

    @Override
    public void unregisterEvent() {

    }

    @Override
    public RegisterContract.Presenter createPresenter() {
        // Each call builds a new presenter tied to this view and to the service held by the
        // PassportDataManager singleton.
        return new RegisterPresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    /**
     * 提交之前，判断手机号是否为空
     *
     * @throws IllegalArgumentException
     */
    private String getMobile() throws IllegalArgumentException {
        // The text is trimmed before the check, so input made only of spaces counts as empty.
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return account;
    }

    /**
     * 提交之前，判断密码是否为空
     *
     * @throws IllegalArgumentException
     */
    private String getPassword() throws IllegalArgumentException {
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return password;
    }

    /**
     * 提交之前，判断验证码是否为空
     *
     * @throws IllegalArgumentException
     */
    private String getCaptcha() throws IllegalArgumentException {
        String captcha = mEtCaptcha.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return captcha;
    }
}
