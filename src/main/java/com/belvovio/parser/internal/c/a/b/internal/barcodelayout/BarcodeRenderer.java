/*
 * Lays out and draws a one-dimensional barcode with its human-readable codetext, optionally
 * followed by a supplement. The createLayout overloads build a LayoutOptions in a fixed order:
 * createBox first measures the bars and sizes the codetext font, then createNode takes that box
 * and derives the bar widths and total depth. render later consumes that LayoutOptions. One
 * CodetextRenderer, built in the constructor, does all codetext measuring, font application and
 * drawing. Subclasses change the bars through calculateBarWidths and add a supplement by returning
 * a LayoutEngine from createSupplement, which then gets its own box, node and render call at each
 * step.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUnit;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUtils;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.SvgCanvas;
import com.belvovio.parser.internal.barcode.internal.factory.BarCodeRenderer;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutEngine;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.barcode.internal.factory.LevelNode;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.barcode.layout.CodetextRenderer;
import com.belvovio.parser.internal.barcode.layout.SizeAccumulator;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;
import com.belvovio.parser.internal.barcode.presets.EncodeSettingsFactory;
import com.belvovio.parser.internal.barcode.presets.EncodingSettings;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Barcode renderer.
 */
public class BarcodeRenderer implements LayoutEngine {
    /**
     * Parameters
     */
    protected final BarcodeParameters barcodeParameters;
    /**
     * Codetext
     */
    protected final String codetext;
    /**
     * Encoded text
     */
    protected String encodedText;
    /**
     * Barcode encoder
     */
    protected final EncodingSettings encoder;
    /**
     * Layout engine
     */
    protected final CodetextRenderer layoutEngine;
    /**
     * Codetext parameters
     */
    protected final CodetextParameters codetextParameters;
    /**
     * Render context
     */
    protected final BarCodeGenerator renderContext;
    /**
     * Minimum font size
     */
    protected static final int MIN_FONT_SIZE = 8;

    /**
     * Uses the encode type declared in the parameters, so the encoding settings follow the
     * configured barcode type.
     */
    public BarcodeRenderer(BarcodeParameters parameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator renderContext) {
        this(parameters, codetext, encodedText, codetextParameters, renderContext, parameters.getBarcodeType());
    }

    /**
     * The encoding settings are created before the CodetextRenderer because the renderer takes
     * them as an argument. Both stay fixed for the object's life, while encodedText remains
     * writable.
     */
    public BarcodeRenderer(BarcodeParameters parameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator renderContext, BaseEncodeType encodeType) {
        this.barcodeParameters = parameters;
        this.renderContext = renderContext;

        this.codetext = codetext;
        this.encodedText = encodedText;
        this.encoder = EncodeSettingsFactory.createFor(encodeType);
        this.layoutEngine = new CodetextRenderer(renderContext, encodedText, codetextParameters, encoder);
        this.codetextParameters = codetextParameters;
    }

    /**
     * Calculates bar widths.
     *
     * @param resolution    Module width
     * @param overallWidth  Available size
     * @param autoSizeMode  Autosize mode
     * @return Calculated bar widths
     */
    protected int[] calculateBarWidths(int resolution, int overallWidth, AutoSizeMode autoSizeMode) {
        // The base layout is a single bar spanning the whole given extent. Resolution and autosize
        // mode are ignored here and only matter in subclasses that override this.
        return new int[] {
                overallWidth
        };
    }

