/*
 * Builds a Bitmap2 options object from a Pen2. The pen's format is converted through byteWriter,
 * and then byte order, sample layout, fill order, orientation, resolution and compression are
 * copied field by field.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;

public class SettingsConverter {
    private SettingsConverter() {
    }

    public static Bitmap2 convertOptions(Pen2 pen) {
        Bitmap2 result = new Bitmap2(byteWriter.convert(pen.getFormat()));
        result.setByteOrder(pen.getByteOrder());
        result.setBitsPerSample(pen.getBitsPerSample());
        result.setSamplesPerPixel(pen.getSamplesPerPixel());
        result.setPlanarConfiguration(pen.getPlanarConfiguration());
        result.setFillOrder(pen.getFillOrder());
        result.setOrientation(pen.getOrientation());
        result.setResolutionUnit(pen.getResolutionUnit());
        result.setResolution(pen.getResolution());
        result.setCompression(pen.getCompression());
        // the predictor only applies to compression type 5
        if (pen.getCompression() == 5) {
            result.setPredictor(pen.getPredictor());
        }
        // The palette is copied only when it has entries and the photometric value of result,
        // which none of the setters above change, is not 1.
        if ((pen.getPalette().length > 0) && result.getPhotometric() != 1) {
            result.setPalette(pen.getPalette());
        }

        return result;
    }
}
