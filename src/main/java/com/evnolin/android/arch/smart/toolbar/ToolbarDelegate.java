/*
 * Wraps a toolbar layout that holds a left icon, a centre title and a right icon, and exposes
 * setters for each. The constructor looks up all three child views once, so every other method
 * depends on that lookup having found them. The toolbar passed in must therefore contain the three
 * ids, or later calls act on a null view. The left icon's click behaviour is shared state:
 * `showNavigation` and `setLeftIcon` each overwrite whatever listener the other set.
 */
package com.evnolin.android.arch.smart.toolbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 工具栏代理，封装常用工具栏的左右图标和标题操作。
 */
public class ToolbarDelegate {

    /**
     * 工具栏
     */
    private Toolbar mToolbar;

    /**
     * 左边icon
     */
    private ImageView ivLeftIcon;

    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * 右边的icon
     */
    private ImageView ivRightIcon;

    public ToolbarDelegate(Toolbar toolbar){
        mToolbar = toolbar;
        // Must run before any other method, since every setter uses the views cached here.
        initView();
    }
    /**
     * When `true`, the left icon becomes visible and a click finishes the given activity,
     * replacing any listener from `setLeftIcon`. When `false`, the icon is hidden with `GONE`, so
     * it takes no space, but its current listener is kept.
     */
    public void showNavigation(Activity activity, boolean showNavigation){
        if(showNavigation){
            ivLeftIcon.setVisibility(View.VISIBLE);
            ivLeftIcon.setOnClickListener(v -> activity.finish());
        }else{
            ivLeftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        ivLeftIcon = mToolbar.findViewById(R.id.toolbar_left_icon);
        tvTitle = mToolbar.findViewById(R.id.toolbar_title_text);
        ivRightIcon = mToolbar.findViewById(R.id.toolbar_right_icon);
    }

    public void setLeftIcon(@DrawableRes int iconRes, View.OnClickListener listener) {
        ivLeftIcon.setImageResource(iconRes);
        ivLeftIcon.setOnClickListener(listener);
    }

    public void setTitleLogo(@DrawableRes int iconRes) {
        Drawable drawable = ContextCompat.getDrawable(mToolbar.getContext(), iconRes);
        // `setCompoundDrawables` draws nothing unless the drawable has bounds, so they are set
        // here to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The logo goes in the right-hand slot, after the title text, and replaces any drawable
        // already placed there.
        tvTitle.setCompoundDrawables(null, null, drawable, null);
    }

    public void setTitle(@StringRes int titleRes) {
        tvTitle.setText(titleRes);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setRightIcon(@DrawableRes int iconRes, View.OnClickListener listener) {
        ivRightIcon.setImageResource(iconRes);
        ivRightIcon.setOnClickListener(listener);
    }
}
