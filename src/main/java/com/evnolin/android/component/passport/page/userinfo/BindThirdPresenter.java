/*
 * Binds or unbinds the current user's Weixin, QQ or Weibo account. Binding first asks the social
 * SDK for the platform's user info, then sends the platform name, configured app id, access token,
 * uid and unionid to the passport service; unbinding sends only the platform name. On success it
 * edits the in-memory user's platform list and has the view redraw. Progress is shown when each
 * flow starts and dismissed on every outcome.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.logger.PassportLogger;
import com.evnolin.android.component.passport.util.ErrorHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 绑定第三方账号中介，发起api请求，给View提供数据
 */
class BindThirdPresenter implements BindThirdContract.Presenter {

    private BindThirdContract.View mView;
    private PassportService mService;

    BindThirdPresenter(BindThirdContract.View view, PassportService service) {
        mView = view;
        mService = service;
    }

    @Override
    public void start() {
        // Passes the current user straight through, and showStatus reads its flags, so this relies
        // on a user being logged in.
        mView.showStatus(Passport.getInstance().getUser());
    }

    @Override
    public void bindWeixin() {
        thirdLogin(SHARE_MEDIA.WEIXIN, Passport.getInstance().getWeixinAppId());
    }

    @Override
    public void unBindWeixin() {
        unbindThird(getPlatformName(SHARE_MEDIA.WEIXIN));
    }

    @Override
    public void bindQq() {
        thirdLogin(SHARE_MEDIA.QQ, Passport.getInstance().getQqAppId());
    }

    @Override
    public void unbindQq() {
        unbindThird(getPlatformName(SHARE_MEDIA.QQ));
    }

    @Override
    public void bindWeibo() {
        thirdLogin(SHARE_MEDIA.SINA, Passport.getInstance().getWeiboAppId());
    }

    @Override
    public void unbindWeibo() {
        unbindThird(getPlatformName(SHARE_MEDIA.SINA));
    }

    /**
     * The listener captures appId and uses it only once the SDK completes. The progress shown here
     * is dismissed by onError, by onCancel, or by either outcome of the bind request started in
     * onComplete.
     */
    private void thirdLogin(SHARE_MEDIA type, final String appId) {
        mView.showProgress();
        UMShareAPI.get(mView.getActivity()).getPlatformInfo(mView.getActivity(), type, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Values are read from the SDK's info map by key; a missing key gives null, which
                // is passed on to bindThird unchanged.
                String nickName = map.get("name");
                String gender = map.get("gender");
                String avatarUrl = map.get("iconurl");
                String userId = map.get("uid");
                String token = map.get("accessToken");
                String unionId = map.get("unionid");
                PassportLogger.get().d("Passport", nickName + "-" + gender + "-" + avatarUrl + "-" + userId);
                mService.bindThird(getPlatformName(share_media), appId, token, userId, unionId)
                        .compose(SmartTransformer.applySchedulers())
                        .compose(mView.bindUntilDestroy())
                        .subscribe(result -> {
                            // The platform name is added to the in-memory user, so showStatus
                            // shows the row as bound without fetching the user again; the refresh
                            // flag is then set to true.
                            Passport.getInstance().getUser().addPlatform(getPlatformName(share_media));
                            mView.showStatus(Passport.getInstance().getUser());
                            PassportToaster.get().showToast(mView.getActivity(), "绑定成功");
                            mView.dismissProgress();
                            Passport.getInstance().setNeedRefresh(true);
                        }, throwable -> {
                            ErrorHandler.onError(mView, throwable);
                            mView.dismissProgress();
                        });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                mView.dismissProgress();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mView.dismissProgress();
            }
        });
    }

    /**
     * Maps the SDK enum to the server's platform names: WEIXIN becomes weixin, QQ becomes qq and
     * SINA becomes weibo; any other value gives an empty string.
     */
    private String getPlatformName(SHARE_MEDIA share_media) {

        String name = "";

        switch (share_media) {
            case WEIXIN:
                name = "weixin";
                break;
            case QQ:
                name = "qq";
                break;
            case SINA:
                name = "weibo";
                break;
            default:
                break;
        }

        return name;
    }

    private void unbindThird(final String name) {
        mView.showProgress();
        mService.unbindThird(name)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(result -> {
                    PassportToaster.get().showToast(mView.getActivity(), "解绑成功");
                    // Removes the same name sent to the server, which matches the name addPlatform
                    // stored when binding.
                    Passport.getInstance().getUser().removePlatform(name);
                    mView.showStatus(Passport.getInstance().getUser());
                    mView.dismissProgress();
                }, throwable -> {
                    mView.dismissProgress();
                    ErrorHandler.onError(mView, throwable);
                });
    }
}
