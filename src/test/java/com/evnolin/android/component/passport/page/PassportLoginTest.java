/*
 * Drives the passport login pages in Robolectric against one MockWebServer that the whole class
 * shares, answered by path in answer(). Three volatile flags switch the server into
 * captcha-required, mobile-login-off and failing-captcha modes. setUp resets the flags, points the
 * passport at the server through passport.baseUrl, sets it up again and logs out. Each test opens
 * the pages through navLogin, which counts login callbacks, then types and clicks, while waitFor
 * turns the main looper until the expected state arrives. tearDown clears the property and every
 * RxJava hook a test installed.
 */
package com.evnolin.android.component.passport.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnolin.android.component.common.util.security.MD5Util;
import com.evnolin.android.component.passport.LoginCallback;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.evnolin.android.component.passport.page.agreement.UserAgreementFragment;
import com.evnolin.android.component.passport.page.login.AccountLoginFragment;
import com.evnolin.android.component.passport.page.login.LoginContainerFragment;
import com.evnolin.android.component.passport.page.login.MobileLoginFragment;
import com.evnolin.android.component.passport.page.mobile.ThirdBindMobileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The login screens, each opened through Passport.navLogin, against a sign-in server on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportLoginTest {
    /**
     * The only code the sign-in accepts; the SMS-code answers carry its MD5.
     */
    private static final String SMS_CODE = "246810";
    private static final String IMAGE_CODE = "ab12";
    private static final String AGREEMENT = "<p>Terms of the passport</p>";
    /**
     * The fourth |-separated part is the Base64 of "uid:42|alice", built here instead of being
     * written out.
     */
    private static final String PPINF = "2|1|2|" + Base64.getEncoder().encodeToString("uid:42|alice".getBytes()) + "|1";
    /**
     * Served as the captcha image; the tests only need the ImageView to end up with a drawable.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * Static and started once in the static block, so every test shares it, along with its request
     * count and request log.
     */
    private static final MockWebServer SERVER = new MockWebServer();
    /**
     * Written by the tests and read on the server's dispatcher thread, hence volatile.
     */
    private static volatile boolean sCaptchaDue;
    private static volatile boolean sMobileLoginOff;
    private static volatile boolean sCaptchaFails;

    static {
        // A dispatcher rather than a queue, so requests in any number and any order each get an
        // answer.
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bumped by the LoginCallback that navLogin registers, and read by waitFor conditions.
     */
    private int mLoginSuccess;
    private ActivityController<PassportActivity> mPage;
    private int mLoginFail;

    /**
     * Answers by path: the token login checks the password and then, while sCaptchaDue is set, the
     * image code; the SMS sign-ins check the form body for the SMS code; unknown paths get 404.
     */
    private static MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        // Reads a clone so the recorded body stays unread, and tests can still read it later
        // through lastRequest.
        String body = request.getBody().clone().readUtf8();
        switch (url.encodedPath()) {
            case "/appapi/dynamic/apistatus":
                // With mobile login off the answer is status 0 with null data, otherwise status 1.
                return sMobileLoginOff ? result(0, "", "null") : ok("{\"status\":1}");
            case "/appapi/default/getsessionid":
                return ok("{\"sid\":\"sid-1\"}");
            case "/sso/gettoken":
                // The page sends the MD5 of the typed password, so only "secret" passes; any other
                // password gets status -2 and the server's message.
                if (!MD5Util.toMd5("secret").equals(url.queryParameter("password"))) {
                    return result(-2, "密码错误", "null");
                }
                // While sCaptchaDue is set, status 10 comes back until validcode equals
                // IMAGE_CODE.
                if (sCaptchaDue && !IMAGE_CODE.equals(url.queryParameter("validcode"))) {
                    return result(10, "请输入验证码", "null");
                }
                return ok(token());
            case "/captcha":
                if (sCaptchaFails) {
                    // A 500 delayed by 300 ms, so the dialog can be closed before the failure
                    // arrives.
                    return new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS);
                }
                // The captcha answer points at the PNG on this same server.
                return new MockResponse().setBody("{\"url\":\"" + SERVER.url("/captcha.png") + "\"}");
            case "/captcha.png":
                return new MockResponse().setBody(new Buffer().write(PNG));
            case "/appapi/dynamic/mobileCaptcha":
            case "/appapi/dynamic/bindMobileCaptcha":
                // Returns the MD5 of SMS_CODE; the mobile page compares the typed code with this
                // digest before it sends anything.
                return ok("{\"codehash\":\"" + MD5Util.toMd5(SMS_CODE) + "\"}");
            case "/appapi/dynamic/SignIn":
            // Both spellings are served: SMS login posts to SignIn and the bind page to signin, as
            // the two tests assert.
            case "/appapi/dynamic/signin":
                return body.contains("mobile_verify_code=" + SMS_CODE) ? ok(token()) : result(-1, "验证码错误", "null");
            case "/appapi/partner/login":
                // Third-party login always answers status 0, which makes the app open the bind
                // page.
                return result(0, "请绑定手机", "null");
            case "/appapi/register/getAgreement":
                return ok("{\"agreement\":\"" + AGREEMENT + "\"}");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static String token() {
        return "{\"ppinf17173\":\"" + PPINF + "\",\"pprdig17173\":\"r\",\"ppmdig17173\":\"m\"}";
    }

    private static MockResponse ok(String data) {
        return result(1, "", data);
    }

    /**
     * msg and data are pasted raw into the JSON, so data must already be JSON text such as null or
     * an object.
     */
    private static MockResponse result(int status, String msg, String data) {
        return new MockResponse().setBody("{\"status\":" + status + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}");
    }

    @Before
    public void setUp() {
        // The app has started the passport already; it is started again here, pointed at this server.
        System.setProperty("passport.baseUrl", SERVER.url("/").toString());
        // Clears the cached data manager so initPassport makes a new one on this server's URL;
        // logout then drops any token an earlier test stored.
        PassportDataManager.sDataManager = null;
        Passport.getInstance().initPassport(RuntimeEnvironment.getApplication(), "app", "key", PassportPlatform.RELEASE);
        Passport.getInstance().logout();
        sCaptchaDue = false;
        sMobileLoginOff = false;
        sCaptchaFails = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("passport.baseUrl");
        // Removes the error handler and scheduler handler that some tests install.
        RxJavaPlugins.reset();
    }

    /** Logs in with the right password on the page until the server asks for the image captcha. */
    private static void passwordLoginUntilTheImageCaptcha(PassportActivity activity) {
        View page = page(activity, AccountLoginFragment.class);
        type(page, R.id.account, "alice");
        type(page, R.id.password, "secret");
        page.findViewById(R.id.login).performClick();
        // Returns once a fragment tagged captcha is in the activity's fragment manager.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("captcha") != null);
    }

    @Test
    public void passwordLoginAsksForTheImageCaptchaThenLogsIn() {
        sCaptchaDue = true;
        PassportActivity activity = navLogin();
        passwordLoginUntilTheImageCaptcha(activity);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("captcha");
        ImageView image = dialog.getView().findViewById(R.id.captchaImg);
        // The image loads from /captcha.png asynchronously, so typing waits until the drawable is
        // set.
        waitFor(() -> image.getDrawable() != null);
        type(dialog.getView(), R.id.captcha, IMAGE_CODE);
        dialog.getView().findViewById(R.id.action).performClick();

        waitFor(() -> mLoginSuccess == 1);
        // A success finishes the page and stores the token locally, where TokenManager can read
        // it.
        assertTrue(activity.isFinishing());
        assertEquals(0, mLoginFail);
        assertEquals(PPINF, TokenManager.getInstance().getLocalToken().blockingFirst().getPpinf17173());
    }

    @Test
    public void theImageCaptchaSurvivesAFailureAfterItClosesAndClosesWhenThePageIsMadeAgain() {
        sCaptchaDue = true;
        sCaptchaFails = true;
        PassportActivity activity = navLogin();
        passwordLoginUntilTheImageCaptcha(activity);
        // Closed before its image comes, which then fails. An error that reaches no handler would
        // end the app's process.
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that RxJava would otherwise pass to the thread's uncaught-exception
        // handler; the list must stay empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("captcha")).getView()
                .findViewById(R.id.close).performClick();
        // Waits 600 ms, past the 300 ms delay of the failing captcha answer, idling the looper all
        // the while.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("captcha"));
        assertEquals(List.of(), crashes);

        // Shown again, then the page is made again (a rotation): the dialog closes.
        sCaptchaFails = false;
        passwordLoginUntilTheImageCaptcha(activity);
        // recreate destroys and rebuilds the activity; the new instance must not keep the dialog.
        mPage.recreate();
        waitFor(() -> mPage.get().getSupportFragmentManager().findFragmentByTag("captcha") == null);
    }

    @Test
    public void withMobileLoginOffTheOnlyTabIsThePasswordLogin() {
        sMobileLoginOff = true;
        PassportActivity activity = navLogin();
        ViewPager pager = page(activity, LoginContainerFragment.class).findViewById(R.id.tabContainer);
        // The tab count falls to one only after the apistatus answer arrives.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Counts attached tabs one level down in each child fragment manager, since the pager
            // may keep detached tabs.
            for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                if (!tab.isDetached()) {
                    shown.add(tab);
                }
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof AccountLoginFragment);
    }

    @Test
    public void passwordLoginRefusesAnEmptyAccountAndShowsTheServersMessage() {
        PassportActivity activity = navLogin();
        View page = page(activity, AccountLoginFragment.class);
        // Count taken before the click: an empty account must be refused without any request.
        int requests = SERVER.getRequestCount();
        type(page, R.id.password, "secret");
        page.findViewById(R.id.login).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, SERVER.getRequestCount());

        type(page, R.id.account, "alice");
        type(page, R.id.password, "wrong");
        page.findViewById(R.id.login).performClick();
        // A wrong password gets status -2, and the page shows the server's msg as a toast and
        // stays open.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, mLoginSuccess);
    }

    @Test
    public void smsLoginFetchesTheCodeCountsDownAndLogsIn() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler is replaced by the test clock, so the countdown runs only
        // when the clock is moved.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        PassportActivity activity = navLogin();
        View page = page(activity, MobileLoginFragment.class);
        TextView fetch = page.findViewById(R.id.fetchCaptcha);
        int requests = SERVER.getRequestCount();
        // Ten digits are refused with a toast and no request is sent.
        type(page, R.id.account, "1380000000");
        fetch.performClick();
        assertEquals("手机号必须为11位", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, SERVER.getRequestCount());

        type(page, R.id.account, "13800000000");
        fetch.performClick();
        waitFor(() -> "发送成功，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // triggerActions runs what is due at time zero, which sets the 120-second label, and idle
        // lets the main looper apply it to the view.
        clock.triggerActions();
        idle();
        assertFalse(fetch.isEnabled());
        assertEquals("120秒后重新获取", fetch.getText().toString());
        // 120 minus 118 leaves a label of 2 seconds; one more second re-enables the button, so the
        // count is over at 119 seconds.
        clock.advanceTimeBy(118, TimeUnit.SECONDS);
        idle();
        assertEquals("2秒后重新获取", fetch.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertTrue(fetch.isEnabled());
        assertEquals("获取验证码", fetch.getText().toString());

        // A wrong code is refused on the device, against the digest the SMS answer gave.
        requests = SERVER.getRequestCount();
        // 111111 does not match the MD5 from the SMS answer, so no request is sent.
        type(page, R.id.captcha, "111111");
        page.findViewById(R.id.login).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, SERVER.getRequestCount());

        type(page, R.id.captcha, SMS_CODE);
        page.findViewById(R.id.login).performClick();
        waitFor(() -> mLoginSuccess == 1);
        assertTrue(activity.isFinishing());
        // lastRequest drains the recorded requests; the last one must be the SMS sign-in.
        assertEquals("/appapi/dynamic/SignIn", lastRequest().getRequestUrl().encodedPath());
    }

    /** The third-party bind page, with the mobile's SMS code fetched and typed. */
    private static View bindPageWithCode(PassportActivity activity) {
        // Fills in the mobile, fetches a code and types SMS_CODE, leaving the bind click to the
        // caller.
        View page = page(activity, ThirdBindMobileFragment.class);
        type(page, R.id.account, "13800000000");
        page.findViewById(R.id.fetchCaptcha).performClick();
        waitFor(() -> "发送成功，请查收".equals(ShadowToast.getTextOfLatestToast()));
        type(page, R.id.captcha, SMS_CODE);
        return page;
    }

    @Test
    public void weiboLoginBindsAMobileAndLogsIn() throws Exception {
        PassportActivity activity = navLogin();
        // The weibo button posts a partner login, which is answered with status 0, so the bind
        // page opens.
        page(activity, LoginContainerFragment.class).findViewById(R.id.passport_login_weibo).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ThirdBindMobileFragment") != null);
        String form = lastRequest().getBody().readUtf8();
        // The form names the platform and carries its client_id.
        assertTrue(form, form.contains("name=weibo") && form.contains("client_id=hao-weibo"));

        View page = bindPageWithCode(activity);
        page.findViewById(R.id.bindMobile).performClick();
        waitFor(() -> mLoginSuccess == 1);
        assertTrue(activity.isFinishing());
        assertEquals("/appapi/dynamic/signin", lastRequest().getRequestUrl().encodedPath());
    }

    @Test
    public void leavingTheBindPageWhileItBindsDropsTheAnswer() throws Exception {
        PassportActivity activity = navLogin();
        page(activity, LoginContainerFragment.class).findViewById(R.id.passport_login_weibo).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ThirdBindMobileFragment") != null);
        View page = bindPageWithCode(activity);
        page.findViewById(R.id.bindMobile).performClick();
        // Destroys the page right after the bind click; the success callback must not fire even if
        // an answer still comes.
        mPage.pause().stop().destroy();
        // The request may be cancelled before it is sent, so wait for an answer or a second.
        long end = System.currentTimeMillis() + 1000;
        // Ends on a success or after one second, whichever comes first.
        waitFor(() -> mLoginSuccess != 0 || System.currentTimeMillis() > end);
        assertEquals(0, mLoginSuccess);
    }

    @Test
    public void weixinAndQqShowNotInstalledUnlessTheirAppIs() {
        // Only the QQ package is installed, so weixin shows its disabled image with no click
        // listener, while QQ shows its normal image and takes clicks.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        View page = page(navLogin(), LoginContainerFragment.class);
        ImageView weixin = page.findViewById(R.id.passport_login_weixin);
        ImageView qqButton = page.findViewById(R.id.passport_login_qq);
        assertEquals(R.drawable.passport_btn_weixin_disable, shadowOf(weixin.getDrawable()).getCreatedFromResId());
        assertFalse(weixin.hasOnClickListeners());
        assertEquals(R.drawable.passport_btn_qq_normal, shadowOf(qqButton.getDrawable()).getCreatedFromResId());
        assertTrue(qqButton.hasOnClickListeners());
    }

    @Test
    public void userAgreementShowsTheServersText() {
        PassportActivity activity = navLogin();
        TextView terms = page(activity, MobileLoginFragment.class).findViewById(R.id.terms);
        Spanned text = (Spanned) terms.getText();
        // Clicking the first clickable span in the terms text opens the agreement page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        waitFor(() -> page(activity, UserAgreementFragment.class) != null);
        WebView web = page(activity, UserAgreementFragment.class).findViewById(R.id.user_agreement);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The WebView loads the server's agreement HTML as data.
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Opens the login screens as the app does, from a host activity.
     */
    private PassportActivity navLogin() {
        // navLogin starts PassportActivity from this plain host, and the started intent is read
        // from the host's shadow to build the page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Passport.getInstance().navLogin(host, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                mLoginSuccess++;
            }

            @Override
            public void onLoginFail() {
                mLoginFail++;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Kept in mPage so tests can recreate or destroy the page.
        mPage = Robolectric.buildActivity(PassportActivity.class, intent).setup();
        PassportActivity activity = mPage.get();
        // The server's request count spans the whole class, so after the first test only the check
        // for the password tab still waits.
        waitFor(() -> SERVER.getRequestCount() > 0 && page(activity, AccountLoginFragment.class) != null);
        return activity;
    }

    /**
     * The view of the page of the given class, looked up among the activity's pages and the login tabs.
     */
    private static View page(PassportActivity activity, Class<? extends Fragment> type) {
        // Searches the top-level fragments and one level of children, and returns null when the
        // page isn't there yet, which waitFor conditions rely on.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly without key events; the view must be an EditText, or the cast throws.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static RecordedRequest lastRequest() throws InterruptedException {
        RecordedRequest last = null;
        // takeRequest with no wait returns null once the log is empty, so this drains every
        // recorded request and keeps the last one; later calls see only newer requests.
        for (RecordedRequest request; (request = SERVER.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            last = request;
        }
        assertNotNull(last);
        return last;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, including results that network threads have
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while requests run on their own threads.
     */
    private static void waitFor(BooleanSupplier condition) {
        // Fails after ten seconds; each round idles the main looper, checks the condition, then
        // sleeps 10 ms so other threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertFalse("timed out", System.currentTimeMillis() > end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
