/*
 * Stand-in for the acknowledgement handle of the outside socket.io client (obfuscated as c.a.a_2).
 * The code only names it as a parameter type and never acknowledges, so f passes null.
 */
package c.a;

public interface a_2 {
}
