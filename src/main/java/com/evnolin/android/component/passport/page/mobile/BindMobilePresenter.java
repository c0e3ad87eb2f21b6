/*
 * Binds a mobile number to the account behind the locally stored token. bindMobile resolves the
 * token to a uid, loads that user, caches it in Passport, then calls the bind service with the
 * user's uid and domain plus the number and captcha. On success it marks the cached user as bound,
 * calls any registered bind callback, finishes the page's activity and sets Passport's refresh
 * flag. On failure it shows the error message in a toast and logs it.
 */
package com.evnolin.android.component.passport.page.mobile;

import android.widget.Toast;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.model.MobileMessage;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.logger.PassportLogger;
import com.evnolin.android.component.passport.util.TokenFieldUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 *
 * 账号绑定手机号
 */
class BindMobilePresenter implements BindMobileContract.Presenter {

    private BindMobileContract.View mView;

    private PassportService mService;

    private String mSessionId;

    private MobileMessage mMobileMessage;

    BindMobilePresenter(BindMobileContract.View view, PassportService service) {
        this.mView = view;
        this.mService = service;
    }

    @Override
    public void start() {

    }

    @Override public void bindMobile(String mobile, String captcha) {
        // Token lookup, user fetch and bind all run on the IO scheduler; only the result callbacks
        // switch to the main thread, and only while the page is there.
        TokenManager.getInstance().getLocalToken()
                .subscribeOn(Schedulers.io())
                .map(TokenFieldUtil::uid)
                .flatMap(uid -> mService.getUserInfo(uid))
                .doOnNext(user -> {
                    // The user is cached before the bind call, so it stays in Passport even when
                    // binding then fails.
                    Passport.getInstance().setUser(user);
                })
                .flatMap(user -> mService.bindMobile(user.getUid(),
                        mobile, user.getDomain(), captcha))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindUntilDestroy())
                .subscribe(result -> {
                    Toast.makeText(mView.getActivity(), "绑定成功", Toast.LENGTH_SHORT)
                            .show();
                    // Reads back the user cached by doOnNext. The null check skips the update when
                    // Passport holds no user.
                    User user = Passport.getInstance().getUser();
                    if (user != null) {
                        user.setIsBindMobile(1);
                    }
                    // The callback is optional; without one, a successful bind just finishes the
                    // page and sets the refresh flag.
                    if (Passport.getInstance().getBindMobileCallback() != null) {
                        Passport.getInstance().getBindMobileCallback().bindSuccess();
                    }
                    mView.getContainer().getManager().finish(mView.getActivity());
                    Passport.getInstance().setNeedRefresh(true);
                }, throwable -> {
                    Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    PassportLogger.get().w(throwable);
                });
    }
}
