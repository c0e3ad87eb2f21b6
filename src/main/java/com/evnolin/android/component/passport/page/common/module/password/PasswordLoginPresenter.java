/*
 * Drives password login with an optional image captcha step. login stores the account and the MD5
 * of the password, fetches and caches a session id, then doLogin sends them. If the reply says a
 * captcha is needed, ImageCaptchaDialog opens with the same session id and this presenter as
 * callback, and onFetchCaptcha repeats doLogin with the entered text. mAccount, mPassword and
 * mSessionId are shared across these calls, so login must run before onFetchCaptcha.
 */
package com.evnolin.android.component.passport.page.common.module.password;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.common.util.security.MD5Util;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.logger.PassportDataLogger;
import com.evnolin.android.component.passport.page.common.dialog.ImageCaptchaDialog;
import com.evnolin.android.component.passport.page.common.module.SubPresenter;
import com.evnolin.android.component.passport.util.ErrorHandler;

/**
 * 使用密码来登录
 */
public class PasswordLoginPresenter extends SubPresenter implements ImageCaptchaDialog.CaptchaCallBack {
    private String mAccount;
    private String mPassword;
    private String mSessionId;

    public PasswordLoginPresenter(PassportView view, PassportService service) {
        super(view, service);
    }

    /**
     * 使用指定账号和指定密码登录，当需要输入图片验证码时，将会获取解析之后的session，并弹出验证码弹窗，待验证码
     * 输入完毕后，再次进行登录
     * @param account
     * @param password
     */
    public void login(String account, String password) {
        this.mAccount = account;
        // Only the MD5 hash is kept and sent; the plain password is not stored.
        this.mPassword = MD5Util.toMd5(password);

        mView.showProgress();

        // The session id is fetched only on the first call; later logins and captcha retries reuse
        // it, so the dialog and the retry use the same id.
        if (mSessionId == null) {
            PassportDataManager.getInstance().getSessionId()
                    .compose(SmartTransformer.applySchedulers())
                    .compose(mView.bindUntilDestroy())
                .subscribe(session -> {
                    mSessionId = session;
                    // The first attempt carries no captcha.
                    doLogin(null);
                }, throwable -> {
                    // On failure mSessionId stays null, so the next login tries the fetch again.
                    PassportToaster.get().showToast(mView.getActivity(), throwable.getMessage());
                    PassportDataLogger.get().w(throwable);
                    ErrorHandler.onError(mView, throwable);
                    mView.dismissProgress();
                });
        } else {
            doLogin(null);
        }
    }

    /**
     * 使用账户密码以及图片验证码进行登录
     * @param captcha
     */
    private void doLogin(String captcha) {
        mService.login(mAccount, mPassword, mSessionId, captcha)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .doOnNext(login -> {
                    // The token is saved in doOnNext, ahead of the subscriber, and only when no
                    // captcha is needed.
                    if (!login.isNeedCaptcha()) {
                        TokenManager.getInstance().saveToken(login.getToken()).subscribe();
                    }
                })
                .subscribe(login -> {
                    // A captcha reply is not a failure: the dialog opens and the attempt waits for
                    // onFetchCaptcha.
                    if (login.isNeedCaptcha()) {
                        // 弹窗
                        ImageCaptchaDialog.newInstanceAndShow(mSessionId, mView, this);
                        PassportToaster.get().showToast(mView.getActivity(), "请输入验证码");
                    } else {
                        Passport.getInstance().onLoginSuccess();
                        mView.back();
                    }

                    // Progress is dismissed in both branches; a retry through onFetchCaptcha does
                    // not show it again, since only login calls showProgress.
                    mView.dismissProgress();
                }, throwable -> {
                    ErrorHandler.onError(mView, throwable);
                    mView.dismissProgress();
                });
    }

    /**
     * 获取到了图片验证码之后，继续进行登录
     * @param captcha
     */
    @Override
    public void onFetchCaptcha(String captcha) {
        // The retry reuses the account, hash and session id stored by the last login call.
        doLogin(captcha);
    }
}
