/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): buying products and credit assignments, appointment bidding, auto-invest, experience money.
 */
package standin;

import java.util.Map;

public class Invest implements LendingServer.Part {

    private final LendingServer server;

    Invest(LendingServer server) {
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
