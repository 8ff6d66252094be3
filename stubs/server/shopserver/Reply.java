// Stand-in for the shop's backend, written for tests and the start of the app: the reply envelope
// {"code":200,"datas":...} with its top-level extras (hasmore, login, getdata, ...), or an HTML page.
package shopserver;

import com.google.gson.JsonObject;

final class Reply {

    /** Thrown by a route to answer {"code":200,"datas":{"error":message}}. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Failure(String message) {
            super(message);
        }
    }

    private final JsonObject body = new JsonObject();
    private final String html;

    private Reply(String html) {
        this.html = html;
    }

    static Reply data(Object datas) {
        Reply reply = new Reply(null);
        reply.body.addProperty("code", 200);
        reply.body.add("datas", Json.value(datas));
        return reply;
    }

    static Reply error(String text) {
        return data(Json.obj("error", text));
    }

    static Reply notLoggedIn() {
        return error("请登录").top("login", "0");
    }

    static Reply html(String page) {
        return new Reply(page);
    }

    Reply top(String key, Object value) {
        body.add(key, Json.value(value));
        return this;
    }

    boolean has(String key) {
        return body.has(key);
    }

    boolean isHtml() {
        return html != null;
    }

    String text() {
        return html != null ? html : Json.GSON.toJson(body);
    }
}
