/*
 * Groups an AffineMatrix, a FloatList and a PointRecord for one image; each field is a plain
 * reference with no checks, and each stays null until its setter runs.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;

public class ImageDescriptor extends ModelObject {
    private AffineMatrix descriptorBounds;

    public final AffineMatrix getDescriptorBounds() {
        return this.descriptorBounds;
    }

    public final void setDescriptorBounds(AffineMatrix value) {
        this.descriptorBounds = value;
    }

    private FloatList descriptorData;

    public final FloatList getDescriptorData() {
        return this.descriptorData;
    }

    public final void setDescriptorData(FloatList value) {
        this.descriptorData = value;
    }

    /**
     * The format is a PointRecord, so it carries a float X and Y plus write-only point flags.
     */
    private PointRecord descriptorFormat;

    public final PointRecord getDescriptorFormat() {
        return this.descriptorFormat;
    }

    public final void setDescriptorFormat(PointRecord value) {
        this.descriptorFormat = value;
    }
}
