package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.AppRoutes.App;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * What the settings pages ask of the servers besides the account: the Android app's newest
 * version and where its APK is (www.app.example), and each developer's projects
 * (developer.service.example), as the developer portal holds them, with each package's config and
 * package as AppRoutes makes them for the catalogue's apps. (The apps' published versions, for the
 * "apps to update" count, are AppRoutes'.)
 */
public final class SettingsRoutes {
    private String nativeVersion = "";
    private String nativeUrl = "";
    private final Map<String, List<App>> projects = new LinkedHashMap<>();

    private SettingsRoutes() {
    }

    /** Creates the routes on the server and keeps them there (server.get(SettingsRoutes.class)). */
    public static SettingsRoutes register(StandInServer server) {
        SettingsRoutes routes = server.put(new SettingsRoutes());
        server.on("GET", "/api/1/apps/android/version", routes::nativeVersion);
        server.on("GET", "/api/mobile/v1/projects", call -> routes.projects(call, server.get(AccountRoutes.class)));
        server.on("GET", "/api/mobile/v1/projects/(\\d+)/packages/(\\d+)/config", call -> routes.config(call, server));
        server.on("GET", "/api/mobile/v1/projects/(\\d+)/packages/(\\d+)/app\\.zip", call -> routes.zip(call, server));
        return routes;
    }

    // ----- for tests and the start -----

    /** Publishes a version of the Android app and the address of its APK. */
    public synchronized void publishNativeVersion(String version, String apkUrl) {
        nativeVersion = version;
        nativeUrl = apkUrl;
    }

    /** A project package of the developer's, as the developer portal lists it. */
    public synchronized App addProject(String developer, int projectId, int packageId, String name, String type, String packageVersion) {
        App project = new App(projectId, packageId, name, type);
        project.version = packageVersion;
        projects.computeIfAbsent(developer, d -> new ArrayList<>()).add(project);
        return project;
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
        List<String> list = new ArrayList<>();
        for (App project : projects.getOrDefault(developer, List.of())) {
            list.add("{\"id\":" + project.id + ",\"packageId\":" + project.packageId + ",\"name\":" + AppRoutes.q(project.name)
                    + ",\"type\":" + AppRoutes.q(project.type) + ",\"packageVersion\":" + AppRoutes.q(project.version) + "}");
        }
        return Reply.json("{\"data\":[" + String.join(",", list) + "]}");
    }

    /** The path's package among the developer's projects, or null. */
    private App project(Call call, String developer) {
        for (App project : projects.getOrDefault(developer, List.of())) {
            if (project.id == Integer.parseInt(call.group(1)) && project.packageId == Integer.parseInt(call.group(2))) {
                return project;
            }
        }
        return null;
    }

    private synchronized Reply config(Call call, StandInServer server) {
        String developer = server.get(AccountRoutes.class).userForToken(call.bearer());
        App project = project(call, developer);
        if (project == null) {
            return developer == null ? AccountRoutes.unauthorized() : AppRoutes.error(404, "No such project package.");
        }
        // Developer packages have no backup address and no download to report.
        String url = server.httpsBaseUrl() + call.path.replaceFirst("config$", "app.zip");
        return Reply.json(AppRoutes.configJson(project, url, "", ""));
    }

    private synchronized Reply zip(Call call, StandInServer server) throws IOException {
        String developer = server.get(AccountRoutes.class).userForToken(call.bearer());
        App project = project(call, developer);
        if (project == null) {
            return developer == null ? AccountRoutes.unauthorized() : AppRoutes.error(404, "No such project package.");
        }
        return Reply.bytes("application/zip", AppRoutes.packageZip(project));
    }
}
