/*
 * Decodes a CFF DICT byte stream into a Hashtable that maps each operator code to the list of
 * operands before it. Operands collect in the operands list until an operator byte arrives, which
 * stores that list under its key and starts a new one. One position cursor walks the array, and
 * every read goes through readByte, which throws once the data runs out.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.text.util.NumberParser;

public class DictParser {
    private final byte[] data;
    private final Hashtable entries;
    private List<Double> operands = new List<Double>();
    private int position;

    public DictParser(byte[] data) {
        this.data = data;
        this.entries = new Hashtable();
    }

    public final Hashtable parseDict() {
        // Each pass consumes one operand or operator; operands after the last operator are never
        // stored.
        while (position < data.length) {
            readOperand();
        }

        return entries;
    }

    private void readOperand() {
        byte b0 = readByte();
        byte b1, b2, b3, b4;

        if ((b0 & 0xFF) >= 0 && (b0 & 0xFF) <= 21) {
            if ((b0 & 0xFF) == 12) {
                // Lead byte 12 is an escape: the next byte is added to 1200, so 12 30 is stored
                // under 1230.
                entries.addItem(1200 + (readByte() & 0xFF), operands);
            } else {
                entries.addItem(b0 & 0xFF, operands);
            }
            // A fresh list is needed because the stored list stays referenced from entries.
            operands = new List<Double>();
        } else if ((b0 & 0xFF) == 30) {
            operands.addItem(readReal());
        } else if ((b0 & 0xFF) >= 32 && (b0 & 0xFF) <= 246) {
            // One-byte integers cover -107 to 107, e.g. 139 gives 0.
            operands.addItem((double) ((b0 & 0xFF) - 139));
        } else {
            b1 = readByte();

            if ((b0 & 0xFF) >= 247 && (b0 & 0xFF) <= 250) {
                // Two-byte positives cover 108 to 1131, e.g. 247 0 gives 108 and 250 255 gives
                // 3*256+255+108 = 1131.
                operands.addItem((double) (((b0 & 0xFF) - 247) * 256 + (b1 & 0xFF) + 108));
            } else if ((b0 & 0xFF) >= 251 && (b0 & 0xFF) <= 254) {
                // Two-byte negatives mirror that range: 251 0 gives -108 and 254 255 gives -1131.
                operands.addItem((double) ((-1 * ((b0 & 0xFF) - 251) * 256) - (b1 & 0xFF) - 108));
            } else {
                b2 = readByte();

                if ((b0 & 0xFF) == 28) {
                    // Byte 28 takes a signed 16-bit value, so 0xFF 0xFF becomes -1.
                    operands.addItem((double) ((short) ((b1 & 0xFF) << 8 | b2 & 0xFF)));
                } else {
                    b3 = readByte();
                    b4 = readByte();
                    // Byte 29 takes a big-endian 32-bit value; any other lead byte (22 to 27, 31
                    // or 255) has already consumed four more bytes when it is rejected.
                    if ((b0 & 0xFF) == 29) {
                        operands.addItem((double) ((int) ((b1 & 0xFF) << 24) | (int) ((b2 & 0xFF) << 16) | (int) ((b3 & 0xFF) << 8) | (int) (b4 & 0xFF)));
                    } else {
                        throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
                    }
                }
            }
        }
    }

    /**
     * Builds the number as text one nibble at a time, high nibble first: 0-9 are digits, 10 is
     * '.', 11 'E', 12 'E-', 14 '-', 15 ends and 13 throws; e.g. 0xE2 0xA2 0x5F gives "-2.25".
     */
    private double readReal() {
        boolean complete = false;
        TextBuilder2 number = new TextBuilder2();

        while (!complete) {
            int b0 = readByte() & 0xFF;
            int[] nibbles = new int[]{(b0 & 0xF0) >> 4, b0 & 0xF};

            for (int i = 0; i < 2; i++) {
                if (!(nibbles[i] < 0 || nibbles[i] > 9)) {
                    number.append(NumberParser.formatInt(nibbles[i]));
                } else {
                    switch (nibbles[i]) {
                        case 10:
                            number.append(".");
                            break;
                        case 11:
                            number.append("E");
                            break;
                        case 12:
                            number.append("E-");
                            break;
                        case 13:
                            throw new ArgumentException("Reserved nibble value.");
                        case 14:
                            number.append("-");
                            break;
                        case 15:
                            complete = true;
                            break;
                    }
                }
            }
        }
        return NumberParser.parseDoubleOrZero(number.toString());
    }

    private byte readByte() {
        if (position >= data.length) {
            throw new ArgumentException("Unexpected end of DICT data.");
        }
        return data[position++];
    }
}
