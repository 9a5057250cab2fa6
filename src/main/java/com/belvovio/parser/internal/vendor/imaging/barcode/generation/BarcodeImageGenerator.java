/*
 * Renders a barcode with optional captions, an overlay text and a border, either into a cached
 * raster bitmap or straight into a TIFF, EMF or SVG stream. Each output path first computes a
 * LayoutParams from the generation parameters, then passes it to drawLayout, which paints the
 * background, applies the optional rotation, and draws the top caption, barcode, overlay text,
 * bottom caption and border in that order. The raster bitmap is cached and reused until
 * parameters.getVersion() changes. EMF and SVG output skip the cache and draw fresh on each call.
 */
package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.util.PointTransform;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.c.a.b.internal.drawing.LineStyle;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.drawing.RenderOptions;
import com.belvovio.parser.internal.c.a.b.internal.drawing.SvgCanvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.WrappedGraphics;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.lang.Ref2;
import com.belvovio.parser.internal.barcode.messages.EncodeNames;
import com.belvovio.parser.internal.drawing2.ScaledGraphics;
import com.belvovio.parser.internal.color.pipeline.ColorPipeline;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.numerics.Rounding;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutEngine;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutParams;
import com.belvovio.parser.internal.barcode.layout.CaptionRenderer;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.symbology.BarcodeInfo;
import com.belvovio.parser.internal.barcode.encode.PageSizes;

/**
 * An instance of this class uses a {@link LayoutEngine} to render a barcode image.
 */
class BarcodeImageGenerator implements Disposable {

    /**
     * Shared settings read on every render. Its version number decides whether the cached bitmap
     * is still valid.
     */
    private final BaseGenerationParameters parameters;
    /**
     * Container for below caption.
     */
    private final CaptionRenderer captionBelowRenderer;

    /**
     * Container for above caption.
     */
    private final CaptionRenderer captionAboveRenderer;

    /**
     * Barcode.
     */
    private final LayoutEngine barcodeRenderer;

    /**
     * A cached image. It can be null.
     */
    private Bitmap2 canvas;

    /**
     * A version of the image settings for which the image is cached.
     */
    private int cachedVersion;

    /**
     * Instantiates the class.
     */
    public BarcodeImageGenerator(BaseGenerationParameters parameters, CaptionRenderer captionAboveRenderer, CaptionRenderer captionBelowRenderer, LayoutEngine barcodeRenderer) {
        // Fails with BarCodeException before any field is set if the code text is null or empty,
        // so no instance is created for empty input.
        validateParameters(parameters);

        this.parameters = parameters;
        this.captionAboveRenderer = captionAboveRenderer;
        this.captionBelowRenderer = captionBelowRenderer;
        this.barcodeRenderer = barcodeRenderer;
    }

    /**
     * Returns the cached bitmap, building a new one only when none exists or the parameters'
     * version has changed since the last successful draw.
     */
    public Bitmap2 renderCanvas() {
        // cachedVersion is updated only after drawing succeeds. If drawLayout throws, the version
        // still differs on the next call, so the bitmap is redrawn.
        if (canvas == null || cachedVersion != parameters.getVersion()) {
            // Re-checked here because the code text can change after construction.
            if (StringUtils.isNullOrEmpty(parameters.getBarcode().getCodeText())) {
                throw new BarCodeException("Codetext can't be empty.");
            }
            LayoutParams params = computeLayout(parameters);

            // The bitmap takes the outer size stored as padding in the layout, which includes room
            // for rotation. The content is centred inside it later.
            canvas = new Bitmap2(params.getPadding().getWidth(), params.getPadding().getHeight());
            canvas.setResolution(parameters.getResolution(), parameters.getResolution());

            // The graphics wrapper is closed in the finally block even when drawing fails, so it
            // is never left open on the bitmap.
            WrappedGraphics graphics = new WrappedGraphics(canvas, new RenderOptions(parameters.getUseAntiAlias()));
            try {
                drawLayout(graphics, params);
            } finally {
                if (graphics != null) {
                    graphics.close();
                }
            }

            cachedVersion = parameters.getVersion();
        }

        return canvas;
    }

