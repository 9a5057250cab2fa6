/*
 * Records drawing calls as a tree of layout elements instead of painting pixels, so that each
 * path, rectangle, picture and text run becomes a TextPath, GraphicsState2 block or TextRun under
 * a root BlockElement. Each draw method first picks the brush, pen and clipBounds fields, then
 * hands off to renderTextRuns or addElement, which read those fields; a draw method must therefore
 * set them before it renders. Pictures and path gradients are rendered into bitmaps and stored as
 * encoded bytes, and are also added to the render context's image cache when one exists. Hyperlink
 * state moves through the addHyperlink/beginContent and endHyperlink/endContent pairs and is
 * turned into LinkInfo rectangles by createLink. beginElement and reset open and close nesting
 * levels for the elements that follow.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.UriFormatException;
import com.belvovio.parser.internal.drawing5.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.GradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.drawing5.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.drawing5.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.drawing5.internal.elements.CharWidths;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;
import com.belvovio.parser.internal.drawing5.internal.elements.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.drawing5.internal.formats.ImageFormat;
import com.belvovio.parser.internal.drawing5.internal.geometry.GraphicsMatrix;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.drawing5.internal.graphics.StrokePen;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.drawing.color.ArgbColor;
import com.belvovio.parser.internal.drawing.color.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.drawing5.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.internal.text.TextShaper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.internal.units.PathUtils;
import com.belvovio.parser.internal.drawing5.internal.units.UnitConverter;
import com.belvovio.parser.internal.drawing5.internal.utils.CharUtils;
import com.belvovio.parser.internal.drawing5.internal.utils.ColorUtils;
import com.belvovio.parser.internal.drawing5.internal.utils.ExceptionUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UriValue;

import java.util.Iterator;

/**
 * Concrete PageRenderer whose output is the BlockElement returned by getGraphicsState. The root
 * block's transform scales pixel coordinates to the target size, and every added element also
 * carries a clone of defaultTransform.
 */
final class Signatures extends PageRenderer {
    /**
     * Value from the constructor, returned unchanged by getFontScale and passed on by copy.
     */
    private final float pageWidth;
    /**
     * Value from the constructor, returned unchanged by getStrokeWidth and passed on by copy.
     */
    private final float pageHeight;
    /**
     * Pixel dimensions from the constructor; applyScale divides by them, and
     * getPixelWidth/getPixelHeight convert them back to int.
     */
    private SizeF2 pixelSize = new SizeF2();
    /**
     * Brush chosen by the latest draw call. renderTextRuns reads it only when drawBrush is true,
     * so a stale value from an earlier call is ignored otherwise.
     */
    private Brush2 brush;
    /**
     * Pen chosen by the latest draw call. renderByteFrame sets it to null to draw a filled arrow
     * head without an outline.
     */
    private Pen2 pen;
    /**
     * Transform cloned into every added block, text run and path; applyDefaultOpacity replaces it.
     */
    private Matrix2 defaultTransform;
    /**
     * Root of the produced element tree. Elements are added here while currentElement is null, and
     * setClipBounds always adds here.
     */
    private BlockElement rootBlock = new BlockElement();
    /**
     * When non-null, addRenderedElement nests new elements under this element instead of the root;
     * beginElement sets it and reset moves it to its parent.
     */
    private TextElement currentElement;
    /**
     * Link attached to every text run created while it is set; addHyperlink sets it and
     * beginContent clears it.
     */
    private IHyperlink textHyperlink;
    /**
     * Link attached to only the next image or path element rendered after endHyperlink; endContent
     * clears it.
     */
    private IHyperlink shapeHyperlink;
    /**
     * Set after shapeHyperlink has been attached once, so that later elements of the same shape
     * don't get a duplicate link.
     */
    private boolean shapeLinkApplied;
    private final boolean convertMetafiles;
    /**
     * Bounds of the element being rendered, copied into each LinkInfo by createLink. Every draw
     * path overwrites it before a link can be created.
     */
    private RectangleF2 clipBounds = new RectangleF2();
    private final FontsManager fontsManager;
    /**
     * Optional table from slide index to target page index, used only by createLink for slide-jump
     * links.
     */
    private List<Integer> slideIndexConverter;
    /**
     * Render settings; read for export compliance in beforeTextRun and for URL encoding in
     * createLink.
     */
    private RenderSettings2 options;

    /**
     * Initializes a new instance of the class.
     *
     * @param width               Width in pixels
     * @param height              Height in pixels
     * @param convertMetafiles    Whether EMF/WMF images are re-encoded before embedding
     * @param options             Render options
     * @param fontsManager        Fonts manager instance, must not be null
     * @param slideIndexConverter Maps slide indexes to target page indexes, may be null
     */
    Signatures(int width, int height, float pageWidth, float pageHeight, boolean convertMetafiles,
               RenderSettings2 options, FontsManager fontsManager, List<Integer> slideIndexConverter) {
        // No bitmap is passed to the base class because output goes into the element tree rather
        // than into pixels.
        super((Bitmap2) null);
        // Only fontsManager is checked; createTextElement uses it for every text run.
        if (fontsManager == null) {
            throw new ArgumentNullException("fontsManager");
        }

        this.options = options;
        this.fontsManager = fontsManager;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.convertMetafiles = convertMetafiles;
        this.slideIndexConverter = slideIndexConverter;

        // The pixel size is converted through UnitConverter.convert with 72.0; applyScale divides
        // the result by pixelSize to get the root block's scale.
        SizeF2 targetSize = new SizeF2((float) UnitConverter.convert(width, 72.0), (float) UnitConverter.convert(height, 72.0));
        pixelSize = new SizeF2(width, height);
        defaultTransform = new Matrix2();
        // Clip bounds start as an empty rectangle at the origin until the first draw call sets
        // them.
        clipBounds = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F); // start clipping area

