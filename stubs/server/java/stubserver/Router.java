/*
 * Replacement server (stubs/server): picks the handler for a request by host and path. A handler
 * that answers null leaves the request to the next route; requests that no route takes get 404.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Router {
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final List<String[]> hosts = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    /**
     * hostList: comma-separated host names; "*.name" takes every host under name. path: the exact
     * path, or a prefix when it ends with '*'.
     */
    public Router add(String hostList, String path, Handler handler) {
        hosts.add(hostList.split(","));
        paths.add(path);
        handlers.add(handler);
        return this;
    }

    Response dispatch(Request request) throws Exception {
        for (int i = 0; i < handlers.size(); i++) {
            String path = paths.get(i);
            boolean pathMatches = path.endsWith("*")
                    ? request.path.startsWith(path.substring(0, path.length() - 1))
                    : request.path.equals(path);
            Response response = pathMatches && hostMatches(hosts.get(i), request.host)
                    ? handlers.get(i).handle(request) : null;
            if (response != null) {
                return response;
            }
        }
        return Response.notFound();
    }

    private static boolean hostMatches(String[] patterns, String host) {
        for (String pattern : patterns) {
            if (pattern.startsWith("*.") ? host.endsWith(pattern.substring(1)) : host.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
