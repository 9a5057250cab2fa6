/*
 * Holds a two-value anchor point that is read from and written to a binary stream in the same
 * order: the first value as unsigned 16-bit, the second as signed 16-bit. Every copying path
 * (copy, clone, Clone, CloneTo) goes through copyTo, and equality compares both fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class Anchor extends ObservableBase {
    public int xCoordinate;
    public short yCoordinate;


    public Anchor() {
    }


    public Anchor(int xCoord, short yCoord) {
        xCoordinate = xCoord;
        yCoordinate = yCoord;
    }

    public Anchor(BinaryReader binaryReader) {

        // The read order must match writeTo (unsigned x first, then signed y). Changing one
        // without the other breaks the round trip.
        xCoordinate = binaryReader.readUShort();
        yCoordinate = binaryReader.readShort();
    }


    public final void writeTo(BinaryWriter binaryWriter) {

        // Masking keeps only the low 16 bits, so an x outside 0..65535 does not survive a write
        // and read. For example, 70000 comes back as 4464.
        binaryWriter.writeUShort(xCoordinate & 0xffff);
        binaryWriter.writeShort(yCoordinate);
    }

    public void copyTo(Anchor destObject) {
        destObject.xCoordinate = xCoordinate;
        destObject.yCoordinate = yCoordinate;
    }

    public Anchor copy() {
        Anchor result = new Anchor();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsAnchor(Anchor obj) {
        return obj.xCoordinate == xCoordinate && obj.yCoordinate == yCoordinate;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) return false;
        if (ObjectUtils.isSameReference(this, obj)) return true;
        if (!(obj instanceof Anchor)) return false;

        return equalsAnchor((Anchor) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // A non-Anchor argument throws ClassCastException here, and null throws
        // NullPointerException inside copyTo.
        copyTo((Anchor) o);
    }
}
