/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the discover tab: points mall, discount store, activities, tasks, disclosure, help centre.
 */
package standin;

import java.util.Map;

public class Discover implements LendingServer.Part {

    private final LendingServer server;

    Discover(LendingServer server) {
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
