/*
 * Adds nothing; all of its behavior is inherited from WXCallbackActivity.
 */
package com.zenlanor.hao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
