/*
 * Requests the SMS captcha for binding a mobile after a third-party login, sending the platform
 * given at construction with each request.
 */
package com.evnolin.android.component.passport.page.common.module.captcha;

import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 第三方登录绑定手机请求验证码
 */

public class ThirdBindMobileCaptchaPresenter extends ImageCaptchaSubPresenter {
    /**
     * 第三方类型
     */
   public String mPlatform;

    /**
     * 初始化对应变量
     *
     * @param view     Presenter适配器
     * @param service  数据服务提供者
     * @param platform 第三方名称
     */
    public ThirdBindMobileCaptchaPresenter(PassportView view, PassportService service, String platform) {
        // mPlatform is public and read at each send, so a value changed after construction is the
        // one sent.
        super(view, service);
        this.mPlatform = platform;
    }

    @Override
    public void sendCaptcha(String mobile, String validCode) {
        // The session id is fetched on the io scheduler and passed last, after the platform, the
        // mobile and validCode; results reach the shared sendSuccess or sendFail handlers on the
        // main thread.
        PassportDataManager.getInstance()
                .getSessionId()
                .subscribeOn(Schedulers.io())
                .flatMap(sid -> mService.getThirdBindMobileCaptcha(mPlatform, mobile, validCode, sid))
                .compose(mView.bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendSuccess, this::sendFail);
    }
}
