/*
 * Stand-in for io.socket.SocketIOException of the socket.io-java-client library:
 * the connection error.
 */
package io.socket;

public class SocketIOException extends Exception {

    SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
