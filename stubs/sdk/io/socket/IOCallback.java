/*
 * Stand-in for io.socket.IOCallback of the socket.io-java-client library.
 * SocketIO calls it from the client's event thread.
 */
package io.socket;

import org.json.JSONObject;

public interface IOCallback {

    // Disconnected.
    void onDisconnect();

    // Connection error.
    void onError(SocketIOException error);

    // Connected.
    void onConnect();

    // A server event with its arguments (JSON objects arrive as org.json.JSONObject).
    void on(String event, IOAcknowledge ack, Object... args);

    // A plain "message" whose one argument is a JSON object.
    void onMessage(JSONObject json, IOAcknowledge ack);

    // A plain "message" whose one argument is a string.
    void onMessage(String data, IOAcknowledge ack);
}
