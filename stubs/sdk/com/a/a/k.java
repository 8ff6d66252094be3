/*
 * Stand-in for the multi-format writer of the outside QR encoding library (obfuscated as com.a.a.k).
 * Hands on to com.google.zxing:core (MultiFormatWriter).
 */
package com.a.a;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

public class k {

    private final MultiFormatWriter writer = new MultiFormatWriter();

    // Encodes contents into a width x height module matrix.
    public com.a.a.b.b_2 a(String contents, a_2 format, int width, int height, Map<g_2, ?> hints)
            throws u {
        Map<EncodeHintType, Object> zxingHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<g_2, ?> hint : hints.entrySet()) {
                zxingHints.put(EncodeHintType.valueOf(hint.getKey().name()), hint.getValue());
            }
        }
        try {
            return new com.a.a.b.b_2(writer.encode(contents, BarcodeFormat.valueOf(format.name()),
                    width, height, zxingHints));
        } catch (WriterException e) {
            throw new u(e);
        }
    }
}
