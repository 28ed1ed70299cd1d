/*
 * Part of the stub server (see StubServer): the game account server's other paths, its SMS gateway and the password reset.
 * Accounts are AccountService's; passwords arrive and are kept as the client's CryptoUtils makes them.
 */
package stubserver;

import static stubserver.AccountService.error;
import static stubserver.AccountService.ok;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {

    private final AccountService accounts;
    /** Texts that reached the gateway and are not yet used: text -> the sender's number. */
    private final Map<String, String> texts = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountRoutes(StubServer server) {
        accounts = server.accounts;
        server.route("/register/fastReg", p -> ok(Collections.singletonMap("username", freeName())));
        server.route("/register/normalReg", signed(this::normalReg));
        server.route("/login/normalLogin", signed(this::normalLogin));
        server.route("/login/autoLogin", signed(this::autoLogin));
        server.route("/login/thirdLogin", signed(this::thirdLogin));
        server.route("/register/verifyCode", signed(this::verifyCode));
        server.route("/register/msgFastReg", signed(this::msgFastReg));
        server.route("/password/reset", signed(this::resetPassword));
        // The SMS gateway: a device's side reports a text that reached the service number (from, text).
        server.route("/sms/gateway", p -> {
            if (empty(p.get("from")) || empty(p.get("text"))) {
                return error(400, "缺少号码或内容");
            }
            texts.put(p.get("text"), p.get("from"));
            return ok(null);
        });
    }

    private StubServer.Route signed(StubServer.Route route) {
        return p -> accounts.signOk(p) ? route.handle(p) : error(401, "签名错误");
    }

    private String freeName() {
        String name;
        do {
            name = "wd" + (10000000 + random.nextInt(90000000));
        } while (accounts.findByName(name) != null);
        return name;
    }

    private AccountService.Account find(Map<String, String> p) {
        return "2".equals(p.get("ut")) ? accounts.findByPhone(p.get("un")) : accounts.findByName(p.get("un"));
    }

    private String normalReg(Map<String, String> p) {
        String name = p.get("un");
        if (empty(name) || name.length() < 5 || name.length() > 12 || empty(p.get("pw"))) {
            return error(1001, "用户名或密码格式错误");
        }
        AccountService.Account account = accounts.create(name, null, p.get("pw"), null);
        return account == null ? error(1002, "用户名已存在") : accounts.loginAnswer(account);
    }

    private String normalLogin(Map<String, String> p) {
        AccountService.Account account = find(p);
        if (account == null) {
            return error(1003, "账号不存在");
        }
        return account.passwordHash.equals(p.get("pw")) ? accounts.loginAnswer(account) : error(1004, "密码错误");
    }

    private String autoLogin(Map<String, String> p) {
        AccountService.Account account = find(p);
        if (account == null || empty(p.get("at")) || !p.get("at").equals(account.autoToken)) {
            return error(1005, "登录已失效,请重新登录");
        }
        return accounts.loginAnswer(account);
    }

    private String thirdLogin(Map<String, String> p) {
        if (empty(p.get("ta")) || empty(p.get("tat"))) {
            return error(1006, "第三方授权失败");
        }
        return accounts.loginAnswer(accounts.accountFor("tp" + p.get("tp") + "_" + p.get("ta"), null));
    }

    /** Binds the number "ac" to the account "un" (whose id is "ui") and logs it in. */
    private String verifyCode(Map<String, String> p) {
        AccountService.Account account = accounts.findByName(p.get("un"));
        if (account == null || !empty(p.get("ui")) && !p.get("ui").equals(account.userId)) {
            return error(1007, "账号不符");
        }
        AccountService.Account holder = accounts.findByPhone(p.get("ac"));
        if (empty(p.get("ac")) || holder != null && holder != account) {
            return error(1008, "手机号不可用");
        }
        account.phone = p.get("ac");
        return accounts.loginAnswer(account);
    }

    /** SMS registration: the account of the number whose text "mt" reached the gateway; 302 until one has. */
    private String msgFastReg(Map<String, String> p) {
        String phone = empty(p.get("mt")) ? null : texts.remove(p.get("mt"));
        if (phone == null) {
            return error(302, "短信尚未送达");
        }
        return accounts.loginAnswer(accounts.accountFor(phone, phone));
    }

    /** A new password ("pw") for the account "un", with its login token ("tk"). */
    private String resetPassword(Map<String, String> p) {
        AccountService.Account account = accounts.findByName(p.get("un"));
        if (account == null || empty(p.get("tk")) || !p.get("tk").equals(account.token)) {
            return error(1009, "登录已失效,请重新登录");
        }
        if (empty(p.get("pw"))) {
            return error(1010, "请输入密码");
        }
        account.passwordHash = p.get("pw");
        account.truePassword = null;
        return ok(null);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
