/*
 * Holds a colour with a kind code and an extra integer value, turns itself into a brush, and reads
 * or writes itself in two fixed binary layouts through BinaryIo. The short layout stores kind and
 * value as 2-byte fields around a 4-byte colour, 8 bytes in all. The long layout uses 4-byte
 * fields, 12 bytes in all. Read methods return the number of bytes consumed, while write methods
 * return the offset just past what they wrote.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.Brush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;

import java.awt.Color;
import java.util.Objects;

public class ColorRecord {
    int type;
    Color color;
    int value;
    /**
     * Shared default of kind 1 with black and value 0. Because kind 1 maps to a brush with no
     * colour, createBrush does not use the black.
     */
    public static final ColorRecord DEFAULT = new ColorRecord();

    static {
        DEFAULT.type = 1;
        DEFAULT.color = Color.black;
        DEFAULT.value = 0;
    }

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 1;
    public static final int KIND_3 = 2;
    public static final int KIND_4 = 3;
    public static final int KIND_5 = 4;
    public static final int KIND_6 = 5;
    public static final int KIND_7 = 6;
    public static final int KIND_8 = 7;
    public static final int KIND_9 = 8;
    public static final int KIND_10 = 9;
    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;

    public ColorRecord() {
    }

    protected ColorRecord(ColorRecord other) {
        this.type = other.type;
        this.color = other.color;
        this.value = other.value;
    }

    public ColorRecord(int value, Color color, int type) {
        this.value = value;
        this.color = color;
        this.type = type;
    }

    /**
     * Kind 0 gives a solid brush of the stored colour and kind 1 a solid brush with a null colour.
     * Every other kind gives a ColorBrush that also receives the value.
     */
    public Brush createBrush() {
        if (this.type == 0) {
            return new SolidBrush(this.color);
        } else {
            return this.type == 1 ? new SolidBrush(null) : new ColorBrush(this.value, this.color);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ColorRecord) {
            ColorRecord other = (ColorRecord) obj;
            if (this.type != other.type) {
                return false;
            } else if (!Objects.equals(this.color, other.color)) {
                return false;
            } else {
                return this.value == other.value;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, counting a null colour as 0; for
        // example kind 0, no colour and value 5 hash to (0 * 31 + 0) * 13 + 5 = 5.
        int typeHash = this.type;
        int colorHash = this.color != null ? this.color.hashCode() : 0;
        return (typeHash * 31 + colorHash) * 13 + this.value;
    }

    public ColorRecord(Color color) {
        this.color = color;
        this.type = 0;
        this.value = 0;
    }

    public int readShortRecord(byte[] buffer, int offset) {
        this.type = BinaryIo.readShort(buffer, offset);
        offset += 2;
        this.color = BinaryIo.readColor(buffer, offset);
        offset += 4;
        this.value = BinaryIo.readShort(buffer, offset);
        offset += 2;
        // Returns the record length rather than a new offset, unlike writeShortRecord.
        return 8;
    }

    public int getShortSize() {
        return 8;
    }

    public int writeShortRecord(byte[] buffer, int offset) {
        // Kind and value both pass through a byte cast before being widened to short, so only
        // their low 8 bits are kept, sign-extended; a value of 300 is written as 44 and 200 as
        // -56.
        BinaryIo.write(buffer, offset, (short) (byte) this.type);
        offset += 2;
        BinaryIo.write(buffer, offset, this.color);
        offset += 4;
        BinaryIo.write(buffer, offset, (short) (byte) this.value);
        return offset + 2;
    }

    public int readLongRecord(byte[] buffer, int offset) {
        this.type = BinaryIo.readInt(buffer, offset);
        offset += 4;
        this.color = BinaryIo.readColor(buffer, offset);
        offset += 4;
        this.value = BinaryIo.readInt(buffer, offset);
        offset += 4;
        return 12;
    }

    public int getLongSize() {
        return 12;
    }

    public int writeLongRecord(byte[] buffer, int offset) {
        BinaryIo.write(buffer, offset, this.type);
        offset += 4;
        BinaryIo.write(buffer, offset, this.color);
        offset += 4;
        BinaryIo.write(buffer, offset, this.value);
        return offset + 4;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return this.color;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
