package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * The Telteren ID (account) service: accounts registered and activated by a code sent to the ID,
 * the OAuth password and refresh-token grants, the account's details, and getting back into an
 * account by its security questions or by a captcha sent to the ID. The codes it sends are kept as
 * the ID's last message (lastCodeSentTo), as a person would read them in a mail or a text.
 * Bearer tokens it issues are what other areas' routes check (userForToken, unauthorized).
 */
public final class AccountRoutes {
    /** The error code of a refused or unknown token; AppConfig.isLoginError takes it for "sign in again". */
    public static final int LOGIN_ERROR = 401;
    /** A code sent less than this long ago is not sent again (answered 1011 / 1006 instead). */
    private static final long RESEND_MILLIS = 60_000L;

    private static final class Account {
        int id;
        String username;
        String password;
        String firstName;
        String lastName;
        boolean activated;
        String activationCode;
        long activationSentAt;
        String captcha;
        long captchaSentAt;
        String[] questions;
        String[] answers;
        String lastCode;
    }

    /** The questions the service offers to choose from, by id; a question an account was given is added. */
    private final Map<Integer, String> questionCatalog = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1001;

    private AccountRoutes() {
        for (String question : new String[]{"What was the name of your first pet?", "In which town were you born?",
                "What was the name of your first school?", "What is your favourite food?"}) {
            questionCatalog.put(questionCatalog.size() + 1, question);
        }
    }

    /** Creates the routes on the server and keeps them there (server.get(AccountRoutes.class)). */
    public static AccountRoutes register(StandInServer server) {
        AccountRoutes routes = server.put(new AccountRoutes());
        server.on("POST", "/oauth/token", routes::token);
        server.on("GET", "/api/v2/account", routes::account);
        server.on("POST", "/api/v2/account/register", routes::register);
        server.on("GET", "/api/v2/account/activate", routes::sendActivation);
        server.on("POST", "/api/v2/account/activate", routes::activate);
        server.on("GET", "/api/v2/securityquestions/search", routes::questions);
        server.on("POST", "/api/v2/account/securityanswer/check", routes::checkAnswers);
        server.on("GET", "/api/v2/captcha", routes::sendCaptcha);
        server.on("GET", "/api/v2/captcha/check", routes::checkCaptcha);
        server.on("PUT", "/api/v2/account/password/reset", routes::resetPassword);
        server.on("PUT", "/api/v2/account", routes::updateAccount);
        server.on("DELETE", "/api/v2/account", routes::deleteAccount);
        server.on("PUT", "/api/v2/account/password/change", routes::changePassword);
        server.on("GET", "/api/v2/account/securityanswer", routes::securityAnswer);
        server.on("POST", "/api/v2/account/securityanswer", routes::createSecurityAnswer);
        server.on("PUT", "/api/v2/account/securityanswer", routes::updateSecurityAnswer);
        server.on("GET", "/api/v2/securityquestions", routes::allQuestions);
        server.on("GET", "/api/v2/account/signout", routes::signOut);
        return routes;
    }

    // ----- for tests and other areas' routes -----

    /** A signed-up and activated account (as register and activate would leave it); returns its id. */
    public synchronized int createAccount(String username, String password, String firstName, String lastName) {
        Account account = newAccount(username, password, firstName, lastName);
        account.activated = true;
        return account.id;
    }

    /** An account signed up and not yet activated, its activation code sent (as the register route does). */
    public synchronized int signUp(String username, String password, String firstName, String lastName) {
        Account account = newAccount(username, password, firstName, lastName);
        sendActivationCode(account);
        return account.id;
    }

    /** Gives the account security questions with their answers, as the account page would set them. */
    public synchronized void setSecurityAnswers(String username, String question1, String answer1, String question2, String answer2) {
        Account account = accounts.get(username);
        account.questions = new String[]{question1, question2};
        account.answers = new String[]{answer1, answer2};
        questionId(question1);
        questionId(question2);
    }

    /** A valid access token for the account, as the password grant would issue it. */
    public synchronized String tokenFor(String username) {
        return accessTokenOf(issueTokens(accounts.get(username)));
    }

    /** The password grant's reply body for the account (what the app keeps in MID/token). */
    public synchronized String tokenReplyFor(String username) {
        return issueTokens(accounts.get(username));
    }

