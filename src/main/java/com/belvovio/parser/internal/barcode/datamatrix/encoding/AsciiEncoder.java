/*
 * Turns text into ASCII-mode codewords one character at a time, folding each pair of adjacent
 * digits into one codeword; the C40, EDIFACT and X12 encoders in this package call it for the
 * characters they leave over.
 */
package com.belvovio.parser.internal.barcode.datamatrix.encoding;

import com.belvovio.parser.internal.lib.engine.barcode.internal.collections.ObjectList;

public class AsciiEncoder
    extends SymbolEncoder {

    @Override
    public byte[] encode(String codeText) {
        ObjectList < Byte > buffer =  new ObjectList < Byte >();
        int i = 0;
        int len = codeText.length();

        while (i < len) {
            int c = (int) codeText.charAt(i);
            // Value 232 is copied unchanged, skipping the plus-one step that other values below
            // 128 get, so 'A' (65) becomes 66.
            if (c == 232) {
                buffer.addItem((byte) c);
                i++;
                continue;
            }

            // Values from 128 up take two codewords, 235 and then the value minus 127, so 200
            // becomes 235, 73.
            if (c >= 128) {
                buffer.addItem((byte) 235);
                c = c - 128 + 1;
            } else if (c >= 48 && c <= 57 && (i + 1) < len) {
                char c2 = codeText.charAt(i + 1);
                if (c2 >= 48 && c2 <= 57) {
                    // Two digits become 130 plus their two-digit number and both characters are
                    // consumed, so "12" gives 142.
                    c = 10 * (c - 48) + (c2 - 48);
                    c += 130;
                    i++;
                } else {
                    c += 1;
                }
            } else {
                c += 1;
            }

            buffer.addItem((byte) c);
            i++;
        }

        byte[] outArr = new byte[buffer.size()];
        for (int j = 0; j < buffer.size(); j++) {
            outArr[j] = buffer.getItem(j);
        }
        return outArr;
    }

    @Override
    public byte[] encode(String codeText, int numberOfEC, int differDueOversize) {
        return encode(codeText);
    }
}
