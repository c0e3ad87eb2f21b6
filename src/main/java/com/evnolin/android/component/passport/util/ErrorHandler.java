/*
 * Shows a toast on the view's activity for an error and logs the error as a warning. Retrofit
 * failures get a message chosen by failure kind, while other errors show their own message.
 */
package com.evnolin.android.component.passport.util;

import com.evnolin.android.arch.base.mvp.SmartView;
import com.evnolin.android.arch.data.exception.NetworkError;
import com.evnolin.android.arch.data.exception.RetrofitException;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.component.toast.PassportToaster;
import com.evnolin.android.component.passport.logger.PassportLogger;

/**
 * 错误处理工具类
 */
public class ErrorHandler {
    public static void onError(SmartView view, Throwable throwable) {
        if (throwable instanceof RetrofitException) {
            NetworkError networkError =
                    convertToNetworkError((RetrofitException) throwable, view);
            PassportToaster.get().showToast(view.getActivity(), networkError.getDesc());
        } else {
            // getMessage() can be null for throwables built without a message.
            PassportToaster.get().showToast(view.getActivity(), throwable.getMessage());
        }
        PassportLogger.get().w(throwable);
    }

    private static NetworkError convertToNetworkError(RetrofitException exception, SmartView view) {
        String desc;
        // Network failures get a fixed connectivity text, HTTP failures a formatted string
        // carrying the response status code such as 404, and any other kind a generic
        // unknown-error string. The kind is kept in the returned NetworkError.
        switch (exception.getKind()) {
            case NETWORK:
                desc = "网络异常，请检查网络";
                break;
            case HTTP:
                desc = view.getActivity().getResources().getString(R.string.smart_http_error, exception.getResponse()
                        .code());
                break;
            default:
                desc = view.getActivity().getResources().getString(R.string.smart_unknown_error);
                break;
        }

        return new NetworkError(exception.getKind(), desc);
    }
}
