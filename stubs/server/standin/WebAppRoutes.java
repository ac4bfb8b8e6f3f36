package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * Stand-in of a web app's own server: the REST API its page calls through the bridge
 * (getDataByTelteren, http.request). It lives on the Salesforce instance the app signed in to
 * (https://standin.my.salesforce.com/services/apexrest/...) and keeps a list of notes: anyone may
 * read it, adding one takes the Salesforce bearer token. Salesforce may end its sessions
 * (endSessions): the tokens used so far are then refused with 401 until the app refreshes its token.
 * Also the push key of an app's login (apps.service.example/api/v2/apps/{id}/notification-key,
 * the path NotificationKeyBuilder names; the message routes of the notifications area serve the
 * rest of the push API): GET binds the device's push token to the login credential the page names
 * and answers the key, DELETE unbinds it.
 */
public final class WebAppRoutes {
    private static final Pattern TEXT = Pattern.compile("\"text\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final List<String> notes = new ArrayList<>();
    private final Set<String> tokensSeen = new HashSet<>();
    private final Set<String> tokensEnded = new HashSet<>();
    /** "appId credential": the push key and the device tokens bound to it. */
    private final Map<String, String> pushKeys = new LinkedHashMap<>();
    private final Map<String, Set<String>> pushDevices = new LinkedHashMap<>();

    public WebAppRoutes(StandInServer server) {
        server.on("GET", "/services/apexrest/notes", this::list);
        server.on("POST", "/services/apexrest/notes", this::add);
        server.on("GET", "/api/v2/apps/(\\d+)/notification-key", call -> pushKey(call, true));
        server.on("DELETE", "/api/v2/apps/(\\d+)/notification-key", call -> pushKey(call, false));
    }

    // --- what the app's users and Salesforce do outside the page ---

    /** A note added by another user of the web app. */
    public synchronized void addNote(String text) {
        notes.add(text);
    }

    public synchronized List<String> notes() {
        return new ArrayList<>(notes);
    }

    /** Salesforce ends the sessions: every token used so far is refused from now on. */
    public synchronized void endSessions() {
        tokensEnded.addAll(tokensSeen);
    }

    /** The device push tokens bound to the app's login credential. */
    public synchronized Set<String> pushDevices(int appId, String credential) {
        return new HashSet<>(pushDevices.getOrDefault(appId + " " + credential, Set.of()));
    }

    // --- routes ---

    private Reply pushKey(Call call, boolean bind) {
        String credential = call.query.getOrDefault("loginCredential", "");
        String device = call.query.getOrDefault("token", "");
        if (call.bearer() == null) {
            return Reply.json(401, "{\"errorCode\":401,\"errorMessage\":\"Sign in first.\"}");
        }
        if (credential.isEmpty()) {
            return Reply.json(400, "{\"errorCode\":400,\"errorMessage\":\"loginCredential is required.\"}");
        }
        String login = call.group(1) + " " + credential;
        if (!bind) {
            Set<String> devices = pushDevices.get(login);
            return Reply.json("{\"data\":" + (devices != null && devices.remove(device)) + "}");
        }
        pushDevices.computeIfAbsent(login, k -> new HashSet<>()).add(device);
        String key = pushKeys.computeIfAbsent(login, k -> "push-key-" + (pushKeys.size() + 1));
        return Reply.json("{\"data\":{\"key\":" + AppRoutes.q(key) + "}}");
    }

    private Reply list(Call call) {
        StringBuilder sb = new StringBuilder("{\"notes\":[");
        for (int i = 0; i < notes.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"text\":")
                    .append(AppRoutes.q(notes.get(i))).append('}');
        }
        return Reply.json(sb.append("]}").toString());
    }

    private Reply add(Call call) {
        String token = call.bearer();
        if (token == null || !token.startsWith("sf-access-") || tokensEnded.contains(token)) {
            return Reply.json(401, "[{\"message\":\"Session expired or invalid\",\"errorCode\":\"INVALID_SESSION_ID\"}]");
        }
        tokensSeen.add(token);
        Matcher text = TEXT.matcher(call.text());
        if (!text.find() || text.group(1).isEmpty()) {
            return Reply.json(400, "[{\"message\":\"text is required\",\"errorCode\":\"REQUIRED_FIELD_MISSING\"}]");
        }
        notes.add(text.group(1).replaceAll("\\\\(.)", "$1"));
        return Reply.json(201, "{\"id\":" + notes.size() + ",\"text\":\"" + text.group(1) + "\"}");
    }
}