    /**
     * TIFF, EMF and SVG each have their own writer and return early. All remaining formats are
     * encoded from the rendered bitmap with a matching pixel format.
     */
    public void save(AbstractStream stream, BarCodeImageFormat format) {
        if (format == BarCodeImageFormat.TIFF || format == BarCodeImageFormat.TIFF_IN_CMYK) {
            saveTiff(stream, format);
            return;
        }
        if (format == BarCodeImageFormat.EMF) {
            saveEmf(stream);
            return;
        }
        if (format == BarCodeImageFormat.SVG) {
            saveSvg(stream);
            return;
        }

        // PNG is the fallback for any format the switch does not match.
        PixelFormat2 pixelFormat = PixelFormat2.getPng();
        switch (format) {
            case BMP:
                pixelFormat = PixelFormat2.getBmp();
                break;

            case GIF:
                pixelFormat = PixelFormat2.getGif();
                break;

            case JPEG:
                pixelFormat = PixelFormat2.getJpeg();
                break;

            case PNG:
                pixelFormat = PixelFormat2.getPng();
                break;

            default:
                break;
        }

        // The image returned here is the cached canvas, and the finally block closes it after
        // saving and clears the cache, so later renders build a new bitmap.
        Bitmap2 image = renderCanvas();
        try {
            // If the platform cannot encode the format, the exception is rethrown with a message
            // naming the requested format and keeps the original as its cause.
            image.save(stream, pixelFormat);
        } catch (UnsupportedOperationException ex) {
            throw new UnsupportedOperationException(StringUtils.concat(new Object[]{"Format ", format, " is not supported on your platform or device."}), ex);
        } finally {
            if (image != null) {
                image.close();
                canvas = null;
            }
        }
    }

    /**
     * Uses the cached bitmap without closing it, so the cache stays valid after a TIFF save. The
     * cmyk flag selects CMYK output only for TIFF_IN_CMYK.
     */
    public void saveTiff(AbstractStream stream, BarCodeImageFormat format) {
        boolean cmyk = format == BarCodeImageFormat.TIFF_IN_CMYK;

        Bitmap2 image = renderCanvas();

        ColorPipeline pipeline = new ColorPipeline(image, parameters.getResolution(), parameters.getResolution());
        pipeline.transferTo(stream, cmyk);
    }

    /**
     * Draws vector output straight into the stream through a ScaledGraphics sized from a freshly
     * computed layout. Nothing is cached.
     */
    public void saveEmf(AbstractStream stream) {
        // The holder starts at 2, and the lookup must set it to 1 for the symbology name.
        // Otherwise, including when the lookup leaves it unchanged, saving fails with
        // BarCodeException.
        Ref2<Integer> symbologyId = new Ref2<Integer>(2);
        parameters.getLicense().lookup(new Ref2<String>(EncodeNames.encodeName(parameters.getBarcode().getBarcodeType())), symbologyId);
        if (1 != symbologyId.value) {
            throw new BarCodeException("Sorry, evaluation version allows to save into EMF only Code39 barcodes.\nPlease set BarcodeGenerator's EncodeType property to Code39Standard.");
        }

        validateParameters(parameters);

        LayoutParams params = computeLayout(parameters);

        ScaledGraphics graphics = new ScaledGraphics(params.getPadding().getWidth(), params.getPadding().getHeight(), stream, parameters.getResolution(), new RenderOptions(parameters.getUseAntiAlias()));
        try {
            drawLayout(graphics, params);
        } finally {
            graphics.close();
        }
    }

    /**
     * Same flow as saveEmf, with an SvgCanvas as the drawing target and the same lookup check on
     * the symbology.
     */
    public void saveSvg(AbstractStream stream) {
        Ref2<Integer> symbologyId = new Ref2<Integer>(2);
        parameters.getLicense().lookup(new Ref2<String>(EncodeNames.encodeName(parameters.getBarcode().getBarcodeType())), symbologyId);
        if (1 != symbologyId.value) {
            throw new BarCodeException("Sorry, evaluation version allows to save into SVG only Code39 barcodes.\nPlease set BarcodeGenerator's EncodeType property to Code39Standard.");
        }

        validateParameters(parameters);

        LayoutParams params = computeLayout(parameters);

        SvgCanvas graphics = new SvgCanvas(params.getPadding().getWidth(), params.getPadding().getHeight(), stream, parameters.getResolution(), new RenderOptions(parameters.getUseAntiAlias()));
        try {
            drawLayout(graphics, params);
        } finally {
            if (graphics != null) {
                graphics.close();
            }
        }
    }

    /**
     * Only the code text is checked. A null or empty string throws BarCodeException.
     */
    private void validateParameters(BaseGenerationParameters parameters) {
        if (StringUtils.isNullOrEmpty(parameters.getBarcode().getCodeText())) {
            throw new BarCodeException("Codetext can't be empty.");
        }
    }

