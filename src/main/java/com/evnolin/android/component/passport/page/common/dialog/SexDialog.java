/*
 * Lets the user pick one of two sexes in a radio group and reports the choice, coded 0 or 1, to a
 * listener. newInstanceAndShow sets the starting value and listener before show; onViewCreated
 * preselects the matching button through getPositionId. On confirm, getPosition maps the checked
 * button back to the code. The two mappings are inverse for 0 and 1, while any other starting
 * value is shown as female.
 */
package com.evnolin.android.component.passport.page.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.base.PassportView;

/**
 * 此类描述的是 选择性别的对话框
 */

public class SexDialog extends DialogFragment {

    /**
     * 0为女 1为男
     */
    private int mSex;

    /**
     * 监听点击
     */
    private OnConfirmClickListener mClickListener;

    /**
     * 选择性别
     */
    RadioGroup mRgSex;
    /**
     * 取消按钮
     */
    TextView mBtnCancel;
    /**
     * 确认按钮
     */
    TextView mBtnConfirm;

    /**
     * @param sex sex
     * @param view presenter适配器
     * @param callback 监听点击事件
     * @return 生成的sexDialog
     */
    public static DialogFragment newInstanceAndShow(int sex, PassportView view, OnConfirmClickListener callback) {
        // The style, sex and listener are set before show so onViewCreated can read them.
        SexDialog dialog = new SexDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PassportDialog);
        dialog.setCancelable(false);
        dialog.setSex(sex);
        dialog.setClickListener(callback);
        dialog.show(view.getContainer().getManager().getFragmentManager(), "RadioDialog");
        return dialog;
    }

    /**
     * set sex
     *
     * @param sex 0为女 1为男
     */
    public void setSex(int sex) {
        mSex = sex;
    }

    /**
     * set 监听
     *
     * @param clickListener 监听点击事件
     */
    public void setClickListener(OnConfirmClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passport_dialog_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRgSex = view.findViewById(R.id.setSex);
        mBtnCancel = view.findViewById(R.id.cancel);
        mBtnConfirm = view.findViewById(R.id.confirm);

        // Preselects from mSex; for example a value of 2 hits the default branch and checks
        // R.id.female.
        mRgSex.check(getPositionId(mSex));
        mBtnCancel.setOnClickListener(v -> this.dismiss());
        mBtnConfirm.setOnClickListener(v -> {
            if (mClickListener != null) {
                // The listener gets this dialog and the coded choice before the dialog is
                // dismissed.
                mClickListener.onConfirm(this, getPosition());
            }
            this.dismiss();
        });
    }

    /**
     * sex 转 resId
     *
     * @param sex 0女 1男
     * @return 资源id
     */
    public int getPositionId(int sex) {
        int resId;
        // Case 0 falls into default, so every value other than 1 maps to R.id.female.
        switch (sex) {
            case 1:
                resId = R.id.male;
                break;
            case 0:
            default:
                resId = R.id.female;
                break;
        }

        return resId;
    }

    /**
     * 获得radioButton的id 0女 1男
     *
     * @return resId
     */
    public int getPosition() {
        // getCheckedRadioButtonId returns -1 when nothing is checked.
        int resId = mRgSex.getCheckedRadioButtonId();

        // Any id other than R.id.male, including -1, yields 0.
        return resId == R.id.male ? 1 : 0;
    }

    /**
     * 点击监听
     */
    public interface OnConfirmClickListener {
        /**
         * 确认的回调
         *
         * @param dialog Fragment
         * @param position 選中性別
         */
        void onConfirm(DialogFragment dialog, int position);
    }

    /**
     * Nothing goes into outState, so a recreated instance starts with sex 0 and no listener.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }
}
