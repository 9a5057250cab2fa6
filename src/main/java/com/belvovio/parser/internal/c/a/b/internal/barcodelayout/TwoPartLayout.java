/*
 * Sets up a guarded barcode with just two guard ranges, one at the left edge and one at the right
 * edge of the layout box. The constructors pass everything on to GuardedBarcodeBase; the second
 * also passes an encode type. createGuardBars sizes the left guard as three border thicknesses and
 * the right guard as five, each scaled by the box scale and widened by half a thickness.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.common.api.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.common.api.barcode.internal.layout.GuardRange;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class TwoPartLayout extends GuardedBarcodeBase {
    public TwoPartLayout(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, String secondaryText, String secondaryEncodedText, CodetextParameters secondaryCodetextParameters, BarCodeGenerator encoder) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, secondaryText, secondaryEncodedText, secondaryCodetextParameters, encoder);
    }

    public TwoPartLayout(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, String secondaryText, String secondaryEncodedText, CodetextParameters secondaryCodetextParameters, BarCodeGenerator encoder, BaseEncodeType encodeType) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, secondaryText, secondaryEncodedText, secondaryCodetextParameters, encoder, encodeType);
    }

    @Override
    protected GuardRange[] createGuardBars(LayoutOptions layoutOptions) {
        int eh = layoutOptions.getBorder().getThickness();
        // Half the border thickness, but at least 1, so a thickness of 1 still widens each guard
        // by a pixel.
        int borderHeight = DecimalUtil.max(1, eh / 2);
        LayoutBox box = layoutOptions.getBox();
        // Box width; the right guard is placed back from this value so that it ends on the right
        // edge.
        int nlen = box.getRight() - box.getLeft();
        // With thickness 2, scale 1.5 and box width 200: the left range is (0, 1 + round(9)) = (0,
        // 10) and the right range is (200 - 1 - round(15), 200) = (184, 200).
        return new GuardRange[]{new GuardRange(0, borderHeight + TypeUtils.toInt(DecimalUtil.round((double) (3 * eh * box.getScale())), 14)), new GuardRange(nlen - borderHeight - TypeUtils.toInt(DecimalUtil.round((double) (5 * eh * box.getScale())), 14), nlen)};
    }
}
