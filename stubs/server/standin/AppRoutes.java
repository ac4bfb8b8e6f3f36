package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * Stand-in of the app market's servers (apps.service.example, my.service.example, apps.example):
 * the catalogue of apps with their config, package (a zip with an index.html and a script, served
 * over HTTPS), screenshots and icons, the apps each user owns ("my apps"), release notes and the
 * download history. Also a plain stand-in of Salesforce's sign-in (login.salesforce.com and
 * test.salesforce.com): the codes its login page hands back and their exchange for a token.
 * Users are told apart by their bearer token through userOf (the token itself until the account
 * routes name the user).
 */
public final class AppRoutes {

    /** One app of the catalogue (or one package of a developer's project, see SettingsRoutes). */
    public static final class App {
        public final int id;
        public final String name;
        /** "Brightlane", "Free" or "Salesforce". */
        public final String type;
        /** 0 for the catalogue's apps; a developer project's package (SettingsRoutes). */
        public final int packageId;
        public String version = "1.0.0";
        public String organizationName = "Stand-in Labs";
        public String description;
        public String releaseNotes = "First release.";
        public String publishDate = "2026-01-15T10:00:00.000000Z";
        public String minimumTelterenAndroidVersion = "1.0.0";
        public boolean publicApp = true;
        /** While true the package's main URL answers 503 and only the backup URL serves it. */
        public boolean mainDownloadDown;
        /** Its touch points in menu order: each name and the page of its package it opens. */
        public final Map<String, String> touchPoints = new LinkedHashMap<>();
        /** Each touch point's icon by its name: a file of its package (drawn there with its @2x form). */
        public final Map<String, String> touchPointIcons = new LinkedHashMap<>();
        /** Its touch-point icon, a file of its package (drawn there with its @2x form), or "" for none. */
        public String touchPointIcon = "";
        int downloads;
        int screenshots = 2;

        App(int id, int packageId, String name, String type) {
            this.id = id;
            this.packageId = packageId;
            this.name = name;
            this.type = type;
            this.description = name + " keeps your team's work in one place.";
        }

        /** Adds a touch point that opens the page of its package at url, shown with the icon of its package. */
        public App addTouchPoint(String name, String url, String icon) {
            touchPoints.put(name, url);
            touchPointIcons.put(name, icon);
            return this;
        }
    }

    private final StandInServer server;
    private final Map<Integer, App> apps = new LinkedHashMap<>();
    private final Set<Integer> withdrawn = new HashSet<>();
    private final Map<String, Set<Integer>> owned = new HashMap<>();
    /** downloadId handed out with a config: the app's id. */
    private final Map<String, Integer> pendingDownloads = new HashMap<>();
    private final List<String> downloadHistory = new ArrayList<>();
    private final Map<String, String> salesforceCodes = new HashMap<>();
    private final Map<String, String> salesforceRefreshTokens = new HashMap<>();
    private int nextDownloadId = 1;
    private int nextToken = 1;
    private Function<String, String> userOf = token -> token;

    public AppRoutes(StandInServer server) {
        this.server = server;
        server.on("GET", "/api/v2/apps", this::list);
        server.on("GET", "/api/v2/apps/mine", call -> mine(call, null));
        server.on("GET", "/api/v2/apps/search", call -> search(call));
        server.on("GET", "/api/v2/apps/mine/search", call -> mine(call, call.query.get("keyword")));
        server.on("GET", "/api/v2/apps/public-apps", this::publicApps);
        server.on("GET", "/api/v2/apps/(\\d+)", this::one);
        server.on("GET", "/api/v2/apps/(\\d+)/config", this::config);
        server.on("GET", "/api/v2/apps/(\\d+)/icon-(\\d+)\\.png", call -> Reply.bytes("image/png", png(Integer.parseInt(call.group(2)), Integer.parseInt(call.group(2)))));
        server.on("GET", "/api/v2/apps/(\\d+)/pictures/(\\d+)\\.png", call -> Reply.bytes("image/png", png(180, 320)));
        server.on("GET", "/api/v2/release-notes/batch/([\\d-]*)", this::releaseNotes);
        server.on("PUT", "/api/v2/downloadhistories/([\\w-]+)", this::recordDownload);
        server.on("GET", "/api/v1/my-apps", this::myApps);
        server.on("POST", "/api/v1/my-apps", this::addMyApp);
        server.on("DELETE", "/api/v1/my-apps/(\\d+)", this::removeMyApp);
        server.on("GET", "/packages/(\\d+)/app\\.zip", call -> zip(call, false));
        server.on("GET", "/backup/(\\d+)/app\\.zip", call -> zip(call, true));
        server.on("POST", "/services/oauth2/token", this::salesforceToken);
    }

    // --- what the product's server would be told by its operators and other services ---

