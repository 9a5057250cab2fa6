/*
 * Decodes a CFF DICT byte sequence into a map from operator code to the operands that came before
 * it. parse calls readEntry until the read position reaches the end of the data. On each call,
 * readEntry either appends a decoded number to the pending operands list or, on an operator byte,
 * stores that list under the operator key and starts a new one. readReal and readByte share the
 * same position field, so every read consumes bytes and the order of calls must follow the order
 * of the encoding.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/**
 * Compact Font Format data reader class.
 */
public class CffDataReader {
    /**
     * Maps each operator key to its operands; a two-byte operator 12 x is stored as 1200 + x, so
     * bytes 12 7 give key 1207.
     */
    private final Dictionary<Integer, List<Double>> entries;
    private final byte[] data;
    private int position;
    /**
     * Holds the operands read since the last operator; the list object is handed to entries and
     * then replaced rather than cleared, so lists already stored stay intact.
     */
    private List<Double> operands = new List<Double>();

    /**
     * Initializes a new instance of this class.
     *
     * @param data The data.
     */
    public CffDataReader(byte[] data) {
        this.data = data;
        entries = new Dictionary<Integer, List<Double>>();
    }

    /**
     * Parses the data.
     *
     * @return Parsed DICT entries.
     */
    public final Dictionary<Integer, List<Double>> parse() {
        // Operands that follow the last operator byte are never stored in entries, and an operand
        // cut short by the end of the data makes readByte throw.
        while (position < data.length) {
            readEntry();
        }
        return entries;
    }

    private void readEntry() {
        byte[] expression = new byte[5];
        expression[0] = readByte();
        // Bytes 0 to 21 are operators; every other byte is an operand or the first byte of one.
        if (((expression[0] & 255) >= 0) && ((expression[0] & 255) <= 21)) {
            if ((expression[0] & 255) == 12) {
                entries.addItem(1200 + (readByte() & 255), operands);
            } else {
                entries.addItem((int) (expression[0] & 255), operands);
            }
            operands = new List<Double>();
        } else if ((expression[0] & 255) == 30) {
            operands.addItem(readReal());
        } else if ((expression[0] & 255) >= 32 && (expression[0] & 255) <= 246) {
            // One-byte integer b - 139: byte 139 gives 0, 32 gives -107 and 246 gives 107.
            operands.addItem((double) ((expression[0] & 255) - 139));
        } else {
            expression[1] = readByte();
            if (((expression[0] & 255) >= 247) && ((expression[0] & 255) <= 250)) {
                // Two-byte positive form: 247, 0 gives 108; 250, 255 gives 3 * 256 + 255 + 108 =
                // 1131.
                operands.addItem((double) ((((expression[0] & 255) - 247) * 256) + (expression[1] & 255) + 108));
            } else if (((expression[0] & 255) >= 251) && ((expression[0] & 255) <= 254)) {
                // Negative mirror of the form above: 251, 0 gives -108; 254, 255 gives -(3 * 256)
                // - 255 - 108 = -1131.
                operands.addItem((double) ((-1 * (((expression[0] & 255) - 251) * 256)) - (expression[1] & 255) - 108));
            } else {
                expression[2] = readByte();
                if ((expression[0] & 255) == 28) {
                    // Byte 28 is followed by a big-endian 16-bit value, and the short cast keeps
                    // the sign, so FF FF gives -1.
                    operands.addItem((double) (short) (((expression[1] & 255) << 8) | (expression[2] & 255)));
                } else {
                    expression[3] = readByte();
                    expression[4] = readByte();
                    if ((expression[0] & 255) == 29) {
                        operands.addItem((double) (((expression[1] & 255) << 24) | ((expression[2] & 255) << 16) | ((expression[3] & 255) << 8) | (expression[4] & 255)));
                    } else {
                        // The remaining first bytes (22 to 27, 31 and 255) reach this throw only
                        // after four more bytes have been consumed.
                        throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
                    }
                }
            }
        }
    }

    /**
     * Builds a decimal string from 4-bit codes, high nibble first: 0-9 are digits, 10 is '.', 11
     * is 'E', 12 is 'E-', 14 is '-', 15 ends the number and 13 throws. Both nibbles of a byte are
     * handled before complete is checked, so bytes 1A 5F give "1.5".
     */
    private double readReal() {
        boolean complete = false;
        TextBuilder2 stringReal = new TextBuilder2();
        while (complete == false) {
            int b = readByte() & 255;
            int[] nibbles = new int[]{(b & 240) >> 4, b & 15};
            for (int i = 0; i < 2; i++) {
                if (nibbles[i] >= 0 && nibbles[i] <= 9) {
                    stringReal.append(InvariantFormatter.formatInt(nibbles[i]));
                } else {
                    switch (nibbles[i]) {
                        case 10:
                            stringReal.append(".");
                            break;
                        case 11:
                            stringReal.append("E");
                            break;
                        case 12:
                            stringReal.append("E-");
                            break;
                        case 14:
                            stringReal.append("-");
                            break;
                        case 15:
                            complete = true;
                            break;
                        case 13:
                            throw new ArgumentException("Reserved nibble value.");
                    }
                }
            }
        }
        return InvariantFormatter.parseDouble(stringReal.toString());
    }

    private byte readByte() {
        return data[position++];
    }
}
