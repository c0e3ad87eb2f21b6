package com.u17173.android.component.tracker.util;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ClickViewInfo {

  /**
   * Path from the view up to the window content, or to the root of a view outside it, then the
   * context class:
   * View[:idName]-Parent[:idName[:pagerItem]]-...-ContextClass.
   */
  public static String generate(@NonNull View view) {
    StringBuilder link = new StringBuilder(view.getClass().getSimpleName());

    String viewId = findNameById(view);
    if (viewId != null) {
      link.append(":").append(viewId);
    }

    ViewParent parent = view.getParent();

    while (parent instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) parent;

      link.append("-").append(viewGroup.getClass().getSimpleName());
      if (findNameById(viewGroup) != null) {
        link.append(":").append(findNameById(viewGroup));
        // The pager's current item is added only when the pager itself has an id name that
        // resolves.
        if (viewGroup instanceof ViewPager) {
          ViewPager viewPager = (ViewPager) viewGroup;
          link.append(":").append(viewPager.getCurrentItem());
        }
      }

      parent = viewGroup.getParent();

      // Checked after this group is appended, so the content view is the last parent in the path;
      // a view outside the content walks to its root view.
      if (viewGroup.getId() == android.R.id.content) {
        break; // 找到窗口就可以停止找父 ViewGroup 了。
      }
    }

    // Context
    link.append("-").append(view.getContext().getClass().getSimpleName());


    return link.toString();
  }

  @Nullable
  private static String findNameById(View view) {
    // Null for NO_ID or for an id that the view's resources cannot name.
    String name = null;
    int id = view.getId();

    if (id != View.NO_ID) {
      try {
        Resources res = view.getResources();
        name = res.getResourceEntryName(id);
      } catch (Resources.NotFoundException e) {
        // id 存在，但命名获取出错，可能是系统定义的 id
      }
    }

    return name;
  }
}
