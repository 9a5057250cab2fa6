/*
 * Holds one RgbQuad reference beside the state that the base constructor takes from another
 * StructureBase. The reference stays null until setBufferRef stores a value.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class BufferRefRecord extends StructureBase {
    private RgbQuad bufferRef;

    public BufferRefRecord(StructureBase other) {
        super(other);
    }

    public final RgbQuad getBufferRef() {
        return this.bufferRef;
    }

    public final void setBufferRef(RgbQuad value) {
        this.bufferRef = value;
    }
}