    /**
     * Renders layout.
     *
     * @param canvas     Target canvas
     * @param location   Drawing location
     * @param parameters Barcode layout parameters
     */
    @Override
    public void render(Canvas canvas, IntPoint location, LayoutOptions parameters) {
        // On an SvgCanvas only the horizontal axis is scaled, with a vertical factor of 1. Other
        // canvases receive setScale with the layout scale. Either way the scaling is undone before
        // the codetext is drawn.
        if (TypeUtils.isInstance(canvas, SvgCanvas.class)) {
            TypeUtils.as(canvas, SvgCanvas.class).translate(parameters.getLayout().getScale(), 1f);
        } else {
            canvas.setScale(parameters.getLayout().getScale());
        }

        int y = location.getY();

        // Measures the codetext block for the scaled bar width and the chosen font. This gives its
        // height plus the leading and trailing space used further down.
        SizeAccumulator overallSize = layoutEngine.measureLayout(parameters.getLayout().getScaledSize(), parameters.getLayout().getUnit());

        // if codetext is above, offset barcode
        if (this.codetextParameters.getLocation() == CodeLocation.ABOVE) {
            // Example: with a codetext 20 pixels high placed above and a location y of 10, the
            // bars start at y 30.
            y += overallSize.getSize().getHeight();
        }

        // The canvas is already scaled, so the x position is divided by the scale to reach the
        // intended device position; x 30 at scale 1.5 is drawn at 20. The bar widths come from the
        // node that createNode built.
        Size2 barCodeSize = BarCodeRenderer.draw(canvas, new IntPoint(TypeUtils.toInt(Double.valueOf(MathUtil.round(location.getX() / parameters.getLayout().getScale())), 14), y), this.codetext, parameters.getBarCode(), parameters.getTree().getWidths()).getSize();
        // Scaling is reset before the codetext so the text is drawn at its own size and not
        // stretched with the bars.
        if (TypeUtils.isInstance(canvas, SvgCanvas.class)) {
            TypeUtils.as(canvas, SvgCanvas.class).flushTransform();
        } else {
            canvas.setScale(1f);
        }
        // Receives a copy of the original location, so the y offset applied to the bars for
        // codetext above does not apply here.
        drawCodetext(canvas, location.copy(), parameters);

        // A null result from createSupplement, as in this class, means no supplement is drawn.
        LayoutEngine supplement = createSupplement();
        if (supplement != null) {
            // The supplement starts after the scaled bar width, the codetext leading and trailing
            // space and the configured gap. Example: x 10, width 100 at scale 1.5, leading 2,
            // trailing 3 and gap 5 give 10 + 150 + 2 + 3 + 5 = 170. It is drawn at the same y with
            // the same LayoutOptions.
            int offset = location.getX() + TypeUtils.toInt(MathUtil.round(barCodeSize.getWidth() * parameters.getLayout().getScale()), 14) + overallSize.getLeading() + overallSize.getTrailing() + barcodeParameters.getSupplementSpace();
            supplement.render(canvas, new IntPoint(offset, location.getY()), parameters);
        }
    }

    /**
     * Prepares layout structures according to element size and layouts font accordingly.
     *
     * @param resolution   Resolution
     * @param autoSizeMode Autosize mode
     * @param height       Height
     * @return Layout box
     */
    @Override
    public LayoutBox createBox(BarcodeLayout resolution, AutoSizeMode autoSizeMode, int height) {
        // The box carries the unscaled bar length, the codetext font and, when a supplement
        // exists, the supplement's own box as its parent, which createNode later reads. The font
        // is sized against 40 percent of the height, so a height of 50 allows 20 pixels before
        // createCodetextFont applies its own limits.
        LayoutBox result = new LayoutBox();

        // calculate element length
        int length = BarCodeRenderer.measureWidth(this.codetext, resolution);

        // layout font according to length
        result.setUnit(createCodetextFont(resolution.getResolution(), length, TypeUtils.toInt((float)(height) * 0.4f, 13)));
        result.setSize(length);
        LayoutEngine supplement = createSupplement();
        if (supplement != null) {
            result.setParent(supplement.createBox(resolution, autoSizeMode, height));
            // The gap before the supplement is added to this box's trailing space, so it is
            // counted when the layout is fitted to a width.
            result.setTrailing(result.getTrailing() + barcodeParameters.getSupplementSpace());
        }
        return result;
    }

