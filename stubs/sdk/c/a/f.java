/*
 * Stand-in for the client of the outside socket.io client library (obfuscated as c.a.f).
 * Hands on to io.socket:socket.io-client (socket.io protocol of the 1.x/2.x servers).
 * When the system property "mall.chat" is set (e.g. http://127.0.0.1:9092), its scheme, host
 * and port replace those of the URL given to connect; unset, the URL goes as written.
 * org.b.c_2 arguments go out as org.json.JSONObject of the same text, and incoming JSON objects
 * come back as org.b.c_2.
 */
package c.a;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;
import io.socket.parser.Packet;
import io.socket.parser.Parser;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Socket socket;

    // Adds an HTTP header to the connection's requests.
    public f a(String name, String value) {
        headers.put(name, value);
        return this;
    }

    // Connects asynchronously; the outcome arrives through the callback.
    public void a(String url, final b_2 callback) throws MalformedURLException {
        URI uri;
        try {
            uri = redirect(new URL(url)).toURI();
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
        final String namespace = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();

        IO.Options options = new IO.Options();
        options.forceNew = true;
        // One attempt per connect, as the caller retries by itself.
        options.reconnection = false;
        socket = IO.socket(uri, options);

        Manager manager = socket.io();
        manager.on(Manager.EVENT_TRANSPORT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                ((Transport) args[0]).on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(Object... args) {
                        Map<String, List<String>> requestHeaders = (Map<String, List<String>>) args[0];
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            requestHeaders.put(header.getKey(), Collections.singletonList(header.getValue()));
                        }
                    }
                });
            }
        });
        // Every event of the namespace, whatever its name.
        manager.on(Manager.EVENT_PACKET, new Emitter.Listener() {
            @Override
            @SuppressWarnings("unchecked")
            public void call(Object... args) {
                Packet<?> packet = (Packet<?>) args[0];
                if ((packet.type == Parser.EVENT || packet.type == Parser.BINARY_EVENT)
                        && namespace.equals(packet.nsp)) {
                    onEvent((Packet<JSONArray>) packet, callback);
                }
            }
        });
        // Once a connection: the server may send its CONNECT packet twice when the transport upgrade
        // races the first poll.
        socket.once(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.b();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.a();
            }
        });
        listenError(Socket.EVENT_CONNECT_ERROR, callback);
        listenError(Socket.EVENT_CONNECT_TIMEOUT, callback);
        listenError(Socket.EVENT_ERROR, callback);
        socket.connect();
    }

    // Emits an event; org.b.c_2 arguments are sent as JSON objects.
    public void a(String event, Object... args) {
        Object[] sent = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            sent[i] = args[i];
            if (args[i] instanceof JSONObject) {
                try {
                    sent[i] = new JSONObject(args[i].toString());
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        socket.emit(event, sent);
    }

    // Whether the client is connected.
    public boolean c() {
        return socket != null && socket.connected();
    }

    private void listenError(final String event, final b_2 callback) {
        socket.on(event, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object detail = args.length > 0 ? args[0] : null;
                callback.a(new g(event + ": " + detail, detail instanceof Throwable ? (Throwable) detail : null));
            }
        });
    }

    private static void onEvent(Packet<JSONArray> packet, b_2 callback) {
        JSONArray data = packet.data;
        if (data == null || data.length() == 0) {
            return;
        }
        String event = data.optString(0);
        Object[] args = new Object[data.length() - 1];
        for (int i = 0; i < args.length; i++) {
            args[i] = fromJson(data.opt(i + 1));
        }
        if (event.equals(Socket.EVENT_MESSAGE) && args.length == 1 && args[0] instanceof JSONObject) {
            callback.a((JSONObject) args[0], null);
        } else if (event.equals(Socket.EVENT_MESSAGE) && args.length == 1 && args[0] instanceof String) {
            callback.a((String) args[0], null);
        } else {
            callback.a(event, null, args);
        }
    }

    private static Object fromJson(Object value) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            try {
                return new JSONObject(value.toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value;
    }

    private static URL redirect(URL url) throws MalformedURLException {
        String chat = System.getProperty("mall.chat");
        if (chat == null || chat.isEmpty()) {
            return url;
        }
        URL target = new URL(chat);
        return new URL(target.getProtocol(), target.getHost(), target.getPort(), url.getFile());
    }
}
