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
import com.belvovio.parser.internal.c.a.p.internal.drawing.GradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ShapeUtil;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ShapeWrapper;
import com.belvovio.parser.internal.c.a.p.internal.geometry.StrokeUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ProcessingContext;
import com.belvovio.parser.internal.c.a.p.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.metafiles.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import java.awt.geom.Ellipse2D;
import com.belvovio.parser.internal.c.a.p.internal.geometry.MatrixMath;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PointMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImagingContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.streams.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.filters.AffineFilter;
import com.belvovio.parser.internal.c.a.p.internal.transforms.TransformFactory;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.DebugLogger;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathInfo;
import com.belvovio.parser.internal.c.a.p.internal.scaling.ScaleCalculator;
import java.util.Arrays;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.text.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMeasurer2;
import java.awt.FontMetrics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphicsContainer;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import java.awt.font.TextLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.GraphicsPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMeasurer;
import com.belvovio.parser.internal.c.a.p.internal.util.Holder;
import java.awt.font.LineMetrics;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.units.GraphicsUnits;
import java.awt.AlphaComposite;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.AffineTransformOp;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;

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

        float segmentWidth = 0f;
        float segmentHeight = 0f;
        boolean positioned = false;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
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

    private Integer primaryMode = 3;
    private Integer secondaryMode = 3;
    private int defaultLevel = 4;
    private int currentLevel;

    /**
     * Draws the pen outline of a shape. shape4 falls back to shape3; a null pen, or both shapes
     * null, throws. The device clip and the transform from getFont are always restored in finally.
     */
    private void drawPenShape(Bitmap2 pen, Shape shape3, Shape shape4, boolean isStartArrowCapActive) {
        if (pen == null)
            throw new ArgumentNullException2("Value of 'pen' cannot be null");
        if (shape4 == null)
            shape4 = shape3;
        if (shape4 == null)
            throw new ArgumentNullException2("Value of 'shape' cannot be null");

        LineLayout clip = computeDeviceClip().copy();

        LineLayout paint = null;
        if (getBaseTransform().isIdentity()) {
            if (!getWorldTransform().isSet())
                paint = getPaint3().copy();
        }
        // A clip less than half a unit high is always copied from the current clip, whatever the
        // transforms are.
        if (getPaint3().getArea().getBounds2D().getHeight() <= 0.5) {
            paint = getPaint3().copy();
        }
        Matrix2 tempResult = getFont();
        try {
            float scale = ImageDefaults.getCapStyle(2, getStrokeCap(), getLineWidth(), 1);
            float scale2 = ImageDefaults.getCapStyle(2, getStrokeCap(), getMiterLimit(), 1);
            if (paint == null)
                paint = getPaint3().copy();

            // The clip copy is scaled by the cap-style factors of line width and miter limit, then
            // moved so its top-left matches the device clip's, rounded to whole units.
            paint.applyTransform(new Matrix2(scale, 0, 0, scale2, 0, 0));
            float x = (float) (-paint.getBounds().getX() + clip.getBounds2D().getX());
            float y = (float) (-paint.getBounds().getY() + clip.getBounds2D().getY());
            paint.translate(Math.round(x), Math.round(y));
            applyRegion(paint);

            float[] array = pen.getTransform().toArray();
            // Only a pen whose transform has no scale or rotation, whose brush is not an image
            // brush and whose shape is not a curved path of more than two points takes the direct
            // route; the rest go through drawStrokedShape.
            if (array[0] == 1
                    && array[1] == 0
                    && array[2] == 0
                    && array[3] == 1
                    && !(pen.getBrush() instanceof ImageTransform) &&
                    !(shape4 instanceof GraphicsPath2 && ((GraphicsPath2) shape4).hasCurves() &&
                            ((GraphicsPath2) shape4).getPointCount() > 2)) {

                drawShapeInternal(pen, shape4, shape3, true);
                return;
            }

            drawStrokedShape(pen, shape3, shape4, isStartArrowCapActive);
        } finally {
            restoreTransform(tempResult);
            applyRegion(clip);
        }
    }

    private void drawStrokedShape(Bitmap2 path, Shape shape3, Shape shape4, boolean isStartArrowCapActive) {
        if (shape4 == null)
            shape4 = shape3;
        Shape baseShape = shape4;
        AffineTransform transform = (getGraphics2D()).getTransform();
        Stroke stroke = (getGraphics2D()).getStroke();
        float pathWidth = path.getWidth();
        try {
            // The stroke is built in device space, so the Graphics2D transform is reset to
            // identity here and the saved transform and stroke are put back in finally.
            getGraphics2D().setTransform(Matrix2.IDENTITY.toAffine());

            adjustLineWidth(path, transform, getBaseTransform());

            AffineTransform ctm = getBaseTransform();
            if (!transform.isIdentity()) {
                ctm = (AffineTransform) ctm.clone();
                ctm.preConcatenate(transform);
            }

            double strokeScale = path.getStrokeScale(ctm);
            boolean miterJoin = getFillRule() == 4;

            // Cap choice by stroke scale: with fill rule 4, scales up to about 0.04 pick cap 2;
            // otherwise scales up to about 1 pick cap 1; larger scales pick cap 0.
            int lineCap = (strokeScale <= (miterJoin ? 0.03999999538064003 : 1.000000001) ? miterJoin ? 2 : 1 : 0);
            Matrix2 matrix2 = Matrix2.fromAffine(ctm);
            AffineTransform ids = new Matrix2().toAffine();
            boolean paintFill = false;
            boolean paintStroke = true;
            Shape shapeToDraw;
            if (isStrokeCapable()) {
                boolean strokeSmall = strokeScale <= 2.25;
                Shape transformedSource = transformShape(shape4, ids);
                ShapeWrapper transformed = (ShapeWrapper) ShapeUtil.wrap(path.createStroke(ids, null, lineCap, isStartArrowCapActive)
                                                                             .createStrokedShape(transformedSource))
                                                                   .transform(matrix2.toAffine());
                // For a shape narrower than twice the pen width and shorter than half of it, the
                // stroked outline is replaced by the shape's own coordinates scaled by half the
                // pen width, then flattened.
                if (!isStartArrowCapActive && baseShape.getBounds().getWidth() < path.getWidth() * 2.0F &&
                        baseShape.getBounds().getHeight() * 2.0 < path.getWidth()) {

                    PointF2[] points = transformed.getPath().toPoints();
                    PointF2[] halfPoints = new PointF2[points.length / 2];
                    SystemArray.copyRange(SystemArray.wrap((Object) points), 0, SystemArray.wrap((Object) halfPoints), 0, halfPoints.length);
                    GraphicsPath2 gp2 = new GraphicsPath2(1);
                    ShapeWrapper firstSegment = ShapeUtil.wrap(baseShape);
                    gp2.addPolygon(halfPoints);
                    // The polygon from the first half of the stroked points is cleared straight
                    // away; only the scaled outline added next is kept.
                    gp2.clear();
                    gp2.addPolygon(getScaledLength(firstSegment.getCoordinates(), path.getWidth() / 2.0F));
                    transformed = gp2.flatten();
                }
                shapeToDraw = ShapeUtil.copy(transformed);
                if (!transformed.getPathIterator(null).isDone()) {
                    GraphicsPath2 ngp = new GraphicsPath2();
                    ngp.addRectangle(new Rectangle2(1000, 1000, 1000, 1000));
                    Shape probe = transformShape(ngp, ids);
                    Bitmap2 newpen = (Bitmap2) path.deepClone();
                    newpen.setAlignment(0);
                    Shape strokedProbe = newpen.createAlignedStroke(ids, null, lineCap, isStartArrowCapActive).createStrokedShape(probe);
                    float[] scales = StrokeUtil.getScales(matrix2);
                    float[] c = ((ShapeWrapper) ShapeUtil.wrap(strokedProbe)
                            .transform(new Matrix2(Math.abs(scales[0]), 0.0F, 0.0F,
                                    Math.abs(scales[1]), 0.0F, 0.0F).toAffine())).getCoordinates();
                    // c[4]-c[6] is the horizontal and c[3]-c[1] the vertical extent taken from the
                    // probe's outline coordinates; both must stay within tolerance for the
                    // thin-line path below.
                    float xDiff = Math.abs(c[4] - c[6]);
                    float yDiff = Math.abs(c[3] - c[1]);
                    // A start arrow cap gets the tighter 0.5 device-unit limit; otherwise up to
                    // 0.75 still counts as sub-pixel.
                    float tolerance = isStartArrowCapActive ? 0.5F : 0.75F;
                    // When both extents are sub-pixel, the stroke is redrawn as a hairline (see
                    // below) instead of filling a near-empty outline, which could drop pixels.
                    if (xDiff <= tolerance && yDiff <= tolerance) {
                        paintFill = true;
                        paintStroke = false;
                    } else if (xDiff <= tolerance || yDiff <= tolerance) {
                        paintFill = false;
                        paintStroke = true;
                    }
                }
            } else {
                Stroke outlineStroke = path.createBasicStroke(ids, lineCap);
                shapeToDraw = outlineStroke.createStrokedShape(shape4);
            }
            // Hairline path: the pen copy has an identity transform and width capped at 1, so the
            // caller's pen is left untouched.
            if (paintFill && !paintStroke) {
                Bitmap2 newPen = (Bitmap2) path.deepClone();
                newPen.setTransform(new Matrix2());
                if (newPen.getWidth() > 1.0F) {
                    newPen.setWidth(1.0F);
                }
                drawShapeInternal(newPen, shape4, baseShape, false);
            } else {

                paintShape(path.getBrush(), shapeToDraw, paintFill, paintStroke);
            }
            // The width may have been changed by adjustLineWidth; it is restored before the line
            // caps are drawn and again in finally, so an exception cannot leave it changed.
            if (path.widthChanged) {
                path.setWidth(pathWidth);
            }
            // Custom caps are drawn from a copy of the untransformed shape after the body, so they
            // sit on top of it.
            CustomLineCap.applyToShape(this, path, path.startCap, path.endCap, ShapeUtil.copy(shape3));
        } finally {
            getGraphics2D().setTransform(transform);
            getGraphics2D().setStroke(stroke);
            if (path.widthChanged) {
                path.setWidth(pathWidth);
            }
        }
    }

    /**
     * Fills a shape with a brush in device space. Null brush or shape throws. Clip, font
     * transform, Graphics2D transform and brush transform are put back in finally, even if
     * painting fails.
     */
    private void fillWithBrush(Brush2 brush, Shape shape) {

        if (brush == null)
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        if (shape == null)
            throw new ArgumentNullException2("Value of 'shape' cannot be null");

        LineLayout clip = getPaint3().copy();
        Matrix2 matrix = brush.getTransform();
        Shape gs = ShapeUtil.copy(shape);

        Matrix2 transform = getFont();
        AffineTransform at2 = null;
        if (isStrokeCapable()) {
            at2 = (getGraphics2D()).getTransform();
            AffineTransform gt = getBaseTransform();
            if (!at2.isIdentity()) {
                gt = (AffineTransform) gt.clone();
                gt.preConcatenate(at2);
            }
            // Base and Graphics2D transforms are combined here with the Graphics2D one applied
            // last, so the shape reaches device coordinates before the transform is cleared below.
            gs = transformShape(gs, gt);
        } else {
            AffineTransform gt = getBaseTransform();
            if (!gt.isIdentity()) {
                gs = gt.createTransformedShape(gs);
            }
        }

        AffineTransform gt = getBaseTransform();
        if (!gt.isIdentity() && (ImageDefaults.getDpiX() != getLineWidth() ||
                ImageDefaults.getDpiY() != getMiterLimit())) {
            LineLayout gpcompound = new LineLayout();
            gpcompound.setArea(new Area(gt.createTransformedShape(getPaint3().getShape())));
        }

        if (at2 != null) {
            getGraphics2D().setTransform(Matrix2.IDENTITY.toAffine());
        }
        try {
            paintWithBrush(brush, gs);
        } finally {
            if (at2 != null) {
                getGraphics2D().setTransform(at2);
            }
            if (transform != null) {
                restoreTransform(transform);
            }
            if (clip != null) {
                clipRegion(clip);
            }
            // Paint may change the brush transform; the original is set back only when it differs.
            if (matrix != null && !matrix.equals(brush.getTransform())) {
                brush.setTransform(matrix);
            }
        }
    }

    /**
     * Like fillWithBrush, but solid fills on whole-number bounds are moved by half a pixel, and an
     * infinite clip is rebuilt into the state's clip region instead of applied directly.
     */
    private void fillWithBrushAligned(Brush2 brush, Shape shape) {

        if (brush == null)
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        if (shape == null)
            throw new ArgumentNullException2("Value of 'shape' cannot be null");

        LineLayout clip = getPaint3().copy();
        Matrix2 matrix = brush.getTransform();
        Shape gs = ShapeUtil.copy(shape);

        Matrix2 transform = getWorldTransform();
        getFont();
        AffineTransform at2 = null;
        if (isStrokeCapable()) {
            at2 = (getGraphics2D()).getTransform();
            AffineTransform gt = getBaseTransform();
            if (!at2.isIdentity()) {
                gt = (AffineTransform) gt.clone();
                gt.preConcatenate(at2);
            }
            Rectangle2D bounds2D = gs.getBounds2D();
            int x = (int) bounds2D.getX();
            int y = (int) bounds2D.getY();
            // A bound counts as whole when the float value equals its truncation, e.g. 12.0 is
            // whole and 12.3 is not; only whole axes get the 0.5 shift.
            boolean wholeX = ImageDefaults.compare((float) bounds2D.getX(), (float) x) == 0;
            boolean wholeY = ImageDefaults.compare((float) bounds2D.getY(), (float) y) == 0;
            // shift by half a pixel so solid fills on whole coordinates land on pixel centres
            if (gt.isIdentity() && brush instanceof LazyValue && (getFillRule() == 4 || getFillRule() == 2) && (wholeX || wholeY)) {
                gs = AffineTransform.getTranslateInstance(wholeX ? 0.5 : 0.0, wholeY ? 0.5 : 0.0)
                        .createTransformedShape(gs);
            }
            gs = transformShape(gs, gt);
        } else {
            AffineTransform gt = getBaseTransform();
            if (!gt.isIdentity()) {
                gs = gt.createTransformedShape(gs);
            }
        }

        if (!getBaseTransform().isIdentity() && (ImageDefaults.getDpiX() != getLineWidth() ||
                ImageDefaults.getDpiY() != getMiterLimit())) {
            applyRegion(clip.copy());
        }

        if (at2 != null) {
            getGraphics2D().setTransform(Matrix2.IDENTITY.toAffine());
        }
        try {
            paintWithBrush(brush, gs);
        } finally {
            if (at2 != null) {
                getGraphics2D().setTransform(at2);
            }
            if (transform != null) {
                restoreTransform(transform);
            }
            // clip comes from copy() above and is read here before the null checks below.
            boolean infinite = clip.isInfinite(this);
            if (clip != null && !infinite) {
                applyRegion(clip);
            }
            // An infinite clip is copied into the stored clip region's area and then applied.
            if (clip != null && infinite) {
                state.getClipRegion().getArea().reset();
                state.getClipRegion().getArea().add(clip.getArea());
                applyClip();
            }
            if (matrix != null && !matrix.equals(brush.getTransform())) {
                brush.setTransform(matrix);
            }
        }
    }

    /**
     * Render modes 2 and 4 take the basic outline path instead of the device-space stroke path.
     */
    private boolean isStrokeCapable() {
        return getRenderMode() != 4 && getRenderMode() != 2;
    }

    /**
     * Always returns a copy, even for a null or identity transform, so callers can change the
     * result without touching the input.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape copy = ShapeUtil.copy(shape);
        if (transform != null && !transform.isIdentity()) {
            return transform.createTransformedShape(copy);
        }
        return copy;
    }

    private void paintWithBrush(Brush2 brush, Shape shape) {
        paintShape(brush, shape, false, true);
    }

    /**
     * Parameter order is (draw, fill): paintWithBrush passes false,true and so only fills. Any
     * brush transform changed here is set back in finally.
     */
    private void paintShape(Brush2 brush, Shape shape, boolean draw, boolean fill) {
        Matrix2 savedTransform = null;
        try {
            // The page transform is multiplied into the brush only when it is not set; colour and
            // image brushes are skipped.
            if (!(brush instanceof LazyValue) && !(brush instanceof ImageTransform)
                    && !getPageTransform().isSet()) {
                savedTransform = brush.getTransform();
                brush.multiplyTransform(getPageTransform(), 1);
            }
            if (brush instanceof GradientBrush && brush instanceof GradientBrush && ((GradientBrush) brush).getWrapMode() != 4) {
                if (savedTransform == null) {
                    savedTransform = brush.getTransform();
                }
                int wrapMode = ((GradientBrush) brush).getWrapMode();
                // Wrap modes 1 to 3 tie the gradient origin to its rectangle's top-left corner so
                // tiles line up with the shape.
                if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                    ((GradientBrush) brush).setOrigin(((GradientBrush) brush).getRectangle().getX(), ((GradientBrush) brush).getRectangle().getY());
                }
            }
            if (!(brush instanceof LazyValue) && !(brush instanceof ImageTransform)) {
                Matrix2 scaled = Matrix2.fromAffine(ImageDefaults.scaleTransform(brush.getTransform()
                        .toAffine(), getStrokeCap(), getPageScale()));
                // A scaled transform that cannot be inverted is dropped and the brush keeps its
                // current transform.
                if (scaled.isInvertible()) {
                    brush.setTransform(scaled);
                }
            }
            if (brush instanceof LazyValue) {
                getGraphics2D().setPaint(brush.toPaint());
            } else {
                getGraphics2D().setPaint(brush);
            }
            if (draw) {
                getGraphics2D().draw(shape);
            }
            if (fill) {
                getGraphics2D().fill(shape);
            }
        } finally {
            if (savedTransform != null) {
                brush.setTransform(savedTransform);
            }
        }
    }

    class LineInfo {
        // <editor-fold desc="Fields">
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0.0f;

        // </editor-fold>

        @Override
        public String toString() {
            // Lists each tab width as "index-width".
            String s = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                s += (i + "-" + tabWidths.get(i) + " ");
            }
            return s;
        }
    }

    /**
     * Clears the clip area with one colour. The state, the Graphics2D clip and the composite rule
     * are restored in finally.
     */
    @Override
    public void clear(Color2 brushColor) {
        int fill = getFill();
        TextGraphics.TransformState gf = state.copy();
        Shape clip = getGraphics2D().getClip();
        try {
            // On formats with alpha, translucent colour channels are snapped to multiples of
            // 255/alpha; e.g. alpha 128 gives a ratio of about 1.99, so a red of 100 becomes 99.
            if (ImageBase.isAlphaFormat(canvas.getNativeFormat()) && (brushColor.getA() & 0xFF) < 255) {
                int a = brushColor.getA() & 0xFF;
                double ratio = 255.0 / a;
                brushColor = Color2.fromArgb(a, (int) (Math.round((brushColor.getR() & 0xFF) / ratio) * ratio),
                        (int) (Math.round((brushColor.getG() & 0xFF) / ratio) * ratio),
                        (int) (Math.round((brushColor.getB() & 0xFF) / ratio) * ratio));
                setCompositeRule(1);
            }
            LineLayout clip1 = state.getClipRegion().copy();
            // The Graphics2D clip is set to an empty layout while the stored clip area itself is
            // painted as the fill shape.
            getGraphics2D().setClip(new LineLayout());

            if (!getBaseTransform().isIdentity()) {
                Matrix2 matrix = new Matrix2();
                // The clip is rescaled by line width over DPI only when the angle index differs
                // from the cap style or the cap style is not whole.
                if (state.getAngleIndex() != getStrokeCap() || !ImageDefaults.isWhole(getStrokeCap()))
                    matrix.scale(getLineWidth() / ImageDefaults.getDpiX(),
                            getMiterLimit() / ImageDefaults.getDpiY());
                clip1.applyTransform(matrix);
            }
            paintWithBrush(new LazyValue(brushColor.getPaintSource()), clip1.getArea());
        } finally {
            state = gf;
            getGraphics2D().setClip(clip);
            setCompositeRule(fill);
        }
    }

    @Override
    public void drawArc(Bitmap2 path, Rectangle2 rect, float startAngle, float sweepAngle) {
        drawArc(path, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Bitmap2 path, RectangleF2 rect, float startAngle,
                        float sweepAngle) {
        drawArc(path, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Draws an arc from the specified ellipse.
     */
    @Override
    public void drawArc(Bitmap2 path, int x, int y, int width, int height,
                        int startAngle, int sweepAngle) {
        drawArc(path, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawArc(Bitmap2 path, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPathWithRestore(path, gp);
    }

    /**
     * Draws a cubic Bezier curve from four ordered pairs that represent
     * starting point, two control, and ending point.
     */
    @Override
    public void drawBezier(Bitmap2 path, PointF2 startPoint, PointF2 firstControlPoint, PointF2 secondControlPoint, PointF2 endPoint) {
        drawBezier(path, startPoint.getX(), startPoint.getY(), firstControlPoint.getX(), firstControlPoint.getY(),
                secondControlPoint.getX(), secondControlPoint.getY(), endPoint.getX(), endPoint.getY());
    }

    /** Draws Bezier line.
     */
    @Override
    public void drawBezier(Bitmap2 path, ErrorLogger startPoint, ErrorLogger firstControlPoint, ErrorLogger secondControlPoint, ErrorLogger endPoint) {
        drawBezier(path, startPoint.getX(), startPoint.getY(), firstControlPoint.getX(), firstControlPoint.getY(),
                secondControlPoint.getX(), secondControlPoint.getY(), endPoint.getX(), endPoint.getY());
    }

    @Override
    public void drawBezier(Bitmap2 path, float x1, float y1, float cx1, float cy1,
                           float cx2, float cy2, float x2, float y2) {
        GeneralPath p = new GeneralPath();
        p.moveTo(x1, y1);
        p.curveTo(cx1, cy1, cx2, cy2, x2, y2);
        drawShape(path, p);
    }

    @Override
    public void drawBeziers(Bitmap2 path, ErrorLogger[] points) {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addBeziers(points);
        drawPathWithRestore(path, gp);
    }

    @Override
    public void drawBeziers(Bitmap2 path, PointF2[] points) {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addBeziers(points);
        drawPathWithRestore(path, gp);
    }

    @Override
    public void drawCurve(Bitmap2 path, PointF2[] points) {
        // Default tension is 0.5 with fill mode 0.
        drawCurve(path, points, 0.5f, 0);
    }

    @Override
    public void drawCurve(Bitmap2 path, ErrorLogger[] points) {
        drawCurve(path, points, 0.5f, 0);
    }

    @Override
    public void drawCurve(Bitmap2 path, ErrorLogger[] points, float tension,
                          final int fillMode) {
        GraphicsPath2 gp = new GraphicsPath2(fillMode);
        gp.addCurve(points, tension);
        drawPathWithRestore(path, gp);
    }

    @Override
    public void drawCurve(Bitmap2 path, PointF2[] points, float tension,
                          final int fillMode) {
        GraphicsPath2 gp = new GraphicsPath2(fillMode);
        gp.addCurve(points, tension);
        drawPathWithRestore(path, gp);
    }

    @Override
    public void dispose() {
        getGraphics2D().dispose();
    }

    @Override
    public void drawCurve(Bitmap2 _bitmap, Point2[] _points)
    {
        // A tension of 0.5 is the default shared by the overloads that omit it.
        drawCurve(_bitmap, _points, 0.5f);
    }

    @Override
    public void drawCurve(Bitmap2 _bitmap, PointF2[] _points, float _tension)
    {
        if (_points == null)
        {
            throw new ArgumentNullException2("Value 'points' cannot be null");
        }

        // The last index is passed as the segment count, so n points yield n - 1 segments starting
        // at index 0.
        drawCurve(_bitmap, _points, 0, _points.length - 1, _tension);
    }

    @Override
    public void drawCurve(Bitmap2 _bitmap, Point2[] _points, float _tension)
    {
        if (_points == null)
        {
            throw new ArgumentNullException2("Value 'points' cannot be null");
        }

        drawCurve(_bitmap, _points, 0, _points.length - 1, _tension);
    }

    @Override
    public void drawCurve(Bitmap2 _bitmap, PointF2[] _points, int _offset, int _nSegments)
    {
        drawCurve(_bitmap, _points, _offset, _nSegments, 0.5f);
    }

    @Override
    public void drawCurve(Bitmap2 _bitmap, Point2[] _points, int _offset, int _nSegments, float _tension)
    {
        GraphicsPath2 path = new GraphicsPath2();

        path.addCurveSegments(_points, _offset, _nSegments, _tension);

        drawPathWithRestore(_bitmap, path);
    }

    @Override
    public void drawCurve(Bitmap2 _bitmap, PointF2[] _points, int _offset, int _nSegments, float _tension)
    {
        GraphicsPath2 path = new GraphicsPath2();

        path.addCurveSegments(_points, _offset, _nSegments, _tension);

        drawPathWithRestore(_bitmap, path);
    }

    @Override
    public void drawEllipse(Bitmap2 _bitmap, Rectangle2 _rect)
    {
        drawEllipse(_bitmap, _rect.getX(), _rect.getY(), _rect.getWidth(), _rect.getHeight());
    }

    @Override
    public void drawEllipse(Bitmap2 _bitmap, RectangleF2 _rect)
    {
        drawEllipse(_bitmap, _rect.getX(), _rect.getY(), _rect.getWidth(), _rect.getHeight());
    }

    @Override
    public void drawEllipse(Bitmap2 _bitmap, int _x, int _y, int _width, int _height)
    {
        drawEllipse(_bitmap, (float)_x, (float)_y, (float)_width, (float)_height);
    }

    @Override
    public void drawEllipse(Bitmap2 _bitmap, float _x, float _y, float _width, float _height)
    {
        Ellipse2D ellipse = new Ellipse2D.Float(_x, _y, _width, _height);

        drawShape(_bitmap, ellipse);
    }

    @Override
    public void MsoDrawIcon(Icon _icon, Rectangle2 _rect)
    {
        if (_icon == null)
        {
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        }

        // Throws on a null icon before the image is fetched; a null rectangle is not checked.
        drawIcon(_icon.getImage(), _rect.toRectangle());
    }

    @Override
    public void MsoDrawIcon(Icon _icon, int _x, int _y)
    {
        if (_icon == null)
        {
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        }

        drawImage((ImageBase)_icon.getImage(), _x, _y);
    }

    @Override
    public void MsoDrawIconAt(Icon _icon, Rectangle2 _rect)
    {
        if (_icon == null)
        {
            throw new ArgumentNullException2("Value of 'icon' cannot be null");
        }

        drawIconAt(_icon.getImage(), _rect.toRectangle());
    }

    @Override
    public void MsoDrawImage(ImageBase _image, Point2 _point)
    {
        drawImage(_image, _point.getX(), _point.getY());
    }

    @Override
    public void drawImage(ImageBase _image, PointF2 _point)
    {
        drawImage(_image, _point.getX(), _point.getY());
    }

    @Override
    public void drawImage(ImageBase _image, Point2[] _points)
    {
        if (_image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        drawImage(_image, new Matrix2(
            new Rectangle2(0, 0, _image.getWidth21(), _image.getHeight16()), _points));
    }

    @Override
    public void drawImage(ImageBase _image, PointF2[] _points)
    {
        if (_image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        drawImage(_image, new Matrix2(
            new RectangleF2(0, 0, _image.getWidth21(), _image.getHeight16()), _points));
    }

    @Override
    public void drawImage(ImageBase _image, Rectangle2 _destRect)
    {
        drawImage(_image, _destRect.getX(), _destRect.getY(), _destRect.getWidth(), _destRect.getHeight());
    }

    @Override
    public void drawImage(ImageBase _image, RectangleF2 _destRect)
    {
        drawImage(_image, _destRect.getX(), _destRect.getY(), _destRect.getWidth(), _destRect.getHeight());
    }

    @Override
    public void drawImage(ImageBase _image, int _x, int _y)
    {
        drawImage(_image, (float)_x, (float)_y);
    }

    @Override
    public void drawImage(ImageBase _image, float _x, float _y)
    {
        if (_image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        // Draws at the image's own pixel size; the final argument is passed as true.
        drawImage(_image, _x, _y, _image.getWidth21(), _image.getHeight16(), true);
    }

    @Override
    public void drawImage(ImageBase _image, Rectangle2 _srcRect, Rectangle2 _destRect, int _unit)
    {
        drawImage(_image, RectangleF2.fromRectangle(_srcRect), RectangleF2.fromRectangle(_destRect), _unit);
    }

    @Override
    public void drawImage(ImageBase _image, RectangleF2 _srcRect, RectangleF2 _destRect, int _unit)
    {
        if (_image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        // The destination rectangle is converted from the caller's unit into unit 2 before the
        // matrix is built.
        RectangleF2 destRect = new RectangleF2(ImageDefaults.pick(_unit, 2, _destRect.getX()),
            ImageDefaults.pick(_unit, 2, _destRect.getY()),
            ImageDefaults.pick(_unit, 2, _destRect.getWidth()),
            ImageDefaults.pick(_unit, 2, _destRect.getHeight()));

        PointF2[] destPoints = new PointF2[] { new PointF2(_srcRect.getLeft(), _srcRect.getTop()),
            new PointF2(_srcRect.getRight(), _srcRect.getTop()), new PointF2(_srcRect.getLeft(), _srcRect.getBottom()) };

        AffineTransform matrix  = new Matrix2(destRect, destPoints).toAffineTransform();

        float	widthRatio = ImageDefaults.pick(1, _unit, 1.0f);
        // Resolutions are rounded to one decimal place, so 95.98 dpi counts as 96.0 and small
        // rounding noise does not change the scale.
        float	xRes = (float)Math.round(_image.getHorizontalResolution() * 10) / 10;
        float	yRes = (float)Math.round(_image.getVerticalResolution() * 10) / 10;

        float widthRatio2 = ImageDefaults.defaultWidth() / xRes;
        float heightRatio2 = ImageDefaults.defaultHeight() / yRes;

        // Resolution scaling is applied only when the unit is not one whose ratio to unit 1 is
        // exactly 1.
        if (widthRatio != 1.0f)
        {
            matrix.scale(widthRatio2, heightRatio2);
        }

        LineLayout saveGs = getPaint3();
        LineLayout tmpGs = new LineLayout(_srcRect);

        // When the current state already belongs to this canvas the source clip is merged into it;
        // otherwise it becomes the clip region outright.
        if (getPaint3().containsState(this))
        {
            applyRegion(tmpGs);
        }
        else
        {
            setClipRegion(tmpGs);
        }

        drawImage(_image, Matrix2.fromAffine(matrix));

        //-- Restore original GS
        applyRegion(saveGs);
    }

    private void drawImageWithRects(ImageBase _imageAdapter, RectangleF2 _srcRect, RectangleF2 _dstRect, int _params, ImageTransform _imageInfo)
    {
        PointF2[] destPoints = new PointF2[] { new PointF2(_srcRect.getX(), _srcRect.getY()),
            new PointF2(_srcRect.getX() + _srcRect.getWidth(), _srcRect.getY()),
            new PointF2(_srcRect.getX(), _srcRect.getY() + _srcRect.getHeight()) };

        drawImageWithDestPoints(_imageAdapter, destPoints, _dstRect.getBottomRight(), _params, _imageInfo);
    }

    private void drawImageWithRects(ImageBase _image, Rectangle2 _srcRect, Rectangle2 _dstRect, int _params, ImageTransform _imageInfo)
    {
        Point2[] destPoints = new Point2[] { new Point2(_srcRect.getX(), _srcRect.getY()),
            new Point2(_srcRect.getX() + _srcRect.getWidth(), _srcRect.getY()),
            new Point2(_srcRect.getX(), _srcRect.getY() + _srcRect.getHeight()) };

        drawImageWithPoints(_image, destPoints, _dstRect.toRectangle(), _params, _imageInfo);
    }

    @Override
    public void drawImage(ImageBase _image, Point2[] _points, Rectangle2 _srcRect, int _unit)
    {
        if (_image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        if (_points == null)
        {
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        }

        int nDestPoints = _points.length;

        // Three or four points are accepted as a valid argument, but a fourth point is then
        // refused as unsupported, so only three are ever used.
        if ((nDestPoints != 3) && (nDestPoints != 4))
        {
            throw new ArgumentException3("Value of 'destPoints' is invalid");
        }
        if (nDestPoints > 3)
        {
            throw new NotSupportedException2();
        }

        PointF2[] destPoints = new PointF2[3];

        destPoints[0] = _points[0].toPointF();
        destPoints[1] = _points[1].toPointF();
        destPoints[2] = _points[2].toPointF();

        drawImage(_image, destPoints, RectangleF2.fromRectangle(_srcRect), _unit);
    }

    private Matrix2 buildMatrix(PointF2[] destPoints, RectangleF2 srcRect, int units)
    {
        RectangleF2 normalizedRect = new RectangleF2(
            ImageDefaults.pick(units, 2, srcRect.getX()),
            ImageDefaults.pick(units, 2, srcRect.getY()),
            ImageDefaults.pick(units, 2, srcRect.getWidth()),
            ImageDefaults.pick(units, 2, srcRect.getHeight()));
        Matrix2 matrix = new Matrix2(normalizedRect, destPoints);
        return matrix;
    }

    @Override
    public void drawImage(ImageBase _image, PointF2[] _points, RectangleF2 _srcRect, int _unit)
    {
        if (_image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        if (_points == null)
        {
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        }

        int nDestPoints = _points.length;

        if ((nDestPoints != 3) && (nDestPoints != 4))
        {
            throw new ArgumentException3("Value of 'destPoints' is invalid");
        }
        // Only the upper-left, upper-right and lower-left corners are used; four points are
        // rejected here rather than ignored.
        if (nDestPoints > 3)
        {
            throw new NotSupportedException2();
        }

        // Metafiles are replayed record by record through a clipped task rather than rasterised,
        // so no scaling or resolution math below applies to them.
        if (_image instanceof MetafileImage)
        {
            drawMetafileWithTask((MetafileImage)_image, _points, _srcRect, _unit,
                new ClippedDrawTask()
                {
                    @Override
                    public boolean apply(MetafileImage _metaImage, MetafileRecord _emr, Canvas _output, ProcessingContext _ctx)
                    {
                        _metaImage.playRecord(_emr.getType(), _emr, _output);
                        return true;
                    }
                });
            return;
        }

        Matrix2 matrix = buildMatrix(_points, _srcRect, _unit);

        LineLayout oldGs = getPaint3();
        float widthRatio = ImageDefaults.pickOr(getBrush(), 2, getLineWidth(), 1.0f);
        float heightRatio = ImageDefaults.pickOr(getBrush(), 2, getMiterLimit(), 1.0f);
        // Converts the source size from pixels into the current unit using the image resolution,
        // so an image drawn at a resolution other than the page's keeps its physical size.
        double widthRatio2 = getLineWidth()
                                                / _image.getHorizontalResolution() / ImageDefaults.unitDivisors()[getBrush()];
        double heightRatio2 = getMiterLimit()
                                                / _image.getVerticalResolution() / ImageDefaults.unitDivisors()[getBrush()];
        float widthRatio3 = ImageDefaults.defaultWidth() / getLineWidth();
        float heightRatio3 = ImageDefaults.defaultHeight() / getMiterLimit();
        java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getScaleInstance(widthRatio2, heightRatio2);

        transform.scale(widthRatio3, heightRatio3);
        transform.scale(widthRatio, heightRatio);

        // Pre-concatenation applies the unit and resolution scaling first and then maps the source
        // rectangle onto the destination points.
        transform.preConcatenate(matrix.toAffineTransform());

        LineLayout saveGs = new LineLayout(_srcRect);
        saveGs.transform(matrix);

        // The clip is intersected with the transformed source rectangle only when the current
        // state is already held by this canvas; oldGs is restored afterwards in either case.
        if (getPaint3().containsState(this))
        {
            applyAreaWithTransform((Area)saveGs.getClip().clone(), getAlignedTransform(), 0, false);
        }

        RectangleF2 defaultR = toRectangle(_points);
        float[] scaleValues = computeScaleFactors(_points, defaultR.getWidth(), defaultR.getHeight(), _srcRect);
        ImageBase image = scaleImageIfNeeded(
            _image,
            scaleValues);

        drawTransformedImage(image,
            Matrix2.fromAffine(transform),
            getAlignedTransform());
        applyRegion(oldGs);
    }

    private ImageBase prepareImage(
        ImageBase _imageAdapter,
        PointF2[] _points,
        RectangleF2 _srcRect,
        int _unit,
        ImageTransform _imageInfo)
    {
        // bits starts as a wrapper around an empty buffer; collectBitmap may fill it, and the
        // image is returned unchanged below when nothing was collected.
        MutableValue<RawBufferAccessor> bits = new MutableValue<RawBufferAccessor>(new RawBufferAccessor(0));
        
        collectBitmap(new Bitmap3(_imageAdapter), bits, _imageInfo);

        Rectangle2 srcRect = Rectangle2.fromRectangleF(_srcRect);

        Bitmap3 bitmap = new Bitmap3(
            Math.max(_imageAdapter.getWidth21(), srcRect.getWidth() + (srcRect.getX() < 0 ? srcRect.getX() : 0)),
            Math.max(_imageAdapter.getHeight16(), srcRect.getHeight() + (srcRect.getY() < 0 ? srcRect.getY() : 0)));

        Bitmap3 pageAdapter = _imageAdapter instanceof Bitmap3
            ? (Bitmap3)_imageAdapter
            : new Bitmap3(_imageAdapter);

        bitmap.getPixelColor(
            pageAdapter.getHorizontalResolution(),
            pageAdapter.getVerticalResolution());

        if (_imageInfo == null || bits.value == null || bits.value.isNull())
        {
            return _imageAdapter;
        }

        Bitmap3 bitmap2 = bitmap;

        // When the working bitmap is larger than the source image, a copy clipped to the smaller
        // size on each axis is used, so the locked region below lies inside both.
        if (_imageAdapter.getWidth21() < bitmap2.getWidth21() || _imageAdapter.getHeight16() < bitmap2.getHeight16())
        {
            bitmap2 = new Bitmap3(
                Math.min(_imageAdapter.getWidth21(), bitmap2.getWidth21()),
                Math.min(_imageAdapter.getHeight16(), bitmap2.getHeight16()));
            bitmap2.getPixelColor(
                pageAdapter.getHorizontalResolution(),
                pageAdapter.getVerticalResolution());
        }

        BitmapData2 data = bitmap2.lockRegion(
            new Rectangle2(0, 0,
                           Math.min(_imageAdapter.getWidth21(), bitmap2.getWidth21()),
                           Math.min(_imageAdapter.getHeight16(), bitmap2.getHeight16())),
            3,
            2498570,
            true);

        // The collected raw pixels replace the locked region's buffer before being written back
        // into bitmap2.
        data.setRawBuffer(bits.value);
        bitmap2.applyBitmapData(data);

        return bitmap2;
    }

    private RectangleF2 toRectangle(PointF2[] points)
    {
        RectangleF2 rect = new RectangleF2();

        rect.setX(points[0].getX());
        rect.setY(points[0].getY());
        rect.setWidth(GeometryUtils.distance(points[1], points[0]));
        rect.setHeight(GeometryUtils.distance(points[2], points[0]));

        return rect;
    }

    private ImageBase scaleImageIfNeeded(ImageBase _imageAdapter, float[] _scaleValues)
    {
        int mode = getCompositeMode();
        // Downscaling happens only when both factors shrink, the image is a Bitmap3, and the
        // composite mode is 2, 6 or 7; any other case draws the original image.
        boolean scaleImage = _scaleValues[0] < 1 && _scaleValues[1] < 1 && _imageAdapter instanceof Bitmap3
            && (mode == 2
                || mode == 7
                || mode == 6);

        ImageBase image = scaleImage
            ? scaleBitmap((Bitmap3)_imageAdapter, _scaleValues[0], _scaleValues[1])
            : _imageAdapter;

        return image;
    }

    private float[] computeScaleFactors(PointF2[] points, float widthParam, float heightParam, RectangleF2 destRect)
    {
        float[] scaleValues = new float[] { 1, 1 };

        float hypotenuse = GeometryUtils.distance(points[1], points[2]);
        float side1 = widthParam;
        float side2 = heightParam;
        float s = (side1 + side2 + hypotenuse) / 2;
        // Height of the parallelogram over its first side, from Heron's formula
        float rectH = (float)Math.pow(s * (s - side1) * (s - side2) * (s - hypotenuse), 0.5) * 2 / side1;

        // Values below 1 on both axes mean the destination is smaller than the source, which
        // scaleImageIfNeeded uses to decide whether to downscale first.
        scaleValues[0] = (float)(widthParam / destRect.getWidth());
        scaleValues[1] = (float)(rectH / destRect.getHeight());
        return scaleValues;
    }

    private Bitmap3 fitImage(Bitmap3 _image, RectangleF2 _rect, ImageTransform _params)
    {
        if (_params == null)
        {
            return _image;
        }

        // An image already at least as large as the target on both axes is returned as is.
        if (_image.getWidth21() >= _rect.getWidth() && _image.getHeight16() >= _rect.getHeight())
        {
            return _image;
        }

        // Mode 4 keeps the image and only paints the background when one is set; every other mode
        // tiles or wraps the image into a new bitmap of the target size.
        if (_params.mode == 4)
        {
            if (_params.background != null)
            {
                RectangleF2 fillRectF = new RectangleF2(0, 0, _image.getWidth21(), _image.getHeight16());

                LineLayout saveGS = new LineLayout(_rect);

                saveGS.setBounds(fillRectF);
                applyLazyValue(new LazyValue(_params.background), saveGS);
            }
        }
        else
        {
            ImageWrapper adapter = new ImageWrapper(_image, _params.mode);
            // The target size is truncated to whole pixels, so 10.9 becomes 10.
            Bitmap3 newImage = new Bitmap3((int)_rect.getWidth(), (int)_rect.getHeight());
            Canvas graphics = Canvas.createCanvas(newImage);

            graphics.fillRectangle(adapter, new RectangleF2(0, 0, _rect.getWidth(), _rect.getHeight()));

            _image = newImage;
        }

        return _image;
    }

    // draws the image into the parallelogram given by three points
    private boolean renderWithTransform(ImageBase img, PointF2[] pointArray, RectangleF2 rect, int interpolationMode, ImageTransform imageAbstractTransform) {
        // Exactly three points define the parallelogram: fewer means nothing is drawn (false),
        // more is rejected with an exception.
        int numArrays = pointArray.length;
        if (numArrays < 3) {
            return false;
        } else if (numArrays > 3) {
            throw new NotSupportedException2();
        }

        boolean transformBitmap = isBitmapTransform(imageAbstractTransform);
        // prepare the data needed to draw (transform) image
        float sx0 = ImageDefaults.unitRatio(1, interpolationMode, 1.0f);
        float sy0 = ImageDefaults.unitRatio(1, getStrokeCap(), 1.0f);
        float sx = ImageDefaults.conversionFactor(getStrokeCap(), interpolationMode, getRightAdjust(), 1.0f);
        float sy = ImageDefaults.conversionFactor(getStrokeCap(), interpolationMode, getLeftAdjust(), 1.0f);
        float px = ImageDefaults.conversionFactor(interpolationMode, getStrokeCap(), getRightAdjust(), 1.0f);
        float py = ImageDefaults.conversionFactor(interpolationMode, getStrokeCap(), getLeftAdjust(), 1.0f);
        float sr = ImageDefaults.conversionFactor(getStrokeCap(), 2, getRightAdjust(), 1.0f);
        float sl = ImageDefaults.conversionFactor(getStrokeCap(), 2, getLeftAdjust(), 1.0f);
        float rx = ImageDefaults.conversionFactor(interpolationMode, 2, getRightAdjust(), 1.0f);
        float ry = ImageDefaults.conversionFactor(interpolationMode, 2, getLeftAdjust(), 1.0f);

        float[] multiplySizeFactors = new float[]{sx0, sy0, sx, sy, px, py, sr, sl, rx, ry};

        float imgResX = img.getHorizontalResolution();
        float imgResY = img.getVerticalResolution();
        AffineTransform transform = null;
        int isMultiplyX = ImageDefaults.compare(getRightAdjust(), imgResX);
        int isMultiplyY = ImageDefaults.compare(getLeftAdjust(), imgResY);
        float dpiRatioX = getRightAdjust() / ImageDefaults.getDefaultDpiX();
        float dpiRatioY = getLeftAdjust() / ImageDefaults.getDefaultDpiY();
        float[] scaleFactors = new float[] {1.0f, 1.0f };
        RectangleF2 box = getBoundingBox(pointArray);
        float boxWidth = box.getWidth();
        float boxHeight = box.getHeight();
        Matrix2 matrix = new Matrix2();
        double a, a0, amax, a1;
        // A rectangle with non-positive width or height gets a zero-scale matrix. The check at 134
        // then skips drawing, and the method returns false.
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            matrix = Matrix2.fromAffineTransform(AffineTransform.getScaleInstance(0, 0));
        } else {
	        scaleFactors = computeScaleFactors(pointArray, boxWidth, boxHeight, rect);
	        img = scaleImage(img, scaleFactors);
	
	        a0 = PointMath.angle(pointArray[0], pointArray[1]);
	        amax = PointMath.angle(pointArray[0], pointArray[2]);
	        a = amax - a0;
	        double HALFPI = 0.5 * Math.PI;
	        // Only the size of the angle between the two edges matters, so a negative difference
	        // is folded to positive.
	        if (a < 0)
	            a = a * -1;
	        float dx = 0, dy = 0;
	        float w = box.getWidth();
	        float ext = PointMath.distance(pointArray[0], pointArray[2]);
	        float x = 0;
	        // Shear is computed only while the edges are more than a tiny tolerance short of a
	        // right angle. At 90 degrees x stays 0 and the image is not sheared.
	        if (HALFPI - a > 0.000001)
	            x = ext * (float) Math.cos(a);
	        float y = 0;
	        float wx = rect.getWidth() / rect.getHeight();
	        // The shear is normalised by the box width and scaled by the rectangle's
	        // width-to-height ratio.
	        x = x / w * wx;
	        matrix.scale(scaleFactors[0], scaleFactors[1], 1);
	        matrix.shear(x, y);
	        a1 = PointMath.angle(pointArray[0], pointArray[1]);
	        // An edge pointing exactly at pi radians is handled as a horizontal mirror rather than
	        // a 180-degree rotation.
	        if (ImageDefaults.compare(Math.PI, a1) == 0) {
	            Matrix2 mirror = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
	            matrix.multiply(mirror, 1);
	        } else
	            matrix.rotate((float)Math.toDegrees(a1), 1);
	        // The translation comes last, so scale, shear and rotation all happen around the first
	        // point before moving there.
	        matrix.translate(pointArray[0].getX(), pointArray[0].getY(), 1);
        }

        if (matrix != null && (rect.getWidth() > 0 && rect.getHeight() > 0)) {
            // If the composed matrix is degenerate, the mapping is rebuilt directly from the
            // bounding box and the three points.
            if (MatrixMath.isEmpty(matrix)) {
                // matrix is empty, use parallelogram representation
                matrix = new Matrix2(box, pointArray);
            }
            Bitmap3 bitmap;
            if (!(img instanceof Bitmap3))
                bitmap = new Bitmap3(img);
            else bitmap = (Bitmap3) img;
            ImageBase scaled = transformImage(bitmap, box, imageAbstractTransform);
            MutableValue<RawBufferAccessor> cursor = new MutableValue<RawBufferAccessor>(new RawBufferAccessor(0L));
            if (imageAbstractTransform != null)
                applyPixelTransform((Bitmap3) scaled, cursor, imageAbstractTransform);

            Bitmap3 target = null;
            Rectangle2 trect = Rectangle2.fromRectangleF(rect);
            try {
	            float imgHRes, imgVRes;
	            if (scaled instanceof Bitmap3) {
	                imgHRes = scaled.getHorizontalResolution();
	                imgVRes = scaled.getVerticalResolution();
	            }
	            else {
	                Bitmap3 b = new Bitmap3(scaled);
	                imgHRes = b.getHorizontalResolution();
	                imgVRes = b.getVerticalResolution();
	            }
	            // The raw pixel buffer is copied only when a bitmap transform was requested and
	            // the cursor holds a non-zero buffer. Otherwise the image is redrawn or reused.
	            if (transformBitmap && cursor.value != null && !cursor.value.isZero()) {
	                float resX = imgHRes;
	                float resY = imgVRes;
	                target = createTargetBitmap(scaled, trect, resX, resY);
	                // The target is shrunk so that the locked region never exceeds the source
	                // image in either direction.
	                if (scaled.getWidth21() < target.getWidth21() || scaled.getHeight16() < target.getHeight16()) {
	                    target = new Bitmap3(Math.min(scaled.getWidth21(), target.getWidth21()), Math.min(scaled.getHeight16(), target.getHeight16()));
	                    target.setResolution(resX, resY);
	                }
	                BitmapData2 bd = target.lockRegion(new Rectangle2(0, 0, Math.min(scaled.getWidth21(), target.getWidth21()), Math.min(scaled.getHeight16(), target.getHeight16())), 3, 2498570, true);
	                bd.setBuffer(cursor.value);
	                target.unlockBits(bd);
	            }
	            else {
	                // The base transform scales uniformly by sx0. When sx0 is 1 it is the
	                // identity, and the scaled image is used as is without redrawing.
	                Matrix2 baseTransform = new Matrix2(sx0, 0.0f, 0.0f, sx0, 0.0f, 0.0f);
	                if (!baseTransform.isIdentity()) {
	                    target = createTargetBitmap(scaled, trect, imgHRes, imgVRes);
	                    Canvas canvas = Canvas.createCanvas(target);
	                    canvas.setTransform(baseTransform);
	                    canvas.drawImage(scaled, 0, 0);
	                }
	                else {
	                    if (scaled instanceof Bitmap3)
	                        target = (Bitmap3)scaled;
	                    else
	                        target = new Bitmap3(scaled);
	                }
	            }
	
	            // +- +- Prepare target image
	            Size supportedSize = target.getSupportedDimensions();
	            // A fresh bitmap of the rectangle's size is used when units are not device units,
	            // or when the rectangle starts before the origin or exceeds the supported size.
	            // Drawing at the negated origin moves the rectangle's corner to (0,0).
	            if (!ImageDefaults.isDeviceUnit(interpolationMode) || (trect.getX() < 0 || trect.getY() < 0 || trect.getWidth() > supportedSize.getWidth() || trect.getHeight() > supportedSize.getHeight())) {
	                Bitmap3 scaledImg = new Bitmap3(trect.getWidth(), trect.getHeight());
	                if (ImageDefaults.isDeviceUnit(interpolationMode))
	                    scaledImg.setResolution(target.getHorizontalResolution(), target.getVerticalResolution());
	                Canvas tempCanvas = Canvas.createCanvas(scaledImg);
	                tempCanvas.drawImage(target, -trect.getX(), -trect.getY());
	                bitmap = scaledImg;
	            } else
	            {
	                // Otherwise the crop is clamped to the supported area. For example, supported
	                // width 200, x 150 and width 100 give a crop width of 50.
	                int tx = Math.max(0, trect.getX());
	                int ty = Math.max(0, trect.getY());
	                int maxw = Math.min(supportedSize.getWidth() - tx, trect.getWidth());
	                int maxh = Math.min(supportedSize.getHeight() - ty, trect.getHeight());
	                bitmap = target.crop(new Rectangle2(tx, ty, maxw, maxh));
	            }
            }
            catch(NegativeArraySizeException ex) {
                bitmap = scaled instanceof Bitmap3 ? (Bitmap3)scaled : new Bitmap3(scaled);
            }

            // The current paint is kept so that it can be restored in the finally block. The copy
            // is the one that gets modified.
            LineLayout prevClip = getPaint3();
            LineLayout paint3GraphPaint = prevClip.copy();

            // The extra scaling applies only when the canvas resolution differs from the image
            // resolution on some axis and the stroke unit is not a device unit.
            if (((isMultiplyX != 0 || isMultiplyY != 0) && !ImageDefaults.isDeviceUnit(getStrokeCap())) ) {
                double ratio = ImageDefaults.unitRatio(getStrokeCap(), interpolationMode, 1.0f);
                double scaleX = sx / ratio;
                double scaleY = sy / ratio;

                transform = AffineTransform.getScaleInstance(px, py);
                float dx = (matrix.getOffsetX() * sx);
                float dy = (matrix.getOffsetY() * sy);
                Matrix2 wt = getFontStyle();
                float[] scale2 = MatrixMath.getScale(wt);
                if ((Math.abs(scaleFactors[0] - 1) > 0.0001f || Math.abs(scaleFactors[1] - 1) > 0.0001f) && !wt.isIdentity())
                {
                    // The resolution ratios and px/py are folded into (0,1]. For example, a ratio
                    // of 2 becomes 0.5 and 0.5 stays 0.5.
                    double invDpiX = dpiRatioX > 1 ? (double) (1f / dpiRatioX) : dpiRatioX;
                    double invDpiY = dpiRatioY > 1 ? (double) (1f / dpiRatioY) : dpiRatioY;
                    double normPx = px <= 1 ? (double) px : 1f / px;
                    double normPy = py <= 1 ? (double) py : 1f / py;

                    double dx1 = wt.getOffsetX() * (double) px * invDpiX;
                    double dy1 = wt.getOffsetY() * (double) py * invDpiY;

                    float experimentScaleX = computeScaleFactor(getRightAdjust(), ImageDefaults.getDefaultDpiX(), 0.405f);
                    float experimentScaleY = computeScaleFactor(getLeftAdjust(), ImageDefaults.getDefaultDpiY(), 0.4f);

                    dx = (float) (dx * scale2[0] + dx1 * experimentScaleX);
                    dy = (float) (dy * scale2[1] + dy1 * experimentScaleY);
                }

                boolean isIdentity = matrix.isIdentity();
                
                // preConcatenate puts the px/py scale after the matrix's own mapping, so offsets
                // are scaled as well.
                matrix.getAffineTransform().preConcatenate(transform);
                if (!ImageDefaults.isDeviceUnit(interpolationMode) && interpolationMode != getStrokeCap())
                {
                    float m1, m2, m3, m4;
                    float mdx, mdy;
                    m1 = matrix.getElements()[0];
                    m2 = matrix.getElements()[1];
                    m3 = matrix.getElements()[2];
                    m4 = matrix.getElements()[3];

                    mdx = matrix.getElements()[4];
                    mdy = matrix.getElements()[5];

                    Matrix2 cloned = new Matrix2(m1, m2, m3, m4, mdx, mdy);
                    cloned.getAffineTransform().preConcatenate(AffineTransform.getScaleInstance(1f / px, 1f / py));

                    // The two translations together shift the offset by wt offset * (1 - 1/sy0).
                    // For example, with sy0=2 and offset 10: -5 then +10 gives a net +5.
                    cloned.translate(-wt.getOffsetX() / sy0, -wt.getOffsetY() / sy0);

                    cloned.translate(wt.getOffsetX(), wt.getOffsetY());
                    matrix = cloned;
                }
                else
                {
                    float tdx = -wt.getOffsetX() * sy0 / scaleFactors[0];
                    float tdy = -wt.getOffsetY() * sy0 / scaleFactors[1];
                    getPaint3().applyTo(this);
                    if (!isIdentity)
                    {
                        float mdx, mdy;
                        // A zero diagonal element would divide by zero, so the earlier dx/dy
                        // values are used instead.
                        if (wt.getElements()[0] == 0)
                            mdx = dx;
                        else
                        {
                            mdx = matrix.getElements()[4] + wt.getOffsetX() / wt.getElements()[0] * (px - 1);
                        }
                        if (wt.getElements()[3] == 0)
                            mdy = dy;
                        else
                        {
                            mdy = matrix.getElements()[5] + wt.getOffsetY() / wt.getElements()[3] * (py - 1);
                        }
                        dx = mdx;
                        dy = mdy;
                        // Clearing transform marks the result as positioned on the image bounds
                        // (see 293).
                        transform = null;
                    }

                    // Only the offsets are replaced; the linear part of the matrix is kept.
                    matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3], dx, dy);
                }
            }

            boolean renderedOnImageBounds = transform == null;

            float blurFactorX = 1f / dpiRatioX;
            float blurFactorY = 1f / dpiRatioY;
            try
            {
                // The branches follow the conditions at 214. Without a resolution mismatch, or
                // with device units, the paint is adjusted here; otherwise the text scale is
                // applied between the base transform and its inverse.
                if ((isMultiplyX == 0 && isMultiplyY == 0) || ImageDefaults.isDeviceUnit(getStrokeCap()))
                {
                    if ((isMultiplyX == 0 && isMultiplyY == 0) || ImageDefaults.isDeviceUnit(interpolationMode))
                    {
                        // Only stroke unit 3 rescales the matrix and clip by px/py.
                        if (getStrokeCap() == 3)
                        {
                            matrix.scale(px, py);
                            LineLayout scaledPaint = getPaint3().copy();
                            resetState();
                            Matrix2 txVal = new Matrix2(px, 0.0f, 0.0f, py, 0.0f, 0.0f);
                            scaledPaint.multiplyTransform(txVal);
                            clipRegion(scaledPaint);
                        }
                    } else {
                        MutableValue<Matrix2> tworef = new MutableValue<Matrix2>(matrix);
                        applyTransformWithCallback(scaled, tworef, multiplySizeFactors, paint3GraphPaint);
                        matrix = tworef.value;
                    }
                } else
                {
                    Matrix2 textScaleTransform = new Matrix2(px, 0.0f, 0.0f, py, 0.0f, 0.0f);
                    Matrix2 temp = Matrix2.fromAffineTransform(getBaseTransform());
                    paint3GraphPaint.multiplyTransform(temp);
                    paint3GraphPaint.multiplyTransform(textScaleTransform);
                    // Wrapping the scale between the base transform and its inverse applies it in
                    // base-transform space, not in the current paint's space.
                    temp.invert();
                    paint3GraphPaint.multiplyTransform(temp);
                    applyRegion(paint3GraphPaint);
                }

                // The x delta is 0 only when both scale factors are at least 1. The y delta is 0
                // only when both equal 1.
                int xOffsetDelta = ImageDefaults.compare(scaleFactors[0], 1.0) != -1 && ImageDefaults.compare(scaleFactors[1], 1.0) != -1 ? 0 : 1;
                int yOffsetDelta = ImageDefaults.compare(scaleFactors[0], 1.0) != 0 || ImageDefaults.compare(scaleFactors[1], 1.0) != 0 ? 1 : 0;

                // The per-axis size-match flags are used only for an untranslated matrix with an
                // image transform whose rectangle size differs from the image size.
                if (!(matrix.getOffsetX() != 0 || matrix.getOffsetY() != 0)
                        && imageAbstractTransform != null && (rect.getWidth() != scaled.getWidth21() || rect.getHeight() != scaled.getHeight16()))
                {
                    drawTransformedBitmap(bitmap, matrix, null, new boolean[]{ImageDefaults.compare((double) rect.getWidth(), (double) scaled.getWidth21()) == 0, ImageDefaults.compare((double) rect.getHeight(), (double) scaled.getHeight16()) == 0},
                            renderedOnImageBounds,
                            xOffsetDelta == 0);
                } else
                {
                    boolean hbool = true;
                    boolean wbool = true;

                    drawTransformedBitmap(bitmap, matrix, null, new boolean[]{hbool, wbool},
                            renderedOnImageBounds,
                            matrix.getOffsetX() == 0 && matrix.getOffsetY() == 0 || matrix.getElements()[1] != 0 || matrix.getElements()[2] != 0
                                    || scaleFactors[0] < 1.0f && scaleFactors[1] < 1.0f);
                }
            }
            finally
            {
                // The saved paint is restored even if drawing throws.
                applyRegion(prevClip);
            }
            return true;
        }
        return false;
    }

    private Bitmap3 createTargetBitmap(ImageBase original, Rectangle2 trect, float imgHRes, float imgVRes) {
        // Each side is the larger of the source size and the rectangle size reduced by a negative
        // origin. For example, source width 100 with x=-20 and width 150 gives max(100, 130) =
        // 130.
        Bitmap3 scaledImg = new Bitmap3(Math.max(original.getWidth21(), (trect.getWidth() + (trect.getX() < 0 ? trect.getX() : 0))), Math.max(original.getHeight16(), (trect.getHeight() + (trect.getY() < 0 ? trect.getY() : 0))));
        scaledImg.setResolution(imgHRes, imgVRes);
        return scaledImg;
    }

    private float computeScaleFactor(float worldScaleFactor, float defaultWorldScaleFactor, float experimentMultiplier)
    {
        float x = Math.abs(worldScaleFactor - defaultWorldScaleFactor) / defaultWorldScaleFactor;
        // Worked numbers for computeScaleFactor: with default 96, a world value of 96 gives x=0
        // and returns the multiplier unchanged. 192 gives x=1 and returns twice the multiplier. 48
        // gives x=0.5 and 1-0.5/(0.5-1)=2, also twice the multiplier. The 0.0001 tolerance sends
        // values equal to the default down the first branch.
        if (worldScaleFactor >= defaultWorldScaleFactor - 0.0001)
            return experimentMultiplier * (1 + x);
        else
            return experimentMultiplier * (1 - x / (x - 1));
    }

    /**
     * Rescales the matrix held in value when this canvas's line width or miter limit differs from
     * the image resolution by more than 0.1 and is above the default DPI; vector must hold at
     * least 10 entries, and value.value is replaced on return.
     */
    private void applyTransform(ImageBase image, MutableValue<Matrix2> value, float[] vector, LineLayout layout) {
        float scale_x = ImageDefaults.getDefaultDpiX() / getLineWidth();
        float scale_y = ImageDefaults.getDefaultDpiY() / getMiterLimit();

        float real_x = image.getHorizontalResolution();
        float real_y = image.getVerticalResolution();

        float vector_0 = vector[0];
        float vector_1 = vector[1];
        float vector_2 = vector[2];
        float vector_3 = vector[3];
        float vector_4 = vector[4];
        float vector_5 = vector[5];
        float vector_6 = vector[6];
        float vector_7 = vector[7];
        float vector_8 = vector[8];
        float vector_9 = vector[9];

        Matrix2 matrix = value.value;

        Matrix2 fontTransform = new Matrix2();
        float[] transformVals = new float[] { 1f, 1f };

        // The 0.1 tolerance keeps small float differences between the two DPI values from
        // triggering a rescale.
        if (getLineWidth() < real_x - 0.1)
        {
            if (getLineWidth() < ImageDefaults.getDefaultDpiX())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getLineWidth() > ImageDefaults.getDefaultDpiX())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
                transformVals[0] = vector_4;
            }
        }
        else if (getLineWidth() > real_x + 0.1 && !(getLineWidth() < ImageDefaults.getDefaultDpiX())
                && getLineWidth() > ImageDefaults.getDefaultDpiX())
        {
        }

        if (getMiterLimit() < real_y - 0.1)
        {
            if (getMiterLimit() < ImageDefaults.getDefaultDpiY())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getMiterLimit() > ImageDefaults.getDefaultDpiY())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
                transformVals[1] = vector_5;
            }
        }
        else if (getMiterLimit() > real_y + 0.1 && !(getMiterLimit() < ImageDefaults.getDefaultDpiY())
                && getMiterLimit() > ImageDefaults.getDefaultDpiY())
        {
        }

        // Axes that were not adjusted keep factor 1, so scaling is a no-op for them.
        matrix.scale(transformVals[0], transformVals[1]);

        Matrix2 fontMatrix;
        if (scale_x >= 1 && scale_y >= 1)
        {
            fontMatrix = new Matrix2();
            getFont().duplicate().normalize();
            fontMatrix.scale(vector_4, vector_5);
        }
        else
        {
            Matrix2 transformCopy = matrix.duplicate();
            transformCopy.toAffine().concatenate(getFont().toAffine());

            Matrix2 normalized = getFont().duplicate();
            normalized.normalize();
            transformCopy.toAffine().preConcatenate(normalized.toAffine());
        }

        value.value = matrix;
    }

    /**
     * Same rescaling as applyTransform, but it also shifts the translation by the font offset and
     * pushes the transform, clip and translation into layout before applying the region.
     */
    private void applyTransformWithCallback(ImageBase image, MutableValue<Matrix2> value, float[] vector, LineLayout layout) {
        float scale_x = ImageDefaults.getDefaultDpiX() / getLineWidth();
        float scale_y = ImageDefaults.getDefaultDpiY() / getMiterLimit();

        float vector_0 = vector[0];
        float vector_1 = vector[1];
        float vector_2 = vector[2];
        float vector_3 = vector[3];
        float vector_4 = vector[4];
        float vector_5 = vector[5];
        float vector_6 = vector[6];
        float vector_7 = vector[7];
        float vector_8 = vector[8];
        float vector_9 = vector[9];

        Matrix2 matrix = value.value;

        Matrix2 fontTransform = new Matrix2();
        float[] transformVals = new float[] { 1f, 1f };

        if (getLineWidth() < image.getHorizontalResolution() - 0.1)
        {
            if (getLineWidth() < ImageDefaults.getDefaultDpiX())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getLineWidth() > ImageDefaults.getDefaultDpiX())
            {
                // Horizontal offset is recomputed from the font x offset times
                // (vector[2]*vector[1] - 1), divided by the font matrix x scale; a zero scale
                // there gives an infinite offset.
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], getFont().getOffsetX() * (vector_2 * vector_1 - 1) / getFont().getMatrix()[0], matrix.getMatrix()[5]);
                transformVals[0] = vector_4;
            }
        }
        else if (getLineWidth() > image.getHorizontalResolution() + 0.1 && !(getLineWidth() < ImageDefaults.getDefaultDpiX())
                && getLineWidth() > ImageDefaults.getDefaultDpiX())
        {
            matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
        }

        if (getMiterLimit() < image.getVerticalResolution() - 0.1)
        {
            if (getMiterLimit() < ImageDefaults.getDefaultDpiY())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getMiterLimit() > ImageDefaults.getDefaultDpiY())
            {
                // Vertical counterpart of the offset above, using vector[3] and the font matrix y
                // scale.
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], getFont().getOffsetY() * (vector_3 * vector_1 - 1) / getFont().getMatrix()[3]);
                transformVals[1] = vector_5;
            }
        }
        else if (getMiterLimit() > image.getVerticalResolution() + 0.1 && !(getMiterLimit() < ImageDefaults.getDefaultDpiY())
                && getMiterLimit() > ImageDefaults.getDefaultDpiY())
        {
        }

        matrix.scale(transformVals[0], transformVals[1]);

        Matrix2 invertedFont;
        if (scale_x >= 1 && scale_y >= 1)
        {
            invertedFont = new Matrix2();
            getFont().duplicate().normalize();
            layout.setTransform(invertedFont);
        }
        else
        {
            if (layout.tryBeginClip(this))
            {
            }

            Matrix2 transformCopy = matrix.duplicate();
            transformCopy.toAffine().concatenate(getFont().toAffine());

            Matrix2 normalized = getFont().duplicate();
            normalized.normalize();
            transformCopy.toAffine().preConcatenate(normalized.toAffine());

            if (getMiterLimit() < image.getVerticalResolution() - 0.1)
            {
            }

            if (getLineWidth() < image.getHorizontalResolution() - 0.1)
            {
                // First cancels the combined transform's x offset, then applies the font-based
                // offset, so layout ends up with only the latter.
                layout.translate(-transformCopy.getOffsetX(), 0);
                layout.translate(getFont().getOffsetX() * (vector_2 * vector_1 - 1) / 1, 0);
            }
            else if (getLineWidth() > image.getHorizontalResolution() + 0.1)
            {
            }
        }
        value.value = matrix;

        // The region is applied after layout has its final transform and translation.
        applyRegion(layout);
    }

    @Override
    public void drawImageWithPoints(ImageBase iBase, ErrorLogger[] errorLoggers, Rectangle2 rect, int option, ImageTransform matrix)
    {
        drawImageWithDestPoints(iBase, PointF2.fromPoints(errorLoggers), RectangleF2.fromRectangle(rect), option, matrix);
    }

    @Override
    public void drawImageWithDestPoints(ImageBase image, PointF2[] destPoints, RectangleF2 destRect, int option, ImageTransform matrix)
    {
        // Points are checked before the image, so a call with both null reports destPoints.
        if (destPoints == null)
        {
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        }

        if (image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        // Metafiles are replayed record by record onto this canvas rather than drawn as pixels, so
        // the point-count check below does not apply to them.
        if (image instanceof MetafileImage)
        {
            drawMetafileWithPoints((MetafileImage)image, destPoints, destRect, option, new Canvas.ClippedDrawTask(){
                @Override
                public boolean draw(MetafileImage image, MetafileRecord record, Canvas canvas, ImagingContext imagingContext) {
                    image.playRecord(record.getRecordType(), record, canvas);
                    // Returning true lets playback continue with the next record.
                    return true;
                }
            });
        }
        else
        {
            int ln = destPoints.length;
            // Bitmap images accept three or four destination points, but four are then rejected as
            // unsupported; only the three-point form renders.
            if (ln != 3 && ln != 4)
            {
                throw new ArgumentException3("Value of 'destPoints' is invalid");
            }

            if (destPoints != null && destPoints.length == 4)
            {
                throw new NotSupportedException2();
            }

            renderWithTransform(image, destPoints, destRect, option, matrix);
        }
    }

    @Override
    public void drawImageAt(ImageBase image, int x, int y,int width, int height)
    {
        drawImageRect(image, (float)x, (float)y, (float)width, (float)height);
    }

    @Override
    public void drawImageRect(ImageBase image, float x, float y, float width, float height)
    {
        drawImageScaled(image, x, y, width, height, false);
    }

    /**
     * Draws image scaled to width x height at x, y, either through a scaled matrix or by
     * resampling a Bitmap3 first when shrinking.
     */
    private void drawImageScaled(ImageBase image, float x, float y, float width, float height, boolean flag)
    {
        if (image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        Matrix2 matrix2 = new Matrix2();

        // Translation is applied before scaling, so x and y stay in destination units and are not
        // scaled.
        matrix2.translate(x, y);

        int tmpWidth = image.getCurrentFrame().getImage().getWidth(null);
        int tmpHeight = image.getCurrentFrame().getImage().getHeight(null);
        // Desired size over source pixel size per axis; a zero-width or zero-height frame gives an
        // infinite factor here.
        double double_1 = (double)width / tmpWidth;
        double double_2 = (double)height / tmpHeight;
        int comp_0 = ImageDefaults.compare(double_1, 1.0);
        int comp_1 = ImageDefaults.compare(double_2, 1.0);
        // Stroke cap 1 means no cap scaling; any other cap indexes ImageDefaults.getCapScales(),
        // so it must be a valid index there.
        double double_3 = getStrokeCap() != 1 ? getScale() * ImageDefaults.getCapScales()[getStrokeCap()] : 1.0;
        double double_4 = 1.0;
        double double_5 = 1.0;
        // An axis with an exact 1:1 ratio uses the reciprocal of the cap scale instead of 1, so
        // cap scaling applies only where no explicit resize was asked for.
        double double_6 = comp_0 != 0 ? double_1 : 1.0 / double_3;
        double double_7 = comp_1 != 0 ? double_2 : 1.0 / double_3;
        // Resolution correction applies only when forced by the flag or when a cap scale is
        // active. Example: line width 96 on a 72 dpi image multiplies the x factor by 96/72 =
        // 1.333.
        if (flag || getStrokeCap() != 1)
        {
            if (ImageDefaults.compare(getLineWidth(), image.getHorizontalResolution()) != 0)
            {
                double_6 *= (double)(getLineWidth() / image.getHorizontalResolution());
            }

            if (ImageDefaults.compare(getMiterLimit(), image.getVerticalResolution()) != 0)
            {
                double_7 *= (double)(getMiterLimit() / image.getVerticalResolution());
            }
        }

        // Magnitudes only: the resample path needs positive sizes, while the signed factors are
        // kept for the matrix.
        double[] array_0 = new double[] { Math.abs(double_6), Math.abs(double_7) };

        RenderingHints renderingHints = getGraphics2D().getRenderingHints();

        renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION);

        // Null hint counts as interpolating: only an explicit nearest-neighbour hint makes this
        // false, since the comparison is by reference.
        boolean interpEq = renderingHints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // true when the image can be drawn without resampling it first
        boolean drawDirectly = interpolationSetting.intValue() == 1 && getFillRule() == 3 && getFontStyle() == 0
                || !(image instanceof Bitmap3)
                || comp_0 != -1 && comp_1 != -1
                || (!interpEq || getFillRule() == 3 || getFillRule() == -1 || getFontStyle() == -1)
                && (!interpEq || getFontStyle() == 0 || getFontStyle() == -1)
                && (getOpacity() != 3 || getFillRule() != 3 || getFontStyle() != 0);

        // Only shrinking a Bitmap3 below 1:1 on either axis with opacity 2, 6 or 7 (and not 5)
        // falls through to pre-resampling; every other case scales through the matrix alone.
        if (drawDirectly && (comp_0 != -1 && comp_1 != -1
                || array_0.length != 2
                || !(image instanceof Bitmap3)
                || !(array_0[0] < 1.0) && !(array_0[1] < 1.0)
                || getOpacity() == 5
                || getOpacity() != 2 && getOpacity() != 7 && getOpacity() != 6))
        {
            matrix2.scale((float)double_6, (float)double_7);
            drawImageTransformed(image, matrix2);
            return;
        }

        float int_0 = image.getCurrentFrame().getImage().getWidth(null);
        float int_1 = image.getCurrentFrame().getImage().getHeight(null);

        int imageWidth = (int)(int_0 * array_0[0]);
        int imageHeight = (int)(int_1 * array_0[1]);
        if (imageWidth > 0 && imageHeight > 0)
        {
            // Pre-resample only the shrinking axes; an axis at or above 1:1 keeps its source size.
            // Example: 200x100 source at factors 0.5 and 2.0 becomes a 100x100 bitmap. Skipped
            // when either truncated size is 0, so a tiny factor keeps the original image.
            image = new Bitmap3(image, array_0[0] < 1.0 ? imageWidth : (int)int_0, array_0[1] < 1.0 ? imageHeight : (int)int_1);
        }
        // The shrink is now baked into the bitmap, so its axis factor resets to 1 to avoid
        // applying it twice.
        if (array_0[0] < 1.0)
        {
            double_6 = 1.0;
        }
        if (array_0[1] < 1.0)
        {
            double_7 = 1.0;
        }
        matrix2.scale((float)double_6, (float)double_7);
        // Extreme reductions, below 2% after the cap scale, go through the internal path with both
        // flags set instead of the plain transformed draw.
        if (double_1 * double_3 < 0.02 || double_2 * double_3 < 0.02)
        {
            drawImageTransformedInternal(image, matrix2, null, new boolean[] { true, true }, true, false);
        }
        else
        {
            drawImageTransformed(image, matrix2);
        }
    }

    @Override
    public void drawImageWithTransform(ImageBase image, int x, int y, Rectangle2 rect, int option) {
        drawImageWithTransform(image, x, y, RectangleF2.fromRectangle(rect), option);
    }

    @Override
    public void drawImage(ImageBase image, float destX, float destY, RectangleF2 sourceRect, int pageWidth) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        float sx = ImageDefaults.convert(1, pageWidth, 1.0F);
        ImageDefaults.convert(1, getFontStyleIndex(), 1.0F);

        ImageDefaults.convertAtResolution(getFontStyleIndex(), pageWidth, getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(getFontStyleIndex(), pageWidth, getLineCount(), 1.0F);

        ImageDefaults.convertAtResolution(pageWidth, getFontStyleIndex(), getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(pageWidth, getFontStyleIndex(), getLineCount(), 1.0F);

        ImageDefaults.convertAtResolution(getFontStyleIndex(), 2, getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(getFontStyleIndex(), 2, getLineCount(), 1.0F);

        ImageDefaults.convertAtResolution(pageWidth, 2, getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(pageWidth, 2, getLineCount(), 1.0F);

        RectangleF2 destRect = new RectangleF2(
                ImageDefaults.convert(pageWidth, 2, sourceRect.getX()),
                ImageDefaults.convert(pageWidth, 2, sourceRect.getY()),
                ImageDefaults.convert(pageWidth, 2, sourceRect.getWidth()),
                ImageDefaults.convert(pageWidth, 2, sourceRect.getHeight()));

        // The scale maps image pixels to the target extent in the current unit. For example,
        // lineSpacing 200, image width 100 and unit scale 1 give scaleX 2.
        double scaleX = getLineSpacing() / image.getWidth() / ImageDefaults.getUnitScales()[getFontStyleIndex()];
        double scaleY = getLineCount() / image.getHeight() / ImageDefaults.getUnitScales()[getFontStyleIndex()];


        AffineTransform xform = AffineTransform.getScaleInstance(scaleX, scaleY);

        float ratioY = image.getWidth();
        float ratioHeight = image.getHeight();
        float ratioX1 = ratioY / ImageDefaults.getDpiX();
        float ratioY1 = ratioHeight / ImageDefaults.getDpiY();
        float ratioX2 = getLineSpacing() / ImageDefaults.getDpiX();
        float ratioY2 = getLineCount() / ImageDefaults.getDpiY();
        float ratioBuff = ratioY / getLineSpacing();
        float ratioBuff2 = ratioHeight / getLineCount();
        float dvarname = sourceRect.getX();
        float dvarname1 = sourceRect.getY();

        if (!ImageDefaults.isDeviceUnit(getFontStyleIndex())) {
            // In non-device units, destination coordinates are converted through the DPI ratio
            // before the points are built.
            destX = destX * ratioX2;
            destY = destY * ratioY2;
        }

        // Three points give the top-left, top-right and bottom-left corners, which fully define an
        // affine mapping of destRect.
        PointF2[] dp = {
                new PointF2(destX, destY),
                new PointF2(destX + destRect.getWidth(), destY),
                new PointF2(destX, destY + destRect.getHeight())
        };

        Matrix2 m = new Matrix2(destRect, dp);

        // The current clip is saved here so it can be restored after drawing. Without this, the
        // temporary clip would leak into later drawing calls.
        Shape2 clipBuff = getPaint3();
        Shape2 clip;
        // True when the image pixel size already equals the target extent. In that case no offset
        // correction is applied below.
        boolean isOutOfRangeValues = ImageDefaults.compare(ratioY, getLineSpacing()) == 0 && ImageDefaults.compare(ratioHeight, getLineCount()) == 0;
        boolean ratioChanged = ImageDefaults.isDeviceUnit(pageWidth)
                && ImageDefaults.compare(ratioX2, 1.0d) != 0
                && ImageDefaults.compare(ratioY2, 1.0d) != 0
                && ImageDefaults.compare(ratioX1, 1.0d) != 0
                && ImageDefaults.compare(ratioY1, 1.0d) != 0;

        if (isOutOfRangeValues || ratioChanged) {
            // The clip origin is divided by the scale because the clip is transformed by the same
            // scale just after.
            clip = new Shape2(new RectangleF2((float) (destX / scaleX), (float) (destY / scaleY), destRect.getWidth(), destRect.getHeight()));
        } else {
            clip = new Shape2(new RectangleF2((float) (destX / scaleX), (float) (destY / scaleY), destRect.getWidth() * ratioX1, destRect.getHeight() * ratioY1));
        }

        clip.transform(Matrix2.fromAffineTransform(xform));

        // The source origin is subtracted, so the chosen sub-rectangle lands at the destination
        // point rather than the image origin.
        float dx = (destX) - dvarname * ratioX2 / sx;
        dx -= m.getOffsetX();

        float dy = (destY) - dvarname1 * ratioY2 / sx;
        dy -= m.getOffsetY();

        if (!isOutOfRangeValues) {
            if (ImageDefaults.compare(ratioX2, 1.0d) == 0 && ImageDefaults.compare(ratioY2, 1.0d) == 0 && ImageDefaults.isDeviceUnit(pageWidth)) {
                m.translate(dx, dy);
                Rectangle2D b = clip.getBounds2D();
                float cx = (float) b.getX();
                float cy = (float) b.getY();

                // Shifts by the part of the source offset lost to the pixel-to-DPI ratio. With
                // ratio 1 this term is 0.
                m.translate(dvarname - (dvarname / ratioX1), dvarname1 - (dvarname1 / ratioY1));

                // Scaling is done about the clip's top-left corner, which stays put: move it to
                // the origin, scale, then move it back.
                clip.translate(-cx, -cy);

                clip.transform(new Matrix2(1.0F / ratioX1, 0.0F, 0.0F, 1.0F / ratioY1, 0.0F, 0.0F));

                clip.translate(cx, cy);
            } else if (!isOutOfRangeValues && ratioChanged) {

                float[] e = m.getElements();
                float dc = e[4];
                float dd = e[5];

                // The offset is rebuilt from the raw matrix elements, where e[4] and e[5] are the
                // translation, instead of calling translate on m.
                dc += dvarname;
                dd += dvarname1;

                dc -= (dvarname / ratioBuff);
                dd -= (dvarname1 / ratioBuff2);

                if (ImageDefaults.isDeviceUnit(getFontStyleIndex())) {
                    m = new Matrix2(e[0], e[1], e[2], e[3], dc, dd);
                } else {
                    // In non-device units, the ratio-based offset is swapped for one based on the
                    // scale factor.
                    m = new Matrix2(e[0], e[1], e[2], e[3],
                            (float) (dc + dvarname / ratioBuff - dvarname * scaleX),
                            (float) (dd + dvarname1 / ratioBuff2 - dvarname1 * scaleY));
                }
            } else if (!isOutOfRangeValues && !ImageDefaults.isDeviceUnit(pageWidth)
                    && !ImageDefaults.isDeviceUnit(getFontStyleIndex())) {
                m.translate(dx, dy);
            } else if (!isOutOfRangeValues) {
                m.translate(dx, dy);
            }
        }

        // preConcatenate applies the scale first and then m, so the image is scaled to destination
        // size before being placed.
        xform.preConcatenate(m.toAffineTransform());

        // With an unbounded current clip, the image clip is applied as is. Otherwise it is
        // intersected, so drawing never reaches outside the clip already in force.
        if (getPaint3().isInfinite(this)) {
            applyRegion(clip);
        } else {
            clip.intersect(clipBuff);
            applyRegion(clip);
        }

        drawImage(image, Matrix2.fromAffineTransform(xform));

        // Restores the clip saved before drawing.
        applyRegion(clipBuff);
    }

    private boolean needsAlphaProcessing(ImageTransform imageTransform) {
        if (imageTransform == null) {
            return false;
        }

        ImageTransform.Settings bothPass = imageTransform.getSettings(1);

        if (bothPass == null) {
            return false;
        }

        ImageTransform.Settings firstPass = imageTransform.getSettings(0);

        // Each setting is taken from the settings at index 1 when that entry sets it, and
        // otherwise falls back to the entry at index 0.
        ImageTransform.Settings remapSource = bothPass.remapTable != null && bothPass.remapTable.length > 0
                ? bothPass : firstPass;

        ImageTransform.Settings thresholdSource = bothPass.threshold != 0.0F
                ? bothPass : firstPass;

        ImageTransform.Settings chromaTransform = !bothPass.colorKeyHigh.isEmpty() && !bothPass.colorKeyLow.isEmpty()
                ? bothPass : firstPass;

        ImageTransform.Settings bothPassDelegate = bothPass.colorMatrix != null
                ? bothPass : firstPass;

        // This test mirrors the one in applyTransparencyMask. Keep the two in step, or alpha work
        // would be reported but not done, or done but not reported.
        if ((remapSource.remapTable != null && remapSource.remapTable.length > 0)
                || thresholdSource.threshold != 0.0F
                || (!bothPass.colorKeyHigh.isEmpty() && !bothPass.colorKeyLow.isEmpty())
                || bothPassDelegate.colorMatrix != null) {
            return true;
        }

        if (!chromaTransform.colorKeyLow.isEmpty() && !chromaTransform.colorKeyHigh.isEmpty()) {
            return true;
        }

        if (bothPassDelegate.colorMatrix != null) {
            return true;
        }

        return false;
    }

    private void applyTransparencyMask(Bitmap2 bitmap,
                                       MutableValue<RawBufferAccessor> mutableValue,
                                       ImageTransform imageTransform) {
        BitmapData maskImage = null;

        // A single colour instance is reused for every pixel to pack and unpack channels.
        Color2 clr = Color2.EMPTY.copy();

        if (bitmap == null || mutableValue == null || imageTransform == null) {
            return;
        }

        ImageTransform.Settings bothPass = imageTransform.getSettings(1);

        if (bothPass == null) {
            return;
        }

        ImageTransform.Settings firstPass = imageTransform.getSettings(0);

        ImageTransform.Settings remapSource = bothPass.remapTable != null && bothPass.remapTable.length > 0
                ? bothPass : firstPass;

        ImageTransform.Settings thresholdSource = bothPass.threshold != 0.0F
                ? bothPass : firstPass;

        ImageTransform.Settings chromaTransform = !bothPass.colorKeyHigh.isEmpty() && !bothPass.colorKeyLow.isEmpty()
                ? bothPass : firstPass;

        ImageTransform.Settings bothPassDelegate = bothPass.colorMatrix != null
                ? bothPass : firstPass;

        if ((remapSource.remapTable != null && remapSource.remapTable.length > 0)
                || thresholdSource.threshold != 0.0F
                || (!chromaTransform.colorKeyHigh.isEmpty() && !chromaTransform.colorKeyLow.isEmpty())
                || bothPassDelegate.colorMatrix != null) {

            // The source is locked and copied into a freshly created bitmap of the same pixel
            // format and size. All later edits go to that copy, so the caller's bitmap pixels stay
            // unchanged.
            BitmapData image = bitmap.lockBits(Rectangle2.truncate(bitmap.getBounds(new MutableValue<>(0))), 3, 2498570);
            // The caller first receives the original scan buffer. It is replaced with the mask
            // buffer at the end only if a pass actually rewrote pixels.
            mutableValue.value = image.getScan0();

            Bitmap2 maskBitmap = new Bitmap2(ImageBase.create(bitmap.getImage().getPixelFormat(), bitmap.getPixelWidth(), bitmap.getPixelHeight()));
            maskImage = maskBitmap.lockBits(Rectangle2.truncate(bitmap.getBounds(new MutableValue<>(0))), 3, 2498570);
            // Both bitmaps are unlocked right after the copy. From here on the loops work on the
            // copied byte array, not on the locked bitmap.
            image.copyTo(maskImage);
            maskBitmap.unlockBits(maskImage);
            bitmap.unlockBits(image);
        }

        byte[] buff = maskImage != null ? (byte[]) maskImage.getScan0().getBuffer().getArray() : null;

        boolean modified = false;
        int i, j, rowStart, alpha;

        int[] p = new int[4];

        int dst, bytesPerPixel = 4;

        if (!chromaTransform.colorKeyLow.isEmpty() && !chromaTransform.colorKeyHigh.isEmpty()) {
            for (i = 0; i < maskImage.getHeight(); i++) {
                for (j = 0; j < maskImage.getWidth(); j++) {
                    maskImage.getPixel(j, i, p);

                    // A pixel is keyed only when every channel lies inside the inclusive low..high
                    // range. Any channel outside the range skips the pixel. For example, low B=10
                    // and high B=20 key B values 10 through 20.
                    if (((p[0] & 0xFF) < (chromaTransform.colorKeyLow.getB() & 0xFF))
                            || ((p[0] & 0xFF) > (chromaTransform.colorKeyHigh.getB() & 0xFF))
                            || ((p[1] & 0xFF) < (chromaTransform.colorKeyLow.getG() & 0xFF))
                            || ((p[1] & 0xFF) > (chromaTransform.colorKeyHigh.getG() & 0xFF))
                            || ((p[2] & 0xFF) < (chromaTransform.colorKeyLow.getR() & 0xFF))
                            || ((p[2] & 0xFF) > (chromaTransform.colorKeyHigh.getR() & 0xFF))) {
                        continue;
                    }

                    dst = i * maskImage.getWidth() + j;
                    // Only byte 3 of the 4-byte pixel, the alpha, is cleared, which makes a keyed
                    // pixel transparent while keeping its colour bytes. The index uses width, not
                    // stride, so it matches row starts only when rows carry no padding.
                    buff[bytesPerPixel * dst + 3] = 0;
                }
            }
            modified = true;
        }

        ColorMatrix colorMatrix;

        int imageRawDataOffset = 0, colorMode = bothPassDelegate.matrixFlags;

        if (bothPassDelegate.colorMatrix != null) {
            int a, b, g, r;

            for (i = 0; i < maskImage.getHeight(); i++) {
                rowStart = i * maskImage.getStride() + imageRawDataOffset;

                for (j = 0; j < maskImage.getWidth(); j++) {
                    // Bytes are read in B, G, R, A order within each 4-byte pixel, and the same
                    // order is used when writing back.
                    b = buff[rowStart] & 0xFF;
                    g = buff[rowStart + 1] & 0xFF;
                    r = buff[rowStart + 2] & 0xFF;
                    a = buff[rowStart + 3] & 0xFF;

                    if (a < 0 || b < 0 || r < 0 || g < 0) {
                        throw new ArgumentException3("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
                    }

                    // A pixel with equal R, G and B counts as grey. With mode 1, grey pixels are
                    // skipped. With any other non-zero mode, they use the grey matrix instead of
                    // the colour matrix.
                    if (colorMode != 0 && b == g && b == r) {
                        // grey pixels are left untouched in this mode
                        if (colorMode == 1) {
                            rowStart += bytesPerPixel;
                            continue;
                        }
                        colorMatrix = bothPassDelegate.grayMatrix;
                    } else {
                        colorMatrix = bothPassDelegate.colorMatrix;
                    }

                    // Column 3 of the 5x5 matrix yields alpha, and row 4 is a constant term scaled
                    // by 255. With identity values (m33=1, other column-3 entries 0), alpha equals
                    // the source alpha.
                    alpha = (int) (r * colorMatrix.getMatrix03() + g * colorMatrix.getMatrix13() + b * colorMatrix.getMatrix23() + a * colorMatrix.getMatrix33() + 255.0f * colorMatrix.getMatrix43());

                    // The zero test runs before clamping, so only an exact 0 clears all four
                    // bytes. A negative alpha takes the other branch, where it is clamped to 0 but
                    // keeps its computed colour.
                    if (alpha == 0) {
                        buff[rowStart] = 0;
                        buff[rowStart + 1] = 0;
                        buff[rowStart + 2] = 0;
                        buff[rowStart + 3] = 0;
                        rowStart += bytesPerPixel;
                    } else {
                        int red = (int) (r * colorMatrix.getMatrix00() + g * colorMatrix.getMatrix10() + b * colorMatrix.getMatrix20() + a * colorMatrix.getMatrix30() + 255.0f * colorMatrix.getMatrix40());
                        int green = (int) (r * colorMatrix.getMatrix01() + g * colorMatrix.getMatrix11() + b * colorMatrix.getMatrix21() + a * colorMatrix.getMatrix31() + 255.0f * colorMatrix.getMatrix41());
                        int blue = (int) (r * colorMatrix.getMatrix02() + g * colorMatrix.getMatrix12() + b * colorMatrix.getMatrix22() + a * colorMatrix.getMatrix32() + 255.0f * colorMatrix.getMatrix42());

                        // Each channel is clamped into 0..255 before packing. For example, red=300
                        // becomes 255 and red=-4 becomes 0.
                        clr.setValue((long) Color2.fromArgb(alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha),
                                red < 0 ? 0 : (red > 255 ? 255 : red),
                                green < 0 ? 0 : (green > 255 ? 255 : green),
                                blue < 0 ? 0 : (blue > 255 ? 255 : blue)).toArgb());

                        buff[rowStart] = clr.getB();
                        buff[rowStart + 1] = clr.getG();
                        buff[rowStart + 2] = clr.getR();
                        buff[rowStart + 3] = clr.getA();
                        rowStart += bytesPerPixel;
                    }
                }
            }
            modified = true;
        }

        // The accessor is swapped to the mask buffer only when the keying pass or the matrix pass
        // ran. Otherwise it still points at the original scan buffer.
        if (modified) {
            mutableValue.value = new RawBufferAccessor(ByteArrays.wrap(buff));
        }
    }

    public void drawImage(ImageBase image, Matrix2 transform, AffineTransform scaleShear) {
        // Defaults: no output shape, region not applied, both properties enabled, stroke and paint
        // applied.
        drawImage(image, transform, scaleShear, null, false, new boolean[]{true, true}, true, true);
    }

    @Override
    public void drawImage(ImageBase image, Matrix2 transform) {
        // Passes no output shape and enables both properties.
        drawImage(image, transform, null, new boolean[]{true, true});
    }

    void drawImage(ImageBase image, Matrix2 transform, boolean doApplyRegion) {
        drawImage(image, transform, null, doApplyRegion, new boolean[]{true, true});
    }

    void drawImage(ImageBase image, Matrix2 transform, boolean[] enabledProps) {
        drawImage(image, transform, null, enabledProps);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean[] enabledProps) {
        drawImage(image, transform, outputShape, false, enabledProps);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean doApplyRegion, boolean[] enabledProps) {
        drawImage(image, transform, outputShape, doApplyRegion, enabledProps, true);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean doApplyRegion, boolean[] enabledProps, boolean applyStroke) {
        drawImage(image, transform, outputShape, doApplyRegion, enabledProps, applyStroke, true);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean[] enabledProps, boolean applyStroke, boolean applyPaint) {
        drawImage(image, transform, outputShape, false, enabledProps, applyStroke, applyPaint);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth) {
        // The source rectangle is copied so the callee cannot change the caller's instance.
        drawImage(image, sourceRect.copy(), new Rectangle2(destX, destY, destWidth, destHeight), pageWidth);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth) {
        drawImage(image, RectangleF2.fromRectangle(sourceRect), new RectangleF2(destX, destY, destWidth, destHeight), pageWidth);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth, ImageTransform imageTransform) {
        drawImage(image, sourceRect.copy(), new Rectangle2(destX, destY, destWidth, destHeight), pageWidth, imageTransform);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth, ImageTransform imageTransform) {
        drawImage(image, RectangleF2.fromRectangle(sourceRect.copy()), new RectangleF2(destX, destY, destWidth, destHeight), pageWidth, imageTransform);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        // Drawing onto arbitrary destination points or with a callback is not supported by this
        // canvas and always throws.
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, ErrorLogger[] destPoints, Rectangle2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action, int hints) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, ErrorLogger[] destPoints, Rectangle2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action, int hints) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action, RawBufferAccessor rawBufferAccessor) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action, RawBufferAccessor rawBufferAccessor) {
        throw new NotSupportedException2();
    }

    void drawImage(ImageBase image, Matrix2 transform,
                   LineLayout clip, boolean clipped, boolean[] paintRelative, boolean concat,
                   boolean isWebLine)
    {
        drawImageClipped(image, transform, this.getWorldTransform(), clip, clipped, paintRelative, concat, isWebLine);
    }

    /**
     * The draw image clipped.
     *
     * @param image          The image.
     * @param transform      The transform.
     * @param worldTransform The world transform.
     * @param clip           The clip.
     * @param clipped        The clipped.
     * @param paintRelative  The paint relative.
     * @param concat         The concat.
     * @param isWebLine      The isWebLine.
     */
    void drawImageClipped(ImageBase image, Matrix2 transform, AffineTransform worldTransform,
                          LineLayout clip, boolean clipped, boolean[] paintRelative, boolean concat,
                                        boolean isWebLine)
    {

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // With no clip, the image's own extent in units is used. A non-zero origin is moved to 0,0
        // first, so the clip and the drawn image line up.
        if (clip == null) {
            // Use the image bounds as clip when none is given
            RectangleF bounds = image.getSizeInUnits(new MutableValue<Integer>(Integer.valueOf(0)));
            if (bounds.getX() != 0 || bounds.getY() != 0)
                transform.translate(-bounds.getX(), -bounds.getY());

            clip = new LineLayout(bounds);
        }

        // The order matters. preConcatenate applies the world transform after the image transform,
        // while concatenate applies it before. An identity world transform is skipped because it
        // would change nothing.
        if (!worldTransform.isIdentity()) {
            if (concat) {
                transform.getNativeTransform().preConcatenate(worldTransform);
            }
            else {
                transform.getNativeTransform().concatenate(worldTransform);
            }
        }

        // Apply transform to clip
        clip.transform(transform);

        // Map the clip to bitmap coordinates
        if (this.isStrokeCapable() && isWebLine)
            clip.transform(computeRectMatrix(clip.getBounds(this)));

        // The previous clip is saved here and restored in the finally block, so this call's clip
        // never leaks into later drawing, even when drawing throws.
        Shape oldClip = this.getNativeGraphics().getClip();
        this.applyClip((Shape) clip);
        try {
            // The image matrix is recomputed only for unclipped web lines on a stroke-capable
            // canvas. paintRelative must then hold at least two entries, one for the X axis and
            // one for the Y axis.
            if (this.isStrokeCapable() && isWebLine && !clipped) {
                transform = computeImageMatrix(image, transform, paintRelative[0], paintRelative[1]);
            }

            if (image instanceof MetafileImage) {
                MetafileImage vector = ((MetafileImage) image);
                vector.drawTransformed(this.getNativeGraphics(), transform.getNativeTransform());
            }
            else {
                // Reset a matrix with a NaN determinant
                if (Double.isNaN(transform.getNativeTransform().getDeterminant())) {
                    transform = new Matrix2();
                }

                // Downscale the source image first when it is drawn at half size or smaller
                Bitmap3 afm;
                // Pre-scaling runs only at resolution 3, when both scale factors are at most 0.5
                // and the scaled size is at least one pixel on each axis. For example, a 1000x800
                // image at scale 0.25 becomes a 250x200 bitmap.
                if (this.resolution == 3 && transform.getNativeTransform().getScaleX() <= 0.5
                        && transform.getNativeTransform().getScaleY() <= 0.5
                        && (int) (transform.getNativeTransform().getScaleX() * image.getWidth21()) > 0
                        && (int) (transform.getNativeTransform().getScaleY() * image.getHeight16()) > 0)
                {
                    int scaledWidth = (int) (transform.getNativeTransform().getScaleX() * image.getWidth21());
                    int scaledHeight = (int) (transform.getNativeTransform().getScaleY() * image.getHeight16());

                    afm = new Bitmap3(scaledWidth, scaledHeight);
                    afm.setResolution(this.getLineWidth(), this.getMiterLimit());

                    Canvas.createCanvas(afm).drawImage(image, new RectangleF(0, 0, afm.getWidth21(), afm.getHeight16()));
                    image = afm;

                    float[] scaleAndAngle = transform.getElements();

                    // Restore scaling factor
                    transform.getNativeTransform().scale(1 / scaleAndAngle[0], 1 / scaleAndAngle[3]);
                }

                // Standard pixel formats are drawn straight through the native graphics. Any other
                // format goes through an affine filter, and the image must then be a Bitmap3.
                if (ImageBase.isStandardPixelFormat(this.canvas.getPixelFormat())) {

                    try {
                        this.getNativeGraphics().drawImage(image.getCurrentFrame().getNativeImage()
                                , transform.getNativeTransform(), null);

                    } catch (OutOfMemoryError ignored) {
                        // Fallback when drawing the whole image at once runs out of memory. It
                        // first draws in bands of 5000 rows, then retries with bands ten times
                        // smaller (500 rows) if that also fails.
                        int areaHeight = 5000;
                        try {
                            drawImageInTiles(image, transform, areaHeight);
                        }
                        catch (OutOfMemoryError ignored2) {
                            drawImageInTiles(image, transform, areaHeight / 10);
                        }
                    }
                }
                else {
                    AffineFilter filter;
                    BufferedImage afm1;

                    filter = new AffineFilter(transform.getNativeTransform(), 1);
                    afm1 = ((Bitmap3) image).getSupportedDimensions();
                    afm1 = filter.filter(afm1, null);

                    this.getNativeGraphics().drawImage(afm1, null, 0, 0);
                }
            }
        }
        finally {
            this.getNativeGraphics().setClip(oldClip);
        }
    }

    /**
     * The draw image in tiles.
     *
     * @param image                   The image.
     * @param transformationMatrix    The transformationMatrix.
     * @param recommendedAreaMaxPixel The recommendedAreaMaxPixel.
     */
    private void drawImageInTiles(ImageBase image, Matrix2 transformationMatrix, int recommendedAreaMaxPixel)
    {
        // Whole tiles of recommendedAreaMaxPixel rows each; any leftover rows go into one extra,
        // shorter tile. For example, height 12000 with 5000-row tiles gives 2 whole tiles plus a
        // 2000-row tile.
        int wholeAreas = image.getHeight16() / recommendedAreaMaxPixel;
        // The loop runs wholeAreas + 1 times, so the last pass handles the leftover rows. When the
        // height divides exactly, that last pass starts at the image's bottom edge.
        for (int i = 0; i <= wholeAreas; i++) {
            BufferedImage afms = new Bitmap3(image.getWidth21(), recommendedAreaMaxPixel).getSupportedDimensions();
            // Only the last pass may use a shorter tile, sized to height % recommendedAreaMaxPixel
            // rows.
            if (i == wholeAreas && image.getHeight16() % recommendedAreaMaxPixel > 0) {
                afms = new Bitmap3(image.getWidth21(), image.getHeight16() % recommendedAreaMaxPixel).getSupportedDimensions();
            }
            BufferedImage source = ((Bitmap3) image).getSupportedDimensions();
            // Copies the tile's rows out of the source, starting at row i *
            // recommendedAreaMaxPixel. The tile buffer's width and height decide how much is read.
            int[] pixelData = source.getRGB(0, i * recommendedAreaMaxPixel, afms.getWidth(), afms.getHeight(), null, 0, afms.getWidth());
            afms.setRGB(0, 0, afms.getWidth(), afms.getHeight(), pixelData, 0, afms.getWidth());
            Bitmap3 snippet = null;

            Matrix2 matrix = new Matrix2();
            // Each tile gets its own copy of the matrix. Translating the shared matrix would add
            // up the offsets from one tile to the next.
            transformationMatrix.copyTo(matrix);
            // Shifting by the tile's starting row in source units puts the tile where that band of
            // the whole image would fall under the same transform.
            matrix.translate(0, i * recommendedAreaMaxPixel);
            this.getNativeGraphics().drawImage(afms, matrix.getNativeTransform(), null);
        }
    }

    /**
     * The draw image.
     *
     * @param image     The image.
     * @param transform The transform.
     * @param clip      The clip.
     */
    void drawImageWithClip(ImageBase image, Matrix2 transform, LineLayout clip)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (clip == null)
            clip = new LineLayout(new RectangleF(0, 0, image.getWidth21(), image.getHeight16()));

        // Apply world transformation
        AffineTransform worldTransform = TransformFactory.createWorldTransform(getState().getNativeTransform(), getPageUnit(), 1);
        if (!worldTransform.isIdentity()) {
            transform.getNativeTransform().preConcatenate(worldTransform);
        }

        // Apply transform to clip
        clip.transform(Matrix2.fromAffineTransform(worldTransform));

        // Map the clip to bitmap coordinates
        if (this.isStrokeCapable())
            clip.transform(computeRectMatrix(clip.getBounds(this)));

        Shape oldClip = this.getNativeGraphics().getClip();
        this.getNativeGraphics().setClip(clip);
        try {
            // Generate matrix that fits image exactly to bitmap dimensions
            Matrix2 imageMatrix = fitImageMatrix(image, transform);

            this.getNativeGraphics().drawImage(image.getCurrentFrame().getNativeImage()
                    , imageMatrix.getNativeTransform(), null);
        }
        finally {
            this.getNativeGraphics().setClip(oldClip);
        }
    }

    private static Matrix2 fitImageMatrix(ImageBase image, Matrix2 transformationMatrix)
    {
        // Both axes are always treated as flipped here.
        return computeImageMatrix(image, transformationMatrix, true, true);
    }

    private static Matrix2 computeImageMatrix(ImageBase image, Matrix2 transform, boolean isFlippedX, boolean isFlippedY)
    {
        // Don't even try to do our own transformation on invertible matrices
        if (transform.isInvertible()) {
            return transform;
        }

        // Shift the origin by half of the scaled unit along the flipped axes
        if (isFlippedX || isFlippedY)
        {
            transform.translate(
                    isFlippedX ? (float) -(transform.getNativeTransform().getScaleX() + transform.getNativeTransform().getShearX()) / 2 : 0,
                    isFlippedY ? (float) -(transform.getNativeTransform().getScaleY() + transform.getNativeTransform().getShearY()) / 2 : 0, 1);
        }
        
        // Three corners (origin, top right, bottom left) fully define an affine map from the
        // source rectangle to the screen.
        PointF2[] points = new PointF2[]{
                new PointF2(0, 0)
                , new PointF2(image.getWidth21(), 0)
                , new PointF2(0, image.getHeight16())
        };

        transform.transformPoints(points);

        // Add center pixel offset
        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        // screen matrix remapped to source rect
        Matrix2 screenMatrix = new Matrix2(
                RectangleF.fromRectangle(new Rectangle2(0, 0, image.getWidth21(), image.getHeight16()))
                , points);

        return screenMatrix;
    }

    private static Matrix2 computeRectMatrix(RectangleF rect)
    {
        // Maps the rectangle onto its own corners, which yields a matrix built from the
        // rectangle's own bounds.
        PointF2[] points = new PointF2[]{
                new PointF2(rect.getX(), rect.getY())
                , new PointF2(rect.getX() + rect.getWidth(), rect.getY())
                , new PointF2(rect.getX(), rect.getY() + rect.getHeight())};

        Matrix2 matrix = new Matrix2(rect.copy(), points);

        return matrix;
    }

    /**
     * The draw image.
     *
     * @param image The image.
     * @param point The point.
     */
    @Override
    public void drawImage(ImageBase image, ErrorLogger point)
    {
        this.drawImage(image, point.getX(), point.getY());
    }

    /**
     * The draw image.
     *
     * @param image  The image.
     * @param x      The x.
     * @param y      The y.
     * @param width  The width.
     * @param height The height.
     */
    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height)
    {
        this.drawImage(image, x, y);
    }

    /**
     * The draw image in box.
     *
     * @param image The image.
     * @param box   The box.
     */
    @Override
    public void drawImageInBox(ImageBase image, Rectangle2 box)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        this.drawImagePart(image, box, 0, 0, Math.min(box.getWidth(), image.getWidth21()), Math.min(box.getHeight(), image.getHeight16()), 2);
    }

    /**
     * The draw line.
     *
     * @param bitmap  The bitmap.
     * @param point1  The point 1.
     * @param point2  The point 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, PointF2 point1, PointF2 point2)
    {
        this.drawLine(bitmap, point1.getX(), point1.getY(), point2.getX(), point2.getY());
    }

    /**
     * The draw line.
     *
     * @param bitmap   The bitmap.
     * @param point1   The point 1.
     * @param point2   The point 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, ErrorLogger point1, ErrorLogger point2)
    {
        this.drawLine(bitmap, (float) point1.getX(), (float) point1.getY(), (float) point2.getX(), (float) point2.getY());
    }

    /**
     * The draw line.
     *
     * @param bitmap The bitmap.
     * @param x1     The x 1.
     * @param y1     The y 1.
     * @param x2     The x 2.
     * @param y2     The y 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, int x1, int y1, int x2, int y2)
    {
        this.drawLine(bitmap, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Math.round rounds halves upward, so -0.5 becomes 0 and 0.5 becomes 1.
     */
    private double roundCoordinate(double value) {
        return Math.round(value);
    }

    /**
     * The draw line.
     *
     * @param bitmap The bitmap.
     * @param x1     The x 1.
     * @param y1     The y 1.
     * @param x2     The x 2.
     * @param y2     The y 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, float x1, float y1, float x2, float y2)
    {
        boolean swapPoints = false;
        if (x1 == x2 && y1 == y2)
            return;

        // This branch draws one plain line. The stepping code below runs only for a non-null
        // bitmap with negative width.
        if (bitmap == null || bitmap.getWidth() >= 0) {
            drawSimpleLine(bitmap, x1, y1, x2, y2);
            return;
        }

        // The endpoints are ordered so that y1 <= y2. After this swap, signY is never negative.
        if (y2 < y1) {
            swapPoints = true;
            float temp = y2;
            y2 = y1;
            y1 = temp;
            temp = x1;
            x1 = x2;
            x2 = temp;
        }

        float epsilon = 0.0001f;

        float deltaX = x2 - x1;
        float deltaY = y2 - y1;

        float dx = Math.abs(deltaX);
        float dy = Math.abs(deltaY);

        float signX = Math.signum(deltaX);
        float signY = Math.signum(deltaY);

        if (dy > epsilon || dx > epsilon)  {

            // Near-horizontal and near-vertical lines are drawn as the main segment plus a
            // one-pixel stub at each end, extended in the line's direction.
            if (dy < epsilon) {
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1 + signX), Math.round(y1)));
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                drawShape(bitmap, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2 + signX), Math.round(y2)));
            }
            else if (dx < epsilon)
            {
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1), Math.round(y1 + signY)));
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                drawShape(bitmap, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2), Math.round(y2 + signY)));
            }
            else if (dx <= dy) {

                float correction = 0;
                if (dy / dx > 1) {
                    correction = dy / dx - 1;
                }
                double xFactor = dy / (dy + correction);
                float yFactor = 1;

                for (int i = 0; i <= roundCoordinate(dx); i++) {

                    double y = roundCoordinate(y1 + i * xFactor * deltaY / dx);
                    double x = roundCoordinate(x1 + i * yFactor * signX);

                    int yEnd = 0;
                    // The run length is the floor of xFactor * dy / dx. For example, with dx=2,
                    // dy=6 and xFactor=0.75, each column gets 2 full steps.
                    while (yEnd < Math.floor(yFactor * xFactor * dy / dx)) {
                        drawShape(bitmap, new Line2D.Double(x,y + yEnd * signY, x, y + (yEnd + 1) * signY));
                        yEnd++;
                    }

                    y = y + yEnd * signY;
                    if (i <= roundCoordinate(dx)) {
                        drawShape(bitmap, new Line2D.Double(x, y, x, roundCoordinate(y1 + (i + yFactor) * xFactor * deltaY / dx)));
                    }

                }
            }
            else {
                float correction = 0;
                if (dx / dy > 1) {
                    correction = dx / dy - 1;
                }
                double xFactor = dx / (dx + correction);
                float yFactor = 1;

                for (int i = 0; i <= roundCoordinate(dy); i++) {

                    double x = roundCoordinate(x1 + i * xFactor * deltaX / dy);
                    double y = roundCoordinate(y1 + i * yFactor * signY);

                    int xEnd = 0;
                    while (xEnd < Math.floor(yFactor * xFactor * dx / dy)) {
                        drawShape(bitmap, new Line2D.Double(x + xEnd * signX, y, x + (xEnd + 1) * signX, y));
                        xEnd++;
                    }

                    x = x + xEnd * signX;
                    if (i <= roundCoordinate(dy)) {
                        drawShape(bitmap, new Line2D.Double(x,y,roundCoordinate(x1 + (i + yFactor) * xFactor * deltaX / dy), y));
                    }

                }
            }
        }
    }

    /**
     * The draw line.
     *
     * @param bitmap The bitmap.
     * @param x1     The x 1.
     * @param y1     The y 1.
     * @param x2     The x 2.
     * @param y2     The y 2.
     */
    private void drawSimpleLine(Bitmap2 bitmap, float x1, float y1, float x2, float y2)
    {
        // Zero-length lines are skipped, so drawShape never receives a degenerate line.
        if (x1 == x2 && y1 == y2)
            return;

        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        drawShape(bitmap, line);
    }

    /**
     * The draw polyline.
     *
     * @param bitmap  The bitmap.
     * @param pointFs The points.
     */
    @Override
    public void drawPolyline(Bitmap2 bitmap, PointF2[] pointFs)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(pointFs);
        this.drawShape(bitmap, (Shape) path);
    }

    /**
     * The draw polyline.
     *
     * @param bitmap The bitmap.
     * @param points The points.
     */
    @Override
    public void drawPolyline(Bitmap2 bitmap, ErrorLogger[] points)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        this.drawShape(bitmap, path.getNativePath());
    }

    private static GraphicsPath2 buildArrowPath(PointF2 p1, PointF2 p2, PointF2 start, PointF2 end, boolean flag)
    {
        // Perpendicular to p1 to p2. Start and end are pushed 10 units along it and projected onto
        // the diagonal line to find the arrow's end points.
        double angle = GeometryUtils.angleBetween(p1, p2) + Math.PI / 2;
        PointF2 p3 = GeometryUtils.intersectLines(p1, p2, start, GeometryUtils.offsetPoint(start, angle, 10));
        PointF2 p4 = GeometryUtils.intersectLines(p1, p2, end, GeometryUtils.offsetPoint(end, angle, 10));

        GraphicsPath2 result = new GraphicsPath2();
        result.addLine(p3, p1);
        result.addLine(p1, p2);
        result.addLine(p2, p4);
        if (flag) {
            result.closeIfNonEmpty();
        }
        return result;
    }

    /**
     * Replaces a figure with an arrow path only when its bounding diagonal is within the slope
     * tolerance of horizontal or vertical, and its rotated device-space box is under 1.5 units
     * thick. The value is replaced only when this returns true.
     */
    private boolean tryAlignCurve(MutableValue<GraphicsPath2> encoderGetter)
    {
        GraphicsPath2 graphicsPath = encoderGetter.value;

        if (!graphicsPath.hasFigures())
            return false;

        // Prepare curve data
        PointF2 bottomLeft = new PointF2((float)graphicsPath.getBounds2D().getMinX(), (float)graphicsPath.getBounds2D().getMaxY());
        PointF2 topRight = new PointF2((float)graphicsPath.getBounds2D().getMaxX(), (float)graphicsPath.getBounds2D().getMinY());

        PointF2 startPoint = graphicsPath.getPoints()[0];
        PointF2 endPoint = graphicsPath.getLastPoint();

        // Whether we have closed curve
        boolean isClosed = (graphicsPath.getPointTypes()[graphicsPath.getPointTypes().length - 1] & 0x80) != 0;

        // Work on a copy of the curve
        GraphicsPath2 clone = (GraphicsPath2)graphicsPath.deepClone();

        double curveSlope = GeometryUtils.angleBetween(bottomLeft, topRight);

        // A tolerance of about 0.0175 radians, roughly one degree, on either side of the axis
        // angles.
        double horizontalSlope = 0.01750000007450580596923828125;
        if (!(curveSlope <= horizontalSlope && curveSlope >= -horizontalSlope) &&
                !(Math.abs(curveSlope - Math.PI / 2) <= horizontalSlope) &&
                !(Math.abs(curveSlope + Math.PI / 2) <= horizontalSlope)) {
                return false;
        }
        else {
            // rotate copy
            Matrix2 rotation = new Matrix2();
            // Rotating by minus the diagonal's angle lines the figure up with the axes before it
            // is measured in device space.
            rotation.rotate((float)-Math.toDegrees(curveSlope));

            clone.transform(rotation);

            // The thickness check uses device units, so the 1.5 threshold refers to output pixels,
            // not to page units.
            clone.transform(this.getDeviceTransform());

            RectangleF rect = new RectangleF((float)clone.getBounds2D().getMinX()
                    , (float)clone.getBounds2D().getMinY()
                    , (float)clone.getBounds2D().getWidth()
                    , (float)clone.getBounds2D().getHeight());
            if (rect.getWidth() < 1.5 || rect.getHeight() < 1.5) {
                // Replace the curve with an arrow path
                graphicsPath = buildArrowPath(bottomLeft, topRight, startPoint, endPoint, isClosed);
                encoderGetter.value = graphicsPath;
                return true;
            }
            else {
                return false;
            }

        }
    }

    /**
     * Returns the same instance when there is nothing to change. A new path is built only if at
     * least one figure was replaced.
     */
    private GraphicsPath2 flattenCurves(GraphicsPath2 path)
    {

        if (!path.hasCurves() || !path.hasFigures())
            return path;

        GraphicsPath2[] figures = path.splitFigures(false);

        boolean changePath = false;
        for (int i = 0; i < figures.length; i++) {
            MutableValue<GraphicsPath2> encoderGetter = new MutableValue<GraphicsPath2>(figures[i]);
            if (tryAlignCurve(encoderGetter))
            {
                figures[i] = encoderGetter.value;
                changePath = true;
            }
        }

        if (!changePath)
            return path;

        GraphicsPath2 result = new GraphicsPath2();
        for (GraphicsPath2 figure : figures) {
            // Figures are re-added in their original order, without connecting them.
            result.addPath(figure, false);
        }
        return result;
    }

    /**
     * Finds the offset vertex at corner p1 for a stroke of the given width. Both edge angles are
     * normalised to [0, 2π) first. The distance is half the width divided by cos(π/2 −
     * internalAngle/2). flag mirrors the vertex to the other side.
     */
    private static PointF2 computeArcVertex(PointF2 start, PointF2 p1, PointF2 p2, float width, boolean flag)
    {
        double angle1 = GeometryUtils.angleBetween(start, p1);
        double angle2 = GeometryUtils.angleBetween(p1, p2);
        if (angle1 < 0) {
            angle1 += 2 * Math.PI;
        }
        if (angle2 < 0) {
            angle2 += 2 * Math.PI;
        }

        double internalAngle = Math.PI - angle2 + angle1;
        double halfHeigh = width / 2;
        final double cosAlpha = Math.cos(Math.PI / 2 - internalAngle / 2);
        // The distance grows without bound as the internal angle approaches 0 or 2π, because the
        // cosine approaches 0.
        double radiusVector = halfHeigh / cosAlpha;

        if (flag)
        {
            radiusVector = -radiusVector;
        }
        double angle = angle1 - internalAngle / 2;

        PointF2 result = GeometryUtils.offsetPoint(p1, angle, radiusVector);
        return result;
    }

    /**
     * Checks whether two non-adjacent edges of the closed polygon cross each other.
     *
     * @param points The polygon vertices.
     * @return Whether an intersection was found.
     */
    private static boolean hasSelfIntersection(PointF2[] points)
    {
        // Edges wrap around: the last vertex connects back to vertex 0. Adjacent edges, including
        // the wrapping pair, are excluded so that shared endpoints are not counted as crossings.
        // This is O(n²).
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points.length; j++) {
                if (i != j && i != j + 1 && i != j - 1) {
                    int nextI = i < points.length - 1 ? i + 1 : 0;
                    int nextJ = j < points.length - 1 ? j + 1 : 0;
                    if (i != nextJ && j != nextI) {
                        PointF2 crossing = GeometryUtils.intersectLines(points[i], points[nextI], points[j],
                                points[nextJ]);
                        // Only crossings that lie within both segments count. Intersections that
                        // fall only on the extended lines are ignored.
                        if (crossing != null
                                && GeometryUtils.isOnSegment(points[i], points[nextI], crossing)
                                && GeometryUtils.isOnSegment(points[j], points[nextJ], crossing)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private Integer pageUnit = 3;
    private int textContrast = 4;
    private int renderingHint;

    private static GraphicsPath2 smoothPath(GraphicsPath2 path, float roundness)
    {
        // Only paths with at least three points, no open figures and a roundness above 1 are
        // smoothed. In every other case the input path is returned unchanged.
        if (roundness <= 1 || path.getPointCount() < 3 || path.hasOpenFigure() || path.hasFigures())
        {
            return path;
        }
        PointF2[] points = path.getPoints();
        byte[] pathTypes = path.getPointTypes();

        if (isSmooth(points))
        {
            return path;
        }
        PointF2[] approximatedPoints = new PointF2[points.length];
        byte[] approximatedPathTypes = new byte[pathTypes.length];
        for (int i = 0; i < approximatedPoints.length; i++)
        {
            // The path is treated as closed, so the neighbours of the first and last points wrap
            // around to each other.
            int iPrev = i > 0 ? i - 1 : approximatedPoints.length - 1;
            int iNext = i < approximatedPoints.length - 1 ? i + 1 : 0;
            approximatedPoints[i] = smoothVertex(points[iPrev], points[i], points[iNext], roundness, true);
            approximatedPathTypes[i] = pathTypes[i];
        }

        float pathLength1 = PointMath.polylineLength(points, 0, points.length) + PointMath.distance(points[points.length - 1], points[0]);
        float pathLength2 = PointMath.polylineLength(approximatedPoints, 0, approximatedPoints.length) + PointMath.distance(approximatedPoints[approximatedPoints.length - 1], approximatedPoints[0]);

        GraphicsPath2 result = null;

        // The first smoothing pass is kept only if it shortens the closed outline. Otherwise every
        // vertex is recomputed with the other smoothVertex mode, reusing the same arrays.
        if (pathLength2 < pathLength1)
        {
            result = new GraphicsPath2(approximatedPoints, approximatedPathTypes);
        }
        else
        {
            for (int i = 0; i < approximatedPoints.length; i++)
            {
                int iPrev = i > 0 ? i - 1 : approximatedPoints.length - 1;
                int iNext = i < approximatedPoints.length - 1 ? i + 1 : 0;
                approximatedPoints[i] = smoothVertex(points[iPrev], points[i], points[iNext], roundness, false);
            }

            result = new GraphicsPath2(approximatedPoints, approximatedPathTypes);
        }
        return result;
    }

    /**
     * Returns the matrix that was active before scaling, so callers can restore it. The scaled
     * transform is applied only when the scale differs from 1 by more than 0.001.
     */
    private Matrix2 applyDpiScale()
    {
        Matrix2 originalMatrix = getFont();
        float scale = ScaleCalculator.computeScale(2, this.getStrokeCap(), this.getLineCountValue(), 1);
        if (Math.abs(scale - 1) > 0.001)
        {
            Matrix2 newMatrix = new Matrix2(scale, 0, 0, scale, 0, 0);
            this.transform6(newMatrix, 1);
        }
        return originalMatrix;
    }

    @Override
    public void drawPath(Bitmap2 pen, GraphicsPath2 path)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        // With stroke cap mode 3 and a positive stroke width, a two-point line or a closed
        // four-point rectangle takes a direct drawLine or drawBox route. That route skips path
        // conversion and cap handling.
        if (3 == this.getStrokeCap() && isSimpleLine(path) && pen != null && pen.getStrokeWidth() > 0)
        {
            PointF2[] points = path.getPoints();
            drawLine(pen, points[0], points[1]);
            return;
        }
        if (3 == this.getStrokeCap() && isRectangle(path) && pen != null && pen.getStrokeWidth() > 0)
        {
            this.setClip(getPaint3(), 0);
            this.drawBox(pen, path.getBounds());
            return;
        }
        GraphicsPath2 clonedPath = PathConverter.convert(path);

        drawPathWithRestore(pen, clonedPath);
    }

    private void drawPathWithRestore(Bitmap2 pen, GraphicsPath2 path)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        // The current matrix is saved before the clip is changed. The finally block restores it
        // even if drawing throws, so no transform leaks to later draws.
        Matrix2 matrix = getFont();
        this.setClip(getPaint3(), 0);
        try
        {
            if (path.getNativePath().getCount() < 2)
            {
                drawShapePair(pen, path, path);
            }
            else
            {
                if (path.getNativePath().getCount() >= 3)
                {
                    path = flattenFigures(path);
                }
                byte[] pathTypes = path.getPointTypes();
                int[] startFigureIndexes = new int[pathTypes.length];
                int figuresCount = 0;
                int closedFiguresCount = 0;
                for (int i = 0; i < pathTypes.length; i++)
                {
                    // Type 0 marks a figure start, and bit 128 marks a closed figure. Smoothing
                    // applies only to a single closed figure with cap style 1, and uses the pen
                    // width as roundness.
                    if (pathTypes[i] == 0)
                    {
                        startFigureIndexes[figuresCount++] = i;
                    }

                    if ((pathTypes[i] & 128) != 0)
                    {
                        closedFiguresCount++;
                    }
                }

                if (figuresCount == 1 && closedFiguresCount == 1 && pen.getCapStyle() == 1)
                {
                    path = smoothPath(path, pen.getStrokeWidth());
                }

                CustomLineCap[] caps = pen.getCaps();
                if (caps[0] == null && caps[1] == null)
                {
                    drawShapePair(pen, path, path);
                }
                else
                {
                    // Custom caps are drawn per figure, so every open figure gets its own start
                    // and end cap.
                    if (figuresCount == 1)
                    {
                        strokeSubpath(pen, path);
                    }
                    else
                    {
                        PointF2[] pathPoints = path.getPoints();
                        for (int figureIndex = 0; figureIndex < figuresCount; figureIndex++)
                        {
                            // A figure runs up to the start of the next figure, and the last
                            // figure runs to the end of the path. Points are copied so each
                            // figure's caps change only its own path.
                            int figurePointsLength = (figureIndex == figuresCount - 1 ? pathTypes.length : startFigureIndexes[figureIndex + 1]) - startFigureIndexes[figureIndex];
                            byte[] figureTypes = new byte[figurePointsLength];
                            PointF2[] figurePoints = new PointF2[figurePointsLength];

                            for (int pointIndex = 0; pointIndex < figurePointsLength; pointIndex++)
                            {
                                figurePoints[pointIndex] = pathPoints[startFigureIndexes[figureIndex] + pointIndex].copy();
                                figureTypes[pointIndex] = pathTypes[startFigureIndexes[figureIndex] + pointIndex];
                            }
                            strokeSubpath(pen, new GraphicsPath2(figurePoints, figureTypes));
                        }
                    }
                }
            }
        }
        finally
        {
            setTransform18(matrix);
            DebugLogger.log(matrix.getValue().toString());
        }
    }

    private boolean isSimpleLine(GraphicsPath2 path)
    {
        byte[] types = path.getPathData().getTypes();
        return types.length == 2 && Arrays.equals(types, new byte[] { 0, 1 });
    }

    private boolean isRectangle(GraphicsPath2 path)
    {
        return new LineLayout(path).getOutline().isRectangular() && Arrays.equals(path.getPathData().getTypes(), new byte[] { 0, 1, 1, -127 });
    }

    private void strokeSubpath(Bitmap2 pen, GraphicsPath2 path)
    {
        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        PathInfo pathInfo = path.getNativePath();

        // Closed figures and figures with fewer than two points get no caps.
        CustomLineCap[] caps = (!pathInfo.isClosed() && pathInfo.getCount() >= 2) ? pen.getCaps() : new CustomLineCap[] { null, null };

        GraphicsPath2 cappedPath = (GraphicsPath2) path.deepClone();

        // When no cap applies, both outputs are the same cloned path. The end cap is applied to
        // the second output of the start-cap step.
        GraphicsPath2[] resultPaths = new GraphicsPath2[] { cappedPath, cappedPath };

        if (caps[0] != null && (pen.getStrokeWidth() > 0 || caps[0].getFillPath() != null))
        {
            resultPaths = CustomLineCap.applyCap(cappedPath, pen.getTransform(), caps[0], true);
        }
        if (caps[1] != null && (pen.getStrokeWidth() > 0 || caps[1].getFillPath() != null))
        {
            resultPaths = CustomLineCap.applyCap(resultPaths[1], pen.getTransform(), caps[1], false);
        }

        drawShapePair(pen, resultPaths[0], resultPaths[1]);
    }

    @Override
    public void drawImageWithMatrix(Bitmap2 image, GraphicsPath2 form)
    {
        if (form == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        // Open figures are trimmed before drawing, so only closed figures are filled.
        for (int j = 0; j < form.getPointCount(); j++)
            form.getNativePath().trimOpenFigures();
        drawPenShape(image, form, null, true);
    }

    @Override
    public void drawGlyphAt(Bitmap2 bitmap, Rectangle2 glyphAbc, float x, float y)
    {
        drawCubicCurve(bitmap, glyphAbc.getX(), glyphAbc.getY(), glyphAbc.getWidth(), glyphAbc.getHeight(), x, y);
    }

    @Override
    public void drawGlyphAt(Bitmap2 bitmap, RectangleF2 glyphAbc, float x, float y)
    {
        drawCubicCurve(bitmap, glyphAbc.getX(), glyphAbc.getY(), glyphAbc.getWidth(), glyphAbc.getHeight(), x, y);
    }

    @Override
    public void drawCubicCurve(Bitmap2 pen, float srcX, float srcY, float srcWidth, float srcHeight, float offsetX, float offsetY)
    {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addArc(srcX, srcY, srcWidth, srcHeight, offsetX, offsetY);
        drawPathWithRestore(pen, gp);
    }

    @Override
    public void drawCubicCurve(Bitmap2 pen, int srcX, int srcY, int srcWidth, int srcHeight, int offsetX, int offsetY)
    {
        drawCubicCurve(pen, (float) srcX, (float) srcY, (float) srcWidth, (float) srcHeight, (float) offsetX, (float) offsetY);
    }
    @Override
    public void drawCurves(Bitmap2 pen, PointF2[] points)
    {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addCurve(points);
        this.drawPathWithRestore(pen, gp);
    }

    @Override
    public void drawCurves(Bitmap2 pen, ErrorLogger[] points)
    {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addCurve(points);
        this.drawPathWithRestore(pen, gp);
    }

    @Override
    public void drawBox(Bitmap2 pen, RectangleF2 box)
    {
        this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
    }

    @Override
    public void drawBox(Bitmap2 pen, Rectangle2 box)
    {
        this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
    }

    @Override
    public void drawRectangle(Bitmap2 pen, float x, float y, float width, float height)
    {
        // Rectangles with zero or negative width or height are skipped and draw nothing.
        if (width > 0 && height > 0)
        {
            Rectangle2D.Float dest = new Rectangle2D.Float(x, y, width, height);
            this.drawShape(pen, dest);
        }
    }

    @Override
    public void drawRectangle(Bitmap2 pen, int x, int y, int width, int height)
    {
        this.drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawBoxes(Bitmap2 pen, RectangleF2[] boxes)
    {
        for (RectangleF2 box : boxes) {
            this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
        }
    }

    @Override
    public void drawBoxes(Bitmap2 pen, Rectangle2[] boxes)
    {
        for (Rectangle2 box : boxes) {
            this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
        }
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, RectangleF2 layout)
    {
        this.drawString(text, format, parms, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), null);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, PointF2 position)
    {
        // Point overloads pass infinite width and height, which lays the text out with no bounds
        // limit.
        this.drawString(text, format, parms, position.getX(), position.getY(),
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, PointF2 position, ParagraphOptions ito)
    {
        this.drawString(text, format, parms, position.getX(), position.getY(),
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, ito);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, RectangleF2 position, ParagraphOptions ito)
    {
        this.drawString(text, format, parms, position.getX(), position.getY(), position.getWidth(), position.getHeight(), ito);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, float x, float y)
    {
        this.drawString(text, format, parms, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, float x, float y, ParagraphOptions ito)
    {
        this.drawString(text, format, parms, x, y,
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, ito);
    }

    /**
     * Appends at most one segment per call. Returns -1 when the text is used up or no room is
     * left, 0 after a newline (tab count restarts), otherwise the tab index for the next call.
     */
    private int layoutSegment(String text, List<LineInfo> lines, int tabIndex, TextStyle format, RectangleF2 bounds, ParagraphOptions options)
    {
        RectangleF2 originalBounds = bounds.copy();

        // The first call creates the first line and a zero-width anchor segment at the layout
        // origin, so prevSegment is never null below.
        if (lines.isEmpty())
            lines.add(new LineInfo());

        LineInfo lineInfo = lines.get(lines.size() - 1);

        TextSegment prevSegment = null;
        if (lineInfo.segments.isEmpty())
        {
            prevSegment = new TextSegment();
            prevSegment.x = originalBounds.getX();
            prevSegment.y = originalBounds.getY();
            lineInfo.segments.add(prevSegment);
        }

        prevSegment = lineInfo.segments.get(lineInfo.segments.size() - 1);

        // The next segment starts right after the previous one's text, so lines chain through
        // position. A newline segment's position is advanced by one, which skips the '\n' itself.
        int position = prevSegment.position + prevSegment.text.length();

        if (position >= text.length()) {
            return -1; // end
        }


        // Measurement runs on a copy with flag bit 2 cleared, so the caller's options are left
        // unchanged.
        ParagraphOptions subOptions = (ParagraphOptions) options.deepClone();
        subOptions.setFlags(subOptions.getFlags() & ~2);

        String substring = text.substring(position);

        // The width of one space is used as the segment height and as the line advance for newline
        // and wrap.
        float spaceWidth = this.measureStringWrapped(" ", format, INFINITE_EXTENT, subOptions).getWidth();

        TextSegment segment = new TextSegment();

        segment.position = position;
        segment.x = prevSegment.x;
        segment.y = prevSegment.y;
        segment.segmentHeight = (float)spaceWidth;

        if (substring.startsWith(" ")) {
            segment.text = substring.substring(0, 1);
            segment.x += prevSegment.segmentWidth;
        } else if (substring.startsWith("\n")) {
            segment.position++;
            segment.x = originalBounds.getX();
            segment.y += spaceWidth;
            LineInfo newLine = new LineInfo();
            newLine.segments.add(segment);
            lines.add(newLine);

            return 0; // new line, new tab number
        } else {
            int stringBreak = substring.length();
            int nextSpace = substring.indexOf(" ");
            // A match at index 0 is ignored here, because leading spaces and newlines are handled
            // by the branches above.
            if (nextSpace > 0) {
                stringBreak = nextSpace;
            }

            int nextNewline = substring.indexOf("\n");
            if (nextNewline > 0 && nextNewline < stringBreak) {
                stringBreak = nextNewline;
            }

            // The search starts at index 1, so a tab at index 0 never ends the segment. A leading
            // tab stays in the text and is handled by the tab branch below. Example: "\tab\tc"
            // breaks at 3, giving "\tab".
            int nextTab = substring.substring(1).indexOf("\t") + 1; // check first symbol last below
            if (nextTab > 0 && nextTab < stringBreak) {
                stringBreak = nextTab;
            }

            segment.text = substring.substring(0, stringBreak);
            segment.x += prevSegment.segmentWidth;
        }

        int initialTabIndex = tabIndex;
        float[] leftTabStop = new float[] { 0 };
        float[] tabs = null;

        if (options != null)
            tabs = options.getTabs(leftTabStop);

        if (segment.text.startsWith("\t")) {
            if (tabs != null && tabs.length > 0)
            {
                segment.text = segment.text.substring(1);
                segment.position++;
                segment.segmentWidth = this.measureText(segment.text, format, subOptions).getHeight();

                // Tab stops are relative to the previous tabbed segment on this line, or to the
                // left bound if there is none. They cycle through the tab array. Example: tabs
                // {40, 40}, left bound 10, no earlier tab gives a stop at 50 plus leftTabStop.
                float tabStop = tabs[tabIndex % tabs.length] + (lineInfo.lastSegment == null ? originalBounds.getX() : lineInfo.lastSegment.x);
                if (tabIndex % tabs.length == 0)
                    tabStop += leftTabStop[0];

                // A stop to the left of the current pen position does not move the segment back. A
                // zero tab width is recorded so tabWidths stays aligned with the tabbed segments.
                if (tabStop > segment.x) {
					lineInfo.tabWidths.add(tabStop - segment.x);
					segment.x = tabStop;
				} else if (options.isRightAligned())
                {
                    float allowedShift = tabs[tabIndex % tabs.length] + prevSegment.x;

                    if (tabIndex % tabs.length == 0)
                        allowedShift += leftTabStop[0];

                    lineInfo.tabWidths.add(allowedShift - segment.x);
                    segment.x = allowedShift;
                } else {
                    lineInfo.tabWidths.add((float)0);
                }

                lineInfo.lastSegment = segment;

                tabIndex++;
                segment.tabbed = true;
            } else {
                segment.segmentWidth = this.measureText(segment.text, format, subOptions).getHeight();
            }
        } else {
            segment.segmentWidth = this.measureText(segment.text, format, subOptions).getHeight();
        }

        // tabWidths always has at least one entry, because the width updates below add to its last
        // element.
        if (lineInfo.tabWidths.isEmpty()) {
            lineInfo.tabWidths.add((float)0);
        }

        if (options.isWrapped()) {
            lineInfo.segments.add(segment);

            // An empty segment, such as one holding only a consumed tab, adds nothing to the line
            // width.
            if (segment.text.length() == 0) {
                // do nothing
            } else if (!(segment.x + segment.segmentWidth <= originalBounds.getWidth() + originalBounds.getX()) && !options.isNoClip()) {
                // Without break permission, part of the font height is held back as a right
                // margin, so a partial segment does not end flush at the bound.
                float lrb = options.isBreakAllowed() ? 0 : 0.463f * format.getHeight(); // magic number

				String subStr = segment.text.substring(0, 1);
				float singleCharSegmentWidth = this.measureText(subStr, format, subOptions).getHeight();
				// Keeps the longest prefix that fits. Measuring starts at two characters. On exit,
				// i-1 characters are kept and their measured width is prevSegmentWidth. Example:
				// if "abc" fits but "abcd" does not, i=4 and "abc" is kept.
				if (options.isRightAligned() && segment.x + singleCharSegmentWidth + lrb < originalBounds.getWidth() + originalBounds.getX()) {
					// keep as many leading characters as fit into the line
					float prevSegmentWidth = singleCharSegmentWidth;
					int i = 2;
					for (; i < segment.text.length(); i++) {
						subStr = segment.text.substring(0, i);
						singleCharSegmentWidth = this.measureText(subStr, format, subOptions).getHeight();

						if (segment.x + singleCharSegmentWidth + lrb >= originalBounds.getWidth() + originalBounds.getX()) {
							break;
						}
						prevSegmentWidth = singleCharSegmentWidth;
					}
					segment.segmentWidth = prevSegmentWidth;
					segment.text = segment.text.substring(0, i-1);
					lineInfo.width = segment.x + segment.segmentWidth - lineInfo.segments
						.get(0).x;
					lineInfo.tabWidths
						.set((lineInfo.tabWidths.size() - 1),
							lineInfo.tabWidths.get(lineInfo.tabWidths.size() - 1) + segment.segmentWidth);
					return tabIndex;
				}

				// A wrapped segment that does not fit rolls back its tab. It drops the tab width
				// it added and restores the incoming tab index. It stays in the segment list, but
				// its width is not added to the line.
				if (tabIndex > initialTabIndex) {
					lineInfo.tabWidths.remove(lineInfo.tabWidths.size() - 1);
				}

				segment.tabbed = false;
				tabIndex = initialTabIndex;
            } else {
                lineInfo.width = segment.x + segment.segmentWidth - lineInfo.segments.get(0).x;
                lineInfo.tabWidths.set((lineInfo.tabWidths.size() - 1),
                        lineInfo.tabWidths.get(lineInfo.tabWidths.size() - 1) + segment.segmentWidth);
            }
        } else {
            // Without wrapping, a segment is added to the current line only while its right edge
            // stays within the bounds. Otherwise it starts a new line, if a further line still
            // fits vertically.
            if (segment.x + segment.segmentWidth <= originalBounds.getWidth() + originalBounds.getX()) {
                lineInfo.segments.add(segment);
                lineInfo.width = segment.x + segment.segmentWidth - lineInfo.segments
                        .get(0).x;
                lineInfo.tabWidths
                        .set((lineInfo.tabWidths.size() - 1), lineInfo.tabWidths
                                .get(lineInfo.tabWidths.size() - 1) + segment.segmentWidth);
            } else if (segment.y + segment.segmentHeight + spaceWidth <= originalBounds.getHeight() + originalBounds.getY()) {
                LineInfo newLine = new LineInfo();

                // a tabbed segment that overflows takes the preceding untabbed segment to the new line
                if (segment.tabbed && prevSegment != null && !prevSegment.tabbed && lineInfo.segments.size() > 1)
                {
                    lineInfo.segments.remove(prevSegment);
                    lineInfo.width -= prevSegment.segmentWidth;
                    lineInfo.tabWidths.set((lineInfo.tabWidths.size() - 1),
                        lineInfo.tabWidths.get(lineInfo.tabWidths.size() - 1) - prevSegment.segmentWidth);
                    tabIndex = 0;

                    // tabIndex was just set to 0, so this condition holds only when
                    // initialTabIndex is negative. Otherwise the moved segment starts at the left
                    // bound.
                    prevSegment.x = initialTabIndex < tabIndex ? originalBounds.getX() + tabs[0] : originalBounds.getX();
                    prevSegment.y += spaceWidth;
                    newLine.segments.add(prevSegment);
                    newLine.width = prevSegment.x + prevSegment.segmentWidth - lineInfo.segments.get(0).x;
                    newLine.tabWidths.add(prevSegment.segmentWidth + (initialTabIndex < tabIndex ? tabs[0] : 0));
                } else {
                    segment.x = originalBounds.getX();
                    segment.y += spaceWidth;
                    newLine.segments.add(segment);
                    newLine.width = segment.x + segment.segmentWidth - lineInfo.segments.get(0).x;
                    newLine.tabWidths.add(segment.segmentWidth + 0);
                }

                lines.add(newLine);
            } else {
                // The segment is zeroed and never added to any line, so no row below the bounds is
                // drawn.
                segment.text = "";
                segment.x = 0;
                segment.y = 0;
                segment.segmentWidth = 0;
                segment.segmentHeight = 0;
                return -1; // not enough place
            }
        }

        return tabIndex;
    }

    /**
     * Returns a zero rectangle when there are no lines or the first line has no segments.
     * Otherwise the rectangle grows to cover every segment whose right edge stays within maxx.
     */
    private RectangleF2 calculateBounds(List<TextGraphics.LineInfo> lineBreaks, float maxx, float maxy) {
        RectangleF2 rect = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
        if (!lineBreaks.isEmpty() && !lineBreaks.get(0).segments.isEmpty()) {
            // Heights are measured from the top of the first segment of the first line, so the
            // result spans from that line down to the lowest segment counted.
            float firstY = lineBreaks.get(0).segments.get(0).y;
            for (TextGraphics.LineInfo line : lineBreaks) {
                float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                for (TextGraphics.TextSegment segment : line.segments) {
                    if (rect == null) {
                        rect = new RectangleF2(segment.x, segment.y, segment.segmentWidth, segment.segmentHeight);
                    }

                    // Segments that run past maxx are left out of the bounds entirely, not clipped
                    // to maxx.
                    if (segment.x + segment.segmentWidth <= maxx) {
                        if (rect.getX() > segment.x) {
                            rect.setX(segment.x);
                        }

                        if (rect.getY() > segment.y) {
                            rect.setY(segment.y);
                        }

                        // Width is measured from the start of the segment's own line, not from
                        // rect's x. For a line starting at 10 with a segment at 40 of width 20,
                        // the width is at least 30.
                        if (rect.getWidth() < segment.x + segment.segmentWidth - lineX) {
                            rect.setWidth(segment.x + segment.segmentWidth - lineX);
                        }

                        if (rect.getHeight() < segment.y + segment.segmentHeight - firstY) {
                            rect.setHeight(segment.y + segment.segmentHeight - firstY);
                        }
                    }
                }
            }

            return rect;
        } else {
            return rect;
        }
    }

    private LineLayout[] buildTabLayouts(List<TextGraphics.LineInfo> lineBreaks, RectangleF2 rect, TextStyle style, ParagraphOptions options) {
        // Needs at least two segments in the first line, because the row height below is read from
        // segment 1.
        if (!lineBreaks.isEmpty() && lineBreaks.get(0).segments.size() >= 2) {
            TabStop[] tabs = options.getTabStops();
            LineLayout[] layouts = new LineLayout[tabs.length];
            float firstY = lineBreaks.get(0).segments.get(0).y;
            float leftSpace = firstY - rect.getY();
            // Vertical slack is the space below the text block. The block is taken as line count
            // times the height of segment 1 of the first line, so every line is assumed to be that
            // tall.
            float rightSpace = rect.getY() + rect.getHeight() - (firstY + lineBreaks.size() * lineBreaks.get(0).segments.get(1).segmentHeight);
            for (TextGraphics.LineInfo line : lineBreaks) {
                float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                float leftIndent = lineX - rect.getX();
                // Without measured trailing spaces, 0.463 em is also removed from the right slack.
                // At size 20 that is 9.26 units.
                float rightIndent = rect.getX() + rect.getWidth() - (lineX + line.width + (options.isMeasureTrailingSpaces() ? 0.0F : 0.463F * style.getSize()));
                int index = 0;
                for (TextGraphics.TextSegment segment : line.segments) {
                    ++index;
                    // Alignment 2 moves text by the full right slack, and alignment 1 moves it by
                    // half. Line alignment uses the same codes vertically.
                    if (options.getAlignment() == 2) {
                        if (index == 1 && segment.tabbed) {
                            // A tabbed first segment under alignment 2 is placed so the line ends
                            // flush at the right edge of rect.
                            segment.x = rect.getX() + rect.getWidth() - (line.width - (segment.x - rect.getX()) + (options.isMeasureTrailingSpaces() ? 0.0F : 0.463F * style.getSize()));
                        } else {
                            segment.x += rightIndent - leftIndent;
                        }
                    } else if (options.getAlignment() == 1) {
                        segment.x += (rightIndent - leftIndent) / 2.0F;
                    }

                    if (options.getLineAlignment() == 2) {
                        segment.y += rightSpace - leftSpace;
                    } else if (options.getLineAlignment() == 1) {
                        segment.y += (rightSpace - leftSpace) / 2.0F;
                    }

                    if (segment.x + segment.segmentWidth <= rect.getWidth() + rect.getX()) {
                        ParagraphOptions tabFormat = (ParagraphOptions) options.deepClone();
                        tabFormat.setAlignment(0);
                        tabFormat.setLineAlignment(0);

                        for (int i = 0; i < tabs.length; ++i) {
                        }
                    }
                }
            }
            return layouts;
        } else {
            return new LineLayout[0];
        }
    }

    private void drawAt(Color2 brush, float x, float y) {
        Bitmap2 rc = new Bitmap2(brush, 2.0F);
        this.drawOutline(rc, new RectangleF2(x - 1.0F, y - 1.0F, 2.0F, 2.0F));
    }

    private void layoutLines(List<TextGraphics.LineInfo> lineBreaks, RectangleF2 rect, TextStyle style, Brush2 brush, ParagraphOptions options, boolean updatePositions) {
        // Same precondition as in buildTabLayouts: the first line must have two or more segments,
        // or nothing is laid out.
        if (!lineBreaks.isEmpty() && lineBreaks.get(0).segments.size() >= 2) {
            float firstHangingIndent = TextMeasurer2.computeIndent(options, style.getSize(), 0.0D);
            float hangingIndent = TextMeasurer2.computeHangingIndent(options, this.getGraphics2D().getFontRenderContext(), style, 0.0D);
            // Segments that overflow rect are drawn only when no-clip is set and layout bounds
            // exist. Otherwise they are skipped.
            boolean unclipped = options.isNoClip() && options.hasLayoutBounds();
            float firstY = lineBreaks.get(0).segments.get(0).y;
            float leftSpace = firstY - rect.getY();
            float rightSpace = rect.getY() + rect.getHeight() - (firstY + lineBreaks.size() * lineBreaks.get(0).segments.get(1).segmentHeight);
            for (TextGraphics.LineInfo line : lineBreaks) {
                if ((!options.isMeasureTrailingSpaces() || !options.isNoClip()) && options.hasLayoutBounds()) {
                    // Drop the width of a trailing space or tab from the line once it overflows
                    float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                    for (int i = 1; i < line.segments.size(); i++) {
                        TextGraphics.TextSegment segment = line.segments.get(i);
                        // Only the first overflowing segment is checked, and at most one preceding
                        // space or tab is removed from the width.
                        if (segment.x + segment.segmentWidth - lineX > line.width - hangingIndent) {
                            TextGraphics.TextSegment previous = line.segments.get(i - 1);
                            if (!previous.text.equalsIgnoreCase(" ") && !previous.text.equalsIgnoreCase("\t")) {
                                break;
                            }
                            line.width -= previous.segmentWidth;
                            break;
                        }
                    }
                }

                float lineX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                float leftIndent = lineX - rect.getX();
                // Right slack includes the hanging indent, so alignment also shifts text to leave
                // room for it.
                float rightIndent = rect.getX() + rect.getWidth() - (lineX + line.width + hangingIndent);
                int index = 0;
                int tabIndex = 0;
                float tabOffset = line.tabWidths.isEmpty() ? 0.0F : line.tabWidths.get(0);
                float tabStartX = line.segments.isEmpty() ? 0.0F : line.segments.get(0).x;
                for (TextGraphics.TextSegment segment : line.segments) {
                    ++index;
                    // Overflow is tested before the right-to-left remapping and tested again after
                    // it, because the remapping moves the segment.
                    if (!unclipped && segment.x + segment.segmentWidth > rect.getWidth() + rect.getX()) {
                        continue;
                    }

                    if (options.isDirectionRightToLeft() && !options.isDirectionVertical()) {
                        if (segment.tabbed) {
                            tabStartX = segment.x;
                            tabIndex++;
                            if (line.tabWidths.size() > tabIndex) {
                                tabOffset += line.tabWidths.get(tabIndex);
                            }
                        }
                        // Right-to-left mirrors each segment against the right edge of rect,
                        // keeping its distance from the start of its tab run. With rect x=0,
                        // width=200, tabOffset=50, segment x=30, tabStartX=10 and no indent, the
                        // new x is 200-50+30-10 = 170.
                        segment.x = rect.getX() + rect.getWidth() - tabOffset + segment.x - tabStartX - firstHangingIndent;
                        if (!unclipped && segment.x + segment.segmentWidth > rect.getWidth() + rect.getX()) {
                            continue;
                        }

                        // In right-to-left the horizontal shifts are subtracted instead of added,
                        // so alignment works from the mirrored side.
                        if (options.getAlignment() == 2) {
                            if (index == 1 && segment.tabbed) {
                                segment.x = rect.getX();
                            } else {
                                segment.x -= rightIndent - leftIndent;
                            }
                        } else if (options.getAlignment() == 1) {
                            segment.x -= (rightIndent - leftIndent) / 2.0F;
                        }

                        if (options.getLineAlignment() == 2) {
                            segment.y += rightSpace - leftSpace;
                        } else if (options.getLineAlignment() == 1) {
                            segment.y += (rightSpace - leftSpace) / 2.0F;
                        }

                        // Empty segments still take part in tab and alignment tracking but are
                        // never measured.
                        if (segment.text.length() == 0) {
                            continue;
                        }

                        if (index == 1) {
                            tabStartX = segment.x;
                        }

                        if (!unclipped && !(segment.x + segment.segmentWidth <= rect.getWidth() + rect.getX())) {
                            continue;
                        }

                        // Each segment is measured with its own clone of the options. Alignment is
                        // reset there so the shifts already applied to x and y are not applied a
                        // second time.
                        ParagraphOptions tabFormat = (ParagraphOptions) options.deepClone();
                        tabFormat.setAlignment(0);
                        tabFormat.setLineAlignment(0);
                        // Bit 1 of the format flags is cleared for this measurement only. The
                        // caller's options keep it.
                        tabFormat.setFormatFlags(tabFormat.getFormatFlags() & ~1);
                        // The width limit is INFINITE_EXTENT because overflow was already decided
                        // above.
                        PointF2 pos = this.measureString(segment.text, style, brush, segment.x, segment.y, INFINITE_EXTENT, segment.segmentHeight, tabFormat, updatePositions);
                        // When updatePositions is set, the segment takes the position returned by
                        // the measurement and is marked as positioned.
                        if (updatePositions) {
                            segment.setPosition(pos.getX(), pos.getY());
                        }
                        continue;
                    }

                    if (options.getAlignment() == 2) {
                        if (index == 1 && segment.tabbed) {
                            segment.x = rect.getX() + rect.getWidth() - (line.width - (segment.x - rect.getX()) + hangingIndent);
                        } else {
                            segment.x += rightIndent - leftIndent;
                        }
                    } else if (options.getAlignment() == 1) {
                        segment.x += (rightIndent - leftIndent) / 2.0F;
                    }

                    if (options.getLineAlignment() == 2) {
                        segment.y += rightSpace - leftSpace;
                    } else if (options.getLineAlignment() == 1) {
                        segment.y += (rightSpace - leftSpace) / 2.0F;
                    }

                    if (segment.tabbed) {
                        ++tabIndex;
                    }

                    // Left-to-right segments are drawn when their start lies inside rect, even if
                    // their end overflows. The width limit passed below clips them.
                    if (segment.text.length() == 0 || !unclipped && !(segment.x < rect.getWidth() + rect.getX())) {
                        continue;
                    }

                    ParagraphOptions tabFormat = (ParagraphOptions) options.deepClone();
                    tabFormat.setAlignment(0);
                    tabFormat.setLineAlignment(0);
                    if (options.isDirectionVertical()) {
                        // Vertical text swaps axes. Each line's x is moved by segment height times
                        // (2*lineIndex - lineCount), so lines are spread to both sides of the
                        // computed offset.
                        float offset = rect.getHeight() + rect.getX() - (segment.y - rect.getY()) + segment.segmentHeight * (2 * lineBreaks.indexOf(line) - lineBreaks.size());
                        PointF2 pos = this.drawString(segment.text, style, brush, offset, rect.getY() + segment.x - rect.getX(), segment.segmentHeight, options.isNoClip() ? INFINITE_EXTENT : rect.getWidth() + rect.getX() - segment.x, tabFormat, updatePositions);
                        if (updatePositions) {
                            segment.setPosition(pos.getX(), pos.getY());
                        }
                        continue;
                    }

                    // Text is clipped at the right edge of rect only when clipping applies and
                    // layout bounds exist.
                    PointF2 pos = this.drawString(segment.text, style, brush, segment.x, segment.y, !options.isNoClip() && options.hasLayoutBounds() ? rect.getWidth() + rect.getX() - segment.x : INFINITE_EXTENT, segment.segmentHeight, tabFormat, updatePositions);
                    if (updatePositions) {
                        segment.setPosition(pos.getX(), pos.getY());
                    }
                }
            }
        }
    }

    private SizeF2 measureText(String text, TextStyle s, ParagraphOptions opt) {
        float w = INFINITE_EXTENT;
        float h = INFINITE_EXTENT;
        // Empty or null text measures as an empty size.
        if (text != null && !text.isEmpty()) {
            TextMeasurer2 tm = new TextMeasurer2(this, text, s, this.getGraphics2D().getFontRenderContext(), opt, w, h);
            float maxwidth = 0.0F;

            for (GlyphRun runs = tm.nextGlyphRun(); runs != null; runs = tm.nextGlyphRun()) {
                float lineend = 0.0F;
                // The width is the widest glyph run's advance. The height comes from the measurer
                // as a whole.
                float width = runs.getLayout().getAdvance();
                if (width > maxwidth) {
                    maxwidth = width;
                }
            }

            float maxheight = tm.getHeight();
            // For vertical text, width and height are swapped so the result is in page
            // orientation.
            if (opt != null && opt.isDirectionVertical()) {
                float temp = maxheight;
                maxheight = maxwidth;
                maxwidth = temp;
            }

            if (opt == null || !opt.isNoClip()) {
                if (maxwidth > w) {
                    maxwidth = w;
                }

                if (maxheight > h) {
                    maxheight = h;
                }
            }

            // The result is divided by the scale factor for the current resolution index, which
            // converts device units back to layout units.
            return new SizeF2((float) (maxwidth / ImageDefaults.getScaleFactors()[this.resolution]), (float) (maxheight / ImageDefaults.getScaleFactors()[this.resolution]));
        } else {
            return SizeF2.SizeHelper.emptySize();
        }
    }

    /**
     * Determines if a tab is used in the text.
     *
     * @param trueText   The text to analyse.
     * @param denomField The format of the text.
     * @return Whether the text holds a tab and the format defines tab stops.
     */
    private static boolean containsTabs(String trueText, ParagraphOptions denomField) {
        // Both a null format and text without a tab character count as "no tabs".
        if (denomField == null || !trueText.contains("\t")) {
            return false;
        } else {
            float[] tabValues = denomField.getTabStopOffsets(new float[]{0.0F});
            // An empty tab-stop list, or one holding only a single zero offset, counts as having
            // no tab stops.
            if (tabValues.length != 0 && (tabValues.length != 1 || tabValues[0] != 0.0F)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Finds all strings of numbers in a given blob of text.
     *
     * @param text    The text to search.
     * @param numbers Will hold a list of each of the numbers found.
     * @param indices Will hold the position of each of the numbers found.
     */
    private static void findNumbers(String text, MutableValue<List<String>> numbers, MutableValue<List<Integer>> indices) {
        // A match is an optional sign followed by digits, with at most one fractional part after a
        // comma or period. For example, "-12.5" and "3,40" each match as one number.
        Pattern p = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235);
        Matcher m = p.matcher(text);

        // The index is added after each group. Both lists therefore stay parallel and in text
        // order.
        for (m.reset(); m.find(); indices.value.add(Integer.valueOf(m.start(1)))) {
            numbers.value.add(m.group(1));
        }

    }

    /**
     * Localises any numbers in the text for the given language.
     *
     * @param text        The text to localise.
     * @param options     The format of the text.
     * @param overridable Holder of the text's font.
     * @return Localised text.
     */
    private String localizeDigits(String text, ParagraphOptions options, MutableValue<TextStyle> overridable) {
        int lcid = options.getLanguage();
        // Digits are replaced only for a positive language id with substitution method 2 or 3. Any
        // other input is returned unchanged.
        if (lcid > 0 && (options.getDigitSubstitutionMethod() == 3 || options.getDigitSubstitutionMethod() == 2)) {
            Culture culture = new Culture(lcid);
            String trueText = text;
            // Any culture whose name ends in "IN" is replaced: method 2 maps to en-IN and method 3
            // maps to mr-IN.
            if (culture.getName().endsWith("IN")) {
                if (options.getDigitSubstitutionMethod() == 2) {
                    culture = new Culture("en-IN");
                } else {
                    culture = new Culture("mr-IN");
                }
            }

            MutableValue<List<String>> numbers = new MutableValue<>(new ArrayList<>());
            MutableValue<List<Integer>> indices = new MutableValue<>(new ArrayList<>());
            findNumbers(trueText, numbers, indices);
            List<int[]> segments = new ArrayList<>();
            if (culture.getName().startsWith("ar")) {
                // Group numbers separated only by whitespace; each group is written in reverse order
                int segmentStart = 0;
                int segmentEnd = segmentStart;

                // Neighbouring numbers stay in one group when only whitespace separates them. For
                // "1 2 a 3" the groups are {0,1} and {2,2}.
                for (int i = 0; i < indices.value.size() - 1; ++i) {
                    String betweenText = trueText.substring(indices.value.get(i) + numbers.value.get(i).length(), indices.value.get(i + 1));
                    String[] blank = betweenText.split("[\\s]+");
                    // This is true when the gap holds any non-whitespace character. An empty gap
                    // also gives one empty piece and does not split the group.
                    if (blank.length == 1 && blank[0].length() > 0 || blank.length > 1) {
                        segments.add(new int[]{segmentStart, segmentEnd});
                        segmentStart = i + 1;
                    }

                    segmentEnd = i + 1;
                }

                // With no numbers found, no groups are added and the text keeps its original
                // digits.
                if (!indices.value.isEmpty()) {
                    segments.add(new int[]{segmentStart, segmentEnd});
                }
                culture.getNumberFormat().setLcid(lcid);

                for (int[] segment : segments) {
                    String newText = "";

                    // A group is rebuilt from its last number back to its first. The original
                    // separators are copied between the numbers in reverse order.
                    for (int x = 0; x <= segment[1] - segment[0]; ++x) {
                        String normalNumber = numbers.value.get(segment[1] - x).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());

                        for (int z = 0; z < 10; ++z) {
                            // Each ASCII digit is replaced by the culture's native digit of the
                            // same value.
                            normalNumber = normalNumber.replaceAll((new Integer(z)).toString(), culture.getNumberFormat().getNativeDigits()[z]);
                        }

                        // Inside a group of two or more numbers, a leading sign is moved to the
                        // end of its number.
                        if (segment[1] > segment[0] && (normalNumber.startsWith("+") || normalNumber.startsWith("-"))) {
                            normalNumber = normalNumber.substring(1) + normalNumber.charAt(0);
                        }

                        newText = newText + normalNumber;
                        if (x < segment[1] - segment[0]) {
                            newText = newText + trueText.substring(indices.value.get(segment[1] - x - 1) + numbers.value.get(segment[1] - x - 1).length(), indices.value.get(segment[1] - x));
                        }
                    }

                    trueText = trueText.substring(0, indices.value.get(segment[0])) + newText + trueText.substring(indices.value.get(segment[1]) + numbers.value.get(segment[1]).length());
                }
            } else {
                for (int i = 0; i < numbers.value.size(); ++i) {
                    // Only the first comma or period is replaced by the culture's decimal
                    // separator.
                    String normalNumber = numbers.value.get(i).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());

                    for (int x = 0; x < 10; ++x) {
                        normalNumber = normalNumber.replaceAll((new Integer(x)).toString(), culture.getNumberFormat().getNativeDigits()[x]);
                    }

                    trueText = trueText.substring(0, indices.value.get(i)) + normalNumber + trueText.substring(indices.value.get(i) + numbers.value.get(i).length());
                }
            }

            return trueText;
        } else {
            return text;
        }
    }

    /**
     * Collapses doubled combining Cyrillic marks (U+0483 to U+0486) into a single mark.
     *
     * @param trueText original text
     * @return Modified text
     */
    private static String collapseCyrillicMarks(final String trueText) {

        final String[] collapseList = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};

        String text = trueText;

        String oldText;

        for (String collapsePair : collapseList) {
            do {
                oldText = text;
                // The replacement repeats until the length stops changing, so a run of any length
                // collapses to one mark. For example, three U+0483 marks become one.
                text = text.replaceAll(collapsePair, collapsePair.substring(1));
            }
            while (text.length() != oldText.length());
        }

        return text;
    }

    /**
     * Adjusts a measured size for the given font and the script of the text.
     *
     * @param style    The text's style.
     * @param fontName Font name.
     * @param text     The text.
     * @param dim      Measured size (width or height)
     * @return Adjusted size (width or height)
     */
    private float adjustForFont(TextStyle style, String fontName, String text, float dim) {
        if (text != null && text.length() != 0) {

            final String[] keys = new String[]{"Courier New", "MingLiU", "SimSun", "Monospaced", "SansSerif", "Serif", "Arial"};
            final FontNameParser.Script[][] list = new FontNameParser.Script[][]{{FontNameParser.Script.CJK}
                    , {FontNameParser.Script.CJK}
                    , {FontNameParser.Script.CJK}
                    , {null}
                    , {null}
                    , {null}
                    , {FontNameParser.Script.HINDI, FontNameParser.Script.TAMIL, FontNameParser.Script.TELUGU}};

            final float[][] offsets = new float[][]{{-0.11F}, {-0.11F}, {-0.11F}, {-0.12F}, {-0.055F}, {-0.075F}, {-0.18F, -0.05F, -0.05F}};

            for (int n = 0; n < keys.length; ++n) {
                // Font names match regardless of case. The first listed script found in the text
                // decides the offset, and a font whose entry is only null never changes the value.
                if (keys[n].equalsIgnoreCase(fontName)) {
                    for (int option = 0; option < list[n].length; ++option) {
                        if (FontNameParser.containsScript(text, list[n][option])) {
                            // The offset scales with the style height. Arial with Hindi text at
                            // height 20 gives dim - 3.6.
                            return dim + offsets[n][option] * style.getHeight();
                        }
                    }
                }
            }

            return dim;
        } else {
            return dim;
        }
    }

    private void drawStyledText(String trueText, TextStyle f, Brush2 brush, float x, float y, float maxx, float maxy, ParagraphOptions paraFormat) {
        if (f != null) {
            if (paraFormat != null) {
                MutableValue<TextStyle> overridable = new MutableValue<>(f);
                trueText = this.localizeDigits(trueText, paraFormat, overridable);
                f = overridable.value;
            }

            String originalName = f.getName();
            // Digits are localised first, so the fallback font is chosen for the digits that will
            // actually be drawn.
            f = this.substituteCalibri(FontNameParser.resolveFallbackFont(f, trueText));
            trueText = stripNulls(trueText);
            trueText = collapseCyrillicMarks(trueText);
            trueText = mapIfListed(f.getName(), trueText);
            // The vertical offset is keyed on the font name from before fallback and substitution,
            // but it uses the style that results from them.
            y = adjustForFont(f, originalName, trueText, y);
        }

        renderString(trueText, f, brush, x, y, maxx, maxy, paraFormat, false);
    }

    private SizeF2 adjustSize(TextStyle style, SizeF2 size, ParagraphOptions format) {
        float width = format != null && format.isDirectionVertical() ? size.getHeight() : size.getWidth();
        // The size is adjusted only when trailing spaces are measured and the width is finite and
        // below INFINITE_EXTENT. Any other size is returned as is.
        if (!(width >= 2.14748365E9F) && !(width >= Float.POSITIVE_INFINITY) && !(width >= INFINITE_EXTENT) && format != null && format.isMeasureTrailingSpaces()) {
            float height = format != null && format.isDirectionVertical() ? size.getWidth() : size.getHeight();
            float computedWidth = width;
            float widthFactor = -0.1F;
            float adjustedWidth;
            // No-clip with layout bounds makes the width unbounded.
            if (format.isNoClip() && format.hasLayoutBounds()) {
                adjustedWidth = Float.POSITIVE_INFINITY;
            } else {
                FontMetrics metrics = this.getGraphics2D().getFontMetrics(TextStyle.toAwtFont(style));
                if (metrics.getFont().isItalic()) {
                    // The factor is negative, so the width grows by a tenth of the maximum
                    // advance. A width of 100 with a max advance of 30 becomes 103.
                    adjustedWidth = computedWidth - widthFactor * metrics.getMaxAdvance();
                } else {
                    adjustedWidth = computedWidth - widthFactor * metrics.getMaxAdvance();
                }
            }

            // For vertical text the adjusted value goes back into the height slot.
            return format != null && format.isDirectionVertical() ? new SizeF2(height, adjustedWidth) : new SizeF2(adjustedWidth, height);
        } else {
            return size;
        }
    }

    /**
     * A quick way to determine if a context is capable of monospaced characters.
     *
     * @param context The context to get metrics from.
     * @param font    The font to get metrics for.
     * @return Whether the font is monospaced.
     */
    private static boolean isMonospaced(Canvas context, TextStyle font) {
        return getMonospaceWidth(context, font) != -1.0F;
    }

    /**
     * A quick way to determine if a context is capable of monospaced characters
     * and if so, how wide they are.
     *
     * @param context The context to get metrics from.
     * @param font    The font to get metrics for.
     * @return The advance width if the font is monospaced or -1 if it isn't.
     */
    private static float getMonospaceWidth(Canvas context, TextStyle font) {
        FontMetrics metrics = Canvas.graphicsOf(context).getFontMetrics(TextStyle.toAwtFont(font));
        int[] widths = metrics.getWidths();
        // Entries 0, 1, 2, 5 and 8 of the width table are sampled only when the table has more
        // than eight entries.
        int[] numIdx = widths.length > 8 ? new int[]{0, 1, 2, 5, 8} : new int[0];
        char[] letters = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        int advance = 0;

        for (int idx : numIdx) {
            // Zero widths are ignored, and the first non-zero width becomes the reference that
            // every later width must equal.
            if (advance == 0 && widths[idx] != 0) {
                advance = widths[idx];
            }

            if (advance != 0 && widths[idx] != advance) {
                return -1.0F;
            }
        }

        // If the table gave no reference, the width of a space is used. A zero there is replaced
        // by the first non-zero letter width.
        if (advance == 0) {
            advance = metrics.charWidth(letters[0]);
        }

        for (char letter : letters) {
            int width = metrics.charWidth(letter);
            if (advance == 0 && width != 0) {
                advance = width;
            }

            if (advance != 0 && width != advance) {
                return -1.0F;
            }
        }

        // This can still return 0 when every sampled width is 0. That value is not -1, so
        // isMonospaced reports true.
        return advance;
    }

    /**
     * Lays out text that uses tab stops into lines. It returns null when the text was already
     * drawn directly because there were no tabs to handle.
     */
    private List<LineInfo> layoutLines(String text, TextStyle font2, Brush2 brush, float x, float y, float width,
                                       float height, ParagraphOptions initialOptions, final boolean isText) {
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }
        if (font2 == null) {
            throw new ArgumentNullException2("font");
        }
        // if there are tabs but no options specified
        ParagraphOptions opts = initialOptions;
        // Tabs with no options get a default tab step that scales with the font size. For example,
        // with a space width of 4 and size 10, a proportional font gets 4 * (9.5 + 4) = 54 and a
        // monospaced font gets 4 * (5.5 + 1) = 26.
        if (text.contains("\t") && opts == null) {
            opts = (ParagraphOptions) ParagraphOptions.getDefault().deepClone();
            FontMetrics fontMetrics = Canvas.graphicsOf(this).getFontMetrics(TextStyle.toAwtFont(font2));
            float avgCharWidth = fontMetrics.charWidth(' ');
            if (!isMonospaced(this, font2)) {
                opts.setTabs(0.0f, new float[]{avgCharWidth * (9.5f + font2.getSize() * 0.4f)});
            } else {
                opts.setTabs(0.0f, new float[]{avgCharWidth * (5.5f + font2.getSize() * 0.1f)});
            }
        } else if (opts == null || !containsTabs(text, opts) && !opts.isSingleLine()) {
            // The box is fitted to the text only for wrapped text without tabs that has a positive
            // width and height.
            if (!text.contains("\t") && (opts == null || opts != null && opts.isWrapping()) && width > 0
                    && height > 0) {
                SizeF2 fitted = fitSize(font2, new SizeF2(width, height), opts);
                width = fitted.getWidth();
                height = fitted.getHeight();
            }
            drawText(text, font2, brush, x, y, width, height, opts);
            return null;
        }
        // Wrapped, reversed text also gets flag 0x4000.
        if (opts != null && opts.isWrapping() && opts.isReversed()) {
            opts.setFlags(opts.getFlags() | 0x4000);
        }
        int offset = 0;
        List<LineInfo> lines = new ArrayList<LineInfo>();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        ParagraphOptions opts2 = (ParagraphOptions) opts.deepClone();
        // Vertical text swaps the box extents. Alignments 0 and 2 also swap, because the line axis
        // is turned.
        if (opts.isVertical()) {
            bounds = new RectangleF2(x, y, height, width);
            if (!opts2.isSingleLine()) {
                if (opts2.getAlignment() == 0) {
                    opts2.setAlignment(2);
                } else if (opts2.getAlignment() == 2) {
                    opts2.setAlignment(0);
                }
            }
        }
        // layoutSegment returns the next offset to lay out, or a negative value once all of the
        // text has been placed.
        while (offset >= 0) {
            offset = layoutSegment(text, lines, offset, font2, bounds, opts2);
        }
        arrangeLines(lines, bounds, font2, brush, opts2, isText);
        return lines;
    }

    private void drawText(String text, TextStyle font2, Brush2 brush, float x, float y, float width, float height,
                          ParagraphOptions options) {
        drawString(text, font2, brush, x, y, width, height, options, false);
    }

    private PointF2 measureString(String text, TextStyle font, Brush2 brush, float x, float y, float width,
                                  float height, ParagraphOptions options, boolean measure) {
        return renderString(text, font, brush, x, y, width, height, options, measure, true);
    }

    private PointF2 drawString(String text, TextStyle font, Brush2 brush, float x, float y, float width, float height,
                               ParagraphOptions options, boolean measure) {
        return renderString(text, font, brush, x, y, width, height, options, measure, false);
    }

    /**
     * Renders the string.
     */
    private PointF2 renderString(String text, TextStyle font, Brush2 brush, float x, float y, float width, float height,
                                 ParagraphOptions options, boolean skipDraw, boolean computeBox) {
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }

        if (font == null) {
            throw new ArgumentNullException2("font");
        }

        // A zero width means "no width limit", so it becomes infinity; later steps use infinity to
        // turn off clipping and to avoid shrinking the width.
        if (width == 0) {
            width = Float.POSITIVE_INFINITY;
        }

        // The clip rectangle uses these values from before alignment, so the shift applied to x,
        // y, width and height below never moves the clip.
        float r_width = width;
        float r_height = height;
        float r_x = x;
        float r_y = y;
        // Alignment 0 needs no shift, so the text is measured only for other alignments. Only the
        // axis the text flows across is bounded by the layout box; the other axis uses
        // INFINITE_EXTENT.
        if (options != null && options.getAlignment() != 0) {
            SizeF2 textSize = this.measureText(text, font, options, options.isVertical() ? INFINITE_EXTENT : width,
                    options.isVertical() ? height : INFINITE_EXTENT, null).getSize();
            float w = width;
            float h = height;
            // With an unbounded width there is no box to align in, so both extents count as zero
            // and the shift becomes the negated text size.
            if (FloatParser.isInfinity(width)) {
                h = w = 0;
            }
            // The shift is the free space across the lines. For example, with height 100, text
            // height 40 and alignment 1, delta is 60 / 2 = 30.
            float delta = options.isVertical() ? w - textSize.getWidth() : h - textSize.getHeight();
            if (options.getAlignment() == 1) {
                delta /= 2;
            }
            if (options.isVertical()) {
                // Single-line vertical text with alignment 2 keeps its x.
                if (!options.isSingleLine() || options.getAlignment() != 2) {
                    x += delta;
                }
                if (!FloatParser.isInfinity(width)) {
                    width -= delta;
                }
            } else {
                y += delta;
                if (!FloatParser.isInfinity(height)) {
                    height -= delta;
                }
            }
        }

        // Measuring stops here and returns the aligned origin without touching the graphics state.
        if (skipDraw) {
            return new PointF2(x, y);
        }

        Paint oldPaint = this.getGraphics2D().getPaint();
        this.getGraphics2D().setPaint(brush);
        // This must be undone in the outermost finally, since applyPaint changes the brush matrix
        // itself.
        Matrix2 origMatrix = this.applyPaint(brush);
        try {
            AffineTransform oldTransform = this.getGraphics2D().getTransform();
            try {
                this.getGraphics2D().setTransform(this.getBaseTransform());
                boolean clipToLayout = !FloatParser.isInfinity(width) && (options == null || !options.isNoClip());
                Shape oldClip = null;
                // A zero-size box would clip everything away, so it is skipped; the finally block
                // checks the same conditions so the old clip is restored only when it was
                // replaced.
                if (clipToLayout && width != 0 && height != 0) {
                    oldClip = this.getGraphics2D().getClip();
                    this.getGraphics2D().clip(new Rectangle2D.Float(r_x, r_y, r_width, r_height));
                }
                try {
                    // The size conversions below test the unit the caller gave, so it is kept
                    // before font is replaced.
                    int savedFontUnit = font.getUnit();

                    // With non-physical units on both sides, the font size is divided by the
                    // canvas scale so that the transform scale does not enlarge the glyphs twice.
                    if (this.getScale() != 1 && !ImageDefaults.isPhysicalUnit(font.getUnit())
                            && !ImageDefaults.isPhysicalUnit(this.getPageUnit())) {
                        float fontSize = font.getSize();
                        fontSize /= this.getScale();
                        fontSize = ImageDefaults.scaleFor(font.getUnit(), 2, fontSize);
                        fontSize = ImageDefaults.scaleFor(2, font.getUnit(), fontSize);
                        font = new TextStyle(font.getFontName(), fontSize, font.isBold(), font.getUnit(),
                                font.getStyleFlags(), font.getLanguage());
                    }

                    // The unit pairs listed below convert the font to the page unit or derive it
                    // from this canvas; a physical font unit with page unit 4 is used as given.
                    if (this.getPageUnit() == 6 && ImageDefaults.isPhysicalUnit(savedFontUnit)) {
                        font = TextStyle.toUnit(font, this.getPageUnit(), this.getDpiY());
                    } else if (this.getPageUnit() == 5
                            && (savedFontUnit == 3 || savedFontUnit == 6)) {
                        font = TextStyle.derive(this, font);
                    } else if (this.getPageUnit() == 5 && ImageDefaults.isPhysicalUnit(savedFontUnit)) {
                        font = TextStyle.toUnit(font, this.getPageUnit(), this.getDpiY());
                    } else if (this.getPageUnit() == 3 && (savedFontUnit == 6 || savedFontUnit == 5 || savedFontUnit == 4)) {
                        font = TextStyle.toUnit(font, this.getPageUnit(), this.getDpiY());
                    } else if (this.getPageUnit() == 4 && ImageDefaults.isPhysicalUnit(savedFontUnit)) {
                        // no conversion
                    } else {
                        font = TextStyle.derive(this, font);
                    }

                    // When the page unit is physical and the font unit is not 1, the scale is
                    // divided out here instead.
                    if (this.getScale() != 1 && font.getUnit() != 1
                            && ImageDefaults.isPhysicalUnit(this.getPageUnit())) {
                        font = new TextStyle(font.getFontName(), (font.getSize() / this.getScale()),
                                font.isBold(), font.getUnit(), font.getStyleFlags(), font.getLanguage());
                    }
                    final TextMeasurer2 measurer = new TextMeasurer2(
                            this,
                            text,
                            font,
                            savedFontUnit,
                            this.getGraphics2D().getFontRenderContext(),
                            options,
                            width,
                            height,
                            computeBox,
                            1);
                    this.getGraphics2D().transform(measurer.getTransform());
                    GlyphRun run;
                    float drawX = x;
                    float drawY = y;
                    float dpiX = this.getDpiX();
                    float dpiY = this.getDpiY();
                    // xOffset and yOffset are the difference between the device translation
                    // converted from unit 1 to the page unit and the same translation unconverted.
                    // Adding them to the converted draw point keeps the translation as it was.
                    AffineTransform xrw = this.getTransformMatrix().toAffine();
                    float xOffset = (float) (ImageDefaults.adjustForScale(
                                    1,
                                    this.getPageUnit(),
                                    dpiX,
                                    (float) (xrw.getTranslateX() / xrw.getScaleX()))
                            - (float) (xrw.getTranslateX() / xrw.getScaleX()));
                    float yOffset = (float) (ImageDefaults.adjustForScale(
                                    1,
                                    this.getPageUnit(),
                                    dpiY,
                                    (float) (xrw.getTranslateY() / xrw.getScaleY()))
                            - (float) (xrw.getTranslateY() / xrw.getScaleY()));
                    while ((run = measurer.nextRun()) != null) {
                        AffineTransform rw = this.getGraphics2D().getTransform();
                        Matrix2 rw2 = new Matrix2();
                        rw2.setMatrix(Matrix2.fromAffine(rw));

                        float xAdjust = 0.0f;
                        // Shearing is applied only when the font asks for italics and its AWT font
                        // has no italic angle.
                        if (!font.isItalic() || TextStyle.toAwtFont(font).getItalicAngle() != 0) {}
                        else {
                            // emulate italics by shearing when the font has no italic angle of its own
                            rw2.toAffine().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                            this.getGraphics2D().setTransform(rw2.toAffine());
                            GraphicsPath2 mPath = new GraphicsPath2();
                            SizeF2 sSize = this.measureTextAt(text, font, new PointF2(x, y), options).getSize();
                            mPath.addRectangle(x, y, sSize.getWidth(), sSize.getHeight());
                            mPath.transform(Matrix2.fromAffine(AffineTransform.getShearInstance(-0.17, 0.0)));
                            FontMetrics m = this.getGraphics2D().getFontMetrics(
                                    TextStyle.toAwtFont(font));
                            if (mPath.getPointCount() > 0) {
                                // Moves the sheared run back so that it lines up with the
                                // unsheared position at baseline height, using the ascent/height
                                // ratio of the font.
                                xAdjust = x - (mPath.getPoints()[0].getX() + (mPath.getLastPoint().getX() - mPath.getPoints()[0].getX()) * m.getAscent() / m.getHeight());
                            }
                        }
                        TextLayout layout = run.getLayout();
                        // A run with advance but zero ascent, descent and baseline has no vertical
                        // metrics, so y is moved down by about one line to put the baseline inside
                        // the box. This happens only when the box has a size.
                        if (run.getAngle() == 0 && layout.getBaseline() == 0 && layout.getAscent() == 0 && layout.getDescent() == 0 && layout.getAdvance() > 0 && layout.getVisibleAdvance() > 0) {
                            if (width > 0 && height > 0) {
                                if (this.getPageUnit() == 2 && savedFontUnit == 3) {
                                    y += ImageDefaults.adjustForScale(savedFontUnit, this.getPageUnit(), dpiY, font.getSize());
                                } else {
                                    y = (float) (y + font.getSize() * 0.85);
                                }
                            }
                        }

                        // Image brushes draw in their own begin/end bracket and use x without
                        // converting it to the page unit.
                        if (brush instanceof ImageWrapper) {
                            ((ImageWrapper) brush).beginDraw(this);
                            try {
                                run.draw(this.getGraphics2D(), x + xAdjust, y);
                            } finally {
                                ((ImageWrapper) brush).endDraw(this);
                            }
                        } else {
                            drawX = x;
                            drawY = y;
                            if (1 != this.getPageUnit()) {
                                drawX = ImageDefaults.adjustForScale(
                                        1,
                                        this.getPageUnit(),
                                        dpiX,
                                        x)
                                        + xOffset;
                                drawY = ImageDefaults.adjustForScale(
                                        1,
                                        this.getPageUnit(),
                                        dpiY,
                                        y)
                                        + yOffset;
                            }
                            run.draw(this.getGraphics2D(), drawX + xAdjust, drawY);
                        }
                        // The transform is reset after every run so that the italic shear or the
                        // measurer transform does not build up across runs.
                        getGraphics2D().setTransform(rw);
                    }
                } finally {
                    if (clipToLayout) {
                        if (width != 0 && height != 0) {
                            this.getGraphics2D().setClip(oldClip);
                        }
                    }
                }
            } finally {
                this.getGraphics2D().setTransform(oldTransform);
            }
        } finally {
            this.getGraphics2D().setPaint(oldPaint);
            if (origMatrix != null) {
                brush.setMatrix(origMatrix);
            }
        }

        // Returns the aligned origin, including any baseline shift made for runs without metrics.
        return new PointF2(x, y);
    }

    /**
     * Applies the paint.
     *
     * @param brush The brush.
     * @return Previous image transformation matrix
     */
    private Matrix2 applyPaint(Brush2 brush) {
        // Scales the brush from unit 2 to the page unit, then sets its translation to that of the
        // base transform combined with the brush matrix. The linear part stays as it was before
        // the combination. Returns the earlier matrix so the caller can put it back.
        Matrix2 oldTransform = brush.getMatrix();
        float dx = ImageDefaults.adjustForScale(
                2,
                this.getPageUnit(),
                this.getDpiY(),
                1);
        float dy = ImageDefaults.adjustForScale(
                2,
                this.getPageUnit(),
                this.getDpiY(),
                1);
        // A factor of 1 within 0.001 is treated as no scaling, so the matrix is not changed
        // needlessly.
        if (Math.abs(dx - 1) > 0.001 || Math.abs(dy - 1) > 0.001) {
            brush.multiplyTransform(new Matrix2(dx, 0, 0, dy, 0, 0), 1);
        }
        AffineTransform baseTransform = this.getBaseTransform();
        float[] scaleInfo = brush.getMatrix().getElements();
        baseTransform.concatenate(brush.getMatrix().toAffine());
        brush.setMatrix(new Matrix2(
                scaleInfo[0],
                scaleInfo[1],
                scaleInfo[2],
                scaleInfo[3],
                (float) baseTransform.getTranslateX(),
                (float) baseTransform.getTranslateY()));
        return oldTransform;
    }

    /**
     * Pushes the state.
     *
     * @param state The state.
     */
    private void pushState(GraphicsState state) {
        // The states form a singly linked stack through next, with the newest state on top.
        state.setNext(this.stateStack);
        this.stateStack = state;
    }

    /**
     * Pops the state.
     *
     * @return Graphics state
     */
    private GraphicsState popState() {
        // The stack must not be empty here, because getNext would dereference a null top.
        GraphicsState result = this.stateStack;
        this.stateStack = this.stateStack.getNext();
        return result;
    }

    /**
     * Determines whether there is graphics state.
     *
     * @param state The state.
     * @return <c>true</c> if there is graphics state; otherwise, <c>false</c>.
     */
    private boolean containsState(GraphicsState state) {
        GraphicsState holder = this.stateStack;
        // This must not run on an empty stack, because the do-while reads holder before checking
        // it for null.
        do {
            if (holder == state) {
                return true;
            }
            holder = holder.getNext();
        }
        while (holder != null);
        return false;
    }

    /**
     * Ends the graphics container and restores the state it was started with.
     *
     * @param value The value.
     */
    @Override
    public void endContainer(GraphicsContainer value) {
        if (value == null) {
            throw new ArgumentNullException2("Value of 'container' cannot be null");
        }
        // This pops every state above the container's state, including the container's own state.
        this.restoreState(value.getState());
    }

    /**
     * Starts the graphics container. State of this object will be restored only
     * with <code>endContainer</code> method
     *
     * @return Graphics container
     */
    @Override
    public GraphicsContainer createContainer() {
        return new GraphicsContainer(this.newState(Matrix2.IDENTITY, true));
    }

    /**
     * Creates container from rectangles. State of this object will be restored
     * only with <code>endContainer</code> method
     *
     * @param dstrect The dstrect.
     * @param srcrect The srcrect.
     * @param srcUnit The src unit.
     * @return Graphics container
     */
    @Override
    public GraphicsContainer createContainerFromRects(Rectangle2 dstrect, Rectangle2 srcrect, int srcUnit) {
        Matrix2 m = new Matrix2(
                srcrect.getRect(),
                new Point2[ ]{
                        new Point2(dstrect.getX(), dstrect.getY()),
                        new Point2(dstrect.getX() + dstrect.getWidth(), dstrect.getY()),
                        new Point2(dstrect.getX(), dstrect.getY() + dstrect.getHeight())
                });
        // Converts from srcUnit to the page unit using the ratio of their scale-table entries;
        // both values must be valid indexes into the table.
        float scale = (float) (ImageDefaults.getScaleTable()[this.getPageUnit()] / ImageDefaults
                .getScaleTable()[srcUnit]);
        m.scale(scale, scale);
        GraphicsState state = this.newState(m, true);
        return new GraphicsContainer(state);
    }

    /**
     * Creates container from rectangles. State of this object will be restored
     * only with <code>endContainer</code> method
     *
     * @param dstrect The dstrect.
     * @param srcrect The srcrect.
     * @param srcUnit The src unit.
     * @return Graphics container
     */
    @Override
    public GraphicsContainer createContainerFromRectFs(RectangleF2 dstrect, RectangleF2 srcrect, int srcUnit) {
        Matrix2 m = new Matrix2(
                srcrect.getRect(),
                new PointF2[ ]{
                        new PointF2(dstrect.getX(), dstrect.getY()),
                        new PointF2(dstrect.getX() + dstrect.getWidth(), dstrect.getY()),
                        new PointF2(dstrect.getX(), dstrect.getY() + dstrect.getHeight())
                });
        float scale = (float) (ImageDefaults.getScaleTable()[this.getPageUnit()] / ImageDefaults
                .getScaleTable()[srcUnit]);
        m.scale(scale, scale);
        GraphicsState state = this.newState(m, true);
        return new GraphicsContainer(state);
    }

    /**
     * Creates new <code>GraphicsState</code> object
     *
     * @param matrix    The matrix.
     * @param container The container.
     * @return Graphics state
     */
    private GraphicsState newState(Matrix2 matrix, boolean container) {
        GraphicsState result = new GraphicsState(this, matrix, container);
        this.pushState(result);
        return result;
    }

    /**
     * Starts graphics state. Current context state will be restored only with
     * <code>restoreState</code> method
     *
     * @return Graphics state
     */
    @Override
    public GraphicsState saveState() {
        return this.newState(Matrix2.IDENTITY, false);
    }

    /**
     * Restores context state
     *
     * @param state GraphicsState to restore. This object must be returned with
     *              <code>saveState</code> method
     */
    @Override
    public void restoreState(GraphicsState state) {
        // A state that is not on the stack is ignored. Otherwise every newer state is dropped, the
        // given state is popped, and only that state is applied.
        if (this.containsState(state)) {
            GraphicsState savedState = null;
            do {
                savedState = popState();
                if (savedState == state) {
                    break;
                }
            }
            while (true);
            state.restore(this);
        }
    }

    /**
     * Not supported.
     *
     * @param data The data.
     */
    @Override
    public void setBytes(byte[] data) {
        throw new NotSupportedException2();
    }

    private void excludeClipArea(Area area) {
        AffineTransform transform = this.getBaseTransform();

        // The area is cloned before transforming it so the caller's area is not changed.
        if (!transform.isIdentity()) {
            area = (Area) area.clone();
            area.transform(transform);
        }

        GDIClipHolder clip = this.clipHolder;
        // Subtracts the area from the stored region in place, so the exclusion remains for later
        // clip updates.
        clip.getRegion().getArea().subtract(area);

        updateClip();

        // Intersects the device clip with the reduced region after updateClip has refreshed it.
        getGraphics2D().clip(clipHolder.getRegion());
    }

    /**
     * Excludes the rect from the clip.
     *
     * @param rect The rect.
     */
    @Override
    public void excludeClip(Rectangle2 rect) {
        this.excludeClipArea(new Area(rect.toShape()));
    }

    /**
     * Excludes the region from the clip.
     *
     * @param region The region.
     */
    @Override
    public void excludeClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException2("region");
        }
        this.excludeClipArea(region.getArea());
    }

    /**
     * Fills the closed curve.
     *
     * @param brush  The brush.
     * @param points The points.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, PointF2[ ] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush  The brush.
     * @param points The points.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, Point2[ ] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, PointF2[ ] points, int fillMode) {
        // A tension of 0.5 is the default for the shorter overloads.
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, Point2[ ] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     * @param tension  The tension.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, PointF2[ ] points, int fillMode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     * @param tension  The tension.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, Point2[ ] points, int fillMode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    /**
     * Fills the ellipse bounded by the rect.
     *
     * @param brush The brush.
     * @param rect  The rect.
     */
    @Override
    public void fillEllipse(Brush2 brush, Rectangle2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills the ellipse bounded by the rect.
     *
     * @param brush The brush.
     * @param rect  The rect.
     */
    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills the ellipse.
     *
     * @param brush  The brush.
     * @param left   The left.
     * @param top    The top.
     * @param width  The width.
     * @param height The height.
     */
    @Override
    public void fillEllipse(Brush2 brush, float left, float top, float width, float height) {
        this.fillShape(brush, new Ellipse2D.Float(left, top, width, height));
    }

    /// <summary>
    /// The top of the saved graphics states chain
    /// </summary>
    private GraphicsState stateStack = null;

    @Override
    public void fillEllipse(Brush2 brush, int x, int y, int width, int height) {
        fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillPath(Brush2 brush, GraphicsPath2 path) {
        fillWithBrushSnapped(brush, path);
    }

    @Override
    public void fillPie(Brush2 brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush2 brush, Point2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush2 brush, Point2[] points, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF2[] points, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, Rectangle2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(Brush2 brush, float x, float y, float width, float height) {
        // The brush transform is restored after filling with this wrap mode
        if (brush instanceof ImageWrapper) {
            ImageWrapper imgBrush = (ImageWrapper)brush;
            if (imgBrush.getWrapMode() == 4) {
                Matrix2 originalTransform = imgBrush.getTransform();
                try {
                    fillWithBrushSnapped(brush, new java.awt.geom.Rectangle2D.Float(x, y, width, height));
                } finally {
                    imgBrush.setTransform(originalTransform);
                }
                return;
            }
        }
        fillWithBrushSnapped(brush, new java.awt.geom.Rectangle2D.Float(x, y, width, height));
    }

    @Override
    public void fillRectangles(Brush2 brush, Rectangle2[] rects) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangles(rects);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangles(Brush2 brush, RectangleF2[] rects) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangles(rects);
        fillPath(brush, path);
    }

    @Override
    public void fillRegion(Brush2 brush, Region2 region) {
        fillWithBrushSnapped(brush, region);
    }

    @Override
    public void flush() {
        flush(0);
    }

    @Override
    public void flush(int mode) {
        // Flushing needs an attached image. Without one it does nothing, and the mode argument is
        // not used.
        if (canvas != null) {
            canvas.getCurrentFrame().getImage().flush();
        }
    }

    @Override
    public Color2 applyPaint(Color2 color) {
        // Applying paint to a single colour is not supported here and always throws.
        throw new NotSupportedException2();
    }

    /**
     * Intersects the clip with the given area, mapped through the base transform.
     */
    private void clipToArea2(Area a) {
        // The area is cloned before it is transformed, so the caller's area, such as a region's
        // own area, is not altered.
        AffineTransform baseTransform = getBaseTransform();

        if (!baseTransform.isIdentity()) {
            a = (Area)a.clone();
            a.transform(baseTransform);
        }

        // The clip is kept in two places: the held clip area, and the native Graphics2D clip,
        // which is intersected after the held clip is updated.
        this.clipHolder.getClip().getArea().intersect(a);
        updateClip();
        getGraphics2D().clip(this.clipHolder.getClip());
    }

    @Override
    public void clipToRegion3(Region2 clip) {
        if (clip == null)
            throw new ArgumentNullException2("region");

        clipToArea2(clip.getArea());
    }

    @Override
    public void clipToRectangle(RectangleF2 clip) {
        Area a = new Area(clip.toShape());
        clipToArea2(a);
    }

    @Override
    public void clipToBox(Rectangle2 box) {
        Area clip = new Area(box.toShape());
        clipToArea2(clip);
    }

    @Override
    public boolean isVisible(Point2 point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectangleF2 rect) {
        return isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public boolean isVisible(PointF2 point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rectangle2 rect) {
        return isVisible((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
    }

    /**
     * The point is mapped through the base transform into device space, then must lie in both the
     * held clip area and the native clip. A null native clip means nothing is clipped natively.
     */
    @Override
    public boolean isVisible(float x, float y) {
        double xD = x;
        double yD = y;
        AffineTransform baseTransform = getBaseTransform();

        if (!baseTransform.isIdentity()) {
            double[] srcPts = new double[]{ xD, yD };
            baseTransform.transform(srcPts, 0, srcPts, 0, 1);
            xD = srcPts[0];
            yD = srcPts[1];
        }

        if (!this.clipHolder.getClip().getArea().contains(xD, yD))
            return false;

        java.awt.Shape nativeClip = getGraphics2D().getClip();
        if (nativeClip == null)
            return true;

        return nativeClip.contains(xD, yD);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        AffineTransform baseTransform = getBaseTransform();
        java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Float(x, y, width, height);

        // A transformed rectangle is replaced by its axis-aligned bounds, so rotated shapes are
        // tested by their bounding box.
        if (!baseTransform.isIdentity())
            rect = baseTransform.createTransformedShape(rect).getBounds2D();

        // Coordinates are rounded half-up to ints for hitClip. For example, x 2.5 becomes 3. The
        // rectangle must also intersect the held clip area.
        boolean result = getGraphics2D().hitClip(
                (int)(rect.getX() + 0.5),
                (int)(rect.getY() + 0.5),
                (int)(rect.getWidth() + 0.5),
                (int)(rect.getHeight() + 0.5)) && this.clipHolder.getClip().getArea().intersects(rect);

        return result;
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return isVisible((float) x, (float) y, (float) width, (float) height);
    }

    /** Builds the region covered by the characters charStart..charEnd of text laid out in lines */
    private Region2 layoutTextRange(List<LineInfo> segmentLines, int charStart, int charEnd,
                                   TextStyle font, ParagraphOptions stringFormat, RectangleF2 layout) {
        int strPos = 0;
        TextSegment strPosSegment = null;
        int strPosSegmentLineIndex = 0;
        TextSegment strPosEndSegment = null;
        int strPosEndSegmentLineIndex = 0;

        // locate the segments that hold the start and the end of the range
        for (LineInfo line : segmentLines) {
            if (strPosEndSegment != null)
                break;

            for (TextSegment segment : line.segments) {
                strPos = segment.position;

                if (strPosSegment == null && (strPos + segment.text.length()) > charStart) {
                    strPosSegment = segment;
                    strPosSegmentLineIndex = segmentLines.indexOf(line);
                }

                if (strPosSegment != null && (strPos + segment.text.length()) >= charEnd) {
                    strPosEndSegment = segment;
                    strPosEndSegmentLineIndex = segmentLines.indexOf(line);
                    break;
                }
            }
        }

        GraphicsPath2 resultPath = new GraphicsPath2();
        float xBegin = strPosSegment.x;
        float yBegin = strPosSegment.y;
        float xEnd = strPosEndSegment.x;
        float yEnd = strPosEndSegment.y;
        float tabTopLeftX = segmentLines.get(strPosSegmentLineIndex).segments.get(0).x;
        // With two or more segments, the second segment's y is taken as the line's y instead of
        // the first segment's y.
        float tabTopLeftY = segmentLines.get(strPosSegmentLineIndex).segments.size() < 2 ? segmentLines.get(strPosSegmentLineIndex).segments.get(0).y
                : segmentLines.get(strPosSegmentLineIndex).segments.get(1).y;
        float tabTopWidth = segmentLines.get(strPosSegmentLineIndex).width;
        float tabBottomLeftX = segmentLines.get(strPosEndSegmentLineIndex).segments.get(0).x;
        float tabBottomLeftY = segmentLines.get(strPosEndSegmentLineIndex).segments.size() < 2 ? segmentLines.get(strPosEndSegmentLineIndex).segments.get(0).y
                : segmentLines.get(strPosEndSegmentLineIndex).segments.get(1).y;
        float tabBottomWidth = segmentLines.get(strPosEndSegmentLineIndex).width;
        // The widths of the text before the range start and before the range end give the
        // horizontal offsets inside the start and end segments. The end offset uses strPos, which
        // is the position of the last segment visited.
        SizeF2 beginSizeF = measureText(strPosSegment.text.substring(0, charStart - strPosSegment.position), font, stringFormat);
        SizeF2 endSizeF = measureText(strPosEndSegment.text.substring(0, charEnd - strPos), font, stringFormat);
        float xBeginSize = beginSizeF.getWidth();
        float xEndSize = endSizeF.getWidth();
        float yBeginSize = beginSizeF.getHeight();
        float yEndSize = endSizeF.getHeight();
        // The end segment's height is used as the thickness of every line band, both for
        // across-line rectangles and for stacking the line offsets.
        int rectWidth = (int)strPosEndSegment.segmentHeight;

        // If neither end of the range was placed by layout, the region is empty.
        if (!strPosSegment.positioned && !strPosEndSegment.positioned)
            return new Region2(resultPath);

        List<RectangleF2> resultRects = new ArrayList<RectangleF2>();

        if (stringFormat.isVertical()) {
            int truncatePos = (int)(yBegin + yBeginSize);
            // The start is clamped to the end segment's position, so a range on one line never
            // starts past its own end.
            int minTruncatePos = Math.min(truncatePos, (int)yEnd);

            if (strPosEndSegmentLineIndex == strPosSegmentLineIndex) {
                int lineX = (int)Math.min(xBegin, xEnd);
                resultRects.add(new RectangleF2(lineX, minTruncatePos, rectWidth, (int)(yEnd + yEndSize - minTruncatePos)));
            } else {
                int firstLineLength = (int)(tabTopLeftY + tabTopWidth - truncatePos);
                float firstLineX = tabTopLeftX;

                if (strPosSegment.positioned)
                    resultRects.add(new RectangleF2(truncatePos, firstLineX, rectWidth, firstLineLength));

                if ((strPosEndSegmentLineIndex - strPosSegmentLineIndex) > 1) {
                    float middleStart = segmentLines.get(strPosSegmentLineIndex + 1).segments.get(0).y;
                    float middleEnd = middleStart;

                    for (int i = strPosSegmentLineIndex + 1; i < strPosEndSegmentLineIndex; ++i) {
                        TextSegment tab = segmentLines.get(i).segments.get(0);
                        if (tab.y < middleStart)
                            middleStart = tab.y;

                        if (tab.y + segmentLines.get(i).width > middleEnd)
                            middleEnd = tab.y + segmentLines.get(i).width;
                    }

                    resultRects.add(new RectangleF2(
                            tabBottomLeftX + rectWidth,
                            middleStart,
                            (strPosEndSegmentLineIndex - strPosSegmentLineIndex - 1) * rectWidth,
                            middleEnd - middleStart));
                }

                int lastLineOffset = (int)((segmentLines.get(strPosSegmentLineIndex).segments.isEmpty() ? 0.0f : tabTopLeftY) + tabTopWidth
                        - minTruncatePos);

                if (strPosEndSegment.positioned)
                    resultRects.add(new RectangleF2(xEnd, tabBottomLeftY, rectWidth, yEndSize));
            }
        } else {
            int truncatePos = (int)(xBegin + xBeginSize);
            int minTruncatePos = Math.min(truncatePos, (int)xEnd);

            // On a single line, the range is one rectangle from the clamped start to the end of
            // the measured end text.
            if (strPosEndSegmentLineIndex == strPosSegmentLineIndex) {
                int lineY = (int)Math.min(yBegin, yEnd);
                resultRects.add(new RectangleF2(minTruncatePos, lineY, (int)(xEnd + xEndSize - minTruncatePos), rectWidth));
            } else {
                int firstLineLength = (int)(tabTopLeftX + tabTopWidth - truncatePos);
                float firstLineY = tabTopLeftY;

                if (strPosSegment.positioned)
                    resultRects.add(new RectangleF2(truncatePos, firstLineY, firstLineLength, rectWidth));

                // The lines strictly between the first and last span one rectangle. It is as wide
                // as their combined horizontal extent and one band high per line.
                if ((strPosEndSegmentLineIndex - strPosSegmentLineIndex) > 1) {
                    float middleStart = segmentLines.get(strPosSegmentLineIndex + 1).segments.get(0).x;
                    float middleEnd = middleStart;

                    for (int i = strPosSegmentLineIndex + 1; i < strPosEndSegmentLineIndex; ++i) {
                        TextSegment tab = segmentLines.get(i).segments.get(0);
                        if (tab.x < middleStart)
                            middleStart = tab.x;

                        if (tab.x + segmentLines.get(i).width > middleEnd)
                            middleEnd = tab.x + segmentLines.get(i).width;
                    }

                    resultRects.add(new RectangleF2(
                            middleStart,
                            firstLineY + rectWidth,
                            middleEnd - middleStart,
                            (strPosEndSegmentLineIndex - strPosSegmentLineIndex - 1) * rectWidth));
                }

                int lastLineOffset = (int)((segmentLines.get(strPosSegmentLineIndex).segments.isEmpty() ? 0.0f : tabTopLeftX) + tabTopWidth
                        - minTruncatePos);

                // The last line band is placed below the first line by one band per line, and it
                // is as wide as the text up to the range end.
                if (strPosEndSegment.positioned)
                    resultRects.add(new RectangleF2(
                            tabBottomLeftX,
                            firstLineY + (strPosEndSegmentLineIndex - strPosSegmentLineIndex) * rectWidth,
                            xEndSize,
                            rectWidth));
            }
        }

        /** Debug outline of the collected non-empty rectangles */
        boolean markArea = false;
        if (markArea) {
            for (RectangleF2 rect : resultRects) {
                if (rect.isEmpty())
                    continue;

                resultPath.addRectangle(rect);
            }

            Pen2 pen = new Pen2(Color2.fromArgb(-11513776));
            drawPathWithRestore(pen, resultPath);
            resultPath = new GraphicsPath2();
        }

        for (RectangleF2 rect : resultRects) {
            if (rect.isEmpty())
                continue;

            if (stringFormat.isVertical()) {
                // Unless no padding is requested, each rectangle is shifted by a
                // font-size-proportional offset along the text direction.
                rect.setY(rect.getY() + (stringFormat.isNoPadding() ? 0.0f : 0.463f * font.getSize()));
                float shiftedX = layout.getX() + rect.getY() - rectWidth;

                if (stringFormat.getAlignment() == 0) {
                    float alignedX = layout.getX() + layout.getWidth() - rect.getY() - rectWidth;
                }
            } else {
                rect.setX(rect.getX() + (stringFormat.isNoPadding() ? 0.0f : 0.463f * font.getSize()));
            }

            // Each rectangle is clipped to the layout box. Rectangles that end up empty are
            // dropped.
            rect.intersect(layout);

            if (!rect.isEmpty())
                resultPath.addRectangle(rect);
        }

        if (markArea) {
            // outline the start and end segments for debugging
            drawRectangle(new Pen2(Color2.startMarkerColor()), strPosSegment.x, strPosSegment.y, strPosSegment.segmentWidth, strPosSegment.segmentHeight);
            drawRectangle(new Pen2(Color2.endMarkerColor()), strPosEndSegment.x, strPosEndSegment.y, strPosEndSegment.segmentWidth, strPosEndSegment.segmentHeight);
        }

        return new Region2(resultPath);
    }

    /**
     * Get the bound regions of the characters associated with the given character ranges.
     */
    @Override
    public Region2[] layoutStringRanges(String text, TextStyle font, RectangleF2 layout, ParagraphOptions stringFormat) {
        if (text == null || text.length() == 0)
            return new Region2[0];

        if (font == null)
            throw new ArgumentNullException2("Value of 'font' cannot be null");

        if (stringFormat == null)
            throw new ArgumentException3("Value of 'stringFormat' is invalid");

        // A non-positive width with a negative height returns one default region copy per
        // character range. Otherwise, missing width or height is taken from the default region's
        // bounds. The layout argument is modified in place.
        if (layout.getWidth() <= 0) {
            if (layout.getHeight() < 0) {
                Region2[] ranges = new Region2[stringFormat.getCharacterRanges().length];
                for (int i = 0; i < stringFormat.getCharacterRanges().length; ++i)
                    ranges[i] = Region2.DEFAULT.copy();

                return ranges;
            } else {
                java.awt.geom.Rectangle2D rect = Region2.DEFAULT.getBounds();
                layout.setWidth((float)rect.getWidth());
            }
        }

        if (layout.getHeight() <= 0)
            layout.setHeight((float)Region2.DEFAULT.getBounds().getHeight());

        CharacterRange2[] stops = stringFormat.getCharacterRanges();
        // No character ranges means there is nothing to measure, so an empty array is returned.
        if (stops == null || stops.length == 0)
            return new Region2[0];

        for (CharacterRange2 stop : stringFormat.getCharacterRanges()) {
            // Every range must lie within the text with a non-negative start. One bad range
            // rejects the whole call.
            if ((stop.getFirst() + stop.getLength()) > text.length() || stop.getFirst() < 0)
                throw new ArgumentException3("Value of 'stringFormat' is invalid");
        }

        // Text with tabs goes through line layout and per-segment range building instead of the
        // glyph-run measurer.
        if (containsTabs(text, stringFormat)) {
            List<LineInfo> lines = layoutLines(text, font, new SolidBrush2(Color2.defaultTextColor()),
                    layout.getX(), layout.getY(),
                    layout.getWidth(), layout.getHeight(),
                    stringFormat, true);
            if (lines == null)
                return new Region2[0];

            Region2[] result = new Region2[stops.length];

            for (int i = 0; i < result.length; ++i) {
                // A range that fails these bounds keeps the default region itself, not a copy.
                result[i] = Region2.DEFAULT;

                if (stops[i].getFirst() >= 0 &&
                        stops[i].getFirst() < text.length() &&
                        stops[i].getLength() > 0 &&
                        (stops[i].getFirst() + stops[i].getLength()) <= text.length())
                    result[i] = layoutTextRange(lines, stops[i].getFirst(), stops[i].getFirst() + stops[i].getLength(),
                            font, stringFormat, layout);
            }

            return result;
        }

        GraphicsPath2[] paths = new GraphicsPath2[stops.length];
        for (int i = 0; i < paths.length; ++i)
            paths[i] = new GraphicsPath2();

        TextMeasurer2 textMeasurer = new TextMeasurer2(this, text, font, getGraphics2D().getFontRenderContext(),
                stringFormat, layout.getWidth(), layout.getHeight());

        for (GlyphRun line = textMeasurer.nextLine(); line != null; line = textMeasurer.nextLine()) {
            for (int index = 0; index < stops.length; ++index) {
                int start = stops[index].getFirst();
                int length = stops[index].getLength();

                // An ampersand marks a hotkey and is not drawn when a hotkey prefix is set
                if (text.substring(start, start + length).contains("&") && stringFormat.getHotkeyPrefix() != 0)
                    length--;

                int rangeStart = start - textMeasurer.getTextOffset();
                int rangeEnd = rangeStart + length;
                int lineStart = textMeasurer.getPosition() - line.getCharCount();

                // A range contributes to this line only if it starts before the line's end and
                // ends after its start. The measurer position is the end of the current line, so
                // the line start is that position minus the line's character count. For example,
                // position 30 with a 12-character line gives a line start of 18.
                if (rangeStart < textMeasurer.getPosition() && rangeEnd > lineStart) {
                    float startOffset;
                    // A range that began on an earlier line is clamped to this line's start, so
                    // its rectangle starts at the line's left edge with a zero offset.
                    if (rangeStart > lineStart) {
                        startOffset = textMeasurer.measureRange(lineStart, rangeStart);
                    } else {
                        startOffset = 0.0f;
                        rangeStart = lineStart;
                    }

                    // If the range ends inside the line, only the covered characters are measured.
                    // Otherwise the rectangle runs from the start offset to the end of the line.
                    float runWidth = rangeEnd < textMeasurer.getPosition()
                            ? textMeasurer.measureRange(rangeStart, rangeEnd)
                            : line.getWidth() - startOffset;
                    float runHeight = line.getAscent() + line.getDescent();
                    float lineX = line.getX();
                    float lineY = line.getY();
                    float runX;

                    if (stringFormat.isVertical()) {
                        lineY += startOffset;
                        runX = lineX - line.getDescent();
                    } else {
                        runX = lineX + startOffset;

                        if (stringFormat.getAlignment() == 0) {
                            lineY -= line.getAscent();
                        }
                    }

                    // A run that would extend below the layout height is cut to the remaining
                    // space. For example, a line top of 90, a run height of 14 and a layout height
                    // of 100 leave a run height of 10. For right-to-left vertical text, the run is
                    // instead shifted by the remainder and shortened by it.
                    if (line.getTop() + runHeight > textMeasurer.getLayoutHeight()) {
                        double remaining = textMeasurer.getLayoutHeight() - line.getTop();

                        if (stringFormat.isVertical() && stringFormat.isRightToLeft()) {
                            runX = (float)(runX + remaining);
                            runHeight = (float)(runHeight - remaining);
                        } else {
                            runHeight = (float)remaining;
                        }
                    }

                    // In vertical text the measured run width lies along y and the line height
                    // along x, so the two extents are swapped. Sizes are rounded up so partial
                    // pixels stay inside the region.
                    if (stringFormat.isVertical()) {
                        paths[index].addRectangle((int)(runX + layout.getX()), (int)(lineY + layout.getY()),
                                (float)Math.ceil(runHeight),
                                (float)Math.ceil(runWidth));
                    } else {
                        paths[index].addRectangle((int)(runX + layout.getX()), (int)(lineY + layout.getY()),
                                (float)Math.ceil(runWidth),
                                (float)Math.ceil(runHeight));
                    }
                }
            }
        }

        // The measurer's transform, if any, is applied after all rectangles are collected, so
        // every range is mapped the same way.
        java.awt.geom.AffineTransform matrixTransform = textMeasurer.getTransform();

        if (matrixTransform != null) {
            for (int i = 0; i < paths.length; ++i)
                paths[i].getGeometry().transform(matrixTransform);
        }

        Region2[] layouts = new Region2[stops.length];

        for (int i = 0; i < layouts.length; ++i) {
            // A negative layout extent yields empty regions, even though paths were built.
            if (layout.getWidth() < 0 || layout.getHeight() < 0)
                layouts[i] = getEmptyRegion();
            else
                layouts[i] = new Region2(paths[i]);
        }

        return layouts;
    }

    /**
     * Get the size of the drawn text.
     */
    @Override
    public SizeF2 measureString(String text, TextStyle font) {
        return measureString(text, font, (ParagraphOptions)null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[])null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, SizeF2 layoutArea) {
        // A copy of the layout area is passed, so the caller's size object is not shared with
        // measurement.
        return measureString(text, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, int width) {
        return measureString(text, font, width, null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, SizeF2 layoutArea, ParagraphOptions stringFormat) {
        return measureString(text, font, stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, int maxWidth, ParagraphOptions stringFormat) {
        // INFINITE_EXTENT stands in for an unbounded height when only a width limit is given.
        return measureString(text, font, stringFormat, maxWidth, INFINITE_EXTENT, null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, PointF2 origin, ParagraphOptions stringFormat) {
        // The origin does not affect the measured size, so the layout is unbounded in both
        // directions.
        return measureString(text, font, stringFormat, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF2 measureStringWrappedLocal(String text, TextStyle font, int maxWidth, ParagraphOptions stringFormat) {
        return measureStringInternal(text, font, stringFormat, maxWidth, INFINITE_EXTENT, null, false, true, true);
    }

    /**
     * Only space, tab, CR and LF are removed, and only from the end. Null and empty text come back
     * unchanged.
     */
    private static String trimTrailingWhitespace(String text) {
        if (text == null || text.length() == 0) {
            return text;
        } else {
            int li = text.length();
            int end = li;
            while (li-- > 0) {
                char c = text.charAt(li);
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                    end = li;
                } else {
                    break;
                }
            }
            return text.substring(0, end);
        }
    }

    private SizeF measureString(String text, TextStyle style, ParagraphOptions paragraphOptions, float width, float height, int[] outShapesCount) {
        return measureStringInternal(text, style, paragraphOptions, width, height, outShapesCount, false, false, true);
    }

    private SizeF measureStringInternal(String text, TextStyle style, ParagraphOptions options, float width, float height, int[] outShapesCount, boolean forceFontMetricsString, boolean overrideParamsWrapMode, boolean allowApplyPageUnit) {
        // The caller's baseline is saved here, and the finally block puts it back even when a
        // default baseline was applied for this measurement.
        int tmpBaseline = getTextBaseline();
        try {
            if (tmpBaseline == 0) {
                applyDefaultTextBaseline();
            }
            // The counts are cleared first so that callers get zeros on the empty-text and
            // early-return paths.
            if (outShapesCount != null) {
                outShapesCount[0] = 0;
                outShapesCount[1] = 0;
            }
            if (text == null || text.isEmpty())
                return SizeF.EMPTY.copy();

            if (style != null && !overrideParamsWrapMode) {
                style = FontNameParser.resolve(style, text);
                style = substituteFont(style);
                text = preprocessText(text);
                text = normalizeText(text);
                String substName = mapTextForFont(style.getName(), text);
                String correctedName = adjustTextForFont(style.getName(), substName);
                text = correctedName;
                Holder<SizeF> modText = new Holder<SizeF>(null);
                if (allowApplyPageUnit && this.tryMeasureCustom(text, style, options, width, height, outShapesCount, forceFontMetricsString, overrideParamsWrapMode, allowApplyPageUnit, modText)) {
                    return modText.value;
                }
            }
            // Italic text is measured both as given and upright; the narrower result wins
            if (!forceFontMetricsString && options != null && options.isTypographic() && style.getStyle() == 2) {
                TextStyle upright = new TextStyle(style, 0);
                if (!options.isMeasureTrailingSpaces())
                    text = trimTrailingWhitespace(text);
                // Both nested calls pass forceFontMetricsString as true, so neither re-enters this
                // italic branch and the recursion stops after one level.
                SizeF italicSize = this.measureStringInternal(text, style, options, width, height, outShapesCount, true, overrideParamsWrapMode, true);
                SizeF uprightSize = this.measureStringInternal(text, upright, options, width, height, outShapesCount, true, overrideParamsWrapMode, true);

                if (!options.isVertical()) {
                    // Horizontal text uses the italic width only when it is more than one unit
                    // narrower than the upright width, and then takes a quarter of the font size
                    // off it; 12-point text loses 3. Otherwise the upright size is returned.
                    if (uprightSize.getWidth() > italicSize.getWidth() + 1) {
                        italicSize.setWidth(italicSize.getWidth() - style.getSize() / 4);
                        return italicSize;
                    } else {
                        return uprightSize;
                    }
                } else {
                    // Vertical text makes the same choice on heights, and the reduction uses the
                    // AWT font's integer point size.
                    if (uprightSize.getHeight() > italicSize.getHeight() + 1) {
                        italicSize.setHeight(italicSize.getHeight() - (float) (style.getAwtFont().getSize() / 4.0f));
                        return italicSize;
                    } else {
                        return uprightSize;
                    }
                }
            }
            if (text == null || text.isEmpty())
                return SizeF.EMPTY.copy();
            if (containsTabs(text, options)) {
                List<TextSegment> segments = new ArrayList<TextSegment>();
                RectangleF currentRect = new RectangleF(0, 0, width, height);
                int pos = 0;
                while (pos >= 0) {
                    pos = layoutSegment(text, segments, pos, style, currentRect, options);
                }
                RectangleF segmentsBounds = calculateBounds(segments, width, height);
                return options.isVertical()
                    ? new SizeF(segmentsBounds.getHeight(), segmentsBounds.getWidth())
                    : new SizeF(segmentsBounds.getWidth(), segmentsBounds.getHeight());
            }

            // A non-positive width means no wrap limit. It becomes Integer.MAX_VALUE, which the
            // empty-result branch below tests for.
            if (width <= 0)
                width = Integer.MAX_VALUE;

            // A font with its own italic face is measured without the synthetic italic bit (value
            // 2), so the slant is not counted twice.
            if (style != null && style.hasItalicFace() && style.isItalic()) {
                style = new TextStyle(style, style.getStyle() & ~2);
            }

            SizeF scaleForTransparent = new SizeF(1, 1);
            // The DPI factor is left at 1 on any axis whose extent is INFINITE_EXTENT or more, so
            // an unbounded box stays unbounded after scaling.
            if (!overrideParamsWrapMode && style != null && style.getUnit() != getPageUnit()) {
                scaleForTransparent = new SizeF(width >= INFINITE_EXTENT
                    ? 1.0f
                    : 1.0f / ImageDefaults.scaleByDpi(1.0f, ImageDefaults.getDefaultDpiX(), getDpiX()), height >= INFINITE_EXTENT
                        ? 1.0f
                        : 1.0f / ImageDefaults.scaleByDpi(1.0f, ImageDefaults.getDefaultDpiY(), getDpiY()));
            }

            TextMeasurer measurer = new TextMeasurer(this, text, style, getGraphics2D().getFontRenderContext(), options, width * scaleForTransparent.getWidth(), height * scaleForTransparent.getHeight(), overrideParamsWrapMode ? 0 : 1);

            float maxWidth = 0.0f;
            int shapesCount = 0;
            GlyphRun tmp;
            char lastChar = 0;

            for (tmp = measurer.nextLine(); tmp != null; tmp = measurer.nextLine()) {
                shapesCount++;

                float currWidth = tmp.getWidth();
                if (currWidth > maxWidth) {
                    // Keeps the last character of the widest line only; the overhang correction
                    // below applies to that character.
                    lastChar = tmp.getText().charAt(tmp.getText().length() - 1);
                    maxWidth = currWidth;
                }
            }

            float maxLineWidth = maxWidth;
            float correctedWidth;

            if (options != null && options.isTypographic()) {
                correctedWidth = maxLineWidth - TextMeasurer.getPadding(options, getGraphics2D().getFontRenderContext(), style, maxLineWidth);
                if (getTextBaseline() == 3) {
                    correctedWidth += TextMeasurer.getCharOverhang(options, lastChar, getGraphics2D().getFontRenderContext(), style, correctedWidth);
                } else if (!overrideParamsWrapMode && width >= INFINITE_EXTENT && !style.hasItalicFace() && style.getStyle() != 2 &&
                        !forceFontMetricsString) {
                    float avgWidth = (float) TextStyle.toAwtFont(style).getMaxCharBounds(getGraphics2D().getFontRenderContext()).getWidth();
                    // Only text longer than one character and wider than 77% of the widest glyph
                    // bounds gets the small extra width. It comes to
                    // avgWidth*0.45/(avgWidth+2.5*size), well under one unit for ordinary sizes.
                    if (text.length() > 1 && correctedWidth > avgWidth * 0.77f) {
                        correctedWidth = (float) (correctedWidth + avgWidth * 0.45 / (avgWidth + (2.5 * style.getSize())));
                    }
                }
            } else if (getTextBaseline() != 0) {
                float paddedWidth =
                    maxLineWidth -
                    TextMeasurer.getPadding(
                        (options == null) ? new ParagraphOptions() : options,
                        getGraphics2D().getFontRenderContext(),
                        style,
                        maxLineWidth);
                correctedWidth =
                    paddedWidth +
                    TextMeasurer.getCharOverhang(
                        (options == null) ? new ParagraphOptions() : options,
                        lastChar,
                        getGraphics2D().getFontRenderContext(),
                        style,
                        paddedWidth);
            } else {
                // The division binds to the padding alone, so one third of the padding is
                // subtracted, not a third of the whole width.
                correctedWidth =
                    maxLineWidth -
                    TextMeasurer.getPadding(
                        ((options == null) ? new ParagraphOptions() : options),
                        getGraphics2D().getFontRenderContext(),
                        style,
                        maxLineWidth) /
                    3.0f;
                if (getTextBaseline() == 0 && !isMonospaced(this, style)) {
                    final float measuredEM = 1.5f;
                    final float fontEM = -0.83f;
                    float narrowChar = averageCharWidth(style, "13 ".toCharArray());
                    float fontSize = style.getSize();
                    // The em-based reduction is applied only when it is positive. With a 10-unit
                    // narrow width and a 12-point font it is 10*1.5 - 12*0.83 = 5.04.
                    if (narrowChar * measuredEM + fontSize * fontEM > 0)
                        correctedWidth -= narrowChar * measuredEM + fontSize * fontEM;
                }
            }

            // Compensate for the slant of oblique fonts
            if (style.getAwtFont().deriveFont(0).getItalicAngle() != 0) {
                // The slant is the point size times the tangent of the italic angle, which is the
                // horizontal lean over one em of height.
                double slope = style.getAwtFont().getSize2D() * Math.tan(style.getAwtFont().getItalicAngle());
                correctedWidth = (float) (correctedWidth - slope);

                if (style.isItalic()) {
                    double checkpoint = style.getAwtFont().deriveFont(0).getStringBounds(text, getGraphics2D().getFontRenderContext()).getWidth();

                    if (options != null && options.isTypographic()) {
                        correctedWidth = (float) (checkpoint +
                            (slope * text.length()) / 9);
                    } else {
                        // Non-typographic italic text starts again from the raw widest-line width
                        // and removes 5/3 of the slant plus one fifth of the slant per character.
                        correctedWidth = maxLineWidth -
                            (float) ((slope * 5) / 3 + (slope * text.length() / 5));
                    }
                }
            }

            // No lines came from the measurer, so the size is estimated from the line metrics.
            // When the width was bounded, that width is returned with the estimated height.
            if (shapesCount == 0) {
                SizeF result = new SizeF(0, 0);
                LineMetrics metrics = style.getAwtFont().getLineMetrics(text, getGraphics2D().getFontRenderContext());
                result.setHeight(
                    style.getSize()
                        + metrics.getDescent()
                        + metrics.getLeading());
                // Width is about 0.476 times the height plus 0.463 times the size; a 10-unit
                // height at size 10 gives about 9.39.
                result.setWidth((result.getHeight() * 0.463f * 1.028f) + 0.463f * style.getSize());
                if (options != null && options.isVertical()) {
                    float tmp2 = result.getWidth();
                    result.setWidth(result.getHeight());
                    result.setHeight(tmp2);
                }
                if (width < Integer.MAX_VALUE) {
                    return new SizeF(width, result.getHeight());
                }
                return result;
            }

            float correctedHeight = measurer.getHeight();
            // Vertical text swaps the axes before the DPI scaling and the clipping to the box, so
            // those apply to the rotated size.
            if (options != null && options.isVertical()) {
                float tmp3 = correctedHeight;
                correctedHeight = correctedWidth;
                correctedWidth = tmp3;
            }
            if (options != null && style != null && options.isTypographic() && style.getName().equalsIgnoreCase("Calibri")) {
                correctedHeight *= 1.22f;
            } else if (options != null && style != null && options.isTypographic() && !overrideParamsWrapMode) {
            }
            if (outShapesCount != null) {
                outShapesCount[0] = shapesCount;
                outShapesCount[1] = measurer.getFittedCount();
            }

            if (!overrideParamsWrapMode) {
                SizeF size2 = new SizeF(correctedWidth, correctedHeight);
                size2 = ImageDefaults.scaleByDpi(
                    new SizeF(
                        this.scaleForUnit(size2.getWidth(), style),
                        this.scaleForUnit(size2.getHeight(), style)),
                    ImageDefaults.getDefaultDpiX(),
                    ImageDefaults.getDefaultDpiY(),
                    getDpiX(),
                    getDpiY());
                correctedWidth = size2.getWidth();
                correctedHeight = size2.getHeight();
            }

            // Unless no-clip is set, the result is capped at the requested box. With an unbounded
            // width only the height is capped.
            if (options == null || !options.isNoClip()) {
                correctedWidth = correctedWidth > width ? width : correctedWidth;
                correctedHeight = correctedHeight > height ? height : correctedHeight;
            }

            return new SizeF(correctedWidth, correctedHeight);
        } finally {
            this.setTextBaseline(tmpBaseline);
        }
    }

    private float charWidth(TextStyle style, char c) {
        return Canvas.getAwtGraphics(this).getFontMetrics(TextStyle.toAwtFont(style)).charWidth(c);
    }

    private float averageCharWidth(TextStyle style, char[] chars) {
        FontMetrics metrics = Canvas.getAwtGraphics(this).getFontMetrics(TextStyle.toAwtFont(style));
        float avgWidth = 0.0f;
        for (char c : chars) {
            avgWidth += metrics.charWidth(c);
        }
        // An empty array divides by zero and gives NaN.
        return avgWidth / chars.length;
    }

    private float scaleForUnit(float value, TextStyle style) {
        int grUnit = this.getPageUnit();
        int stUnit = style.getUnit();
        // Values are kept as they are when the page or style unit is one of the listed codes; any
        // other page unit is converted from unit 2.
        return grUnit == 2 ||
            grUnit == 1 ||
            stUnit == 2 ||
            stUnit == 0
            ? value
            : ImageDefaults.convertUnit(2, grUnit, value);
    }

    // Measures the text within the permitted size; the count arrays receive the fitted count and the line count.
    @Override
    public SizeF measure(String text, TextStyle style, SizeF size, ParagraphOptions paragraphOptions, int[] outShapesCount, int[] outLineCount) {
        // Both output arrays need at least one element. The shape and line counts land swapped:
        // counts[0] is the line count and counts[1] the fitted count.
        outLineCount[0] = 0;
        outShapesCount[0] = 0;
        int[] counts = new int[2];

        SizeF measured = measureString(text, style, paragraphOptions, size.getWidth(), size.getHeight(), counts);
        SizeF result = measured.copy();

        outLineCount[0] = counts[0];
        outShapesCount[0] = counts[1];
        return result;
    }

    @Override
    public void multiplyTransform(Matrix matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        // A non-invertible matrix is rejected because the clip mapping later inverts the world
        // transform.
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        multiplyTransform(matrix.toAffineTransform(), order);
    }

    @Override
    public void resetClip() {
        // The stored clip is made infinite first, so the base clip and the device clip both become
        // unbounded.
        clipHolder.getCurrentClip().makeInfinite();
        setClipRegion(clipHolder.getCurrentClip().toRegion());
        updateClip();
        getGraphics2D().clip(clipHolder.getCurrentClip());
    }

    @Override
    public void resetTransform() {
        getWorldTransform().reset();
    }

    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    @Override
    public void rotate(float angle, int order) {
        multiplyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
    }

    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    @Override
    public void scale(float sx, float sy, int order) {
        // A zero factor is rejected because it would make the world transform singular.
        if (sx == 0 || sy == 0) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }

        multiplyTransform(AffineTransform.getScaleInstance(sx, sy), order);
    }

    @Override
    public void setClip(RectangleF layoutRect) {
        setClip(layoutRect.copy(), 0);
    }

    @Override
    public void setClip(GraphicsPath layoutPath) {
        setClip(layoutPath, 0);
    }

    @Override
    public void setClip(IntRectangle layoutRect) {
        setClip(layoutRect.copy(), 0);
    }

    @Override
    public void setClip(Canvas srcgr) {
        setClip(srcgr, 0);
    }

    @Override
    public void setClip(Region region) {
        setClip(region, 0);
    }

    @Override
    public void setClip(Canvas sourceGraphics, int sourceCombineMode) {
        if (sourceGraphics == null) {
            throw new NullPointerException();
        }
        // The source must be a TextGraphics, otherwise the cast fails. Its clip area goes to
        // applyArea by reference and is transformed there in place.
        applyArea(
            ((TextGraphics) sourceGraphics).clipHolder.getCurrentClip().getArea(),
            sourceCombineMode,
            true);
    }

    @Override
    public void setClip(IntRectangle layoutRect, int combineMode) {
        setClip(layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), combineMode);
    }

    @Override
    public void setClip(RectangleF layoutRect, int combineMode) {
        setClip(layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), combineMode);
    }

    @Override
    public void setClip(Region region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // The region's area is cloned because applyArea transforms and combines the area it
        // receives.
        applyArea((Area) region.getArea().clone(), combineMode, true);
    }

    @Override
    public void setClip(GraphicsPath layoutPath, int combineMode) {
        if (layoutPath == null) {
            throw new ArgumentNullException("path");
        }
        applyArea(
            new Area(ShapeConverter.toShape(layoutPath.getPathData())),
            combineMode,
            true);
    }

    @Override
    public LineLayout getClip()
    {
        // A layout owned by this object is reported as an empty region copy rather than the device
        // clip.
        if (clipHolder.getLayout().isOwnedBy(this))
        {
            return LineLayout.EMPTY.copy();
        }

        return computeDeviceClip();
    }

    @Override
    public void replaceClip(Region layoutRegion) {
        // The current clip is replaced in place and a copy becomes the base clip; the device clip
        // is not updated here.
        clipHolder.getCurrentClip().getArea().reset();
        clipHolder.getCurrentClip().getArea().add(layoutRegion.getArea());
        setClipRegion(clipHolder.getCurrentClip().toRegion());
    }

    void setClip(final float left, final float top, final float width, final float height, final int combineMode) {
        applyArea(
            new Area(new Rectangle2D.Float(
            left,
            top,
            width,
            height)),
            combineMode,
            true);
    }

    // The unit factors are computed but not applied; the transform is returned unchanged.
    private AffineTransform adjustTransform(AffineTransform transform) {
        AffineTransform btransform = transform;
        if (1 != this.getPageUnit()) {
            ImageDefaults.getUnitFactor(1, getPageUnit(), this.getDpiX(), 1.0f);
            ImageDefaults.getUnitFactor(1, getPageUnit(), this.getDpiY(), 1.0f);
        }
        return btransform;
    }

    private void applyArea(Area area, int combineMode, boolean setClip) {
        applyAreaWithTransform(area, getAffineTransform(), combineMode, setClip);
    }

    private void applyAreaWithTransform(Area area, AffineTransform transform, int combineMode, boolean setClip) {
        if (setClip) {
            // When setClip is true, the incoming area is stored as the base clip and the clip
            // holder records the current transform, page unit and scale before anything is
            // combined.
            this.setClipArea(area);
            this.clipHolder.update(this.getTransform(), this.getPageUnit(), this.getScale());
        }

        // Area.transform changes the passed area in place, so callers hand in a fresh or cloned
        // area.
        if (!transform.isIdentity()) {
            Area result = area;
            AffineTransform act = this.adjustTransform(transform);
            result.transform(act);
        }

        // Mode 0 replaces the current clip. The other modes change the holder's area directly,
        // since clipCopy is the same object and not a copy.
        if (combineMode == 0)// Replace
        {
            this.clipHolder.getCurrentClip().getArea().reset();
            this.clipHolder.getCurrentClip().getArea().add(area);
        } else {
            Area clipCopy = this.clipHolder.getCurrentClip().getArea();
            switch (combineMode) {
            case 1: // CombineMode.Intersect
                if (area.isRectangular()) {
                    clipCopy.intersect(new Region(IntRectangle.fromRectangle(area.getBounds()))
                        .getArea());
                } else {
                    // When the area ends before 1 on either axis, a rectangle at least 1 unit
                    // across is intersected instead. Both of its sizes come from the x extent.
                    if (area.getBounds2D().getMaxX() < 1.0 || area.getBounds2D().getMaxY() < 1.0) {
                        clipCopy.intersect(new Region(new RectangleF((float) area.getBounds2D().getX(),
                            (float) area.getBounds2D().getY(),
                            (float) Math.max(1.0,
                                area.getBounds2D().getX() + area.getBounds2D().getWidth()),
                            (float) Math.max(1.0,
                                area.getBounds2D().getX() + area.getBounds2D().getWidth()))).getArea());
                    } else {
                        clipCopy.intersect(area);
                    }
                }
                break;
            case 2: // CombineMode.Union
                clipCopy.add(area);
                break;
            case 3: // CombineMode.Xor:
                clipCopy.exclusiveOr(area);
                break;
            case 4: // CombineMode.Exclude:
                clipCopy.subtract(area);
                break;
            case 5: // CombineMode.Complement
                // The result is the new area minus the previous clip.
                Area tmp = new Area();
                tmp.add(clipCopy);
                clipCopy.reset();
                clipCopy.add(area);
                clipCopy.subtract(tmp);
                break;
            default:
                // Any combine mode outside 0 to 5 throws, and the current clip is left as it was.
                throw new ArgumentException();
            }
        }

        this.updateClip();
        // The device clip is first reset to the bounds or the listener, then narrowed to the
        // stored clip, so the clips do not keep narrowing on each call.
        this.getGraphics2D().clip(this.clipHolder.getCurrentClip());
    }

    @Override
    public void clip(Shape path) {
        this.getGraphics2D().clip(path);
    }

    private void updateClip() {
        if (this.clipListener == null) {
            this.getGraphics2D().setClip(this.bounds);
        } else {
            this.clipListener.apply(this);
        }
    }

    @Override
    public void transformPoints(int from, int to, PointF[] sourcePoints) {
        AffineTransform matrix = this.getTransform().toAffineTransform();
        float[] pts = new float[2];

        for (int i = 0; i < sourcePoints.length; i++) {
            pts[0] = sourcePoints[i].getX();
            pts[1] = sourcePoints[i].getY();
            matrix.transform(pts, 0, pts, 0, 1);
            sourcePoints[i].setX(pts[0]);
            sourcePoints[i].setY(pts[1]);
        }
    }

    @Override
    public void transformPoints(int from, int to, Point[] sourcePoints) {
        AffineTransform matrix = this.getTransform().toAffineTransform();
        float[] pts = new float[2];

        for (int i = 0; i < sourcePoints.length; i++) {
            pts[0] = sourcePoints[i].getX();
            pts[1] = sourcePoints[i].getY();
            matrix.transform(pts, 0, pts, 0, 1);
            // The transformed coordinates are truncated toward zero and not rounded.
            sourcePoints[i].setX((int) pts[0]);
            sourcePoints[i].setY((int) pts[1]);
        }
    }

    @Override
    public void translateClip(int dx, int dy) {
        translateClipBy(dx, dy);
    }

    @Override
    public void translateClipBy(float dx, float dy) {
        double dX = dx;
        double dY = dy;

        // The offset goes through deltaTransform, so the world scale and rotation apply but the
        // translation part does not. Shifting by (dx, dy) never picks up the transform's own
        // origin.
        AffineTransform trans = getAffineTransform();
        if (!trans.isIdentity()) {
            double[] pt = new double[] { dX, dY };
            trans.deltaTransform(pt, 0, pt, 0, 1);
            dX = pt[0];
            dY = pt[1];
        }

        // Rounds the shift up unless the fraction is at most 0.03125; 2.03 becomes 3, 2.02 stays
        // 2, and -0.5 becomes 0. The clip moves by whole device pixels.
        dX = Math.floor(0.96875 + dX);
        dY = Math.floor(0.96875 + dY);

        final AffineTransform translate = AffineTransform.getTranslateInstance(dX, dY);
        this.clipHolder.getCurrentClip().getArea().transform(translate);
        this.updateClip();
        this.getGraphics2D().clip(this.clipHolder.getCurrentClip());
    }

    @Override
    public void translateTransform(float dx, float dy) {
        translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float dx, float dy, int order) {
        AffineTransform transform = java.awt.geom.AffineTransform.getTranslateInstance(dx, dy);
        multiplyTransform(transform, order);
    }

    private void setClipRegion(Region region) {
        this.setClipArea((Area) region.getArea().clone());
    }

    private void setClipArea(Area clip) {
        this.clipHolder.getBaseClip().getArea().reset();
        this.clipHolder.getBaseClip().getArea().add(clip);
    }

    private void applyRegion(Region region) {
        this.applyArea(
            (Area) region.getArea().clone(),
            0,
            false);
    }

    private void applyPath(GraphicsPath path) {
        this.applyArea(new Area(ShapeConverter.toShape(path.getPathData())), 0, false);
    }

    private void applyRect(RectangleF rect) {
        this.applyArea(
            new Area(new Rectangle2D.Float(
            rect.getX(),
            rect.getY(),
            rect.getWidth(),
            rect.getHeight())),
            0,
            false);
    }

    public void clipToRegion(Region region) {
        this.setClip(region, 0);
    }

    // Current clip mapped back through the inverse world transform
    private Region getTransformedClip() {
        Region region = this.clipHolder.getCurrentClip().toRegion();
        AffineTransform transform = this.getAffineTransform();

        if (!transform.isIdentity()) {
            Matrix matrix = Matrix.fromAffineTransform(transform);
            matrix.invert();

            // A clip stored in a different unit than the current page unit is rescaled by the
            // ratio of the default DPI to the device DPI. The direction depends on whether the
            // page unit is a device unit.
            if (this.clipHolder.getUnit() != this.getPageUnit() &&
                !(ImageDefaults.isDeviceUnit(getPageUnit()))) {
                matrix.scale(ImageDefaults.getDefaultDpiX() / this.getDpiX(),
                    ImageDefaults.getDefaultDpiY() / this.getDpiY());
            } else if (this.clipHolder.getUnit() != this.getPageUnit() &&
                (ImageDefaults.isDeviceUnit(getPageUnit()))) {
                matrix.scale(this.getDpiX() / ImageDefaults.getDefaultDpiX(),
                    this.getDpiY() / ImageDefaults.getDefaultDpiY());
            }
            region.getArea().transform(matrix.toAffineTransform());
        }
        return region;
    }

    @Override
    public RectangleF getBrush() {
        // A null clip shape is replaced by the empty layout's shape so the bounds can always be
        // taken.
        Shape res = clipHolder.getLayout().getShape();
        if (res == null) {
            res = LineLayout.EMPTY.getShape();
        }
        Rectangle2D rect = res.getBounds2D();
        AffineTransform transform = getBaseTransform();

        if (!transform.isIdentity()) {
            Matrix matrix = Matrix.fromAffine(transform);

            matrix.invert();
            // When the page unit differs from the current unit, the inverted matrix is rescaled by
            // the ratio of the fixed DPI to the canvas resolution, or its reciprocal for device
            // units.
            if (clipHolder.getPageUnit() != getStrokeCap() && !GraphicsUnits.isDeviceUnit(getStrokeCap()))
                matrix.scale(GraphicsUnits.getDpiX() / getLineWidth(), GraphicsUnits.getDpiY() / getMiterLimit());
            else if (clipHolder.getPageUnit() != getStrokeCap() && GraphicsUnits.isDeviceUnit(getStrokeCap()))
                matrix.scale(getLineWidth() / GraphicsUnits.getDpiX(), getMiterLimit() / GraphicsUnits.getDpiY());

            AffineTransform af = matrix.getAffineTransform();
            rect = af.createTransformedShape(rect).getBounds2D();
        }
        return new RectangleF(rect);
    }

    private boolean translateRegion(LineLayout region, float dx, float dy)
    {
        if (region == null)
        {
            throw new ArgumentNullException();
        }

        // Owned regions are never moved, but the call still reports success.
        if (region.isOwnedBy(this))
        {
            return true;
        }

        region.translate(dx, dy);
        return true;
    }

    boolean applyTransform(LineLayout region, Matrix matrix) {
        if (region == null || matrix == null) {
            throw new ArgumentNullException();
        }

        // An empty rectangle region stays empty under any transform, so it is accepted without
        // work.
        if (region.getCount() == 0 && region.getKind()== LineLayout.Kind.RegionTypeRectF)
        {
            return true;
        }

        if (MatrixUtil.isIdentity(matrix)) {
            return true;
        }

        // A region owned by this object is left untouched and still reported as success.
        if (region.isOwnedBy(this)) {
            return true;
        }

        boolean isOk = true;
        boolean isUsedScale = false;
        boolean isUsedTranslate = false;
        Matrix originMatrix;

        try {
            // A matrix already flagged as inverted is used as is; otherwise its inverse is
            // applied, so the region is mapped back through the transform.
            if (matrix.isInverted()) {
                originMatrix = matrix;
            } else {
                originMatrix = Matrix.fromAffine(matrix.getAffineTransform().createInverse());
            }
        } catch (NoninvertibleTransformException ex) {
            // A singular matrix (for example a zero scale) cannot be inverted and surfaces as an
            // ArgumentException carrying the original cause.
            throw new ArgumentException(ex.getMessage(), ex);
        }

        // Pure scale and/or translation: apply the parts directly instead of the whole matrix
        if (originMatrix.getElements()[2] == 0 && originMatrix.getElements()[1] == 0) {
            // Scaling is applied only to rectangle regions; an identity scale (1,1) or any other
            // region kind leaves isUsedScale false.
            if (originMatrix.getElements()[0] == 1 && originMatrix.getElements()[3] == 1 || region.getKind() != LineLayout.Kind.RegionTypeRectF) {
                isUsedScale = false;
            } else {
                isUsedScale = true;
            }

            // Translation counts as used when element [4] or element [1] is nonzero; since [1] is
            // already zero here, in practice element [4] decides it.
            if (originMatrix.getElements()[4] == 0 && originMatrix.getElements()[1] == 0) {
                isUsedTranslate = false;
            } else {
                isUsedTranslate = true;
            }

            if (isUsedScale && region.getKind() == LineLayout.Kind.RegionTypeRectF) {
                Matrix temp = new Matrix();
                temp.scale((float) originMatrix.getAffineTransform().getScaleX(), (float) originMatrix.getAffineTransform().getScaleY());
                region.transform(temp);
            }

            if (isUsedTranslate && isOk) {
                isOk = translateRegion(region, (float) originMatrix.getAffineTransform().getTranslateX(), (float) originMatrix.getAffineTransform().getTranslateY());
            }

            // If neither part was applied, control falls through to the full matrix transform
            // below rather than returning with the region unchanged.
            if (isUsedTranslate || isUsedScale) {
                return isOk;
            }
        }

        region.transform(originMatrix);
        return isOk;
    }

    private RectangleF buildClipRegion() {
        LineLayout currentRegion = null;

        // In this branch the live layout is used without a copy or transform, while the other
        // branch transforms a copy so the stored clip is left unchanged.
        if (isAntialiased()) {
            currentRegion = clipHolder.getLayout();
        } else {
            currentRegion = clipHolder.getLayout().copy();
            if (clipHolder.getLayout().getShape() == null) {
                LineLayout.EMPTY.getShape();
            }
            applyTransform(currentRegion, Matrix.fromAffine(getBaseTransform()));
        }

        return LineLayout.copyOf(currentRegion);
    }

    @Override
    public int getFontSize()
    {
        // Any composite other than SrcOver is reported as 1.
        return (getGraphics2D().getComposite() == AlphaComposite.SrcOver) ? 0 : 1;
    }

    @Override
    public void setCompositeRule(int value)
    {
        getGraphics2D().setComposite((value == 0) ? AlphaComposite.SrcOver : AlphaComposite.Src);
    }

    @Override public int getFontStyle()
    {
        return alphaInterpolation;
    }

    @Override
    public void setAlphaInterpolation(int mode) {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        switch (mode) {
            case 1:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                alphaInterpolation = mode;
                break;
            case 2:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                alphaInterpolation = mode;
                break;
            case 0:
            case 3:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
                alphaInterpolation = mode;
                break;

            default:
                // Unknown modes leave the current hint unchanged and record -1.
                alphaInterpolation = -1;
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getLineWidth()
    {
        if (canvas != null) {
            return canvas.getHorizontalResolution();
        }

        return GraphicsUnits.getDefaultDpi();
    }

    @Override
    public float getMiterLimit()
    {
        if (canvas != null) {
            return canvas.getVerticalResolution();
        }

        return GraphicsUnits.getDefaultDpi();
    }

    @Override
    public int getOpacity() {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);

            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                // Bilinear maps to 3, but a previously chosen 6 or 2 is kept so the reported mode
                // survives the round trip.
                if (defaultGap != 3 && defaultGap != 6 && defaultGap != 2) {
                    defaultGap = 3;
                }

            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                // Bicubic maps to 4, while 7 or 1 is kept if it was the last choice.
                if (defaultGap != 4 && defaultGap != 7 && defaultGap != 1) {
                    defaultGap = 4;
                }
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                defaultGap = 5;
            } else {
                defaultGap = 0;
            }
        } else {
            defaultGap = 0;
        }

        return defaultGap;
    }

    @Override
    public void setInterpolation(int mode)
    {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        switch (mode) {
            case -1:
                throw new ArgumentException();
            case 0:
            case 1:
            case 3:
            case 6:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

                interpolationSetting = mode;
                // Modes 0 and 1 report back as 3; 3 and 6 report as themselves.
                defaultGap = (mode == 1 || mode == 0) ? 3 : mode;
                break;
            case 2:
            case 4:
            case 7:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

                interpolationSetting = mode;
                // Mode 2 reports back as 7, the value filterImage treats as bicubic.
                defaultGap = mode == 2 ? 7 : mode;
                break;
            case 5:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

                interpolationSetting = mode;
                defaultGap = mode;
                break;
            default:
                throw new ArgumentException();
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public boolean isAntialiased()
    {
        return clipHolder.getLayout().isVisibleFor(this);
    }

    @Override
    public boolean isInvertible() throws NoninvertibleTransformException
    {
        if (clipHolder.getLayout().isVisibleFor(this))
        {
            return true;
        }

        return getColor().isEmpty();
    }

    @Override
    public float getScale()
    {
        return scale;
    }

    @Override
    public void setScale(float value)
    {
        scale = value;
    }

    @Override
    public int getStrokeCap()
    {
        return resolution;
    }

    @Override
    public void setResolution(int resolution)
    {
        // Zero is rejected because the value is later used in unit conversion.
        if (resolution == 0)
        {
            throw new ArgumentException("Bad argument", "value");
        }
        this.resolution = resolution;
    }

    AffineTransform getBaseTransform()
    {
        return GraphicsUnits.getPageTransform(getFont().getAffineTransform(), getStrokeCap(), getScale());
    }

    AffineTransform getAlignedTransform()
    {
        AffineTransform temp = getBaseTransform();

        // The shift is the extra translation caused by a resolution above the fixed DPI, clamped
        // at zero; e.g. 192 dpi over 96 with translateX 10 gives (2-1)*10 = 10.
        int dx = MathHelper.max((int) ((getLineWidth() / GraphicsUnits.getDpiX() - 1.0f) * temp.getTranslateX()), 0);
        int dy = MathHelper.max((int) ((getMiterLimit() / GraphicsUnits.getDpiY() - 1.0f) * temp.getTranslateY()), 0);

        if (dx == 0 && dy == 0)
        {
            return temp;
        }

        // The alignment shift is applied after the base transform, because concatenate puts temp
        // first.
        AffineTransform aligned = AffineTransform.getTranslateInstance(dx, dy);
        aligned.concatenate(temp);

        return aligned;
    }

    @Override
    public int getStrokeJoin()
    {
        return renderFlags;
    }

    @Override
    public void setRenderFlags(int value)
    {
        renderFlags = value;
    }

    @Override
    public ErrorLogger getOrigin()
    {
        return offset;
    }

    @Override
    public void setOrigin(ErrorLogger value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("Argument cannot be null");
        }

        offset = value;
    }

    @Override
    public int getFillRule()
    {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);

            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object r = hints.get(RenderingHints.KEY_RENDERING);

                    if (r == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (r == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            } else if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }

        return 3;
    }

    @Override
    public void setAntialiasMode(int mode)
    {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        // Modes other than -1 through 4 leave the hints as they were, with no exception.
        switch (mode) {
            case -1:
                throw new ArgumentException("Invalid parameter used.");
            case 0:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    hints.remove(RenderingHints.KEY_RENDERING);
                }
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            // Case 1 sets the speed hint and then falls into case 3, which removes both keys
            // again, so mode 1 ends with no antialias or rendering hints.
            case 1:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            case 3:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    hints.remove(RenderingHints.KEY_RENDERING);
                }
                break;
            // Case 2 falls into case 4, so quality mode also turns antialiasing on.
            case 2:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            case 4:
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getTextAlign()
    {
        return lineSpacing;
    }

    @Override
    public void setAntialiasing(int value)
    {
        lineSpacing = value;
    }

    @Override
    public int getTextBaseline()
    {
        return lineCount;
    }

    @Override
    public void setTextAntialiasing(int mode)
    {
        lineCount = mode;

        RenderingHints hints = getGraphics2D().getRenderingHints();

        // lineCount is stored before the switch, so an unlisted mode is still recorded even though
        // no hint changes.
        switch (mode) {
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;
            case 2:
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    private void resetHints() {
        lineCount = 0;
        RenderingHints hints = getGraphics2D().getRenderingHints();

        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public Matrix getFont()
    {
        return getState().copy();
    }

    @Override
    public void setTransform(Matrix value)
    {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }

        // The current state is copied into the given matrix; an invalid matrix is rejected before
        // anything is written.
        if (value.isValid()) {
            value.copyFrom(getState());
        } else {
            throw new ArgumentException("Value of 'value' is invalid");
        }
    }

    @Override
    public Shape getClipShape()
    {
        return bounds;
    }

    private static Bitmap filterImage(Bitmap image, Matrix transform, int interpolation) {
        BufferedImage bf = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Interpolation 7 selects bicubic filtering; every other value uses bilinear.
        AffineFilter filter = new AffineFilter(Matrix.toAffine(transform), interpolation == 7 ? AffineTransformOp.TYPE_BICUBIC : AffineTransformOp.TYPE_BILINEAR);
        bf = filter.apply(Bitmap.toBufferedImage(image), bf);
        return Bitmap.fromBufferedImage(bf);
    }

    static Bitmap resizeImage(Bitmap src, float scaleX, float scaleY)
    {
        // Only the magnitudes count; if neither axis shrinks, the source itself is returned, not a
        // copy.
        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);
        if (scaleX >= 1 && scaleY >= 1) {
            return src;
        }

        int width = 1, height = 1;
        Bitmap resulImage = null;
        // Read-only pixel formats are redrawn into a new bitmap, since pixels are written back
        // into the result below.
        if (ImageBase.isReadOnly(src.getPixelFormat())) {
            resulImage = new Bitmap(src.getWidth(), src.getHeight(), 2498570);
            Canvas.forBitmap(resulImage).drawBitmap(src, new ErrorLogger(0, 0));
        } else {
            resulImage = (Bitmap) src.deepClone();
        }
        final int w = src.getWidth();
        final int h = src.getHeight();
        final int entrySize = 4;
        final int alpha = 0;
        final int red = 1;
        final int green = 2;
        final int blue = 3;
        int[][][] rgb = new int[w][h][entrySize];
        for (int j = 0; j < w; ++j) {
            for (int k = 0; k < h; ++k) {
                Color c = src.getPixel(j, k);
                rgb[j][k][alpha] = ((c.getAlpha()) & 0xFF);
                rgb[j][k][red] = ((c.getRed()) & 0xFF);
                rgb[j][k][green] = ((c.getGreen()) & 0xFF);
                rgb[j][k][blue] = ((c.getBlue()) & 0xFF);
            }
        }
        for (int m = 0; m < w; ++m) {
            for (int n = 0; n < h; ++n) {
                int alphaSum = 0, redSum = 0, greenSum = 0, blueSum = 0;
                int ctr = 0;
                // With width and height both 1, the window spans p in [m-1, m) and q in [n-1, n),
                // clipped at 0, so each pixel averages at most a 2x2 block and ctr is never zero.
                for (int p = Math.max(0, m - width); p >= 0 && p < w && p < m + width; ++p) {
                    for (int q = Math.max(0, n - height); q >= 0 && q < h && q < n + height; ++q) {
                        alphaSum += rgb[p][q][alpha];
                        redSum += rgb[p][q][red];
                        greenSum += rgb[p][q][green];
                        blueSum += rgb[p][q][blue];
                        ++ctr;
                    }
                }

                // Integer division truncates each channel average, e.g. alpha sums of 255+254 over
                // 2 give 254.
                resulImage.setPixel(m, n, Color.of(alphaSum / ctr, redSum / ctr, greenSum / ctr, blueSum / ctr));
            }
        }
        return resulImage;
    }

    // For listed fonts, moves the characters into the 0xF000 private-use range
    private static String mapIfListed(String fontFamilyName, String text)
    {
        // The font name match ignores case; the first listed name that matches decides the result.
        for (String s :  FontNameParser.getNames())
        {
            if (s.equalsIgnoreCase(fontFamilyName))
            {
                // OR-ing with 0xF000 sets the top bits of every char, e.g. 'A' (0x41) becomes
                // 0xF041; chars already above 0x0FFF keep their low bits merged with it.
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; ++i)
                {
                    chars[i] = (char)(chars[i] | 0xF000);
                }

                return new String(chars);
            }
        }

        return text;
    }

    private static String stripNulls(String s) {
        // Every embedded NUL character is removed. Other control characters are kept.
        return s.replaceAll("\0", "");
    }

    private static Boolean matchesJavaVersion(String version) {
        try {
            // Returns null rather than false when the property cannot be read, for example when a
            // security manager throws.
            return version.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception e) {
            return null;
        }
    }

    private static TextStyle substituteCalibri(TextStyle style) {
        if (!"Calibri".equalsIgnoreCase(style.getFontName())) {
            return style;
        }
        Boolean b = matchesJavaVersion("1.6.0_45");
        Boolean b1 = matchesJavaVersion("1.7.0_21");
        // Times New Roman is substituted when either version matches. It is also substituted when
        // both lookups failed, so an unreadable version counts as a match.
        if ((b == null && b1 == null) || (b != null && b) || (b1 != null && b1)) {
            return new TextStyle("Times New Roman", style.getFontSize(), style.getFontStyle(), style.getUnit(),
                    style.getTextColor(), style.getAlignment());
        }
        return style;
    }

    private static String fixCalibriItalic(String fontName, String text) {
        // Text of one character, or text without a trailing space, is left unchanged.
        if ("Calibri".equalsIgnoreCase(fontName) && text != null && text.length() > 1 && text.endsWith(" ")) {
            // The last character is a space, and it is replaced by "i", so the length stays the
            // same.
            return text.substring(0, text.length() - 1) + "i";
        }
        return text;
    }

    // For a single Hindi, Tamil or Telugu sign in one of the listed fonts, the size is taken from
    // the table's base glyph, its width scaled by the table factor.
    private boolean measureSpecialGlyph(String text, TextStyle style, ParagraphOptions options, float offsetX,
            float offsetY, int[] tabStops, boolean rightAlign, boolean centered, boolean flag,
            MutableValue<SizeF2> outSize) {
        if (outSize == null) {
            return false;
        }
        // Only a single character qualifies, so both empty and longer text are rejected.
        if (text.length() > 1) {
            return false;
        }
        if (text.length() <= 0) {
            return false;
        }
        char firstChar = text.charAt(0);
        String fontName = style.getFontName();
        int[] fontIndex = { -1, -1, -1 };
        FontNameParser.ScriptType[] scripts = { FontNameParser.ScriptType.HINDI, FontNameParser.ScriptType.TAMIL,
                FontNameParser.ScriptType.TELUGU };
        String[][] names = { { "Mangal", "Arial Unicode MS" }, { "Latha", "Arial Unicode MS" },
                { "Gautami", "Arial Unicode MS" } };
        double[][][] table = { {
                { 0x093E, 0x092A, 0.427, 0x093F, 0x092A, 0.509, 0x094D, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0,
                        0x0940, 0x092A, 0.427 },
                { 0x093E, 0x092A, 0.565, 0x093F, 0x092A, 0.565, 0x094D, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0,
                        0x0940, 0x092A, 0.565 } },
                { { 0x0BCD, 0, 0, 0x0BBF, 0x0B9F, 0.2, 0x0BBE, 0x0BB2, 0.555, 0x0BC6, 0x0B9A, 1.15, 0x0BC7, 0x0BC7,
                        0.5, 0x0BC8, 0x0BC8, 0.605 },
                        { 0x0BCD, 0, 0, 0x0BC8, 0x0BA9, 0.944, 0x0BC7, 0x0BAA, 0.98, 0x0BBF, 0x0B9F, 0.23, 0x0BBE, 0x0BB2,
                                0.666, 0x0BC6, 0x0B9A, 1.27 } },
                { { 0x0C4D, 0,
                        0, 0x0C4B, 0, 0, 0x0C3F, 0, 0 }, {
                                0x0C4D, 0x0C2A, 1.09, 0x0C4B, 0x0C2A, 1.39, 0x0C3F, 0x0C2A, 0.49 } } };
        // The character is widened to double so it can be compared against the table's double
        // entries.
        double[] codePoint = new double[] { firstChar };
        boolean found = false;
        int i;
        int j;
        int k;
        int l;
        for (i = 0; i < names.length; i++) {
            for (j = 0; j < names[i].length; j++) {
                // A font can match in more than one script group. Each group records its own
                // column.
                if (names[i][j].equalsIgnoreCase(fontName)) {
                    found = true;
                    fontIndex[i] = j;
                    break;
                }
            }
        }
        if (!found) {
            return false;
        }
        for (k = 0; k < scripts.length; k++) {
            if (fontIndex[k] == -1) {
                continue;
            }
            int[][] ranges = FontNameParser.getRanges(scripts[k]);
            for (l = 0; l < text.length(); l++) {
                char ch = text.charAt(l);
                for (int m = 0; m < ranges.length; m++) {
                    if (ch < ranges[m][0] || ch > ranges[m][1]) {
                        continue;
                    }
                    // fontIndex was set from this same name list, so this check only fails if the
                    // font name differs.
                    if (!names[k][fontIndex[k]].equalsIgnoreCase(fontName)) {
                        return false;
                    }
                    // Rows are flat triples of sign, base glyph and width factor. For example, a
                    // base glyph 10 wide with factor 0.427 gives a width of 4.27.
                    for (int n = 0; n < table[k][fontIndex[k]].length; n += 3) {
                        if (table[k][fontIndex[k]][n] != codePoint[0]) {
                            continue;
                        }
                        double glyph = table[k][fontIndex[k]][n + 1];
                        double scale = table[k][fontIndex[k]][n + 2];
                        String glyphStr = "" + (char) (int) glyph;
                        SizeF2 glyphSize = measureStringInternal(glyphStr, style, options, offsetX, offsetY, tabStops,
                                rightAlign, centered, false);
                        // A zero factor gives the sign no advance width, but it keeps the base
                        // glyph's height.
                        if (scale == 0) {
                            outSize.value = new SizeF2(0, glyphSize.getHeight());
                        } else {
                            outSize.value = new SizeF2((float) (glyphSize.getWidth() * scale), glyphSize.getHeight());
                        }
                        return true;
                    }
                    // The first script range that holds the character decides the result. A sign
                    // that is missing from that script's row yields false.
                    return false;
                }
            }
        }
        return false;
    }

    public static Graphics2D getGraphics5(Canvas canvas) {
        return canvas == null ? null : canvas.getGraphics2D();
    }

    private void drawMetafileWithTransform(MetafileImage image, ClippedDrawTask clippedDrawTask,
            AffineTransform transform) {
        AffineTransform oldTransform = getGraphics2D().getTransform();
        ElementEnumerator enumerator = image.getEnumerator();
        // preConcatenate applies the current transform after the metafile transform, so metafile
        // coordinates land in the present device space. The saved transform is put back once
        // drawing ends.
        if (oldTransform != null) {
            transform.preConcatenate(oldTransform);
        }
        getGraphics2D().setTransform(transform);
        image.draw(getGraphics2D());
        // The image's own draw runs first, then each record goes through the clipped task, then
        // drawMetafile. Changing this order changes what paints over what.
        while (enumerator.hasNext()) {
            clippedDrawTask.draw(image, (MetafileRecord) enumerator.next(), this, null);
        }
        image.drawMetafile(getGraphics2D());
        getGraphics2D().setTransform(oldTransform);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, PointF2[] p, ClippedDrawTask d) {
        // The scale factor reduces to getLineWidth() / horizontal resolution, e.g. 72 / 96 = 0.75.
        // The width multiply and divide in the next statement cancel out.
        float scaledWidth = metafile.getWidth21()
                * (getLineWidth() / metafile.getHorizontalResolution());
        float scaledHeight = metafile.getHeight16()
                * (getMiterLimit() / metafile.getVerticalResolution());
        AffineTransform transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
                scaledHeight / metafile.getHeight16());
        RectangleF2 rectangle = new RectangleF2(0, 0, scaledWidth, scaledHeight);
        Matrix2 matrix = new Matrix2(rectangle, p);
        transform.preConcatenate(matrix.toAffineTransform());
        drawMetafileWithTransform(metafile, d, transform);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, Point2[] p, ClippedDrawTask d) {
        drawMetafile(metafile, PointF2.fromPoints(p), d);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, Point2 p, ClippedDrawTask d) {
        drawMetafile(metafile, PointF2.fromPoint(p), d);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, PointF2 p, ClippedDrawTask d) {
        // The translation is pre-concatenated onto the scale, so the scale is applied first and
        // the result is then moved to p.
        AffineTransform translate = AffineTransform.getTranslateInstance(p.getX(), p.getY());
        float scaledWidth = metafile.getWidth21()
                * (getLineWidth() / metafile.getHorizontalResolution());
        float scaledHeight = metafile.getHeight16()
                * (getMiterLimit() / metafile.getVerticalResolution());
        AffineTransform transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
                scaledHeight / metafile.getHeight16());
        transform.preConcatenate(translate);
        drawMetafileWithTransform(metafile, d, transform);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, Rectangle2 r, ClippedDrawTask d) {
        drawMetafile(metafile, RectangleF2.fromRectangle(r), d);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, RectangleF2 r, ClippedDrawTask d) {
        float scaledWidth = metafile.getWidth21()
                * (getLineWidth() / metafile.getHorizontalResolution());
        float scaledHeight = metafile.getHeight16()
                * (getMiterLimit() / metafile.getVerticalResolution());
        AffineTransform transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
                scaledHeight / metafile.getHeight16());
        RectangleF2 rectangle = new RectangleF2(0, 0, scaledWidth, scaledHeight);
        Matrix2 matrix = new Matrix2(rectangle, new PointF2[] { new PointF2(r.getLeft(), r.getTop()),
                new PointF2(r.getRight(), r.getTop()), new PointF2(r.getLeft(), r.getBottom()) });
        transform.preConcatenate(matrix.toAffineTransform());
        drawMetafileWithTransform(metafile, d, transform);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, Point2 p, Rectangle2 r, int unit, ClippedDrawTask d) {
        drawMetafile(metafile, PointF2.fromPoint(p), RectangleF2.fromRectangle(r), unit,
                d);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, PointF2 p, RectangleF2 r, int unit, ClippedDrawTask d) {
        // Every coordinate of the source rectangle is converted from the given unit before the
        // matrix is built.
        RectangleF2 destRect = new RectangleF2(ImageDefaults.adjustCoordinate(unit, 2, r.getX()),
                ImageDefaults.adjustCoordinate(unit, 2, r.getY()),
                ImageDefaults.adjustCoordinate(unit, 2, r.getWidth()),
                ImageDefaults.adjustCoordinate(unit, 2, r.getHeight()));
        AffineTransform transform = new AffineTransform();
        // For unit 2 no resolution scaling applies and the transform stays identity.
        if (unit != 2) {
            float scaledWidth = metafile.getWidth21()
                    * (getLineWidth() / metafile.getHorizontalResolution());
            float scaledHeight = metafile.getHeight16()
                    * (getMiterLimit() / metafile.getVerticalResolution());
            transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
                    scaledHeight / metafile.getHeight16());
        }
        Matrix2 matrix = new Matrix2(destRect, new PointF2[] { p,
                new PointF2(p.getX() + destRect.getWidth(), p.getY()),
                new PointF2(p.getX(), p.getY() + destRect.getHeight()) });
        AffineTransform matrixTransform = matrix.toAffineTransform();
        // The clip is narrowed only while this metafile draws, and the saved region is restored
        // afterwards.
        LineLayout oldRegion = getClipRegion();
        applyRect(new RectangleF2(p, destRect.getSize()));
        transform.preConcatenate(matrixTransform);
        drawMetafileWithTransform(metafile, d, transform);
        applyRegion(oldRegion);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, Point2[] p, Rectangle2 r, int unit, ClippedDrawTask d) {
        drawMetafile(metafile, PointF2.fromPoints(p), RectangleF2.fromRectangle(r), unit,
                d);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, PointF2[] p, RectangleF2 r, int unit, ClippedDrawTask d) {
        RectangleF2 destRect = new RectangleF2(
                ImageDefaults.adjustCoordinate(unit, 2, r.getX()),
                ImageDefaults.adjustCoordinate(unit, 2, r.getY()),
                ImageDefaults.adjustCoordinate(unit, 2, r.getWidth()),
                ImageDefaults.adjustCoordinate(unit, 2, r.getHeight()));
        Matrix2 matrix = new Matrix2(destRect, p);
        // These are the inverse ratios of the scale factors used in the branch below.
        float hResRatio = metafile.getHorizontalResolution() / getLineWidth();
        float vResRatio = metafile.getVerticalResolution() / getMiterLimit();
        AffineTransform transform = new AffineTransform();
        if (unit != 2) {
            float scaledWidth = metafile.getWidth21()
                    * (getLineWidth() / metafile.getHorizontalResolution());
            float scaledHeight = metafile.getHeight16()
                    * (getMiterLimit() / metafile.getVerticalResolution());
            transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
                    scaledHeight / metafile.getHeight16());
        }
        // The clip path goes through p[0], p[1], a derived fourth point and p[2]. The type bytes
        // mark one start point followed by three line segments.
        GraphicsPath2 path = new GraphicsPath2(
                new PointF2[] { p[0], p[1], new PointF2(p[1].getX() + p[2].getX() - 2 * p[0].getX(),
                        p[1].getY() + p[2].getY() - 2 * p[0].getY()), p[2] },
                new byte[] { 0, 1, 1, 1 });
        // Extra matrix scaling is added only when the image flag is not set.
        if (!metafile.computeImageFlags().isFlagSet()) {
            // Ratios below 1 are clamped to 1, so this step never shrinks the drawing.
            float scaleX = hResRatio < 1 ? 1 : hResRatio;
            float scaleY = vResRatio < 1 ? 1 : vResRatio;
            float imgWidth = metafile.getSize().getWidth();
            float imgHeight = metafile.getSize().getHeight();
            // A stretch is applied only for a non-square image whose size differs from the
            // destination, and only when neither ratio exceeded 1. For example, with an image
            // width of 100, dest x 10 and dest width 190, scaleX becomes 2.
            if (imgWidth != imgHeight && (imgWidth != destRect.getWidth() || imgHeight != destRect.getHeight())
                    && scaleX == 1 && scaleY == 1) {
                scaleX *= (destRect.getWidth() + destRect.getX()) / imgWidth;
                scaleY *= (destRect.getHeight() + destRect.getY()) / imgHeight;
            }
            matrix.scale(scaleX, scaleY);
        }
        AffineTransform matrixTransform = matrix.toAffineTransform();
        LineLayout oldRegion = getClipRegion();
        applyPath(path);
        transform.preConcatenate(matrixTransform);
        drawMetafileWithTransform(metafile, d, transform);
        applyRegion(oldRegion);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, Rectangle2 r1, Rectangle2 r2, int unit, ClippedDrawTask d) {
        drawMetafile(metafile, RectangleF2.fromRectangle(r1),
                RectangleF2.fromRectangle(r2), unit, d);
    }

    @Override
    public void drawMetafile(MetafileImage metafile, RectangleF2 r1, RectangleF2 r2, int unit, ClippedDrawTask d) {
        RectangleF2 destRect = new RectangleF2(ImageDefaults.adjustCoordinate(unit, 2, r2.getX()),
                ImageDefaults.adjustCoordinate(unit, 2, r2.getY()),
                ImageDefaults.adjustCoordinate(unit, 2, r2.getWidth()),
                ImageDefaults.adjustCoordinate(unit, 2, r2.getHeight()));
        AffineTransform transform = new AffineTransform();
        if (unit != 2) {
            float scaledWidth = metafile.getWidth21()
                    * (getLineWidth() / metafile.getHorizontalResolution());
            float scaledHeight = metafile.getHeight16()
                    * (getMiterLimit() / metafile.getVerticalResolution());
            transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
                    scaledHeight / metafile.getHeight16());
        }
        Matrix2 matrix = new Matrix2(destRect, new PointF2[] { new PointF2(r1.getLeft(), r1.getTop()),
                new PointF2(r1.getRight(), r1.getTop()), new PointF2(r1.getLeft(), r1.getBottom()) });
        AffineTransform matrixTransform = matrix.toAffineTransform();
        LineLayout oldRegion = getClipRegion();
        // The clip uses r1 as given, while destRect has been unit-converted from r2.
        applyRect(r1);
        transform.preConcatenate(matrixTransform);
        drawMetafileWithTransform(metafile, d, transform);
        applyRegion(oldRegion);
    }

    private PointF2[] computeArcPoints(float[] coords, float radius) {
        List<PointF2> result = new ArrayList<PointF2>();
        // coords holds x,y pairs in sequence and needs at least two points, since the wrap-around
        // reads indices 0 to 3.
        for (int i = 0; i < coords.length; i += 2) {
            PointF2 a = new PointF2(coords[i], coords[i + 1]);
            PointF2 b, c;
            // The last vertex pairs with the first two, and the next-to-last pairs with the first,
            // so the outline closes.
            if (i + 2 == coords.length) {
                b = new PointF2(coords[0], coords[1]);
                c = new PointF2(coords[2], coords[3]);
            } else {
                b = new PointF2(coords[i + 2], coords[i + 3]);
                c = (i + 4 == coords.length) ? new PointF2(coords[0], coords[1])
                        : new PointF2(coords[i + 4], coords[i + 5]);
            }
            float angle1 = lineAngle(b, c);
            float angle2 = lineAngle(a, b);
            // The incoming edge angle is normalized into 0 to 360 before the turn direction is
            // taken from the difference.
            float angle3 = angle2 < 0 ? angle2 + 360 : angle2;
            float angle = angle1 - angle3;
            // The sign of the turn chooses which side of the edge the offset points fall on.
            float offset = angle > 0 ? 90 : -90;
            PointF2[] arcPoints = arcEndpoints(a, b, radius, offset);
            result.add(arcPoints[0]);
            result.add(arcPoints[1]);
        }
        return result.toArray(new PointF2[result.size()]);
    }

    private PointF2 offsetPoint(PointF2 a, float radius, float angle) {
        double rad = Math.toRadians(angle);
        // Angle 0 gives (0, -radius), and angle 90 gives (+radius, 0), measured clockwise on a
        // y-down surface.
        double x = a.getX() + Math.sin(rad) * radius;
        double y = a.getY() - Math.cos(rad) * radius;
        return new PointF2((float) x, (float) y);
    }

    private float lineAngle(PointF2 a, PointF2 b) {
        double dx = a.getX() - (double) b.getX();
        double dy = a.getY() - (double) b.getY();
        // Subtracting 90 makes the result match offsetPoint, where angle 0 means straight toward
        // negative y.
        double angle = Math.atan2(dy, dx) / Math.PI * 180 - 90;
        return (float) angle;
    }

    private PointF2[] arcEndpoints(PointF2 a, PointF2 b, float radius, float offset) {
        float angle1 = lineAngle(a, b);
        // Both endpoints are shifted by the same angle, so the offset segment stays parallel to
        // a-b.
        float angle2 = angle1 < 0 ? angle1 + 360 : angle1;
        float angle = angle2 + offset;
        PointF2 p1 = offsetPoint(a, radius, angle);
        PointF2 p2 = offsetPoint(b, radius, angle);
        return new PointF2[] { p1, p2 };
    }

    private static final class TransformState {
        LineLayout source;
        LineLayout target;
        Matrix2 origin;
        int angle;
        float rotation;

        public TransformState(Canvas canvas) {
            this(new LineLayout(), new LineLayout(), canvas);
        }

        public TransformState(LineLayout source, LineLayout target, Canvas canvas) {
            this(source, target, canvas.getFont(), canvas.getStrokeCap(), canvas.getScale());
        }

        public TransformState(LineLayout source, LineLayout target, Matrix2 origin, int angle, float rotation) {
            this.source = source;
            this.target = target;
            update(origin, angle, rotation);
        }

        public void update(Matrix2 origin, int angle, float rotation) {
            this.origin = origin;
            this.angle = angle;
            this.rotation = rotation;
        }

        public LineLayout getTarget() {
            return target;
        }

        /**
         * The origin matrix is applied first, then the rotation given by the angle index and
         * rotation value.
         */
        public AffineTransform toTransform() {
            AffineTransform transform = origin.toAffineTransform();
            return ImageDefaults.rotatedTransform(transform, angle, rotation);
        }

        public Matrix2 getOrigin() {
            return origin;
        }

        public int getAngleIndex() {
            return angle;
        }

        public float getRotation() {
            return rotation;
        }

        public LineLayout getSource() {
            return source;
        }

        /**
         * The layouts and the origin matrix are copied, so changes to the copy do not reach this
         * state.
         */
        public TransformState copy() {
            return new TransformState(source.copy(), target.copy(), origin.copy(), angle, rotation);
        }
    }

    @Override
    public RectangleF2 getColor() {
        // An empty clip target gives an empty rectangle before any bounds work is done.
        if (clipHolder.getTarget().isEmpty(this))
            return RectangleF2.EMPTY;
        Rectangle2D geometryBounds = clipHolder.getTarget().getShape().getBounds2D();
        Shape clip = getGraphics2D().getClip();
        // When no Graphics2D clip is set, the stored bounds limit the result instead.
        Rectangle2D boundsRec = clip == null ? bounds : clip.getBounds2D();
        // The intersection is written back into geometryBounds. Rectangles that do not overlap
        // come out with non-positive size and are caught just below.
        Rectangle2D.intersect(geometryBounds, boundsRec, geometryBounds);
        if (geometryBounds.getWidth() <= 0 || geometryBounds.getHeight() <= 0)
            return RectangleF2.EMPTY;
        // The result is mapped back through the inverse base transform, so it is in untransformed
        // coordinates. A singular transform is rethrown unchecked.
        AffineTransform transform = getBaseTransform();
        if (!transform.isIdentity()) {
            AffineTransform invert = null;
            try {
                invert = transform.createInverse();
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException(e);
            }
            geometryBounds = invert.createTransformedShape(geometryBounds).getBounds2D();
        }
        return new RectangleF2(geometryBounds);
    }

    private void combineState(AffineTransform paintTransform, int blendMode) {
        Matrix2.combine(getState().toAffineTransform(), paintTransform, blendMode);
    }
}
