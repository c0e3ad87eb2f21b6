/*
 * View contract for passport pages: reach the host container, show or hide progress, go back, and
 * finish the flow.
 */
package com.evnolin.android.component.passport.base;

import com.evnolin.android.arch.base.mvp.SmartView;

public interface PassportView extends SmartView {
    Container getContainer();

    void showProgress();

    void dismissProgress();

    void back();

    /**
     * 完成流程
     */
    void completeStep();
}
