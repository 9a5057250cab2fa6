/*
 * Operand carrying six table border styles. Its binary form is the byte 0x18 followed by the
 * borders in a fixed order: top, left, bottom, right, inside horizontal, inside vertical. read
 * rejects any other leading byte with FormatException2, and write emits the same layout, so the
 * two round-trip.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.fontformat.BorderStyle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class TableBordersOperand extends Operand {

    /**
     * Each border starts as its own BorderStyle2 object, so read can fill the borders in place;
     * the setters replace those objects.
     */
    private BorderStyle2 top = new BorderStyle2();
    private BorderStyle2 left = new BorderStyle2();
    private BorderStyle2 bottom = new BorderStyle2();
    private BorderStyle2 right = new BorderStyle2();
    private BorderStyle2 insideHorizontal = new BorderStyle2();
    private BorderStyle2 insideVertical = new BorderStyle2();

    public BorderStyle2 getTop() {
        return top;
    }

    public void setTop(BorderStyle2 value) {
        top = value;
    }

    public BorderStyle2 getLeft() {
        return left;
    }

    public void setLeft(BorderStyle2 value) {
        left = value;
    }

    public BorderStyle2 getBottom() {
        return bottom;
    }

    public void setBottom(BorderStyle2 value) {
        bottom = value;
    }

    public BorderStyle2 getRight() {
        return right;
    }

    public void setRight(BorderStyle2 value) {
        right = value;
    }

    public BorderStyle2 getInsideHorizontal() {
        return insideHorizontal;
    }

    public void setInsideHorizontal(BorderStyle2 value) {
        insideHorizontal = value;
    }

    public BorderStyle2 getInsideVertical() {
        return insideVertical;
    }

    public void setInsideVertical(BorderStyle2 value) {
        insideVertical = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        // The leading byte is checked before any border is read, so a bad structure consumes only
        // one byte.
        if (BitUtils.readByte(reader) != 0x18) {
            throw new FormatException2("'TableBordersOperand80' structure is not valid");
        }

        // The borders are read through the getters in the same order write uses; changing either
        // order breaks round-tripping.
        getTop().read(reader);
        getLeft().read(reader);
        getBottom().read(reader);
        getRight().read(reader);
        getInsideHorizontal().read(reader);
        getInsideVertical().read(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        // Writes the same leading byte that read checks for.
        BitUtils.writeByte(writer, (short) 0x18);
        getTop().write(writer);
        getLeft().write(writer);
        getBottom().write(writer);
        getRight().write(writer);
        getInsideHorizontal().write(writer);
        getInsideVertical().write(writer);
    }
}
