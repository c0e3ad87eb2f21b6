/*
 * Keeps a clear button in step with an account field: the button shows only while the field has
 * text, and tapping it empties the field. Call init once after newInstance; it sets the starting
 * visibility, then adds a text watcher and a click listener, and each further call adds another
 * watcher.
 */
package com.evnolin.android.component.passport.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 账号输入辅助类：清除按钮只在输入框有内容时显示，点击清空输入框
 */
public class AccountInputHelper {
    private EditText mEtAccount;
    private ImageView mBtnClean;

    public static AccountInputHelper newInstance(EditText etAccount, ImageView btnClean) {
        return new AccountInputHelper(etAccount, btnClean);
    }

    private AccountInputHelper(EditText etAccount, ImageView btnClean) {
        mEtAccount = etAccount;
        mBtnClean = btnClean;
    }

    public void init() {
        // Matches any text already in the field before the first edit happens.
        updateCleanButton();
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic setText, so the clear tap below hides the button
                // through this path.
                updateCleanButton();
            }
        });
        // Emptying the field triggers the watcher, which hides the button.
        mBtnClean.setOnClickListener(v -> mEtAccount.setText(""));
    }

    private void updateCleanButton() {
        // GONE frees the button's space; isEmpty is true for null as well as zero length.
        mBtnClean.setVisibility(TextUtils.isEmpty(mEtAccount.getText()) ? View.GONE : View.VISIBLE);
    }
}
