/*
 * Holds three AWT shapes, outline, fill and clip, as public fields with no behavior.
 */
package com.belvovio.parser.internal.c.a.b.internal.shapes;

import java.awt.Shape;

public class ShapeGroup {

    public Shape outline;
    public Shape fill;
    public Shape clip;
}
