/*
 * Callback passed to ClipRenderer.render; fill receives Rectangle2 bounds, a DrawingColor array
 * and two IntPoint values.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface PathCallback {
    void fill(Rectangle2 bounds, DrawingColor[] colors, IntPoint origin, IntPoint offset);
}
