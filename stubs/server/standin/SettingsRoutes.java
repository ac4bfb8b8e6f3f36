package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * What the settings pages ask of the servers besides the account: the Android app's newest
 * version and where its APK is (www.app.example), and each developer's projects
 * (developer.service.example), as the developer portal holds them. (The apps' published versions,
 * for the "apps to update" count, are AppRoutes'.)
 */
public final class SettingsRoutes {
    private String nativeVersion = "";
    private String nativeUrl = "";
    private final Map<String, List<String>> projects = new LinkedHashMap<>();

    private SettingsRoutes() {
    }

    /** Creates the routes on the server and keeps them there (server.get(SettingsRoutes.class)). */
    public static SettingsRoutes register(StandInServer server) {
        SettingsRoutes routes = server.put(new SettingsRoutes());
        server.on("GET", "/api/1/apps/android/version", routes::nativeVersion);
        server.on("GET", "/api/mobile/v1/projects", call -> routes.projects(call, server.get(AccountRoutes.class)));
        return routes;
    }

    // ----- for tests and the start -----

    /** Publishes a version of the Android app and the address of its APK. */
    public synchronized void publishNativeVersion(String version, String apkUrl) {
        nativeVersion = version;
        nativeUrl = apkUrl;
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

    private synchronized Reply projects(Call call, AccountRoutes accounts) {
        String developer = accounts.userForToken(call.bearer());
        if (developer == null) {
            return AccountRoutes.unauthorized();
        }
        return Reply.json("{\"data\":[" + String.join(",", projects.getOrDefault(developer, List.of())) + "]}");
    }
}
