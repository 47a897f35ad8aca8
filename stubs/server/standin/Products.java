/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the lending tab, product details and the investing jobs.
 */
package standin;

import java.util.Map;

public class Products implements LendingServer.Part {

    private final LendingServer server;

    Products(LendingServer server) {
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
