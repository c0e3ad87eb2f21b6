package com.evnolin.android.arch.base.model;

/**
 * 列表尾部的加载更多占位项
 */
public class LoadMore {
}
