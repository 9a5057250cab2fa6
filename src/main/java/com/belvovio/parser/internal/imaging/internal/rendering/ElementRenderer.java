/*
 * Replaces the fill of a path element, or the image data of a filter element, with a bitmap that
 * has the rest of the drawing baked in. Each entry method walks up to the root Group2 and renders
 * the whole tree onto a bitmap the size of that group with the inherited renderNode. The visit
 * overrides stop drawing once the target is met, so only what is drawn before the target, plus the
 * target itself for a filter element, ends up in that bitmap. The target is recorded in
 * _currentElement or _sourceImage before renderNode runs, and every override reads the shared
 * _targetReached flag. The result is then cropped or resampled and encoded, and becomes a new
 * image brush on the element or a new FilterElement.
 */
package com.belvovio.parser.internal.imaging.internal.rendering;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utils.ArgumentValidator;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utils.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.brushes.MatrixData;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.raster.BrushFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.raster.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.CircleElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Ellipse2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.LegendShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.NamedShape;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.elements.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TransformCalculator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.NodeRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.PathRecorder;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.drawing.Brushes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.drawing.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.TextureBrush;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.encoding.EncoderOptions;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.io.MemoryStream2;

class ElementRenderer extends NodeRenderer {

    /**
     * Path element whose brush is being rewritten; pushState compares against it by reference to
     * find where drawing stops, and it is set back to null once renderNode returns.
     */
    private PathElement _currentElement;
    // Set once the target element has been reached; all further rendering is skipped.
    private boolean _targetReached;
    /**
     * Set by every forwarded pushState and cleared by the next forwarded popState, which lets the
     * first pop after the target's push still reach the base renderer.
     */
    boolean _elementPending;
    /**
     * Filter element passed to renderRaw; renderSafely sets _targetReached only after drawing it,
     * so unlike a path target this element is itself included in the rendered bitmap.
     */
    private FilterElement _sourceImage;

    @Override
    public void visitNamedShape(NamedShape element) {
        // Once the target is reached, this call and every other guarded visit below return early,
        // so nothing after the target is drawn.
        if (_targetReached) {
            return;
        }

        super.visitNamedShape(element);
    }

    @Override
    public void leaveCanvas(Canvas element) {
        if (_targetReached) {
            return;
        }

        super.leaveCanvas(element);
    }

    @Override
    public void beginContainer(Canvas element) {
        if (_targetReached) {
            return;
        }

        super.beginContainer(element);
    }

    @Override
    public void visitPolygon(LegendShape element) {
        if (_targetReached) {
            return;
        }

        super.visitPolygon(element);
    }

    @Override
    public void visitEllipse(CircleElement element) {
        if (_targetReached) {
            return;
        }

        super.visitEllipse(element);
    }

    @Override
    public void visitRectangle(Ellipse2 element) {
        if (_targetReached) {
            return;
        }

        super.visitRectangle(element);
    }

    @Override
    public void drawShape(TextShape element) {
        if (_targetReached) {
            return;
        }

        super.drawShape(element);
    }

    @Override
    public void visitText(TextElement element) {
        if (_targetReached) {
            return;
        }

        super.visitText(element);
    }

    @Override
    public void enterLayer(Group2 group) {
        if (_targetReached) {
            return;
        }

        super.enterLayer(group);
    }

    @Override
    public void leaveLayer(Group2 group) {
        if (_targetReached) {
            return;
        }

        super.leaveLayer(group);
    }

    @Override
    public void popState(PathElement element) {
        // After the target is reached, a pop is forwarded only while _elementPending is still
        // true, which is the case for the first pop after the target's push; any pop after that is
        // dropped.
        if (_targetReached && !_elementPending) {
            return;
        }

        _elementPending = false;
        super.popState(element);
    }

    @Override
    public void leaveMarker(PathFigure element) {
        if (_targetReached) {
            return;
        }

        super.leaveMarker(element);
    }

    @Override
    public void visitMarker(PathFigure element) {
        if (_targetReached) {
            return;
        }

        super.visitMarker(element);
    }

    @Override
    public void pushState(PathElement element) {
        if (_targetReached) {
            return;
        }

        // Reference comparison; the target's own push is still forwarded below, and only the calls
        // that follow it are skipped.
        if (element == _currentElement) {
            _targetReached = true;
        }

        _elementPending = true;
        super.pushState(element);
    }

