/*
 * Computes the three guard-bar spans (start, centre and end) that GuardedBarcodeBase asks for
 * through createGuardBars, each as a SegmentMode running from a start coordinate to an end
 * coordinate. Every position comes from the bar resolution and the LayoutBox's size, scale and
 * spacing, padded by a quiet offset. Both constructors only forward to the base class.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.segments.SegmentMode;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Code128CodetextLayout extends GuardedBarcodeBase
{
    public Code128CodetextLayout(BarcodeParameters barcodeParams,
            String text,
            String encodedText, 
            CodetextParameters codetextParams, 
            String primaryText, 
            String secondaryText, 
            CodetextParameters textParams, 
            BarCodeGenerator barCodeGenerator)
    {
        super(barcodeParams, text, encodedText, codetextParams, primaryText, secondaryText, textParams, barCodeGenerator);
    }

    public Code128CodetextLayout(BarcodeParameters barcodeParams, String text, String encodedText, CodetextParameters codetextParams, String primaryText, String secondaryText, CodetextParameters textParams, BarCodeGenerator barCodeGenerator, BaseEncodeType encodeType)
    {
        super(barcodeParams, text, encodedText, codetextParams, primaryText, secondaryText, textParams, barCodeGenerator, encodeType);
    }

    @Override
    protected SegmentMode[] createGuardBars(LayoutOptions options)
    {
        int resolution = options.getBarCode().getResolution();
        // Half the resolution, but never below 1: resolution 1 gives 1/2 = 0, which is raised to
        // 1, and resolution 4 gives 2.
        int quiet = MathUtil.max(1, resolution / 2);
        LayoutBox layout = options.getLayout();

        // Offset of the centre guard before scaling; for resolution 2 and size 100 it is 2 * (50 -
        // 5) / 2 = 45.
        float centerGap = resolution * (layout.getSize() / resolution - 5) / 2.0F;
        int leftGuardStart = quiet + TypeUtils.toInt(MathUtil.floor((double)(centerGap * layout.getScale())), 14);
        // Right edge of the end guard: the scaled width minus the layout's spacing.
        int rightGuardEnd = layout.getScaledSize() - layout.getSpacing();

        // The start guard is 3 resolutions wide and the centre guard 4, both floored after
        // scaling. The end guard is 4 resolutions wide, rounded up, and is measured back from
        // rightGuardEnd + quiet.
        return new SegmentMode[] 
        {
            // Start Guard Area
            new SegmentMode(0, quiet + TypeUtils.toInt(MathUtil.floor((double)(3 * resolution * layout.getScale())), 14)), 
            // Centre Guard Area
            new SegmentMode(leftGuardStart, leftGuardStart + TypeUtils.toInt( MathUtil.floor((double)(4 * resolution * layout.getScale())), 14)), 
            // End Guard Area
            new SegmentMode( rightGuardEnd + quiet - TypeUtils.toInt(MathUtil.ceiling(4 * resolution * layout.getScale()), 14), rightGuardEnd) 
        };
    }
}
