/*
 * Loads and caches the signed-in user for the personal center and routes each edit action. start
 * and onRefresh both read the local token, verify it with authToken using its three fields plus
 * the current time in milliseconds, then fetch user info by the returned uid; the result is stored
 * in mUser and on the Passport singleton and reported to any user-center callback. Passport's
 * refresh flag links the methods: uploadAvatar sets it before calling onRefresh, and onRefresh
 * clears it before reloading. The edit and bind actions do nothing until mUser is loaded.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.os.Bundle;
import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.arch.data.exception.RetrofitException;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.exception.RequestErrorException;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.util.ClickTimesController;
import com.evnolin.android.component.passport.util.ErrorHandler;

import java.io.File;

/**
 * 个人中心 Presenter
 */
class UserCenterPresenter implements UserCenterContract.Presenter {
    private UserCenterContract.View mView;
    private PassportService mPassportService;
    private User mUser;
    private Token mToken;
    private boolean isLogin;
    /**
     * Consulted by every edit action except modifyEmail: each one proceeds only when isValideClick
     * returns true.
     */
    private ClickTimesController mClickTimesController = new ClickTimesController();

    UserCenterPresenter(UserCenterContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }


    @Override
    public void start() {
        // The progress shown here is dismissed on each outcome of the chain below: success,
        // network failure and the logout path.
        mView.showProgress();
        TokenManager.getInstance()
                .getLocalToken()
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .flatMap(token -> mPassportService.authToken(
                        token.getPpinf17173(),
                        token.getPprdig17173(),
                        token.getPpmdig17173(),
                        System.currentTimeMillis() + "")
                        .compose(SmartTransformer.applySchedulers())
                        .compose(mView.bindUntilDestroy()))
                .flatMap(userInfo -> mPassportService.getUserInfo(userInfo.getUid())
                        .compose(SmartTransformer.applySchedulers())
                        .compose(mView.bindUntilDestroy()))

                .subscribe(user -> {
                    mView.showContent();
                    mView.showUserInfo(user);
                    // Caching the user here enables the edit and bind actions, which all return
                    // early while mUser is null.
                    this.mUser = user;
                    Passport.getInstance().setUser(mUser);
                    mView.dismissProgress();
                    if (Passport.getInstance().getUserCenterCallback() != null) {
                        Passport.getInstance().getUserCenterCallback().authSuccess(user);
                    }
                }, throwable -> {
                    // Only a network-kind RetrofitException keeps the session: the page shows its
                    // load-fail state, whose click retries start. Any other error is treated as a
                    // lost login.
                    if (throwable instanceof RetrofitException) {
                        RetrofitException retrofitException = (RetrofitException) throwable;
                        if (retrofitException.getKind() == RetrofitException.Kind.NETWORK) {
                            mView.showLoadFail();
                            mView.dismissProgress();
                            return;
                        }
                    }
                    // Routes to the login page and logs out; a RequestErrorException is then
                    // handed to ErrorHandler, while any other error shows a login prompt and
                    // clears the refresh flag.
                    mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "navLogin", null);
                    Passport.getInstance().logout();
                    mView.dismissProgress();
                    if (throwable instanceof RequestErrorException) {
                        ErrorHandler.onError(mView, throwable);
                    } else {
                        PassportToaster.get().showToast(mView.getActivity(), "请先登录");
                        Passport.getInstance().setNeedRefresh(false);
                    }
                    if (Passport.getInstance().getUserCenterCallback() != null) {
                        Passport.getInstance().getUserCenterCallback().authFail();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Without a pending refresh, this only confirms that a local token can still be read; if
        // reading it fails, the page is left.
        if (!Passport.getInstance().isNeedRefresh()) {
            TokenManager.getInstance()
                    .getLocalToken()
                    .compose(SmartTransformer.applySchedulers())
                    .compose(mView.bindUntilDestroy())
                    .subscribe(token -> {

                    },throwable -> {
                        mView.back();
                    });
        } else {
            // The flag is cleared before the requests start, so a second call while they run takes
            // the token-check branch instead of fetching again.
            Passport.getInstance().setNeedRefresh(false);
            TokenManager.getInstance()
                    .getLocalToken()
                    .compose(SmartTransformer.applySchedulers())
                    .compose(mView.bindUntilDestroy())
                    .subscribe(token -> {
                        // The same token, auth and user-info sequence as start, written as nested
                        // subscriptions, with errors handled separately at each level.
                        mPassportService.authToken(
                                token.getPpinf17173(),
                                token.getPprdig17173(),
                                token.getPpmdig17173(),
                                System.currentTimeMillis() + "")
                                .compose(SmartTransformer.applySchedulers())
                                .compose(mView.bindUntilDestroy())
                                .subscribe(userInfo -> {
                                    mPassportService.getUserInfo(userInfo.getUid())
                                            .compose(SmartTransformer.applySchedulers())
                                            .compose(mView.bindUntilDestroy())
                                            .subscribe(user -> {
                                                mView.showContent();
                                                mView.showUserInfo(user);
                                                this.mUser = user;
                                                Passport.getInstance().setUser(mUser);
                                                if (Passport.getInstance().getUserCenterCallback() != null) {
                                                    Passport.getInstance().getUserCenterCallback().onRefresh(user);
                                                }
                                            }, throwable -> {
                                                // Failing to fetch user info after a successful auth
                                                // reports the error and leaves the page without
                                                // logging out.
                                                ErrorHandler.onError(mView, throwable);
                                                mView.back();
                                            })
                                    ;
                                }, throwable -> {
                                    // A network failure during auth keeps the session and only
                                    // tells the user the refresh failed; any other auth failure
                                    // notifies the callback, logs out, clears the flag and routes
                                    // to login.
                                    if (throwable instanceof RetrofitException) {
                                        RetrofitException retrofitException = (RetrofitException) throwable;
                                        if (retrofitException.getKind() == RetrofitException.Kind.NETWORK) {
                                            PassportToaster.get().showToast(mView.getActivity(), R.string.passport_network_error_refresh_fail);
                                            mView.dismissProgress();
                                            return;
                                        }
                                    }
                                    if (Passport.getInstance().getUserCenterCallback() != null) {
                                        Passport.getInstance().getUserCenterCallback().authFail();
                                    }
                                    Passport.getInstance().logout();
                                    Passport.getInstance().setNeedRefresh(false);
                                    mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "navLogin", null);
                                    ErrorHandler.onError(mView, throwable);
                                });
                    }, throwable -> {
                        // A local token that cannot be read ends the refresh with a toast and a
                        // return to the previous page.
                        PassportToaster.get().showToast(mView.getActivity(), "登录失败");
                        mView.back();
                    });
        }
    }

    @Override
    public void retryLoad() {
        // Retrying reruns the full start sequence, including the progress indicator.
        start();
    }

    @Override
    public void modifyNickname() {
        if (mUser != null) {
            // The nickname page reads this value from its "nick_name" argument to pre-fill its
            // field.
            if (mClickTimesController.isValideClick()) {
                Bundle bundle = new Bundle();
                bundle.putString("nick_name", mUser.getNickname());
                mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "modify_nick_name", bundle);
            }
        }
    }

