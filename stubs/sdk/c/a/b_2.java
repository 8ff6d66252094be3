/*
 * Stand-in for the callback of the outside socket.io client (obfuscated as c.a.b_2).
 * f calls it from the client's event thread.
 */
package c.a;

import org.json.JSONObject;

public interface b_2 {

    // Disconnected.
    void a();

    // Connection error.
    void a(g error);

    // Connected.
    void b();

    // A server event with its arguments (JSON objects arrive as org.b.c_2).
    void a(String event, a_2 ack, Object... args);

    // A plain "message" whose one argument is a JSON object.
    void a(JSONObject json, a_2 ack);

    // A plain "message" whose one argument is a string.
    void a(String data, a_2 ack);
}
