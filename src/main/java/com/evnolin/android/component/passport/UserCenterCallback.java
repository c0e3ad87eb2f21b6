/*
 * Host callbacks for user refresh, leaving the user center, and auth success or failure.
 */
package com.evnolin.android.component.passport;

import com.evnolin.android.component.passport.data.model.User;

/**
 * 用户中心的回调
 */
public interface UserCenterCallback {

  void onRefresh(User data);

  void onBack();

  void authSuccess(User data);

  void authFail();
}
