/*
 * Tests the passport data layer over HTTP to a MockWebServer whose root is given through the
 * passport.baseUrl property. restart clears the PassportDataManager and TokenManager singletons,
 * then initPassport sets them up again. The tests check request paths, query and form parameters,
 * the MD5 sign and the token cookie. They also check how server statuses become captcha requests
 * or exceptions, and that a saved token outlives a restart until logout. Each test queues one
 * answer before each call, and the property must be set before restart runs.
 */
package com.evnolin.android.component.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evnolin.android.component.common.util.security.MD5Util;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.PassportService;
import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.evnolin.android.component.passport.data.exception.ImageCaptchaException;
import com.evnolin.android.component.passport.data.exception.RequestErrorException;
import com.evnolin.android.component.passport.data.exception.ThirdBindException;
import com.evnolin.android.component.passport.data.model.Login;
import com.evnolin.android.component.passport.data.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.util.TreeMap;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The passport data layer against a server stood in by MockWebServer, through PassportServiceImpl
 * as Passport.initPassport builds it from the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportDataTest {
    /**
     * Used as the data of a successful login; its three pp fields later come back as the Cookie
     * header, and client_key is not among them.
     */
    private static final String TOKEN = "{\"ppinf17173\":\"2|1|2|dWlkOjEwMDAx|1\",\"pprdig17173\":\"r\",\"ppmdig17173\":\"m\",\"client_key\":\"k\"}";

    private MockWebServer server;
    private PassportService service;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before restart, because restart builds the service the tests then use.
        System.setProperty("passport.baseUrl", server.url("/").toString());
        restart();
        service = PassportDataManager.getInstance().getPassportService();
    }

    /** What a new start of the app does: the passport is set up afresh and reads the stored token. */
    private static void restart() throws Exception {
        // sDataManager is cleared directly, and sTokenManager through reflection since it is not
        // accessible here, so both are made again and the token is read back from storage.
        PassportDataManager.sDataManager = null;
        Field tokenManager = TokenManager.class.getDeclaredField("sTokenManager");
        tokenManager.setAccessible(true);
        tokenManager.set(null, null);
        Passport.getInstance().initPassport(RuntimeEnvironment.getApplication(), "app1", "key1", PassportPlatform.RELEASE);
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("passport.baseUrl");
        // The next app start sets the passport up again.
        PassportDataManager.sDataManager = null;
        server.shutdown();
    }

    private void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    private static Throwable error(Observable<?> observable) {
        // Waits up to ten seconds for a terminal event, then takes the first error; with no error,
        // get(0) throws.
        return observable.test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);
    }

    /** The sign the server checks: md5 of the sorted names and values, then the app key. */
    private static String sign(TreeMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (String name : params.keySet()) {
            if (!name.equals("sign")) text.append(name).append(params.get(name));
        }
        return MD5Util.toMd5(text + "key1");
    }

    @Test
    public void passwordLoginKeepsTheTokenAndLaterRequestsCarryItsCookieAndTheSign() throws Exception {
        answer("{\"status\":1,\"msg\":\"ok\",\"data\":" + TOKEN + "}");
        // The captcha code is null, so no validcode is sent, as the key list below shows.
        Login login = service.login("user1", "pwhash", "sid1", null).blockingFirst();

        assertFalse(login.isNeedCaptcha());
        assertEquals("r", login.getToken().getPprdig17173());
        // assertSame: the manager holds the very token object the login returned.
        assertSame(login.getToken(), PassportDataManager.getInstance().getToken());
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/sso/gettoken", url.encodedPath());
        TreeMap<String, String> query = new TreeMap<>();
        // Gathers the query into a TreeMap so its keys print sorted and sign() sees the same order
        // the server uses.
        for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
        // Without a captcha, neither sid nor validcode is sent.
        assertEquals("[appid, password, sign, username, v]", query.keySet().toString());
        assertEquals("app1", query.get("appid"));
        // appid is the second argument given to initPassport, and v is sent as 3.
        assertEquals("3", query.get("v"));
        assertEquals(sign(query), query.get("sign"));

        answer("{\"status\":1,\"msg\":\"ok\",\"data\":null}");
        service.modifyNickname("10001", "nick").blockingFirst();
        RecordedRequest request = server.takeRequest();
        // The stored token's three pp fields are sent as the Cookie header, in this order, joined
        // by "; ".
        assertEquals("ppinf17173=2|1|2|dWlkOjEwMDAx|1; pprdig17173=r; ppmdig17173=m", request.getHeader("Cookie"));

        // A form post is signed in its body.
        answer("{\"status\":1,\"msg\":\"ok\",\"data\":null}");
        service.modifySex("10001", 1).blockingFirst();
        TreeMap<String, String> form = new TreeMap<>();
        // Splits the url-encoded body at each & and at the first = of each pair; values are taken
        // as sent, without decoding.
        for (String pair : server.takeRequest().getBody().readUtf8().split("&")) {
            form.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("[appid, sex, sign, uid, v]", form.keySet().toString());
        assertEquals(sign(form), form.get("sign"));
    }

    @Test
    public void serverStatusesBecomeCaptchaRequestsOrErrors() throws Exception {
        // Status 10 is not an error: login emits a Login that asks for a captcha, and validcode
        // carries the code passed in.
        answer("{\"status\":10,\"msg\":\"captcha\",\"data\":null}");
        assertTrue(service.login("user1", "pwhash", "sid1", "1234").blockingFirst().isNeedCaptcha());
        assertEquals("1234", server.takeRequest().getRequestUrl().queryParameter("validcode"));

        answer("{\"status\":0,\"msg\":\"wrong password\",\"data\":null}");
        // Status 0 fails with a RequestErrorException carrying the server's msg, and no token is
        // kept.
        Throwable wrong = error(service.login("user1", "pwhash", "sid1", null));
        assertTrue(wrong instanceof RequestErrorException);
        assertEquals("wrong password", wrong.getMessage());
        assertNull(PassportDataManager.getInstance().getToken());

        // For the SMS code, status 0 with need_validcode true becomes ImageCaptchaException; with
        // false, as below, it is a plain RequestErrorException.
        answer("{\"status\":0,\"msg\":\"again later\",\"data\":{\"need_validcode\":true}}");
        assertTrue(error(service.getLoginMobileCaptcha("13800000000", null, "sid1")) instanceof ImageCaptchaException);

        answer("{\"status\":0,\"msg\":\"bad mobile\",\"data\":{\"need_validcode\":false}}");
        Throwable sms = error(service.getLoginMobileCaptcha("1", null, "sid1"));
        assertEquals(RequestErrorException.class, sms.getClass());

        answer("{\"status\":0,\"msg\":\"bind a mobile\",\"data\":null}");
        // For third-party login, status 0 becomes ThirdBindException, while -1 below becomes a
        // RequestErrorException that keeps the status.
        assertTrue(error(service.thirdLogin("weibo", "app", "open1", "", "at", "nick", 0)) instanceof ThirdBindException);

        answer("{\"status\":-1,\"msg\":\"bad token\",\"data\":null}");
        Throwable third = error(service.thirdLogin("weibo", "app", "open1", "", "at", "nick", 0));
        assertEquals(RequestErrorException.class, third.getClass());
        assertEquals(-1, ((RequestErrorException) third).getStatus());
    }

    @Test
    public void theSavedTokenOutlivesARestartUntilLogout() throws Exception {
        answer("{\"status\":1,\"msg\":\"ok\",\"data\":" + TOKEN + "}");
        Login login = service.login("user1", "pwhash", "sid1", null).blockingFirst();
        // Saving the token to storage is a step separate from login; restart then reads it back.
        TokenManager.getInstance().saveToken(login.getToken()).blockingFirst();

        restart();
        assertEquals("m", PassportDataManager.getInstance().getToken().getPpmdig17173());
        // is_bind_mobile 1 and platforms ["qq"] give the binding flags asserted below.
        answer("{\"status\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"10001\",\"is_bind_mobile\":1,\"platforms\":[\"qq\"]}}");
        User user = PassportDataManager.getInstance().getPassportService().getUserInfo("10001").blockingFirst();
        assertTrue(user.isBindMobile() && user.isBindQq() && !user.isBindWeixin());
        // The first recorded request is the earlier login, which was never taken; the second is
        // getUserInfo, carrying the restored token's cookie.
        server.takeRequest();
        assertTrue(server.takeRequest().getHeader("Cookie").startsWith("ppinf17173=2|1|2|dWlkOjEwMDAx|1;"));
        Passport.getInstance().setUser(user);

        // logout clears the token and the user, and the token is still absent after another
        // restart, so the stored copy is gone too.
        Passport.getInstance().logout();
        assertNull(PassportDataManager.getInstance().getToken());
        assertNull(Passport.getInstance().getUser());
        restart();
        assertNull(PassportDataManager.getInstance().getToken());
    }
}
