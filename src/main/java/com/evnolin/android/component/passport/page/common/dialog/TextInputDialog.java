/*
 * Shows an editable text field with a clear button and returns the edited text to a listener on
 * confirm. newInstanceAndShow stores the initial text and listener before show; onViewCreated
 * wires AccountInputHelper to the field and clear button, fills in the text and sets up cancel and
 * confirm. Confirm passes the field's current text and the dialog itself to the listener, then
 * dismisses; cancel only dismisses.
 */
package com.evnolin.android.component.passport.page.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.util.AccountInputHelper;

/**
 * 此类描述的是输入框的对话框
 */

public class TextInputDialog extends DialogFragment {

    /**
     * 要显示的初始数据
     */
    private String mText;

    /**
     * 监听事件
     */
    private OnConfirmClickListener mClickListener;

    /**
     * 输入框
     */
    EditText mEtText;
    /**
     * 清空按钮
     */
    ImageView mIvClean;
    /**
     * 取消
     */
    TextView mBtnCancel;
    /**
     * 确认
     */
    TextView mBtnConfirm;

    /**
     * @param text     初始要显示的文字
     * @param view     presenter适配器
     * @param callback 点击事件
     * @return 生成的dialog
     */
    public static DialogFragment newInstanceAndShow(String text, PassportView view, OnConfirmClickListener callback) {
        // The style, text and listener are set before show so onViewCreated can read them.
        TextInputDialog dialog = new TextInputDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PassportDialog);
        dialog.setCancelable(false);
        dialog.setText(text);
        dialog.setClickListener(callback);
        dialog.show(view.getContainer().getManager().getFragmentManager(), "SexDialog");
        return dialog;
    }

    /**
     * set 初始要显示的text
     *
     * @param text 要显示的初始数据
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * set点击监听
     *
     * @param clickListener 点击事件
     */
    public void setClickListener(OnConfirmClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passport_dialog_text_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtText = view.findViewById(R.id.text);
        mIvClean = view.findViewById(R.id.clean);
        mBtnCancel = view.findViewById(R.id.cancel);
        mBtnConfirm = view.findViewById(R.id.confirm);

        // 昵称输入框
        AccountInputHelper.newInstance(mEtText, mIvClean).init();

        // A null mText leaves the field empty, because TextView.setText treats null as empty text.
        mEtText.setText(mText);

        mBtnCancel.setOnClickListener(v -> this.dismiss());
        mBtnConfirm.setOnClickListener(v -> {
            if (mClickListener != null) {
                // The text is passed as typed, with no trimming or check, so it may be empty.
                mClickListener.onConfirm(this, mEtText.getText().toString());
            }
            this.dismiss();
        });
    }

    /**
     * 点击事件监听
     */
    public interface OnConfirmClickListener {
        /**
         * 点击   返回变化后text
         *
         * @param dialog 对应的Fragment
         * @param text   变化后的信息
         */
        void onConfirm(DialogFragment dialog, String text);
    }

    /**
     * Nothing goes into outState, so a recreated instance starts with no text and no listener.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }
}
