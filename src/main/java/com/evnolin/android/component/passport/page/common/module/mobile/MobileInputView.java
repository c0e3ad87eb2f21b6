/*
 * Wraps the mobile number field and its clean button found in a given root view, and hands out the
 * number checked by FieldHelper.getMobile. AccountInputHelper is set up once during construction;
 * callers catch IllegalArgumentException to skip an action when the field is not valid.
 */
package com.evnolin.android.component.passport.page.common.module.mobile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.util.AccountInputHelper;
import com.evnolin.android.component.passport.util.FieldHelper;

public class MobileInputView {
    ImageView mBtnClean;
    EditText mEtMobile;

    public static MobileInputView newInstance(View rootView) {
        return new MobileInputView(rootView);
    }

    /**
     * The constructor is private, so newInstance is the only way in and every instance has its
     * helper initialised.
     */
    private MobileInputView(View rootView) {
        initView(rootView);
    }

    private void initView(View rootView) {
        mBtnClean = rootView.findViewById(R.id.clean);
        mEtMobile = rootView.findViewById(R.id.account);
        // Both views must exist in the root layout under the clean and account ids before this
        // helper is attached.
        AccountInputHelper.newInstance(mEtMobile, mBtnClean).init();
    }

    public ImageView getBtnClean() {
        return mBtnClean;
    }

    public EditText getEtMobile() {
        return mEtMobile;
    }

    /**
     * 获取手机号，如果符合条件返回手机号串，否则抛异常
     *
     * @return 输入框非法，抛异常，否则返回手机号串
     * @throws IllegalArgumentException 输入框非法
     */
    public String getMobileValue() throws IllegalArgumentException {
        return FieldHelper.getMobile(mEtMobile);
    }
}
