package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.drawing.caps.CustomLineCap;
import com.belvovio.parser.internal.c.a.p.internal.drawing.GradientBrush;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ShapeUtil;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ShapeWrapper;
import com.belvovio.parser.internal.c.a.p.internal.geometry.StrokeUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ImageDefaults;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {

    Rectangle bounds;
    private Integer primaryMode = 3;
    private Integer secondaryMode = 3;
    private int defaultLevel = 4;
    private int currentLevel;
    private TextGraphics.TransformState state;
    ImageBase canvas;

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

    class TextSegment {
        float x = 0f;
        float y = 0f;
        float segmentWidth = 0f;
        float segmentHeight = 0f;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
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
}
