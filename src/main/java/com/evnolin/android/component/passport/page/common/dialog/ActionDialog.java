/*
 * Shows a two-button message dialog whose confirm button calls an optional listener and whose
 * cancel button only closes it. The text and listener are plain fields set before the view exists,
 * and onViewCreated reads them once to fill the message and wire both buttons.
 */
package com.evnolin.android.component.passport.page.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;

/**
 * 提示的dialog
 */

public class ActionDialog extends DialogFragment {

    /**
     * 信息内容
     */
    private String msg;
    /**
     * 点击监听
     */
    private OnConfirmClickListener mClickListener;
    /**
     * 提示框
     */
    TextView mTvMsg;
    /**
     * 取消按钮
     */
    TextView mBtnCancel;
    /**
     * 确认按钮
     */
    TextView mBtnConfirm;

    /**
     * set信息内容
     *
     * @param msg 要显示的信息
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 设置点击监听
     *
     * @param clickListener 点击监听
     */
    public void setClickListener(OnConfirmClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(R.layout.passport_dialog_action, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvMsg = view.findViewById(R.id.msg);
        mBtnCancel = view.findViewById(R.id.cancel);
        mBtnConfirm = view.findViewById(R.id.confirm);

        // The message is read only here, so setMsg must be called before the view is created; a
        // later call does not change the shown text.
        mTvMsg.setText(msg);

        mBtnCancel.setOnClickListener(v -> this.dismiss());
        mBtnConfirm.setOnClickListener(v -> {
            // With no listener set, confirm behaves like cancel and only dismisses.
            if (mClickListener != null) {
                mClickListener.onConfirm();
            }
            this.dismiss();
        });
    }

    /**
     * 监听接口
     */
    public interface OnConfirmClickListener {

        /**
         * 点击时调用
         */
        void onConfirm();
    }

    /**
     * Without the superclass call nothing goes into outState, so a recreated instance has a null
     * message and no listener.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

}
