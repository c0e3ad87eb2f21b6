/*
 * Robolectric tests that drive the passport user center end to end against a PassportServer
 * listening on a free localhost port. setUp points the passport's base and avatar URLs at that
 * port and copies stdout into a buffer, so SMS codes and image captcha texts the server prints can
 * be read back. The server is started only by startServer, so any request sent before that fails
 * to connect, which the failure tests rely on. Each test signs in through PassportService, opens
 * pages with navUserCenter, clicks their views, polls with waitFor, and then checks both the
 * screen and the account the server holds.
 */
package com.evnolin.android.component.passport.page.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnolin.android.component.common.util.security.MD5Util;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.BindMobileCallback;
import com.evnolin.android.component.passport.R;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.UserCenterCallback;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.data.model.User;
import com.evnolin.android.component.passport.page.PassportActivity;
import com.evnolin.android.component.passport.page.login.LoginContainerFragment;
import com.evnolin.android.component.passport.page.login.MobileLoginFragment;
import com.evnolin.android.component.passport.page.mobile.BindMobileFragment;
import com.evnolin.android.component.passport.page.mobile.BindMobileWithHintFragment;
import com.evnolin.android.component.passport.page.mobile.ModifyMobileStepOneFragment;
import com.evnolin.android.component.passport.page.mobile.ModifyMobileStepTwoFragment;
import com.evnolin.android.component.passport.page.password.ModifyPwdStepOneFragment;
import com.evnolin.android.component.passport.page.password.ModifyPwdStepTwoFragment;
import com.evnolin.android.component.passport.util.AvatarUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.vincent.filepicker.activity.ImagePickActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import server.PassportServer;

