/*
 * Wires the QQ, WeChat and Weibo sign-in buttons of a login page to a ThirdLoginPresenter built
 * from the same view and service. initView must be called with the inflated root before any tap.
 * Each button is hidden when the Passport singleton has no app id for its platform. WeChat and QQ
 * also check whether their client is installed; if it is not, they get a disabled image and no
 * click listener. Weibo gets a listener whenever an id is set.
 */
package com.evnolin.android.component.passport.page.common.module.thirdlogin;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportService;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ThirdLoginView {
    private ThirdLoginPresenter mPresenter;
    private ImageView mBtnLoginQq;
    private ImageView mBtnLoginWeixin;
    private ImageView mBtnLoginWeibo;

    public ThirdLoginView(PassportView view, PassportService service) {
        mPresenter = new ThirdLoginPresenter(view, service);
    }

    public void initView(View rootView) {
        mBtnLoginQq = rootView.findViewById(R.id.passport_login_qq);
        mBtnLoginWeixin = rootView.findViewById(R.id.passport_login_weixin);
        mBtnLoginWeibo = rootView.findViewById(R.id.passport_login_weibo);

        //三方按钮
        if (TextUtils.isEmpty(Passport.getInstance().getWeiboAppId())) {
            mBtnLoginWeibo.setVisibility(View.GONE);
        } else {
            // The app id is read again at tap time rather than captured here.
            mBtnLoginWeibo.setOnClickListener(v -> {
                getPresenter().thirdLogin(SHARE_MEDIA.SINA, Passport.getInstance().getWeiboAppId());
            });
        }

        if (TextUtils.isEmpty(Passport.getInstance().getWeixinAppId())) {
            mBtnLoginWeixin.setVisibility(View.GONE);
        } else if (getPresenter().isInstall(SHARE_MEDIA.WEIXIN)) {
            mBtnLoginWeixin.setImageResource(R.drawable.passport_btn_weixin_normal);
            mBtnLoginWeixin.setOnClickListener(view1 -> {
                getPresenter().thirdLogin(SHARE_MEDIA.WEIXIN, Passport.getInstance().getWeixinAppId());
            });
        } else {
            // Disabled image and no listener, so taps do nothing.
            mBtnLoginWeixin.setImageResource(R.drawable.passport_btn_weixin_disable);
        }

        if (TextUtils.isEmpty(Passport.getInstance().getQqAppId())) {
            mBtnLoginQq.setVisibility(View.GONE);
        } else if (getPresenter().isInstall(SHARE_MEDIA.QQ)) {
            mBtnLoginQq.setImageResource(R.drawable.passport_btn_qq_normal);
            mBtnLoginQq.setOnClickListener(view1 -> {
                getPresenter().thirdLogin(SHARE_MEDIA.QQ, Passport.getInstance().getQqAppId());
            });
        } else {
            mBtnLoginQq.setImageResource(R.drawable.passport_btn_qq_disable);
        }
    }

    public ThirdLoginPresenter getPresenter() {
        return mPresenter;
    }
}
