package com.evnolin.android.component.state.view.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtil {

    /**
     * 获取 Activity 的根容器
     *
     * @param activity Activity
     * @return 根容器
     */
    public static ViewGroup getActivityViewGroup(Activity activity) {
        // android.R.id.content is the frame that holds the layout passed to setContentView.
        return activity.findViewById(android.R.id.content);
    }

    /**
     * 获取 V4 包的 Fragment 容器
     * <p>
     * 警告：Fragment 必须已经成功加载 View
     *
     * @param fragment Fragment
     * @return 根容器
     */
    public static ViewGroup getFragmentV4ViewGroup(Fragment fragment) {
        ViewGroup viewGroup = null;

        // Stays null until the fragment has created its view. The container is the parent of the
        // root view, not the root itself.
        if (fragment.getView() != null) {
            viewGroup = (ViewGroup) fragment.getView().getParent();
        }

        return viewGroup;
    }

    /**
     * 获取 Fragment 的根容器
     * <p>
     * 警告：Fragment 必须已经成功加载 View
     *
     * @param fragment Fragment
     * @return 根容器
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ViewGroup getFragmentViewGroup(android.app.Fragment fragment) {
        ViewGroup viewGroup = null;

        // Same rule as the v4 version: null before the fragment's view exists.
        if (fragment.getView() != null) {
            viewGroup = (ViewGroup) fragment.getView().getParent();
        }

        return viewGroup;
    }

    /**
     * 包裹容器
     *
     * @param targetView         View
     * @param isConcatTargetView 是否将 targetView 放置到容器中，一般在包装状态页面时该参数要为 true
     * @param containers         容器
     */
    public static void attachContainer(View targetView, boolean isConcatTargetView, ViewGroup... containers) {
        if (targetView.getParent() == null) {
            throw new IllegalArgumentException("target view must be have a parent");
        }

        if (containers.length == 0) {
            throw new IllegalArgumentException("at least have one container");
        }

        ViewGroup vg = (ViewGroup) targetView.getParent();
        // The index keeps containers[0] in the target's slot among its siblings.
        int index = vg.indexOfChild(targetView);
        // The swap must come before addView, so that containers[0] joins vg carrying the target's
        // params, which vg's type accepts.
        swapLayoutParams(containers[0], targetView);
        // 将外界 View 父容器的子视图引用指向 containers 容器
        vg.removeView(targetView);
        vg.addView(containers[0], index);
        // 将 containers 的视图结构关系进行编制
        for (int i = 1; i < containers.length; i++) {
            // After the swap this is containers[0]'s former params object, now shared by every
            // inner container.
            containers[i].setLayoutParams(targetView.getLayoutParams());
            containers[i - 1].addView(containers[i]);
        }
        // When false, the target is left detached and the caller must place it.
        if (isConcatTargetView) {
            containers[containers.length - 1].addView(targetView);
        }
    }

    /**
     * 包裹容器
     *
     * @param targetView View
     * @param container  容器
     */
    public static void attachContainer(View targetView, ViewGroup container) {
        // The target must have no parent, or addView throws.
        swapLayoutParams(container, targetView);

        container.addView(targetView);
    }

    /**
     * 交换父 View 的 LayoutParams
     *
     * @param container  容器
     * @param targetView 子 View
     */
    public static void swapLayoutParams(ViewGroup container, View targetView) {
        ViewGroup.LayoutParams fatherLayoutParams = container.getLayoutParams();
        ViewGroup.LayoutParams sonLayoutParams = targetView.getLayoutParams();

        // Both views need non-null params. Example: the target is 200px high in a LinearLayout
        // with a weight. The container takes those params, and the target takes the container's
        // old params object, resized to 200px high but without the weight.
        fatherLayoutParams.width = sonLayoutParams.width;
        fatherLayoutParams.height = sonLayoutParams.height;

        container.setLayoutParams(sonLayoutParams);
        targetView.setLayoutParams(fatherLayoutParams);
    }
}
