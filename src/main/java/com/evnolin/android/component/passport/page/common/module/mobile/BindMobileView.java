/*
 * Shows the user's bound mobile number in the bindMobile text view: the number goes through
 * PhoneUtil.hideMiddle and is inserted into the passport_bind_mobile string resource.
 */
package com.evnolin.android.component.passport.page.common.module.mobile;

import android.view.View;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.util.PhoneUtil;

public class BindMobileView {
    private TextView mTvBindMobile;

    public static BindMobileView newInstance(View rootView) {
        return new BindMobileView(rootView);
    }

    private BindMobileView(View rootView) {
        mTvBindMobile = rootView.findViewById(R.id.bindMobile);
    }

    public void setMobile(String mobile) {
        // The processed number fills the format argument of the string resource, so the resource
        // must hold exactly one placeholder for it.
        String s = PhoneUtil.hideMiddle(mobile);
        String desc = mTvBindMobile.getContext().getResources().getString(R.string.passport_bind_mobile, s);
        mTvBindMobile.setText(desc);
    }
}
