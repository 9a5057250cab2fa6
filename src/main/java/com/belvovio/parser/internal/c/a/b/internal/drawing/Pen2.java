/*
 * Disposable stroke description: a color, a width, and a line style that can be changed after
 * creation.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public interface Pen2 extends Disposable {
    DrawingColor getSurface();

    void setLineStyle(LineStyle value);

    float getWidth();

    LineStyle getLineStyle();
}
