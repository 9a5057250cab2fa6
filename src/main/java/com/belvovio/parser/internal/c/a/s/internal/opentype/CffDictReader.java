/*
 * Decodes operands and operator names from CFF DICT data, using the input and position state
 * inherited from CffDataReader. A caller first inspects the byte at position with
 * readOperatorType, then calls readInteger or readReal for operands or readOperatorName for
 * operators. Each read method leaves position on the last byte it consumed rather than past it, so
 * the caller must advance position before the next read.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder2;

class CffDictReader extends CffDataReader {
    public CffDictReader(ByteSegmentStack reader) {
        super(reader);
    }

    /**
     * Classifies the byte at position without moving it: 1 for bytes 28, 29 and 32 to 254 (handled
     * by readInteger), 2 for byte 30 (handled by readReal), and 0 otherwise.
     */
    public final int readOperatorType() {
        byte value = input.getByte(position);
        if ((ObjectCasts.toInt32(value, 6) >= 28 && ObjectCasts.toInt32(value, 6) <= 29)
                || (ObjectCasts.toInt32(value, 6) >= 32 && ObjectCasts.toInt32(value, 6) <= 254)) {
            return 1;
        } else if (ObjectCasts.toInt32(value, 6) == 30) {
            return 2;
        }
        return 0;
    }

    /**
     * Starts at the lead byte under position and pre-increments once for each following byte it
     * reads.
     */
    public final int readInteger() {
        byte temp = 0;
        byte value = input.getByte(position);
        if (ObjectCasts.toInt32(value, 6) == 28) {
            // If too few bytes remain, nothing is read and control falls through to return 0 with
            // position unmoved.
            if (position + 2 < input.getLength()) {
                // The two bytes are combined and cast to short, which sign-extends them: FF FE
                // gives -2.
                return (short) ((ObjectCasts.toInt32(input.getByte(++position), 6) << 8)
                        | ObjectCasts.toInt32(input.getByte(++position), 6));
            }
        } else if (ObjectCasts.toInt32(value, 6) == 29) {
            if (position + 4 < input.getLength()) {
                return ((ObjectCasts.toInt32(input.getByte(++position), 6)) << 24)
                        | ((ObjectCasts.toInt32(input.getByte(++position), 6)) << 16)
                        | ((ObjectCasts.toInt32(input.getByte(++position), 6)) << 8)
                        | (ObjectCasts.toInt32(input.getByte(++position), 6));
            }
        } else if (ObjectCasts.toInt32(value, 6) <= 246) {
            // Single-byte form, where position does not move: byte 139 gives 0 and byte 32 gives
            // -107.
            return ObjectCasts.toInt32(value, 6) - 139;
        } else if (ObjectCasts.toInt32(value, 6) <= 250) {
            if (position + 1 < input.getLength()) {
                temp = input.getByte(++position);
                // Byte 247 followed by 0 gives 108, and byte 250 followed by 255 gives
                // 3*256+255+108 = 1131.
                return (ObjectCasts.toInt32(value, 6) - 247) * 256 + ObjectCasts.toInt32(temp, 6)
                        + 108;
            }
        } else {
            if (ObjectCasts.toInt32(value, 6) <= 254) {
                if (position + 1 < input.getLength()) {
                    temp = input.getByte(++position);
                    // Byte 251 followed by 0 gives -108, and byte 254 followed by 255 gives -1131.
                    return -((ObjectCasts.toInt32(value, 6) - 251) * 256) - ObjectCasts
                            .toInt32(temp, 6) - 108;
                }
            }
        }
        // Reached for lead byte 255 and for truncated multi-byte forms.
        return 0;
    }

    public final double readReal() {
        // The pre-increment skips the lead byte 30, so the caller must leave position on that
        // byte.
        byte value = input.getByte(++position);
        TextBuilder2 stringBuilder = new TextBuilder2();
        boolean atLowByte = true;
        boolean isDone = false;
        byte nibble = 0;
        do {
            // atLowByte true selects the high nibble, so each byte is read high nibble first.
            if (atLowByte) {
                nibble = (byte) (ObjectCasts.toInt32(value, 6) >> 4);

            } else {
                nibble = (byte) (ObjectCasts.toInt32(value, 6) & 0x0f);
            }
            if (ObjectCasts.toInt32(nibble, 6) >= 0 && ObjectCasts.toInt32(nibble, 6) <= 9) {
                stringBuilder.append(nibble);
            } else {
                // Nibble 13 falls to default and adds nothing; nibble 15 ends decoding with
                // position on the byte that contains it.
                switch (nibble) {
                    case 10:
                        stringBuilder.append(Cultures.getInvariantCulture().getNumberFormat().getNumberDecimalSeparator());
                        break;
                    case 11:
                        stringBuilder.append("E");
                        break;
                    case 12:
                        stringBuilder.append("E-");
                        break;
                    case 14:
                        stringBuilder.append("-");
                        break;
                    case 15:
                        isDone = true;
                        break;
                    default:
                        break;
                }
            }
            if (isDone) {
                break;
            }
            atLowByte = !atLowByte;
            // The next byte is fetched only after both nibbles of the current one are used; for
            // example, bytes 2A 5F after the lead byte build "2.5".
            if (atLowByte) {
                value = input.getByte(++position);
            }
        } while (!isDone);

        String valueString = stringBuilder.toString();
        // The invariant culture is used both to build the separator and to parse, so the text
        // always round-trips to a number.
        double retVal = DoubleHelper.parse(valueString, Cultures.getInvariantCulture());
        return retVal;
    }

    public final String readOperatorName() {
        byte value = input.getByte(position);
        // Bytes above 31 are operands, not operators, so reaching one here is a format error.
        if (ObjectCasts.toInt32(value, 6) > 31) {
            throw new CffFormatException("Unexpected PS object type in PS program.");
        }
        switch (value) {
            case 19:
                return "Subrs";
            case 20:
                return "defaultWidthX";
            case 21:
                return "nominalWidthX";
            case 6:
                return "BlueValues";
            case 7:
                return "OtherBlues";
            case 8:
                return "FamilyBlues";
            case 9:
                return "FamilyOtherBlues";
            case 10:
                return "StdHW";
            case 11:
                return "StdVW";
            case 12:
                // The escape byte 12 consumes one more byte; if none remains, Java switch
                // fall-through reaches default and returns "N/A" without moving position.
                if (position + 1 < input.getLength()) {
                    position++;
                    switch (ObjectCasts.toInt32(input.getByte(position), 6)) {
                        case 17:
                            return "LanguageGroup";
                        case 18:
                            return "ExpansionFactor";
                        case 19:
                            return "initialRandomSeed";
                        case 9:
                            return "BlueScale";
                        case 10:
                            return "BlueShift";
                        case 11:
                            return "BlueFuzz";
                        case 12:
                            return "StemSnapH";
                        case 13:
                            return "StemSnapV";
                        case 14:
                            return "ForceBold";
                        default:
                            return "N/A";
                    }
                }
            default:
                return "N/A";
        }
    }
}
