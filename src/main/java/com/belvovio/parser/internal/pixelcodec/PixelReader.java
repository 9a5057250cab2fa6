/*
 * Bridges byte input to a pixel-level PixelRowFilter: writeBytes decodes the bytes into ARGB ints
 * with the subclass's toPixels and forwards them to the defringer with the same area, size and
 * point. writeBytesWithOptions uses toPixelsWithOptions when options are given; subclasses that do
 * not override it throw NotImplementedException there.
 */
package com.belvovio.parser.internal.pixelcodec;

import com.belvovio.parser.internal.shared.imaging.engine.internal.buffers.ByteList;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.codecs.PixelRowFilter;
import com.belvovio.parser.internal.shared.imaging.engine.internal.color.ColorManager;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.shared.imaging.engine.internal.exceptions.NotImplementedException;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelArea;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelPoint;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.TransparencyOptions;

public abstract class PixelReader implements ByteRowFilter {
    private PixelRowFilter defringer = null;

    private ColorManager colorManager = null;

    public PixelReader(PixelRowFilter defringer, ColorManager colorManager) {
        this.defringer = defringer;
        this.colorManager = colorManager;
    }

    public void writeBytes(PixelArea area, byte[] data, PixelPoint size, PixelPoint point) {
        int[] array = toPixels(data);
        // The area and points are passed as clones, not the caller's instances.
        defringer.writePixels(area.cloneArea(), array, size.clonePoint(), point.clonePoint());
    }

    public void writeBytesWithOptions(PixelArea area, byte[] data, PixelPoint size, PixelPoint point, TransparencyOptions options) {
        int[] array = null;
        // Null options fall back to the plain conversion, so the base-class exception is reached
        // only with non-null options.
        if (options == null)
            array = toPixels(data);
        else {
            array = toPixelsWithOptions(data, options);
        }

        defringer.writePixels(area.cloneArea(), array, size.clonePoint(), point.clonePoint());
    }

    protected abstract int[] toPixels(byte[] array);

    protected int[] toPixelsWithOptions(byte[] array, TransparencyOptions options) {
        throw new NotImplementedException();
    }

    // scales 16-bit big-endian samples down to 8 bits
    private byte[] reduceTo8Bit(byte[] array) {
        // Reads each big-endian pair as 0..65535 and maps it to 0..255 with rounding: 0x8000
        // (32768) gives 127.5, plus 0.5, floored to 128.
        ByteList list = new ByteList();
        for (int i = 0; i < array.length; i += 2) {
            int value = ((array[i] & 0xFF) << 8) | (array[i + 1] & 0xFF);
            list.add((byte) (int) MathUtil.floor(value * 255 / 65535.0 + 0.5));
        }
        return list.toArray();
    }
}
