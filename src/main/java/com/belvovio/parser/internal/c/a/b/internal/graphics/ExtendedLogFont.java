/*
 * Pairs a LogFont with the font's full and style names and, depending on the record, either
 * metrics and PANOSE bytes or a script name. read fills the LogFont first and then the fixed-width
 * name fields, each decoded two bytes per character and cut at the first NUL. write always emits
 * the metrics layout, with names zero-padded to full width.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;

import java.util.Arrays;

/**
 * LOGFONT record followed by the full, style and script names of the font
 * and further font metrics.
 */
public final class ExtendedLogFont {
    private final static int SHORT_NAME_LENGTH = 32;
    private final static int FULL_NAME_LENGTH = 64;

    LogFont logFont;

    /**
     * Full name of the font, up to 64 characters.
     */
    String fullName;

    /**
     * Style name of the font, up to 32 characters.
     */
    String styleName;

    /**
     * Script name of the font, up to 32 characters.
     */
    String scriptName;

    int flags;

    int emSize;

    int cellHeight;

    int avgWidth;

    int weight;

    /**
     * PANOSE bytes, 10 in total.
     */
    byte[] panose;

    public ExtendedLogFont() {
    }

    /**
     * Copies the given LogFont, takes its face name as the full name, and starts with an empty
     * style name, zeroed PANOSE bytes and no script name. This leaves both names that write reads
     * non-null, provided the source face name is non-null.
     */
    public ExtendedLogFont(LogFont logFont) {
        this.logFont = new LogFont(logFont);
        panose = new byte[10];
        fullName = logFont.faceName;
        styleName = "";
    }

    /**
     * Reads exactly count characters of two bytes each and keeps those before the first NUL, so a
     * leading NUL gives an empty string. The callers still advance by count * 2, whatever length
     * is kept.
     */
    private String readString(byte[] buffer, int pos, int count) {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = ByteConverter2.readChar(buffer, pos);
            pos += 2;
        }
        // Truncate by null
        for (int i = 0; i < count; ++i) {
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
        return new String(chars);
    }

    public int read(byte[] buffer, int pos) {
        int startPos = pos;
        logFont = new LogFont();
        pos += logFont.read(buffer, pos);
        panose = new byte[10];

        // Short records carry the metrics and PANOSE bytes, longer ones a script name
        if (buffer.length - startPos <= 320) {
            fullName = readString(buffer, pos, FULL_NAME_LENGTH);
            pos += FULL_NAME_LENGTH * 2;
            styleName = readString(buffer, pos, SHORT_NAME_LENGTH);
            pos += SHORT_NAME_LENGTH * 2;
            flags = ByteConverter2.readInt(buffer, pos);
            pos += 4;
            emSize = ByteConverter2.readInt(buffer, pos);
            pos += 4;
            cellHeight = ByteConverter2.readInt(buffer, pos);
            // Also steps over the reserved int after cellHeight, the slot that write fills with 0.
            pos += 4 * 2;
            avgWidth = ByteConverter2.readInt(buffer, pos);
            pos += 4;
            weight = ByteConverter2.readInt(buffer, pos);
            pos += 4;
            for (int i = 0; i < 10; ++i) {
                panose[i] = buffer[pos++];
            }
            // Two trailing bytes after the PANOSE block, matching the zeros that write puts there.
            pos += 2;
        } else {
            fullName = readString(buffer, pos, FULL_NAME_LENGTH);
            pos += FULL_NAME_LENGTH * 2;
            styleName = readString(buffer, pos, SHORT_NAME_LENGTH);
            pos += SHORT_NAME_LENGTH * 2;
            scriptName = readString(buffer, pos, SHORT_NAME_LENGTH);
            pos += SHORT_NAME_LENGTH * 2;
        }

        return pos - startPos;
    }

    /**
     * 92 + 128 + 64 + 24 + 10 + 2 = 320 bytes, matching what read and write use.
     */
    public int size() {
        return logFont.size() + FULL_NAME_LENGTH * 2 + SHORT_NAME_LENGTH * 2 +
                4 * 6 + 10 + 2;
    }

    public int write(byte[] buffer, int pos) {
        // LogFont.write returns the new position rather than a byte count, so its result replaces
        // pos.
        pos = logFont.write(buffer, pos);
        int count = fullName.length() < FULL_NAME_LENGTH ? fullName.length() : FULL_NAME_LENGTH;
        for (int i = 0; i < count; ++i) {
            ByteConverter2.writeChar(buffer, pos, fullName.charAt(i));
            pos += 2;
        }
        if (count < FULL_NAME_LENGTH) {
            Arrays.fill(buffer, pos, pos + (FULL_NAME_LENGTH - count) * 2, (byte) 0);
        }
        // Names longer than 64 characters are cut to 64; a 10-character name is followed by (64 −
        // 10) × 2 = 108 zero bytes, so the next field always starts 128 bytes after the name
        // begins.
        pos += (FULL_NAME_LENGTH - count) * 2;
        count = styleName.length() < SHORT_NAME_LENGTH ? styleName.length() : SHORT_NAME_LENGTH;
        for (int i = 0; i < count; ++i) {
            ByteConverter2.writeChar(buffer, pos, styleName.charAt(i));
            pos += 2;
        }
        if (count < SHORT_NAME_LENGTH) {
            Arrays.fill(buffer, pos, pos + (SHORT_NAME_LENGTH - count) * 2, (byte) 0);
        }
        pos += (SHORT_NAME_LENGTH - count) * 2;
        ByteConverter2.writeInt(buffer, pos, flags);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, emSize);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, cellHeight);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, 0);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, avgWidth);
        pos += 4;
        ByteConverter2.writeInt(buffer, pos, weight);
        pos += 4;
        System.arraycopy(panose, 0, buffer, pos, 10);
        pos += 10;
        Arrays.fill(buffer, pos, pos + 2, (byte) 0);
        pos += 2;

        return pos;
    }
}
