/*
 * Holds the view and passport service that its subclasses share; both are set once in the
 * constructor and reached through protected fields.
 */
package com.evnolin.android.component.passport.page.common.module;

import com.evnolin.android.component.passport.base.PassportView;
import com.evnolin.android.component.passport.data.PassportService;

/**
 * 此类描述的是子类Presenter的父类
 */

public class SubPresenter {
    /**
     * Presenter适配器
     */
    protected PassportView mView;
    /**
     * 数据服务提供者
     */
    protected PassportService mService;

    /**
     * 用于给类中的相关变量赋值
     *
     * @param view    Presenter适配器
     * @param service 数据服务提供者
     */
    public SubPresenter(PassportView view, PassportService service) {
        this.mView = view;
        this.mService = service;
    }
}
