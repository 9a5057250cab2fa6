/*
 * Callback interface with one method that takes a Bitmap2 and two Rectangle2 values;
 * implementations decide what is drawn.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface RegionRenderer {
    void renderRegion(Bitmap2 image, Rectangle2 region, Rectangle2 rect);
}
