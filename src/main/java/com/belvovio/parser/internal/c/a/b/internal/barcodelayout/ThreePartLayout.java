/*
 * Sets up a guarded barcode with three guard ranges (left, middle and right) and an optional
 * stacked DataBar supplement. createGuardBars derives every range from the border thickness, the
 * box height and the box scale in layoutOptions, measured from the left of the box.
 * createSupplement builds the second symbol from the secondary text and parameters held by
 * GuardedBarcodeBase, or returns null when there is no secondary text.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.common.api.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutEngine;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.common.api.barcode.internal.layout.GuardRange;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ThreePartLayout extends GuardedBarcodeBase {
    public ThreePartLayout(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, String secondaryText, String secondaryEncodedText, CodetextParameters secondaryCodetextParameters, BarCodeGenerator encoder) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, secondaryText, secondaryEncodedText, secondaryCodetextParameters, encoder);
    }

    @Override
    protected GuardRange[] createGuardBars(LayoutOptions layoutOptions) {
        // Guard sizes are multiples of the border thickness, scaled by the box scale. borderHeight
        // is half the thickness but at least 1, so thickness 1 still adds one pixel.
        int eh = layoutOptions.getBorder().getThickness();
        int borderHeight = DecimalUtil.max(1, eh / 2);
        LayoutBox box = layoutOptions.getBox();
        // Places the middle guard: the box height in thickness units, minus 5, times half the
        // thickness. For thickness 2 and box height 40 this is 2 * (20 - 5) / 2 = 15.
        float width = eh * (box.getHeight() / eh - 5) / 2.0F;
        // Start of the middle guard: 1 + round(15 * 1) = 16 for scale 1.
        int mline = borderHeight + TypeUtils.toInt(DecimalUtil.round((double) (width * box.getScale())), 14);
        int nlen = box.getRight() - box.getLeft();
        // With thickness 2, scale 1 and box width 200, the ranges are (0, 21) for ten thicknesses,
        // (16, 25) for four thicknesses, and (179, 200), which ends at the right edge of the box.
        return new GuardRange[]{new GuardRange(0, borderHeight + TypeUtils.toInt(DecimalUtil.round((double) (10 * eh * box.getScale())), 14)), new GuardRange(mline, borderHeight + mline + TypeUtils.toInt(DecimalUtil.round((double) (4 * eh * box.getScale())), 14)), new GuardRange(nlen - borderHeight - TypeUtils.toInt(DecimalUtil.round((double) (10 * eh * box.getScale())), 14), nlen)};
    }

    @Override
    protected LayoutEngine createSupplement() {
        // Returns null for null or empty secondary text. Otherwise the stacked DataBar uses the
        // secondary texts and parameters with the shared barcodeParameters and encoder.
        return StringUtils.isNullOrEmpty(this.secondaryText) ? null : new DataBarExpandedStackedBarcode(this.barcodeParameters, this.secondaryText, this.secondaryEncodedText, this.secondaryCodetextParameters, this.encoder);
    }
}
