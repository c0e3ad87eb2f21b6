/*
 * Every request passes through the synchronized handle, so the in-memory account, partner, captcha
 * and code maps change one request at a time, and a RuntimeException becomes a 500 reply carrying
 * its text. serve merges query and form-encoded body parameters and answers avatar and captcha
 * images and the two web pages before any sign check. It reads the /sdk/saveimg upload as
 * multipart and takes the account only from the token fields inside it; every other path must
 * carry a valid appid and sign. For those paths, the account named by the ppinf17173 and
 * pprdig17173 cookies goes to answer, which handles the fixed paths and passes the rest to
 * userAnswer when someone is signed in; a null answer goes out as an empty 404. Tokens are signed
 * with md5 and mSecret, which each instance draws at random, so after a restart no earlier token
 * verifies, and the accounts are gone as well.
 */
package server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the passport (sign-in) server and its avatar server, which cannot be had here. It
 * listens on localhost and answers each path of PassportApi and AvatarApi with the
 * {status, msg, data} envelope (status 1 is success). Accounts, sessions and tokens live in memory:
 * accounts are made by SMS sign-in and third-party sign-in. No SMS or mail can
 * go out: each SMS code and image-captcha text it issues is printed. A password login needs an image
 * captcha (status 10) after two wrong passwords; a second SMS code for a mobile within a minute needs
 * one too. Requests are checked against the appid and sign that PassportInterceptor adds (app id and
 * key: -Dpassport.appId, -Dpassport.appKey, default "hao" and "hao-passport"). It also serves the
 * avatars and the two web pages the app opens. Point the app at it with
 * -Dpassport.baseUrl=http://localhost:PORT -Dpassport.avatarUrl=http://localhost:PORT
 * -Dpassport.avatarCdnUrl=http://localhost:PORT -Dpassport.webUrl=http://localhost:PORT
 * (port: first argument, default 8087).
 */
public class PassportServer {
  private static final String APP_ID = System.getProperty("passport.appId", "hao");
  private static final String APP_KEY = System.getProperty("passport.appKey", "hao-passport");
  private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
  private static final List<String> PLATFORMS = Arrays.asList("weixin", "qq", "weibo");
  // Segments a..g of each digit drawn on the captcha image.
  private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

  private static class Account {
    String uid, username, nickname, email = "", mobile = "", password;
    int sex = 2, initPassword, usernameMutable = 1, fails;
    List<String> platforms = new ArrayList<>();
    byte[] avatar;
  }

  private static class Code {
    String code;
    long sentAt;
    boolean used;
  }

  private final HttpServer mServer;
  private final SecureRandom mRandom = new SecureRandom();
  private final String mSecret = hex(16);
  private final Map<String, Account> mAccounts = new LinkedHashMap<>();
  private final Map<String, String> mPartners = new HashMap<>(); // platform:openid -> uid
  private final Map<String, String> mCaptchas = new HashMap<>(); // sid -> image captcha text
  private final Map<String, Code> mCodes = new HashMap<>(); // mobile -> SMS code
  private int mNextUid = 10001;

  public PassportServer(int port) throws IOException {
    mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    mServer.createContext("/", this::handle);
  }

