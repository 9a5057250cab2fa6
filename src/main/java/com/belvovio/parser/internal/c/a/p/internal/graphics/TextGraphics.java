package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.drawing.caps.CustomLineCap;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Dispatcher;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PathData;
import com.belvovio.parser.internal.c.a.p.internal.drawing.buildNoteIcon;
import com.belvovio.parser.internal.c.a.p.internal.drawing.buildPencilIcon;
import com.belvovio.parser.internal.c.a.p.internal.geometry.MatrixUtil;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ShapeConverter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ShapeData;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.numeric.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.utils.MutableValue;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {

    // One laid-out line of text with its segments and tab widths.
    class TextLine {
        List<TextGraphics.TextSegment> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextGraphics.TextSegment currentSegment = null;
        float width = 0.0F;

        @Override
        public String toString() {
            String s = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                s = s + i + "-" + tabWidths.get(i) + " ";
            }
            return s;
        }
    }

    // A piece of text within a line, with its bounds and position.
    class TextSegment {
        float x = 0.0F;
        float y = 0.0F;
        float width = 0.0F;
        float height = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean hasLocation = false;

        public void setLocation(float x1, float y1) {
            x = x1;
            y = y1;
            hasLocation = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + width + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    Graphics2D graphics;

    private int renderFlags = 0;

    private Integer defaultGap = 3;

    private Integer interpolationSetting = 3;
    private Integer alphaInterpolation = 0;
    private int lineSpacing = 4;

    private int lineCount;

    ImageBase canvas;

    Matrix2 state;

    private int resolution = 1;

    private float scale = 1;

    private TransformState clipHolder;

    Rectangle bounds;

    private ErrorLogger offset = new ErrorLogger(0, 0);

    private buildNoteIcon clipListener = null;

    static int INFINITE_EXTENT = 999999;

    public TextGraphics(ImageBase imageToDrawOn) {
        if (imageToDrawOn == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (ImageBase.isReadOnly(imageToDrawOn.getPixelFormat()))
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        graphics = (Graphics2D)imageToDrawOn.getCurrentFrame().computeImageFlags().getGraphics();
        canvas = imageToDrawOn;
        setState(new Matrix2());
        getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        setInterpolation(3);
        setTextAntialiasing(0);
        bounds = new Rectangle(canvas.getWidth21(), canvas.getHeight16());
        clipHolder = new TransformState(this);
    }

    private Matrix2 getState() {
        return state;
    }

    private void setState(Matrix2 value) {
        state = value;
    }

    /**
     * Converts a length in device pixels to the matching length before the transform is applied.
     */
    private float getScaledLength(AffineTransform transf, float value) {
        double scaledLength = 1;

        // With a general scale or general transform the length is taken as the square root of the
        // determinant, which for a uniform scale s gives s; otherwise the largest singular value
        // of the linear part is used.
        if ((transf.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0) {
            scaledLength = Math.sqrt(transf.getDeterminant());
        } else {
            // Largest singular value of the linear part of the transform
            double a = transf.getScaleX();
            double b = transf.getShearX();
            double c = transf.getShearY();
            double d = transf.getScaleY();

            double mp1Sq = a * a + c * c;
            double mp12 = 2.0 * (a * b + c * d);
            double mp2Sq = b * b + d * d;

            // Largest singular value of [[a,b],[c,d]]; for a pure scale of 2 in x and 3 in y it
            // gives 3, so the stroke is sized against the strongest stretch.
            scaledLength = Math.sqrt((mp1Sq + mp2Sq + Math.sqrt(mp12 * mp12 + (mp1Sq - mp2Sq) * (mp1Sq - mp2Sq))) / 2);
        }
        // Returns the device length divided by the scale, so value 1 under a scale of 2 gives 0.5.
        return (float) (value / scaledLength);
    }

    @Override
    public Graphics2D getGraphics2D() {
        return graphics;
    }

    /**
     * Pens with a start or end cap are drawn through a path so the caps get added; all other pens
     * are stroked directly.
     */
    private void drawShape(Bitmap2 pen, Shape shape) {
        if (pen != null) {
            CustomLineCap[] caps = pen.getCaps();
            if (caps[0] != null || caps[1] != null) {
                PathData pathData = new PathData(ShapeConverter.wrap(shape));
                drawPathWithRestore(pen,
                        new GraphicsPath2(pathData.getPoints(), pathData.getTypes()));
                return;
            }
        }
        drawPenShape(pen, shape, null, false);
    }

    private void drawShapePair(Bitmap2 pen, Shape shapeDrawTrans, Shape shapeMinTrans) {
        drawPenShape(pen, shapeDrawTrans, shapeMinTrans, false);
    }

    private void adjustLineWidth(Bitmap2 pen, AffineTransform globalTransform,
                                 AffineTransform strokeTransform) {
        // Only pens with strokeAdjust are widened, so that a thin line stays at least about one
        // device pixel wide after the pen and global transforms.
        if (pen.strokeAdjust) {
            if (!pen.getTransform().isIdentity()) {
                // The transform is cloned before it is concatenated so the caller's transform
                // object is not changed.
                strokeTransform = (AffineTransform) strokeTransform.clone();
                strokeTransform.preConcatenate(pen.getTransform().toAffineTransform());
            }

            if (!globalTransform.isIdentity()) {
                strokeTransform = (AffineTransform) strokeTransform.clone();
                strokeTransform.preConcatenate(globalTransform);
            }

            float len = getScaledLength(strokeTransform, 1);
            int floorLen = (int) len;

            // Rounds the length down to the nearest half pixel, e.g. 2.7 becomes 2.5 and 2.3
            // becomes 2.0; the pen only grows, so a wider pen is never narrowed.
            len = (len - floorLen) < 0.5 ? floorLen : floorLen + 0.5f;

            if (len > pen.getWidth()) {
                pen.setWidth(len);
            }
        }
    }

    /**
     * Strokes a shape with a pen and restores the graphics transform and stroke at the end, along
     * with the pen width and transform when strokeAdjust is set, even if drawing throws.
     */
    private void drawShapeInternal(Bitmap2 pen, Shape shapeDrawTrans, Shape shapeMinTrans,
                                   boolean cache) {
        float oldWidth = pen.getWidth();
        Matrix2 oldPenTransform = pen.getTransform();

        Stroke oldStroke = getGraphics2D().getStroke();
        AffineTransform oldTransform = getGraphics2D().getTransform();

        // A pencil brush is painted through a pixel mask before the normal stroke runs.
        boolean hasPencil = pen.getBrush() instanceof buildPencilIcon;
        if (hasPencil) {
            renderShapeMask(pen,
                    ShapeConverter.outline(shapeDrawTrans != null && cache ? shapeDrawTrans
                            : shapeMinTrans));
        }
        try {
            AffineTransform transform = getBaseTransform();
            Shape shapeGlobConstGW = ShapeConverter
                    .toShape(shapeDrawTrans != null && cache ? shapeDrawTrans : shapeMinTrans);
            Shape shapeMinTransShape = ShapeConverter.toShape(shapeMinTrans);

            ShapeData flatShape = (ShapeData) ShapeConverter.wrap(shapeGlobConstGW).deepClone();
            Shape shapeInWireframe16 = ShapeConverter.toShape((ShapeData) flatShape.deepClone());
            // An ImageWrapper brush with width 1 keeps its shape untransformed; that case sets the
            // transform on the graphics object instead.
            if (!(pen.getBrush() instanceof ImageWrapper) || pen.getWidth() != 1) {
                flatShape.transform(transform);
            }
            Shape flatWireframe = ShapeConverter.toShape(flatShape);
            boolean drawLine = true;

            // This hairline check runs only for plain pens with no caps, no pen transform and a
            // solid dash style.
            if (pen.getCaps()[0] == null && pen.getCaps()[1] == null && pen.getTransform().isIdentity()
                    && pen.getDashStyle() == 0) {
                Bitmap2 dummyPen = pen.copy();
                dummyPen.setDashStyle(0);
                dummyPen.setDashCap(0);
                // Strokes a 10 unit horizontal segment with a copy of the pen to measure how thick
                // and how long the stroke is on the device.
                ShapeData strokeINT16 = (ShapeData) ShapeConverter.wrap(
                        dummyPen.createStroke(null, 0, null).createStrokedShape(
                                new GraphicsPath2(new PointF2[] { new PointF2(0, 0), new PointF2(10, 0) },
                                        new byte[] { 0, 1 }))).deepClone();
                strokeINT16.transform(transform);
                Shape strokeShape = ShapeConverter.toShape(strokeINT16);
                float lineHeight = (float) strokeShape.getBounds2D().getHeight();
                float lineWidth = (float) strokeShape.getBounds2D().getWidth();

                float[] scales = MatrixUtil.scales(getFont());
                float ratio1 = (dummyPen.getWidth() / scales[0]);
                float ratio2 = (dummyPen.getWidth() / scales[1]);
                // Unused flags; the branch below checks the line height directly.
                boolean degenerate = lineHeight < 1.5f || lineWidth < 1.5f;
                boolean isLine = lineHeight <= 1f || lineWidth <= 1f;

                // The pen is thin compared with the font scale when its width is at most the scale
                // on either axis, within a small tolerance.
                boolean needPostDrawing = ((ratio2 <= 1.0001f) || (ratio1 <= 1.0001f));
                boolean converted = needPostDrawing && (ImageDefaults.compare(scales[0], 1.0) == 0
                        || ImageDefaults.compare(scales[1], 1.0) == 0)
                        && (dummyPen.getWidth() <= 1) && ImageDefaults.isDefined(getStrokeCap())
                        && ImageDefaults.compare(getScale(), 1.0) == 0;

                // A stroke thinner than 1.5 device pixels, or a converted thin pen, is drawn as a
                // plain outline with the default stroke instead of a stroked path.
                if (dummyPen.getWidth() < lineHeight && lineHeight < 1.5f || lineHeight <= 1f
                        || converted) {
                    drawLine = false;

                    // A pencil brush was already painted through the mask, so the outline is not
                    // drawn a second time.
                    if (!hasPencil) {
                        Paint brush = dummyPen.getBrush().getPaint();
                        if (pen.getBrush() instanceof ImageWrapper && pen.getWidth() == 1) {
                            getGraphics2D().setTransform(transform);
                        }
                        getGraphics2D().setPaint(brush);
                        getGraphics2D().draw(flatWireframe);
                    }
                }
            }
            if (drawLine) {
                // The pen must be widened before prepareLine and createStroke so the stroke is
                // built with the adjusted width.
                adjustLineWidth(pen, oldTransform, transform);

                int wrapMode = prepareLine(pen);

                Stroke stroke = pen.createStroke(null, 0, this);
                getGraphics2D().setStroke(stroke);

                Brush2 brush = pen.getBrush();
                MutableValue<Shape> shapeInWireframe = new MutableValue<Shape>(shapeGlobConstGW);
                // Gradient and image brushes set the graphics transform themselves; any other
                // brush falls back to the plain draw transform.
                if (!applyGradientTransform(brush, shapeInWireframe, transform, wrapMode) &&
                        !applyImageTransform(brush, shapeInWireframe, transform, wrapMode)) {
                    getGraphics2D().transform(transform);
                }
                shapeGlobConstGW = shapeInWireframe.value;

                Paint paint = brush.getPaint();
                getGraphics2D().setPaint(paint);

                // The clip is saved before clipTexturedPaint can narrow it, and is put back even
                // if drawing throws.
                Shape clip = getGraphics2D().getClip();
                try {
                    clipTexturedPaint(pen, brush, paint, stroke, shapeInWireframe16, transform);
                    // A path whose subpaths each start where the last one ended is drawn in one
                    // call; otherwise the pieces are drawn separately.
                    if (isContinuousPath(shapeGlobConstGW)) {
                        getGraphics2D().draw(shapeGlobConstGW);
                    } else {
                        drawGeneralPath(shapeGlobConstGW);
                    }
                } finally {
                    getGraphics2D().setClip(clip);
                }
            }
            // When cache is set, the custom caps are applied after the stroke, against the
            // original transform and pen width.
            if (cache) {
                getGraphics2D().setTransform(oldTransform);
                if (pen.strokeAdjust)
                    pen.setWidth(oldWidth);
                CustomLineCap.applyToShape(this, pen, pen.startCap, pen.endCap, shapeMinTransShape);
            }
        } finally {
            getGraphics2D().setTransform(oldTransform);
            getGraphics2D().setStroke(oldStroke);
            if (pen.strokeAdjust) {
                pen.setWidth(oldWidth);
                pen.setTransform(oldPenTransform);
            }
        }
    }

    /**
     * Splits a GeneralPath at each MOVETO that does not start at the end point of the segment read
     * before it, and draws each piece on its own; shapes of other types are not drawn.
     */
    private void drawGeneralPath(Shape shape) {
        if (shape instanceof GeneralPath) {
            GeneralPath generalPath = new GeneralPath();
            AffineTransform tran = new AffineTransform();
            PathIterator iter = ((GeneralPath) shape).getPathIterator(tran);
            float[] last = null;
            while (!iter.isDone()) {
                // Segments are read two at a time; the second one is appended too, and the
                // iterator moves past both.
                float[] coords = new float[6];
                int type = iter.currentSegment(coords);
                iter.next();
                float[] nextCoords = new float[6];
                // Stays at -1 when no segment follows, and appendSegment ignores that type.
                int nextType = -1;

                if (!iter.isDone()) {
                    nextType = iter.currentSegment(nextCoords);
                }

                if (last != null && type == PathIterator.SEG_MOVETO) {
                    boolean samePoint = Float.compare(last[0], coords[0]) == 0
                            && Float.compare(last[1], coords[1]) == 0;
                    if (samePoint) {
                        appendSegment(generalPath, type, coords);
                        appendSegment(generalPath, nextType, nextCoords);
                    } else {
                        getGraphics2D().draw(generalPath);
                        generalPath = new GeneralPath();
                        appendSegment(generalPath, type, coords);
                        appendSegment(generalPath, nextType, nextCoords);
                    }
                } else {
                    appendSegment(generalPath, type, coords);
                    appendSegment(generalPath, nextType, nextCoords);
                }
                iter.next();
                // For a MOVETO, LINETO or CLOSE, only the first two coordinates give the end point
                // that is compared next.
                last = new float[] { nextCoords[0], nextCoords[1], nextCoords[2], nextCoords[3],
                        nextCoords[4], nextCoords[5] };
            }
            getGraphics2D().draw(generalPath);
        }
    }

    /**
     * Adds one PathIterator segment to a GeneralPath; unknown types are skipped.
     */
    private static void appendSegment(Shape shape, int type, float[] coords) {
        switch (type) {
        case PathIterator.SEG_MOVETO:
            ((GeneralPath) shape).moveTo(coords[0], coords[1]);
            break;
        case PathIterator.SEG_LINETO:
            ((GeneralPath) shape).lineTo(coords[0], coords[1]);
            break;
        case PathIterator.SEG_QUADTO:
            ((GeneralPath) shape).quadTo(coords[0], coords[1], coords[2], coords[3]);
            break;
        case PathIterator.SEG_CUBICTO:
            ((GeneralPath) shape).curveTo(coords[0], coords[1], coords[2], coords[3], coords[4],
                    coords[5]);
            break;
        case PathIterator.SEG_CLOSE:
            ((GeneralPath) shape).closePath();
            break;
        default:
            break;
        }
    }

    /**
     * Checks that no subpath after the first starts with a MOVETO away from the end point of the
     * pair of segments read before it; an empty path or one with a single segment counts as
     * continuous.
     */
    private boolean isContinuousPath(Shape shape) {
        boolean result = true;
        if (shape instanceof GeneralPath) {
            // Iterates in the current state transform, so the comparison uses transformed
            // coordinates.
            PathIterator iter = ((GeneralPath) shape).getPathIterator(state.toAffineTransform());
            float[] last = null;
            while (!iter.isDone()) {
                float[] coords = new float[6];
                int type = iter.currentSegment(coords);
                iter.next();
                if (iter.isDone()) {
                    return result;
                }

                float[] nextCoords = new float[6];
                iter.currentSegment(nextCoords);

                if (last != null && type == PathIterator.SEG_MOVETO) {
                    result = Float.compare(last[0], coords[0]) == 0
                            && Float.compare(last[1], coords[1]) == 0;
                    if (!result) {
                        return result;
                    }
                }
                iter.next();
                last = new float[] { nextCoords[0], nextCoords[1] };
            }
        }
        return result;
    }

    /**
     * Returns the brush wrap mode and sets the pen brush transform from the brush matrix unless
     * the mode is 4; for any other brush type with strokeAdjust it returns 0 and changes nothing.
     */
    private int prepareLine(Bitmap2 pen) {
        Brush2 brush = pen.getBrush();
        boolean isDisp = brush instanceof Dispatcher;
        boolean isLinGrBr = brush instanceof LinearGradientBrush;
        boolean isImgWrapper = brush instanceof ImageWrapper;

        if (!isDisp && !isLinGrBr && !isImgWrapper && pen.strokeAdjust) {
            return 0;
        }
        int wrapMode = 0;
        if (isDisp) {
            wrapMode = ((Dispatcher) brush).getMode();
        } else if (isLinGrBr) {
            wrapMode = ((LinearGradientBrush) brush).getWrapMode();
        } else if (isImgWrapper) {
            wrapMode = ((ImageWrapper) brush).getMode();
        }

        // Mode 4 skips the brush transform here; clipTexturedPaint handles that mode.
        if (wrapMode != 4) {
            Matrix2 matrix = brush.getMatrix().copy();
            matrix.release();
            pen.setBrushTransform(matrix);
        }
        return wrapMode;
    }

    private boolean applyGradientTransform(Brush2 brush,
            MutableValue<Shape> shapeInWireframe,
            AffineTransform transform, int wrapMode) {
        boolean isDisp = brush instanceof Dispatcher;
        boolean isLinGrBr = brush instanceof LinearGradientBrush;
        if (!isDisp && !isLinGrBr)
            return false;
        if (wrapMode != 4) {
            Matrix2 matrix;
            if (isDisp) {
                ((Dispatcher) brush).reset();
            }
            // For modes 1 to 3 the brush origin is moved to the corner of its rectangle before the
            // matrix is read.
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                RectangleF2 rec = isDisp
                        ? ((Dispatcher) brush).getRectangle()
                        : ((LinearGradientBrush) brush).getRectangle();
                brush.setOrigin(rec.getX(), rec.getY());
            }
            matrix = brush.getMatrix().copy();
            getGraphics2D().setTransform(matrix.toAffineTransform());
            matrix.release();
            // The shape is mapped by the brush matrix so it lines up with the paint space set on
            // the graphics object.
            shapeInWireframe.value = matrix.toAffineTransform().createTransformedShape(shapeInWireframe.value);
            getGraphics2D().transform(transform);
        } else {
            if (isDisp) {
                ((Dispatcher) brush).reset();
            }
            Matrix2 matrix = brush.getMatrix().copy();
            // For mode 4 the brush matrix is combined with the draw transform, and the shape is
            // left as it is.
            matrix.multiply(Matrix2.fromAffineTransform(transform), 1);
            getGraphics2D().setTransform(matrix.toAffineTransform());
            matrix.release();
        }
        return true;
    }

    private boolean applyImageTransform(Brush2 brush,
            MutableValue<Shape> shapeInWireframe,
            AffineTransform transform, int wrapMode) {
        if (!(brush instanceof ImageWrapper)) {
            return false;
        }
        if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
            RectangleF2 rec = ((ImageWrapper) brush).getRectangle();
            brush.setOrigin(rec.getX(), rec.getY());
        }
        Matrix2 matrix = brush.getMatrix().copy();
        getGraphics2D().setTransform(matrix.toAffineTransform());
        // The draw transform is copied entry by entry into a new object and then concatenated with
        // the brush matrix.
        AffineTransform locatedTransform = new AffineTransform(transform.getScaleX(),
                transform.getShearY(), transform.getShearX(), transform.getScaleY(),
                transform.getTranslateX(), transform.getTranslateY());
        locatedTransform.concatenate(matrix.toAffineTransform());
        matrix.release();
        shapeInWireframe.value = matrix.toAffineTransform().createTransformedShape(shapeInWireframe.value);
        getGraphics2D().setTransform(locatedTransform);
        return true;
    }

    private void clipTexturedPaint(Bitmap2 pen, Brush2 brush, Paint paint, Stroke stroke,
            Shape shapeIdentity, AffineTransform transform) {
        boolean isDisp = pen.getBrush() instanceof Dispatcher;
        boolean isLinGrBr = pen.getBrush() instanceof LinearGradientBrush;
        boolean isImgWrapper = pen.getBrush() instanceof ImageWrapper;

        // A texture paint in mode 4 is limited to the brush rectangle and to the stroked outline
        // of the untransformed shape.
        if (paint instanceof TexturePaint
                && ((isDisp && ((Dispatcher) pen.getBrush()).getMode() == 4)
                        || (isLinGrBr && ((LinearGradientBrush) pen.getBrush())
                                .getWrapMode() == 4) || (isImgWrapper
                                && ((ImageWrapper) pen.getBrush()).getMode() == 4))) {
            GraphicsPath2 graphicsPath = new GraphicsPath2();
            if (isDisp) {
                graphicsPath.addRectangle(((Dispatcher) brush).getRectangle());
            }
            if (isLinGrBr) {
                graphicsPath.addRectangle(((LinearGradientBrush) brush).getRectangle());
            }
            if (isImgWrapper) {
                graphicsPath.addRectangle(((ImageWrapper) brush).getRectangle());
            }
            Matrix2 matrix = brush.getMatrix();
            matrix.release();
            Shape rectShape = ShapeConverter.toShape(graphicsPath);
            Shape transformedShape = stroke.createStrokedShape(shapeIdentity);
            transformedShape = matrix.toAffineTransform().createTransformedShape(transformedShape);
            // Two clip calls intersect, so only the area inside both the rectangle and the stroke
            // gets painted.
            getGraphics2D().clip(rectShape);
            getGraphics2D().clip(transformedShape);
        }
    }

    /**
     * Paints the pen brush only where the shape outline covers the canvas, going pixel by pixel
     * over the whole canvas size.
     */
    private void renderShapeMask(Bitmap2 pen, GraphicsPath2 offsetShape) {
        float left = (float) offsetShape.getBounds2D().getMinX();
        float top = (float) offsetShape.getBounds2D().getMinY();
        int width = canvas.getWidth21();
        int height = canvas.getHeight16();

        // Render shape on mask canvas
        Bitmap3 tempBitmap1 = new Bitmap3(width, height);
        Canvas tempCanvas1 = Canvas.wrapBitmap(tempBitmap1);
        new buildNoteIcon(this, null, false).apply(tempCanvas1);
        tempCanvas1.drawPath(new Bitmap2(Color2.black()), offsetShape);

        // Render pen brush on second mask canvas
        Bitmap3 tempBitmap2 = new Bitmap3(width, height);
        Canvas tempCanvas2 = Canvas.wrapBitmap(tempBitmap2);
        new buildNoteIcon(this, null, false).apply(tempCanvas2);
        // The fill rectangle starts at the rounded top-left corner of the shape and reaches one
        // pixel beyond the canvas on each side, so the brush covers every pixel of the mask.
        tempCanvas2.fillBox(pen.getBrush(), new Rectangle2(Math.round(left), Math.round(top),
                width + Math.round(left) + 1, height + Math.round(top) + 1));

        // Copy only the pixels covered by the shape mask
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Any pixel with alpha above zero in the mask counts as covered; edge pixels that
                // are only partly covered are copied whole.
                if (tempBitmap1.getPixel(i, j).getAlpha() != 0) {
                    // A Bitmap3 canvas takes pixels directly; other canvases copy a one-pixel
                    // region.
                    if (canvas instanceof Bitmap3) {
                        ((Bitmap3) canvas).setPixel(i, j, tempBitmap2.getPixel(i, j));
                    } else {
                        copyPixelRegion(tempBitmap2, new RectangleF2(i, j, 1, 1), new RectangleF2(
                                i, j, 1, 1), tempCanvas2.getStrokeCap());
                    }
                }
            }
        }
    }
}
