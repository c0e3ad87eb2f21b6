/*
 * Requests the SMS captcha for changing the password and hands the outcome to the shared
 * sendSuccess or sendFail handlers.
 */
package com.evnolin.android.component.passport.page.common.module.captcha;

import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改密码发送验证码请求
 */

public class ModifyPwdCaptchaPresenter extends ImageCaptchaSubPresenter {
    /**
     * 初始化对应变量
     *
     * @param view    Presenter适配器
     * @param service 数据服务提供者
     */
    public ModifyPwdCaptchaPresenter(PassportView view, PassportService service) {
        super(view, service);
    }

    @Override
    public void sendCaptcha(String mobile, String validCode) {
        // The session id is fetched on the io scheduler and passed last to
        // getModifyPasswordCaptcha after the mobile and validCode; validCode is null on a first
        // try and holds the image answer on a retry, and results land on the main thread.
        PassportDataManager.getInstance()
                .getSessionId()
                .subscribeOn(Schedulers.io())
                .flatMap(sid -> mService.getModifyPasswordCaptcha(mobile, validCode, sid))
                .compose(mView.bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendSuccess, this::sendFail);
    }
}
