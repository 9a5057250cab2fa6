/*
 * Base for pen fills: draw installs the fill on a GraphicsContext, and clones go deep.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.drawing.GraphicsContext;

public abstract class PenPaint implements DeepCloneable
{
    public abstract void draw(GraphicsContext dc);
}
