/*
 * Splits the available width of a DataBar symbol into five pieces: a code part at each end with
 * three single-module bars between them. calculateBarWidths overrides the base renderer's hook and
 * works only from its arguments and the DataBar aspect ratio in barcodeParameters. With
 * AutoSizeMode.NONE the code parts come from the aspect ratio alone. In the other modes they come
 * from the total width, and INTERPOLATION then spreads any leftover pixels.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.common.api.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class DataBarLayout extends BarcodeRenderer {

    public DataBarLayout(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator encoder) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, encoder);
    }

    public DataBarLayout(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator encoder, BaseEncodeType encodeType) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, encoder, encodeType);
    }

    @Override
    protected int[] calculateBarWidths(int dflt, int totalWidth, AutoSizeMode autoSize) {
        int barWidth = dflt;
        // Width of each code part when nothing is auto-sized: the module width times the DataBar
        // aspect ratio, rounded down, so dflt 3 and ratio 2.5 give 7.
        int codeWidth = TypeUtils.toInt(DecimalUtil.floor(dflt * this.barcodeParameters.getDataBar().getAspectRatio()), 14);

        if (autoSize != AutoSizeMode.NONE) {
            // Takes the three bar modules out of the total and halves the rest between the two
            // code parts. Integer division drops an odd pixel, so totalWidth 101 with barWidth 2
            // gives (101 - 6) / 2 = 47.
            codeWidth = (totalWidth - 3 * barWidth) / 2;
            if (autoSize == AutoSizeMode.NEAREST) {
                // Nearest mode keeps a minimum code width.
                codeWidth = codeWidth < barWidth * 33 ? barWidth * 33 : codeWidth;
            }
        }

        int dcode = codeWidth;
        // Layout order is code part, three bars, code part; both code parts get the same width.
        int[] groups = new int[]{codeWidth, barWidth, barWidth, barWidth, dcode};

        if (autoSize == AutoSizeMode.INTERPOLATION) {
            int filledSize = 0;
            for (int i = 0; i < groups.length; ++i) {
                filledSize += groups[i];
            }
            int remain = totalWidth - filledSize;
            // Hands the leftover out one unit per group from the front. With 101 wide and groups
            // {47,2,2,2,47} summing to 100, the one spare unit turns the first group into 48. If
            // remain is zero or negative nothing changes.
            for (int p = 0; remain > 0; ++p) {
                groups[p % groups.length]++;
                --remain;
            }
        }
        return groups;
    }
}
