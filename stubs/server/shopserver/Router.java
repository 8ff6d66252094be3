// Stand-in for the shop's backend, written for tests and the start of the app: finds the route for
// act/op, checks the login key where one is needed and wraps failures in the error envelope.
package shopserver;

import java.util.HashMap;
import java.util.Map;

final class Router {

    interface Route {
        Reply handle(Request request);
    }

    private final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsMember = new HashMap<>();

    Router(State state) {
        this.state = state;
    }

    /** A route anyone may call; request.member is still set when a valid key came along. */
    void open(String act, String op, Route route) {
        add(act, op, route, false);
    }

    /** A route for a logged-in member only. */
    void member(String act, String op, Route route) {
        add(act, op, route, true);
    }

    private void add(String act, String op, Route route, boolean memberOnly) {
        routes.put(act + "/" + op, route);
        needsMember.put(act + "/" + op, memberOnly);
    }

    Reply dispatch(Request request) {
        String name = request.get("act") + "/" + request.get("op");
        Route route = routes.get(name);
        if (route == null) {
            return Reply.error("没有这个接口：" + name);
        }
        synchronized (state) {
            request.member = state.memberByKey(request.get("key"));
            boolean memberOnly = needsMember.get(name);
            if (memberOnly && request.member == null) {
                return Reply.notLoggedIn();
            }
            Reply reply;
            try {
                reply = route.handle(request);
            } catch (Reply.Failure failure) {
                reply = Reply.error(failure.getMessage());
            }
            if (memberOnly && !reply.has("login")) {
                reply.top("login", "1");
            }
            return reply;
        }
    }
}
