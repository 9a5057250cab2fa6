/*
 * Container2 with a reserved integer that can only ever be zero, plus a Glyph header and a Block
 * payload.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

public class ReservedRecord extends Container2 {

    private int reserved;
    private Glyph header;
    private Block payload;

    public final int getReserved() {
        return reserved;
    }

    /**
     * Any nonzero value throws ArgumentOutOfRangeException2 before the field is written, so
     * reserved stays at its default of 0.
     */
    public final void setReserved(int value) {
        if (value != 0)
            throw new ArgumentOutOfRangeException2("value");
        reserved = value;
    }

    public final Glyph getHeader() {
        return header;
    }

    public final void setHeader(Glyph value) {
        header = value;
    }

    public final Block getPayload() {
        return payload;
    }

    public final void setPayload(Block value) {
        payload = value;
    }
}
