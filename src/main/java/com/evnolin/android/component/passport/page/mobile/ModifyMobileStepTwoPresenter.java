package com.evnolin.android.component.passport.page.mobile;

import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.model.MobileMessage;
import com.evnolin.android.component.passport.data.model.Result;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.util.ErrorHandler;

import io.reactivex.Observable;

class ModifyMobileStepTwoPresenter implements ModifyMobileStepTwoContract.Presenter {

    private ModifyMobileStepTwoContract.View mView;
    private PassportService mPassportService;
    private MobileMessage mMobileMessage;
    // Set once the current number is unbound, so that a bind the server then refuses is retried
    // without a second unbind.
    private boolean mOldMobileUnbound;

    ModifyMobileStepTwoPresenter(ModifyMobileStepTwoContract.View view, PassportService passportService) {
        mView = view;
        mPassportService = passportService;
    }

    @Override
    public void start() {
    }

    /**
     * Changing the number takes two requests. First the current number is unbound with the old
     * number's captcha, then the new number is bound with its own captcha. The bind request is
     * created only after the unbind emits, so a failed unbind never sends a bind. Once the unbind
     * has succeeded, a retry sends only the bind. An error from either step goes to ErrorHandler.
     */
    @Override
    public void bindMobile(String newMobile, String newMobileCaptcha, String oldMobileCaptcha) {
        // A logged-in user is required, because the uid, domain and current mobile all come from
        // it.
        User user = Passport.getInstance().getUser();
        Observable<Result> unbind = mOldMobileUnbound ? Observable.just(new Result())
                : mPassportService.unbindMobile(user.getUid(), user.getDomain(), user.getMobile(), oldMobileCaptcha, newMobile);
        unbind.compose(SmartTransformer.applySchedulers())
                .compose(mView.bindUntilDestroy())
                .doOnNext(result -> mOldMobileUnbound = true)
                .flatMap(result -> mPassportService.bindMobile(user.getUid(), newMobile, user.getDomain(), newMobileCaptcha)
                        .compose(SmartTransformer.applySchedulers())
                        .compose(mView.bindUntilDestroy())
                ).subscribe(result -> {
            PassportToaster.get().showToast(mView.getActivity(), "手机号更换成功");
            // Two back() calls close this page and the one before it.
            mView.back();
            mView.back();
            // This is set only on success, so a failed change never sets the refresh flag.
            Passport.getInstance().setNeedRefresh(true);
        }, throwable -> {
            ErrorHandler.onError(mView, throwable);
        });
    }
}
