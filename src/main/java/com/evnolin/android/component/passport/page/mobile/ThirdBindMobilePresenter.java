/*
 * Runs the three requests behind the third-party bind screen and finishes each success the same
 * way. Each request subscribes on an io thread and observes on the main thread, either directly or
 * through SmartTransformer. Each is tied to the view's lifecycle and sends errors to ErrorHandler.
 * A success saves a token, tells Passport the login succeeded, and leaves the screen. start()
 * fills mThirdInfo from the view's arguments, so newAccountBindMobile and createAccount need start
 * to have run first.
 */
package com.evnolin.android.component.passport.page.mobile;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.model.MobileMessage;
import com.evnolin.android.component.passport.data.model.ThirdInfo;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.util.ErrorHandler;
import com.evnolin.android.component.passport.util.TokenFieldUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class ThirdBindMobilePresenter implements ThirdBindMobileContract.Presenter {

    private ThirdBindMobileContract.View mView;
    private PassportService mService;
    /**
     * Third-party login data from the "third_info" argument; it stays null until start() runs.
     */
    private ThirdInfo mThirdInfo;
    private MobileMessage mMobileMessage;
    private String mSessionId;

    ThirdBindMobilePresenter(ThirdBindMobileContract.View view, PassportService service) {
        mView = view;
        mService = service;
    }

    @Override
    public void start() {
        mThirdInfo = mView.getArguments().getParcelable("third_info");
    }

    @Override
    public void newAccountBindMobile(String mobile, String captcha) {
        // Unlike createAccount, this request shows no progress; like it, it is bound to the view's
        // lifecycle.
        mService.thirdBindToMobileAccount(mobile, captcha, mThirdInfo.platform, mThirdInfo.uid,
                mThirdInfo.unionId, mThirdInfo.accessToken, mThirdInfo.clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroy())
                .subscribe(
                        token -> {
                            onLoginSuccess(token);
                        },
                        throwable -> ErrorHandler.onError(mView, throwable)
                );
    }

    @Override
    public void accountBindMobile(String mobile, String captcha) {
        // The token from the arguments supplies the uid and is also the one saved on success,
        // because the bind result itself is not used.
        Token token = mView.getArguments().getParcelable("token");
        String uid = TokenFieldUtil.uid(token);
        mService.bindMobile(uid, mobile, "17173.com", captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroy())
                .subscribe(
                        result -> {
                            onLoginSuccess(token);
                        },
                        throwable -> ErrorHandler.onError(mView, throwable)
                );
    }

    @Override
    public void createAccount() {
        // Progress is dismissed in the success callback, before onLoginSuccess runs.
        mView.showProgress();
        // Logs in with the stored third-party data alone, without any mobile number.
        mService.thirdLogin(mThirdInfo.platform, mThirdInfo.clientId, mThirdInfo.uid, mThirdInfo.unionId,
                mThirdInfo.accessToken, mThirdInfo.nickname, 1)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(token -> {
                    mView.dismissProgress();
                    onLoginSuccess(token);
                }, throwable -> {
                    ErrorHandler.onError(mView, throwable);
                });
    }

    private void onLoginSuccess(Token token) {
        // The save is subscribed without callbacks, so Passport is notified straight after,
        // without waiting for the save to finish.
        TokenManager.getInstance().saveToken(token).subscribe();
        Passport.getInstance().onLoginSuccess();
        // With exactly one back-stack entry the whole activity is finished; any other count, zero
        // included, takes the two-step back path.
        if (mView.getContainer().getManager().getBackStackEntryCount() == 1) {
            mView.getActivity().finish();
        } else {
            // 返回两级页面
            mView.back();
            mView.back();
        }
    }
}
