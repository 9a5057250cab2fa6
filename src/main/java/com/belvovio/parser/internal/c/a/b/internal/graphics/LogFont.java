/*
 * Holds the fields of a LOGFONT-style record and moves them between byte buffers in two layouts.
 * The full layout is 92 bytes, with 32-bit integers and a two-byte-per-character face name. The
 * compact layout is 50 bytes, with 16-bit integers and a one-byte-per-character name. The compact
 * form can also keep the name's raw bytes in faceBytes instead of faceName. equals and hashCode
 * cover every field, including both name forms, so fonts that compare equal also hash alike.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

import java.awt.Font;
import java.util.Arrays;

public class LogFont {
    protected static final int FACE_NAME_LENGTH = 32;

    int height;
    int width;
    int escapement;
    int orientation;
    int weight;

    byte italic;
    byte underline;
    byte strikeOut;
    byte charSet;
    byte outPrecision;
    byte clipPrecision;
    byte quality;
    byte pitchAndFamily;

    String faceName;
    /**
     * Filled only by readCompact's raw mode; when non-null, writeCompact copies it into the name
     * slot instead of writing faceName.
     */
    byte[] faceBytes;

    public LogFont() {
    }

    /**
     * Copies field by field; faceBytes ends up referring to the same array as the source, not a
     * duplicate.
     */
    public LogFont(LogFont other) {
        height = other.height;
        width = other.width;
        escapement = other.escapement;
        orientation = other.orientation;
        weight = other.weight;
        italic = other.italic;
        underline = other.underline;
        strikeOut = other.strikeOut;
        charSet = other.charSet;
        outPrecision = other.outPrecision;
        clipPrecision = other.clipPrecision;
        quality = other.quality;
        pitchAndFamily = other.pitchAndFamily;
        faceName = other.faceName;
        faceBytes = other.faceBytes;
    }

    /**
     * Maps a java.awt Font: height is the negated point size, so a 12-point font gives -12; bold
     * gives weight 700 and anything else 0; italic gives 1. Every other numeric field is zero, and
     * the face name is the font family.
     */
    public LogFont(Font font) {
        height = -font.getSize();
        width = 0;
        escapement = 0;
        orientation = 0;
        weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte) 1 : (byte) 0;
        underline = 0;
        strikeOut = 0;
        charSet = 0;
        outPrecision = 0;
        clipPrecision = 0;
        quality = 0;
        pitchAndFamily = 0;
        faceName = font.getFamily();
        faceBytes = null;
    }

    /**
     * Reads the full layout of five 32-bit ints, eight single bytes and 32 two-byte characters,
     * and returns the count consumed, which is always 92.
     */
    int read(byte[] buffer, int pos) {
        int startPos = pos;
        height = ByteConverter2.readInt(buffer, pos);
        pos += 4;
        width = ByteConverter2.readInt(buffer, pos);
        pos += 4;
        escapement = ByteConverter2.readInt(buffer, pos);
        pos += 4;
        orientation = ByteConverter2.readInt(buffer, pos);
        pos += 4;
        weight = ByteConverter2.readInt(buffer, pos);
        pos += 4;
        // The eight style bytes are copied as they are, one byte each; write and both compact
        // methods use this same order.
        italic = buffer[pos++];
        underline = buffer[pos++];
        strikeOut = buffer[pos++];
        charSet = buffer[pos++];
        outPrecision = buffer[pos++];
        clipPrecision = buffer[pos++];
        quality = buffer[pos++];
        pitchAndFamily = buffer[pos++];

        char[] chars = new char[FACE_NAME_LENGTH];
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = ByteConverter2.readChar(buffer, pos);
            pos += 2;
        }
        // Truncate by null
        int count = FACE_NAME_LENGTH;
        for (int i = 0; i < FACE_NAME_LENGTH; ++i) {
            if (chars[i] == 0) {
                count = i;
                break;
            }
        }
        if (count < chars.length) {
            char[] old = chars;
            chars = new char[count];
            for (int i = 0; i < chars.length; ++i) {
                chars[i] = old[i];
            }
        }
        faceName = new String(chars);

        return pos - startPos;
    }

    /**
     * 20 + 8 + 64 = 92 bytes, the amount read consumes and write emits.
     */
    int size() {
        return 4 * 5 +
                8 +
                2 * FACE_NAME_LENGTH;
    }

    /**
     * Unlike read, this returns the position after the record rather than a byte count.
     */
    int write(byte[] buffer, int pos) {
        ByteConverter2.writeInt(buffer, pos, height);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, width);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, escapement);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, orientation);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, weight);
        pos += 4;
        buffer[pos++] = italic;
        buffer[pos++] = underline;
        buffer[pos++] = strikeOut;
        buffer[pos++] = charSet;
        buffer[pos++] = outPrecision;
        buffer[pos++] = clipPrecision;
        buffer[pos++] = quality;
        buffer[pos++] = pitchAndFamily;

        int count = faceName.length() < FACE_NAME_LENGTH ? faceName.length() : FACE_NAME_LENGTH;
        for (int i = 0; i < count; ++i) {
            ByteConverter2.writeChar(buffer, pos, faceName.charAt(i));
            pos += 2;
        }
        if (count < FACE_NAME_LENGTH) {
            Arrays.fill(buffer, pos, pos + (FACE_NAME_LENGTH - count) * 2, (byte) 0);
        }
        // The zero padding makes every record exactly 92 bytes; names longer than 32 characters
        // are cut.
        pos += (FACE_NAME_LENGTH - count) * 2;

        return pos;
    }

    /**
     * Reads the compact layout and always returns 50, because the result is computed from where
     * the name slot starts, not from where scanning stopped.
     */
    public int readCompact(byte[] buffer, int pos) {
        int startPos = pos;
        height = ByteConverter2.readShort(buffer, pos);
        pos += 2;
        width = ByteConverter2.readShort(buffer, pos);
        pos += 2;
        // Escapement and orientation both take the first of the two shorts, and advancing by 4
        // steps over both.
        escapement = orientation = ByteConverter2.readShort(buffer, pos);
        pos += 4;
        weight = ByteConverter2.readShort(buffer, pos);
        pos += 2;
        italic = buffer[pos++];
        underline = buffer[pos++];
        strikeOut = buffer[pos++];
        charSet = buffer[pos++];
        outPrecision = buffer[pos++];
        clipPrecision = buffer[pos++];
        quality = buffer[pos++];
        pitchAndFamily = buffer[pos++];

        char[] chars = new char[FACE_NAME_LENGTH];
        int saved = pos;
        for (int i = 0; i < chars.length; ++i) {
            // A byte above 0x7F switches to raw mode: the name is kept in faceBytes and faceName
            // is left unchanged.
            if (buffer[pos] < 0) {
                chars = null;
                break;
            }
            chars[i] = (char) buffer[pos++];
            // Scanning stops at the first NUL, so bytes after the terminator are never checked for
            // the raw-mode test.
            if (chars[i] == '\0')
                break;
        }
        if (chars != null) {
            // Truncate by null
            int count = FACE_NAME_LENGTH;
            for (int i = 0; i < FACE_NAME_LENGTH; ++i) {
                if (chars[i] == 0) {
                    count = i;
                    break;
                }
            }
            if (count < chars.length) {
                char[] old = chars;
                chars = new char[count];
                for (int i = 0; i < chars.length; ++i) {
                    chars[i] = old[i];
                }
            }
            faceName = new String(chars);
        } else {
            // Raw mode keeps the bytes up to the first zero among the 32, or all 32 if none is
            // zero.
            int count = FACE_NAME_LENGTH;
            for (int i = 0; i < FACE_NAME_LENGTH; ++i) {
                if (buffer[saved + i] == 0) {
                    count = i;
                    break;
                }
            }
            faceBytes = new byte[count];
            for (int i = 0; i < faceBytes.length; ++i) {
                faceBytes[i] = buffer[saved + i];
            }
        }

        return saved + FACE_NAME_LENGTH - startPos;
    }

    /**
     * 10 + 8 + 32 = 50 bytes.
     */
    public int compactSize() {
        return 2 * 5 +
                8 + FACE_NAME_LENGTH;
    }

    public int writeCompact(byte[] buffer, int pos) {
        ByteConverter2.writeShort(buffer, pos, (short) height);
        pos += 2;
        ByteConverter2.writeShort(buffer, pos, (short) width);
        pos += 2;
        ByteConverter2.writeShort(buffer, pos, (short) escapement);
        pos += 2;
        ByteConverter2.writeShort(buffer, pos, (short) orientation);
        pos += 2;
        ByteConverter2.writeShort(buffer, pos, (short) weight);
        pos += 2;
        buffer[pos++] = italic;
        buffer[pos++] = underline;
        buffer[pos++] = strikeOut;
        buffer[pos++] = charSet;
        buffer[pos++] = outPrecision;
        buffer[pos++] = clipPrecision;
        buffer[pos++] = quality;
        buffer[pos++] = pitchAndFamily;
        // Writes only the name bytes and, when there is room, one terminating zero; the rest of
        // the 32-byte slot is left as it was in the buffer.
        int saved = pos;
        if (faceBytes != null) {
            System.arraycopy(faceBytes, 0, buffer, pos, faceBytes.length);
        } else {
            int i = 0;
            for (; i < faceName.length() && i < FACE_NAME_LENGTH; ++i) {
                // Each char is cast to a byte, keeping only its low 8 bits; 'A' (0x41) is stored
                // as 0x41.
                buffer[pos + i] = (byte) faceName.charAt(i);
            }
            if (i < FACE_NAME_LENGTH)
                buffer[pos + i++] = 0;
        }
        pos += FACE_NAME_LENGTH;

        return pos;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LogFont))
            return false;
        LogFont other = (LogFont) obj;

        if (height != other.height ||
                width != other.width ||
                escapement != other.escapement ||
                orientation != other.orientation ||
                weight != other.weight ||
                italic != other.italic ||
                underline != other.underline ||
                strikeOut != other.strikeOut ||
                charSet != other.charSet ||
                outPrecision != other.outPrecision ||
                clipPrecision != other.clipPrecision ||
                quality != other.quality ||
                pitchAndFamily != other.pitchAndFamily)
            return false;
        // Names match when both are null, when they are the same reference, or when the strings
        // are equal.
        if (faceName != other.faceName && (faceName == null || other.faceName == null || !faceName.equals(other.faceName)))
            return false;
        // Raw name bytes match when both are null, when they are the same array, or when they are
        // equal in length and byte by byte.
        if (faceBytes != other.faceBytes) {
            if (faceBytes == null || other.faceBytes == null || faceBytes.length != other.faceBytes.length)
                return false;
            for (int i = 0; i < faceBytes.length; ++i) {
                if (faceBytes[i] != other.faceBytes[i])
                    return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is added and the sum multiplied by a small fixed factor; int overflow simply
        // wraps around.
        int h;
        h = height * 11;
        h = (h + width) * 13;
        h = (h + escapement) * 17;
        h = (h + orientation) * 19;
        h = (h + weight) * 23;
        h = (h + italic) * 29;
        h = (h + underline) * 31;
        h = (h + strikeOut) * 39;
        h = (h + charSet) * 41;
        h = (h + outPrecision) * 43;
        h = (h + clipPrecision) * 53;
        h = (h + quality) * 11;
        h = h + pitchAndFamily;
        if (faceName != null)
            h = h * 11 + faceName.hashCode();
        if (faceBytes != null) {
            for (int i = 0; i < faceBytes.length; ++i)
                h = h * 31 + faceBytes[i];
        }
        return h;
    }

}
