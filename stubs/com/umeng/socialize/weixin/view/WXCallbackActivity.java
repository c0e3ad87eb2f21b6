// Stand-in for the Umeng social SDK (not served by any registry here). WeChat starts this activity
// with the result of a share or sign-in; WeChat is not on this machine, so there is never a result
// to hand on and the activity closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
