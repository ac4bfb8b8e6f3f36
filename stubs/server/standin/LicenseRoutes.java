package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * User licences of apps: an app's operator issues a licence for a Telteren ID that does not exist
 * yet and hands its QR code to the person (issue gives what the code holds). Claiming it with a
 * password (POST /api/v2/apps/{appId}/user-license/{userLicenseId}/create-account-id/) creates the
 * ID through AccountRoutes and makes the app the new ID's own through AppRoutes; a licence is
 * claimed once.
 */
public final class LicenseRoutes {
    private static final class Licence {
        int id;
        int appId;
        String telterenId;
        String firstName;
        String lastName;
        boolean claimed;
    }

    private final AccountRoutes accounts;
    private final AppRoutes apps;
    private final Map<Integer, Licence> licences = new LinkedHashMap<>();
    private int nextId = 501;

    private LicenseRoutes(AccountRoutes accounts, AppRoutes apps) {
        this.accounts = accounts;
        this.apps = apps;
    }

    /** Creates the routes on the server, after the account and app routes. */
    public static LicenseRoutes register(StandInServer server) {
        LicenseRoutes routes = server.put(new LicenseRoutes(server.get(AccountRoutes.class), server.get(AppRoutes.class)));
        server.on("POST", "/api/v2/apps/(\\d+)/user-license/(\\d+)/create-account-id/?", routes::createAccountId);
        return routes;
    }

    // ----- what the app's operator does -----

    /** Issues a licence of the app for a new ID and a person's name; the JSON its QR code holds. */
    public synchronized String issue(int appId, String telterenId, String firstName, String lastName) {
        Licence licence = new Licence();
        licence.id = nextId++;
        licence.appId = appId;
        licence.telterenId = telterenId;
        licence.firstName = firstName;
        licence.lastName = lastName;
        licences.put(licence.id, licence);
        return "{\"appId\":" + appId + ",\"userLicenseId\":" + licence.id + ",\"telterenId\":\"" + telterenId + "\"}";
    }

    public synchronized boolean isClaimed(int userLicenseId) {
        Licence licence = licences.get(userLicenseId);
        return licence != null && licence.claimed;
    }

    // ----- routes -----

    private synchronized Reply createAccountId(Call call) {
        Licence licence = licences.get(Integer.parseInt(call.group(2)));
        if (licence == null || licence.appId != Integer.parseInt(call.group(1)) || apps.app(licence.appId) == null) {
            return error(404, 1201, "This licence does not exist.");
        }
        if (licence.claimed) {
            return error(400, 1202, "This licence has already been used.");
        }
        if (accounts.exists(licence.telterenId)) {
            return error(400, 1203, "This Telteren ID already exists.");
        }
        String password = call.form().get("password");
        if (password == null || password.trim().isEmpty()) {
            return error(400, 1001, "Please fill in every field.");
        }
        int id = accounts.createAccount(licence.telterenId, password, licence.firstName, licence.lastName);
        apps.makeOwned(licence.telterenId, licence.appId);
        licence.claimed = true;
        return Reply.json("{\"data\":{\"id\":" + id + ",\"username\":\"" + licence.telterenId + "\"}}");
    }

    private static Reply error(int status, int code, String message) {
        return Reply.json(status, "{\"errorCode\":" + code + ",\"errorMessage\":\"" + message + "\"}");
    }
}
