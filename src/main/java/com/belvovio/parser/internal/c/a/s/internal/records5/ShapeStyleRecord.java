/*
 * Holds one ShapeStyle reference, exposed as pathRef, beside the base state taken from another
 * StructureBase. The reference is null until set.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShapeStyle;

public class ShapeStyleRecord extends StructureBase {
    private ShapeStyle pathRef;

    public ShapeStyleRecord(StructureBase other) {
        super(other);
    }

    public final ShapeStyle getPathRef() {
        return this.pathRef;
    }

    public final void setPathRef(ShapeStyle value) {
        this.pathRef = value;
    }
}