    /**
     * Creates layout node.
     *
     * @param resolution   Resolution
     * @param autoSizeMode Autosize mode
     * @param node         Parent node
     * @param height       Height
     * @return Layout node
     */
    @Override
    public LevelNode createNode(BarcodeLayout resolution, AutoSizeMode autoSizeMode, LayoutBox node, int height) {
        // Must receive the box built by createBox for the same layout. It measures the codetext
        // with that box's scaled size and font, and hands the box's parent to the supplement.
        LevelNode result = new LevelNode();

        SizeAccumulator overallSize = layoutEngine.measureLayout(node.getScaledSize(), node.getUnit());

        // bar height is fixed without autosize, otherwise it is the space left beside the codetext
        int width = autoSizeMode == AutoSizeMode.NONE ? resolution.getBarHeight() : height - overallSize.getSize().getHeight();
        // Without autosize the bar height is the layout's fixed bar height. Otherwise it is what
        // remains after the codetext, e.g. a height of 100 minus 20 pixels of text gives 80. That
        // value is passed as the overall width argument of calculateBarWidths.
        result.setWidths(calculateBarWidths(resolution.getResolution(), width, autoSizeMode));

        // calculate depth
        Size2 size = BarCodeRenderer.measure(codetext, resolution, result.getWidths()).getSize();

        // set depth
        result.setDepth(size.getHeight() + overallSize.getSize().getHeight());

        // The depth set above is the measured bar height plus the codetext height; createLayout
        // compares its maximum against the available height.
        LayoutEngine supplement = createSupplement();
        if (supplement != null) {
            // node.getParent() is the supplement box that createBox stored, so the supplement node
            // is built against its own measurements.
            result.setParent(supplement.createNode(resolution, autoSizeMode, node.getParent(), height));
        }
        return result;
    }

    /**
     * Creates layout parameters for specified barcode layout.
     *
     * @param resolution Barcode layout
     * @return Layout parameters
     */
    @Override
    public LayoutOptions createLayout(BarcodeLayout resolution) {
        // Fixed-size layout with no autosize and no target area, so the result keeps the natural
        // module width.
        LayoutOptions result = new LayoutOptions(resolution, AutoSizeMode.NONE);
        // This height only sizes the font: a bar height of 50 gives 70, which allows a 28 pixel
        // font.
        int height = TypeUtils.toInt(resolution.getBarHeight() * 1.4f, 13);
        result.setLayout(createBox(resolution, AutoSizeMode.NONE, height));
        // Height 0 does not affect the bar widths, because in NONE mode createNode takes the bar
        // height from the layout instead.
        result.setTree(createNode(resolution, AutoSizeMode.NONE, result.getLayout(), 0));
        return result;
    }

