/*
 * Disposable source of a fill color for the canvas fill and text calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public interface CanvasSurface extends Disposable {
    DrawingColor getSurface();
}
