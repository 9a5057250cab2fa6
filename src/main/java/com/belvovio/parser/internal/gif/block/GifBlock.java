/*
 * Abstract base for GIF block readers. Each subclass probes a stream for its own block kind with
 * isSupported, then parses that block into an ImageLoader with createImage, which receives the
 * global palette for blocks that need one.
 */
package com.belvovio.parser.internal.gif.block;

import com.belvovio.parser.internal.imaging.format.codec.internal.gif.ImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerDescriptor;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

public abstract class GifBlock implements OpenerDescriptor {
    public abstract boolean isSupported(OffsetStream streamContainer);

    public abstract ImageLoader createImage(OffsetStream streamContainer, IndexedPalette gitPalette);
}