        // Must run after pixelSize is assigned, because applyScale divides by it.
        applyScale(targetSize.clone());
    }

    /**
     * Chooses between a rasterized picture and a vector path. For a vector path it picks the brush
     * from the fill type and the pen or a widened stroke from the line format, then renders the
     * path's subpaths through renderFrame. Lines with arrows take a separate route through
     * renderShapeWithFrame.
     */
    @Override
    public void drawPath(GraphicsPath2 path, LineFormatSettings lineFormat, FillOptions fillOptions) {
        // Picture fills that shouldRasterize accepts never touch brush, pen or clipBounds; they
        // add a picture state directly.
        if (Operators.isInstanceOf(fillOptions, PictureFillRenderer.class) && shouldRasterize(path, lineFormat, (PictureFillRenderer) fillOptions)) {
            PictureFillRenderer pictureFill = (PictureFillRenderer) fillOptions;
            // Alpha pictures keep their source bytes plus a crop transform, while other pictures
            // are redrawn into a cropped bitmap by renderPicture.
            if (isUseAlphaPicture(pictureFill.getPicture()))
                renderPictureWithTransform(pictureFill);
            else
                renderPicture(pictureFill);
        } else {
            boolean drawPen = false;
            boolean drawBrush = false;
            // clipBounds must hold the path bounds before renderFrame runs, because a pending
            // shape link takes its rectangle from it.
            path.getBounds().copyTo(clipBounds);
            // Passed through to the TextPath; it becomes 1 only when the stroke outline itself is
            // filled because no fill was given.
            int captionCount = 0;
            if (Operators.isInstanceOf(fillOptions, PatternFill.class)) {
                PatternFill patternFill = (PatternFill) fillOptions;
                ImageBrush patternBrush = null;
                try {
                    // If building the pattern brush throws, brush gets a fallback brush and
                    // patternBrush stays null, so the transform step below is skipped and the
                    // fallback is used.
                    patternBrush = StyleResolver2.createPatternBrush(patternFill);
                } catch (RuntimeException exc) {
                    ExceptionUtils.ignoreException(exc);
                    brush = StyleResolver2.createFallbackBrush(fillOptions);
                }
                if (patternBrush != null) {
                    // Only the linear part of the current transform is taken; the translation is
                    // dropped. If it is not identity and can be inverted, the inverse goes on the
                    // pattern brush. For example, a uniform scale of 2 gives a brush matrix of
                    // 0.5, which offsets the scale applied to the shape.
                    Matrix2 brushMatrix = getTransformMatrix();
                    GraphicsMatrix matrix = new GraphicsMatrix(brushMatrix.getM11(), brushMatrix.getM12(), brushMatrix.getM21(), brushMatrix.getM22(), 0.0F, 0.0F);
                    if (!matrix.isIdentity() && matrix.isInvertible()) {
                        matrix.invert();
                        float[] matrixItems = matrix.getElements();
                        patternBrush.setTransform(new Matrix2(matrixItems[0], matrixItems[1], matrixItems[2], matrixItems[3], 0.0F, 0.0F));
                    }
                    brush = patternBrush;
                }

                // Set in both the pattern and the fallback case, because brush has been assigned
                // in either one.
                drawBrush = true;
            } else if (Operators.isInstanceOf(fillOptions, GradientFill.class)) {
                brush = rasterize((GradientFill) fillOptions);

                drawBrush = true;
            } else if (fillOptions != null && fillOptions.getFillType() != 0) {
                brush = StyleResolver2.createBrush(fillOptions);

                drawBrush = true;
            }

            if (lineFormat != null && lineFormat.isVisible()) {
                // Normalized before the arrow check and any stroke processing, so both work on the
                // same path.
                path.normalize();

                // arrows are drawn as separate shapes unless the path is rasterized anyway
                boolean drawArrows = !(lineFormat.getEndArrowType() == 0
                        && lineFormat.getStartArrowType() == 0 || shouldRasterize(path));

                // The plain pen is used only for lines without arrows whose line style is -1 or 0;
                // every other case goes through a StrokePen.
                if (!drawArrows && (lineFormat.getLineStyle() == -1 || lineFormat.getLineStyle() == 0)) {
                    pen = lineFormat.createPen();

                    drawPen = true;
                } else {
                    StrokePen strokePen = lineFormat.createStrokePen();
                    // Arrowed lines are finished by renderShapeWithFrame and the method returns,
                    // so renderFrame below is not reached for them.
                    if (drawArrows) {
                        renderShapeWithFrame(path, lineFormat);
                        return;
                    }

                    // The path is run through prepareStroke and PathUtils.applyPen with the stroke
                    // pen, and the reshaped path is then rendered in place of the original.
                    graphics.prepareStroke(strokePen, path);
                    PathUtils.applyPen(path, strokePen);

                    // With no fill, the reshaped stroke is filled with the line colour and drawn
                    // without a pen, and captionCount 1 is recorded. With a fill, the fill brush
                    // chosen above is used and the pen stays unset.
                    if (fillOptions == null) {
                        brush = new ImageObject(ArgbColor.fromColor(lineFormat.getColor().clone()));
                        drawBrush = true;
                        pen = null;
                        captionCount = 1;
                    }
                }
            }

            renderFrame(path, drawPen, drawBrush, captionCount);
        }
    }

    /**
     * Splits an arrowed line into a shaft and up to two arrow heads. The shaft is drawn with a pen
     * only; the heads are then drawn with a brush taken from the line's own fill.
     */
    private void renderShapeWithFrame(GraphicsPath2 path, LineFormatSettings lineFormat) {
        GraphicsPath2 startPath = null;
        GraphicsPath2 endPath = null;
        // One-element arrays act as out-parameters that createShapePath fills with the start and
        // end arrow head paths, or leaves null.
        GraphicsPath2[] startPathRef = {startPath};
        GraphicsPath2[] endPathRef = {endPath};
        GraphicsPath2 shape = createShapePath(path, lineFormat, startPathRef, endPathRef);
        startPath = startPathRef[0];
        endPath = endPathRef[0];

        // A cap value of 0 is set only on the ends that have an arrow head, so the shaft end meets
        // the head instead of carrying its own cap.
        pen = lineFormat.createPen();
        if (startPath != null) {
            pen.setStartCap(0);
        }
        if (endPath != null) {
            pen.setEndCap(0);
        }
        // The shaft is drawn as outline only; drawBrush false keeps the arrow-head brush chosen
        // below from filling it.
        renderFrame(shape, true, false, 1);

        // The arrow-head brush depends on the line fill: with no fill it is a solid colour from
        // the line colour, a gradient goes through rasterize, and any other fill uses
        // StyleResolver2.
        if (lineFormat.fill == null) {
            brush = new ImageObject(ArgbColor.fromColor(lineFormat.getColor().clone()));
        } else if (Operators.isInstanceOf(lineFormat.fill, GradientFill.class)) {
            brush = rasterize((GradientFill) lineFormat.fill);
        } else {
            brush = StyleResolver2.createBrush(lineFormat.fill);
        }

        if (startPath != null) {
            // Each head gets a fresh pen, because renderByteFrame may change its caps and join or
            // set it to null.
            pen = lineFormat.createPen();
            pen.setStartCap(0);
            renderByteFrame(startPath, lineFormat.getStartArrowType());
        }

        if (endPath != null) {
            pen = lineFormat.createPen();
            pen.setEndCap(0);
            renderByteFrame(endPath, lineFormat.getEndArrowType());
        }
    }

    /**
     * Arrow type 5 is drawn as a stroked outline with explicit cap and join values. Every other
     * type has its pen cleared and is rendered as filled, so renderTextRuns attaches the brush and
     * a null pen.
     */
    private void renderByteFrame(GraphicsPath2 framePath, byte frameType) {
        if (frameType == 5) {
            pen.setStartCap(2);
            pen.setEndCap(2);
            pen.setDashCap(0);
            pen.setLineJoin(0);
            renderFrame(framePath, true, false, 1);
        } else {
            pen = null;
            renderFrame(framePath, true, true, 1);
        }
    }

    /**
     * Draws the picture through a texture brush into a bitmap of clipSize, copies the region at
     * the picture bounds into a bitmap of the scaled bounds size, encodes it, and adds it as a
     * picture state at the effect rectangle. Both temporary bitmaps are disposed in finally
     * blocks.
     */
    private void renderPicture(PictureFillRenderer pictureFill) {
        // The effect rectangle gives the position and size of the resulting picture state; bounds
        // gives the region taken from the texture.
        RectangleF2 rect = pictureFill.getEffectFormat().clone();
        RectangleF2 bounds = pictureFill.getBounds().clone();

        // The fill's bounds are moved to the origin before the texture brush is built, so the
        // brush is laid out relative to the picture itself.
        RectangleF2 clippedPictureBounds = new RectangleF2(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight());
        pictureFill.setBounds(clippedPictureBounds.clone());

        RasterImage2 picture = pictureFill.getRasterImage();
        Size2 clipSize = getStyleRegistryOf(bounds.clone()).clone();

        RectangleF2[] boundsRef = {clippedPictureBounds};
        // createTextureBrush may replace the bounds through the array, so the updated value is
        // copied back and stored as the draw bounds.
        TextureBrush textureBrush = StyleResolver2.createTextureBrush(pictureFill, this, boundsRef);
        boundsRef[0].copyTo(clippedPictureBounds);

        pictureFill.setDrawBounds(clippedPictureBounds.clone());

        float scaleFactor = 1.0F;
        // When scaling is needed, scaleToFit shrinks clipSize and reports the factor through the
        // array, and the brush is scaled by the same factor so it still matches the bitmap.
        if (needsScaling(pictureFill, clipSize.clone(), textureBrush, clippedPictureBounds.clone())) {
            float[] factor = {1.0F};
            scaleToFit(clipSize.clone(), textureBrush, factor).copyTo(clipSize);
            scaleFactor = factor[0];
            textureBrush.scale(scaleFactor, scaleFactor);
        }

        int pixelFormat = picture.getPixelFormat();
        if (ImageUtils.isAnimated(picture)) {
            pixelFormat = 2498570; // 32bpp ARGB
        }
        Bitmap2 clipped = new Bitmap2(clipSize.getWidth(), clipSize.getHeight(), pixelFormat);
        try {
            clipped.initialize();
            GraphicsContext g = GraphicsContext.fromImage(clipped);
            try {
                // The same quality and width settings are applied to the cropped graphics below,
                // so both drawing passes are configured alike.
                g.setRenderQuality(3);
                g.setWidth(2);

                GraphicsPath2 clipPath = new GraphicsPath2();
                // The fill area starts at the picture's original bounds position and has clipSize
                // as its size.
                clipPath.addRectangle(new RectangleF2(bounds.getX(), bounds.getY(), clipSize.getWidth(), clipSize.getHeight()));

                // Reciprocals of the brush's horizontal and vertical scale elements. For a brush
                // element of 0.5 and bounds x of 10, scaleX is 2 and the brush is translated by 10
                // × 2 × 2 = 40.
                float scaleX = 1.0F / textureBrush.getTransform().getElements()[0];
                float scaleY = 1.0F / textureBrush.getTransform().getElements()[3];

                if (scaleX != 1.0F || scaleY != 1.0F)
                    textureBrush.translate(bounds.getX() * scaleX * 2.0F, bounds.getY() * scaleY * 2.0F);

                g.fillPath(textureBrush, clipPath);
            } finally {
                g.dispose();
            }

            // The crop size is the bounds size times the scale factor; a 200-wide bounds at factor
            // 0.5 gives a 100-pixel crop.
            int cropWidth = Operators.toInt32(bounds.getWidth() * scaleFactor, 13);
            int cropHeight = Operators.toInt32(bounds.getHeight() * scaleFactor, 13);

            byte[] picBytes;
            Bitmap2 cropped = new Bitmap2(cropWidth, cropHeight);
            try {
                cropped.initialize();
                GraphicsContext croppedGraphics = GraphicsContext.fromImage(cropped);
                try {
                    croppedGraphics.setRenderQuality(3);
                    croppedGraphics.setWidth(2);

                    // The source region in the clipped bitmap starts at the rounded bounds
                    // position, matching where clipPath placed the fill.
                    int x = Operators.toInt32(MathHelper.round((double) bounds.getX()), 14);
                    int y = Operators.toInt32(MathHelper.round((double) bounds.getY()), 14);

                    croppedGraphics.drawImage(clipped, new Rectangle2(0, 0, cropWidth, cropHeight),
                            new Rectangle2(x, y, cropWidth, cropHeight), 2);
                } finally {
                    croppedGraphics.dispose();
                }

                // Encoded while the cropped bitmap is still alive; the finally block disposes it
                // right after.
                picBytes = ImageUtils.saveToBytes((RasterImage2) cropped);
            } finally {
                cropped.dispose();
            }

            // The bytes are cached only when a render context exists, so later lookups such as
            // addImageElement can find them again.
            if (getRenderContext() != null) {
                ImageHeaderInfo info = ImageHeaderInfo.create(picBytes);
                RasterImage2 image = ImageUtils.loadImageSafe(picBytes);
                getRenderContext().getImageCache().add(info, new ImageDecodedEvent(image, picBytes));
            }

            // The effect position is rounded through MathHelper.round with a digit argument of 1
            // and then converted to int for the state's location.
            int centerX = Operators.toInt32(MathHelper.round((double) rect.getX(), (short) 1), 14);
            int centerY = Operators.toInt32(MathHelper.round((double) rect.getY(), (short) 1), 14);

            GraphicsState2 gs = new GraphicsState2(new PointF2(centerX, centerY), rect.getSize().clone(), picBytes,
                    new RectTransform(0.0, 0.0, 0.0, 0.0));
            addElement(gs);
        } finally {
            // The clipped bitmap is disposed last, because the cropped bitmap is drawn from it.
            clipped.dispose();
        }
    }

    /**
     * Adds the picture from its original or decoded bytes with the fill's crop transform instead
     * of redrawing it. Raster bytes may get a colour-change transparency pass and are cached, and
     * metafiles are resized to a bitmap when convertMetafiles is set.
     */
    private void renderPictureWithTransform(PictureFillRenderer pictureFill) {
        RectangleF2 rect = pictureFill.getEffectFormat().clone();
        int centerX = Operators.toInt32(MathHelper.round((double) rect.getX(), (short) 1), 14);
        int centerY = Operators.toInt32(MathHelper.round((double) rect.getY(), (short) 1), 14);
        SizeF2 crop = new SizeF2(rect.getWidth(), rect.getHeight());
        BlockElement block = new BlockElement();
        byte[] imgBytes;
        // Bytes from an already decoded event are preferred; otherwise the raw binary data of the
        // picture's image is used.
        ImageDecodedEvent imageDecodedEvent = pictureFill.getDecodedImage();
        if (imageDecodedEvent != null && imageDecodedEvent.isDecoded())
            imgBytes = imageDecodedEvent.getBytes();
        else {
            PPImage image = (PPImage) pictureFill.getPicture().getImage();
            imgBytes = image.getBinaryData();
        }

        // EMF and WMF bytes skip the raster branch. Raster work runs only when no decoded event
        // exists or the bytes are in a raster format.
        if (!ImageUtils.isEmf(imgBytes) && !ImageUtils.isWmf(imgBytes)) {
            if (imageDecodedEvent == null || ImageUtils.isRasterFormat(imgBytes)) {
                Bitmap2 bmp = new Bitmap2(new MemoryStream2(imgBytes));
                try {
                    ColorChange[] colorChanges = {null};
                    // changeColor holds only when a ColorChange operation exists and is enabled;
                    // colorChange is read only in that case.
                    boolean changeColor = findColorChange(pictureFill.getPicture().getImageTransform(), colorChanges)
                            && colorChanges[0].isEnabled();
                    ColorChange colorChange = colorChanges[0];

                    if (changeColor) {
                        Bitmap2 newBmp;
                        // Bitmaps without an alpha pixel format are cloned into the 32bpp ARGB
                        // format so transparency can be written; alpha bitmaps are changed in
                        // place.
                        if (!RasterImage2.isAlphaPixelFormat(bmp.getPixelFormat()))
                            newBmp = bmp.cloneRegion(new RectangleF2(0.0F, 0.0F, bmp.getWidth(), bmp.getHeight()), 2498570);
                        else
                            newBmp = bmp;

                        // Pixels near the colour change's source colour become transparent, using
                        // a tolerance argument of 99.
                        ColorUtils.makeTransparent(newBmp,
                                ((ColorFormat) colorChange.getFromColor()).getResolvedColor().clone(), 99);

                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            // The re-encoded PNG replaces imgBytes, so the state and the cache
                            // both get the transparent version.
                            newBmp.save(stream, ImageFormat.getPng());
                            imgBytes = stream.toArray();
                        } finally {
                            stream.dispose();
                        }
                    }
                } finally {
                    bmp.dispose();
                }
                if (getRenderContext() != null) {
                    ImageHeaderInfo info = ImageHeaderInfo.create(imgBytes);
                    RasterImage2 image = ImageUtils.loadImageSafe(imgBytes);
                    getRenderContext().getImageCache().add(info, new ImageDecodedEvent(image, imgBytes));
                }
            }
        } else if (convertMetafiles) {
            // The metafile is rasterized at four times the crop size, scaled by dpi/96. At 144 dpi
            // the scale is 6, so a 100 × 50 crop becomes 600 × 300.
            float scale = 4.0F * (getRenderContext().getDpi() / 96.0F);
            imgBytes = resizeImage(imgBytes, new SizeF2(crop.getWidth() * scale, crop.getHeight() * scale).clone());
        }

        // Unlike renderPicture, the fill's crop transform is kept on the state rather than applied
        // to pixels.
        GraphicsState2 gs = new GraphicsState2(new PointF2(centerX, centerY),
                crop.clone(), imgBytes, pictureFill.getCropTransform());

        // Alternative text is copied only when the fill owner's immediate parent is a
        // PictureFrame.
        PictureFrame frame = Operators.castTo(pictureFill.getOwner().getParent_Immediate(), PictureFrame.class);
        if (frame != null)
            gs.setAlternativeText(frame.getAlternativeText());

        block.add(gs);
        block.setTransform(getDefaultTransform().clone());
        addRenderedElement(block);
    }

    /**
     * Reports through the one-element array the first ColorChange found in the collection. It
     * returns false, with the array holding null, for a null or empty collection or when no
     * ColorChange is present.
     */
    private boolean findColorChange(IImageTransformOperationCollection transformCollection, ColorChange[] colorChange) {
        colorChange[0] = null;
        if (transformCollection != null && transformCollection.size() != 0) {
            Iterator iterator = transformCollection.iterator();
            try {
                while (iterator.hasNext()) {
                    IImageTransformOperation imageTransformOperation = (IImageTransformOperation) iterator.next();
                    if (Operators.isInstanceOf(imageTransformOperation, ColorChange.class)) {
                        colorChange[0] = (ColorChange) imageTransformOperation;
                        return true;
                    }
                }
                return false;
            } finally {
                // The iterator is disposed only if it implements IDisposable, whether the loop
                // returns early or runs to the end.
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return false;
    }

    /**
     * Converts the path's point and type arrays into subpath groups, appends each group to one
     * TextPath, and passes it to renderTextRuns with the given pen and brush flags.
     */
    private void renderFrame(GraphicsPath2 path, boolean drawPen, boolean drawBrush, int captionCount) {
        PointF2[] pathPoints = path.getPathPoints();
        byte[] pathTypes = path.getPathTypes();
        // Path types are signed bytes; masking with 0xFF keeps the flag bit 0x80 positive so the
        // comparisons below work.
        int[] types = new int[pathTypes.length];
        for (int i = 0; i < pathTypes.length; ++i) {
            types[i] = pathTypes[i] & 0xFF;
        }
        // split the path into subpaths, each starting with a start point
        List<ShapeGroup> groups = new List<>();
        ShapeGroup layer = null;
        for (int i = 0; i < types.length; ++i) {
            // Type 0 starts a new subpath. Points that come before the first type-0 point have no
            // group yet and are dropped.
            if (types[i] == 0) {
                layer = new ShapeGroup();
                groups.addItem(layer);
            }
            if (layer != null) {
                // The flag bit 0x80 marks the subpath as closed; for example, type 0x81 closes the
                // group while its point is still added.
                if ((types[i] & 0x80) == 128) {
                    layer.setClosed(true);
                }
                layer.addPoint(pathPoints[i].clone(), types[i]);
            }
        }

        TextPath textPath = new TextPath();
        Iterator iterator = groups.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeGroup layout = (ShapeGroup) iterator.next();
                TextPath[] textPathRef = {textPath};
                // appendSubpath may replace the TextPath through the array, so the current value
                // is read back after each group.
                ShapeGroupBuilder.appendSubpath(textPathRef, layout.getPoints(), layout.getTypes(), layout.isClosed());
                textPath = textPathRef[0];
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        renderTextRuns(textPath, drawPen, drawBrush, captionCount);
    }

    /**
     * Places the image at (x1, y1) using the image's own pixel width and height as its size.
     */
    @Override
    public void drawLine(RasterImage2 image, int x1, int y1) {
        addImageElement(image, new PointF2(x1, y1),
                new SizeF2(image.getWidth(), image.getHeight()));
    }

    /**
     * Places the image at (x1, y1) with the given width and height instead of its pixel size.
     */
    @Override
    public void drawRectangle(RasterImage2 image, int x1, int y1, int width, int height) {
        addImageElement(image, new PointF2(x1, y1),
                new SizeF2(width, height));
    }

    /**
     * Same as drawRectangle, but with float coordinates; the image fills the given box.
     */
    @Override
    public void drawEllipse(RasterImage2 image, float x1, float y1, float width, float height) {
        addImageElement(image, new PointF2(x1, y1),
                new SizeF2(width, height));
    }

    /**
     * Reuses encoded bytes from the image cache when a decoded entry holds an image equal to this
     * one; otherwise it encodes the image to PNG. The state may carry the pending shape link.
     */
    private void addImageElement(RasterImage2 image, PointF2 point, SizeF2 size) {
        byte[] bytes = null;

        if (getRenderContext() != null) {
            Iterator iterator = getRenderContext().getImageCache().getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair kvp = (KeyValuePair) iterator.next();
                    ImageDecodedEvent decoded = (ImageDecodedEvent) kvp.getValue();
                    // Only decoded entries are compared, and the first match ends the search.
                    if (decoded.isDecoded() && image.equals(decoded.getImage())) {
                        bytes = decoded.getBytes();
                        break;
                    }
                }
            } finally {
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (bytes == null) { // if not found
            MemoryStream2 stream = new MemoryStream2();
            try {
                image.save(stream, ImageFormat.getPng());

                bytes = stream.toArray();
            } finally {
                stream.dispose();
            }
        }
        GraphicsState2 gs = new GraphicsState2(point.clone(), size.clone(), bytes, new RectTransform(0.0, 0.0, 0.0, 0.0));

        // The shape link goes on this image only if it has not been used yet. Its rectangle is the
        // parent shape's geometry when that parent is an IGeometryShape, or else the state's own
        // bounds.
        if (shapeHyperlink != null && !shapeLinkApplied) {
            IGeometryShape geom = Operators.castTo(((Hyperlink) shapeHyperlink).getParentShape(), IGeometryShape.class);
            if (geom != null) {
                clipBounds = new RectangleF2(geom.getX(), geom.getY(), geom.getWidth(), geom.getHeight());
            } else {
                gs.getBounds().copyTo(clipBounds);
            }
            gs.setLink(createLink(shapeHyperlink));
            shapeLinkApplied = true;
        }

        addElement(gs);
    }

    /**
     * Wraps a single state in its own block carrying the default transform, so each picture gets
     * its own transform level under the current parent.
     */
    private void addElement(GraphicsState2 gs) {
        BlockElement block = new BlockElement();
        block.add(gs);
        block.setTransform(getDefaultTransform().clone());
        addRenderedElement(block);
    }

    /**
     * Converts the integer rectangle to floats and uses the full drawGeometry logic, including its
     * picture branch.
     */
    @Override
    public void drawPathObject(Rectangle2 rectangle, LineFormatSettings lineFormat, FillOptions fillOptions) {
        drawGeometry(new RectangleF2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()).clone(), lineFormat, fillOptions);
    }

    /**
     * Like fillGeometry, but it also sends qualifying picture fills to the picture renderers. It
     * creates gradient and plain brushes with a scale argument of 288 instead of the default 96
     * used by drawPath and fillGeometry.
     */
    @Override
    public void drawGeometry(RectangleF2 rectangle, LineFormatSettings lineFormat, FillOptions fillOptions) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(rectangle.clone());

        if (Operators.isInstanceOf(fillOptions, PictureFillRenderer.class) && shouldRasterize(path, lineFormat, (PictureFillRenderer) fillOptions)) {
            PictureFillRenderer pictureFill = (PictureFillRenderer) fillOptions;
            if (isUseAlphaPicture(pictureFill.getPicture()))
                renderPictureWithTransform(pictureFill);
            else
                renderPicture(pictureFill);
        } else {
            // Set before renderText, so a pending shape link covers this rectangle.
            rectangle.copyTo(clipBounds);
            boolean drawPen = false;
            boolean drawBrush = false;

            if (Operators.isInstanceOf(fillOptions, GradientFill.class)) {
                brush = rasterize((GradientFill) fillOptions, 288.0F);
                drawBrush = true;
            } else if (fillOptions != null && fillOptions.getFillType() != 0) {
                brush = StyleResolver2.createBrush(fillOptions, 288.0F);
                drawBrush = true;
            }
            if (lineFormat != null && lineFormat.isVisible()) {
                pen = lineFormat.createPen();
                drawPen = true;
            }

            renderText(TextPath.fromRectangle(rectangle.clone()), drawPen, drawBrush);
        }

    }

    /**
     * Renders the rectangle with a brush and pen chosen from the fill and line settings. Unlike
     * drawGeometry it has no picture branch and creates brushes at the default scale.
     */
    @Override
    public void fillGeometry(RectangleF2 rectangle, LineFormatSettings lineFormat, FillOptions fillOptions) {
        rectangle.copyTo(clipBounds);

        boolean drawPen = false;
        boolean drawBrush = false;

        if (Operators.isInstanceOf(fillOptions, GradientFill.class)) {
            brush = rasterize((GradientFill) fillOptions);
            drawBrush = true;
        } else if (fillOptions != null && fillOptions.getFillType() != 0) {
            brush = StyleResolver2.createBrush(fillOptions);
            drawBrush = true;
        }
        if (lineFormat != null && lineFormat.isVisible()) {
            pen = lineFormat.createPen();
            drawPen = true;
        }

        renderText(TextPath.fromRectangle(rectangle.clone()), drawPen, drawBrush);
    }

    /**
     * Only the destination rectangle and render parameters are passed on to drawImageScaled.
     */
    @Override
    public void drawImage(IPPImage image, RectangleF2 destinationRectangle, RectangleF2 sourceRectangle, ImageRenderParams renderParams) {
        drawImageScaled(image, destinationRectangle.clone(), renderParams);
    }

    @Override
    public void drawImageScaled(IPPImage image, RectangleF2 destinationRectangle, ImageRenderParams renderParams) {
        // An image narrower or shorter than one pixel adds nothing.
        if (image.getWidth() < 1 || image.getHeight() < 1)
            return;

        SizeF2 size = new SizeF2(destinationRectangle.getWidth(), destinationRectangle.getHeight());
        BlockElement block = new BlockElement();
        // Metafile content may be resized to the destination size here when convertMetafiles is
        // set.
        byte[] bytes = getImageBytes(image, size.clone());
        // With no render parameters, a zero RectTransform is used, matching the other picture
        // states.
        RectTransform transform = (renderParams == null) ? new RectTransform(0.0, 0.0, 0.0, 0.0) : renderParams.getTransform();
        block.add(new GraphicsState2(destinationRectangle.getLocation().clone(), destinationRectangle.getSize().clone(), bytes, transform));
        block.setTransform(getDefaultTransform().clone());

        addRenderedElement(block);
    }

    /**
     * Builds one TextRun. It measures the text with the manager's font, chooses between a
     * brush-based and a colour-based run, adds per-character widths when character spacing
     * applies, and attaches the transform, text link, placeholder alignment and language.
     */
    private TextRun createTextElement(ChartSeries descriptor, Brush2 brush, Color2 foreColor, Color2 backColor, PointF2 location, String text, TextRunStyle style) {
        // A leading U+202D paired with a trailing U+202C is stripped before the text is measured;
        // text of length one or less is left as it is.
        if (text.length() > 1 && text.charAt(0) == (char) 0x202D && text.charAt(text.length() - 1) == (char) 0x202C)
            text = StringHelper.substring(text, 1, text.length() - 2);

        TextShaper shaper = new TextShaper();
        TextRun tr;
        try {
            FontSpec font = fontsManager.getFont(descriptor.getFamily(), descriptor.getSize(), descriptor.getStyle());
            // The back colour argument becomes the run's fore colour when no brush is given;
            // renderOuterShadow and renderReflection rely on this to pass their colours.
            ArgbColor repForeColor = new ArgbColor(backColor.toArgb());

            // An empty fore colour falls back to ArgbColor.DEFAULT for the pen.
            ArgbColor penColor = Color2.notEquals(foreColor, Color2.EMPTY)
                    ? new ArgbColor(foreColor.toArgb())
                    : ArgbColor.DEFAULT;

            SizeF2 size = new SizeF2();
            // measuring is retried up to three times, the last failure is rethrown
            for (int i = 0; i < 3; ++i) {
                try {
                    shaper.measure(text, font).copyTo(size);
                    break;
                } catch (RuntimeException exc) {
                    if (i == 2) {
                        throw exc;
                    }
                }
            }

            Pen2 textPen = new Pen2(penColor);
            // With a brush, the run paints with it and gets escapement set afterwards. Without
            // one, the two colours and escapement go straight to the constructor.
            if (brush != null) {
                tr = new TextRun(descriptor, brush, textPen, location.clone(), text, size.clone(), style.getCharacterSpacing());
                tr.setEscapement(style.getEscapement());
            } else
                tr = new TextRun(descriptor, repForeColor, penColor, location.clone(), text, size.clone(), style.getCharacterSpacing(), style.getEscapement());

            tr.setKerning(hasKerning(style, descriptor.getSize(), descriptor.getFont(), text));

            // Per-character widths are set only for non-zero, non-NaN spacing. Each character is
            // measured alone and the spacing is added; with widths 5 and 6 and spacing 1.5, the
            // array is 6.5 and 7.5.
            if (!FloatHelper.isNaN(style.getCharacterSpacing()) && style.getCharacterSpacing() != 0.0F) {
                CharWidths.Builder charsSize = new CharWidths.Builder();

                for (int i1 = 0; i1 < text.length(); i1++) {
                    for (int i = 0; i < 3; ++i) {
                        try {
                            shaper.measure(StringHelper.repeat(text.charAt(i1), 1), font).copyTo(size);
                            break;
                        } catch (RuntimeException exc) {
                            if (i == 2) {
                                throw exc;
                            }
                        }
                    }
                    charsSize.add(size.getWidth() + style.getCharacterSpacing());
                }

                tr.setCharWidths(charsSize.build());
            }
        } finally {
            shaper.dispose();
        }

        // The transform and location are set after construction, so both kinds of run end up with
        // the same values.
        tr.setTransform(getDefaultTransform().clone());
        tr.setLocation(location.clone());

        // The text link rectangle starts one ascent above the baseline location and has the run's
        // size; at y = 100 with an ascent of 12, its top is 88.
        if (textHyperlink != null) {
            PointF2 loc = new PointF2(tr.getLocation().getX(), tr.getLocation().getY() - tr.getFontInfo().getAscent());
            clipBounds = new RectangleF2(loc.clone(), tr.getSize().clone());
            tr.setLink(createLink(textHyperlink));
        }

        AutoShape shape = findShapeOf(style.portion);
        // Alignment comes from the owning shape's placeholder type through mapAlignment, and is 0
        // when the portion has no shape or the shape has no placeholder.
        tr.setAlignment((shape != null && shape.getPlaceholder() != null) ? mapAlignment(shape.getPlaceholder().getType()) : 0);
        TextProperties tbPr = style.portionFormat;
        tr.setLanguage((tbPr != null) ? tbPr.getLanguageId() : null);
        return tr;
    }

    /**
     * Kerning requires text longer than one character, a portion format with a positive minimal
     * kerning size that the font size reaches, and a first character whose CharUtils type is not
     * 2. With a minimal size of 12, a 10-point run gets false.
     */
    private static boolean hasKerning(TextRunStyle style, float fontSize, OpenTypeFont altFont, String text) {
        if (text.length() <= 1)
            return false;

        // Kerning data is loaded before getKerningTable is read below.
        altFont.loadKerning();

        boolean isAsciiLetters = CharUtils.getCharType((int) text.charAt(0)) == 2;
        TextProperties tbPr = style.portionFormat;
        boolean isKerning = (tbPr != null) && fontSize >= tbPr.getKerningMinimalSize() && !isAsciiLetters && tbPr.getKerningMinimalSize() > 0.0F;

        if (isKerning && altFont.getKerningTable() != null)
            return true;

        return isKerning;
    }

    /**
     * Removes ZWJ and bidi override characters, raises the layout area by the font's leading, and
     * sends the text either to drawMixedText or to beforeTextRun for a single run.
     */
    @Override
    public void drawText(String text, RectangleF2 layoutArea, TextRunStyle style) {
        // strip zero-width joiners and bidi override marks
        for (int i = 0; i < text.length(); i++) {
            // The first matching character triggers one rebuild of the whole string without any of
            // the four marks; the outer loop then stops.
            if (text.charAt(i) == (char) 0x200D || text.charAt(i) == (char) 0x202D ||
                    text.charAt(i) == (char) 0x202E || text.charAt(i) == (char) 0x202C) {
                TextBuilder2 builder = new TextBuilder2();
                for (int i1 = 0; i1 < text.length(); i1++) {
                    if (text.charAt(i1) != (char) 0x200D && text.charAt(i1) != (char) 0x202D &&
                            text.charAt(i1) != (char) 0x202E && text.charAt(i1) != (char) 0x202C)

                        builder.append(text.charAt(i1));
                }
                text = builder.toString();
                break;
            }
        }

        // The caller's layoutArea is moved up by fontSize × leading/100; a 20-point font at 120%
        // leading moves it up by 24.
        float leadingFactor = style.getLeadingPercent() / 100.0F;
        layoutArea.setY(layoutArea.getY() - style.getFontSize() * leadingFactor);

        // Fill mode 1 with a fill type above 1 takes the mixed-text route; every other case
        // becomes one run.
        if ((style.getFillMode() == 1) && style.getFill() != null && style.getFill().getFillType() > 1) {
            drawMixedText(text, layoutArea.clone(), style);
        } else {
            beforeTextRun(text, layoutArea.clone(), style, style.getFontDescriptor());
        }
    }

    /**
     * Adds text effects first, then a TextRun for the text itself, so the effects come before the
     * run in element order. The line format decides between a fore colour and an outline pen.
     */
    @Override
    void beforeTextRun(String text, RectangleF2 rect, TextRunStyle style, FontDescriptor descriptor) {
        Brush2 textBrush = StyleResolver2.createBrush(style.getFill());
        Color2 backColor = Color2.EMPTY.clone();
        ChartSeries descriptor2 = descriptor.getFont();

        // Effects are rendered when there are no export options or when the compliance value is 2
        // or lower.
        if (options.exportOptions == null || options.exportOptions.getCompliance() <= 2) {
            renderTextEffects(text, rect.getLocation().clone(), textBrush, descriptor2, style, descriptor);
        }

        Pen2 outlinePen = null;
        Color2 foreColor = Color2.EMPTY.clone();

        if (style.getLineFormat() != null) {
            // A line fill of type 1 only colours the run's pen through foreColor. Type 2 creates
            // an outline pen with a width argument of 54 (72 × 0.75).
            if (style.getLineFormat().fill.getFillType() == 1) {
                style.getLineFormat().getColor().copyTo(foreColor);
            } else if (style.getLineFormat().fill.getFillType() == 2)
                outlinePen = style.getLineFormat().createPen(72.0F * 0.75F);
        }

        TextRun textRun = createTextElement(descriptor2, textBrush, foreColor.clone(), backColor.clone(), rect.getLocation().clone(), text, style);
        if (outlinePen != null) {
            textRun.setOutlinePen(outlinePen);
        }

        addRenderedElement(textRun);
    }

    /**
     * Does nothing unless at least one of glow, shadow, outer shadow or reflection is present. The
     * text outline is built once and shared by the glow and plain shadow renderers.
     */
    private void renderTextEffects(String text, PointF2 location, Brush2 textBrush, ChartSeries descriptor, TextRunStyle style, FontDescriptor font) {
        if (!style.hasGlowEffects() && !style.hasShadow() && !style.hasOuterShadow() && !style.hasReflection())
            return;

        GraphicsPath2 path = TextPathBuilder.build(text, this, style, location.clone(), textLayoutOptions, 0.0F);

        if (style.hasGlowEffects()) {
            if (style.glowEffect != null) {
                new GlowEffectRenderer(style.glowEffect).render(this, path, style);
            }

            if (style.glow != null) {
                new GlowRenderer(style.glow).render(this, path, style.getFill(), null);
            }
        }

        if (style.hasShadow()) {
            new ShapeShadowRenderer(style.shadowEffect).render(this, path, style, location.clone());
        }

        // Both outer shadow slots are tried; renderOuterShadow skips a null one.
        if (style.hasOuterShadow()) {
            renderOuterShadow(style.outerShadow, text, style, textBrush, descriptor, location.clone());

            renderOuterShadow(style.extraOuterShadow, text, style, textBrush, descriptor, location.clone());
        }

        if (style.hasReflection()) {
            renderReflection(text, location.clone(), font, descriptor, style);
        }
    }

    /**
     * Adds one outer shadow. Skewed, scaled or strongly blurred shadows are drawn from the text
     * outline by the shadow renderer; other shadows become a second TextRun moved by the shadow
     * transform.
     */
    private void renderOuterShadow(IOuterShadowEffectiveData shadowData, String text, TextRunStyle style, Brush2 textBrush, ChartSeries descriptor, PointF2 location) {
        if (shadowData == null) {
            return;
        }
        OuterShadowEffectiveData shadow = Operators.castTo(shadowData, OuterShadowEffectiveData.class);
        OuterShadowRenderer2 sR = new OuterShadowRenderer2(shadow);

        // A zero horizontal or vertical scale means an invisible shadow, so nothing is added.
        if (shadow.getScaleHorizontal() == 0.0 || shadow.getScaleVertical() == 0.0)
            return;

        // scaled, skewed or strongly blurred shadows are rendered from the text outline
        if (shadow.hasSkew() || (shadow.getScaleHorizontal() != 100.0) || (shadow.getScaleVertical() != 100.0) ||
                ((shadow.getBlurRadius() > 2.0) && !(style.getFontSize() <= 28.0F && shadow.getBlurRadius() < 4.0))) {
            PointF2 blurLocation = location.clone();
            // For a brush of type 3, the outline is moved down by fontSize/10, so 30-point text is
            // moved by 3.
            if (textBrush.getBrushType() == 3) {
                blurLocation = new PointF2(location.getX(), location.getY() + style.getFontSize() / 10.0F);
            }
            sR.render(this, TextPathBuilder.build(text, this, style, blurLocation.clone(), textLayoutOptions, 0.0F), style);
            return;
        }

        // The shadow transform is built over the measured text size, and only the run's location
        // is moved through it.
        GraphicsMatrix tMatrix = sR.createTransform(style,
                new RectangleF2(0.0F, 0.0F, style.textSize.width, style.textSize.height),
                style.getFontSize(), false);

        PointF2[] points = {location};
        tMatrix.transformPoints(points);
        PointF2 shadowLocation = points[0].clone();

        // The pen colour is set only for a type-1 line fill. It is adjusted when the text also has
        // a fill, and taken directly otherwise.
        Color2 textPenColor = Color2.EMPTY.clone();
        if (style.getLineFormat() != null && style.getLineFormat().fill.getFillType() == 1) {
            if (style.getFill() != null && style.getFill().getFillType() != 0) {
                adjustColor(style.getColor().clone()).copyTo(textPenColor);
            } else {
                style.getColor().copyTo(textPenColor);
            }
        }
        Color2 textForeColor = Color2.EMPTY.clone();
        if (style.getFill() != null && style.getFill().getFillType() != 0) {
            shadow.getShadowColor().copyTo(textForeColor);
        }

        // A shadow run is added only when the text has a fill or a line fill; otherwise nothing
        // would be visible.
        if ((style.getFill() != null && style.getFill().getFillType() != 0)
                || (style.getLineFormat() != null && style.getLineFormat().fill.getFillType() != 0)) {
            addRenderedElement(createTextElement(descriptor, null, textPenColor.clone(), textForeColor.clone(), shadowLocation.clone(), text, style));
        }
    }

    /**
     * Adds the reflection as another TextRun, offset from the text along getDirection by
     * fontSize/20. A 40-point font with direction (0, 1) moves it 2 units down.
     */
    private void renderReflection(String text, PointF2 location, FontDescriptor font, ChartSeries descriptor, TextRunStyle style) {
        PointF2 direction = getDirection().clone();
        float fontSize = font.getEmSize().getValue(graphics);

        PointF2 offsetLocation = new PointF2(location.getX() + direction.getX() * fontSize / 20.0F, location.getY() + direction.getY() * fontSize / 20.0F);

        Color2 textBackColor = Color2.EMPTY.clone();
        Color2 textForeColor = adjustColor(style.getColor().clone()).clone();

        addRenderedElement(createTextElement(descriptor, null, textBackColor.clone(), textForeColor.clone(), offsetLocation.clone(), text, style));
    }

    /**
     * Every text run created from now on gets this link, until beginContent clears it.
     */
    @Override
    public void addHyperlink(IHyperlink hyperlink) {
        textHyperlink = hyperlink;
    }

    @Override
    public void beginContent() {
        textHyperlink = null;
    }

    /**
     * A new shape link starts unused, so the next image or path element takes it.
     */
    @Override
    public void endHyperlink(IHyperlink hyperlink) {
        shapeHyperlink = hyperlink;
        shapeLinkApplied = false;
    }

    @Override
    public void endContent() {
        shapeHyperlink = null;
        shapeLinkApplied = false;
    }

    /**
     * The element is added to the current parent before it becomes current, so it nests under that
     * parent and later elements nest under it.
     */
    @Override
    public void beginElement(String text) {
        TextElement obj = new TextElement();
        obj.setText(text);
        addRenderedElement(obj);
        currentElement = obj;
    }

    /**
     * Must follow beginElement, because it reads the parent of currentElement. A parent that is
     * not a TextElement gives null, which sends later elements back to the root block.
     */
    @Override
    public void reset() {
        currentElement = Operators.castTo(currentElement.getParent(), TextElement.class);
    }

    @Override
    protected void resetDirection() {
    }

    @Override
    public float getFontScale() {
        return pageWidth;
    }

    @Override
    public float getStrokeWidth() {
        return pageHeight;
    }

    /**
     * The stored pixel width, converted back to int.
     */
    @Override
    public int getPixelWidth() {
        return Operators.toInt32(pixelSize.getWidth(), 13);
    }

    @Override
    public int getPixelHeight() {
        return Operators.toInt32(pixelSize.getHeight(), 13);
    }

    @Override
    protected Matrix2 getDefaultTransform() {
        return defaultTransform;
    }

    /**
     * Stores matrix.clone() as the transform for later elements, then calls resetDirection, which
     * has no body in this class.
     */
    @Override
    protected void applyDefaultOpacity(Matrix2 matrix) {
        defaultTransform = matrix.clone();
        resetDirection();
    }

    /**
     * Gives callers the root of the element tree built so far.
     */
    final BlockElement getGraphicsState() {
        return rootBlock;
    }

    /**
     * The root scale is the target size divided by the pixel size; a target width of 720 over a
     * pixel width of 960 gives an x scale of 0.75.
     */
    private void applyScale(SizeF2 renderTarget) {
        float xScale = renderTarget.getWidth() / pixelSize.getWidth();
        float yScale = renderTarget.getHeight() / pixelSize.getHeight();

        rootBlock.setTransform(new Matrix2(xScale, 0.0F, 0.0F, yScale, 0.0F, 0.0F));
    }

    private void renderText(TextPath textPath, boolean drawPen, boolean drawBrush) {
        renderTextRuns(textPath, drawPen, drawBrush, 0);
    }

    /**
     * Final step for vector paths. It attaches the pen and brush selected by the flags, the
     * caption count and the default transform, adds a pending shape link once, and adds the path
     * under the current parent.
     */
    private void renderTextRuns(TextPath textPath, boolean drawPen, boolean drawBrush, int captionCount) {
        // With neither a pen nor a brush the path is dropped, unless a shape link is pending; then
        // it is added hidden, only to carry the link rectangle.
        if (!drawBrush && !drawPen) {
            if (shapeHyperlink == null)
                return;
            textPath.hide();
        } else {
            textPath.setPen((drawPen) ? pen : null);
            textPath.setBrush((drawBrush) ? brush : null);

            getTransformMatrix().clone();
            textPath.setCaptionCount(captionCount);
            textPath.setTransform(getDefaultTransform().clone());
        }

        if (shapeHyperlink != null && !shapeLinkApplied) {
            textPath.setLink(createLink(shapeHyperlink));
            shapeLinkApplied = true;
        }

        addRenderedElement(textPath);
    }

    /**
     * Sends every output element either to the root block or to the open TextElement.
     */
    private void addRenderedElement(BaseItem shape) {
        if (currentElement == null) {
            rootBlock.add(shape);
        } else {
            currentElement.add(shape);
        }
    }

    /**
     * Maps the hyperlink's action type to a LinkInfo built over the current clipBounds, so callers
     * set clipBounds first. Types 1, 10 and 11 carry the external URL, types 2 to 7 map to fixed
     * link kinds, type 8 maps to a target page, and any other type gives null.
     */
    private LinkInfo createLink(IHyperlink hyperlink) {
        Hyperlink ohl = (Hyperlink) hyperlink;
        LinkInfo link = null;

        switch (ohl.getActionType()) {
            case 1:
            case 10:
            case 11:
                // The URL is normalized only when URL encoding is enabled in the options.
                String address = options.isUrlEncodingEnabled() ? normalizeUrl(ohl.getExternalUrl()) : ohl.getExternalUrl();
                link = new LinkInfo(clipBounds.clone(),
                        address, hyperlink.getTooltip());
                break;
            case 2:
                link = new LinkInfo(3, clipBounds.clone(),
                        hyperlink.getTooltip());
                break;
            case 3:
                link = new LinkInfo(2, clipBounds.clone(),
                        hyperlink.getTooltip());
                break;
            case 4:
                link = new LinkInfo(1, clipBounds.clone(),
                        hyperlink.getTooltip());
                break;
            case 5:
                link = new LinkInfo(4, clipBounds.clone(),
                        hyperlink.getTooltip());
                break;
            case 7:
                link = new LinkInfo(5, clipBounds.clone(),
                        hyperlink.getTooltip());
                break;
            case 8: {
                ISlide slide = ohl.getTargetSlide();
                if (slide != null) {
                    int targetSlideIndex = ((Slide) slide).getSlideIndex();

                    // The slide index is mapped through the converter only when it falls inside
                    // the table; otherwise the raw index is used.
                    if (slideIndexConverter != null && targetSlideIndex < slideIndexConverter.size()) {
                        targetSlideIndex = slideIndexConverter.get_Item(targetSlideIndex).intValue();
                    }

                    // A negative index, whether raw or mapped, gives no link.
                    if (targetSlideIndex > -1) {
                        link = new LinkInfo(clipBounds.clone(), targetSlideIndex, ohl.getTooltip());
                    }
                }
                break;
            }
            default:
                break;
        }

        return link;
    }

    /**
     * Normalizes a URL for a link. A null URL is treated as empty. Scheme-less and file URLs
     * become escaped paths, absolute URLs with characters above U+00FF are returned in absolute
     * form, URLs that fail to parse are escaped, and any other exception returns the input
     * unchanged.
     */
    private static String normalizeUrl(String url) {
        String safeUrl = url;
        if (safeUrl == null)
            safeUrl = "";
        try {
            UriValue uri = new UriValue(safeUrl);
            if (StringHelper.isNullOrEmpty(uri.getScheme())
                    || StringHelper.areEqual(uri.getScheme(), UriValue.FILE_SCHEME)) {
                // For a non-UNC path, an absolute URI gives its escaped local path and a relative
                // one gives the escaped input.
                if (!uri.isUnc()) {
                    if (uri.isAbsoluteUri()) {
                        return UriValue.escape(uri.getLocalPath());
                    } else {
                        return UriValue.escape(safeUrl);
                    }
                }
                // A UNC file path without an extension gives the escaped absolute URI; any other
                // UNC path becomes "//" plus the host plus the escaped local path.
                if (uri.isFile() && StringHelper.isNullOrEmpty(PathUtil.getExtension(uri.getLocalPath()))) {
                    return UriValue.escape(uri.getAbsoluteUri());
                }
                return StringHelper.concat(new String[]{"//", uri.getHost(), UriValue.escape(uri.getLocalPath())});
            }
            if (hasNonLatinChars(safeUrl) && uri.isAbsoluteUri()) {
                return uri.getAbsoluteUri();
            }
        } catch (UriFormatException exc) {
            // Unparseable input escapes only non-ASCII characters when it contains characters
            // above U+00FF, and is fully escaped otherwise.
            if (hasNonLatinChars(safeUrl)) {
                return UriValue.escapeNonAscii(safeUrl);
            }
            return UriValue.escape(safeUrl);
        } catch (RuntimeException exc) {
            ExceptionUtils.ignoreException(exc);
        }
        return safeUrl;
    }

    /**
     * True as soon as one character is above U+00FF; an empty string gives false.
     */
    private static boolean hasNonLatinChars(String url) {
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) > 'ÿ') {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the default scale of 96, as drawPath and fillGeometry do.
     */
    private static Brush2 rasterize(GradientFill fill) {
        return rasterize(fill, 96.0F);
    }

    /**
     * Returns gradient brushes as StyleResolver2 creates them, except for path gradients. Those
     * are painted into a 96-dpi bitmap of the fill bounds, encoded as PNG, and returned as an
     * image brush moved back to the bounds' top-left corner.
     */
    private static Brush2 rasterize(GradientFill fill, float scale) {
        GradientBrush gradientBrush = StyleResolver2.createGradientBrush(fill, scale);
        // path gradients are pre-rendered into an image brush
        if (Operators.isInstanceOf(gradientBrush, PathGradientBrush.class)) {
            RectangleF2 bound = fill.getBounds().clone();
            SizeF2 follSize = new SizeF2(bound.getWidth(), bound.getHeight());

            // The bitmap size is the rounded bounds size; bounds of 100.4 × 50.6 give a 100 × 51
            // bitmap.
            Bitmap2 bmp = new Bitmap2(Operators.toInt32(MathHelper.round((double) follSize.getWidth()), 14),
                    Operators.toInt32(MathHelper.round((double) follSize.getHeight()), 14));
            try {
                bmp.setResolution(96.0F, 96.0F);

                GraphicsContext g = GraphicsContext.fromImage(bmp);
                try {
                    GraphicsMatrix matrix = g.getTransform();
                    // Moving by minus the top-left corner places the bounds at the bitmap origin,
                    // and brushMatrix below moves the image back by the same amount.
                    matrix.translate(-bound.getLeft(), -bound.getTop());
                    g.setTransform(matrix);

                    g.fillRectangle(StyleResolver2.createFillBrush(fill), bound.clone());

                    MemoryStream2 stream = new MemoryStream2();
                    ImageBrush bg;
                    try {
                        bmp.save(stream, ImageFormat.getPng());

                        bg = new ImageBrush(stream.toArray());
                    } finally {
                        stream.dispose();
                    }

                    Matrix2 brushMatrix = new Matrix2();
                    brushMatrix.translate(bound.getLeft(), bound.getTop());
                    bg.setTransform(brushMatrix);
                    return bg;
                } finally {
                    g.dispose();
                }
            } finally {
                bmp.dispose();
            }
        }
        return gradientBrush;
    }

    /**
     * Loads the bytes at the requested size through ImageUtils and returns them as PNG; the bitmap
     * and stream are disposed on every path.
     */
    private static byte[] resizeImage(byte[] bytes, SizeF2 sizeF) {
        Bitmap2 image = ImageUtils.loadImageFromBytes(bytes, sizeF.clone());
        try {
            MemoryStream2 stream = new MemoryStream2();
            try {
                image.save(stream, ImageFormat.getPng());
                return stream.toArray();
            } finally {
                stream.dispose();
            }
        } finally {
            image.dispose();
        }
    }

    /**
     * An empty transparent colour returns the input bytes unchanged. Otherwise the colour is made
     * transparent, BMP, JPEG and GIF sources get an extra tolerance pass of 99, and the result is
     * PNG.
     */
    private static byte[] convertImageFormat(byte[] bytes, Color2 transparentColor) {
        if (!transparentColor.isEmpty()) {
            Bitmap2 bmp = new Bitmap2(new MemoryStream2(bytes));
            try {
                bmp.makeTransparent(transparentColor.clone());
                if (bmp.getRawFormat().getGuid().equals(ImageFormat.getBmp().getGuid().clone())
                        || bmp.getRawFormat().getGuid().equals(ImageFormat.getJpeg().getGuid().clone())
                        || bmp.getRawFormat().getGuid().equals(ImageFormat.getGif().getGuid().clone())) {
                    ColorUtils.makeTransparent(bmp, transparentColor.clone(), 99);
                }

                MemoryStream2 stream = new MemoryStream2();
                try {
                    bmp.save(stream, ImageFormat.getPng());
                    return stream.toArray();
                } finally {
                    stream.dispose();
                }
            } finally {
                bmp.dispose();
            }
        }
        return bytes;
    }

    /**
     * EMF and WMF content is resized to the destination size only when convertMetafiles is set.
     * getImageBytes passes Color2.EMPTY, so convertImageFormat returns the bytes unchanged from
     * here.
     */
    private byte[] getImageBytes(IPPImage image, SizeF2 sizeF) {
        PPImage img = (PPImage) image;
        byte[] imageBytes = img.getBinaryData();

        if (("image/x-emf".equals(image.getContentType())) ||
                ("image/x-wmf".equals(image.getContentType()))) {
            if (convertMetafiles)
                imageBytes = resizeImage(imageBytes, sizeF.clone());
        }
        return convertImageFormat(imageBytes, Color2.EMPTY.clone());
    }

    /**
     * Maps placeholder types 0 and 2 to 1, 1 to 3, and 3 to 2; every other type gives 0.
     */
    private static int mapAlignment(byte alignment) {
        switch (alignment) {
            case 0:
            case 2:
                return 1;
            case 1:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Searches the shapes on the portion's slide for the first AutoShape whose paragraphs contain
     * the portion. A null portion, or no match, gives null. The cost grows with the number of
     * shapes times the number of paragraphs.
     */
    private AutoShape findShapeOf(IPortion portion) {
        if (portion == null)
            return null;

        Iterator shapes = portion.getSlide().getShapes().iterator();
        try {
            while (shapes.hasNext()) {
                AutoShape autoShape = Operators.castTo((IShape) shapes.next(), AutoShape.class);
                if (autoShape != null && autoShape.getTextFrame() != null
                        && autoShape.getTextFrame().getParagraphs() != null) {
                    Iterator paragraphs = autoShape.getTextFrame().getParagraphs().iterator();
                    try {
                        while (paragraphs.hasNext()) {
                            if (((IParagraph) paragraphs.next()).getPortions().contains(portion))
                                return autoShape;
                        }
                    } finally {
                        if (Operators.is(paragraphs, IDisposable.class)) {
                            ((IDisposable) paragraphs).dispose();
                        }
                    }
                }
            }
            return null;
        } finally {
            if (Operators.is(shapes, IDisposable.class)) {
                ((IDisposable) shapes).dispose();
            }
        }
    }

    final boolean isMetafileConverted() {
        return convertMetafiles;
    }

    @Override
    RectangleF2 newBounds() {
        return new RectangleF2();
    }

    @Override
    void setClipBounds(RectangleF2 rect) {
        // The rectangle path always goes to the root block, even while a TextElement is open.
        getGraphicsState().add(TextPath.fromRectangle(rect.clone()));
    }

    /**
     * Builds a renderer with the same constructor settings, then copies the transform matrix and
     * clip bounds. The copy starts with its own empty root block and none of the current brush,
     * pen, hyperlink or nesting state.
     */
    final Signatures copy() {
        Signatures copy = new Signatures(getPixelWidth(), getPixelHeight(), pageWidth, pageHeight, convertMetafiles, options, fontsManager, slideIndexConverter);
        copy.setTransformMatrix(getTransformMatrix());
        clipBounds.copyTo(copy.clipBounds);
        return copy;
    }
}
