/*
 * Holds the fields of a logical font description, which StyledFont reads directly to build AWT
 * fonts. An instance is filled from an AWT Font or by parsing a byte buffer. The buffer can use a
 * wide layout, with 32-bit numbers and 32 two-byte name characters, or a narrow layout, with
 * 16-bit numbers and up to 32 one-byte name characters. Both readers advance a local offset and
 * return the bytes consumed, so callers can continue parsing after the structure. equals and
 * hashCode cover every field, including the decoded name or the raw name bytes, so equal
 * descriptions can share map entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.metagraphics;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

import java.awt.Font;

public class LogFont {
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
     * Set only by readNarrow when the name holds a byte with the high bit set; faceName is then
     * left unset, and StyledFont decodes these bytes using the charSet value.
     */
    byte[] faceNameBytes;

    public LogFont() {
    }

    /**
     * Height is stored negated, so a 12-point Font gives -12, and StyledFont uses a negative
     * height directly as the size. Weight 700 marks bold and 0 means no weight is requested.
     */
    public LogFont(Font nativeFont) {
        this.height = -nativeFont.getSize();
        this.width = 0;
        this.escapement = 0;
        this.orientation = 0;
        this.weight = ((nativeFont.getStyle() & Font.BOLD) != 0) ? 700 : 0;
        this.italic = (nativeFont.getStyle() & Font.ITALIC) != 0 ? (byte) 1 : (byte) 0;
        this.underline = 0;
        this.strikeOut = 0;
        this.charSet = 0;
        this.outPrecision = 0;
        this.clipPrecision = 0;
        this.quality = 0;
        this.pitchAndFamily = 0;

        this.faceName = nativeFont.getFamily();
        this.faceNameBytes = null;
    }

    /**
     * Always consumes 92 bytes: five 4-byte numbers (20), eight single-byte flags (8) and 32
     * two-byte characters (64).
     */
    int readWide(byte[] pData, int offset) {
        int start = offset;
        this.height = ByteReader.readInt(pData, offset);
        offset += 4;
        this.width = ByteReader.readInt(pData, offset);
        offset += 4;
        this.escapement = ByteReader.readInt(pData, offset);
        offset += 4;
        this.orientation = ByteReader.readInt(pData, offset);
        offset += 4;
        this.weight = ByteReader.readInt(pData, offset);
        offset += 4;

        this.italic = pData[offset++];
        this.underline = pData[offset++];
        this.strikeOut = pData[offset++];
        this.charSet = pData[offset++];
        this.outPrecision = pData[offset++];
        this.clipPrecision = pData[offset++];
        this.quality = pData[offset++];
        this.pitchAndFamily = pData[offset++];

        {
            // All 32 characters are read even after the terminator, so the consumed size stays
            // fixed regardless of the name length.
            char[] s = new char[32];
            for (int i = 0; i < s.length; i++) {
                s[i] = ByteReader.readChar(pData, offset);
                offset += 2;
            }

            int length;
            for (length = 0; length < s.length && s[length] != '\0'; length++) {
            }

            // Keeps only the characters before the first NUL; for example "Arial" followed by NUL
            // gives length 5. A name with no NUL keeps all 32 characters.
            if (length < s.length) {
                char[] shrink = new char[length];
                for (int i = 0; i < shrink.length; i++) {
                    shrink[i] = s[i];
                }

                s = shrink;
            }

            this.faceName = new String(s);

        }

        return offset - start;
    }

    /**
     * Unlike readWide, the consumed size varies with the face name length, because name bytes are
     * read only up to and including the terminator.
     */
    public int readNarrow(byte[] pData, int offset) {
        int start = offset;
        this.height = (int) ByteReader.readShort(pData, offset);
        offset += 2;
        this.width = (int) ByteReader.readShort(pData, offset);
        offset += 2;
        // Escapement and orientation both take the first 16-bit value, and the offset skips 4
        // bytes, so the second value in the buffer is never read.
        this.escapement = this.orientation = (int) ByteReader.readShort(pData, offset);
        offset += 4; // also orientation
        this.weight = (int) ByteReader.readShort(pData, offset);
        offset += 2;

        this.italic = pData[offset++];
        this.underline = pData[offset++];
        this.strikeOut = pData[offset++];
        this.charSet = pData[offset++];
        this.outPrecision = pData[offset++];
        this.clipPrecision = pData[offset++];
        this.quality = pData[offset++];
        this.pitchAndFamily = pData[offset++];

        char[] chars = new char[32];

        // pos marks where the name starts, so the raw-byte branch can rescan it from the
        // beginning.
        int pos = offset;
        for (int i = 0; i < chars.length; i++) {
            // A byte of 0x80 or above abandons character decoding. The offset stays on that byte,
            // so the returned count covers only the name bytes before it.
            if (pData[offset] < 0) {
                chars = null;
                break;
            }

            // The NUL itself is consumed before the loop stops. For example, "Arial" plus NUL adds
            // 6 bytes to the 18 header bytes, so the method returns 24.
            chars[i] = (char) pData[offset++];

            if (chars[i] == 0) {
                break;
            }
        }

        if (chars != null) {
            int length;
            // If the loop stopped on a NUL, that NUL sits at the last written index, so length
            // equals the number of name characters. Entries after it were never written and are
            // ignored.
            for (length = 0; length < chars.length && chars[length] != '\0'; length++) {
            }

            if (length < chars.length) {
                char[] shrink = new char[length];
                for (int i = 0; i < shrink.length; i++) {
                    shrink[i] = chars[i];
                }

                chars = shrink;
            }

            this.faceName = new String(chars);
        } else {
            int length;
            // Copies at most 32 bytes and stops at the first zero, without converting them to
            // characters.
            for (length = 0; length < 32
                    && pData[pos + length] != 0; length++) {
            }

            this.faceNameBytes = new byte[length];
            for (int i = 0; i < this.faceNameBytes.length; i++) {
                this.faceNameBytes[i] = pData[pos + i];
            }
        }

        return offset - start;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test already rejects null; this check repeats that case explicitly.
        if (o == null || !(o instanceof LogFont)) {
            return false;
        }

        LogFont fnt = (LogFont) o;
        if (
                this.height != fnt.height
                        || this.width != fnt.width
                        || this.escapement != fnt.escapement
                        || this.orientation != fnt.orientation
                        || this.weight != fnt.weight
                        || this.italic != fnt.italic
                        || this.underline != fnt.underline
                        || this.strikeOut != fnt.strikeOut
                        || this.charSet != fnt.charSet
                        || this.outPrecision != fnt.outPrecision
                        || this.clipPrecision != fnt.clipPrecision
                        || this.quality != fnt.quality
                        || this.pitchAndFamily != fnt.pitchAndFamily
                ) {
            return false;
        }

        // Two null names count as equal; otherwise the strings are compared by content.
        if (this.faceName != fnt.faceName) {
            if (this.faceName == null || fnt.faceName == null) {
                return false;
            }

            if (!this.faceName.equals(fnt.faceName)) {
                return false;
            }
        }

        // Compared element by element, so two separately parsed byte arrays with the same content
        // are equal.
        if (this.faceNameBytes != fnt.faceNameBytes) {
            if (this.faceNameBytes == null || fnt.faceNameBytes == null) {
                return false;
            }

            if (this.faceNameBytes.length != fnt.faceNameBytes.length) {
                return false;
            }

            for (int i = 0; i < this.faceNameBytes.length; i++) {
                if (this.faceNameBytes[i] != fnt.faceNameBytes[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with its own multiplier, and int overflow simply wraps. Equal
        // instances have identical fields, so they always produce the same value.
        int hashCode = this.height;

        hashCode *= 11;
        hashCode += this.width;

        hashCode *= 13;
        hashCode += this.escapement;

        hashCode *= 17;
        hashCode += this.orientation;

        hashCode *= 19;
        hashCode += this.weight;

        hashCode *= 23;
        hashCode += this.italic;

        hashCode *= 29;
        hashCode += this.underline;

        hashCode *= 31;
        hashCode += this.strikeOut;

        hashCode *= 39;
        hashCode += this.charSet;

        hashCode *= 41;
        hashCode += this.outPrecision;

        hashCode *= 43;
        hashCode += this.clipPrecision;

        hashCode *= 53;
        hashCode += this.quality;

        hashCode *= 11;
        hashCode += this.pitchAndFamily;

        // A null name or null raw bytes add nothing to the hash, which is consistent with equals
        // treating two nulls as equal.
        if (this.faceName != null) {
            hashCode *= 11;
            hashCode += this.faceName.hashCode();
        }

        if (this.faceNameBytes != null) {
            for (int i = 0; i < this.faceNameBytes.length; i++) {
                hashCode *= 31;
                hashCode += this.faceNameBytes[i];
            }
        }

        return hashCode;
    }
}
