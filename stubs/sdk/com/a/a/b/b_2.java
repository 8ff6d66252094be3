/*
 * Stand-in for the bit matrix of the outside QR encoding library (obfuscated as com.a.a.b.b_2).
 * Wraps a com.google.zxing.common.BitMatrix.
 */
package com.a.a.b;

import com.google.zxing.common.BitMatrix;

public class b_2 {

    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    // Whether the module at (x, y) is dark.
    public boolean a(int x, int y) {
        return matrix.get(x, y);
    }

    // Width.
    public int f() {
        return matrix.getWidth();
    }

    // Height.
    public int g() {
        return matrix.getHeight();
    }
}
