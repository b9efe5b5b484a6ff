package stubserver;

// The account side of the server stand-in (api.publisher.example/v2/user/...): email accounts
// with confirmation and reset codes, sessions and the profile call. Accounts and sessions live in
// memory; passwords are kept as salted SHA-256 hashes. No mail can be sent: each mail is printed
// on the console instead (to whom, which code), and a test can read a code through
// codeFor/resetCodeFor. Sign-in with Google or Facebook can't be checked here, so their access
// tokens are refused as unverifiable.

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class AccountRoutes {

    static final String HOST = "api.publisher.example";
    static final String PROFILE_HOST = "mobile-api.publisher.example";

    // Error codes: 1501/1503 go to the email field of the login form, 1502 opens the code form,
    // 1504 goes to the password field, 1506 to the email field of the register form, 1507 to the
    // code field; the others are shown as a message.
    static final int BAD_REQUEST = 1202;
    static final int INVALID_EMAIL = 1501;
    static final int NOT_CONFIRMED = 1502;
    static final int UNKNOWN_EMAIL = 1503;
    static final int WRONG_PASSWORD = 1504;
    static final int BAD_PASSWORD = 1505;
    static final int EMAIL_REFUSED = 1506;
    static final int WRONG_CODE = 1507;
    static final int INVALID_TOKEN = 1508;
    static final int INVALID_SESSION = 1509;
    static final int MIN_PASSWORD = 6;

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    private static final SecureRandom random = new SecureRandom();

    private static final class Account {
        final String email;
        byte[] salt;
        byte[] hash;
        boolean confirmed;
        String confirmCode;
        String resetCode;

        Account(String email) {
            this.email = email;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();

    private AccountRoutes() {
    }

    static void install() {
        StubServer.route(HOST, "/v2/user/session/start", AccountRoutes::startSession);
        StubServer.route(HOST, "/v2/user/session/destroy", AccountRoutes::destroySession);
        StubServer.route(HOST, "/v2/user/account/login", AccountRoutes::login);
        StubServer.route(HOST, "/v2/user/account/register", AccountRoutes::register);
        StubServer.route(HOST, "/v2/user/account/confirm", AccountRoutes::confirm);
        StubServer.route(HOST, "/v2/user/account/getverificationcode", AccountRoutes::sendCode);
        StubServer.route(HOST, "/v2/user/account/requestnewpassword", AccountRoutes::requestPassword);
        StubServer.route(HOST, "/v2/user/account/resetpassword", AccountRoutes::resetPassword);
        StubServer.route(PROFILE_HOST, "/v2/user/profile/get/", AccountRoutes::profile);
    }

    /** The confirmation code last issued to an unconfirmed account, or null. */
    public static synchronized String codeFor(String email) {
        Account account = accounts.get(key(email));
        return account == null ? null : account.confirmCode;
    }

    /** The password reset code last issued to the account, or null. */
    public static synchronized String resetCodeFor(String email) {
        Account account = accounts.get(key(email));
        return account == null ? null : account.resetCode;
    }

    /** The email of a live session, or null where the key is unknown or ended. */
    public static synchronized String emailFor(String sessionKey) {
        return sessionKey == null ? null : sessions.get(sessionKey);
    }

    private static StubServer.Response startSession(StubServer.Request request) throws Exception {
        String provider = request.params.get("provider");
        String token = request.params.get("access_token");
        if (isEmpty(token)) return Routes.error(BAD_REQUEST, "Access token required");
        if (!"google".equals(provider) && !"facebook".equals(provider)) return Routes.error(BAD_REQUEST, "Unknown provider");
        // The provider's sign-in can't be reached from here, so no token can be verified.
        return Routes.error(INVALID_TOKEN, "Could not verify the " + provider + " access token");
    }

    private static synchronized StubServer.Response login(StubServer.Request request) throws Exception {
        String email = request.params.get("email");
        String password = request.params.get("password");
        if (!isEmail(email)) return Routes.error(INVALID_EMAIL, "Invalid email");
        Account account = accounts.get(key(email));
        if (account == null) return Routes.error(UNKNOWN_EMAIL, "No account with this email");
        if (isEmpty(password) || !MessageDigest.isEqual(account.hash, hash(account.salt, password))) {
            return Routes.error(WRONG_PASSWORD, "Wrong password");
        }
        if (!account.confirmed) return Routes.error(NOT_CONFIRMED, "Account not confirmed");
        return session(account);
    }

    private static synchronized StubServer.Response register(StubServer.Request request) throws Exception {
        String email = request.params.get("email");
        String password = request.params.get("password");
        if (!isEmail(email)) return Routes.error(EMAIL_REFUSED, "Invalid email");
        if (accounts.containsKey(key(email))) return Routes.error(EMAIL_REFUSED, "An account with this email exists");
        if (password == null || password.length() < MIN_PASSWORD) {
            return Routes.error(BAD_PASSWORD, "Password must have at least " + MIN_PASSWORD + " characters");
        }
        if (!password.equals(request.params.get("re_password"))) return Routes.error(BAD_PASSWORD, "Passwords must match");
        Account account = new Account(email.trim());
        setPassword(account, password);
        account.confirmCode = code();
        accounts.put(key(email), account);
        mail(account, "confirmation", account.confirmCode);
        return status();
    }

    private static synchronized StubServer.Response confirm(StubServer.Request request) throws Exception {
        Account account = accounts.get(key(request.params.get("email")));
        if (account == null) return Routes.error(UNKNOWN_EMAIL, "No account with this email");
        if (account.confirmed) return Routes.error(BAD_REQUEST, "Account already confirmed");
        String code = request.params.get("confirmation_code");
        if (isEmpty(code) || !code.trim().equals(account.confirmCode)) return Routes.error(WRONG_CODE, "Wrong confirmation code");
        account.confirmed = true;
        account.confirmCode = null;
        return session(account);
    }

    private static synchronized StubServer.Response sendCode(StubServer.Request request) throws Exception {
        Account account = accounts.get(key(request.params.get("email")));
        if (account == null) return Routes.error(UNKNOWN_EMAIL, "No account with this email");
        if (account.confirmed) return Routes.error(BAD_REQUEST, "Account already confirmed");
        account.confirmCode = code();
        mail(account, "confirmation", account.confirmCode);
        return status();
    }

    private static synchronized StubServer.Response requestPassword(StubServer.Request request) throws Exception {
        String email = request.params.get("email");
        if (!isEmail(email)) return Routes.error(INVALID_EMAIL, "Invalid email");
        Account account = accounts.get(key(email));
        if (account == null) return Routes.error(UNKNOWN_EMAIL, "No account with this email");
        account.resetCode = code();
        mail(account, "password reset", account.resetCode);
        return status();
    }

    private static synchronized StubServer.Response resetPassword(StubServer.Request request) throws Exception {
        Account account = accounts.get(key(request.params.get("email")));
        if (account == null) return Routes.error(UNKNOWN_EMAIL, "No account with this email");
        String code = request.params.get("confirmation_code");
        if (account.resetCode == null || isEmpty(code) || !code.trim().equals(account.resetCode)) {
            return Routes.error(WRONG_CODE, "Wrong confirmation code");
        }
        String password = request.params.get("password");
        if (password == null || password.length() < MIN_PASSWORD) {
            return Routes.error(BAD_PASSWORD, "Password must have at least " + MIN_PASSWORD + " characters");
        }
        setPassword(account, password);
        account.resetCode = null;
        return status();
    }

    private static synchronized StubServer.Response destroySession(StubServer.Request request) throws Exception {
        String key = request.params.get("session_key");
        if (isEmpty(key)) key = request.headers.get("session-key");
        if (isEmpty(key) || sessions.remove(key) == null) return Routes.error(INVALID_SESSION, "Invalid session");
        return status();
    }

    private static synchronized StubServer.Response profile(StubServer.Request request) throws Exception {
        String email = emailFor(request.segmentAfter("session_key"));
        if (email == null) return Routes.error(INVALID_SESSION, "Invalid session");
        return Routes.ok(new JSONObject().put("email", email).put("display_name", email.substring(0, email.indexOf('@')))
                .put("image", ""));
    }

    /** A new random session for the account: {"status":true,"session_key","email"}. */
    private static StubServer.Response session(Account account) throws Exception {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) key.append(String.format("%02x", b));
        sessions.put(key.toString(), account.email);
        return StubServer.Response.json(200, new JSONObject().put("status", true).put("session_key", key.toString())
                .put("email", account.email).toString());
    }

    private static StubServer.Response status() throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("status", true).toString());
    }

    private static void setPassword(Account account, String password) throws Exception {
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.hash = hash(account.salt, password);
    }

    private static byte[] hash(byte[] salt, String password) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(salt);
        return digest.digest(password.getBytes(StandardCharsets.UTF_8));
    }

    /** The mail that would carry a code, printed on the console for whoever runs the stand-in. */
    private static void mail(Account account, String kind, String code) {
        System.out.println("Server stand-in, mail to " + account.email + ": your " + kind + " code is " + code);
    }

    private static String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
