/*
 * Pairs an AffineMatrix, stored as attributeBounds, with an array of FloatList items; both are
 * held by reference, so later changes to the passed objects show through the getters.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;

public final class ImageAttributes2 extends ModelObject {
    private AffineMatrix attributeBounds;

    public final AffineMatrix getAttributeBounds() {
        return this.attributeBounds;
    }

    public final void setAttributeBounds(AffineMatrix value) {
        this.attributeBounds = value;
    }

    private FloatList[] attributeItems;

    public final FloatList[] getAttributeItems() {
        return this.attributeItems;
    }

    public final void setAttributeItems(FloatList[] value) {
        this.attributeItems = value;
    }
}