  public static void main(String[] args) throws IOException {
    PassportServer server = new PassportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
    server.mServer.start();
    System.out.println("passport stand-in on http://localhost:" + server.mServer.getAddress().getPort());
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    try {
      serve(exchange);
    } catch (RuntimeException e) {
      e.printStackTrace();
      reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  private void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    byte[] body = read(exchange.getRequestBody());
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
    if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
      params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
    }
    Matcher avatar = Pattern.compile("/avatar/.*/(\\d+)/normal\\.jpg").matcher(path);
    if (avatar.matches() || path.equals("/captcha/image")) {
      Account account = mAccounts.get(avatar.matches() ? avatar.group(1) : "");
      String captcha = mCaptchas.get(params.get("sid"));
      byte[] image = avatar.matches() ? (account == null ? null : account.avatar) : captcha == null ? null : png(captcha);
      reply(exchange, image == null ? 404 : 200, avatar.matches() ? "image/jpeg" : "image/png", image == null ? new byte[0] : image);
      return;
    }
    if (path.equals("/password/forget") || path.equals("/appeal")) { // the web pages the app opens
      String page = "<html><body><h3>" + (path.equals("/appeal") ? "帐号申诉" : "找回密码")
          + "</h3><p>本机通行证服务：请在应用中用手机验证码找回密码或更换手机。</p></body></html>";
      reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
      return;
    }
    Object answer;
    if (path.equals("/sdk/saveimg")) {
      answer = saveAvatar(multipart(type, body));
    } else if (!APP_ID.equals(params.get("appid")) || !sign(params).equals(params.get("sign"))) {
      answer = result(-1, "签名错误", null);
    } else {
      String host = exchange.getRequestHeaders().getFirst("Host");
      answer = answer(path, params, account(cookies(exchange.getRequestHeaders().getFirst("Cookie"))), host);
    }
    reply(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
        answer == null ? new byte[0] : new ObjectMapper().writeValueAsBytes(answer));
  }

  private Object answer(String path, Map<String, String> p, Account me, String host) {
    Account account;
    switch (path) {
      case "/appapi/default/getsessionid":
        return ok(map("sid", hex(16)));
      case "/sso/gettoken":
        return passwordLogin(p);
      case "/captcha": // answered without the envelope
        String text = String.valueOf(1000 + mRandom.nextInt(9000));
        mCaptchas.put(p.get("sid"), text);
        System.out.println("image captcha for session " + p.get("sid") + ": " + text);
        return map("url", "http://" + host + "/captcha/image?sid=" + p.get("sid") + "&t=" + System.currentTimeMillis());
      case "/appapi/password/mobileCaptcha":
        return byMobile(p.get("mobile")) == null ? smsFail("该手机号未注册") : sendCode(p.get("mobile"), p);
      case "/appapi/password/updatemobileCaptcha":
        return me == null || !me.mobile.equals(p.get("mobile")) ? smsFail("手机号与帐号绑定的手机不一致") : sendCode(p.get("mobile"), p);
      case "/appapi/dynamic/mobileCaptcha":
      case "/appapi/dynamic/bindMobileCaptcha":
        return sendCode(p.get("mobile"), p);
      case "/appapi/safe/mobile/bindMobileCaptcha":
        account = byMobile(p.get("mobile"));
        return account != null && !account.uid.equals(p.get("uid")) ? smsFail("该手机号已绑定其他帐号") : sendCode(p.get("mobile"), p);
      case "/appapi/safe/mobile/removeMobileCaptcha":
        return me == null || !me.uid.equals(p.get("uid")) || me.mobile.isEmpty() ? smsFail("帐号未绑定手机") : sendCode(me.mobile, p);
      case "/appapi/dynamic/SignIn":
        if (!checkCode(p.get("mobile"), p.get("mobile_verify_code"))) return result(0, "手机验证码错误", null);
        account = byMobile(p.get("mobile"));
        return ok(token(account != null ? account : create(p.get("mobile"), null)));
      case "/appapi/dynamic/signin":
        if (!PLATFORMS.contains(p.get("name")) || empty(p.get("open_uid"))) return result(-1, "第三方帐号信息不全", null);
        account = mAccounts.get(mPartners.get(p.get("name") + ":" + p.get("open_uid")));
        if (account != null) return result(0, "该第三方帐号已绑定其他用户", null);
        if (!checkCode(p.get("mobile"), p.get("mobile_verify_code"))) return result(0, "手机验证码错误", null);
        account = byMobile(p.get("mobile"));
        account = account != null ? account : create(p.get("mobile"), null);
        bindPartner(account, p.get("name"), p.get("open_uid"));
        return ok(token(account));
      case "/appapi/partner/login":
        if (!PLATFORMS.contains(p.get("name")) || empty(p.get("open_uid")) || empty(p.get("access_token"))) {
          return result(-1, "第三方帐号信息不全", null);
        }
        account = mAccounts.get(mPartners.get(p.get("name") + ":" + p.get("open_uid")));
        if (account == null && !"1".equals(p.get("newuser"))) return result(0, "请绑定手机号", null);
        if (account == null) {
          account = create(null, p.get("nickname"));
          bindPartner(account, p.get("name"), p.get("open_uid"));
        }
        return ok(token(account));
      case "/appapi/login/authtoken":
        account = verify(p.get("ppinf17173"), p.get("pprdig17173"));
        return account == null ? result(-1, "登录已失效，请重新登录", null) : ok(map("userInfo", userInfo(account)));
      case "/appapi/password/FindByMobile":
        account = byMobile(p.get("mobile"));
        if (account == null) return result(0, "该手机号未注册", null);
        return setPassword(account, p.get("mobile"), p.get("mobile_verify_code"), p.get("password"));
      case "/appapi/user/profile":
        account = mAccounts.get(p.get("uid"));
        return me == null ? result(-1, "请先登录", null) : account == null ? result(0, "用户不存在", null) : ok(user(account));
      case "/appapi/register/getAgreement":
        return ok(map("agreement", "<h3>用户协议</h3><p>本协议为本机通行证服务的示例协议。注册或登录即表示您同意本协议。</p>"));
      case "/appapi/dynamic/apistatus":
        return ok(null);
      default:
        return me == null ? (userPath(path) ? result(-1, "请先登录", null) : null) : userAnswer(path, p, me);
    }
  }

