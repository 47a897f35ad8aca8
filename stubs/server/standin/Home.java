/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the launch screens, the home tab and its notices, the update check and skin.
 */
package standin;

import java.util.Map;

public class Home implements LendingServer.Part {

    private final LendingServer server;

    Home(LendingServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            default:
                return LendingServer.NOT_MINE;
        }
    }
}