    @Override
    public void visitPoints(PolyLineSegment element) {
        if (_targetReached) {
            return;
        }

        super.visitPoints(element);
    }

    @Override
    public void visitBezierSegment(BezierSegment2 element) {
        if (_targetReached) {
            return;
        }

        super.visitBezierSegment(element);
    }

    @Override
    public void renderSafely(FilterElement element) {
        if (_targetReached) {
            return;
        }

        super.renderSafely(element);

        // Checked after the base call, so the source image is drawn before drawing stops.
        if (element == _sourceImage) {
            _targetReached = true;
        }
    }

    /**
     * Rewrites the element's brush in place, but only for a brush that isRenderable accepts; a
     * null element, a null brush, an opaque color or any other brush type leaves the element
     * unchanged.
     */
    public void renderElement(PathElement element) {
        if (element == null) {
            return;
        }

        Background brush1 = element.getBrush();
        if (brush1 == null) {
            return;
        }

        if (!isRenderable(brush1)) {
            return;
        }

        // Brush type 0 is a solid color brush, 2 an image brush.
        if (brush1.getType() == 0) {
            renderRaster(element);
        } else if (brush1.getType() == 2) {
            renderVector(element);
        }
    }

    private static boolean isRenderable(Background brush) {
        switch (brush.getType()) {
            case 0:
                // An alpha of 0xFF is fully opaque, so only translucent colors qualify; for
                // example alpha 0x80 returns true and alpha 0xFF returns false.
                return ((ColorBrush) brush).getColor().getAlpha() != 0xFF;
            case 2:
                // The wrapped image is disposed in the finally block whichever of the two returns
                // is taken.
                RasterImage2 image = new RasterImage2(((ImageBrush) brush).getImage());
                try {
                    if (!ImageBase.isAlphaPixelFormat(image.getBitmap().getPixelFormat())) {
                        return false;
                    }

                    // Both an alpha-capable pixel format and valid extracted pixel data are
                    // required before the brush is treated as having transparency.
                    return image.extractPixelData(false, false).isValid();
                } finally {
                    image.dispose();
                }
        }

        // Any brush type other than 0 or 2 is never rewritten.
        return false;
    }

