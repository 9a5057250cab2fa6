package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

/**
 * gif content opener descriptor.
 *
 */
public interface OpenerDescriptor
{
	/** Checks whether the stream can be opened by this descriptor. */
	boolean isSupported(OffsetStream stream);

	/** Creates a loader for the stream. */
	public ImageLoader createImage(OffsetStream stream, IndexedPalette palette);
}