  private static boolean userPath(String path) {
    return path.startsWith("/appapi/safe/") || path.startsWith("/appapi/partner/") || path.startsWith("/appapi/user/")
        || path.equals("/appapi/password/UpdatePassword");
  }

  /** The calls made for the signed-in user (the token cookie). */
  private Object userAnswer(String path, Map<String, String> p, Account me) {
    if (p.containsKey("uid") && !me.uid.equals(p.get("uid"))) return result(-1, "无权修改其他用户", null);
    String name = p.get("name");
    switch (path) {
      case "/appapi/safe/mobile/bind":
        Account owner = byMobile(p.get("mobile"));
        if (owner != null) return result(0, owner == me ? "已绑定该手机号" : "该手机号已绑定其他帐号", null);
        if (!me.mobile.isEmpty()) return result(0, "帐号已绑定手机，请先解绑", null);
        if (!checkCode(p.get("mobile"), p.get("mobile_verify_code"))) return result(0, "手机验证码错误", null);
        me.mobile = p.get("mobile");
        return ok(null);
      case "/appapi/safe/mobile/remove":
        if (me.mobile.isEmpty() || !me.mobile.equals(p.get("mobile"))) return result(0, "手机号与帐号绑定的手机不一致", null);
        if (p.get("new_mobile") != null && byMobile(p.get("new_mobile")) != null) return result(0, "新手机号已绑定其他帐号", null);
        if (!checkCode(me.mobile, p.get("mobile_verify_code"))) return result(0, "手机验证码错误", null);
        me.mobile = "";
        return ok(null);
      case "/appapi/safe/email/bindmail":
        String email = p.get("email") == null ? "" : p.get("email");
        if ("old".equals(p.get("type"))) {
          if (!email.equals(me.email)) return result(0, "邮箱与帐号绑定的不一致", null);
          me.email = "";
        } else {
          if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return result(0, "邮箱格式不正确", null);
          me.email = email;
          System.out.println("mail to " + email + ": bound to account " + me.uid);
        }
        return ok(null);
      case "/appapi/partner/bind":
        if (!PLATFORMS.contains(name) || empty(p.get("open_uid"))) return result(-1, "第三方帐号信息不全", null);
        if (mPartners.containsKey(name + ":" + p.get("open_uid"))) return result(0, "该第三方帐号已绑定其他用户", null);
        if (me.platforms.contains(name)) return result(0, "已绑定该平台帐号", null);
        bindPartner(me, name, p.get("open_uid"));
        return ok(null);
      case "/appapi/partner/unbind":
        if (!me.platforms.remove(name)) return result(0, "未绑定该平台帐号", null);
        mPartners.entrySet().removeIf(e -> e.getKey().startsWith(name + ":") && e.getValue().equals(me.uid));
        return ok(null);
      case "/appapi/user/changenickname":
        String nickname = p.get("nickname");
        if (empty(nickname) || nickname.length() > 20) return result(0, "昵称为 1 到 20 个字符", null);
        me.nickname = nickname;
        return ok(null);
      case "/appapi/user/ChangeSex":
        if (!"0".equals(p.get("sex")) && !"1".equals(p.get("sex")) && !"2".equals(p.get("sex"))) return result(0, "性别无效", null);
        me.sex = Integer.parseInt(p.get("sex"));
        return ok(null);
      case "/appapi/user/changeUsername":
        String username = p.get("username");
        if (me.usernameMutable == 0) return result(0, "用户名不可修改", null);
        if (username == null || !username.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) return result(0, "用户名为字母开头的 4 到 20 位字母、数字或下划线", null);
        if (find(username) != null) return result(0, "该用户名已被使用", null);
        me.username = username;
        me.usernameMutable = 0;
        return ok(null);
      case "/appapi/password/UpdatePassword":
        if (me.mobile.isEmpty() || !me.mobile.equals(p.get("mobile"))) return result(0, "手机号与帐号绑定的手机不一致", null);
        return setPassword(me, me.mobile, p.get("mobile_verify_code"), p.get("password"));
      default:
        return null;
    }
  }

