/*
 * Moves raster bytes and TIFF tags onto a destination that can hold either or both, taking the
 * source's values when none are given.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffsupport;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterConverterFactory;
import com.belvovio.parser.internal.imaging.internal.tiff.ByteArrayTiffImage;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffIfdImage;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class TiffTagApplier {
    private TiffTagApplier() {
    }

    // Data or tags left null are taken from the source when it carries them.
    public static void applyData(TiffRasterConverterFactory destination, TiffRasterConverterFactory source, byte[] data, TiffDataType2[] tags) {
        // A destination that is not a byte-array image skips this step; with no data and no
        // byte-array source, setData receives null.
        ByteArrayTiffImage targetByteArrayRaster = TypeUtils.asType(destination, ByteArrayTiffImage.class);
        if (targetByteArrayRaster != null) {
            byte[] dstData = data;
            if (dstData == null && TypeUtils.isType(source, ByteArrayTiffImage.class)) {
                dstData = ((ByteArrayTiffImage) source).getData();
            }
            targetByteArrayRaster.setData(dstData);
        }
        // Tags are handled apart from data, so a destination can receive both, one or neither.
        TiffIfdImage destIfdImage = TypeUtils.asType(destination, TiffIfdImage.class);
        if (destIfdImage != null) {
            TiffDataType2[] dstTagValues = tags;
            if (dstTagValues == null && (source instanceof TiffIfdImage)) {
                dstTagValues = ((TiffIfdImage) source).getTags();
            }
            destIfdImage.setTags(dstTagValues);
        }
    }
}
