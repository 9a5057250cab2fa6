/*
 * Links an AffineMatrix, held in the text field, with a BrushRecord format. CellRef points to a
 * Cell2 together with its row and column indices.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;

public final class Cell2 extends ModelObject {
    private AffineMatrix text;
    private BrushRecord format;

    public final AffineMatrix getText() {
        return this.text;
    }

    public final void setText(AffineMatrix value) {
        this.text = value;
    }

    public final BrushRecord getFormat() {
        return this.format;
    }

    public final void setFormat(BrushRecord value) {
        this.format = value;
    }
}