    /** The ID a bearer token was issued to, or null for an unknown, refreshed-away or absent token. */
    public synchronized String userForToken(String bearer) {
        return bearer == null ? null : accessTokens.get(bearer);
    }

    /** Ends an access token, as its expiry would; the refresh token stays valid. */
    public synchronized void expireToken(String bearer) {
        accessTokens.remove(bearer);
    }

    /** The reply to a request whose token is refused. */
    public static Reply unauthorized() {
        return error(401, LOGIN_ERROR, "The sign-in has expired. Please sign in again.");
    }

    /** The last code (activation or captcha) sent to the ID, as its owner reads it; null if none. */
    public synchronized String lastCodeSentTo(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.lastCode;
    }

    /** The account's first and last name as the service holds them, or null for an unknown ID. */
    public synchronized String nameOf(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.firstName + " " + account.lastName;
    }

    public synchronized boolean exists(String username) {
        return accounts.containsKey(username);
    }

    /** The account's security questions with their answers ("question=answer", two of them), or null. */
    public synchronized String[] securityAnswersOf(String username) {
        Account account = accounts.get(username);
        if (account == null || account.questions == null) {
            return null;
        }
        return new String[]{account.questions[0] + "=" + account.answers[0], account.questions[1] + "=" + account.answers[1]};
    }

    public synchronized boolean isActivated(String username) {
        Account account = accounts.get(username);
        return account != null && account.activated;
    }

    // ----- routes -----

    private synchronized Reply token(Call call) {
        Map<String, String> form = call.form();
        if ("refresh_token".equals(form.get("grant_type"))) {
            String username = refreshTokens.remove(form.get("refresh_token"));
            if (username == null || !accounts.containsKey(username)) {
                return unauthorized();
            }
            accessTokens.values().removeIf(username::equals);
            return Reply.json(issueTokens(accounts.get(username)));
        }
        if (!"password".equals(form.get("grant_type"))) {
            return error(400, 800, "Unsupported grant type");
        }
        Account account = accounts.get(form.get("username"));
        if (account == null || !account.password.equals(form.get("password"))) {
            return error(400, 801, "The Telteren ID or password is incorrect.");
        }
        if (!account.activated) {
            return error(400, 809, "This Telteren ID is not activated yet.");
        }
        return Reply.json(issueTokens(account));
    }

    private synchronized Reply account(Call call) {
        String username = userForToken(call.bearer());
        if (username == null) {
            return unauthorized();
        }
        Account account = accounts.get(username);
        return Reply.json("{\"data\":{\"id\":" + account.id + ",\"firstName\":" + quote(account.firstName)
                + ",\"lastName\":" + quote(account.lastName) + ",\"username\":" + quote(account.username)
                + ",\"mobile\":" + quote(account.username.contains("@") ? "" : account.username) + "}}");
    }

    private synchronized Reply register(Call call) {
        Map<String, String> form = call.form();
        String username = form.get("username");
        if (blank(username) || blank(form.get("password")) || blank(form.get("firstName")) || blank(form.get("lastName"))) {
            return error(400, 1001, "Please fill in every field.");
        }
        if (accounts.containsKey(username)) {
            return error(400, 1002, "This Telteren ID is already taken.");
        }
        Account account = newAccount(username, form.get("password"), form.get("firstName"), form.get("lastName"));
        sendActivationCode(account);
        return Reply.json("{\"data\":{\"id\":" + account.id + "}}");
    }

    private synchronized Reply sendActivation(Call call) {
        Account account = accounts.get(call.query.get("username"));
        if (account == null) {
            return unknownId();
        }
        if (account.activated) {
            return error(400, 1012, "This Telteren ID is already activated.");
        }
        if (account.activationCode != null && System.currentTimeMillis() - account.activationSentAt < RESEND_MILLIS) {
            return error(400, 1011, "An activation code was sent a moment ago.");
        }
        sendActivationCode(account);
        return Reply.json("{}");
    }

    private synchronized Reply activate(Call call) {
        Map<String, String> form = call.form();
        Account account = accounts.get(form.get("username"));
        if (account == null) {
            return unknownId();
        }
        if (account.activated) {
            return error(400, 1012, "This Telteren ID is already activated.");
        }
        if (account.activationCode == null || !account.activationCode.equals(form.get("code"))) {
            return error(400, 1010, "The activation code is incorrect.");
        }
        account.activated = true;
        account.activationCode = null;
        return Reply.json("{}");
    }

