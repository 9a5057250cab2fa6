/*
 * Concrete writer with no overrides: all apply hooks do nothing, so selectEntries returns only
 * source option tags plus entries set through setEntries.
 */
package com.belvovio.parser.internal.c.a.b.internal.tifftags;

import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class ImageTagWriter extends ImageTagWriterBase {
    public ImageTagWriter(TiffImageData image, TiffOptions2 options, Rectangle2 settings) {
        super(image, options, settings.copy());
    }
}
