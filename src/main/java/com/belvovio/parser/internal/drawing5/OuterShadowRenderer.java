/*
 * Renders an outer shadow for one path or a set of path items by drawing them into an offscreen
 * bitmap, tinting and blurring that bitmap, and drawing it back onto the page renderer. Either
 * constructor copies the shadow settings once. createTransform turns the anchor, skew, scale,
 * direction and distance into a matrix, which renderShape, renderShapes and measureBounds apply to
 * a cloned path. The bitmap is sized to the transformed bounds plus padding for line width, an
 * anti-aliasing border and the blur radius. The padded box's top-left corner is subtracted from
 * the path so drawing starts at pixel origin, and drawBounds later uses it as the destination
 * point.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.drawing5.internal.geometry.AffineTransform2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.drawing5.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.drawing5.internal.imageformats.TransformConverter;

/// <summary>
/// Helper class for rendering outer shadows.
/// </summary>
class OuterShadowRenderer {
    /**
     * When true, renderShape draws a shadow even if the shape has no fill and no visible line, and
     * turns an empty fill into a solid fill in the shadow color; renderShapes ignores it.
     */
    private boolean forceShadow = false;

    // Shadow settings
    private double blurRadius;
    /**
     * Angle handed to rotateAt in createTransform; the shadow is shifted by distance along this
     * direction around the anchor point.
     */
    private float direction;
    private double distance;
    /**
     * Filled by the constructors and afterwards read only through copies, so later recoloring
     * steps never alter it.
     */
    private Color2 shadowColor = new Color2();
    /**
     * Anchor code resolved by getAlignedPoint; codes outside 0 to 8 behave like 7.
     */
    private byte rectangleAlign;
    /**
     * Skew values are in degrees and become shear factors through their tangent.
     */
    private double skewHorizontal;
    private double skewVertical;
    private boolean rotateShadowWithShape;
    /**
     * Scale values are percentages, so 100 leaves a size unchanged; scaleHorizontal also scales
     * the shadow's pen width.
     */
    private double scaleHorizontal;
    private double scaleVertical;

    // Rendering constants
    private final float basePadding = 3.0f;
    /**
     * Number of passes handed to GaussianBlur.blurBitmap.
     */
    private final int renderPasses = 4;

    /// <summary>
    /// Create renderer from IOuterShadow interface.
    /// </summary>
    OuterShadowRenderer(IOuterShadow shadow) {
        // Values are copied rather than keeping the source, so later changes to it do not affect
        // this renderer; the color cast requires a ColorFormat implementation and throws
        // ClassCastException otherwise.
        this.blurRadius = shadow.getBlurRadius();
        this.direction = shadow.getDirection();
        this.distance = shadow.getDistance();
        ((ColorFormat) shadow.getShadowColor()).getInternalColor().copyTo(this.shadowColor);
        this.rectangleAlign = shadow.getRectangleAlign();
        this.skewHorizontal = shadow.getSkewHorizontal();
        this.skewVertical = shadow.getSkewVertical();
        this.rotateShadowWithShape = shadow.getRotateShadowWithShape();
        this.scaleHorizontal = shadow.getScaleHorizontal();
        this.scaleVertical = shadow.getScaleVertical();
    }

    /// <summary>
    /// Create renderer from IOuterShadowEffectiveData interface.
    /// </summary>
    OuterShadowRenderer(IOuterShadowEffectiveData data) {
        this.blurRadius = data.getBlurRadius();
        this.direction = data.getDirection();
        this.distance = data.getDistance();
        ((OuterShadowEffectiveData) data).getShadowColorInternal().copyTo(this.shadowColor);
        this.rectangleAlign = data.getRectangleAlign();
        this.skewHorizontal = data.getSkewHorizontal();
        this.skewVertical = data.getSkewVertical();
        this.rotateShadowWithShape = data.getRotateShadowWithShape();
        this.scaleHorizontal = data.getScaleHorizontal();
        this.scaleVertical = data.getScaleVertical();
    }

    /// <summary>
    /// Render outer shadow for pathItems.
    /// Draws to a bitmap, blurs it, then draws the bitmap to the renderer.
    /// </summary>
    public final void renderShapes(PageRenderer renderer, RunLayout.PathItem[] pathItems) {
        // A null array draws nothing; null elements inside it are not checked.
        if (pathItems == null) return;

        // Combine the paths and find the widest visible line
        float totalLineWidth = 0;
        // The combined path is used only to build one shared transform and the bitmap bounds; each
        // item is still drawn on its own below.
        GraphicsPath2 unifiedPath = new GraphicsPath2();
        for (RunLayout.PathItem item : pathItems) {
            unifiedPath.addPath(item.getPath(), false);
            // Only visible line brushes widen the padding, and the widest one wins.
            if (item.getBrush() != null && item.getBrush().isVisible()) {
                totalLineWidth = MathHelper.max(totalLineWidth, (float) item.getBrush().getWidth());
            }
        }

        // Building the matrix from the combined path gives every item the same anchor point, so
        // the items' shadows stay aligned with each other.
        Matrix2 transform = createTransform(unifiedPath, renderer);
        unifiedPath.transform(transform);

        double blurRadius = this.blurRadius;
        int antialiasingBorder = 2;
        // The padding uses the full width of the widest line. Example: bounds 100x40, width 3,
        // border 2, blur 6 give 11 on each side, a 122x62 bitmap, and a top-left at (x-11, y-11).
        float halfLineWidthForPadding = totalLineWidth;
        RectangleF2 graphicsBounds = unifiedPath.getBounds().copy();
        double extendedWidth = graphicsBounds.getWidth() + 2.0 * (halfLineWidthForPadding + antialiasingBorder + blurRadius);
        double extendedHeight = graphicsBounds.getHeight() + 2.0 * (halfLineWidthForPadding + antialiasingBorder + blurRadius);
        PointF2 boundingTopLeft = new PointF2(graphicsBounds.getX() - (halfLineWidthForPadding + antialiasingBorder + (float) blurRadius), graphicsBounds.getY() - (halfLineWidthForPadding + antialiasingBorder + (float) blurRadius));

        // Moves the padded box's top-left onto bitmap pixel (0, 0), so nothing drawn falls at
        // negative coordinates.
        Matrix2 offsetShadowTransform = new Matrix2(1, 0, 0, 1, -boundingTopLeft.getX(), -boundingTopLeft.getY());

        // 2498570: 32bpp ARGB pixel format
        Bitmap2 shadowBitmap = new Bitmap2(TypeChecks.toInt32(Double.valueOf(extendedWidth), 14), TypeChecks.toInt32(Double.valueOf(extendedHeight), 14), 2498570);
        try {
            // The graphics is disposed in the finally block before blurring, so all drawing is
            // finished before the pixels are read.
            GraphicsContext shadowGraphics = TextLayoutHelper2.copyTextStyle(shadowBitmap, renderer);
            try {
                shadowGraphics.setBrush(Color2.fromArgb(0x00).copy());

                for (RunLayout.PathItem item : pathItems) {
                    // Copies are needed because drawPathWithFill overwrites the fill color and the
                    // line's fill paint, which would otherwise change the items themselves.
                    FillOptions pathItemFillOptions = item.getPen() != null ? item.getPen().copy() : null;
                    LineFormatSettings pathItemLineFormat = item.getBrush() != null ? item.getBrush().copy() : null;
                    // The clone keeps the item's own path untouched; the shadow matrix must be
                    // applied before the bitmap offset, since the offset was measured on
                    // already-transformed bounds.
                    GraphicsPath2 pathItemPath = (GraphicsPath2) item.getPath().deepClone();
                    pathItemPath.transform(transform);
                    pathItemPath.transform(offsetShadowTransform);
                    // Passing true makes the paint transform start from identity instead of the
                    // paint's own transform.
                    drawPathWithFill(shadowGraphics, pathItemPath, pathItemFillOptions, pathItemLineFormat, transform, true);
                }
            } finally {
                if (shadowGraphics != null) shadowGraphics.dispose();
            }

            // Blur runs only after the graphics is released, and uses the same radius that set the
            // padding, so the spread stays inside the bitmap.
            applyBlur(shadowBitmap, blurRadius, TypeChecks.isInstanceOf(renderer, ScaledCanvas.class));
            drawBounds(renderer, shadowBitmap, boundingTopLeft.copy());
        } finally {
            // The bitmap is released even when drawing or blurring throws.
            if (shadowBitmap != null) shadowBitmap.dispose();
        }
    }

    /// <summary>
    /// Render outer shadow for a shape.
    /// Draws to a bitmap, blurs it, then draws the bitmap to the renderer.
    /// </summary>
    public final void renderShape(PageRenderer renderer, GraphicsPath2 shape,
            FillOptions fillOptions, LineFormatSettings lineFormat) {
        // Returns early unless forceShadow is set, the fill type is non-zero, or the line is
        // visible.
        if (!(forceShadow || ((fillOptions != null && fillOptions.getFillType() != (byte) 0) || (lineFormat != null && lineFormat.isVisible())))) return;

        // The copy protects the caller's line format from the color and paint changes made while
        // drawing.
        if (lineFormat != null) lineFormat = lineFormat.copy();
        // shadowPath receives the full shadow matrix plus offset; transformedShadowPath receives
        // only the offset and is used as the indexed path when a forced fill is created.
        GraphicsPath2 transformedShadowPath = TypeChecks.castTo(shape.deepClone(), GraphicsPath2.class);
        GraphicsPath2 shadowPath = TypeChecks.castTo(shape.deepClone(), GraphicsPath2.class);
        // An absent or invisible line adds no padding.
        float lineWidth = lineFormat != null && lineFormat.isVisible() ? (float) lineFormat.getWidth() : 0;
        Matrix2 matrix = createTransform(shadowPath, renderer);
        shadowPath.transform(matrix);
        double blurRadius = this.blurRadius;
        int border = 2;
        RectangleF2 bounds = shadowPath.getBounds().copy();
        // Example: bounds x 50, line width 1, border 2, blur 4 put the left edge of the box at 43.
        PointF2 boundingBoxTopLeft = new PointF2(bounds.getX() - (lineWidth + border + (float) blurRadius), bounds.getY() - (lineWidth + border + (float) blurRadius));
        Matrix2 boundingBoxOffset = new Matrix2(1, 0, 0, 1, -boundingBoxTopLeft.getX(), -boundingBoxTopLeft.getY());
        shadowPath.transform(boundingBoxOffset);
        transformedShadowPath.transform(boundingBoxOffset);
        // Folding the offset into the matrix lets the paint transform in drawPath match the path's
        // bitmap coordinates.
        matrix.multiply(boundingBoxOffset, 1);

        // 2498570: 32bpp ARGB pixel format
        Bitmap2 shadowBitmap = new Bitmap2(TypeChecks.toInt32(Double.valueOf(bounds.getWidth() + 2 * (lineWidth + border + blurRadius)), 14), TypeChecks.toInt32(Double.valueOf(bounds.getHeight() + 2 * (lineWidth + border + blurRadius)), 14), 2498570);
        try {
            // The bitmap's resolution follows the renderer's bitmap when there is one; otherwise
            // it keeps its default.
            if (renderer.getBitmap() != null)
                shadowBitmap.setResolution(renderer.getBitmap().getHorizontalResolution(), renderer.getBitmap().getVerticalResolution());

            GraphicsContext shadowGraphics = TextLayoutHelper2.copyTextStyle(shadowBitmap, renderer);
            try {
                if (fillOptions != null) {
                    // A forced shadow with no fill gets a solid fill in the shadow color at full
                    // alpha.
                    if (forceShadow && fillOptions.getFillType() == (byte) 0) {
                        // No fill: create one in the shadow color.
                        fillOptions = fillOptions.toSolidFill();
                        fillOptions.setColor(Color2.withAlpha(255, shadowColor.copy()).copy());
                        shadowGraphics.setPathIndexed(transformedShadowPath, 4);
                    } else fillOptions = fillOptions.copy();
                }

                shadowGraphics.setBrush(Color2.fromArgb(0x00).copy());
                // drawPath passes false, so the paint's own transform is combined with the matrix.
                drawPath(shadowGraphics, shadowPath, fillOptions, lineFormat, matrix);
            } finally {
                if (shadowGraphics != null) shadowGraphics.dispose();
            }

            applyBlur(shadowBitmap, blurRadius, TypeChecks.isInstanceOf(renderer, ScaledCanvas.class));
            drawBounds(renderer, shadowBitmap, boundingBoxTopLeft.copy());
        } finally {
            if (shadowBitmap != null) shadowBitmap.dispose();
        }
        shadowPath.dispose();
    }

    /// <summary>
    /// Apply blur effect to the shadow bitmap.
    /// </summary>
    private void applyBlur(Bitmap2 bmp, double blurRadius, boolean scaledCanvas) {
        // Order matters: transparent pixels are filled first, then pixels are recolored with the
        // tint, then blurred.
        Color2 shadowcolor = this.shadowColor.copy();
        TextLayoutHelper2.fillTransparentPixels(bmp, shadowcolor.copy());
        applyColorTint(bmp, shadowcolor.copy());
        // The radius is divided by three, so a blurRadius of 9 gives 3 for the blur.
        GaussianBlur.blurBitmap(bmp, blurRadius / 3.0, renderPasses);
        if (scaledCanvas) DrawingHelper.noOp(bmp);
    }

    /// <summary>
    /// Measure shadow bounds for a shape.
    /// </summary>
    public final RectangleF2 measureBounds(GraphicsPath2 shapePath, PageRenderer renderer) {
        // A null path throws; the renderer may be null, in which case no renderer transform is
        // taken into account.
        if (shapePath == null)
            throw new ArgumentNullException("shapePath is null");

        // Only the cloned path is transformed; the returned bounds cover the shadow geometry
        // without blur or line padding.
        GraphicsPath2 transformedShadowPath = TypeChecks.castTo(shapePath.deepClone(), GraphicsPath2.class);
        Matrix2 m = createTransform(transformedShadowPath, renderer);
        transformedShadowPath.transform(m);

        return transformedShadowPath.getBounds().copy();
    }

    /// <summary>
    /// Create transformation matrix for the shadow.
    /// </summary>
    public final Matrix2 createTransform(GraphicsPath2 graphicsPath, PageRenderer renderer) {
        if (graphicsPath == null)
            throw new ArgumentNullException("graphicsPath is null");

        Matrix2 M = new Matrix2();
        // This clone is used only to find the anchor bounds and is disposed before returning.
        GraphicsPath2 transformedPath = TypeChecks.castTo(graphicsPath.deepClone(), GraphicsPath2.class);
        // When the shadow does not rotate with the shape, M starts as the current renderer
        // transform combined with the inverse of the transform restored underneath it; the current
        // transform is then reapplied so the renderer ends unchanged.
        if (!rotateShadowWithShape && renderer != null) {
            AffineTransform2 shapeTransform = renderer.getTransform();
            AffineTransform2 backTransform = renderer.restoreTransform();
            renderer.applyTransform(shapeTransform, false);
            Matrix2 lowLevelAffineMatrix = TransformConverter.toMatrix(shapeTransform);
            lowLevelAffineMatrix.multiply(TransformConverter.toMatrix(TransformConverter.invert(backTransform)), 1);
            M.multiply(lowLevelAffineMatrix, 1);
            transformedPath.transform(M);
        }

        // The anchor comes from the path bounds after that compensation, not from the raw shape.
        PointF2 offset = getAlignedPoint(transformedPath.getBounds().copy().copy(), rectangleAlign).copy();
        float offsetX = offset.getX();
        float offsetY = offset.getY();
        double skewX = skewHorizontal;
        double skewY = skewVertical;
        double scaleX = scaleHorizontal;
        double scaleY = scaleVertical;
        float angle = direction;
        double dist = distance;

        // Each step is wrapped in a translate to the anchor and back, so skew, scale and rotation
        // happen around the anchor point.
        if (skewX != 0 || skewY != 0) {
            Matrix2 S = new Matrix2();
            S.translate(offsetX, offsetY);
            // The skew angle is converted from degrees to radians inside tan.
            S.shear((float) MathHelper.tan(skewX * Math.PI / 180), (float) MathHelper.tan(skewY * Math.PI / 180));
            S.translate(-offsetX, -offsetY);
            M.multiply(S, 1);
        }

        // When both values are 0 the step is skipped. Example: scale 50 and 100 around anchor (10,
        // 20) map point (30, 20) to (20, 20).
        if (scaleX != 0 || scaleY != 0) {
            Matrix2 S = new Matrix2();
            S.translate(offsetX, offsetY);
            S.scale((float) (scaleX / 100.0), (float) (scaleY / 100.0));
            S.translate(-offsetX, -offsetY);
            M.multiply(S, 1);
        }

        // Rotating, translating along x and rotating back gives a net shift of dist along the
        // direction angle; angle 0 with distance 5 shifts by 5 in +x.
        if (angle != 0 || dist != 0) {
            Matrix2 matrix = new Matrix2();
            matrix.rotateAt(angle, new PointF2(offsetX, offsetY));
            matrix.translate((float) dist, 0);
            matrix.rotateAt(-angle, new PointF2(offsetX, offsetY));
            M.multiply(matrix, 1);
        }
        if (transformedPath != null) transformedPath.dispose();

        return M;
    }

    /**
     * Fully opaque pixels become the tint, including its alpha. Partly transparent pixels take the
     * tint's color, and their alpha is scaled by the tint alpha over 255. Fully transparent pixels
     * stay as they are. The loop expects a multiple of four bytes.
     */
    private void applyColorTint(Bitmap2 bmp, Color2 tint) {
        byte[] data = TextLayoutHelper2.readPixelData(bmp);

        byte b = tint.getB();
        byte g = tint.getG();
        byte r = tint.getR();
        byte a = tint.getA();

        // Example: tint alpha 128 gives (255-128)/255 ≈ 0.498, so a pixel alpha of 200 becomes
        // about 200 - 99.6 = 100.4.
        float tintColorMultiplier = 255 - (tint.getA() & 0xFF);
        tintColorMultiplier /= 255.0f;
        // Pixels are stored as B, G, R, A; each branch advances one pixel
        for (int i = 0; i < data.length; ) {
            if ((data[i + 3] & 0xFF) == 0xFF) {
                data[i++] = b;
                data[i++] = g;
                data[i++] = r;
                data[i++] = a;
            } else if ((data[i + 3] & 0xFF) != 0) {
                data[i++] = b;
                data[i++] = g;
                data[i++] = r;
                byte alpha = data[i];
                data[i++] = TypeChecks.toByte(Float.valueOf((alpha & 0xFF) - (alpha & 0xFF) * tintColorMultiplier), 13);
            } else i += 4;
        }
        TextLayoutHelper2.writePixelData(bmp, data);
    }

    private void drawPath(GraphicsContext g, GraphicsPath2 drawingShadowPath,
            FillOptions fillOptions, LineFormatSettings lineFormat, Matrix2 m) {
        drawPathWithFill(g, drawingShadowPath, fillOptions, lineFormat, m, false);
    }

    /// <summary>
    /// Draw path on graphics context with specified fill options.
    /// </summary>
    private void drawPathWithFill(GraphicsContext g, GraphicsPath2 drawingShadowPath,
            FillOptions fillOptions, LineFormatSettings lineFormat, Matrix2 m,
            boolean skipShadowTransform) {
        // Fill type 0 draws no fill. Type 1 is recolored to the shadow color and keeps its own
        // alpha. Other types keep their colors here, but applyColorTint later recolors every
        // non-transparent pixel anyway.
        if (fillOptions != null && fillOptions.getFillType() != 0) {
            if (fillOptions.getFillType() == 1)
                fillOptions.setColor(Color2.withAlpha(fillOptions.getColor().getA() & 0xFF, shadowColor.copy()).copy());

            Paint2 paint = StyleResolver2.createPaint(fillOptions);
            try {
                // Identity start used when skipShadowTransform is true.
                Matrix2 tm = new Matrix2(1, 0, 0, 1, 0, 0);
                if (!skipShadowTransform) {
                    // Start from the paint's own transform
                    tm = TextLayoutHelper2.getTransform(paint);
                }
                tm.multiply(m, 1);
                TextLayoutHelper2.setTransform(paint, tm);
                g.drawPathAt(paint, drawingShadowPath);
            } finally {
                if (paint != null) paint.dispose();
            }
        }
        if (lineFormat != null && lineFormat.isVisible()) {
            // The pen width is scaled by the horizontal percentage. The line is skipped when the
            // scaled width is under 0.1 and the multiplier is under 9: width 0.15 at scale 50
            // gives 0.075, so it is skipped. Returning here comes after any fill has already been
            // drawn.
            double multiplier = scaleHorizontal / 100;
            if (lineFormat.getWidth() * multiplier < 0.1 && multiplier < 9) return;

            // The line takes the shadow color but keeps its own alpha.
            lineFormat.setFillPaint(Color2.withAlpha(lineFormat.getColor().getA() & 0xFF, shadowColor.copy()).copy());
            Pen2 pen = lineFormat.createLine();
            try {
                pen.setWidth(pen.getWidth() * (float) multiplier);
                g.drawPath(pen, drawingShadowPath);
            } finally {
                if (pen != null) pen.dispose();
            }
        }
    }

    /// <summary>
    /// Draw the shadow bitmap onto the renderer at the given point.
    /// </summary>
    private void drawBounds(PageRenderer renderer, Bitmap2 bmp, PointF2 boundRectanglePoint) {
        // Without rotation, the bitmap is drawn under the restored base transform, matching the
        // compensation made in createTransform; the current transform is reapplied afterwards.
        if (!rotateShadowWithShape) {
            AffineTransform2 currentTransform = renderer.getTransform();
            renderer.restoreTransform();

            // The point is floored to whole pixels, so 10.7 becomes 10.
            renderer.drawLine(bmp, TypeChecks.toInt32(Double.valueOf(MathHelper.floor(boundRectanglePoint.getX())), 14), TypeChecks.toInt32(Double.valueOf(MathHelper.floor(boundRectanglePoint.getY())), 14));

            // Restore
            renderer.applyTransform(currentTransform, false);
        } else {
            renderer.drawLine(bmp, TypeChecks.toInt32(Double.valueOf(MathHelper.floor(boundRectanglePoint.getX())), 14), TypeChecks.toInt32(Double.valueOf(MathHelper.floor(boundRectanglePoint.getY())), 14));
        }
    }

    /**
     * Top and left edges are floored and bottom and right edges are raised with ceiling; Left and
     * Center stay unrounded, and Right rounds only x. Example: bounds (10.4, 5.2, 20, 10) with
     * code 8 give (31, 16).
     */
    static PointF2 getAlignedPoint(RectangleF2 bounds, byte align) {
        float x = 0, y = 0;
        switch (align) {
            case 0: /*TopLeft*/
                x = ((float) MathHelper.floor(bounds.getX()));
                y = ((float) MathHelper.floor(bounds.getY()));
                break;
            case 1: /*Top*/
                x = ((float) MathHelper.floor(bounds.getX() + (bounds.getWidth() / 2.0f)));
                y = ((float) MathHelper.floor(bounds.getY()));
                break;
            case 2: /*TopRight*/
                x = ((float) MathHelper.floor(bounds.getX() + bounds.getWidth()));
                y = ((float) MathHelper.floor(bounds.getY()));
                break;
            case 3: /*Left */
                x = (bounds.getX());
                y = (bounds.getY() + bounds.getHeight() / 2);
                break;
            case 4: /*Center*/
                x = (bounds.getX() + bounds.getWidth() / 2);
                y = (bounds.getY() + bounds.getHeight() / 2);
                break;
            case 5: /*Right*/
                x = ((float) MathHelper.ceiling((double) (bounds.getX() + bounds.getWidth())));
                y = (bounds.getY() + bounds.getHeight() / 2);
                break;
            case 6: /*BottomLeft*/
                x = ((float) MathHelper.floor(bounds.getX()));
                y = ((float) MathHelper.ceiling((double) (bounds.getY() + bounds.getHeight())));
                break;
            case 7: /*Bottom*/
                x = ((float) MathHelper.floor(bounds.getX() + (bounds.getWidth() / 2)));
                y = ((float) MathHelper.ceiling((double) (bounds.getY() + bounds.getHeight())));
                break;
            case 8: /*BottomRight*/
                x = ((float) MathHelper.ceiling((double) (bounds.getX() + bounds.getWidth())));
                y = ((float) MathHelper.ceiling((double) (bounds.getY() + bounds.getHeight())));
                break;
            default:
                x = ((float) MathHelper.floor(bounds.getX() + (bounds.getWidth() / 2)));
                y = ((float) MathHelper.ceiling((double) (bounds.getY() + bounds.getHeight())));
                break;
        }
        return new PointF2(x, y);
    }

    /**
     * Affects only later renderShape calls on this instance.
     */
    final void setForceShadow(boolean value) {
        forceShadow = value;
    }
}