    @Override
    public void modifyAccount() {
        if (mUser != null) {
            if (mClickTimesController.isValideClick()) {
                Bundle bundle = new Bundle();
                bundle.putString("account", mUser.getUsername());
                mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "modify_account", bundle);
            }
        }
    }

    @Override
    public void modifyPwd() {
        if (mUser != null) {
            if (mClickTimesController.isValideClick()) {
                // Setting a password requires a bound mobile: without one the user is told so and
                // sent to bind a mobile first.
                if (mUser.isBindMobile()) {
                    Bundle bundle = new Bundle();
                    mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "modify_password_step_1", bundle);
                } else {
                    PassportToaster.get().showToast(mView.getActivity(), "请先绑定手机号后再设置密码");
                    Bundle bundle = new Bundle();
                    mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "bind_mobile", bundle);
                }
            }
        }
    }

    @Override
    public void modifyMobile() {
        if (mUser != null) {
            if (mClickTimesController.isValideClick()) {
                // A bound number is passed to the change flow under "mobile"; an unbound account
                // goes to binding instead, with no arguments.
                if (mUser.isBindMobile()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mUser.getMobile());
                    mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "modify_mobile_step_1", bundle);
                } else {
                    mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "bind_mobile", null);
                }
            }
        }
    }

    @Override
    public void modifyEmail() {
        if (mUser != null) {
            // Chooses between the email change page and the first step of email binding; this
            // action does not consult the click controller.
            if (mUser.isBindEmail()) {
                mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "modify_email", null);
            } else {
                mView.getContainer().getRouter().route(mView.getContainer().getManager(), false, "bind_email_step_1", null);
            }
        }
    }

    @Override
    public void bindThird() {
        if (mUser != null) {
            if (mClickTimesController.isValideClick()) {
                // Routes from the view itself using the two-argument route form, rather than
                // through the container's manager.
                mView.getContainer().getRouter().route(mView, "bind_third_account");
            }
        }
    }

    @Override
    public void uploadAvatar(String avatarPath, String imageType) {
        mView.showProgress();
        mPassportService.uploadAvatar(avatarPath, imageType)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(result -> {
                    mView.dismissProgress();
                    // Records the upload time on Passport as a millisecond string.
                    Passport.getInstance().setAvatarCacheTime(System.currentTimeMillis() + "");
                    Toast.makeText(mView.getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                    File file = new File(avatarPath);
                    // The file at avatarPath is deleted after the upload on both success and
                    // failure.
                    file.delete();
                    // Setting the flag first makes the following onRefresh take the full reload
                    // branch, which redraws the page with the fetched user.
                    Passport.getInstance().setNeedRefresh(true);
                    onRefresh();
                }, throwable -> {
                    Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    File file = new File(avatarPath);
                    file.delete();
                    mView.dismissProgress();
                });
    }

    @Override
    public User getUser() {
        // Returns null until start or a refresh has loaded the user.
        return mUser;
    }
}
