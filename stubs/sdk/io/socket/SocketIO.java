/*
 * Stand-in for io.socket.SocketIO of the socket.io-java-client library.
 * Hands on to io.socket:socket.io-client (socket.io protocol of the 1.x/2.x servers).
 * When the system property "mall.chat" is set (e.g. http://127.0.0.1:9092), its scheme, host
 * and port replace those of the URL given to connect; unset, the URL goes as written.
 */
package io.socket;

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
import org.json.JSONObject;

public class SocketIO {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Socket socket;

    // Adds an HTTP header to the connection's requests.
    public SocketIO addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    // Connects asynchronously; the outcome arrives through the callback.
    public void connect(String url, final IOCallback callback) throws MalformedURLException {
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
                callback.onConnect();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onDisconnect();
            }
        });
        listenError(Socket.EVENT_CONNECT_ERROR, callback);
        listenError(Socket.EVENT_CONNECT_TIMEOUT, callback);
        listenError(Socket.EVENT_ERROR, callback);
        socket.connect();
    }

    // Emits an event.
    public void emit(String event, Object... args) {
        socket.emit(event, args);
    }

    // Whether the client is connected.
    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    private void listenError(final String event, final IOCallback callback) {
        socket.on(event, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object detail = args.length > 0 ? args[0] : null;
                callback.onError(new SocketIOException(event + ": " + detail, detail instanceof Throwable ? (Throwable) detail : null));
            }
        });
    }

    private static void onEvent(Packet<JSONArray> packet, IOCallback callback) {
        JSONArray data = packet.data;
        if (data == null || data.length() == 0) {
            return;
        }
        String event = data.optString(0);
        Object[] args = new Object[data.length() - 1];
        for (int i = 0; i < args.length; i++) {
            args[i] = fromJson(data.opt(i + 1));
        }
        // socket.io 1.x and later have no separate message packets, so an event named "message"
        // with one JSON object or string argument takes their place in onMessage.
        if (event.equals(Socket.EVENT_MESSAGE) && args.length == 1 && args[0] instanceof JSONObject) {
            // The ack is always null, so an event that asks for an acknowledgement never gets one,
            // whereas the library hands over an IOAcknowledge.
            callback.onMessage((JSONObject) args[0], null);
        } else if (event.equals(Socket.EVENT_MESSAGE) && args.length == 1 && args[0] instanceof String) {
            callback.onMessage((String) args[0], null);
        } else {
            callback.on(event, null, args);
        }
    }

    private static Object fromJson(Object value) {
        if (value == JSONObject.NULL) {
            return null;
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