    private synchronized Reply questions(Call call) {
        Account account = accounts.get(call.query.get("username"));
        if (account == null) {
            return unknownId();
        }
        if (account.questions == null) {
            return error(400, 1016, "This Telteren ID has no security questions.");
        }
        return Reply.json("{\"data\":[{\"id\":1,\"question\":" + quote(account.questions[0])
                + "},{\"id\":2,\"question\":" + quote(account.questions[1]) + "}]}");
    }

    private synchronized Reply checkAnswers(Call call) {
        Map<String, String> form = call.form();
        Account account = accounts.get(form.get("username"));
        if (account == null) {
            return unknownId();
        }
        if (account.answers == null || !account.answers[0].equals(form.get("answer1")) || !account.answers[1].equals(form.get("answer2"))) {
            return error(400, 1017, "The answers are incorrect.");
        }
        // The answers stand for the captcha: the reset takes the code given back here.
        account.captcha = newCode();
        account.captchaSentAt = 0;
        return Reply.json("{\"data\":{\"captcha\":" + quote(account.captcha) + "}}");
    }

    private synchronized Reply sendCaptcha(Call call) {
        Account account = accounts.get(call.query.get("username"));
        if (account == null) {
            return unknownId();
        }
        if (account.captcha != null && System.currentTimeMillis() - account.captchaSentAt < RESEND_MILLIS) {
            return error(400, 1006, "A captcha was sent a moment ago.");
        }
        account.captcha = newCode();
        account.captchaSentAt = System.currentTimeMillis();
        account.lastCode = account.captcha;
        return Reply.json("{}");
    }

    private synchronized Reply checkCaptcha(Call call) {
        Account account = accounts.get(call.query.get("username"));
        if (account == null) {
            return unknownId();
        }
        if (account.captcha == null || !account.captcha.equals(call.query.get("captcha"))) {
            return error(400, 1007, "The captcha is incorrect.");
        }
        return Reply.json("{}");
    }

    private synchronized Reply resetPassword(Call call) {
        Map<String, String> form = call.form();
        Account account = accounts.get(form.get("username"));
        if (account == null) {
            return unknownId();
        }
        if (account.captcha == null || !account.captcha.equals(form.get("captcha"))) {
            return error(400, 1007, "The captcha is incorrect.");
        }
        if (blank(form.get("password"))) {
            return error(400, 1001, "Please enter a new password.");
        }
        account.password = form.get("password");
        account.captcha = null;
        accessTokens.values().removeIf(account.username::equals);
        refreshTokens.values().removeIf(account.username::equals);
        return Reply.json("{}");
    }

    private synchronized Reply updateAccount(Call call) {
        Account account = accounts.get(userForToken(call.bearer()));
        if (account == null) {
            return unauthorized();
        }
        Map<String, String> form = call.form();
        if (blank(form.get("firstName")) || blank(form.get("lastName"))) {
            return error(400, 1001, "Please fill in every field.");
        }
        account.firstName = form.get("firstName");
        account.lastName = form.get("lastName");
        return Reply.json("{}");
    }

    private synchronized Reply deleteAccount(Call call) {
        Account account = accounts.get(userForToken(call.bearer()));
        if (account == null) {
            return unauthorized();
        }
        accounts.remove(account.username);
        accessTokens.values().removeIf(account.username::equals);
        refreshTokens.values().removeIf(account.username::equals);
        return Reply.json("{}");
    }

    private synchronized Reply changePassword(Call call) {
        Account account = accounts.get(userForToken(call.bearer()));
        if (account == null) {
            return unauthorized();
        }
        Map<String, String> form = call.form();
        if (!account.password.equals(form.get("password"))) {
            return error(400, 1003, "The current password is incorrect.");
        }
        if (blank(form.get("newPassword"))) {
            return error(400, 1001, "Please enter a new password.");
        }
        account.password = form.get("newPassword");
        return Reply.json("{}");
    }

