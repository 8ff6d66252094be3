/*
 * Stand-in for the connection error of the outside socket.io client (obfuscated as c.a.g).
 */
package c.a;

public class g extends Exception {

    g(String message, Throwable cause) {
        super(message, cause);
    }
}
