/*
 * Callback contract with a parameterless success notice and a parameterless error notice.
 */
package com.zenlanor.hao.listener;

public interface IUpdateAppInfoListerner {
    void onSuccess();
    void onError();
}
