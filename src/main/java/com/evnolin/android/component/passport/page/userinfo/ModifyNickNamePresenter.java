/*
 * Sends the new nickname for the current user's uid to the passport service, on SmartTransformer's
 * schedulers and bound to the view's lifetime. Success shows a toast and closes the hosting
 * activity through the container's manager; failure logs the error and toasts its message, leaving
 * the page open for another try.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.logger.PassportLogger;

/**
 * 修改昵称 Presenter 层
 */
class ModifyNickNamePresenter implements ModifyNickNameContract.Presenter {

    private PassportService mPassportService;
    private ModifyNickNameContract.View mView;

    ModifyNickNamePresenter(ModifyNickNameContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {

    }

    @Override
    public void modifyNickName(String nickName) {
        // A user must already be set on Passport, since the uid is read from it at call time.
        mPassportService.modifyNickname(Passport.getInstance().getUser().getUid(), nickName)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(result -> {
                    Toast.makeText(mView.getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    mView.getContainer().getManager().finish(mView.getActivity());
                }, throwable -> {
                    PassportLogger.get().w(throwable);
                    Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }


}
