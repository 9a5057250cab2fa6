/*
 * Base for renderers whose codetext is drawn in pieces separated by guard-bar segments. It extends
 * the GS1 DataBar codetext layout and changes three steps: createBox records the codetext's
 * leading and trailing space in the box, render shifts the bars right by that leading space, and
 * drawCodetext splits the text using the segments that subclasses return from createGuardBars.
 * Both constructors set the codetext space to zero pixels. A supplement is drawn only when
 * primaryText is non-empty.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUnit;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.SvgCanvas;
import com.belvovio.parser.internal.barcode.internal.factory.BarCodeRenderer;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutEngine;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.layout.Segment;
import com.belvovio.parser.internal.barcode.layout.SizeAccumulator;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Guard-bar-like renderers base class
 */
abstract class GuardedBarcodeBase extends GS1DatabarCodetextLayout {
    /**
     * Once the superclass constructor has stored the codetext parameters, their space is set to
     * zero pixels.
     */
    public GuardedBarcodeBase(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, String primaryText, String secondaryText, CodetextParameters parameters, BarCodeGenerator context) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, primaryText, secondaryText, parameters, context);
        this.codetextParameters.getSpace().setPixels(0.0f);
    }

    /**
     * Same as the other constructor, with an explicit encode type passed on to the encoding
     * settings.
     */
    public GuardedBarcodeBase(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, String primaryText, String secondaryText, CodetextParameters parameters, BarCodeGenerator context, BaseEncodeType encodeType) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, primaryText, secondaryText, parameters, context, encodeType);
        this.codetextParameters.getSpace().setPixels(0.0f);
    }

    /**
     * Renders layout.
     *
     * @param g          Target canvas
     * @param p          Drawing location
     * @param parameters Barcode layout parameters
     */
    @Override
    public void render(Canvas g, IntPoint p, LayoutOptions parameters) {
        // Scales horizontally on an SvgCanvas and through setScale on other canvases. The scaling
        // is undone again before the codetext is drawn.
        if (TypeUtils.isInstance(g, SvgCanvas.class)) {
            TypeUtils.as(g, SvgCanvas.class).translate(parameters.getLayout().getScale(), 1f);
        } else {
            g.setScale(parameters.getLayout().getScale());
        }

        int y = p.getY();

        // The measurement gives the codetext height and the leading and trailing space that this
        // class places around the bars.
        SizeAccumulator overallSize = layoutEngine.measureLayout(parameters.getLayout().getScaledSize(), parameters.getLayout().getUnit());

        // if codetext is above, offset barcode
        if (this.codetextParameters.getLocation() == CodeLocation.ABOVE) {
            y += overallSize.getSize().getHeight();
        }

        // These are the bar widths computed by createNode for the current module width.
        int[] widths = parameters.getTree().getWidths();

        // Unlike the base class, the bars start after the leading space and the x position is
        // rounded up. Example: x 10, leading 6 and scale 1.5 give 16 / 1.5 = 10.67, so the bars
        // are drawn at 11.
        Size2 barCodeSize = BarCodeRenderer.draw(g, new IntPoint(TypeUtils.toInt(Double.valueOf(MathUtil.ceiling((double)((p.getX() + overallSize.getLeading()) / parameters.getLayout().getScale()))), 14), y), codetext, parameters.getBarCode(), widths).getSize();
        // The scale is reset so the codetext is not stretched along with the bars.
        if (TypeUtils.isInstance(g, SvgCanvas.class)) {
            TypeUtils.as(g, SvgCanvas.class).flushTransform();
        } else {
            g.setScale(1f);
        }
        // The unshifted location is passed because drawCodetext adds the leading space itself.
        drawCodetext(g, p.copy(), parameters);

        // render the supplement after the barcode when its text is present
        if (!StringUtils.isNullOrEmpty(primaryText)) {
            // This branch calls createSupplement without a null check, so a subclass must return
            // an engine whenever primaryText is non-empty. The offset is the location x plus the
            // scaled bar width, leading, trailing and supplement space, as in the base class.
            int offset = p.getX() + TypeUtils.toInt(MathUtil.round(barCodeSize.getWidth() * parameters.getLayout().getScale()), 14) + overallSize.getLeading() + overallSize.getTrailing() + barcodeParameters.getSupplementSpace();
            this.createSupplement().render(g, new IntPoint(offset, p.getY()), parameters);
        }
    }

    /**
     * Draws codetext.
     *
     * @param g          Target canvas
     * @param p          Drawing location
     * @param parameters Barcode layout parameters
     */
    @Override
    protected void drawCodetext(Canvas g, IntPoint p, LayoutOptions parameters) {
        // The text rectangle starts at the same leading offset as the bars and spans the scaled
        // bar width and the node depth. drawSegments receives the subclass's guard-bar segments to
        // split the text.
        SizeAccumulator overallSize = layoutEngine.measureLayout(parameters.getLayout().getScaledSize(), parameters.getLayout().getUnit());
        // apply codetext font
        layoutEngine.applyFont(parameters.getLayout().getUnit());
        // draw codetext split by the guard bar segments
        layoutEngine.drawSegments(g, new Rectangle2(p.getX() + overallSize.getLeading(), p.getY(), parameters.getLayout().getScaledSize(), parameters.getTree().getDepth()), createGuardBars(parameters));
    }

    /**
     * Prepares layout structures according to element size and layouts font accordingly.
     *
     * @param resolution   resolution
     * @param autoSizeMode Autosize mode
     * @param height       Height
     * @return Layout box
     */
    @Override
    public LayoutBox createBox(BarcodeLayout resolution, AutoSizeMode autoSizeMode, int height) {
        // Same as the base box, except that the font height is truncated by a plain cast (a height
        // of 51 gives 20) and the codetext's leading and trailing space is stored in the box.
        LayoutBox result = new LayoutBox();

        // calculate element length
        int length = BarCodeRenderer.measureWidth(codetext, resolution);

        // layout font according to length
        FontUnit fontUnit = createCodetextFont(resolution.getResolution(), length, (int)(height * 0.4f));

        // get leading spacing
        result.setUnit(fontUnit);
        // Measured at the unscaled length with the font just chosen, so the leading and trailing
        // values match this resolution.
        SizeAccumulator inflate = layoutEngine.measureLayout(length, result.getUnit());

        result.setSize(length);

        // adjust barcode length by leading/trailing spacing
        result.setLeading(inflate.getLeading());
        result.setTrailing(inflate.getTrailing());

        LayoutEngine supplement = createSupplement();

        if (supplement != null) {
            result.setParent(supplement.createBox(resolution, autoSizeMode, height));
            // The supplement gap is added on top of the codetext trailing space, so the trailing
            // value holds both.
            result.setTrailing(result.getTrailing() + barcodeParameters.getSupplementSpace());
        }
        return result;
    }

    /**
     * Creates guard bars segments.
     *
     * @param parameters Barcode layout parameters
     * @return Layouted guard bar segments
     */
    protected abstract Segment[] createGuardBars(LayoutOptions parameters);
}
