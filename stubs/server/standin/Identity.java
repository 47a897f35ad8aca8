/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): real-name certification, the bank depository account and account management.
 */
package standin;

import java.util.Map;

public class Identity implements LendingServer.Part {

    private final LendingServer server;

    Identity(LendingServer server) {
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