    /**
     * Returns the size of the image cut by a rectangle of width w and height h.
     *
     * @param orientation An angle.
     * @param width       Rectangle width.
     * @param height      Rectangle height.
     */
    private Size2 computeRotatedSize(float orientation, float width, float height) {
        // Folds any angle into 0..90 so the size calculation sees one quadrant. For example, -30
        // becomes 150 and then 30, 200 becomes 20, and 180 stays 180 in the loops but then becomes
        // 0.
        while (orientation < 0) {
            orientation += 180;
        }
        while (orientation > 180) {
            orientation -= 180;
        }
        if (orientation > 90) {
            orientation = 180 - orientation;
        }

        SizeF2 size = PointTransform.solveOffset(orientation, new SizeF2(width, height));
        return size.copy().toSize();
    }

    /**
     * Drawing order matters: the background goes first so everything lands on top of it, the
     * overlay text goes after the barcode so it covers bars, and the border goes last so nothing
     * paints over it.
     */
    private void drawLayout(Canvas graphics, LayoutParams params) {
        // fill the background
        graphics.drawBackground(DrawingColor.fromAwtColor(parameters.getBackColor()));

        // rotate the canvas around the image center
        if (parameters.getRotationAngle() != 0) {
            // Moves the origin to the centre of the outer area, rotates there, then steps back by
            // half the content size. The unrotated content is therefore centred in the outer area,
            // and the rotation stays in effect for every later drawing step.
            graphics.moveTo(params.getPadding().getWidth() / 2f, params.getPadding().getHeight() / 2f);
            graphics.rotate(parameters.getRotationAngle());
            graphics.moveTo(-params.getContentSize().getWidth() / 2f, -params.getContentSize().getHeight() / 2f);
        }

        // draw the top caption
        if (parameters.getCaptionAbove().getVisible() && !StringUtils.isNullOrEmpty(parameters.getCaptionAbove().getText())) {
            // The top caption starts inside the border and spans the content width minus both
            // border thicknesses. Its height comes from params.getMinSize().
            Rectangle2 textRect = new Rectangle2(
                    parameters.getBorder().getPixelWidth(),
                    parameters.getBorder().getPixelWidth(),
                    params.getContentSize().getWidth() - parameters.getBorder().getPixelWidth() * 2,
                    params.getMinSize().getHeight());

            captionAboveRenderer.process(graphics, textRect.toRectangleF());
        }

        // draw the main picture
        IntPoint mainPicturePosition = new IntPoint(
                parameters.getBorder().getPixelWidth() + parameters.getBarcode().getPadding().getLeft().getPx() + params.getOptions().getOffsetX(),
                parameters.getBorder().getPixelWidth() + params.getMinSize().getHeight() + parameters.getBarcode().getPadding().getTop().getPx() + params.getOptions().getOffsetY());

        // The barcode is placed past the border, the left and top padding, the caption height and
        // the layout's own offsets. For example, with border 2, left padding 10 and offsetX 0, its
        // x position is 12.
        barcodeRenderer.render(graphics, mainPicturePosition.copy(), params.getOptions());

        // The overlay text is framed by the barcode's width and height at the same position, so it
        // is drawn across the bars.
        drawRotatedCaption(graphics, mainPicturePosition.copy(), new Size2(params.getOptions().getLayout().getWidth(), params.getOptions().getTree().getHeight()), parameters.getOverlay().getText());

        // draw the bottom caption
        int mainPictureHeight = params.getOptions().getTree().getHeight();
        if (parameters.getCaptionBelow().getVisible() && !StringUtils.isNullOrEmpty(parameters.getCaptionBelow().getText())) {
            // The bottom caption's y position adds the border, the caption height, the barcode
            // height, and both the top and bottom padding, which puts it directly under the padded
            // barcode.
            Rectangle2 textRect = new Rectangle2(
                    parameters.getBorder().getPixelWidth(),
                    parameters.getBorder().getPixelWidth() + params.getMinSize().getHeight() + mainPictureHeight + parameters.getBarcode().getPadding().getTop().getPx() + parameters.getBarcode().getPadding().getBottom().getPx(),
                    params.getContentSize().getWidth() - parameters.getBorder().getPixelWidth() * 2,
                    params.getMaxSize().getHeight());

            captionBelowRenderer.process(graphics, textRect.toRectangleF());
        }

        // draw the border
        drawBorder(graphics, params.getContentSize().copy());
    }