/**
 * The user center, opened through Passport.navUserCenter, against the sign-in stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Callback events recorded as strings in arrival order, for example "authSuccess nick"; tests
     * test membership rather than the exact sequence.
     */
    private final List<String> mCalls = new ArrayList<>();
    /**
     * Copy of everything written to System.out; server threads write to it while the test thread
     * reads it, so every access locks on it.
     */
    private final ByteArrayOutputStream mServerOut = new ByteArrayOutputStream();
    private PrintStream mStdout;
    /**
     * Free port chosen in setUp; nothing listens on it until startServer runs.
     */
    private int mPort;
    /**
     * Held as Object so tearDown can reach its HttpServer through reflection; it stays null in
     * tests that never start the server.
     */
    private Object mServer;

    private final UserCenterCallback mCallback = new UserCenterCallback() {
        @Override
        public void onRefresh(User data) {
            mCalls.add("onRefresh");
        }

        @Override
        public void onBack() {
            mCalls.add("onBack");
        }

        @Override
        public void authSuccess(User data) {
            // Includes the nickname so loadedCenter can wait for the success that matches the name
            // now on screen.
            mCalls.add("authSuccess " + data.getNickname());
        }

        @Override
        public void authFail() {
            mCalls.add("authFail");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the OS for a free port; the socket is closed at once so PassportServer can
        // bind the same number later.
        try (ServerSocket socket = new ServerSocket(0)) {
            mPort = socket.getLocalPort();
        }
        String url = "http://localhost:" + mPort;
        System.setProperty("passport.baseUrl", url);
        System.setProperty("passport.avatarUrl", url);
        System.setProperty("passport.avatarCdnUrl", url);
        // Keeps the real stdout so the tee still prints and tearDown can restore it.
        mStdout = System.out;
        // The stand-in prints each SMS code it sends; the test reads them as the user reads the SMS.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Every byte goes both to the console and to the buffer that printed() searches.
                mStdout.write(b);
                synchronized (mServerOut) {
                    mServerOut.write(b);
                }
            }
        }, true));
        // A fresh start of the passport for each test, against this test's server.
        PassportDataManager.sDataManager = null;
        ReflectionHelpers.setField(Passport.getInstance(), "mNavUserCenterTimeStamp", 0L);
        Passport.getInstance().initPassport(RuntimeEnvironment.getApplication(), "hao", "hao-passport", PassportPlatform.RELEASE);
        Passport.getInstance().logout();
    }

    @After
    public void tearDown() {
        System.setOut(mStdout);
        // Stops the server with no delay so the port is released for the next test's setUp.
        if (mServer != null) {
            ((com.sun.net.httpserver.HttpServer) ReflectionHelpers.getField(mServer, "mServer")).stop(0);
        }
    }

    /**
     * Builds the server on the port chosen in setUp and starts its HttpServer through reflection;
     * until this runs, the passport's requests fail to connect.
     */
    private void startServer() throws Exception {
        PassportServer server = new PassportServer(mPort);
        ((com.sun.net.httpserver.HttpServer) ReflectionHelpers.getField(server, "mServer")).start();
        mServer = server;
    }

    /**
     * Each call goes through PassportDataManager.getInstance(), so requests use the data manager
     * set up after the reset in setUp.
     */
    private static PassportService service() {
        return PassportDataManager.getInstance().getPassportService();
    }

    /** What the stand-in printed last after the prefix (an SMS code or an image captcha's text). */
    private String printed(String prefix) {
        String out;
        synchronized (mServerOut) {
            out = mServerOut.toString();
        }
        // The pattern is the quoted prefix, any non-space characters, ": " and digits; for example
        // "SMS code for 13800000002: 4821" gives "4821". The loop keeps the last match, so a newer
        // code replaces an older one, and the result is null when nothing matches.
        Matcher matcher = Pattern.compile(Pattern.quote(prefix) + "\\S*: (\\d+)").matcher(out);
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }

    /** The last SMS code the stand-in sent to the mobile. */
    private String smsCode(String mobile) {
        // Fails the test at once rather than returning null, since a missing code would otherwise
        // show up later as a confusing mismatch.
        String code = printed("SMS code for " + mobile);
        assertNotNull("no SMS code for " + mobile, code);
        return code;
    }

    /**
     * Taps "fetch code" on the page and types the SMS code it brings. A second code for a mobile
     * within a minute first asks for the image captcha, which the user reads and types.
     */
    private void fetchSmsCode(PassportActivity activity, View page, String mobile) {
        // The last code before the tap; a change in it shows that this tap sent a new SMS.
        String before = printed("SMS code for " + mobile);
        // The toast count is saved so the wait below can tell a new toast from one left over from
        // an earlier step.
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.fetchCaptcha).performClick();
        // Waits for whichever comes first: a new SMS code, or the page opening the captcha dialog
        // instead.
        waitFor(() -> !java.util.Objects.equals(before, printed("SMS code for " + mobile))
                || activity.getSupportFragmentManager().findFragmentByTag("captcha") != null);
        // Still the same code means the dialog path was taken: read the captcha text the server
        // printed, type it, confirm, then wait for the SMS that follows.
        if (java.util.Objects.equals(before, printed("SMS code for " + mobile))) {
            View captcha = dialog(activity, "captcha").getView();
            waitFor(() -> printed("image captcha for session ") != null);
            ((EditText) captcha.findViewById(R.id.captcha)).setText(printed("image captcha for session "));
            captcha.findViewById(R.id.action).performClick();
            waitFor(() -> !java.util.Objects.equals(before, printed("SMS code for " + mobile)));
        }
        // The page has taken the code's hash once it says the code is sent.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "发送成功，请查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.captcha)).setText(smsCode(mobile));
    }

    /** Signs up and in by SMS, keeping the token as a login does. */
    private void signInWithMobile(String mobile) {
        // Asks for a login SMS with empty captcha arguments, then logs in with the code the server
        // printed; an unknown mobile ends up signed in here, and the token is saved as a real
        // login would save it.
        service().getLoginMobileCaptcha(mobile, "", "").blockingFirst();
        Token token = service().loginByMobile(mobile, smsCode(mobile)).blockingFirst();
        TokenManager.getInstance().saveToken(token).blockingFirst();
    }

    /** Signs up and in through WeChat (no mobile bound). */
    private void signInWithWeixin() {
        // The account created this way has no mobile, which the bind and user info tests depend
        // on.
        Token token = service().thirdLogin("weixin", "hao-weixin", "open-1", "", "at", "nick", 1).blockingFirst();
        TokenManager.getInstance().saveToken(token).blockingFirst();
    }

    /**
     * Waits until the fragment with this tag exists and has a view; the cast fails if that tag
     * belongs to something other than a DialogFragment.
     */
    private static DialogFragment dialog(PassportActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The center once its profile has loaded. */
    private UserCenterFragment loadedCenter(PassportActivity activity) {
        UserCenterFragment center = page(activity, UserCenterFragment.class);
        // The profile counts as loaded once authSuccess has come with the same nickname the header
        // shows.
        waitFor(() -> mCalls.contains("authSuccess " + text(center.getView(), R.id.nickName)));
        return center;
    }

    /**
     * Polls the condition for up to 10 seconds. Each pass runs the main looper's pending tasks, so
     * results posted back to the UI are handled, then sleeps 10 ms so network threads can move on;
     * on timeout the failure message includes the latest toast.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the user center from an app page, as the app's user does. */
    private ActivityController<PassportActivity> navUserCenter() {
        // Robolectric does not launch activities that are started, so the test reads the intent
        // the host sent and builds PassportActivity from it itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Passport.getInstance().navUserCenter(host, mCallback);
        return Robolectric.buildActivity(PassportActivity.class, passportIntent(host)).setup();
    }

    /** The passport page the host started (the app's start may ask for permissions first). */
    private static Intent passportIntent(Activity host) {
        // Drains the host's started intents in order and skips any that are not for
        // PassportActivity, such as a permission request; returns null if none is found.
        for (Intent intent = shadowOf(host).getNextStartedActivity(); intent != null; intent = shadowOf(host).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(PassportActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static <F extends Fragment> F page(PassportActivity activity, Class<F> type) {
        // Waits until a visible fragment of the type exists and has inflated its view.
        waitFor(() -> find(activity, type) != null && find(activity, type).getView() != null);
        return find(activity, type);
    }

    private static <F extends Fragment> F find(PassportActivity activity, Class<F> type) {
        // Only the activity's top-level fragments are searched, so a page nested in another
        // fragment's child manager is not found here.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The visibility check skips pages that remain in the back stack underneath the
            // current one.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aRefusedTokenOpensTheLoginPageWhoseLoginShowsTheCenterAgain() throws Exception {
        // This token carries forged digests; the server is not started yet, so the first load
        // fails on the network and shows the retry view.
        Token refused = new Token();
        refused.setPpinf17173("2|1|2|dWlkOjEwMDAx|1");
        refused.setPprdig17173("forged");
        refused.setPpmdig17173("forged");
        TokenManager.getInstance().saveToken(refused).blockingFirst();
        PassportActivity activity = navUserCenter().get();
        UserCenterFragment center = page(activity, UserCenterFragment.class);
        int retryId = com.evnolin.android.component.state.view.R.id.retry;
        waitFor(() -> center.getView().findViewById(retryId) != null && center.getView().findViewById(retryId).isShown());
        View retry = center.getView().findViewById(retryId);

        // With the server up, the retry sends the forged token, which the server refuses; the
        // center then opens the login page and reports authFail.
        startServer();
        retry.performClick();
        LoginContainerFragment login = page(activity, LoginContainerFragment.class);
        waitFor(() -> mCalls.contains("authFail"));

        // The user logs in by SMS there and is back in the center, which shows the user.
        View mobileLogin = null;
        // The login page holds its tabs in a child fragment manager; the loop keeps the view of
        // the MobileLoginFragment among them.
        for (Fragment tab : login.getChildFragmentManager().getFragments()) {
            mobileLogin = tab instanceof MobileLoginFragment ? tab.getView() : mobileLogin;
        }
        ((EditText) mobileLogin.findViewById(R.id.account)).setText("13500002222");
        fetchSmsCode(activity, mobileLogin, "13500002222");
        mobileLogin.findViewById(R.id.login).performClick();
        waitFor(() -> mCalls.contains("onRefresh"));
        // The mobile is shown masked: the first three and last four digits are kept and the middle
        // four become asterisks.
        assertEquals("135****2222", text(center.getView(), R.id.mobile));
        assertTrue(center.getView().findViewById(R.id.mobile).isShown());
        assertTrue(!retry.isShown());
    }

    @Test
    public void aNetworkFailureShowsLoadFailWhoseRetryReloads() throws Exception {
        // The token is saved without digests; the server is not running yet, so loading fails on
        // the network and the retry view appears.
        Token unchecked = new Token();
        unchecked.setPpinf17173("2|1|2|dWlkOjEwMDAx|1");
        TokenManager.getInstance().saveToken(unchecked).blockingFirst();
        PassportActivity activity = navUserCenter().get();
        UserCenterFragment center = page(activity, UserCenterFragment.class);
        int retry = com.evnolin.android.component.state.view.R.id.retry;
        waitFor(() -> center.getView().findViewById(retry) != null && center.getView().findViewById(retry).isShown());
        // A network failure must not call any callback, in contrast to the refused token above,
        // which calls authFail.
        assertTrue(mCalls.isEmpty());

        startServer();
        // Signing in through the service saves a valid token, which the retry's reload then uses.
        signInWithMobile("13800000002");
        center.getView().findViewById(retry).performClick();
        waitFor(() -> mCalls.contains("authSuccess " + text(center.getView(), R.id.nickName)));
        assertTrue(!center.getView().findViewById(retry).isShown());
    }

    /** Signs in with Weixin and opens the user info page from the center's header. */
    private PassportActivity openUserInfo() throws Exception {
        startServer();
        signInWithWeixin();
        PassportActivity activity = navUserCenter().get();
        // Tapping the header opens the user info page for the account that has just loaded.
        loadedCenter(activity).getView().findViewById(R.id.header).performClick();
        return activity;
    }

    @Test
    public void userInfoChangesTheNicknameInATextDialogAndTheSexInARadioDialog() throws Exception {
        PassportActivity activity = openUserInfo();
        UserInfoFragment info = page(activity, UserInfoFragment.class);
        assertEquals("保密", text(info.getView(), R.id.sex));

        info.getView().findViewById(R.id.setNickName).performClick();
        // The nickname dialog is found under the tag "SexDialog"; it takes the new name as text.
        DialogFragment input = dialog(activity, "SexDialog");
        ((EditText) input.getView().findViewById(R.id.text)).setText("新昵称");
        input.getView().findViewById(R.id.confirm).performClick();
        waitFor(() -> "新昵称".equals(text(info.getView(), R.id.nickName)));

        info.getView().findViewById(R.id.setSex).performClick();
        DialogFragment radio = dialog(activity, "RadioDialog");
        ((RadioGroup) radio.getView().findViewById(R.id.setSex)).check(R.id.male);
        radio.getView().findViewById(R.id.confirm).performClick();
        waitFor(() -> "男".equals(text(info.getView(), R.id.sex)));

        // Reads the profile back from the server to show that both edits were saved there, not
        // just shown on the page; sex 1 is the value stored for the male option.
        User saved = service().getUserInfo(Passport.getInstance().getUser().getUid()).blockingFirst();
        assertEquals("新昵称", saved.getNickname());
        assertEquals(1, saved.getSex());
    }

    @Test
    public void userInfoShowsASexBeyondTheListAsMale() throws Exception {
        PassportActivity activity = openUserInfo();
        // The profile may carry a value past the list's end, which counts as male.
        Passport.getInstance().getUser().setSex(3);
        assertEquals("男", text(page(activity, UserInfoFragment.class).getView(), R.id.sex));
    }

    @Test
    public void thirdAccountsAreBoundAndUnbound() throws Exception {
        startServer();
        signInWithMobile("13800000003");
        PassportActivity activity = navUserCenter().get();
        loadedCenter(activity).getView().findViewById(R.id.setThird).performClick();
        BindThirdFragment third = page(activity, BindThirdFragment.class);
        // A new mobile account starts with all three rows showing the unbound text.
        for (int row : new int[]{R.id.weixin, R.id.qq, R.id.weibo}) {
            assertEquals("未绑定", text(third.getView().findViewById(row), R.id.bindStatus));
        }

        // Each row's confirm dialog is tagged with that row's platform name, so the tags and rows
        // must stay in the same order.
        String[] tags = {"weixin", "qq", "weibo"};
        int[] rows = {R.id.weixin, R.id.qq, R.id.weibo};
        for (int i = 0; i < rows.length; i++) {
            View row = third.getView().findViewById(rows[i]);
            row.performClick();
            dialog(activity, tags[i]).getView().findViewById(R.id.confirm).performClick();
            // Captured per pass of the loop, so each wait watches its own row.
            waitFor(() -> "已绑定".equals(text(row, R.id.bindStatus)));
        }
        // Checks on the server that all three bindings were saved.
        User bound = service().getUserInfo(Passport.getInstance().getUser().getUid()).blockingFirst();
        assertTrue(bound.isBindWeixin() && bound.isBindQq() && bound.isBindWeibo());

        View qq = third.getView().findViewById(R.id.qq);
        qq.performClick();
        // Waits until no fragment is tagged "qq" before dialog() waits for the tag to appear again
        // for the unbind prompt.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("qq") == null);
        dialog(activity, "qq").getView().findViewById(R.id.confirm).performClick();
        waitFor(() -> "未绑定".equals(text(qq, R.id.bindStatus)));
        assertTrue(!service().getUserInfo(Passport.getInstance().getUser().getUid()).blockingFirst().isBindQq());
    }

    @Test
    public void passwordIsChangedInTwoStepsWithTheSmsCode() throws Exception {
        startServer();
        signInWithMobile("13800000004");
        PassportActivity activity = navUserCenter().get();
        loadedCenter(activity).getView().findViewById(R.id.setPassword).performClick();
        // Step one shows the bound mobile masked and needs its SMS code before the next step.
        View one = page(activity, ModifyPwdStepOneFragment.class).getView();
        assertEquals("已绑定手机：138****0004", text(one, R.id.bindMobile));
        fetchSmsCode(activity, one, "13800000004");
        one.findViewById(R.id.next).performClick();

        View two = page(activity, ModifyPwdStepTwoFragment.class).getView();
        ((EditText) two.findViewById(R.id.password1).findViewById(R.id.password)).setText("newSecret1");
        ((EditText) two.findViewById(R.id.password2).findViewById(R.id.password)).setText("newSecret1");
        two.findViewById(R.id.confirm).performClick();
        // Changing the password returns to the center.
        page(activity, UserCenterFragment.class);
        // Logs in with the MD5 of the new password; no captcha being required means the server
        // accepted the password.
        assertTrue(!service().login("13800000004", MD5Util.toMd5("newSecret1"), "", null).blockingFirst().isNeedCaptcha());
    }

    @Test
    public void aMobileIsBoundThenChangedInTwoSteps() throws Exception {
        startServer();
        signInWithWeixin();
        PassportActivity activity = navUserCenter().get();
        UserCenterFragment center = loadedCenter(activity);
        // The account signed in through a third party has no mobile, so the center shows the
        // unbound text.
        assertEquals("未绑定手机", text(center.getView(), R.id.mobile));
        center.getView().findViewById(R.id.setMobile).performClick();
        View bind = page(activity, BindMobileFragment.class).getView();
        ((EditText) bind.findViewById(R.id.account)).setText("13800000005");
        fetchSmsCode(activity, bind, "13800000005");
        bind.findViewById(R.id.bindMobile).performClick();
        // After binding, the center shows the new mobile masked, which shows it was refreshed.
        waitFor(() -> "138****0005".equals(text(center.getView(), R.id.mobile)));

        Thread.sleep(1000); // the center takes one tap a second
        center.getView().findViewById(R.id.setMobile).performClick();
        View one = page(activity, ModifyMobileStepOneFragment.class).getView();
        assertEquals("已绑定手机：138****0005", text(one, R.id.bindMobile));
        // Changing the mobile first asks for a code sent to the bound number, then one sent to the
        // new number.
        fetchSmsCode(activity, one, "13800000005");
        one.findViewById(R.id.next).performClick();
        View two = page(activity, ModifyMobileStepTwoFragment.class).getView();
        ((EditText) two.findViewById(R.id.account)).setText("13800000006");
        fetchSmsCode(activity, two, "13800000006");
        // A mistyped code is refused on the device and the old number stays bound; the right one
        // then changes it.
        ((EditText) two.findViewById(R.id.captcha)).setText("0000000");
        two.findViewById(R.id.bindMobile).performClick();
        // Gives the request time to finish before the server and the toast are checked, as no
        // screen change marks it.
        Thread.sleep(500);
        // The server still holds the old mobile after the wrong code.
        assertEquals("13800000005", service().getUserInfo(Passport.getInstance().getUser().getUid()).blockingFirst().getMobile());
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.captcha)).setText(smsCode("13800000006"));
        two.findViewById(R.id.bindMobile).performClick();
        waitFor(() -> "138****0006".equals(text(center.getView(), R.id.mobile)));
        assertEquals("13800000006", service().getUserInfo(Passport.getInstance().getUser().getUid()).blockingFirst().getMobile());
    }

    /**
     * Signs in through WeChat, opens the hint page through checkAndNavBindMobile and types the
     * mobile and its SMS code there.
     */
    private ActivityController<PassportActivity> bindPageWithCode(String mobile) throws Exception {
        startServer();
        signInWithWeixin();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Passport.getInstance().checkAndNavBindMobile(host, () -> mCalls.add("bindSuccess"));
        // One-element array so the lambda can store the intent it finds; the lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        // Waits because the intent is not always there as soon as checkAndNavBindMobile returns.
        waitFor(() -> (started[0] = passportIntent(host)) != null);
        ActivityController<PassportActivity> controller = Robolectric.buildActivity(PassportActivity.class, started[0]).setup();
        View bind = page(controller.get(), BindMobileWithHintFragment.class).getView();
        ((EditText) bind.findViewById(R.id.account)).setText(mobile);
        fetchSmsCode(controller.get(), bind, mobile);
        return controller;
    }

    @Test
    public void checkAndNavBindMobileOpensTheHintPageAndReportsTheBinding() throws Exception {
        PassportActivity activity = bindPageWithCode("13800000007").get();
        // Tapping bind on the hint page should run the success callback and close the activity.
        page(activity, BindMobileWithHintFragment.class).getView().findViewById(R.id.bindMobile).performClick();
        waitFor(() -> mCalls.contains("bindSuccess"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheBindPageWhileItBindsDropsTheAnswer() throws Exception {
        ActivityController<PassportActivity> controller = bindPageWithCode("13800000008");
        View bind = page(controller.get(), BindMobileWithHintFragment.class).getView();
        // An error that reaches no handler would end the app's process.
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that reach no subscriber, which by default would crash the process, so
        // the test can assert there are none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        bind.findViewById(R.id.bindMobile).performClick();
        // The activity is destroyed while the bind request is still in flight.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        // Keeps the looper running for one second so any late answer would be delivered during the
        // wait.
        waitFor(() -> System.currentTimeMillis() > end);
        // Restores the default handler so later tests are not affected.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(List.of(), crashes);
        // No callback may fire after the page has gone, not even bindSuccess.
        assertTrue(mCalls.isEmpty());
    }

    /** The device's media store, holding the one photo taken before the test. */
    public static class Photos extends ContentProvider {
        /**
         * Path of the single photo; the test sets it before registering the provider.
         */
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its arguments, returns one row whose DATA column is the
            // photo's path, so the picker lists exactly one image.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{sPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A solid 64x64 picture in one colour, compressed to JPEG at quality 90; red and blue give the
     * pick and the crop different bytes.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void anAvatarIsPickedCroppedUploadedAndShown() throws Exception {
        // The file is written under the app's external files directory and its path is handed to
        // the Photos provider.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(Color.RED));
        }
        Photos.sPath = photo.getPath();
        // Registers Photos under the media store's authority, so the picker's queries reach it.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // Reading external storage is granted in advance so the picker can list images without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        startServer();
        signInWithWeixin();
        PassportActivity activity = navUserCenter().get();
        UserCenterFragment center = loadedCenter(activity);

        center.getView().findViewById(R.id.avatar).performClick();
        // The avatar tap starts the image picker for a result; Robolectric only records it, so the
        // test builds the picker from the recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(com.vincent.filepicker.R.id.rv_image_pick);
        // One child, matching the single row Photos returns.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the passport activity as if the
        // picker had returned.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The system's crop page: it writes the cropped picture where it is asked to.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        byte[] cropped = jpeg(Color.BLUE);
        // The crop intent names where the cropped picture is to be written, as the system crop
        // page would do.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider shares the device's files under "root" (the JVM cannot open its descriptors).
        try (OutputStream out = new FileOutputStream(output.getPath().substring("/root".length()))) {
            out.write(cropped);
        }
        // RESULT_OK with an empty intent; the cropped file is already at the output location.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(() -> mCalls.contains("onRefresh"));
        // Fetches the avatar straight from the server's avatar URL for this user.
        okhttp3.Response avatar = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(AvatarUtil.getAvatarUrl(Passport.getInstance().getUser().getUid())).build()).execute();
        // Byte equality with the blue JPEG shows the file written for the crop was uploaded
        // unchanged.
        assertTrue(java.util.Arrays.equals(cropped, avatar.body().bytes()));
        // The center shows the uploaded 64-pixel picture in place of the 96-pixel default head.
        android.widget.ImageView shown = center.getView().findViewById(R.id.avatar);
        // Waits for the view's bitmap to become 64 pixels wide, which tells the uploaded picture
        // apart from the default head.
        waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 64);
    }
}
