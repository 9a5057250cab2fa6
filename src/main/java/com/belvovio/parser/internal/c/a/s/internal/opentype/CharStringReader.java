/*
 * Decodes operands and operators from a byte sequence in the CFF DICT encoding, reading from the
 * inherited stack at the inherited position. readOperandType classifies the byte at position so a
 * caller can pick readInteger, readReal or readOperatorName. Each of those starts at position and
 * leaves it on the last byte it consumed, so the caller steps to the next token itself.
 * encodeInteger writes the five-byte form that the code 29 branch of readInteger decodes.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

class CharStringReader extends PsDataReader {
    public CharStringReader(ByteSegmentStack stack) {
        super(stack);
    }

    /**
     * Returns 1 for an integer lead value (28, 29 or 32 to 254) and 2 for 30, which starts a
     * packed real. Everything else returns 0 and is treated as an operator, including the value
     * 255. Position is not moved.
     */
    public final int readOperandType() {
        byte b0 = stack.byteAt(position);

        if ((ObjectCasts.toInt32(b0, 6) >= 28 && ObjectCasts.toInt32(b0, 6) <= 29) || (ObjectCasts.toInt32(b0, 6) >= 32 && ObjectCasts.toInt32(b0, 6) <= 254)) {
            return 1;
        } else if (ObjectCasts.toInt32(b0, 6) == 30) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Decodes the integer whose lead value sits at position, pre-incrementing position for each
     * extra byte it consumes. When too few bytes follow, the multi-byte branches return 0 and
     * leave position on the lead value.
     */
    public final int readInteger() {
        byte b0 = stack.byteAt(position);
        // Code 28 takes two following bytes, big-endian, and the short cast makes the result
        // signed, so bytes FF FF give -1.
        if (ObjectCasts.toInt32(b0, 6) == 28) {
            int v = 0;
            // Both following bytes must exist, which means index position + 2 must lie inside the
            // data.
            if (position + 2 < stack.length()) {
                v = (short) ((ObjectCasts.toInt32(stack.byteAt(++position), 6) << 8) | ObjectCasts.toInt32(stack.byteAt(++position), 6));
            }
            return v;
        } else if (ObjectCasts.toInt32(b0, 6) == 29) {
            int v = 0;
            if (position + 4 < stack.length()) {
                v = (ObjectCasts.toInt32(stack.byteAt(++position), 6) << 24) | (ObjectCasts.toInt32(stack.byteAt(++position), 6) << 16) | (ObjectCasts.toInt32(stack.byteAt(++position), 6) << 8) | ObjectCasts.toInt32(stack.byteAt(++position), 6);
            }
            return v;
        } else {
            // In the one-byte form, lead values 32 to 246 map to -107..107; for example, 139 gives
            // 0.
            if (ObjectCasts.toInt32(b0, 6) <= 246)
                return ObjectCasts.toInt32(b0, 6) - 139;
            else if (ObjectCasts.toInt32(b0, 6) <= 250) {
                int v = 0;
                if (position + 1 < stack.length()) {
                    v = ObjectCasts.toInt32(stack.byteAt(++position), 6);
                    v = (ObjectCasts.toInt32(b0, 6) - 247) * 256 + v + 108;
                }
                return v;
            } else if (ObjectCasts.toInt32(b0, 6) <= 254) {
                int v = 0;
                if (position + 1 < stack.length()) {
                    v = ObjectCasts.toInt32(stack.byteAt(++position), 6);
                    v = -((ObjectCasts.toInt32(b0, 6) - 251) * 256) - v - 108;
                }
                return v;
            } else {
                return 0;
            }
        }
    }

    /**
     * Decodes a packed real. Position starts on the 30 marker and is pre-incremented to the first
     * data byte. Each byte holds two nibbles, high first, and the text built from them is parsed
     * with the invariant culture. The loop ends only at an 0xF nibble, leaving position on the
     * byte that holds it. For example, nibbles 1, A, 5, F build the text for 1.5.
     */
    public final double readReal() {
        boolean break_ = false;
        boolean nibble1 = true;
        byte b0 = stack.byteAt(++position);
        TextBuilder2 sb = new TextBuilder2();
        while (!break_) {
            byte nibble;
            if (nibble1) {
                nibble = (byte) (ObjectCasts.toInt32(b0, 6) >> 4);
            } else {
                nibble = (byte) (ObjectCasts.toInt32(b0, 6) & 0xF);
            }

            if (ObjectCasts.toInt32(nibble, 6) >= 0 && ObjectCasts.toInt32(nibble, 6) <= 9) {
                sb.append(nibble);
            } else {
                // Nibble 0xD has no case and adds nothing. 0xB writes the exponent marker, 0xC
                // writes it with a minus sign, and 0xE writes a leading minus.
                switch (nibble) {
                    case 0xA:
                        sb.append(Cultures.getInvariantCulture().getNumberFormat().getDecimalSeparator());
                        break;
                    case 0xB:
                        sb.append("E");
                        break;
                    case 0xC:
                        sb.append("E-");
                        break;
                    case 0xE:
                        sb.append("-");
                        break;
                    case 0xF:
                        break_ = true;
                        break;
                }
            }
            // Position moves only after a low nibble is used, so the next high nibble comes from a
            // fresh byte.
            if (!break_) {
                nibble1 = !nibble1;
                if (nibble1)
                    b0 = stack.byteAt(++position);
            }
        }

        return DoubleHelper.parse(sb.toString(), Cultures.getInvariantCulture());
    }

    /**
     * Maps the operator at position to its key name, or to "N/A" when the code is not in the
     * table. Codes above 31 are rejected because they are operand lead values, not operators.
     */
    public final String readOperatorName() {
        String name = "N/A";

        byte b0 = stack.byteAt(position);




        if (ObjectCasts.toInt32(b0, 6) > 31)
            throw new InvalidFontDataException("Unexpected PS object type in PS program.");

        switch (b0) {
            case 1:
                name = "Notice";
                break;
            case 2:
                name = "FullName";
                break;
            case 3:
                name = "FamilyName";
                break;
            case 4:
                name = "Weight";
                break;
            case 5:
                name = "FontBBox";
                break;
            case 0xD:
                name = "UniqueID";
                break;
            case 0xE:
                name = "XUID";
                break;
            case 15:
                name = "charset";
                break;
            case 0x10:
                name = "Encoding";
                break;
            case 17:
                name = "CharStrings";
                break;
            case 0x12:
                name = "Private";
                break;
            case 0:
                name = "version";
                break;
            // Code 12 is an escape: the actual operator is the next byte, which is consumed only
            // if it exists, and position then rests on it. An unlisted second byte still yields
            // "N/A".
            case 12:
                if (position + 1 < stack.length()) {
                    b0 = stack.byteAt(++position);

                    switch (ObjectCasts.toInt32(b0, 6)) {
                        case 0:
                            name = "Copyright";
                            break;
                        case 1:
                            name = "isFixedPitch";
                            break;
                        case 2:
                            name = "ItalicAngle";
                            break;
                        case 3:
                            name = "UnderlinePosition";
                            break;
                        case 4:
                            name = "UnderlineThickness";
                            break;
                        case 5:
                            name = "PaintType";
                            break;
                        case 6:
                            name = "CharstringType";
                            break;
                        case 7:
                            name = "FontMatrix";
                            break;
                        case 8:
                            name = "StrokeWidth";
                            break;
                        case 0x14:
                            name = "SyntheticBase";
                            break;
                        case 0x15:
                            name = "PostScript";
                            break;
                        case 0x16:
                            name = "BaseFontName";
                            break;
                        case 0x17:
                            name = "BaseFontBlend";
                            break;
                        case 0x1E:
                            name = "ROS";
                            break;
                        case 0x1F:
                            name = "CIDFontVersion";
                            break;
                        case 0x20:
                            name = "CIDFontRevision";
                            break;
                        case 0x21:
                            name = "CIDFontType";
                            break;
                        case 0x22:
                            name = "CIDCount";
                            break;
                        case 0x23:
                            name = "UIDBase";
                            break;
                        case 0x24:
                            name = "FDArray";
                            break;
                        case 0x25:
                            name = "FDSelect";
                            break;
                        case 0x26:
                            name = "FontName";
                            break;
                    }
                } else {
                    name = "N/A";
                }
                break;
        }

        return name;
    }

    /**
     * Always writes the five-byte form, lead 29 then the value big-endian, whatever the size of
     * the value; for example, 1000 becomes 1D 00 00 03 E8.
     */
    public static byte[] encodeInteger(int value) {
        byte[] data = new byte[5];

        data[0] = 0x1D;
        data[1] = (byte) (value >> 24);
        data[2] = (byte) (value >> 16);
        data[3] = (byte) (value >> 8);
        data[4] = (byte) value;

        return data;
    }
}
