/*
 * Requests the captcha used to unbind the current user's mobile number. It fetches a session id on
 * an io thread, passes it with the logged-in user's uid and the typed validCode to
 * getUnbindMobileCaptcha, and reports the outcome on the main thread through the inherited
 * sendSuccess and sendFail.
 */
package com.evnolin.android.component.passport.page.common.module.captcha;

import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UnbindMobileCaptchaPresenter extends ImageCaptchaSubPresenter {
    public UnbindMobileCaptchaPresenter(PassportView view, PassportService service) {
        super(view, service);
    }

    @Override
    public void sendCaptcha(String mobile, String validCode) {
        // The uid is read from Passport's current user, so a logged-in user is expected. The chain
        // is bound to the view's lifetime by bindUntilDestroy.
        PassportDataManager.getInstance().getSessionId().subscribeOn(Schedulers.io())
                .flatMap(sid -> mService.getUnbindMobileCaptcha(Passport.getInstance().getUser().getUid(), "portal.example", validCode, sid))
            .compose(mView.bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendSuccess, this::sendFail);

    }
}
