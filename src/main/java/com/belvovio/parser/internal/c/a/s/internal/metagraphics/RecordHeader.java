/*
 * Parses a font record that starts with a LogFont read by readWide, followed by two fixed-width
 * UTF-16 names (64 and 32 characters). The bytes left from the start offset to the array's end
 * choose the tail: a third 32-character name, or five integers plus 10 PANOSE bytes. parse returns
 * the total bytes consumed.
 */
package com.belvovio.parser.internal.c.a.s.internal.metagraphics;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

public final class RecordHeader {

    LogFont dataBlock;
    String faceName;
    String familyName;
    String styleName;
    int weight;
    int ascent;
    int metricA;
    int metricB;
    int metricC;
    byte[] panose;

    // reads UTF-16 characters and cuts the text at the first NUL
    private String readFixedString(byte[] src, int offset, int charLen) {
        char[] tmp = new char[charLen];
        for (int i = 0; i < charLen; i++, offset += 2) tmp[i] = ByteReader.readChar(src, offset);
        int nameLen;
        // Example: charLen 4 holding 'A','B',0,'C' stops at nameLen 2 and yields "AB"; with no
        // NUL, all charLen characters are kept.
        for (nameLen = 0; nameLen < charLen && tmp[nameLen] != 0; nameLen++) ;
        if (nameLen < charLen) {
            char[] strTmp = new char[nameLen];
            for (int i = 0; i < nameLen; i++) strTmp[i] = tmp[i];
            tmp = strTmp;
        }
        return new String(tmp);
    }

    public int parse(byte[] src, int offset) {
        int start = offset;
        this.dataBlock = new LogFont();
        offset += this.dataBlock.readWide(src, offset);

        // Allocated before the branch, so panose is never null after parse; in the style-name
        // branch it stays all zeros.
        this.panose = new byte[10];

        // data of more than 320 bytes carries a style name, shorter data carries metrics and PANOSE bytes
        if (src.length - start > 320) {
            this.faceName = readFixedString(src, offset, 64);
            // Each name field occupies two bytes per character: 64 characters are 128 bytes, 32
            // are 64.
            offset += 128;
            this.familyName = readFixedString(src, offset, 32);
            offset += 64;
            this.styleName = readFixedString(src, offset, 32);
            offset += 64;
        } else {
            this.faceName = readFixedString(src, offset, 64);
            offset += 128;
            this.familyName = readFixedString(src, offset, 32);
            offset += 64;
            this.weight = ByteReader.readInt(src, offset);
            offset += 4;
            this.ascent = ByteReader.readInt(src, offset);
            offset += 4;
            this.metricA = ByteReader.readInt(src, offset);
            // Advances 8 after metricA, so the 4 bytes after it are skipped unread.
            offset += 8;
            this.metricB = ByteReader.readInt(src, offset);
            offset += 4;
            this.metricC = ByteReader.readInt(src, offset);
            offset += 4;
            for (int i = 0; i < 10; i++) this.panose[i] = src[offset++];
            // Skips 2 bytes after PANOSE; this branch consumes 228 bytes after the LogFont, the
            // other 256.
            offset += 2;
        }

        return offset - start;
    }

}
