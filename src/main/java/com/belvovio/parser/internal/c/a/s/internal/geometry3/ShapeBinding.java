package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Base class for objects that register themselves with an adapter, or else with a collection, when created.
 */
public abstract class ShapeBinding {
    //#region fields

    private final ShapeCollection primary;
    /**
     * secondary takes priority: when it is present, primary is never used.
     */
    private final PathFillerAdapter secondary;
    private ColorPalette2 registry = new ColorPalette2();

    //#endregion

    protected ShapeBinding(ShapeCollection primary, PathFillerAdapter secondary) {
        this.primary = primary;
        this.secondary = secondary;
        if (null != this.secondary) {
            // This passes this object before a subclass constructor has run, so subclass fields
            // are still unset at this point.
            this.secondary.drawPath(this);
        }
        else {
            // With no adapter, primary must be non-null or this line throws.
            this.primary.addShape(this);
        }
    }
}
