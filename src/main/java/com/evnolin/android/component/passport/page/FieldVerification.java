package com.evnolin.android.component.passport.page;

import android.app.Activity;
import android.widget.TextView;

/**
 * 字段校验
 */
public interface FieldVerification {

    /**
     * 校验输入框的值
     *
     * @param et
     */
    String verify(Activity activity, TextView et) throws IllegalArgumentException;
}