    /**
     * Draws a caption over a barcode image.
     *
     * @param offset Top left point of the caption.
     * @param size   Maximum size of the framing rectangle. Measurement unit - pixels.
     * @param string Text to be drawn.
     */
    private void drawRotatedCaption(Canvas graphics, IntPoint offset, Size2 size, String string) {
        // No overlay text means nothing is drawn and no measuring object is created.
        if (StringUtils.isNullOrEmpty(string)) {
            return;
        }

        // The measuring object is closed in the finally block whether or not drawing succeeds.
        BarPattern ligaturesManager = new BarPattern(parameters.getResolution(), new RenderOptions(parameters.getUseAntiAlias()));
        try {
            // An alpha of 200 makes the overlay text slightly translucent in the bar colour.
            DrawingColor textColor = DrawingColor.fromArgb(200, DrawingColor.fromAwtColor(parameters.getBarcode().getBarColor())).copy();

            // The diagonal of the frame sets the target text length. For a 300 by 400 frame the
            // diagonal is 500, so calculateFontSize is 400.
            double diag = size.getWidth() * size.getWidth() + size.getHeight() * size.getHeight();
            diag = MathUtil.sqrt(diag);
            diag = Rounding.round(diag, 14);
            float calculateFontSize = 0.8f * (float) diag;

            SizeF2 measure = ligaturesManager.measureString(string, 5 * calculateFontSize, parameters.getBarcode().getCodeTextParameters().getFont().getFont());
            // The configured pixel size is scaled by target length divided by measured width. For
            // example, 12 px text measuring 960 wide becomes 12 * 400 / 960 = 5 px, so the text
            // spans about 80% of the diagonal.
            float fontSize = parameters.getBarcode().getCodeTextParameters().getFont().getSize().getPixels() * calculateFontSize / measure.getWidth();
            FontUnit font = new FontUnit(parameters.getBarcode().getCodeTextParameters().getFont().getFamilyName(), fontSize, GraphicsUnit.PIXEL, parameters.getResolution(), parameters.getBarcode().getCodeTextParameters().getFont().getStyle());
            SizeF2 s = ligaturesManager.measureString(string, calculateFontSize, font.getFont());

            // render the text into canvas
            float angle = 90 - (float) (57.29577951308232 * MathUtil.atan((double) size.getWidth() / size.getHeight()));

            // Rotates by 90 minus the arctangent of width over height, converted from radians to
            // degrees. A 300 by 400 frame gives atan(0.75) of about 36.87, so the angle is about
            // 53.13.
            graphics.moveTo((offset.getX() + size.getWidth()) / 2f, (offset.getY() + size.getHeight()) / 2f);
            graphics.rotate(angle);
            graphics.moveTo((offset.getX() - s.getWidth()) / 2f, (offset.getY() - s.getHeight()) / 2f);

            // erase the underlying barcode
            graphics.drawString(string, font.getFont(), graphics.createCanvas(DrawingColor.fromAwtColor(parameters.getBackColor())), 0, 0);
            // draw the text
            graphics.drawString(string, font.getFont(), graphics.createCanvas(textColor.copy()), 0, 0);

            // Undoes the three transform steps in reverse order with negated values, so the bottom
            // caption and border are not drawn at this angle.
            graphics.moveTo((-offset.getX() + s.getWidth()) / 2f, (-offset.getY() + s.getHeight()) / 2f);
            graphics.rotate(-angle);
            graphics.moveTo(-(offset.getX() + size.getWidth()) / 2f, -(offset.getY() + size.getHeight()) / 2f);
        } finally {
            if (ligaturesManager != null) {
                ligaturesManager.close();
            }
        }
    }

