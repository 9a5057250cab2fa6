/*
 * Node2 holding a rectangle, a Stop and an OffsetRecord through plain accessors with no checks;
 * all three stay null until set.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.common.api.backend.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

public class AnchorRecord extends Node2 {
    private RectangleF2 anchor;
    private Stop fill;
    /**
     * The OffsetRecord in this package carries x and y offsets and a mode.
     */
    private OffsetRecord offset;

    public final RectangleF2 getAnchor() {
        return anchor;
    }

    public final void setAnchor(RectangleF2 value) {
        anchor = value;
    }

    public final Stop getFill() {
        return fill;
    }

    public final void setFill(Stop value) {
        fill = value;
    }

    public final OffsetRecord getOffset() {
        return offset;
    }

    public final void setOffset(OffsetRecord value) {
        offset = value;
    }
}
