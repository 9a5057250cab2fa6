/*
 * Pairs a Detail brush with an int of brush flags; the flags are write-only, with no getter to
 * read them back.
 */
package com.belvovio.parser.internal.document.model;

public class BrushInfo extends ModelObject {
    private Detail brush;

    public final Detail getBrush() {
        return this.brush;
    }

    public final void setBrush(Detail value) {
        this.brush = value;
    }

    private int brushFlags;

    public final void setBrushFlags(int value) {
        this.brushFlags = value;
    }
}