    /**
     * Creates layout parameters for specified barcode layout and size.
     *
     * @param resolution   Barcode layout
     * @param width        Width
     * @param height       Height
     * @param autoSizeMode Autosize mode
     * @return Layout parameters
     */
    @Override
    public LayoutOptions createLayout(BarcodeLayout resolution, int width, int height, AutoSizeMode autoSizeMode) {
        // Both dimensions must be positive before any fitting is attempted.
        if ((width <= 0) || (height <= 0)) {
            throw new BarCodeException("Can't render barcode: not enough space");
        }
        // A trial layout at resolution 10 measures how wide the content is per unit of resolution.
        BarcodeLayout tempResolution = new BarcodeLayout(resolution, 10);
        LayoutBox tempBox = createBox(tempResolution, autoSizeMode, height);
        // The module width is the usable width divided by the content's width in modules, rounded
        // down. Example: width 420, spacing 20 and a trial full size of 800 at resolution 10 give
        // 400 / 80 = 5.
        int moduleWidth = TypeUtils.toInt(MathUtil.floor((width - tempBox.getFullSpacing()) / ((float) tempBox.getFullSize() / tempResolution.getResolution())), 14);
        // A result of zero means even one pixel per module does not fit.
        if (moduleWidth <= 0) {
            throw new BarCodeException("Can't render barcode: not enough space");
        }
        BarcodeLayout trueResolution = new BarcodeLayout(resolution, moduleWidth);
        LayoutOptions result = new LayoutOptions(trueResolution, autoSizeMode);
        result.setLayout(createBox(trueResolution, autoSizeMode, height));
        result.setTree(createNode(trueResolution, autoSizeMode, result.getLayout(), height));

        // Shrinks the module width until the node's maximum depth fits the height. Each step
        // removes at least 1, so the loop ends either with a fit or with the exception. Example:
        // width 5, height 100 and depth 300 give 2*5*100/300 = 3 in integer arithmetic, so 2 is
        // removed and the width becomes 3. With a depth of 120 the computed step is negative, so 1
        // is removed instead.
        while (result.getTree().getMaxDepth() > height) {
            moduleWidth -= MathUtil.max(1, moduleWidth - 2 * moduleWidth * height / result.getTree().getMaxDepth());
            if (moduleWidth <= 0) {
                throw new BarCodeException("Can't render barcode: not enough space");
            }
            // Box and node are rebuilt from scratch with the new module width, since both depend
            // on it.
            trueResolution = new BarcodeLayout(resolution, moduleWidth);
            result = new LayoutOptions(trueResolution, autoSizeMode);
            result.setLayout(createBox(trueResolution, autoSizeMode, height));
            result.setTree(createNode(trueResolution, autoSizeMode, result.getLayout(), height));
        }

        // Interpolation stretches the layout to fill the width exactly; width 420, spacing 20 and
        // full size 380 give a scale of about 1.05. A supplement box reuses the same scale so both
        // parts stretch alike.
        if (autoSizeMode == AutoSizeMode.INTERPOLATION) {
            result.getLayout().setScale((float)(width - result.getLayout().getFullSpacing()) / result.getLayout().getFullSize());
            if (result.getLayout().getParent() != null) {
                result.getLayout().getParent().setScale(result.getLayout().getScale());
            }
        }

        // Nearest mode stores half of the leftover height as the column width and half of the
        // leftover scaled width as the row height, both using integer division.
        if (autoSizeMode == AutoSizeMode.NEAREST) {
            result.setColumnWidth((height - result.getTree().getMaxDepth()) / 2);
            result.setRowHeight((width - result.getLayout().getFullScaledSize()) / 2);
        }

        return result;
    }

    /**
     * Creates codetext font layout
     *
     * @param resolution Resolution
     * @param length     Length
     * @param height     Height
     * @return Layouted font
     */
    protected FontUnit createCodetextFont(int resolution, int length, int height) {
        // create font unit
        FontUnit result = FontUtils.toFontUnit(barcodeParameters.getCodeTextParameters().getFont());
        // manual layout mode - don't layout font
        if (barcodeParameters.getCodeTextParameters().getFontMode() == FontMode.MANUAL) {
            // Manual font mode keeps the configured font size as it is.
            return result;
        }
        // The font may not exceed the resolution times the encoder's digit count, e.g. 3 * 13 = 39
        // pixels. The height passed in is also cut to this limit.
        int w = resolution * encoder.getDigitCount();
        height = MathUtil.min(w, height);
        // calculate font size to fit in space
        int fontSize = layoutEngine.fitFontSize(length, height);
        // The fitted size is capped by that limit and raised to at least MIN_FONT_SIZE, so a fit
        // of 18 stays 18 and a fit of 5 becomes 8. The floor wins even when the cap is below 8.
        result.getSize().setPixels(MathUtil.max(MIN_FONT_SIZE, MathUtil.min(w, fontSize)));
        return result;
    }

    /**
     * Draws codetext
     *
     * @param canvas     Drawing canvas
     * @param location   Drawing location
     * @param parameters Layout parameters
     */
    protected void drawCodetext(Canvas canvas, IntPoint location, LayoutOptions parameters) {
        // apply codetext font
        layoutEngine.applyFont(parameters.getLayout().getUnit());
        // draw codetext in the drawing space
        layoutEngine.draw(canvas, new Rectangle2(location.getX(), location.getY(), parameters.getLayout().getScaledSize(), parameters.getTree().getDepth()));
    }

    /**
     * Creates supplement render object if needed.
     *
     * @return Supplement render object
     */
    protected LayoutEngine createSupplement() {
        // The default has no supplement. render, createBox and createNode all skip supplement work
        // when this returns null.
        return null;
    }
}
