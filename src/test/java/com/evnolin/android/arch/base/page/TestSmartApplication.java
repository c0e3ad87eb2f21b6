/*
 * Application subclass for page tests that leaves config and sync init empty, returns false for
 * the main-process check, and counts down a one-shot latch in asyncInit so awaitInit can block
 * until that init has run.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.app.SmartApplication;
import com.evnolin.android.arch.base.app.SmartConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A caller's SmartApplication for the page tests: waits for the framework's asynchronous init.
 */
public class TestSmartApplication extends SmartApplication {
    private final CountDownLatch mAsyncInit = new CountDownLatch(1);

    @Override
    protected void initConfig(SmartConfig smartConfig) {
    }

    @Override
    protected void syncInit() {
    }

    @Override
    protected void asyncInit() {
        mAsyncInit.countDown();
    }

    @Override
    protected boolean isCheckMainProcess() {
        return false;
    }

    public void awaitInit() throws InterruptedException {
        // Returns after at most ten seconds even if asyncInit never ran, because the boolean
        // result of await is ignored.
        mAsyncInit.await(10, TimeUnit.SECONDS);
    }
}
