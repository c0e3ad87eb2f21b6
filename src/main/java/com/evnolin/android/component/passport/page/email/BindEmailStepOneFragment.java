/*
 * First email binding page. It reads the address from the email_address field and hands it to
 * BindEmailStepOnePresenter, either from the toolbar's next action or from the keyboard's done
 * action. getEmail trims the input and, when it is empty, shows a toast and throws
 * IllegalArgumentException. Both callers catch that exception, so no request is made.
 */
package com.evnolin.android.component.passport.page.email;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.page.PassportFragment;

/**
 * description  绑定邮箱页面
 */

public class BindEmailStepOneFragment extends PassportFragment<BindEmailStepOneContract.Presenter>
    implements BindEmailStepOneContract.View {
    private EditText mEtEmail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_email_step_one;
    }

    @Override
    public void registerEvent() {
    }

    @Override
    public void unregisterEvent() {
    }

    @Override
    public void initView() {
        getToolbarDelegate().setTitle(R.string.passport_title_bind_email);
        // Empty input has already been reported by getEmail's toast, so the exception is swallowed
        // here.
        getToolbarDelegate().setRightText(R.string.passport_next, v -> {
            try {
                getPresenter().bindEmail(getEmail());
            } catch (IllegalArgumentException e) {
                // nothing to do.
            }
        });
        mEtEmail = getView().findViewById(R.id.email_address);
        mEtEmail.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    try {
                        getPresenter().bindEmail(getEmail());
                    } catch (IllegalArgumentException e) {
                        // nothing to do.
                    }
                    break;
            }
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        });
    }

    @Override
    public BindEmailStepOneContract.Presenter createPresenter() {
        return new BindEmailStepOnePresenter(this, PassportDataManager.getInstance().getPassportService());
    }

    /**
     * Throws instead of returning a value so callers cannot send an empty address; whitespace-only
     * input counts as empty after trim.
     */
    public String getEmail() throws IllegalArgumentException {
        String email = mEtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
            throw new IllegalArgumentException();
        }
        return email;
    }
}
