/*
 * Runs a third-party sign-in. It asks the social SDK (UMShareAPI) for the user's profile on the
 * chosen platform, then sends that profile with the app id to the passport service's thirdLogin
 * call. The returned token decides the outcome: a token with a bound mobile number is saved and
 * reported as a successful login. An unbound token or a ThirdBindException routes the view to the
 * "bind_third_mobile" page with the platform data. The view supplies the activity, the progress
 * indicator, lifecycle binding and the router; the progress shown at the start is hidden on
 * cancel, on auth error and in both results of the service call.
 */
package com.evnolin.android.component.passport.page.common.module.thirdlogin;

import android.os.Bundle;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.exception.ThirdBindException;
import com.evnolin.android.component.passport.data.model.ThirdInfo;
import com.evnolin.android.component.passport.logger.PassportLogger;
import com.evnolin.android.component.passport.util.ErrorHandler;
import com.evnolin.android.component.passport.util.TokenFieldUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * description  三方登录逻辑
 */
public class ThirdLoginPresenter {

    /**
     * View that supplies the activity, progress indicator, lifecycle binding and router for every
     * step; set once in the constructor.
     */
    private PassportView mView;
    /**
     * Backend that receives the thirdLogin request once the SDK has returned the profile.
     */
    private PassportService mService;

    public ThirdLoginPresenter(PassportView view, PassportService service) {
        mView = view;
        mService = service;
    }

    /**
     * 三方登录
     *
     * @param type
     * @param appId
     */
    public void thirdLogin(SHARE_MEDIA type, String appId) {
        // Progress is shown before the install check, so each later path must dismiss it: cancel,
        // auth error and both service results do.
        mView.showProgress();
        // A missing client only shows a toast, and only for WeChat or QQ; the code still goes on
        // to request platform info below.
        if (!UMShareAPI.get(mView.getActivity()).isInstall(mView.getActivity(), type)) {
            if (type == SHARE_MEDIA.WEIXIN) {
                PassportToaster.get().showToast(mView.getActivity(), R.string.passport_wx_no_install);
            } else if (type == SHARE_MEDIA.QQ) {
                PassportToaster.get().showToast(mView.getActivity(), R.string.passport_qq_no_install);
            }
        }
        // getPlatformInfo starts the platform's authorization and reports through this listener;
        // onStart is left empty because progress is already visible.
        UMShareAPI.get(mView.getActivity()).getPlatformInfo(mView.getActivity(), type, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Profile keys read from the SDK result map; a key the platform does not return
                // yields null, and that null is passed on to the service and to ThirdInfo.
                String unionId = map.get("unionid");
                String platform = getPlatformName(share_media);
                String nickName = map.get("name");
                String gender = map.get("gender");
                String avatarUrl = map.get("iconurl");
                String userId = map.get("uid");
                String accessToken = map.get("accessToken");

                PassportLogger.get().d("Passport", nickName + "-" + gender + "-" + avatarUrl + "-" + userId);

                // The last argument is passed as 0. The request runs on the io scheduler and is
                // tied to the view's destruction, so a closed page receives no callback. Results
                // arrive on the main thread, where the view is touched.
                mService.thirdLogin(platform, appId, userId, unionId, accessToken, nickName, 0)
                        .subscribeOn(Schedulers.io())
                        .compose(mView.bindUntilDestroy())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(token -> {
                            mView.dismissProgress();

                            // A token that already carries a bound mobile number completes login;
                            // otherwise the user is sent to bind a mobile first.
                            if (TokenFieldUtil.isBindMobile(token)) {
                                //保存token,并向上层传递登陆成功的消息
                                TokenManager.getInstance().saveToken(token).subscribe();
                                // Notifies the Passport singleton and closes the page once the
                                // token save has been subscribed.
                                Passport.getInstance().onLoginSuccess();
                                mView.back();
                            } else {
                                // The platform identity is packed into a ThirdInfo so the bind
                                // page can submit it with the mobile number; has_account true and
                                // the token are passed along with it.
                                ThirdInfo thirdInfo = new ThirdInfo();
                                thirdInfo.platform = platform;
                                thirdInfo.clientId = appId;
                                thirdInfo.uid = userId;
                                thirdInfo.unionId = unionId;
                                thirdInfo.accessToken = accessToken;
                                thirdInfo.nickname = nickName;

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("third_info", thirdInfo);
                                bundle.putBoolean("has_account", true);
                                bundle.putParcelable("token", token);

                                mView.getContainer().getRouter().route(mView, "bind_third_mobile", bundle);
                            }
                        }, throwable -> {
                            mView.dismissProgress();

                            // A ThirdBindException also routes to the bind page, but the bundle
                            // carries only third_info, with no has_account flag and no token.
                            if (throwable instanceof ThirdBindException) {
                                ThirdInfo thirdInfo = new ThirdInfo();
                                thirdInfo.platform = platform;
                                thirdInfo.clientId = appId;
                                thirdInfo.uid = userId;
                                thirdInfo.unionId = unionId;
                                thirdInfo.accessToken = accessToken;
                                thirdInfo.nickname = nickName;

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("third_info", thirdInfo);

                                mView.getContainer().getRouter().route(mView, "bind_third_mobile", bundle);
                            } else {
                                // Any other failure goes to the shared ErrorHandler together with
                                // this view.
                                ErrorHandler.onError(mView, throwable);
                            }
                        });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Authorization failed in the SDK: toast, then hide progress; nothing is sent to
                // the service.
                PassportToaster.get().showToast(mView.getActivity(), R.string.passport_third_auth_fail);
                mView.dismissProgress();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // Cancelled in the platform flow: progress is hidden with no message.
                mView.dismissProgress();
            }
        });
    }

    /**
     * 获取各个平台的简拼
     *
     * @param type 传递过来的平台名字
     * @return 各个平台的简拼
     */
    private String getPlatformName(SHARE_MEDIA type) {
        // Maps the SDK enum to the platform string sent to the service, for example SINA gives
        // "weibo"; any platform other than WEIXIN, QQ and SINA yields the empty string.
        String platform = "";
        switch (type) {
            case WEIXIN:
                platform = "weixin";
                break;
            case QQ:
                platform = "qq";
                break;
            case SINA:
                platform = "weibo";
                break;
            default:
                break;
        }
        return platform;
    }

    /**
     * 此方法用于在UI显示 app是否安装
     */
    public boolean isInstall(SHARE_MEDIA media) {
        // Asks the SDK whether the client for media is installed; ThirdLoginView uses this to
        // choose enabled or disabled button images.
        return UMShareAPI.get(mView.getActivity()).isInstall(mView.getActivity(), media);
    }

}
