package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * What the settings pages ask of the servers besides the account: the Android app's newest
 * version and where its APK is (www.app.example), the published versions of apps for the
 * "apps to update" count (release-notes batch), and each developer's projects
 * (developer.service.example), as the developer portal holds them.
 */
public final class SettingsRoutes {
    private String nativeVersion = "";
    private String nativeUrl = "";
    private final Map<Integer, String> appVersions = new LinkedHashMap<>();
    private final Map<String, List<String>> projects = new LinkedHashMap<>();

    private SettingsRoutes() {
    }

    /** Creates the routes on the server and keeps them there (server.get(SettingsRoutes.class)). */
    public static SettingsRoutes register(StandInServer server) {
        SettingsRoutes routes = server.put(new SettingsRoutes());
        server.on("GET", "/api/1/apps/android/version", routes::nativeVersion);
        server.on("GET", "/api/v2/release-notes/batch/([0-9-]*)", routes::releaseNotes);
        server.on("GET", "/api/mobile/v1/projects", call -> routes.projects(call, server.get(AccountRoutes.class)));
        return routes;
    }

    // ----- for tests and the start -----

    /** Publishes a version of the Android app and the address of its APK. */
    public synchronized void publishNativeVersion(String version, String apkUrl) {
        nativeVersion = version;
        nativeUrl = apkUrl;
    }

    /** Publishes a version of an app (what its release notes list as the newest). */
    public synchronized void publishAppVersion(int appId, String version) {
        appVersions.put(appId, version);
    }

    /** A project package of the developer's, as the developer portal lists it. */
    public synchronized void addProject(String developer, int projectId, int packageId, String name, String type, String packageVersion) {
        projects.computeIfAbsent(developer, d -> new ArrayList<>()).add("{\"id\":" + projectId + ",\"packageId\":" + packageId
                + ",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"packageVersion\":\"" + packageVersion + "\"}");
    }

    // ----- routes -----

    private synchronized Reply nativeVersion(Call call) {
        return Reply.json("{\"version\":\"" + nativeVersion + "\",\"url\":\"" + nativeUrl + "\"}");
    }

    /** The newest version of each app of the batch ("12-40-"); an app never published is left out. */
    private synchronized Reply releaseNotes(Call call) {
        StringBuilder data = new StringBuilder("[");
        for (String id : call.group(1).split("-")) {
            String version = id.isEmpty() ? null : appVersions.get(Integer.parseInt(id));
            if (version != null) {
                data.append(data.length() > 1 ? "," : "").append("{\"id\":").append(id).append(",\"version\":\"").append(version).append("\"}");
            }
        }
        return Reply.json("{\"data\":" + data.append(']') + "}");
    }

    private synchronized Reply projects(Call call, AccountRoutes accounts) {
        String developer = accounts.userForToken(call.bearer());
        if (developer == null) {
            return AccountRoutes.unauthorized();
        }
        return Reply.json("{\"data\":[" + String.join(",", projects.getOrDefault(developer, List.of())) + "]}");
    }
}
