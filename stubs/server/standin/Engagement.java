/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): sign-in, medals, risk assessment, invite friends, message centre.
 */
package standin;

import java.util.Map;

public class Engagement implements LendingServer.Part {

    private final LendingServer server;

    Engagement(LendingServer server) {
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
