/*
 * Stand-in for the writer error of the outside QR encoding library (obfuscated as com.a.a.u).
 * It carries the com.google.zxing.WriterException that k hands back.
 */
package com.a.a;

public class u extends Exception {

    u(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
