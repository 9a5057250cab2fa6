/*
 * Encodes text in X12 mode, starting with codeword 238. Each group of three characters maps
 * through x12Value to values 0..39 and is packed into two codewords as 1600*a + 40*b + c + 1. The
 * one or two characters left over are written with AsciiEncoder after 254.
 */
package com.belvovio.parser.internal.barcode.datamatrix.encoding;

import com.belvovio.parser.internal.lib.engine.barcode.BarCodeException;
import com.belvovio.parser.internal.lib.engine.barcode.internal.core.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class X12Encoder
    extends SymbolEncoder {
    protected char latchCode = (char)238;
    protected char unlatchCode = (char)254;
    /**
     * A character's value is its position: carriage return 0, '*' 1, '>' 2, space 3, digits 4..13
     * and capitals 14..39.
     */
    private static final String x12Set = "\r*> 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public byte[] encode(String codeText) {
        List<Byte> curOut = new ArrayList<Byte>();
        curOut.add((byte) 238);

        int chars = 0;
        // Only whole groups of three are packed; "ABC" is 14, 15, 16, giving 23017, written as 89
        // and 233.
        while (chars + 3 <= codeText.length()) {
            int dw = 1600 * x12Value((byte) codeText.charAt(chars)) +
                40 * x12Value((byte) codeText.charAt(chars + 1)) +
                x12Value((byte) codeText.charAt(chars + 2)) + 1;
            // The largest sum, 64000, fits in two bytes; the casts keep the low eight bits, so
            // halves above 127 are stored as negative bytes.
            byte hi_byte = (byte) (dw / 256);
            byte lo_byte = (byte) (dw % 256);
            curOut.add(hi_byte);
            curOut.add(lo_byte);
            chars += 3;
        }

        // 254 is written here even when no characters are left.
        curOut.add((byte) 254);
        if (codeText.length() - chars > 0) {
            AsciiEncoder asciiEncoder = new AsciiEncoder();
            byte[] output = asciiEncoder.encode(codeText.substring(chars));
            for (byte b : output) {
                curOut.add(b);
            }
        }

        byte[] outArr = new byte[curOut.size()];
        for (int i = 0; i < outArr.length; i++) {
            outArr[i] = curOut.get(i);
        }

        return outArr;
    }

    @Override
    public byte[] encode(String codeText, int numberOfEC, int differDueOversize) {
        List<Byte> curOut = new ArrayList<Byte>();
        curOut.add((byte) 238);

        int chars = 0;
        while (chars + 3 <= codeText.length()) {
            int dw = 1600 * x12Value((byte) codeText.charAt(chars)) +
                40 * x12Value((byte) codeText.charAt(chars + 1)) +
                x12Value((byte) codeText.charAt(chars + 2)) + 1;
            byte hi_byte = (byte) (dw / 256);
            byte lo_byte = (byte) (dw % 256);
            curOut.add(hi_byte);
            curOut.add(lo_byte);
            chars += 3;
        }

        // Unlike encode(String), 254 is added only when characters remain.
        if (codeText.length() - chars > 0) {
            curOut.add((byte) 254);
            AsciiEncoder asciiEncoder = new AsciiEncoder();
            byte[] output = asciiEncoder.encode(codeText.substring(chars));
            for (byte b : output) {
                curOut.add(b);
            }
        }

        byte[] outArr = new byte[curOut.size()];
        for (int i = 0; i < outArr.length; i++) {
            outArr[i] = curOut.get(i);
        }

        return outArr;
    }

    /**
     * Carriage return is matched before the loop, so the scan starts at 1; any character not in
     * the table throws BarCodeException.
     */
    private byte x12Value(int c) {
        if (c == 13) {
            return 0;
        }

        for (int i = 1; i < x12Set.length(); i++) {
            if (c == x12Set.charAt(i)) {
                return (byte) i;
            }
        }

        throw new BarCodeException(StringHelper.format("Symbol {0} is not valid for selected encoding.", new Object[]{(char)c}));
    }
}
