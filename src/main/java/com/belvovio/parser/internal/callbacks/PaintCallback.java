/*
 * Handler returned by FilterWithState.getHandler; both methods take a Code39Decoder, an
 * AbstractStream and ImageOptionsBase2, and renderWithBounds also passes a Rectangle2.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.engine.render.core.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public interface PaintCallback {
    void render(Code39Decoder decoder, AbstractStream stream, ImageOptionsBase2 options);

    void renderWithBounds(Code39Decoder decoder, AbstractStream stream, ImageOptionsBase2 options, Rectangle2 bounds);
}
