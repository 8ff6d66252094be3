/*
 * Stand-in for the encode-hint key of the outside QR encoding library (obfuscated as com.a.a.g_2).
 * Each constant names the com.google.zxing.EncodeHintType of the same name, which k hands on to.
 */
package com.a.a;

public enum g_2 {
    CHARACTER_SET
}
