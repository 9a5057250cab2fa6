package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * DataBar-based barcode renderer.
 */
public class DataBarRenderer extends BarcodeRenderer {

    /**
     * Constructor
     *
     * @param barcodeParameters Parameters
     * @param codetext          Codetext
     * @param encodedText       Encoded text
     * @param codetextParameters      Codetext parameters
     * @param renderContext     Render context
     */
    public DataBarRenderer(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator renderContext) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, renderContext);
    }

    /**
     * Constructor
     *
     * @param barcodeParameters Parameters
     * @param codetext          Codetext
     * @param encodedText       Encoded text
     * @param codetextParameters      Codetext parameters
     * @param renderContext     Render context
     * @param encodeType        Encode type
     */
    public DataBarRenderer(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator renderContext, BaseEncodeType encodeType) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, renderContext, encodeType);
    }

    /**
     * Calculates bar widths, alternating three normal modules with one expanded module.
     *
     * @param resolution    Module width
     * @param overallWidth  Available size
     * @param autoSizeMode  Autosize mode
     * @return Calculated bar widths
     */
    @Override
    protected int[] calculateBarWidths(int resolution, int overallWidth, AutoSizeMode autoSizeMode) {
        // The normal module width is the module resolution.
        int barHeight = resolution;
        // calculate number of bars
        int barCount = StringUtils.splitParts(this.codetext).length;
        // calculate expanded module width
        int expandedWidth = TypeUtils.toInt(MathUtil.round(resolution * barcodeParameters.getDataBar().getAspectRatio()), 14);
        if (autoSizeMode != AutoSizeMode.NONE) {
            // if autosize is on, adjust module width based on total number of expanded modules
            int expandedModuleCount = 1 + (barCount - 1) / 4;
            int normalModuleCount = barCount - expandedModuleCount;
            // The expanded width takes all of the width left after the normal modules.
            expandedWidth = (overallWidth - normalModuleCount * barHeight) / expandedModuleCount;

            // check for nearest fit
            if (autoSizeMode == AutoSizeMode.NEAREST) {
                // keep the expanded width at least 34 modules wide
                if (expandedWidth < 34 * resolution) {
                    // Nearest mode keeps the expanded module at least 34 modules wide, even if it
                    // then exceeds the available width.
                    expandedWidth = 34 * resolution;
                }
            }
        }

        int[] widths = new int[barCount];
        widths[0] = expandedWidth;

        // The loop repeats three normal entries followed by one expanded entry up to barCount.
        for (int ctr = 1; ctr < widths.length; ctr++) {
            widths[ctr] = (ctr % 4 == 0) ? expandedWidth : barHeight;
        }

        // resize databar based on available size
        if (autoSizeMode == AutoSizeMode.INTERPOLATION) {
            int actualSize = 0;
            for (int ctr = 0; ctr < widths.length; ctr++) {
                actualSize += widths[ctr];
            }

            int missingSize = overallWidth - actualSize;
            int xCtr = 0;
            // The leftover pixels are spread one at a time from the first bar onwards.
            while (missingSize > 0) {
                widths[xCtr % barCount] += 1;
                xCtr += 1;
                missingSize -= 1;
            }
        }

        return widths;
    }
}