  private Object passwordLogin(Map<String, String> p) {
    Account account = find(p.get("username"));
    if (account != null && account.fails >= 2) {
      String captcha = mCaptchas.remove(p.get("sid"));
      if (captcha == null || !captcha.equalsIgnoreCase(p.get("validcode"))) {
        return result(10, "请输入图形验证码", null);
      }
    }
    if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
      if (account != null) account.fails++;
      return result(0, "用户名或密码错误", null);
    }
    account.fails = 0;
    return ok(token(account));
  }

  private Object setPassword(Account account, String mobile, String code, String password) {
    if (empty(password)) return result(0, "密码不能为空", null);
    if (!checkCode(mobile, code)) return result(0, "手机验证码错误", null);
    account.password = md5(password);
    account.initPassword = 1;
    account.fails = 0;
    return ok(null);
  }

  private Object saveAvatar(Map<String, byte[]> parts) {
    byte[] ppinf = parts.get("ppinf17173"), pprdig = parts.get("pprdig17173");
    Account account = ppinf == null || pprdig == null ? null
        : verify(new String(ppinf, StandardCharsets.UTF_8), new String(pprdig, StandardCharsets.UTF_8));
    if (account == null) return result(-1, "请先登录", null);
    if (parts.get("img") == null || parts.get("img").length == 0) return result(0, "请选择图片", null);
    account.avatar = parts.get("img");
    return ok(null);
  }

  /** Issues an SMS code; a second one for the mobile within a minute needs the session's image captcha. */
  private Object sendCode(String mobile, Map<String, String> p) {
    if (mobile == null || !MOBILE.matcher(mobile).matches()) return smsFail("手机号格式不正确");
    Code last = mCodes.get(mobile);
    if (last != null && System.currentTimeMillis() - last.sentAt < 60_000) {
      String captcha = mCaptchas.remove(p.get("sid"));
      if (captcha == null || !captcha.equalsIgnoreCase(p.get("validcode"))) {
        return result(0, "请输入图形验证码", map("need_validcode", true));
      }
    }
    Code code = new Code();
    code.code = String.valueOf(100000 + mRandom.nextInt(900000));
    code.sentAt = System.currentTimeMillis();
    mCodes.put(mobile, code);
    System.out.println("SMS code for " + mobile + ": " + code.code);
    Map<String, Object> data = map("codehash", md5(code.code));
    data.put("time_limit", 120);
    data.put("need_validcode", false);
    return ok(data);
  }

  private static Map<String, Object> smsFail(String msg) {
    return result(0, msg, map("need_validcode", false));
  }

  /** A code is good once, for ten minutes. */
  private boolean checkCode(String mobile, String code) {
    Code sent = mobile == null ? null : mCodes.get(mobile);
    if (sent == null || sent.used || !sent.code.equals(code) || System.currentTimeMillis() - sent.sentAt > 600_000) {
      return false;
    }
    sent.used = true;
    return true;
  }

  private Account create(String mobile, String nickname) {
    Account account = new Account();
    account.uid = String.valueOf(mNextUid++);
    account.username = "u" + account.uid;
    account.mobile = mobile == null ? "" : mobile;
    account.nickname = !empty(nickname) ? nickname : mobile != null ? "用户" + mobile.substring(7) : account.username;
    mAccounts.put(account.uid, account);
    return account;
  }

  private void bindPartner(Account account, String platform, String openId) {
    mPartners.put(platform + ":" + openId, account.uid);
    account.platforms.add(platform);
  }

  private Account byMobile(String mobile) {
    for (Account account : mAccounts.values()) {
      if (!account.mobile.isEmpty() && account.mobile.equals(mobile)) return account;
    }
    return null;
  }

  /** An account by user name, mobile or e-mail. */
  private Account find(String name) {
    for (Account account : mAccounts.values()) {
      if (!empty(name) && (account.username.equalsIgnoreCase(name) || name.equals(account.mobile)
          || name.equalsIgnoreCase(account.email))) {
        return account;
      }
    }
    return null;
  }

  /**
   * ppinf17173 is "2|issued|expires|base64(uid:UID|username:NAME)|mobile bound (1/0)"; pprdig17173 and
   * ppmdig17173 sign it with this run's secret.
   */
  private Map<String, Object> token(Account account) {
    long now = System.currentTimeMillis() / 1000;
    String info = Base64.getEncoder().encodeToString(("uid:" + account.uid + "|username:" + account.username)
        .getBytes(StandardCharsets.UTF_8));
    String ppinf = "2|" + now + "|" + (now + 30L * 86400) + "|" + info + "|" + (account.mobile.isEmpty() ? "0" : "1");
    Map<String, Object> token = map("ppinf17173", ppinf);
    token.put("pprdig17173", md5(ppinf + mSecret));
    token.put("ppmdig17173", md5(md5(ppinf + mSecret) + mSecret));
    return token;
  }

  private Account verify(String ppinf, String pprdig) {
    if (ppinf == null || !md5(ppinf + mSecret).equals(pprdig)) return null;
    String[] fields = ppinf.split("\\|");
    if (fields.length < 5 || Long.parseLong(fields[2]) < System.currentTimeMillis() / 1000) return null;
    String info = new String(Base64.getDecoder().decode(fields[3]), StandardCharsets.UTF_8);
    return mAccounts.get(info.split("\\|")[0].substring("uid:".length()));
  }

  private Account account(Map<String, String> cookies) {
    return verify(cookies.get("ppinf17173"), cookies.get("pprdig17173"));
  }

  private static Map<String, Object> user(Account account) {
    Map<String, Object> user = map("uid", account.uid);
    user.put("domain", "portal.example");
    user.put("username", account.username);
    user.put("nickname", account.nickname);
    user.put("email", account.email);
    user.put("mobile", account.mobile);
    user.put("sex", account.sex);
    user.put("is_bind_mobile", account.mobile.isEmpty() ? 0 : 1);
    user.put("init_password", account.initPassword);
    user.put("nickname_mutable", 1);
    user.put("username_mutable", account.usernameMutable);
    user.put("platforms", account.platforms);
    return user;
  }

  private static Map<String, Object> userInfo(Account account) {
    Map<String, Object> info = map("uid", account.uid);
    info.put("domain", "portal.example");
    info.put("username", account.username);
    info.put("nickname", account.nickname);
    info.put("sex", String.valueOf(account.sex));
    info.put("mobile_verified", account.mobile.isEmpty() ? "0" : "1");
    info.put("activated", "1");
    return info;
  }

  private static Map<String, Object> ok(Object data) {
    return result(1, "成功", data);
  }

  private static Map<String, Object> result(int status, String msg, Object data) {
    Map<String, Object> result = map("status", status);
    result.put("msg", msg);
    result.put("data", data);
    return result;
  }

  private static Map<String, Object> map(String key, Object value) {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put(key, value);
    return map;
  }

  /** The sign PassportInterceptor adds: md5 of the sorted names and values, then the app key. */
  private static String sign(Map<String, String> params) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
      if (!entry.getKey().equals("sign")) text.append(entry.getKey()).append(entry.getValue());
    }
    return md5(text.append(APP_KEY).toString());
  }

  private static boolean empty(String text) {
    return text == null || text.isEmpty();
  }

  private String hex(int bytes) {
    byte[] random = new byte[bytes];
    mRandom.nextBytes(random);
    return hex(random);
  }

  private static String hex(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
    return hex.toString();
  }

  private static String md5(String text) {
    try {
      return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Map<String, String> parse(String encoded) {
    Map<String, String> params = new HashMap<>();
    if (encoded == null || encoded.isEmpty()) return params;
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    return params;
  }

  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Map<String, String> cookies(String header) {
    Map<String, String> cookies = new HashMap<>();
    if (header == null) return cookies;
    for (String cookie : header.split(";\\s*")) {
      int eq = cookie.indexOf('=');
      if (eq > 0) cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1));
    }
    return cookies;
  }

  /** The parts of a multipart/form-data body by name. */
  private static Map<String, byte[]> multipart(String type, byte[] body) {
    Map<String, byte[]> parts = new HashMap<>();
    int at = type == null ? -1 : type.indexOf("boundary=");
    if (at < 0) return parts;
    byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
    byte[] all = new byte[body.length + 2];
    all[0] = '\r';
    all[1] = '\n';
    System.arraycopy(body, 0, all, 2, body.length);
    byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    for (int start = indexOf(all, delimiter, 0); start >= 0; ) {
      int next = indexOf(all, delimiter, start + delimiter.length);
      int headersEnd = indexOf(all, blank, start + delimiter.length);
      if (next < 0 || headersEnd < 0 || headersEnd > next) break;
      String headers = new String(all, start, headersEnd - start, StandardCharsets.UTF_8);
      Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(headers);
      if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(all, headersEnd + blank.length, next));
      start = next;
    }
    return parts;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  /** The captcha's digits drawn as seven-segment figures, as a PNG. */
  private static byte[] png(String digits) throws IOException {
    BufferedImage image = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.setColor(new Color(0x22, 0x33, 0x88));
    for (int i = 0; i < digits.length(); i++) {
      int s = SEGMENTS[digits.charAt(i) - '0'], x = 6 + 24 * i, y = 6;
      if ((s & 1) != 0) g.fillRect(x, y, 14, 3);
      if ((s & 2) != 0) g.fillRect(x + 11, y, 3, 15);
      if ((s & 4) != 0) g.fillRect(x + 11, y + 13, 3, 15);
      if ((s & 8) != 0) g.fillRect(x, y + 25, 14, 3);
      if ((s & 16) != 0) g.fillRect(x, y + 13, 3, 15);
      if ((s & 32) != 0) g.fillRect(x, y, 3, 15);
      if ((s & 64) != 0) g.fillRect(x, y + 12, 14, 3);
    }
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  private static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
