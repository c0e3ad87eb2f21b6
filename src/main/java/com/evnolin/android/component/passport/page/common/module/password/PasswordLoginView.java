/*
 * Sets up the account and password login form. The constructor creates the presenter; initView
 * finds the widgets, gives the account field EmailAdapter suggestions, a UserNameTextWatcher and a
 * clean button via AccountInputHelper, builds PasswordInputView and sets both click handlers.
 * Login calls the presenter only when FieldHelper.getAccount and getPasswordValue both succeed;
 * the forgot password text opens a web page through WebUtil.
 */
package com.evnolin.android.component.passport.page.common.module.password;

import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.page.login.EmailAdapter;
import com.evnolin.android.component.passport.page.login.UserNameTextWatcher;
import com.evnolin.android.component.passport.util.AccountInputHelper;
import com.evnolin.android.component.passport.util.FieldHelper;
import com.evnolin.android.component.passport.util.WebUtil;

/**
 * 密码登录view
 */
public class PasswordLoginView {
    private PassportView mView;
    private AutoCompleteTextView mEtAccount;
    private TextView mTvForgetPwd;
    private Button mBtnLogin;
    private PasswordInputView mPasswordInputView;
    private PasswordLoginPresenter mPresenter;
    private EmailAdapter mEmailAdapter;


    public PasswordLoginView(PassportView view, PassportService service) {
        mView = view;
        mPresenter = new PasswordLoginPresenter(view, service);
    }

    /**
     * 初始化view
     * @param rootView  父容器
     */
    public void initView(View rootView) {
        ImageView btnClean = rootView.findViewById(R.id.clean);
        mEtAccount = rootView.findViewById(R.id.account);
        mTvForgetPwd = rootView.findViewById(R.id.forgetPwd);
        mBtnLogin = rootView.findViewById(R.id.login);
        // Plain text input, so the account field is not restricted to one character class such as
        // digits.
        mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        mEmailAdapter = new EmailAdapter(rootView.getContext());
        mEtAccount.setAdapter(mEmailAdapter);
        // The watcher is handed both the field and the adapter that supplies its suggestions.
        mEtAccount.addTextChangedListener(new UserNameTextWatcher(mEtAccount, mEmailAdapter));
        AccountInputHelper.newInstance(mEtAccount, btnClean).init();
        mPasswordInputView = PasswordInputView.newInstance(rootView);

        mBtnLogin.setOnClickListener(v -> {
            try {
                // The account is read first; if it throws, the password is not read and no login
                // starts.
                mPresenter.login(FieldHelper.getAccount(mEtAccount), mPasswordInputView.getPasswordValue());
            } catch (IllegalArgumentException e) {
                // do nothing
            }

        });

        // The page is opened with the tapped view's context.
        mTvForgetPwd.setOnClickListener(v -> WebUtil.navWeb(v.getContext(), "https://account.portal.example/password/forget"));
    }
}
