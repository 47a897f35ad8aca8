/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the "my" tab's money: account overview, recharge, withdraw, investments, calendar, assignments, coupons.
 */
package standin;

import java.util.Map;

public class Money implements LendingServer.Part {

    private final LendingServer server;

    Money(LendingServer server) {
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
