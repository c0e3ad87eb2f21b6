// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * The activity that hosts React Native: it starts the app's React instance and tells it when it
 * resumes, pauses and goes. Its content is the empty root view that the JS side would render into.
 */
public abstract class ReactActivity extends AppCompatActivity {

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        getReactInstanceManager().createReactContextInBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        getReactInstanceManager().onHostPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getReactInstanceManager().onHostDestroy();
        super.onDestroy();
    }
}
