/*
 * Decodes a CFF DICT byte array into a map from operator code to the numbers that came before that
 * operator. parseDict calls readOperand until the cursor reaches the end. Each operand byte
 * sequence is turned into a double and appended to the pending operands list. Each operator byte
 * stores that list under its code and starts a new list. readReal decodes the nibble-packed real
 * form by building number text and parsing it. All reads advance the one shared position, so the
 * methods depend on being driven from parseDict in this order.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;

public class CffDictParser {

    public CffDictParser(byte[] bytes) {
        this.bytes = bytes;
        this.dict = new Dictionary2<Integer, IGenericList<Double>>();
    }

    /**
     * Consumes the array from the current position to the end. Operands after the last operator
     * byte stay pending and are never put in the returned map. A second call finds position
     * already at the end and returns the same map without reading.
     */
    public IGenericDictionary<Integer, IGenericList<Double>> parseDict() {
        while (position < bytes.length) {
            readOperand();
        }
        return this.dict;
    }

    private void readOperand() {
        // Holds up to five bytes of one token; later bytes are read only when the lead byte's
        // range needs them, so each check below knows how many bytes have been consumed so far.
        byte[] r = new byte[5];
        r[0] = readByte();

        // Bytes 0 to 21 are operators. Byte 12 is an escape: the next byte b gives key 1200 + b,
        // so 12 followed by 7 gives key 1207. Every other operator is keyed by its own value.
        if ((r[0] & 0xFF) >= 0 && (r[0] & 0xFF) <= 21) {
            if ((r[0] & 0xFF) == 12) {
                this.dict.addItem(1200 + (readByte() & 0xFF), operands);
            } else {
                this.dict.addItem(r[0] & 0xFF, operands);
            }
            // A fresh list is needed because the previous one now belongs to the map entry.
            this.operands = new GenericList<Double>();
            return;
        }

        if ((r[0] & 0xFF) == 30) {
            operands.addItem(readReal());
            return;
        }

        // Single-byte integers: 32 maps to -107, 139 to 0 and 246 to 107.
        if ((r[0] & 0xFF) >= 32 && (r[0] & 0xFF) <= 246) {
            operands.addItem((double) ((r[0] & 0xFF) - 139));
            return;
        }

        r[1] = readByte();

        if ((r[0] & 0xFF) >= 247 && (r[0] & 0xFF) <= 250) {
            // Example: 247 0 gives 108, and 250 255 gives 3*256+255+108 = 1131.
            operands.addItem((double) (((r[0] & 0xFF) - 247) * 256 + (r[1] & 0xFF) + 108));
            return;
        }

        if ((r[0] & 0xFF) >= 251 && (r[0] & 0xFF) <= 254) {
            // Example: 251 0 gives -108, and 254 255 gives -1131.
            operands.addItem((double) (-1 * ((r[0] & 0xFF) - 251) * 256 - (r[1] & 0xFF) - 108));
            return;
        }

        r[2] = readByte();

        if ((r[0] & 0xFF) == 28) {
            // The short cast makes this a signed 16-bit value, so 28 0xFF 0xFF gives -1.
            operands.addItem((double) ((short) ((r[1] & 0xFF) << 8 | (r[2] & 0xFF))));
            return;
        }

        r[3] = readByte();
        r[4] = readByte();

        if ((r[0] & 0xFF) == 29) {
            // Four big-endian bytes form a signed 32-bit int, so a top byte of 0x80 or above gives
            // a negative number.
            operands.addItem((double) ((r[1] & 0xFF) << 24 | (r[2] & 0xFF) << 16 | (r[3] & 0xFF) << 8 | (r[4] & 0xFF)));
            return;
        }

        // Any other lead byte reaches this point only after four more bytes have been consumed.
        throw new ArgumentException3("DICT operand does not fall in either of acceptable values.");
    }

    private double readReal() {
        boolean isFinish = false;
        TextBuilder2 sb = new TextBuilder2();

        while (!isFinish) {
            int b = readByte() & 0xFF;

            // The high nibble is handled first, and both nibbles of every byte are processed, so
            // the end marker stops the loop only once its byte is finished. Example: E2 A2 5F
            // yields the text -2.25.
            int[] nibbles = {(b & 0xF0) >> 4, b & 0x0F};

            for (int i = 0; i < 2; i++) {
                if (nibbles[i] >= 0 && nibbles[i] <= 9) {
                    sb.append(InvariantNumbers.formatDigit(nibbles[i]));
                } else {
                    switch (nibbles[i]) {
                        case NIBBLE_DECIMAL:
                            sb.append(".");
                            break;
                        case NIBBLE_EXPONENT:
                            sb.append("E");
                            break;
                        case NIBBLE_EXPONENT_NEG:
                            sb.append("E-");
                            break;
                        case NIBBLE_RESERVED:
                            throw new ArgumentException3("Reserved nibble value.");
                        case NIBBLE_MINUS:
                            sb.append("-");
                            break;
                        case NIBBLE_END:
                            isFinish = true;
                            break;
                    }
                }
            }
        }

        return InvariantNumbers.parseDouble(sb.toString());
    }

    private byte readByte() {
        // Past the end of bytes this throws ArrayIndexOutOfBoundsException, which a truncated
        // multi-byte operand reaches.
        return bytes[position++];
    }

    private static final short NIBBLE_DECIMAL = 0x0a;
    private static final short NIBBLE_EXPONENT = 0x0b;
    private static final short NIBBLE_EXPONENT_NEG = 0x0c;
    private static final short NIBBLE_RESERVED = 0x0d;
    private static final short NIBBLE_MINUS = 0x0e;
    private static final short NIBBLE_END = 0x0f;

    private final byte[] bytes;
    private final IGenericDictionary<Integer, IGenericList<Double>> dict;
    private GenericList<Double> operands = new GenericList<Double>();
    private int position;
}
