/*
 * Renders a tree of drawable elements onto a GraphicsContext by visiting it: path elements are
 * recorded through a PathRecorder between beginPath and endPath and then filled and stroked, text
 * shapes are drawn as filled strings and/or outlined glyph paths, and filter elements are drawn as
 * images decoded from their bytes. Each element with a transform or clip pushes the previous
 * graphics transform or clip in saveState and pops it in restoreState, so nested elements compose
 * and unwind in order. render is the entry point; measureSize and measureScale position and scale
 * the drawing before calling it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.ClipOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.PathRecorder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.FontConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ImageSettingsConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.DrawingPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Font2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numeric.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.options.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Paintable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.RenderStateHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.units.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import java.util.ArrayList;

class GraphicsRenderer extends ElementVisitor
{
    /**
     * Set by render and used by every drawing callback; null until render is first called.
     */
    private GraphicsContext graphics;

    /**
     * Collects path geometry from beginPath through endPath; endPath reads the finished path back
     * from it.
     */
    private final PathRecorder penState = new PathRecorder();
    /**
     * Used as a stack whose last element is the top: transforms saved before a shape's matrix is
     * applied, popped by restoreState.
     */
    private final ArrayList<Object> savedTransforms = new ArrayList<Object>();
    private final ArrayList<Object> savedClips = new ArrayList<Object>();
    /**
     * One instance shared by all renderers for both drawing strings and building text paths.
     */
    private static final StringFormat2 defaultAttributes = new StringFormat2();

    /**
     * Created anew on each render call and passed to FontConverter whenever a font is built.
     */
    private ResourceCache drawState;

    /**
     * Page unit is forced to 3 and page scale to 1 while the tree is visited, and the caller's
     * values are put back afterwards. The node must implement Disposable: it is disposed once
     * visiting ends, even on failure, so it should not be rendered again.
     */
    public void render(ChildItem node, GraphicsContext context)
    {
        if (node == null)
            throw new ArgumentNullException("node");
        if (context == null)
            throw new ArgumentNullException("graphics");

        int oldUnits = context.getPageUnit();
        context.setPageUnit(3);
        float oldScaling = context.getPageScale();
        context.setPageScale(1.0f);

        this.graphics = context;
        this.graphics.setQuality(4);
        this.drawState = new ResourceCache();
        try
        {
            node.accept(this);
        }
        finally
        {
            ((Disposable)node).dispose();
        }
        context.setPageScale(oldScaling);
        context.setPageUnit(oldUnits);
    }

    /**
     * Renders the node with its origin moved to (x, y) and uniformly scaled by scale, then returns
     * viewportSize converted to user units and multiplied by scale. Example with page unit 3 and
     * page scale 2: toUserUnits turns 200 x 100 into 100 x 50, and scale 1.5 gives 150 x 75.
     */
    public SizeF2 measureSize(ChildItem node, SizeF2 viewportSize, GraphicsContext context, float x, float y, float scale )
    {
        if (node == null)
            throw new ArgumentNullException("aps");
        if (context == null)
            throw new ArgumentNullException("graphics");
        if (scale <= 0)
            throw new ArgumentOutOfRangeException("scale");

        Matrix2 originalTransform = createTransform(context, x, y);
        originalTransform.scaleOrdered(scale, scale, 0);
        Matrix2 previousTransform = context.getTransform();
        context.setTransform(originalTransform);
        render(node, context);
        // Putting the caller's transform back keeps the offset and scale limited to this node.
        context.setTransform(previousTransform);

        // Runs after render has restored the caller's page unit and scale, so the conversion uses
        // the caller's units.
        PointF3 rawNodeSize = toUserUnits(viewportSize.toPointF(), context);
        SizeF2 nodeSize = new SizeF2(rawNodeSize.getX() * scale, rawNodeSize.getY() * scale);

        return nodeSize;
    }

    /**
     * Picks the largest uniform scale that fits nodeSize inside width x height converted to device
     * units, renders the node at (x, y) with it and returns that scale. Example with unit 3 and
     * page scale 1: a 400 x 300 box and a 200 x 200 node give min(2, 1.5) = 1.5.
     */
    public float measureScale(ChildItem node, SizeF2 nodeSize, GraphicsContext context, float x, float y, float width, float height)
    {
        if (node == null)
            throw new ArgumentNullException("aps");
        if (context == null)
            throw new ArgumentNullException("graphics");
        if (width <= 0)
            throw new ArgumentOutOfRangeException("width");
        if (height <= 0)
            throw new ArgumentOutOfRangeException("height");

        Matrix2 originalTransform = createTransform(context, x, y);

        PointF3 size = new PointF3(width, height);
        PointF3 scaledSize = toDeviceUnits(size, context);
        float scale = MathUtils.min(scaledSize.getX() / nodeSize.getWidth(), scaledSize.getY() / nodeSize.getHeight());

        originalTransform.scaleOrdered(scale, scale, 0);
        Matrix2 previousTransform = context.getTransform();
        context.setTransform(originalTransform);
        render(node, context);
        context.setTransform(previousTransform);

        return scale;
    }

    /**
     * Draws a text shape between saveState and restoreState: flag bit 0x01 with a brush draws the
     * string filled, and bit 0x02 with a pen that has a brush outlines the glyphs; both can apply
     * to one shape. Font sizes below 0.1 draw nothing and push no state.
     */
    @Override
    public void drawImage(TextShape shapeObject)
    {
        if (shapeObject.getFont().getSize() < 0.1f)
            return;

        saveState(shapeObject);

        PointF3 drawPoint = new PointF3(shapeObject.getLeft(), shapeObject.getTop());

        if ((shapeObject.getFlags() & 0x01) == 0x01 && shapeObject.getBrush() != null)
        {
            // Brush type 0 is handled as a ColorBrush and skipped when its color is transparent;
            // brushes of other types pass this check regardless of color.
            if (shapeObject.getBrush().getBrushType() != 0 || Color2.isNotEqual(((ColorBrush)shapeObject.getBrush()).getColor(), Color2.transparent))
            {
                Brush2 brush = BrushConverter.toBrush(shapeObject.getBrush());
                try
                {
                    Font2 font = FontConverter.toFont(shapeObject.getFont(), drawState);

                    try
                    {
                        RenderStateHelper.prepare(graphics);
                        graphics.drawString(shapeObject.getText(), font, brush, drawPoint.toPointF(), defaultAttributes);
                    }
                    finally
                    {
                        font.dispose();
                    }
                }
                finally
                {
                    if (brush != null)
                        brush.dispose();
                }
            }
        }

        if ((shapeObject.getFlags() & 0x02) == 0x02 && shapeObject.getPen() != null && shapeObject.getPen().getBrush() != null)
        {
            if (shapeObject.getPen().getBrush().getBrushType() != 0 || Color2.isNotEqual(((ColorBrush)shapeObject.getPen().getBrush()).getColor(), Color2.transparent))
            {
                // The outline is built from the glyphs using the converted font's family and style
                // but the shape's own font size; the temporary font is disposed before the path is
                // stroked.
                DrawingPath path = new DrawingPath();

                Font2 font = FontConverter.toFont(shapeObject.getFont(), drawState);
                try
                {
                    path.addString(shapeObject.getText(), font.getFamily(), font.getStyle(),
                        shapeObject.getFont().getSize(), drawPoint.toPointF(), defaultAttributes);
                }
                finally
                {
                    font.dispose();
                }

                // The pen is created against the current transform, which already includes this
                // shape's matrix from saveState.
                Pen2 pen = ImageSettingsConverter.createSettings(shapeObject.getPen(), graphics.getTransform());
                try
                {
                    graphics.drawPath(pen, path);
                }
                finally
                {
                    pen.dispose();
                }
            }
        }

        restoreState(shapeObject);
    }

    /**
     * Pushes the canvas's transform and clip; restoreShape pops them, so the two calls must pair
     * up for the same canvas.
     */
    @Override
    public void drawShape(Canvas shapeNode)
    {
        saveState(shapeNode);
    }

    @Override
    public void restoreShape(Canvas shapeNode)
    {
        restoreState(shapeNode);
    }

    /**
     * The path's transform and clip are applied before recording starts, so the fill and stroke in
     * endPath are drawn under them.
     */
    @Override
    public void beginPath(PathElement aps)
    {
        saveState(aps);

        penState.beginPath(aps);
    }

    /**
     * Finishes recording, then fills with the brush and strokes with the pen, so the outline lies
     * over the fill; each step is skipped when its brush or pen is absent. The state pushed in
     * beginPath is popped last.
     */
    @Override
    public void endPath(PathElement aps)
    {
        penState.endPath(aps);

        if (aps.getBrush() != null)
        {
            Brush2 brush = BrushConverter.toBrush(aps.getBrush());
            try
            {
                graphics.fillPath(brush, penState.getPath());
            }
            finally
            {
                if (brush != null)
                    brush.dispose();
            }
        }

        if (aps.getPen() != null)
        {
            Pen2 pen = ImageSettingsConverter.createSettings(aps.getPen(), graphics.getTransform());
            try
            {
                graphics.drawPath(pen, penState.getPath());
            }
            finally
            {
                pen.dispose();
            }
        }
        restoreState(aps);
    }

    /**
     * The figure and segment callbacks only forward to the recorder; nothing is drawn until
     * endPath.
     */
    @Override
    public void beginFigure(PathFigure figure)
    {
        penState.beginFigure(figure);
    }

    @Override
    public void closeFigure(PathFigure figure)
    {
        penState.closeFigure(figure);
    }

    @Override
    public void addPolyline(PolyLineSegment line)
    {
        penState.addPolyline(line);
    }

    @Override
    public void addBezier(BezierSegment2 bezier)
    {
        penState.addBezier(bezier);
    }

    /**
     * If drawing throws a RuntimeException, the node is replaced by FilterElement.fallbackOf and
     * drawn once more; a failure in that retry propagates to the caller.
     */
    @Override
    public void drawTextSafely(FilterElement node)
    {
        try
        {
            drawTextNode(node);
        }
        catch (RuntimeException ex)
        {
            node = FilterElement.fallbackOf(node);
            drawTextNode(node);
        }
    }

    /**
     * Keeps the linear part of the context's current transform, converts its offset to device
     * units, then adds a translation by (x, y) converted the same way. Example with unit 3 and
     * page scale 1: offset (10, 20) stays (10, 20) and x, y = 5, 5 add a translation of (5, 5).
     */
    private static Matrix2 createTransform(GraphicsContext context, float x, float y)
    {
        Matrix2 originalTransform = context.getTransform();
        PointF3 location = toDeviceUnits(new PointF3(originalTransform.getOffsetX(), originalTransform.getOffsetY()), context);
        float[] elements = originalTransform.getElements();
        originalTransform = new Matrix2(elements[0], elements[1], elements[2], elements[3], location.getX(), location.getY());

        PointF3 newLocation = toDeviceUnits(new PointF3(x, y), context);
        originalTransform.translateOrdered(newLocation.getX(), newLocation.getY(), 0);
        return originalTransform;
    }

    /**
     * Scales a point by a factor chosen from the page unit, then by the page scale. Units 1, 2, 4,
     * 5 and 6 overwrite the coordinates of the passed point, so callers pass a newly made point;
     * units 0 and 3 leave it as it is, and any other unit throws.
     */
    private static PointF3 toDeviceUnits(PointF3 point, GraphicsContext context)
    {
        switch (context.getPageUnit())
        {
            case 0:
            case 3:
                break;
            case 1:
                // Unit 1 uses 100 as the factor only when both resolutions are at least 300;
                // otherwise each axis uses its own resolution, exactly as unit 2 does.
                if (context.getResolutionX() >= 300
                    && context.getResolutionY() >= 300)
                {
                    //High resolution is OK, use smaller scale factor.
                    point.setX((float) MathHelper.scale(point.getX(), 100.0));
                    point.setY((float) MathHelper.scale(point.getY(), 100.0));
                }
                else
                {
                    point.setX((float) MathHelper.scale(point.getX(), context.getResolutionX()));
                    point.setY((float) MathHelper.scale(point.getY(), context.getResolutionY()));
                }
                break;
            case 2:
                point.setX((float) MathHelper.scale(point.getX(), context.getResolutionX()));
                point.setY((float) MathHelper.scale(point.getY(), context.getResolutionY()));
                break;
            case 4:
                point.setX((float) MathHelper.fromInches(point.getX()));
                point.setY((float) MathHelper.fromInches(point.getY()));
                break;
            case 5:
                point.setX((float) MathHelper.scale(point.getX(), 300.0));
                point.setY((float) MathHelper.scale(point.getY(), 300.0));
                break;
            case 6:
                point.setX((float) MathHelper.fromMillimeters(point.getX()));
                point.setY((float) MathHelper.fromMillimeters(point.getY()));
                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        // Page scale multiplies both axes: with unit 3 and page scale 2, (5, 7) becomes (10, 14).
        return new PointF3(point.getX() * context.getPageScale(), point.getY() * context.getPageScale());
    }

    /**
     * Inverts toDeviceUnits by dividing by the converted size of a unit point; with unit 3 and
     * page scale 2, (10, 14) becomes (5, 7).
     */
    private static PointF3 toUserUnits(PointF3 point, GraphicsContext context)
    {
        PointF3 scale = toDeviceUnits(new PointF3(1f, 1f), context);
        return new PointF3(point.getX() / scale.getX(), point.getY() / scale.getY());
    }

    /**
     * Decodes the node's bytes as an image and draws it into the parallelogram given by the node's
     * bounds, with an optional GraphicsState2 built from the node's style pair. The image is
     * disposed even if drawing fails.
     */
    private void drawTextNode(FilterElement node)
    {
        RasterImage2 image = RasterImage2.fromStream(new MemoryStream2(node.getBytes()));
        try
        {
            TextLine line = node.getLine();
            GraphicsState2 state = null;
            if (node.getStyle() != null)
            {
                state = new GraphicsState2();
                state.init(node.getStyle().getFirst().getValue(), node.getStyle().getSecond().getValue());
            }

            // The one-element array is handed to getPageSize, and whatever it holds after that
            // call, starting from 2, is the unit passed to drawImage.
            int[] unit = new int[] { 2 };
            RectangleF2 bounds = image.getPageSize(unit);

            // Upper-left, upper-right and lower-left corners of the target area.
            RectangleF2 textBounds = node.getBounds();
            PointF3[] location = new PointF3[]{
                textBounds.getLocation(),
                new PointF3(textBounds.getX() + textBounds.getWidth(), textBounds.getY()),
                new PointF3(textBounds.getX(), textBounds.getY() + textBounds.getHeight()) };

            // A non-empty text line is fitted to the image bounds before drawing.
            if (!TextLine.isEmpty(line))
            {
                line.fitTo(bounds).setSize(bounds);
            }

            graphics.drawImage(image, location, bounds.getUnit(), unit[0], state);
        }
        finally
        {
            if (image != null)
                image.dispose();
        }
    }

    /**
     * The transform is pushed before the clip and restoreState pops the clip before the transform,
     * so a shape's saves unwind in reverse order. Each save must be matched by one restore for the
     * same shape, since both use DxfRecord.hasTransform and hasClip to decide what to push and
     * pop.
     */
    private void saveState(Paintable shape)
    {
        if (DxfRecord.hasTransform(shape))
        {
            // A copy is stored so the saved value does not follow later changes when the shape's
            // matrix is applied.
            savedTransforms.add(graphics.getTransform().copy());

            Matrix2 currentTransform = MatrixUtils.toMatrixData(shape.getMatrix());
            try
            {
                graphics.applyTransform(currentTransform, 0);
            }
            finally
            {
                currentTransform.dispose();
            }
        }

        if (DxfRecord.hasClip(shape))
        {
            // Saved values are stacked, so nested saves do not lose the outer one.
            savedClips.add(graphics.getState().getClip());

            // The clip element is visited by a ClipOperation, and the region it builds is handed
            // to applyClip.
            ClipOperation operation = new ClipOperation();
            shape.getClip().accept(operation);

            graphics.applyClip(operation.getClipRegion(), 1);
        }
    }

    private void restoreState(Paintable shape)
    {
        if (DxfRecord.hasClip(shape))
        {
            // Pops the clip pushed by the matching saveState and hands it back to the context.
            graphics.setOffset((ClipRegion)savedClips.remove(savedClips.size() - 1));
        }

        if (DxfRecord.hasTransform(shape))
        {
            graphics.setTransform((Matrix2)savedTransforms.remove(savedTransforms.size() - 1));
        }
    }
}
