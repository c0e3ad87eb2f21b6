/*
 * Drives the SMS captcha flow for its subclasses, which supply only the request in sendCaptcha.
 * fetchCaptcha caches the mobile and sends without an image code. If the send fails with
 * ImageCaptchaException, an ImageCaptchaDialog is shown with this as callback, and onFetchCaptcha
 * resends to the cached mobile with the answer. A successful send stores the MobileMessage whose
 * code hash getCaptchaMd5 exposes. setFetchCaptchaListener must be called before any result
 * arrives, because both result handlers call the listener directly.
 */
package com.evnolin.android.component.passport.page.common.module.captcha;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.exception.ImageCaptchaException;
import com.evnolin.android.component.passport.data.model.MobileMessage;
import com.evnolin.android.component.passport.page.common.dialog.ImageCaptchaDialog;
import com.evnolin.android.component.passport.page.common.module.SubPresenter;
import com.evnolin.android.component.passport.util.ErrorHandler;

/**
 * 获取验证码抽象层
 */

public abstract class ImageCaptchaSubPresenter extends SubPresenter implements FetchMobileCaptcha,
        ImageCaptchaDialog.CaptchaCallBack {

    /**
     * 发送验证码后返回的信息，含MD5加密后的验证码
     */
    private MobileMessage mMobileMessage;

    /**
     * 发送验证码后的回调
     */
    private FetchCaptchaListener mListener;

    /**
     * 初始化对应变量
     *
     * @param view    Presenter适配器
     * @param service 数据服务的提供者
     */
    public ImageCaptchaSubPresenter(PassportView view, PassportService service) {
        super(view, service);
    }

    /**
     * 用于发送验证码请求
     *
     * @param mobile    mobile
     * @param validCode validCode
     */
    public abstract void sendCaptcha(String mobile, String validCode);

    /**
     * 发送验证码成功的处理
     *
     * @param mobileMessage 手机发送后返回值
     */
    public void sendSuccess(MobileMessage mobileMessage) {
        // Replaced on each success, so getCaptchaMd5 returns the hash of the latest sent code.
        this.mMobileMessage = mobileMessage;
        PassportToaster.get().showToast(mView.getActivity(), "发送成功，请查收");
        mListener.sendCaptchaSuccess();
    }


    /**
     * 发送验证码失败的处理
     *
     * @param throwable throwable
     */
    public void sendFail(Throwable throwable) {
        // An image captcha demand opens the dialog, while other errors go to ErrorHandler; the
        // listener is told of the failure in both cases.
        if (throwable instanceof ImageCaptchaException) {
            showImageCaptchaDialog();
        } else {
            ErrorHandler.onError(mView, throwable);
        }
        mListener.sendCaptchaFail();
    }


    /**
     * 缓存mobile
     */
    private String mMobile;

    @Override
    public void fetchCaptcha(String mobile) {
        // Cached so that the resend from the image dialog goes to the same number.
        mMobile = mobile;
        sendCaptcha(mMobile, null);
    }

    @Override
    public void onFetchCaptcha(String captcha) {
        // Resends to the cached mobile, now with the image captcha answer as validCode.
        sendCaptcha(mMobile, captcha);
    }

    @Override
    public String getCaptchaMd5() {
        // Null until the first send succeeds.
        return mMobileMessage != null ? mMobileMessage.getCodehash() : null;
    }

    /**
     * 显示图形验证码
     */
    private void showImageCaptchaDialog() {
        // Fetches a session id first and opens the dialog with it and this presenter as callback;
        // a failure goes to ErrorHandler.
        PassportDataManager.getInstance()
                .getSessionId()
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(sessionId -> ImageCaptchaDialog.newInstanceAndShow(sessionId, mView, this),
                        throwable -> ErrorHandler.onError(mView, throwable));
    }

    @Override
    public void setFetchCaptchaListener(FetchCaptchaListener listener) {
        mListener = listener;
    }

}
