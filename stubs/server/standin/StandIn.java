package standin;

/**
 * The stand-in server with every area's routes (see StandInServer), started on loopback.
 */
public final class StandIn {
    private StandIn() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        // Each area registers its routes and state here.
        AccountRoutes.register(server);
        server.put(new AppRoutes(server));
        SettingsRoutes.register(server);
        LicenseRoutes.register(server);
        return server.start();
    }

    /** The server as the start command uses it: with a few apps, as the product's server would hold. */
    public static StandInServer startWithSampleData() throws Exception {
        StandInServer server = start();
        // Each area adds its sample data here.
        server.get(AppRoutes.class).addSampleApps();
        return server;
    }
}
