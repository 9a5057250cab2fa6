/*
 * Holds an extended font description: a FontFaceRef header followed by fixed-width UTF-16 name
 * fields and, in one layout, metrics and panose bytes. read chooses between a three-name layout
 * and a names-plus-metrics layout based on how many bytes remain in the buffer. write and getSize
 * always use the names-plus-metrics layout. read returns the bytes consumed, while write returns
 * the offset after the record.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;

import java.util.Arrays;

public final class FontRecord {
    private static final int NAME_LENGTH = 32;
    private static final int FACE_LENGTH = 64;
    FontFaceRef header;
    String fontName;
    String styleName;
    String fullName;
    int weight;
    int height;
    int width;
    int italic;
    int charset;
    byte[] panose;

    public FontRecord() {
    }

    /**
     * Copies the header and starts with ten zero panose bytes and an empty style name, so the
     * record can be written at once.
     */
    public FontRecord(FontFaceRef face) {
        this.header = new FontFaceRef(face);
        this.panose = new byte[10];
        this.fontName = face.name;
        this.styleName = "";
    }

    // Reads a fixed-length UTF-16 field and cuts it at the first NUL character.
    private String readString(byte[] buffer, int offset, int length) {
        char[] chars = new char[length];

        for (int i = 0; i < length; ++i) {
            chars[i] = BinaryIo.readChar(buffer, offset);
            offset += 2;
        }

        // Finds the first NUL. A 64-character field holding Arial followed by zeros returns Arial,
        // and a field with no NUL keeps all its characters.
        int end;
        for (end = 0; end < length && chars[end] != 0; ++end) {
        }

        if (end < length) {
            char[] trimmed = new char[end];

            for (int i = 0; i < end; ++i) {
                trimmed[i] = chars[i];
            }

            chars = trimmed;
        }

        return new String(chars);
    }

    public int read(byte[] buffer, int offset) {
        int start = offset;
        this.header = new FontFaceRef();
        offset += this.header.read(buffer, offset);
        this.panose = new byte[10];
        // The test counts every byte from start to the end of the buffer, not just this record.
        // More than 320 selects the layout of three names, 256 name bytes in all.
        if (buffer.length - start > 320) {
            this.fontName = this.readString(buffer, offset, 64);
            offset += 128;
            this.styleName = this.readString(buffer, offset, 32);
            offset += 64;
            this.fullName = this.readString(buffer, offset, 32);
            offset += 64;
        } else {
            this.fontName = this.readString(buffer, offset, 64);
            offset += 128;
            this.styleName = this.readString(buffer, offset, 32);
            offset += 64;
            this.weight = BinaryIo.readInt(buffer, offset);
            offset += 4;
            this.height = BinaryIo.readInt(buffer, offset);
            offset += 4;
            this.width = BinaryIo.readInt(buffer, offset);
            // Steps 8 bytes: the 4-byte width plus a following 4-byte field that is skipped.
            offset += 8;
            this.italic = BinaryIo.readInt(buffer, offset);
            offset += 4;
            this.charset = BinaryIo.readInt(buffer, offset);
            offset += 4;

            for (int i = 0; i < 10; ++i) {
                this.panose[i] = buffer[offset++];
            }

            offset += 2;
        }

        return offset - start;
    }

    public int getSize() {
        // 192 bytes of names (64 + 32 characters at 2 bytes each) plus 36 bytes for the metrics,
        // panose and 2 bytes of padding.
        return this.header.getSize() + 192 + 36;
    }

    /**
     * Needs fontName and styleName to be set, and room for getSize() bytes from offset.
     */
    public int write(byte[] buffer, int offset) {
        offset = this.header.write(buffer, offset);
        // Names longer than the field are cut to 64 characters, and shorter ones are padded with
        // zero bytes to the full 128-byte field.
        int count = this.fontName.length() < 64 ? this.fontName.length() : 64;

        int i;
        for (i = 0; i < count; ++i) {
            BinaryIo.write(buffer, offset, this.fontName.charAt(i));
            offset += 2;
        }

        if (count < 64) {
            Arrays.fill(buffer, offset, offset + (64 - count) * 2, (byte) 0);
        }

        offset += (64 - count) * 2;
        count = this.styleName.length() < 32 ? this.styleName.length() : 32;

        for (i = 0; i < count; ++i) {
            BinaryIo.write(buffer, offset, this.styleName.charAt(i));
            offset += 2;
        }

        if (count < 32) {
            Arrays.fill(buffer, offset, offset + (32 - count) * 2, (byte) 0);
        }

        offset += (32 - count) * 2;
        BinaryIo.write(buffer, offset, this.weight);
        offset += 4;
        BinaryIo.write(buffer, offset, this.height);
        offset += 4;
        BinaryIo.write(buffer, offset, this.width);
        offset += 4;
        // A zero fills the 4 bytes that read skips after width.
        BinaryIo.write(buffer, offset, 0);
        offset += 4;
        BinaryIo.write(buffer, offset, this.italic);
        offset += 4;
        BinaryIo.write(buffer, offset, this.charset);
        offset += 4;
        System.arraycopy(this.panose, 0, buffer, offset, 10);
        offset += 10;
        Arrays.fill(buffer, offset, offset + 2, (byte) 0);
        offset += 2;
        return offset;
    }
}
