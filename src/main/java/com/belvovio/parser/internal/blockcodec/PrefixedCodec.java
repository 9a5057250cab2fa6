/*
 * Adds a fixed prefix and padding to a byte list without encoding it, using the inherited steps of
 * the convolutional encoder; no constructor here sets outputs, rows or columns.
 */
package com.belvovio.parser.internal.blockcodec;

import java.util.ArrayList;
import java.util.List;

public class PrefixedCodec extends ConvolutionalEncoder implements ByteTransform {
    @Override // com.belvovio.parser.internal.blockcodec.ByteTransform
    public List<Byte> transform(List<Byte> input) {
        // Works on a copy, so the prefix and padding steps never receive the caller's list.
        List<Byte> temp = new ArrayList(input);
        prependPrefix(temp);
        padToSquare(temp);
        return temp;
    }

    @Override // com.belvovio.parser.internal.blockcodec.ConvolutionalEncoder
    public List<Byte> createPrefix() {
        return new ArrayList<>(toByteList(new byte[]{0, 1, 1, 1, 1, 1, 1}));
    }

    private static List<Byte> toByteList(byte[] bytes) {
        List<Byte> result = new ArrayList<>();
        for (byte b : bytes) {
            result.add(Byte.valueOf(b));
        }
        return result;
    }
}