    /**
     * Patch codes with a page format get a page-sized layout. Otherwise, an auto-size mode fits
     * the barcode into the configured image size, and with no auto-size mode the image grows to
     * fit the barcode's natural size.
     */
    private LayoutParams computeLayout(BaseGenerationParameters parameters) {
        // PATCH_ONLY patch codes skip the page layout and use the normal sizing below.
        if (parameters.getBarcode().getBarcodeType() == EncodeTypes.PATCH_CODE && parameters.getBarcode().getPatchCode().getPatchFormat() != PatchFormat.PATCH_ONLY) {
            return computePatchLayout(parameters);
        }

        if (parameters.getAutoSizeMode() != AutoSizeMode.NONE) {
            // Fitting into the configured size starts from the area computed for the rotation
            // angle, so the rotated result fits the requested image.
            Size2 isize = computeRotatedSize(parameters.getRotationAngle(), parameters.getImageWidth().getPixels(), parameters.getImageHeight().getPixels());
            // Width left for the barcode and captions. For example, a 400 px area with a 2 px
            // border and 10 px padding on each side leaves 400 - 4 - 20 = 376.
            int textMaxWithDer = Math.round(isize.getWidth() - parameters.getBorder().getPixelWidth() * 2
                    - parameters.getBarcode().getPadding().getLeft().getPixels()
                    - parameters.getBarcode().getPadding().getRight().getPixels());

            Size2 captionSizeAbove = captionAboveRenderer.getObject(textMaxWithDer);
            Size2 captionSizeBelow = captionBelowRenderer.getObject(textMaxWithDer);

            // The height left for the barcode after borders, vertical padding and both caption
            // heights. The captions are measured first because their heights depend on the
            // available width.
            int halfSelfWidth = Math.round(isize.getHeight() - parameters.getBorder().getPixelWidth() * 2
                    - parameters.getBarcode().getPadding().getTop().getPixels()
                    - parameters.getBarcode().getPadding().getBottom().getPixels()
                    - captionSizeAbove.getHeight()
                    - captionSizeBelow.getHeight());

            BarcodeInfo info = new BarcodeInfo(parameters.getBarcode(), parameters.getBarcode().getXDimension().getPx());
            LayoutOptions options = barcodeRenderer.createLayout(info, textMaxWithDer, halfSelfWidth, parameters.getAutoSizeMode());

            return new LayoutParams(captionSizeAbove, captionSizeBelow, isize, computeRotatedSize(isize), options);
        }

        // With no auto-size mode, the layout uses only the barcode's own X dimension. The captions
        // are then measured at the resulting barcode width.
        BarcodeInfo info = new BarcodeInfo(parameters.getBarcode(), parameters.getBarcode().getXDimension().getPx());
        LayoutOptions options = barcodeRenderer.createLayout(info);

        Size2 captionSizeAbove = captionAboveRenderer.getObject(options.getLayout().getWidth());
        Size2 captionSizeBelow = captionBelowRenderer.getObject(options.getLayout().getWidth());

        // Minimum width is the barcode width plus both borders and the horizontal padding. For
        // example, 200 + 2 * 1 + 5 + 5 = 212.
        int minimumWidth = Math.round(options.getLayout().getWidth()
                + parameters.getBorder().getPixelWidth() * 2
                + parameters.getBarcode().getPadding().getLeft().getPixels()
                + parameters.getBarcode().getPadding().getRight().getPixels());
        int minimumHeight = Math.round(options.getTree().getHeight()
                + parameters.getBorder().getPixelWidth() * 2
                + parameters.getBarcode().getPadding().getTop().getPixels()
                + parameters.getBarcode().getPadding().getBottom().getPixels()
                + captionSizeAbove.getHeight()
                + captionSizeBelow.getHeight());

        Size2 minSize = new Size2(minimumWidth, minimumHeight);

        return new LayoutParams(captionSizeAbove, captionSizeBelow, minSize, computeRotatedSize(minSize), options);
    }

