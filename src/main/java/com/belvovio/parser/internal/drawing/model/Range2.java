/*
 * Node2 pairing a Matrix-typed start with a Glyph2 end; the two ends have different types, and no
 * link is kept between them.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Range2 extends Node2 {
    private com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix Start;
    /**
     * End is a Glyph2 whose Section and Index are not read here.
     */
    private Glyph2 End;

    public final com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix getStart() {
        return Start;
    }

    public final void setStart(com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix value) {
        Start = value;
    }

    public final Glyph2 getEnd() {
        return End;
    }

    public final void setEnd(Glyph2 value) {
        End = value;
    }
}