    /** Adds an app to the catalogue. */
    public synchronized App addApp(int id, String name, String type) {
        App app = new App(id, 0, name, type);
        apps.put(id, app);
        withdrawn.remove(id);
        return app;
    }

    public synchronized App app(int id) {
        return apps.get(id);
    }

    /** Takes an app out of the catalogue; users who owned it see it as deleted in their apps. */
    public synchronized void withdrawApp(int id) {
        if (apps.remove(id) != null) {
            withdrawn.add(id);
        }
    }

    /** Makes the app one of the user's own (as getting it in the market does). */
    public synchronized void makeOwned(String user, int appId) {
        owned.computeIfAbsent(user, u -> new LinkedHashSet<>()).add(appId);
    }

    public synchronized boolean owns(String user, int appId) {
        return owned.getOrDefault(user, Set.of()).contains(appId);
    }

    /** The app's JSON as the catalogue sends it to the user. */
    public synchronized String appJson(int id, String user) {
        return json(apps.get(id), user);
    }

    /** "user appId" of each package download the app reported complete, oldest first. */
    public synchronized List<String> downloadHistory() {
        return new ArrayList<>(downloadHistory);
    }

    /**
     * What Salesforce's login page hands back when the user signs in there: a one-time code for
     * the redirect to .../services/oauth2/success?code=.
     */
    public synchronized String signInToSalesforce(String user) {
        String code = "sf-code-" + (nextToken++);
        salesforceCodes.put(code, user);
        return code;
    }

    /** How a bearer token names its user (the account routes can answer this). */
    public synchronized void setUserOf(Function<String, String> userOf) {
        this.userOf = userOf;
    }

    /**
     * The two sample apps of the start command: one Brightlane app and one Salesforce app, each
     * with its touch-point icon and a touch point.
     */
    public void addSampleApps() {
        App notes = addApp(12, "Field Notes", "Brightlane").addTouchPoint("Checklists", "checklists.html", "images/checklists.png");
        notes.description = "Notes and checklists for field work.";
        notes.touchPointIcon = "images/tp.png";
        App sales = addApp(40, "Sales Desk", "Salesforce").addTouchPoint("Pipeline", "pipeline.html", "images/pipeline.png");
        sales.description = "Your Salesforce pipeline at a glance.";
        sales.touchPointIcon = "images/tp.png";
    }

    // --- routes ---

    private String user(Call call) {
        String token = call.bearer();
        return token == null || token.isEmpty() ? null : userOf.apply(token);
    }

    static Reply error(int status, String message) {
        return Reply.json(status, "{\"errorCode\":" + status + ",\"errorMessage\":" + q(message) + "}");
    }

    private Reply list(Call call) {
        int page = intOr(call.query.get("pn"), 0);
        int size = intOr(call.query.get("ps"), 20);
        List<App> all = new ArrayList<>(apps.values());
        int from = Math.min(page * size, all.size());
        return data(call, all.subList(from, Math.min(from + size, all.size())));
    }

    private Reply search(Call call) {
        String keyword = call.query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<App> found = new ArrayList<>();
        for (App app : apps.values()) {
            if (app.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(app);
            }
        }
        return data(call, found);
    }

