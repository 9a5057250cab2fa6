package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Renderer for barcodes whose codetext is split into segments.
 */
public class SegmentedBarcodeRenderer extends BarcodeRenderer {

    /**
     * Constructor
     *
     * @param barcodeParameters Parameters
     * @param codetext          Codetext
     * @param encodedText       Encoded text
     * @param codetextParameters      Codetext parameters
     * @param renderContext     Render context
     */
    public SegmentedBarcodeRenderer(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator renderContext) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, renderContext);
    }

    /**
     * Calculates bar widths, one per non-empty codetext segment.
     *
     * @param resolution    Module width
     * @param overallWidth  Available size
     * @param autoSizeMode  Autosize mode
     * @return Calculated bar widths
     */
    @Override
    protected int[] calculateBarWidths(int resolution, int overallWidth, AutoSizeMode autoSizeMode) {

        // module width scaled by the aspect ratio
        int resolutionXdim = TypeUtils.toInt(MathUtil.round(resolution * barcodeParameters.getAspectRatio()), 14);

        // splitParts comes first, and a single part falls back to splitting on ';'.
        String[] codetextSegments = StringUtils.splitParts(codetext);

        if (codetextSegments.length == 1) {
            codetextSegments = StringUtils.split(codetext, ';');
        }

        // Empty segments are not counted; if all are empty the count is 0, and interpolation is
        // skipped.
        int codetextLength = codetextSegments.length;

        for (int ctr = 0; ctr < codetextSegments.length; ctr++) {
            if (StringUtils.isNullOrEmpty(codetextSegments[ctr])) {
                codetextLength--;
            }
        }

        if (autoSizeMode == AutoSizeMode.INTERPOLATION && codetextLength > 0) {
            // Interpolation ignores the aspect ratio and splits the width evenly; 103 pixels over
            // 4 segments gives 25 each.
            resolutionXdim = TypeUtils.toInt(MathUtil.floor((float) overallWidth / codetextLength), 14);
        }

        int[] bars = new int[codetextLength];
        for (int ctr = 0; ctr < codetextLength; ctr++) {
            bars[ctr] = resolutionXdim;
        }

        if (autoSizeMode == AutoSizeMode.INTERPOLATION && codetextLength > 0) {
            int actualSize = 0;
            for (int ctr = 0; ctr < bars.length; ctr++) {
                actualSize += bars[ctr];
            }

            int missingSize = overallWidth - actualSize;
            int xCtr = 0;
            // The leftover pixels go one each to the first bars, so 103 over 4 gives 26, 26, 26,
            // 25.
            while (missingSize > 0) {
                bars[xCtr % codetextLength] += 1;
                xCtr += 1;
                missingSize -= 1;
            }
        }

        return bars;
    }
}
