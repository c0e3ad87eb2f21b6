/*
 * Carries out the user-info edits for UserInfoFragment. start caches Passport's current user and
 * renders it. setNickName and setSex each show progress, send one change to PassportService on the
 * schedulers from SmartTransformer, and bind the request to the view's lifetime. On success they
 * update the cached user, redraw, close the dialog, mark Passport for refresh and show a toast; on
 * failure they report the error and leave the dialog open.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.support.v4.app.DialogFragment;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.util.ErrorHandler;

class UserInfoPresenter implements UserInfoContract.Presenter {
    private UserInfoContract.View mView;
    private PassportService mService;

    /**
     * Set only in start. setSex reads its uid, and both success handlers write to it, so start
     * must run before any edit.
     */
    private User mUser;

    UserInfoPresenter(UserInfoContract.View view, PassportService service) {
        mView = view;
        mService = service;
    }

    @Override
    public void start() {
        mUser = Passport.getInstance().getUser();
        mView.showUser(mUser);
    }

    @Override
    public void setNickName(DialogFragment dialog, String text) {
        mView.showProgress();
        // The uid comes from Passport's current user at call time, whereas setSex takes it from
        // the cached mUser.
        mService.modifyNickname(Passport.getInstance().getUser().getUid(), text)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(result -> {
                    // The local copy is updated only after the server answers, so a failed request
                    // never shows the new nickname.
                    mUser.setNickname(text);
                    mView.showUser(mUser);
                    dialog.dismiss();
                    mView.dismissProgress();
                    // Raising this flag tells other Passport users that their copy of the user is
                    // stale and should be reloaded.
                    Passport.getInstance().setNeedRefresh(true);
                    PassportToaster.get().showToast(mView.getActivity(), "修改成功");
                }, throwable -> {
                    // The dialog is not dismissed here, so the user can edit the entered value and
                    // try again; only the progress indicator is cleared.
                    ErrorHandler.onError(mView, throwable);
                    mView.dismissProgress();
                });
    }

    @Override
    public void setSex(DialogFragment dialog, int sex) {
        mView.showProgress();
        // The uid comes from mUser, so this throws if start has not set it yet.
        mService.modifySex(mUser.getUid(), sex)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(
                        result -> {
                            // Same success sequence as setNickName: store the new value locally,
                            // redraw, close the dialog, clear progress, flag a refresh, then
                            // toast.
                            mUser.setSex(sex);
                            mView.showUser(mUser);
                            dialog.dismiss();
                            mView.dismissProgress();
                            Passport.getInstance().setNeedRefresh(true);
                            PassportToaster.get().showToast(mView.getActivity(), "修改成功");
                        }, throwable -> {
                            ErrorHandler.onError(mView, throwable);
                            mView.dismissProgress();
                        }
                );
    }
}
