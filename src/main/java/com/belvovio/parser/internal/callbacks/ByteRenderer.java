/*
 * Callback handed to ContentHandler.handle that receives a byte array with Rectangle2 bounds and
 * two IntPoint values; renderWithOptions takes the same arguments plus DataBarLimitedSettings.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.engine.render.core.internal.imaging.DataBarLimitedSettings;

public interface ByteRenderer {
    void render(Rectangle2 bounds, byte[] data, IntPoint origin, IntPoint offset);

    void renderWithOptions(Rectangle2 bounds, byte[] data, IntPoint origin, IntPoint offset, DataBarLimitedSettings settings);
}
