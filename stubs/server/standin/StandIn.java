package standin;

import java.util.Objects;
import java.util.function.Function;

/**
 * The stand-in server with every area's routes (see StandInServer), started on loopback.
 */
public final class StandIn {
    /** The Telteren ID of the sample data, and its password. */
    public static final String SAMPLE_USER = "ann@example.com";
    public static final String SAMPLE_PASSWORD = "secret1";

    private StandIn() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        // Each area registers its routes and state here.
        AccountRoutes.register(server);
        server.put(new AppRoutes(server));
        SettingsRoutes.register(server);
        server.put(new WebAppRoutes(server));
        // Apps and messages belong to the account a token was issued to; a token it never issued names its user itself.
        Function<String, String> userOf = token -> Objects.requireNonNullElse(server.get(AccountRoutes.class).userForToken(token), token);
        server.get(AppRoutes.class).setUserOf(userOf);
        MessageRoutes.register(server).userOf = userOf;
        return server.start();
    }

    /** The server as the start command uses it: with a few apps, as the product's server would hold. */
    public static StandInServer startWithSampleData() throws Exception {
        StandInServer server = start();
        // Each area adds its sample data here.
        server.get(AppRoutes.class).addSampleApps();
        server.get(AccountRoutes.class).createAccount(SAMPLE_USER, SAMPLE_PASSWORD, "Ann", "Lee");
        server.get(AppRoutes.class).makeOwned(SAMPLE_USER, 40);
        server.get(MessageRoutes.class).addMessage(40, "Welcome", "Your sales desk is ready.");
        return server;
    }
}
