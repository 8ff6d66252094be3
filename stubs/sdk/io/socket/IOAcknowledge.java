/*
 * Stand-in for io.socket.IOAcknowledge of the socket.io-java-client library.
 * The code only names it as a parameter type and never acknowledges, so SocketIO passes null.
 */
package io.socket;

/**
 * Empty here, whereas the library's IOAcknowledge declares ack(Object... args).
 */
public interface IOAcknowledge {
}
