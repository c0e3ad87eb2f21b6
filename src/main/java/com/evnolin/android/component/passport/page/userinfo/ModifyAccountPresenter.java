/*
 * Asks the passport service to change the current user's username by uid. On success it shows a
 * toast and closes the page through the container's manager; on failure it logs the error and
 * toasts its message.
 */
package com.evnolin.android.component.passport.page.userinfo;

import android.widget.Toast;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.logger.PassportLogger;

/**
 * 修改账号中介，发起api请求，给View提供数据
 */
class ModifyAccountPresenter implements ModifyAccountContract.Presenter {

    private ModifyAccountContract.View mView;
    private PassportService mPassportService;
    ModifyAccountPresenter(ModifyAccountContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {

    }

    @Override
    public void modifyAccount(String account) {

        // The uid is read from the logged-in user at call time, so a user must be present; this
        // code does not update the in-memory user's username.
        mPassportService.modifyUsername(Passport.getInstance().getUser().getUid(), account)
                .compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .subscribe(result -> {
                    Toast.makeText(mView.getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    // Closes the page by passing the view's activity to the manager's finish.
                    mView.getContainer().getManager().finish(mView.getActivity());
                }, throwable -> {
                    PassportLogger.get().w(throwable);
                    Toast.makeText(mView.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }
}