    private Reply mine(Call call, String keyword) {
        String user = user(call);
        if (user == null) {
            return error(401, "Sign in first.");
        }
        List<App> found = new ArrayList<>();
        for (int id : owned.getOrDefault(user, Set.of())) {
            App app = apps.get(id);
            if (app != null && (keyword == null || app.name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))) {
                found.add(app);
            }
        }
        return data(call, found);
    }

    private Reply publicApps(Call call) {
        List<App> found = new ArrayList<>();
        for (App app : apps.values()) {
            if (app.publicApp) {
                found.add(app);
            }
        }
        return data(call, found);
    }

    private Reply one(Call call) {
        App app = apps.get(Integer.parseInt(call.group(1)));
        return app == null ? error(404, "No such app.") : Reply.json("{\"data\":" + json(app, user(call)) + "}");
    }

    private Reply data(Call call, List<App> list) {
        String user = user(call);
        StringBuilder sb = new StringBuilder("{\"data\":[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(json(list.get(i), user));
        }
        return Reply.json(sb.append("]}").toString());
    }

    private String json(App app, String user) {
        String base = "/api/v2/apps/" + app.id;
        StringBuilder pictures = new StringBuilder();
        for (int i = 1; i <= app.screenshots; i++) {
            pictures.append(i == 1 ? "" : ",").append("{\"id\":").append(app.id * 100 + i).append(",\"url\":")
                    .append(q(base + "/pictures/" + i + ".png")).append(",\"orderNumber\":").append(i)
                    .append(",\"modifiedDate\":").append(q(app.publishDate)).append('}');
        }
        String endpoints = "Salesforce".equals(app.type)
                ? "[{\"id\":\"1\",\"name\":\"Production\",\"url\":\"https://login.salesforce.com\"},"
                + "{\"id\":\"2\",\"name\":\"Sandbox\",\"url\":\"https://test.salesforce.com\"}]"
                : "[]";
        return "{\"id\":" + app.id + ",\"packageId\":0,\"packageVersion\":" + q(app.version)
                + ",\"name\":" + q(app.name) + ",\"type\":" + q(app.type)
                + ",\"minimumTelterenAndroidVersion\":" + q(app.minimumTelterenAndroidVersion)
                + ",\"description\":" + q(app.description) + ",\"device\":\"Phone,Tablet\""
                + ",\"organizationName\":" + q(app.organizationName) + ",\"downloadNumber\":" + app.downloads
                + ",\"installNumber\":" + app.downloads + ",\"installed\":" + (user != null && owns(user, app.id))
                + ",\"version\":" + q(app.version) + ",\"publishDate\":" + q(app.publishDate)
                + ",\"releaseNotes\":" + q(app.releaseNotes) + ",\"endpoints\":" + endpoints
                + ",\"pictures\":[" + pictures + "]"
                + ",\"icons\":[{\"size\":\"64\",\"url\":" + q(base + "/icon-64.png") + "},{\"size\":\"128\",\"url\":"
                + q(base + "/icon-128.png") + "}]}";
    }

    private Reply config(Call call) {
        App app = apps.get(Integer.parseInt(call.group(1)));
        if (app == null) {
            return error(404, "No such app.");
        }
        String downloadId = String.valueOf(nextDownloadId++);
        pendingDownloads.put(downloadId, app.id);
        String https = server.httpsBaseUrl();
        return Reply.json(configJson(app, https + "/packages/" + app.id + "/app.zip", https + "/backup/" + app.id + "/app.zip", downloadId));
    }

    /**
     * The config of an app (or a developer project) as its loading reads it: its touch points
     * (ids app id * 100 + index) and icon, and where its package is downloaded.
     */
    static String configJson(App app, String downloadUrl, String backupDownloadUrl, String downloadId) {
        StringBuilder points = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> point : app.touchPoints.entrySet()) {
            points.append(i == 0 ? "" : ",").append("{\"id\":").append(app.id * 100 + i++)
                    .append(",\"name\":").append(q(point.getKey())).append(",\"url\":").append(q(point.getValue()))
                    .append(",\"icon\":").append(q(app.touchPointIcons.get(point.getKey()))).append('}');
        }
        return "{\"data\":{\"bundleIdentifier\":" + q("com.standin.app" + app.id) + ",\"name\":" + q(app.name)
                + ",\"abbreviation\":" + q(app.name.substring(0, 2)) + ",\"description\":" + q(app.description)
                + ",\"type\":" + q(app.type) + ",\"visibility\":1,\"version\":" + q(app.version)
                + ",\"device\":\"Phone,Tablet\",\"localCache\":\"true\",\"mainColor\":\"2266AA\""
                + ",\"orientation\":\"all\",\"homePage\":\"index.html\",\"nativeApiVersion\":\"1.0.3\""
                + ",\"touchPoints\":[" + points + "],\"preloadingResources\":[]"
                + ",\"downloadUrl\":" + q(downloadUrl) + ",\"backupDownloadUrl\":" + q(backupDownloadUrl)
                + ",\"downloadId\":" + q(downloadId) + ",\"touchPointIcon\":" + q(app.touchPointIcon) + "}}";
    }

    private Reply zip(Call call, boolean backup) throws IOException {
        App app = apps.get(Integer.parseInt(call.group(1)));
        String user = user(call);
        if (app == null) {
            return error(404, "No such app.");
        }
        if (user == null) {
            return error(401, "Sign in first.");
        }
        if (!owns(user, app.id)) {
            return error(403, "Get the app in the market first.");
        }
        if (app.mainDownloadDown && !backup) {
            return error(503, "The package server is busy.");
        }
        return Reply.bytes("application/zip", packageZip(app));
    }

    /**
     * The package of an app (or a developer project): its home page, a script, and its touch-point
     * icon and each touch point's icon, in both sizes.
     */
    static byte[] packageZip(App app) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + app.name + "</title></head>\n"
                    + "<body><h1>" + app.name + "</h1><p id=\"status\"></p><script src=\"js/app.js\"></script></body></html>\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("js/app.js"));
            zip.write(("document.getElementById('status').textContent = "
                    + "(window.telteren ? 'API ready' : 'no API') + ' - " + app.name + " " + app.version + "';\n")
                    .getBytes(StandardCharsets.UTF_8));
            if (!app.touchPointIcon.isEmpty()) {
                writeIcon(zip, app.touchPointIcon, 0x2266AA);
            }
            int i = 0;
            for (String icon : new LinkedHashSet<>(app.touchPointIcons.values())) {
                writeIcon(zip, icon, ICON_COLOURS[i++ % ICON_COLOURS.length]);
            }
        }
        return bytes.toByteArray();
    }

    /** Touch points' icons, told apart by their colour. */
    private static final int[] ICON_COLOURS = {0xC0392B, 0x27AE60, 0x8E44AD, 0xD68910};

    /** An icon of the package, a solid square of the colour, in its 1x and @2x sizes. */
    private static void writeIcon(ZipOutputStream zip, String name, int rgb) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(png(32, 32, rgb, rgb));
        zip.putNextEntry(new ZipEntry(name.replaceFirst("\\.png$", "@2x.png")));
        zip.write(png(64, 64, rgb, rgb));
    }

    private Reply recordDownload(Call call) {
        String user = user(call);
        if (user == null) {
            return error(401, "Sign in first.");
        }
        Integer appId = pendingDownloads.remove(call.group(1));
        if (appId == null) {
            return error(404, "No such download.");
        }
        App app = apps.get(appId);
        if (app != null) {
            app.downloads++;
        }
        downloadHistory.add(user + " " + appId);
        return Reply.json("{\"data\":true}");
    }

    private Reply releaseNotes(Call call) {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        boolean first = true;
        for (String id : call.group(1).split("-")) {
            App app = id.isEmpty() ? null : apps.get(Integer.parseInt(id));
            if (app != null) {
                sb.append(first ? "" : ",").append("{\"id\":").append(app.id).append(",\"version\":").append(q(app.version))
                        .append(",\"releaseNotes\":").append(q(app.releaseNotes)).append('}');
                first = false;
            }
        }
        return Reply.json(sb.append("]}").toString());
    }

    private Reply myApps(Call call) {
        String user = user(call);
        if (user == null) {
            return error(401, "Sign in first.");
        }
        StringBuilder sb = new StringBuilder("{\"data\":[");
        boolean first = true;
        for (int id : owned.getOrDefault(user, Set.of())) {
            sb.append(first ? "" : ",").append("{\"appId\":").append(id).append(",\"isDeleted\":")
                    .append(withdrawn.contains(id) ? 1 : 0).append('}');
            first = false;
        }
        return Reply.json(sb.append("]}").toString());
    }

    private Reply addMyApp(Call call) {
        String user = user(call);
        if (user == null) {
            return error(401, "Sign in first.");
        }
        int id = intOr(call.form().get("id"), -1);
        if (!apps.containsKey(id)) {
            return error(404, "No such app.");
        }
        makeOwned(user, id);
        return Reply.json("{\"data\":{\"appId\":" + id + "}}");
    }

    private Reply removeMyApp(Call call) {
        String user = user(call);
        if (user == null) {
            return error(401, "Sign in first.");
        }
        boolean removed = owned.getOrDefault(user, new HashSet<>()).remove(Integer.parseInt(call.group(1)));
        return removed ? Reply.json("{\"data\":true}") : error(404, "Not one of your apps.");
    }

    private Reply salesforceToken(Call call) {
        Map<String, String> form = call.form();
        String user;
        if ("authorization_code".equals(form.get("grant_type"))) {
            user = salesforceCodes.remove(form.getOrDefault("code", ""));
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            user = salesforceRefreshTokens.get(form.getOrDefault("refresh_token", ""));
        } else {
            return Reply.json(400, "{\"error\":\"unsupported_grant_type\",\"error_description\":\"grant type not supported\"}");
        }
        if (user == null) {
            return Reply.json(400, "{\"error\":\"invalid_grant\",\"error_description\":\"expired authorization code\"}");
        }
        int n = nextToken++;
        String refresh = "sf-refresh-" + n;
        salesforceRefreshTokens.put(refresh, user);
        return Reply.json("{\"access_token\":\"sf-access-" + n + "\",\"refresh_token\":" + q(refresh)
                + ",\"instance_url\":\"https://standin.my.salesforce.com\",\"id\":" + q("https://login.salesforce.com/id/00D/" + user)
                + ",\"issued_at\":\"" + System.currentTimeMillis() + "\",\"signature\":\"c2lnbmVk\""
                + ",\"scope\":\"api refresh_token\",\"token_type\":\"Bearer\"}");
    }

    // --- helpers ---

    private static int intOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A small PNG of the given size. */
    private static byte[] png(int width, int height) throws IOException {
        return png(width, height, 0x2266AA, 0xF4F4F4);
    }

    /** A small PNG of the given size: a band of one colour at its top, the rest of the other. */
    private static byte[] png(int width, int height, int band, int rest) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < height / 5 ? band : rest);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String q(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