    /**
     * The content size comes from a fixed page size, converted to pixels at the output resolution.
     * The rest follows the auto-size branch of computeLayout, except that values are truncated
     * with an int cast instead of rounded.
     */
    private LayoutParams computePatchLayout(BaseGenerationParameters parameters) {
        float contentWidth = 0;
        float contentHeight = 0;

        switch (parameters.getBarcode().getPatchCode().getPatchFormat()) {
            case A4:
                contentWidth = PageSizes.a4ShortSide;
                contentHeight = PageSizes.a4LongSide;
                break;

            case A4_LANDSCAPE:
                contentWidth = PageSizes.a4LongSideAlt;
                contentHeight = PageSizes.a4ShortSideAlt;
                break;

            case US_LETTER:
                contentWidth = PageSizes.letterShortSide;
                contentHeight = PageSizes.letterLongSide;
                break;

            case US_LETTER_LANDSCAPE:
                contentWidth = PageSizes.letterLongSideAlt;
                contentHeight = PageSizes.letterShortSideAlt;
                break;

            // Any other format leaves both dimensions at 0, which yields a zero-sized content
            // area.
            default:
                break;
        }

        float imageWidth = RowUpsampler.convert(GraphicsUnit.PIXEL, parameters.getResolution(), contentWidth);
        float imageHeight = RowUpsampler.convert(GraphicsUnit.PIXEL, parameters.getResolution(), contentHeight);

        Size2 minSize = computeRotatedSize(parameters.getRotationAngle(), imageWidth, imageHeight);

        int textMaxWithDer = (int) (minSize.getWidth() - parameters.getBorder().getPixelWidth() * 2
                - parameters.getBarcode().getPadding().getLeft().getPixels()
                - parameters.getBarcode().getPadding().getRight().getPixels());

        Size2 captionSizeAbove = captionAboveRenderer.getObject(textMaxWithDer);
        Size2 captionSizeBelow = captionBelowRenderer.getObject(textMaxWithDer);

        int halfSelfWidth = (int) (minSize.getHeight() - parameters.getBorder().getPixelWidth() * 2
                - parameters.getBarcode().getPadding().getTop().getPixels()
                - parameters.getBarcode().getPadding().getBottom().getPixels()
                - captionSizeAbove.getHeight()
                - captionSizeBelow.getHeight());

        // The patch diameter is 2.0 converted to pixels at the barcode's own resolution. It takes
        // the place of the X dimension in BarcodeInfo.
        int patchDiameter = (int) RowUpsampler.convert(GraphicsUnit.PIXEL, parameters.getBarcode().getResolution(), 2.0);

        BarcodeInfo info = new BarcodeInfo(parameters.getBarcode(), patchDiameter);

        LayoutOptions options = barcodeRenderer.createLayout(info, textMaxWithDer, halfSelfWidth, parameters.getAutoSizeMode());

        return new LayoutParams(captionSizeAbove, captionSizeBelow, minSize, computeRotatedSize(minSize), options);
    }

    /**
     * Does nothing when the border is hidden. Solid borders are filled as edge strips, and other
     * dash styles are stroked with a pen of the border width.
     */
    private void drawBorder(Canvas graphics, Size2 size) {
        if (!parameters.getBorder().getVisible()) {
            return;
        }

        // Despite its name, this holds the full border width in pixels and is used as the strip
        // thickness.
        int halfThickness = parameters.getBorder().getPixelWidth();

        // fill the zone
        if (parameters.getBorder().getDashStyle() == BorderDashStyle.SOLID) {
            CanvasSurface brush = graphics.createCanvas(DrawingColor.fromAwtColor(parameters.getBorder().getColor()));

            // Four strips of the border width run along the left, top, right and bottom edges, all
            // inside the given size.
            graphics.fillRectangle(brush,
                    new Rectangle2(0, 0, halfThickness, size.getHeight()));
            graphics.fillRectangle(brush,
                    new Rectangle2(0, 0, size.getWidth(), halfThickness));
            graphics.fillRectangle(brush,
                    new Rectangle2(size.getWidth() - halfThickness, 0, halfThickness, size.getHeight()));
            graphics.fillRectangle(brush,
                    new Rectangle2(0, size.getHeight() - halfThickness, size.getWidth(), halfThickness));
        }
        // draw the border
        else {
            Pen2 pen = graphics.createPen(DrawingColor.fromAwtColor(parameters.getBorder().getColor()), halfThickness);

            pen.setLineStyle(LineStyle.fromBorderDashStyle(parameters.getBorder().getDashStyle()));
            // The rectangle is inset by half the pen width, rounded down, and shrunk by that
            // amount plus half the width rounded up. With a pen width of 3 this gives (1, 1, W -
            // 3, H - 3), so the centred stroke stays within the size.
            graphics.drawRectangle(pen,
                    new Rectangle2((int) Math.floor(pen.getWidth() / 2.0F),
                            (int) Math.floor(pen.getWidth() / 2.0F),
                            size.getWidth() - (int) Math.floor(pen.getWidth() / 2.0F) - (int) MathUtil.ceiling((double) (pen.getWidth() / 2.0F)),
                            size.getHeight() - (int) Math.floor(pen.getWidth() / 2.0F) - (int) MathUtil.ceiling((double) (pen.getWidth() / 2.0F))));
        }
    }

    /**
     * Rotates the size by the configured rotation angle and rounds each dimension separately with
     * Math.round. It gives the outer size that holds the rotated content.
     */
    private Size2 computeRotatedSize(Size2 size) {
        SizeF2 size1 = new SizeF2(size.getWidth(), size.getHeight());
        SizeF2 rotated = PointTransform.rotate(parameters.getRotationAngle(), size1);

        // round to an integer
        return new Size2(Math.round(rotated.getWidth()), Math.round(rotated.getHeight()));
    }

    @Override
    public void close() {
        throw new NotImplementedException2();
    }
}
