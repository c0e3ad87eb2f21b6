/*
 * Switches a password field between masked and visible input each time an icon is tapped, and
 * keeps the icon in step. The icon shows the visible-state drawable while the field is masked and
 * the masked-state drawable while the text is visible.
 */
package com.evnolin.android.component.passport.util;

import android.support.annotation.DrawableRes;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 密码控制辅助类
 */
public class PasswordInputHelper {
    private EditText mEtPassword;
    private ImageView mIvTextType;

    public static final int INVISIBLE_PWD = 0;
    public static final int VISIBLE_PWD = 1;

    @DrawableRes
    private int mInvisiblePwdRes = -1;
    @DrawableRes
    private int mVisiblePwdRes = -1;

    /**
     * Current mode, INVISIBLE_PWD or VISIBLE_PWD, changed only by the icon's click handler.
     */
    private int mTextType;

    public PasswordInputHelper(EditText etPassword, ImageView ivTextType, @DrawableRes int invisiblePwdRes,
            @DrawableRes int visiblePwdRes) {
        mEtPassword = etPassword;
        mIvTextType = ivTextType;
        mInvisiblePwdRes = invisiblePwdRes;
        mVisiblePwdRes = visiblePwdRes;
        mTextType = INVISIBLE_PWD;
        // The field starts masked, so the icon first shows the drawable for the visible state that
        // a tap switches to.
        mIvTextType.setImageResource(visiblePwdRes);
        setTextType(mTextType);
        mIvTextType.setOnClickListener(v -> {
            if (mTextType == INVISIBLE_PWD) {
                mTextType = VISIBLE_PWD;
                setTextType(mTextType);
                mIvTextType.setImageResource(mInvisiblePwdRes);
            } else {
                mTextType = INVISIBLE_PWD;
                setTextType(mTextType);
                mIvTextType.setImageResource(mVisiblePwdRes);
            }
        });
    }

    /**
     * Any value other than INVISIBLE_PWD selects the visible-password input type, so only the two
     * constants are meaningful.
     */
    private void setTextType(int type) {
        if (type == INVISIBLE_PWD) {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }
}