    /** The account's two questions, and the questions on offer (metadata) to change them. */
    private synchronized Reply securityAnswer(Call call) {
        Account account = accounts.get(userForToken(call.bearer()));
        if (account == null) {
            return unauthorized();
        }
        if (account.questions == null) {
            return error(400, 1016, "This Telteren ID has no security questions.");
        }
        return Reply.json("{\"data\":{\"questionId1\":" + questionId(account.questions[0]) + ",\"question1\":" + quote(account.questions[0])
                + ",\"questionId2\":" + questionId(account.questions[1]) + ",\"question2\":" + quote(account.questions[1])
                + "},\"metadata\":{\"SecurityQuestion\":" + catalogJson() + "}}");
    }

    private synchronized Reply createSecurityAnswer(Call call) {
        Account account = accounts.get(userForToken(call.bearer()));
        if (account == null) {
            return unauthorized();
        }
        if (account.questions != null) {
            return error(400, 1018, "This Telteren ID already has security questions.");
        }
        return setAnswers(account, call.form());
    }

    /** Changing the questions takes the captcha the old answers earned (securityanswer/check). */
    private synchronized Reply updateSecurityAnswer(Call call) {
        Account account = accounts.get(userForToken(call.bearer()));
        if (account == null) {
            return unauthorized();
        }
        Map<String, String> form = call.form();
        if (account.captcha == null || !account.captcha.equals(form.get("captcha"))) {
            return error(400, 1007, "The captcha is incorrect.");
        }
        Reply reply = setAnswers(account, form);
        account.captcha = null;
        return reply;
    }

    private Reply setAnswers(Account account, Map<String, String> form) {
        String question1 = questionCatalog.get(parseInt(form.get("questionId1")));
        String question2 = questionCatalog.get(parseInt(form.get("questionId2")));
        if (question1 == null || question2 == null || question1.equals(question2)) {
            return error(400, 1019, "Please choose two different questions.");
        }
        if (blank(form.get("answer1")) || blank(form.get("answer2"))) {
            return error(400, 1001, "Please fill in every field.");
        }
        account.questions = new String[]{question1, question2};
        account.answers = new String[]{form.get("answer1"), form.get("answer2")};
        return Reply.json("{}");
    }

    private synchronized Reply allQuestions(Call call) {
        return Reply.json("{\"data\":" + catalogJson() + "}");
    }

    /** Signing out ends the token it names. */
    private synchronized Reply signOut(Call call) {
        if (userForToken(call.bearer()) == null) {
            return unauthorized();
        }
        accessTokens.remove(call.bearer());
        return Reply.json("{}");
    }

    // ----- state -----

    private int questionId(String question) {
        for (Map.Entry<Integer, String> entry : questionCatalog.entrySet()) {
            if (entry.getValue().equals(question)) {
                return entry.getKey();
            }
        }
        questionCatalog.put(questionCatalog.size() + 1, question);
        return questionCatalog.size();
    }

    private String catalogJson() {
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<Integer, String> entry : questionCatalog.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(entry.getKey())
                    .append(",\"question\":").append(quote(entry.getValue())).append('}');
        }
        return json.append(']').toString();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private Account newAccount(String username, String password, String firstName, String lastName) {
        Account account = new Account();
        account.id = nextId++;
        account.username = username;
        account.password = password;
        account.firstName = firstName;
        account.lastName = lastName;
        accounts.put(username, account);
        return account;
    }

    private void sendActivationCode(Account account) {
        account.activationCode = newCode();
        account.activationSentAt = System.currentTimeMillis();
        account.lastCode = account.activationCode;
    }

    private String issueTokens(Account account) {
        String access = "at-" + Long.toHexString(random.nextLong());
        String refresh = "rt-" + Long.toHexString(random.nextLong());
        accessTokens.put(access, account.username);
        refreshTokens.put(refresh, account.username);
        return "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                + "\",\"token_type\":\"bearer\",\"expires_in\":3600}";
    }

    private static String accessTokenOf(String tokenReply) {
        int start = tokenReply.indexOf("\"access_token\":\"") + 16;
        return tokenReply.substring(start, tokenReply.indexOf('"', start));
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private static Reply unknownId() {
        return error(400, 1000, "This Telteren ID does not exist.");
    }

    private static Reply error(int status, int code, String message) {
        return Reply.json(status, "{\"errorCode\":" + code + ",\"errorMessage\":" + quote(message) + "}");
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
