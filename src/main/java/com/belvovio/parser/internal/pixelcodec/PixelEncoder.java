/*
 * Bridges the pixel side of a pipeline to a byte-level ByteRowFilter: writePixels turns ARGB ints
 * into bytes through the subclass's toBytes and forwards them with the same area, size and point.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PixelRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelArea;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelPoint;

public abstract class PixelEncoder implements PixelRowFilter {

    private final ByteRowFilter filter;
	public PixelEncoder(ByteRowFilter filter) {
		this.filter = filter;
	}

    public void writePixels(PixelArea area, int[] indexes, PixelPoint size, PixelPoint point) {

			// Passes the results of cloneArea and clonePoint rather than the caller's objects.
			filter.writeBytes(area.cloneArea(), toBytes(indexes), size.clonePoint(), point.clonePoint());
	}

	protected abstract byte[] toBytes(int[] array);
}
