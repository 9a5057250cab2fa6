/*
 * Holds two colour byte groups and a 16-bit marker, read and written in that fixed order. The two
 * predicates classify the whole value: isZero matches opaque black in both colours, isMax matches
 * every channel at 0xff, and both also require a zero marker.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class ColorRange extends Operand {
    private ColorBytes first = new ColorBytes();
    private ColorBytes second = new ColorBytes();
    private int marker = 0;

    public ColorBytes getFirst() {
        return first;
    }

    public void setFirst(ColorBytes value) {
        first = value;
    }

    public ColorBytes getSecond() {
        return second;
    }

    public void setSecond(ColorBytes value) {
        second = value;
    }

    public int getMarker() {
        return marker;
    }

    public void setMarker(int value) {
        marker = value;
    }

    /**
     * True only when both colours have zero red, green and blue, an alpha whose low byte is 0xff,
     * and a marker of 0. A fully transparent black therefore does not count.
     */
    public boolean isZero() {
        return getFirst().getRed() == 0 &&
            getFirst().getGreen() == 0 &&
            getFirst().getBlue() == 0 &&
            (getFirst().getAlpha() & 0xff) == 0xff &&
            getSecond().getRed() == 0 &&
            getSecond().getGreen() == 0 &&
            getSecond().getBlue() == 0 &&
            (getSecond().getAlpha() & 0xff) == 0xff &&
            getMarker() == 0;
    }

    /**
     * Each channel is masked to its low byte before the compare, so only those eight bits decide
     * the match.
     */
    public boolean isMax() {
        return (getFirst().getRed() & 0xff) == 0xff &&
            (getFirst().getGreen() & 0xff) == 0xff &&
            (getFirst().getBlue() & 0xff) == 0xff &&
            (getFirst().getAlpha() & 0xff) == 0xff &&
            (getSecond().getRed() & 0xff) == 0xff &&
            (getSecond().getGreen() & 0xff) == 0xff &&
            (getSecond().getBlue() & 0xff) == 0xff &&
            (getSecond().getAlpha() & 0xff) == 0xff &&
            getMarker() == 0;
    }

    @Override
    protected void read(BinaryReader reader) {
        getFirst().load(reader);
        getSecond().load(reader);
        // The marker is kept as an unsigned value from 0 to 65535. write narrows it back to a
        // short, so the same 16 bits go out again.
        setMarker(reader.readUInt16() & 0xffff);
    }

    @Override
    protected void write(BinaryWriter writer) {
        getFirst().save(writer);
        getSecond().save(writer);
        writer.write((short) getMarker());
    }
}
