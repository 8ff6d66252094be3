/*
 * Stand-in for the barcode format of the outside QR encoding library (obfuscated as com.a.a.a_2).
 * Each constant names the com.google.zxing.BarcodeFormat of the same name, which k hands on to.
 */
package com.a.a;

public enum a_2 {
    QR_CODE
}
