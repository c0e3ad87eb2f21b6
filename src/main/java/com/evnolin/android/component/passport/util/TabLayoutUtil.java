package com.evnolin.android.component.passport.util;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout 辅助类
 */
public class TabLayoutUtil {

    /**
     * Narrows each tab, and so the indicator under it, by the given margin in dp on either side.
     */
    public static void setWidth(TabLayout tabLayout, int marginDp) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                tabLayout.getResources().getDisplayMetrics());
        // The tab strip is the TabLayout's only child and holds one view per tab.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            tab.setLayoutParams(params);
        }
    }
}
