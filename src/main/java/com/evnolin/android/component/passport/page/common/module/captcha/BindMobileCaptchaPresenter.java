/*
 * Requests the SMS captcha for binding a mobile to a known account, sending its uid with the
 * mobile, the optional image captcha answer and a session id.
 */
package com.evnolin.android.component.passport.page.common.module.captcha;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 此类描述的是非第三方登录请求验证码
 */

public class BindMobileCaptchaPresenter extends ImageCaptchaSubPresenter {

    /**
     * 非第三方登录用Uid
     */
    private String uid;

    /**
     * 初始化对应的variable
     *
     * @param view    Presenter适配器
     * @param service 数据服务提供者
     */
    public BindMobileCaptchaPresenter(PassportView view, PassportService service, String uid) {
        super(view, service);
        this.uid = uid;
    }

    /**
     * Leaves uid null until sendCaptcha looks it up.
     */
    public BindMobileCaptchaPresenter(PassportView view, PassportService service) {
        super(view, service);
    }

    @Override
    public void sendCaptcha(String mobile, String validCode) {
        // A null uid is taken from the current Passport user on the first send and kept
        // afterwards; with no user it stays null and is passed on as null.
        if(uid == null && Passport.getInstance().getUser() != null) {
            uid = Passport.getInstance().getUser().getUid();
        }
        // The session id is fetched on the io scheduler and flatMapped into the bind request;
        // results reach sendSuccess or sendFail on the main thread.
        PassportDataManager.getInstance()
                .getSessionId()
                .subscribeOn(Schedulers.io())
                .flatMap(sid -> mService.getBindMobileCaptcha(uid, mobile, validCode, sid))
                .compose(mView.bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendSuccess, this::sendFail);
    }
}
