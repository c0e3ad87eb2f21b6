/*
 * Keeps the login token in memory and in a private SharedPreferences file, as Base64-encoded JSON
 * under the key "token". Reads prefer the in-memory copy, saves write both copies, and cleanToken
 * removes both. Reads and saves run inside Observable.map, so nothing happens until the returned
 * Observable is subscribed.
 */
package com.evnolin.android.component.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.evnolin.android.component.common.util.jackson.MapperUtil;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.logger.PassportLogger;

import io.reactivex.Observable;

/**
 * token 管理
 */
public class TokenManager {
  private static final String TOKEN_FILE_NAME = "passport";

  /**
   * In-memory copy, set only by saveToken and cleared by cleanToken, so a token read from storage
   * is not kept here.
   */
  private Token mToken;

  /**
   * volatile so the double-checked creation in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile TokenManager sTokenManager;

  public static TokenManager getInstance() {
    if (sTokenManager == null) {
      synchronized (TokenManager.class) {
        if (sTokenManager == null) {
          sTokenManager = new TokenManager();
        }
      }
    }
    return sTokenManager;
  }

  /**
   * 获取本地 token
   */
  public Observable<Token> getLocalToken() {
    return Observable.just(Passport.getInstance().getApp()).map(app -> {
      Token token = null;
      if (mToken == null) {
        String tokenString = Passport.getInstance().getApp().getSharedPreferences(TOKEN_FILE_NAME, Context.MODE_PRIVATE).getString("token", null);
        if (tokenString != null) {
          // Reverses the Base64 step in saveToken to get the JSON text back.
          tokenString = new String(Base64.decode(tokenString, Base64.DEFAULT));
          if (!TextUtils.isEmpty(tokenString)) {
            token = MapperUtil.stringMapToObject(tokenString, Token.class);
          }
        }
      } else {
        token = mToken;
      }
      return token;
    });
  }

  /**
   * 保存在本地
   */
  public Observable<Boolean> saveToken(Token token) {
    return Observable.just(token).map(input -> {
      // Set before the write, and only once the Observable is subscribed.
      mToken = input;
      String temp = MapperUtil.objectMapToString(input);
      // Base64 编码后保存
      temp = new String(Base64.encode(temp.getBytes(), Base64.DEFAULT));
      SharedPreferences sp = Passport.getInstance().getApp().getSharedPreferences(TOKEN_FILE_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString("token", temp);
      // apply writes to disk in the background, so the emitted true does not mean the file is
      // written yet.
      editor.apply();
      PassportLogger.get().d(TokenManager.class.getSimpleName(), "saveToken");
      return true;
    });

  }

  /**
   * 清除 token
   */
  public void cleanToken() {
    SharedPreferences sp = Passport.getInstance().getApp().getSharedPreferences(TOKEN_FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.remove("token");
    editor.apply();
    // Cleared so the next getLocalToken falls back to storage, where the key is now gone.
    mToken = null;
  }
}