    /**
     * Handles the image brush case: composites the brush's image over what lies behind the
     * element, inside the element's outline, and swaps in an image brush built from the result,
     * resized so small brush scales are not lost.
     */
    private void renderVector(PathElement element) {
        ImageBrush brush = (ImageBrush) element.getBrush();
        RasterImage2 brushImage = new RasterImage2(brush);
        try {
            // These checks repeat those of isRenderable on an image built from the brush itself
            // and return before any shared state is touched.
            if (!ImageBase.isAlphaPixelFormat(brushImage.getBitmap().getPixelFormat())) {
                return;
            }

            if (!brushImage.extractPixelData(false, false).isValid()) {
                return;
            }

            // Must be set before renderNode so that pushState stops drawing at this element.
            _currentElement = element;
            ChildItem root = element;
            while (root.getParent() != null) {
                root = root.getParent();
            }

            Group2 group = TypeUtils.<Group2>cast(root, Group2.class);
            Bitmap2 raster = new Bitmap2(group.getWidth(), group.getHeight());
            try {
                GraphicsContext graphics = GraphicsContext.createPrimary(raster);
                try {
                    // Renders everything up to the target; the flags are cleared right after so
                    // later visits on this instance are not skipped.
                    renderNode(group, graphics);
                    _targetReached = false;
                    _currentElement = null;
                    graphics.save();
                    graphics.setQuality(3);
                    graphics.setOpacity(1.0f);
                    MatrixData nm = brush.getTransform();
                    Matrix2 pm = MatrixUtils.fromMatrixData(element.getMatrix());
                    Matrix2 dm = MatrixUtils.fromMatrixData(nm);

                    // Both matrices are inverted, so dm undoes the brush transform and pm undoes
                    // the element matrix in the chains below.
                    pm.invert();
                    dm.invert();

                    // 0.75 is the reciprocal of the 4/3 factor applied to the path bounds further
                    // down.
                    float dpiScale = (float) 0.75f;
                    PathRecorder recorder = new PathRecorder();
                    element.record(recorder);
                    GraphicsPath2 path = recorder.getPath();
                    // The outline goes through the same two steps as the texture brush below, the
                    // inverse brush transform and then the 0.75 scale, so path and brush stay
                    // aligned.
                    path.transform(dm);
                    path.transform(new Matrix2(dpiScale, 0, 0, dpiScale, 0, 0));
                    TextureBrush brushClip = (TextureBrush) BrushFactory.createBrush(element.getBrush());
                    brushClip.multiplyTransform(dm);
                    brushClip.scale(dpiScale, dpiScale);

                    // With no path points the bounds stay all zero, which gives a 0 by 0
                    // sub-image.
                    float minx = 0;
                    float miny = 0;
                    float maxx = 0;
                    float maxy = 0;
                    PointF3[] pathPoints = path.getPathPoints();
                    int pathPointCount = path.getPointCount();
                    if (pathPointCount > 0) {
                        minx = pathPoints[0].getX();
                        miny = pathPoints[0].getY();
                        maxx = minx;
                        maxy = miny;
                    }

                    for (int i = 0; i < pathPointCount; i++) {
                        PointF3 point = pathPoints[i];
                        if (minx > point.getX()) {
                            minx = point.getX();
                        }
                        if (miny > point.getY()) {
                            miny = point.getY();
                        }
                        if (maxx < point.getX()) {
                            maxx = point.getX();
                        }
                        if (maxy < point.getY()) {
                            maxy = point.getY();
                        }
                    }

                    // The 4/3 factor undoes the earlier 0.75 scale; for example a path spanning x
                    // from 0 to 75 gives h1 = 0 and h2 = 100.
                    float h1 = (minx * 4.0f / 3.0f);
                    float h2 = (maxx * 4.0f / 3.0f);
                    float v1 = (miny * 4.0f / 3.0f);
                    float v2 = (maxy * 4.0f / 3.0f);

                    // Uses the diagonal elements of both inverted matrices; for example a product
                    // of 0.5 becomes 0.375, its root is about 0.612, and scaleX is about 1.633, so
                    // the sub-image is enlarged, while a product of 2 gives a root of about 1.22
                    // and scaleX stays 1.
                    float xScale = MathUtils.sqrt((dm.getElements()[0] * pm.getElements()[0]) * 0.75f);
                    float yScale = MathUtils.sqrt((dm.getElements()[3] * pm.getElements()[3]) * 0.75f);

                    // A zero scale keeps the factor at 1, and only scales below 1 are compensated,
                    // so the bitmap is enlarged and never shrunk.
                    float scaleX = 1.0f;
                    if (xScale != 0) {
                        if (xScale < 1) {
                            scaleX = 1 / xScale;
                        } else {
                            scaleX = 1.0f;
                        }
                    }

                    float scaleY = 1.0f;
                    if (yScale != 0) {
                        if (yScale < 1) {
                            scaleY = 1 / yScale;
                        } else {
                            scaleY = 1.0f;
                        }
                    }

                    // Width is the bounds span times the compensation; a span of 100 with scaleX
                    // 1.633 gives 163 pixels.
                    int iw = TypeUtils.toInt((h2 - h1) * scaleX);
                    int ih = TypeUtils.toInt((v2 - v1) * scaleY * 1.0f);

                    RasterImage2 subImage = new RasterImage2(iw, ih);
                    try {
                        GraphicsContext sg = GraphicsContext.createPrimary(subImage.getBitmap());
                        try {
                            sg.setQuality(3);
                            sg.setOpacity(1.0f);
                            // The background raster is drawn through a one-pixel left shift, the
                            // inverse brush and element transforms, the 0.75 scale and the
                            // enlargement, so it lines up with the outline, which receives the
                            // same enlargement next.
                            sg.translate(-1.0f, 0);
                            sg.transform(dm);
                            sg.transform(pm);
                            sg.scale(dpiScale, dpiScale, 1);
                            sg.scale(scaleX, scaleY, 1);
                            sg.drawImage(raster, 0, 0);
                            sg.save();
                            // The path and the brush get the enlargement only after the background
                            // is drawn, because the background already had it through the context
                            // transform.
                            path.transform(new Matrix2(scaleX, 0, 0, scaleY, 0, 0));
                            brushClip.scaleAppend(scaleX, scaleY, 1);
                            // The texture brush is painted over the rendered background inside the
                            // outline, so the sub-image holds brush and backdrop composited
                            // together.
                            sg.fill(brushClip, path);

                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // Encoded in the original brush image's own format.
                                subImage.saveToStream(stream, brushImage.getFormat());
                                ImageBrush newBrush = new ImageBrush(ArgumentValidator.validate(stream));

                                newBrush.setViewport(brush.getViewport());
                                // Shrinks the brush transform by the reciprocal factors so the
                                // enlarged bitmap still covers the same area; scaleX 1.633 becomes
                                // a factor of about 0.612.
                                brush.getTransform().scale(1.0f / scaleX, 1.0f / scaleY, 0);
                                newBrush.setTransform(brush.getTransform());
                                newBrush.setViewbox(brush.getViewbox());

                                element.setBrush(newBrush);
                            } finally {
                                stream.dispose();
                            }
                        } finally {
                            sg.dispose();
                        }
                    } finally {
                        subImage.dispose();
                    }
                } finally {
                    graphics.dispose();
                }
            } finally {
                raster.dispose();
            }
        } finally {
            brushImage.dispose();
        }
    }

    /**
     * Handles the translucent color case: renders the backdrop and then the element with its color
     * over it, crops the element's rectangle to pixels, and replaces the color brush with an image
     * brush of that crop.
     */
    private void renderRaster(PathElement element) {
        TransformCalculator calculator = new TransformCalculator();
        RectangleF2 rectangle = calculator.computeTransform((ChildItem) element);
        ChildItem root = element;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        Group2 group = TypeUtils.<Group2>cast(root, Group2.class);
        Bitmap2 bitmap = new Bitmap2(group.getWidth(), group.getHeight());
        try {
            GraphicsContext context = GraphicsContext.createPrimary(bitmap);
            try {
                // The canvas is first filled with the default brush, so areas with nothing drawn
                // behind the element are not left empty.
                context.fillRectangle(Brushes.getDefault(), new Rectangle2(Point3.ORIGIN, bitmap.getFrameBounds()));
                // Set before the first render so drawing stops at this element and leaves only its
                // backdrop.
                _currentElement = element;
                renderNode(group, context);
                _targetReached = false;
                _currentElement = null;

                // The element is drawn separately after the flags are cleared; with _targetReached
                // still set every visit would return early and nothing would be drawn.
                renderNode(element, context);

                Matrix2 matrix1 = new Matrix2();
                // The rectangle size is scaled by 4/3 to get the pixel size; for example a width
                // of 75.3 becomes 100.4 pixels.
                matrix1.scale(4.0f / 3f, 4.0f / 3f);
                PointF3[] pixelSize = { rectangle.getSize().getPoint() };
                matrix1.transformPoints(pixelSize);

                // Rounded to whole pixels for the crop bitmap; 100.4 rounds to 100.
                int roundedSizeX = TypeUtils.toInt((MathUtils.round((double) pixelSize[0].getX())));
                int roundedSizeY = TypeUtils.toInt((MathUtils.round((double) pixelSize[0].getY())));

                // Relative rounding error; 100.4 rounded to 100 gives 0.4 / 100.4, about 0.004,
                // and rounding up gives a small negative value.
                float cx = (pixelSize[0].getX() - roundedSizeX) / pixelSize[0].getX();
                float cy = (pixelSize[0].getY() - roundedSizeY) / pixelSize[0].getY();

                Bitmap2 data = new Bitmap2(roundedSizeX, roundedSizeY);
                try {
                    GraphicsContext dataContext = GraphicsContext.createPrimary(data);
                    try {
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            Matrix2 matrix2 = dataContext.getTransformMatrix();
                            PointF3[] localPoint = { rectangle.getLocation() };
                            // The rectangle's location goes through the same 4/3 scale, and
                            // translating by its negative moves the cropped area to the origin of
                            // the new bitmap.
                            matrix1.transformPoints(localPoint);
                            matrix2.translate(-localPoint[0].getX(), -localPoint[0].getY());
                            dataContext.setTransform(matrix2);
                            dataContext.drawImage(bitmap, 0, 0);
                            ImageCodec.save(data, stream, 100);
                            ImageBrush newBrush = new ImageBrush(stream.toArray());
                            // The brush is placed at the rectangle's origin and scaled back by
                            // 0.75 with the rounding correction, so 100 pixels times 0.753 covers
                            // the original 75.3 width.
                            newBrush.getTransform().translate(rectangle.getX(), rectangle.getY());
                            Matrix2 scale = new Matrix2();
                            scale.scale(0.75f + (0.75f * cx), 0.75f + (0.75f * cy));
                            newBrush.getTransform().multiply(MatrixUtils.toMatrixData(scale));
                            element.setBrush(newBrush);
                        } finally {
                            stream.dispose();
                        }
                    } finally {
                        dataContext.dispose();
                    }
                } finally {
                    data.dispose();
                }
            } finally {
                context.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Builds a new FilterElement whose image data is the rendered area of the element, including
     * the element and everything drawn before it, resampled to the pixel size of the element's own
     * decoded image and placed over white.
     */
    public FilterElement renderRaw(FilterElement element) {
        _sourceImage = element;
        ChildItem root = element;
        while (root.getParent() != null) {
            root = root.getParent();
        }

        Group2 group = TypeUtils.<Group2>cast(root, Group2.class);

        RectangleF2 boundsF = null;

        MemoryStream2 source = new MemoryStream2(element.getData());
        try {
            // The image is decoded only to read its frame width and height and is disposed right
            // away.
            ImageBase vectorImage = ImageBase.load(source);
            try {
                boundsF = new RectangleF2(0, 0, vectorImage.getFrameBounds().getWidth(), vectorImage.getFrameBounds().getHeight());
            } finally {
                vectorImage.dispose();
            }
        } finally {
            source.dispose();
        }

        RectangleF2 fullRect = element.getBounds();

        Bitmap2 bitmap = new Bitmap2(group.getWidth(), group.getHeight());
        try {
            GraphicsContext context = GraphicsContext.createPrimary(bitmap);
            try {
                // Through renderSafely, drawing stops just after this element is painted.
                renderNode(group, context);
                // The crop size is the element rectangle scaled by the group's scale factors and
                // rounded to whole pixels.
                int h = MathHelper.roundToInt(MathUtils.scale(element.getRectangle().getWidth(), group.getScaleX()));
                int v = MathHelper.roundToInt(MathUtils.scale(element.getRectangle().getHeight(), group.getScaleY()));
                Bitmap2 data = new Bitmap2(h, v);
                try {
                    GraphicsContext dataContext = GraphicsContext.createPrimary(data);
                    try {
                        dataContext.setQuality(3);
                        dataContext.setOpacity(1.0f);
                        // Translates by the negative bounds location and applies the inverse of
                        // the main context's transform, so the element's area of the full bitmap
                        // lands on the crop's origin.
                        dataContext.translate(-fullRect.getLocation().getX(), -fullRect.getLocation().getY());
                        Matrix2 m = context.getTransformMatrix();
                        m.invert();
                        dataContext.transform(m);
                        dataContext.drawImage(bitmap, PointF3.ORIGIN);
                    } finally {
                        dataContext.dispose();
                    }

                    // Sized to the decoded image's own frame, so the result keeps the pixel
                    // dimensions of the original data.
                    Bitmap2 subData = new Bitmap2(TypeUtils.toInt(boundsF.getWidth()), TypeUtils.toInt(boundsF.getHeight()));
                    try {
                        GraphicsContext subContext = GraphicsContext.createPrimary(subData);
                        try {
                            subContext.setQuality(3);
                            subContext.setOpacity(1.0f);
                            // Scales the crop so the element's bounds, converted at 96 dpi, fill
                            // the decoded image's frame size.
                            subContext.setScale(boundsF.getWidth() / MathHelper.scaleByDpiX(fullRect.getWidth(), 96.0),
                                    boundsF.getHeight() / MathHelper.scaleByDpiY(fullRect.getHeight(), 96.0));
                            // Cleared to white first, so any transparent pixels in the crop end up
                            // white in the output.
                            subContext.clear(ArgbColor.white());
                            subContext.drawImage(data, PointF3.ORIGIN);
                        } finally {
                            subContext.dispose();
                        }

                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            subData.saveToStream(stream, EncoderOptions.getDefault());
                            stream.seek(0L, 0);
                            // Name, rectangle, priority, tags and attributes are copied from the
                            // input, so only the image data differs.
                            FilterElement result = new FilterElement(element.getName(), element.getRectangle(), stream.toArray(), element.getPriority(), element.getTags());
                            result.setAttributes(element.getAttributes());
                            return result;
                        } finally {
                            stream.dispose();
                        }
                    } finally {
                        subData.dispose();
                    }
                } finally {
                    data.dispose();
                }
            } finally {
                context.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }
}
