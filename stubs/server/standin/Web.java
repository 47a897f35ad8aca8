/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): web pages' data, the crash log upload and the statistics.
 */
package standin;

import java.util.Map;

public class Web implements LendingServer.Part {

    private final LendingServer server;

    Web(LendingServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "uploadExceptionLog":
            case "traceLog":
            case "user/addPushToken":
                return null;
            default:
                return LendingServer.NOT_MINE;
        }
    }
}
