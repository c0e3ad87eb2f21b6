/*
 * Wraps a Toolbar whose layout holds a left icon, a title text, a right icon and a right text,
 * looked up once by id in the constructor. Callers then set images, text and click listeners on
 * those views through the setters.
 */
package com.evnolin.android.component.passport.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolin.android.component.passport.R;

/**
 * 顶部导航栏帮助类
 */
public class ToolbarDelegate {

  private Toolbar mToolbar;

  private ImageView ivLeftIcon;
  private TextView tvTitle;
  private ImageView ivRightIcon;
  private TextView tvRightText;

  /**
   * The toolbar must contain all four child ids, or the setters will act on null views.
   */
  public ToolbarDelegate(Toolbar toolbar) {
    mToolbar = toolbar;
    initView();
  }

  /**
   * GONE rather than INVISIBLE, so a hidden back icon takes no room in the toolbar; the listener
   * is attached only when the icon is shown.
   */
  public void showNavigation(Activity activity, boolean showBack, View.OnClickListener listener) {
    if (showBack) {
      ivLeftIcon.setVisibility(View.VISIBLE);
      ivLeftIcon.setOnClickListener(listener);
    } else {
      ivLeftIcon.setVisibility(View.GONE);
    }
  }

  private void initView() {
    ivLeftIcon = mToolbar.findViewById(R.id.toolbar_left_icon);
    tvTitle = mToolbar.findViewById(R.id.toolbar_title_text);
    ivRightIcon = mToolbar.findViewById(R.id.toolbar_right_icon);
    tvRightText = mToolbar.findViewById(R.id.toolbar_right_text);
  }

  /**
   * 左边图标
   *
   * @param drawableRes 图标资源
   * @param listener    监听
   */
  public void setLeftIcon(@DrawableRes int drawableRes, View.OnClickListener listener) {
    // Visibility is not changed here, so an icon hidden by showNavigation stays hidden.
    ivLeftIcon.setImageResource(drawableRes);
    ivLeftIcon.setOnClickListener(listener);
  }

  /**
   * 中间标题旁 logo
   *
   * @param drawableRes 图标资源
   */
  public void setTitleLogo(@DrawableRes int drawableRes) {
    Drawable drawable = ContextCompat.getDrawable(mToolbar.getContext(), drawableRes);
    // setCompoundDrawables draws with the drawable's own bounds, so they are set first to its
    // minimum size; the logo sits to the right of the title text.
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    tvTitle.setCompoundDrawables(null, null, drawable, null);
  }

  /**
   * 标题
   *
   * @param text 标题资源
   */
  public void setTitle(@StringRes int text) {
    tvTitle.setText(text);
  }

  /**
   * 标题
   *
   * @param text 标题字符
   */
  public void setTitle(String text) {
    tvTitle.setText(text);
  }

  /**
   * 右边图标
   *
   * @param drawableRes 图标资源
   * @param listener    监听
   */
  public void setRightIcon(@DrawableRes int drawableRes, View.OnClickListener listener) {
    ivRightIcon.setImageResource(drawableRes);
    ivRightIcon.setOnClickListener(listener);
  }

  /**
   * 右边文字
   *
   * @param text     文字
   * @param listener 监听
   */
  public void setRightText(@StringRes int text, View.OnClickListener listener) {
    tvRightText.setText(text);
    tvRightText.setOnClickListener(listener);
    // Made visible here, unlike the right icon, whose visibility setRightIcon leaves as it is.
    tvRightText.setVisibility(View.VISIBLE);
  }
}
