/*
 * Export filter for TIFF output. It matches when the options are TiffOptions2 and the image is
 * either TiffImageData or has width 16384, reports 32 as its offset, and supplies a
 * TiffImageExporter to do the writing.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.export;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.callbacks.FilterWithState;
import com.belvovio.parser.internal.callbacks.PaintCallback;
import com.belvovio.parser.internal.media.raster.engine.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;
import com.belvovio.parser.internal.imaging.TiffImageData;

class TiffExportHandler implements FilterWithState {

    @Override
    public final long getOffset() {
        return 32L;
    }

    @Override
    public final boolean matches(Code39Decoder image, ImageOptionsBase2 optionsBase) {
        return TypeUtils.isOfType(optionsBase, TiffOptions2.class) &&
                (TypeUtils.isOfType(image, TiffImageData.class) || image.getWidth() == 16384L);
    }

    @Override
    public final PaintCallback getHandler() {
        // A new exporter is created on each call, so no state is shared between exports.
        return new TiffImageExporter();
    }

}
