/*
 * Base handler contract: a visibility flag, a ConversionSettings getter, and handle, which
 * receives bounds, settings and a ByteRenderer.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;

public interface ContentHandler {
    boolean isVisible();

    ConversionSettings getState();

    void handle(Rectangle2 bounds, ConversionSettings settings, ByteRenderer renderer);
}
