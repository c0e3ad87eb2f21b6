/*
 * Requests the SMS captcha for password recovery and hands the outcome to the shared sendSuccess
 * or sendFail handlers.
 */
package com.evnolin.android.component.passport.page.common.module.captcha;

import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码发送验证码请求
 */

public class ForgetPwdCaptchaPresenter extends ImageCaptchaSubPresenter {
    /**
     * 初始化对应变量
     *
     * @param view    Presenter适配器
     * @param service 数据服务提供者
     */
    public ForgetPwdCaptchaPresenter(PassportView view, PassportService service) {
        super(view, service);
    }

    @Override
    public void sendCaptcha(String mobile, String validCode) {
        // The session id is fetched on the io scheduler and comes first in this service call;
        // validCode is null on a first try and holds the image answer on a retry, and results land
        // on the main thread.
        PassportDataManager.getInstance()
                .getSessionId()
                .subscribeOn(Schedulers.io())
                .flatMap(sessionId -> mService.getForgetPwdMobileCaptcha(sessionId, mobile, validCode))
                .compose(mView.bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendSuccess, this::sendFail);
    }
}
