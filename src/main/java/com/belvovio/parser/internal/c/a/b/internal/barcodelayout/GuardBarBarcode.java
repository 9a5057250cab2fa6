package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.layout.Segment;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Guard bar barcode renderer
 */
public class GuardBarBarcode extends GuardedBarcodeBase {

    /**
     * Constructor
     *
     * @param barcodeParameters Parameters
     * @param codetext          Codetext
     * @param encodedText       Encoded text
     * @param codetextParameters      Codetext parameters
     * @param primaryText       Primary text
     * @param secondaryText     Secondary text
     * @param parameters        Additional codetext parameters
     * @param context           Render context
     */
    public GuardBarBarcode(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, String primaryText, String secondaryText, CodetextParameters parameters, BarCodeGenerator context) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, primaryText, secondaryText, parameters, context);
    }

    /**
     * Constructor
     *
     * @param barcodeParameters Parameters
     * @param codetext          Codetext
     * @param encodedText       Encoded text
     * @param codetextParameters      Codetext parameters
     * @param primaryText       Primary text
     * @param secondaryText     Secondary text
     * @param parameters        Additional codetext parameters
     * @param context           Render context
     * @param encodeType        Encode type
     */
    public GuardBarBarcode(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, String primaryText, String secondaryText, CodetextParameters parameters, BarCodeGenerator context, BaseEncodeType encodeType) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, primaryText, secondaryText, parameters, context, encodeType);
    }

    /**
     * Creates guard bar segments
     *
     * @param parameters    Barcode layout parameters
     * @return Layouted guard bar segments
     */
    @Override
    protected Segment[] createGuardBars(LayoutOptions parameters) {
        int width = parameters.getBarCode().getResolution();
        // The margin is at most 1 pixel; it is 0 when the module width is 1.
        int lmargin = MathUtil.min(1, width / 2);

        LayoutBox layout = parameters.getLayout();
        // The middle guard is centred: half of the module count less 5, times the module width and
        // the scale, rounded up.
        int leftOffset = lmargin + TypeUtils.toInt(MathUtil.ceiling((double) (width * (layout.getSize() / width - 5) / 2.0f * layout.getScale())), 14);
        // The right guard ends at the scaled width less the spacing, and its start is rounded down
        // so it spans 4 scaled modules.
        int extent2 = layout.getScaledSize() - layout.getSpacing();

        // create guard bars support
        return new Segment[]{
                new Segment(0, lmargin + TypeUtils.toInt(MathUtil.ceiling((double) (3 * width * layout.getScale())), 14)),
                new Segment(leftOffset, leftOffset + TypeUtils.toInt(MathUtil.ceiling((double) (4 * width * layout.getScale())), 14)),
                new Segment(lmargin + extent2 - TypeUtils.toInt(MathUtil.floor(4 * width * layout.getScale()), 14), extent2),
                };
    }

}
