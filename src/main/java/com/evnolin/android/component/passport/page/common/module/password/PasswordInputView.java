/*
 * Wraps the password field and its visibility icon found in a root view. Construction attaches a
 * PasswordInputHelper given the invisible and visible drawables, and getPasswordValue returns the
 * field content checked by FieldHelper.getPassword, throwing IllegalArgumentException when it is
 * not valid.
 */
package com.evnolin.android.component.passport.page.common.module.password;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.util.FieldHelper;
import com.evnolin.android.component.passport.util.PasswordInputHelper;

public class PasswordInputView {
    private ImageView mIvTextType;
    private EditText mEtPassword;

    public static PasswordInputView newInstance(View rootView) {
        return new PasswordInputView(rootView);
    }

    private PasswordInputView(View rootView) {
        mIvTextType = rootView.findViewById(R.id.visibleState);
        mEtPassword = rootView.findViewById(R.id.password);
        // The helper is not kept in a field; it receives the invisible drawable first and the
        // visible one second.
        new PasswordInputHelper(mEtPassword, mIvTextType, R.drawable.passport_invisible_pwd, R.drawable.passport_visible_pwd);
    }

    public ImageView getIvTextType() {
        return mIvTextType;
    }

    public EditText getEtPassword() {
        return mEtPassword;
    }

    /**
     * 获取密码表单
     *
     * @return 输入框非法，抛异常，否则返回密码串
     * @throws IllegalArgumentException 输入框非法
     */
    public String getPasswordValue() throws IllegalArgumentException {
        return FieldHelper.getPassword(mEtPassword);
    }
}
