/*
 * Holds one rectangle, which starts as a new RectangleF2; getCanvas and setCanvas both go through
 * copy() instead of returning or storing the reference directly.
 */
package com.belvovio.parser.internal.drawing.model;

public class CanvasWrapper extends Node2 {
    private com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2 Canvas =
            new com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2();

    public final com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2 getCanvas() {
        return Canvas.copy();
    }

    public final void setCanvas(com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2 value) {
        // A null value throws NullPointerException here when copy() is called.
        Canvas = value.copy();
    }
}
