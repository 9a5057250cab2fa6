/*
 * Records drawing calls as an ordered list of Record objects instead of painting them. It keeps
 * the current fill, stroke, font, paragraph, dash pattern and line settings, and appends a setting
 * record only when the requested value differs from the one in effect. Each shape or text method
 * first selects its style through the apply and set helpers, then appends one geometry or text
 * record. Fill, stroke and font definitions go into one shared resource list whose 1-based
 * positions serve as their ids, and a definition already in that list is reselected with a
 * DataIndexRecord instead of being defined again. Matrix changes reported through the
 * TransformListener callbacks land in the same list, so the order of calls is the order of the
 * output.
 */
package com.belvovio.parser.internal.drawing2;

import com.belvovio.parser.internal.embedded.lib.imaging.generation.BarPattern;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.drawing.RenderOptions;
import com.belvovio.parser.internal.c.a.b.internal.drawing.SolidPaint;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlign;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlignment2;
import com.belvovio.parser.internal.c.a.b.internal.drawing.VerticalPosition;
import com.belvovio.parser.internal.c.a.b.internal.geometry.Border2;
import com.belvovio.parser.internal.c.a.b.internal.geometry.Flagged;
import com.belvovio.parser.internal.c.a.b.internal.geometry.Font2;
import com.belvovio.parser.internal.c.a.b.internal.geometry.FloatValue;
import com.belvovio.parser.internal.c.a.b.internal.geometry.LayoutItem;
import com.belvovio.parser.internal.c.a.b.internal.geometry.LongValue;
import com.belvovio.parser.internal.c.a.b.internal.geometry.LongValue2;
import com.belvovio.parser.internal.c.a.b.internal.geometry.StyleKey;
import com.belvovio.parser.internal.c.a.b.internal.geometry.TextLayoutHelper;
import com.belvovio.parser.internal.c.a.b.internal.geometry.Timestamped;
import com.belvovio.parser.internal.c.a.b.internal.geometry.Transform;
import com.belvovio.parser.internal.c.a.b.internal.geometry.TransformListener;
import com.belvovio.parser.internal.embedded.lib.imaging.internal.tuples.Pair;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.serialization.DocumentWriter;
import com.belvovio.parser.internal.embedded.lib.imaging.internal.serialization.Segment;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds;
import com.belvovio.parser.internal.embedded.lib.imaging.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.records.AreaRecord;
import com.belvovio.parser.internal.records.BlobRecord;
import com.belvovio.parser.internal.records.CountRecord;
import com.belvovio.parser.internal.records.DataIndexRecord;
import com.belvovio.parser.internal.records.ExtRefRecord;
import com.belvovio.parser.internal.records.FlagRecord;
import com.belvovio.parser.internal.records.FloatRecord;
import com.belvovio.parser.internal.records.FontRecord;
import com.belvovio.parser.internal.records.ImageRefRecord;
import com.belvovio.parser.internal.records.LinkRecord;
import com.belvovio.parser.internal.records.LongRecord;
import com.belvovio.parser.internal.records.LongValueRecord;
import com.belvovio.parser.internal.records.PictureRecord;
import com.belvovio.parser.internal.records.PolyArrayRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.records.SeriesDataRecord;
import com.belvovio.parser.internal.records.SeriesListRecord;
import com.belvovio.parser.internal.records.SeriesPointsRecord;
import com.belvovio.parser.internal.records.TextAreaRecord;
import com.belvovio.parser.internal.records.TextBoxRecord;
import com.belvovio.parser.internal.records.TextLinkRecord;
import com.belvovio.parser.internal.records.UnicodeStringRecord;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

public class ContentWriter implements TransformListener, Disposable
{
    /**
     * Page size given to the constructor; fillPage covers exactly this area and addShape passes it
     * to every Segment.
     */
    protected Size2 size = Size2.EMPTY.copy();
    /**
     * Once the constructor runs, this holds the value TypeUtils.toFixedPoint derives from the
     * rounded dpi, replacing the 96 default; every Font2 and Segment receives it.
     */
    protected int resolution = 96;
    /**
     * Built from the constructor's options and passed to every Font2; getGraphicsState hands out
     * this instance itself.
     */
    protected RenderOptions state = new RenderOptions(true);

    /**
     * Used for text measurement by Font2 and TextLayoutHelper.splitLines; dispose releases it and
     * sets it to null, so a second dispose call does nothing.
     */
    protected BarPattern canvas = null;

    /**
     * Fill, stroke and font definitions in creation order; entries are only ever appended, so
     * position i holds the resource with id i + 1, which nextResourceId relies on.
     */
    protected ObjectList<LayoutItem> resources = new ObjectList<>();

    /**
     * The output: every record in emission order, including the records DocumentWriter appends
     * during addShape.
     */
    protected ObjectList<Record> operations = new ObjectList<>();

    /**
     * Current selections, null until first set; each apply or set method compares against them to
     * skip redundant records, and the three resource fields hold the stored entry with its id.
     */
    protected StyleKey fillColor = null;
    protected Border2 strokeColor = null;
    protected Font2 fontResource = null;
    protected Flagged dashPattern = null;
    protected Timestamped paragraph = null;
    protected LongValue2 lineWidth = null;
    protected LongValue lineCap = null;
    protected FloatValue miterLimit = null;

    /**
     * Created with this writer as its TransformListener; translate, rotate, scale and getMatrix
     * all go through it.
     */
    protected Transform drawer = null;

    public ContentWriter(int pageWidth, int pageHeight, float dpi, RenderOptions state)
    {
        this.size = new Size2(pageWidth, pageHeight);
        this.resolution = TypeUtils.toFixedPoint(MathUtil.roundToInt(dpi), 14);
        this.state = new RenderOptions(state);
        this.canvas = new BarPattern(dpi, state);
        this.drawer = new Transform(this);

        // Runs after canvas and drawer exist; because the line fields start null, every new writer
        // begins with line width 1, line cap 2 and miter limit 10 as its first three records, in
        // that order.
        initState();
    }

    @Override
    public void dispose()
    {
        if (null != this.canvas)
        {
            this.canvas.dispose();
            this.canvas = null;
        }
    }

    protected void initState()
    {
        setLineWidth(new LongValue2(1));
        setLineCap(new LongValue(2));
        setMiterLimit(new FloatValue(10.0f));
    }

    public void addShape(AbstractStream shapeStream)
    {
        // The third argument equals what nextResourceId would return now; the resource list itself
        // is not changed here.
        Segment storyContext = new Segment(this.size.getWidth(), this.size.getHeight(), this.resources.size() + 1, this.resolution);

        new DocumentWriter().write(shapeStream, storyContext, this.operations);
    }

    public void fillPage(DrawingColor color)
    {
        // Fill and stroke are both set to the solid color before the area record, which spans from
        // the origin to the full page size.
        applyColor(new SolidPaint(color.copy()));

        this.operations.add(new TextAreaRecord(new Rectangle2(0, 0, this.size.getWidth(), this.size.getHeight())));
    }

    public void drawRect(CanvasSurface brush, Extent rect)
    {
        // Each Extent overload converts to Rectangle2 and delegates, so both forms of a method
        // record the same thing.
        drawRect(brush, Rectangle2.fromExtent(rect.copy()).copy());
    }

    public void drawRect(CanvasSurface brush, Rectangle2 rect)
    {
        // With a brush, fill and stroke are both taken from the brush color before the four corner
        // points are recorded as a fill path.
        applyColor(brush);

        fillPath(toPoints(rect.copy()));
    }

    public void drawRect(Pen2 pen, Extent rect)
    {
        drawRect(pen, Rectangle2.fromExtent(rect.copy()).copy());
    }

    public void drawRect(Pen2 pen, Rectangle2 rect)
    {
        // With a pen, applyFont selects the pen as stroke and resets the fill before the same
        // four-corner fill path is recorded.
        applyFont(pen);

        fillPath(toPoints(rect.copy()));
    }

    public void fillRect(CanvasSurface brush, Extent rect)
    {
        fillRect(brush, Rectangle2.fromExtent(rect.copy()).copy());
    }

    public void fillRect(CanvasSurface brush, Rectangle2 rect)
    {
        applyColor(brush);

        // Unlike drawRect, the rectangle goes out whole as one TextAreaRecord rather than as
        // corner points.
        this.operations.add(new TextAreaRecord(rect.copy()));
    }

    public void fillRect(Pen2 pen, Extent rect)
    {
        fillRect(pen, Rectangle2.fromExtent(rect.copy()).copy());
    }

    public void fillRect(Pen2 pen, Rectangle2 rect)
    {
        applyFont(pen);

        this.operations.add(new TextAreaRecord(rect.copy()));
    }

    public void drawPolygon(CanvasSurface brush, IntPoint[] polygon)
    {
        applyColor(brush);

        fillPath(polygon);
    }

    public void drawPolygon(Pen2 pen, IntPoint[] polygon)
    {
        applyFont(pen);

        fillPath(polygon);
    }

    public void fillPolygon(Pen2 pen, IntPoint[] polygon)
    {
        // Only the stroke selection changes here; fill stays as it was, and the points go out
        // through the stroke-path record pair.
        applyStrokeColor(new Border2(pen));

        strokePath(polygon);
    }

    public void drawLine(Pen2 pen, PointF2 pt1, PointF2 pt2)
    {
        // Float points are floored, so (2.7, -0.2) becomes (2, -1).
        drawLine(pen, IntPoint.fromFloor(pt1.toPoint()).copy(), IntPoint.fromFloor(pt2.toPoint()).copy());
    }

    public void drawLine(Pen2 pen, IntPoint pt1, IntPoint pt2)
    {
        // A line is recorded as a two-point stroke path.
        fillPolygon(pen, new IntPoint[] { pt1, pt2 });
    }

    public void clipRect(CanvasSurface brush, Extent rect)
    {
        clipRect(brush, Rectangle2.fromExtent(rect.copy()).copy());
    }

    public void clipRect(CanvasSurface brush, Rectangle2 rect)
    {
        applyColor(brush);

        // Style selection matches fillRect, but the rectangle is recorded as an AreaRecord.
        this.operations.add(new AreaRecord(rect.copy()));
    }

    public void clipRect(Pen2 pen, Extent rect)
    {
        clipRect(pen, Rectangle2.fromExtent(rect.copy()).copy());
    }

    public void clipRect(Pen2 pen, Rectangle2 rect)
    {
        applyFont(pen);

        this.operations.add(new AreaRecord(rect.copy()));
    }

    public void drawString(String text, FontWrapper font, CanvasSurface brush, PointF2 startPoint)
    {
        // When the trimmed text is empty the method returns before any style record is written.
        text = StringUtils.trim(text, new char[0]);
        if (StringUtils.isEmpty(text))
            return;

        applyTextStyle(font, brush);

        // Text at a point always uses left and top alignment, and its record carries the start
        // point with no indent.
        this.operations.add(new TextBoxRecord(text, new Font2(font, this.state, this.resolution, this.canvas), startPoint.toPoint()));
    }

    public void drawString(String text, FontWrapper font, CanvasSurface brush, Extent bounds)
    {
        drawTextWrapped(text, font, brush, bounds.copy(), new TextAlignment2(TextAlign.LEFT, VerticalPosition.TOP));
    }

    public void drawTextWrapped(String text, FontWrapper font, CanvasSurface brush, Extent bounds, TextAlignment2 alignment)
    {
        text = StringUtils.trim(text, new char[0]);
        if (StringUtils.isEmpty(text))
            return;

        // Each pair holds one laid-out line and the extent it occupies inside bounds, measured
        // with canvas.
        ObjectList<Pair<String, Extent>> allLines = TextLayoutHelper.splitLines(text, font, bounds.copy(), alignment, this.canvas);
        // With two or more lines, each line gets its own record at its own extent and the
        // paragraph is set to left and top; with zero or one line, the whole text goes into one
        // record over the full bounds with the caller's alignment. Example: three lines give one
        // style selection followed by three TextBoxRecords.
        if (1 < allLines.size())
        {
            applyTextStyle(font, brush);

            for (int line = 0; line < allLines.size(); line++)
            {
                // getTextIndent reads the paragraph that applyTextStyle has just set, so the
                // indent is the same for every line.
                this.operations.add(new TextBoxRecord(allLines.get(line).first, new Font2(font, this.state, this.resolution, this.canvas), allLines.get(line).second.copy(), getTextIndent()));
            }
        }
        else
        {
            applyTextStyle(font, brush, alignment);

            this.operations.add(new TextBoxRecord(text, new Font2(font, this.state, this.resolution, this.canvas), bounds.copy(), getTextIndent()));
        }
    }

    public void drawTextLine(String text, FontWrapper font, CanvasSurface brush, PointF2 startPoint)
    {
        text = StringUtils.trim(text, new char[0]);
        if (StringUtils.isEmpty(text))
            return;

        applyTextStyle(font, brush);

        // Same flow as the point form of drawString, but the result is a UnicodeStringRecord.
        this.operations.add(new UnicodeStringRecord(text, new Font2(font, this.state, this.resolution, this.canvas), startPoint.toPoint()));
    }

    public void drawTextLine(String text, FontWrapper font, CanvasSurface brush, Extent bounds)
    {
        drawTextLineWrapped(text, font, brush, bounds.copy(), new TextAlignment2(TextAlign.LEFT, VerticalPosition.TOP));
    }

    public void drawTextLineWrapped(String text, FontWrapper font, CanvasSurface brush, Extent bounds, TextAlignment2 alignment)
    {
        text = StringUtils.trim(text, new char[0]);
        if (StringUtils.isEmpty(text))
            return;

        // Mirrors the split in drawTextWrapped, producing UnicodeStringRecord entries instead of
        // TextBoxRecord.
        ObjectList<Pair<String, Extent>> allLines = TextLayoutHelper.splitLines(text, font, bounds.copy(), alignment, this.canvas);
        if (1 < allLines.size())
        {
            applyTextStyle(font, brush);

            for (int line = 0; line < allLines.size(); line++)
            {
                this.operations.add(new UnicodeStringRecord(allLines.get(line).first, new Font2(font, this.state, this.resolution, this.canvas), allLines.get(line).second.copy(), getTextIndent()));
            }
        }
        else
        {
            applyTextStyle(font, brush, alignment);

            this.operations.add(new UnicodeStringRecord(text, new Font2(font, this.state, this.resolution, this.canvas), bounds.copy(), getTextIndent()));
        }
    }

    public void translate(double offsetX, double offsetY)
    {
        // This method adds no record itself; any record for the change comes through the listener
        // callbacks below.
        this.drawer.translate(offsetX, offsetY);
    }

    public void rotate(float angle)
    {
        this.drawer.rotate(angle);
    }

    public void scale(double scaleX, double scaleY)
    {
        this.drawer.scale(scaleX, scaleY);
    }

    public Bounds getMatrix()
    {
        return this.drawer.getMatrix();
    }

    public Size2 getSize()
    {
        // Returns the field itself, so a caller holding it sees the same object the writer uses.
        return this.size;
    }

    public RenderOptions getGraphicsState()
    {
        return this.state;
    }

    @Override
    public void onMatrixChanged(Bounds matrix)
    {
        // The plain callback records only the matrix, while the ordered variant below records the
        // matrix together with its order value in a LinkRecord.
        this.operations.add(new PictureRecord(matrix));
    }

    @Override
    public void onMatrixChangedWithOrder(Bounds matrix, long order)
    {
        this.operations.add(new LinkRecord(matrix, order));
    }

    // True when every coordinate fits the short-coordinate record variants
    protected boolean isWithinLimit(IntPoint[] points)
    {
        // Starting at 0 means an empty array counts as within the limit. Example: points (-40000,
        // 5) and (3, 3) give a maximum of 40000, so the result is false; a largest coordinate of
        // 32765 gives true.
        int maxValue = 0;

        for (IntPoint point : points)
        {
            maxValue = MathUtil.max(maxValue, MathUtil.max(MathUtil.abs(point.getX()), MathUtil.abs(point.getY())));
        }

        return maxValue < 32766;
    }

    protected void fillPath(IntPoint[] points)
    {
        // Fill paths use SeriesDataRecord when within the limit and SeriesPointsRecord otherwise.
        if (isWithinLimit(points))
        {
            this.operations.add(new SeriesDataRecord(points));
        }
        else
        {
            this.operations.add(new SeriesPointsRecord(points));
        }
    }

    protected void strokePath(IntPoint[] points)
    {
        // Stroke paths use SeriesListRecord when within the limit and PolyArrayRecord otherwise.
        if (isWithinLimit(points))
        {
            this.operations.add(new SeriesListRecord(points));
        }
        else
        {
            this.operations.add(new PolyArrayRecord(points));
        }
    }

    protected IntPoint[] toPoints(Rectangle2 bounds)
    {
        // Corners run top-left, top-right, bottom-right, bottom-left, with the right and bottom
        // edges inclusive. Example: left 10, top 20, width 5, height 3 gives (10,20), (14,20),
        // (14,22), (10,22).
        ObjectList<IntPoint> allPoints = new ObjectList<>();

        allPoints.add(new IntPoint(bounds.getLeft(), bounds.getTop()));
        allPoints.add(new IntPoint(bounds.getLeft() + bounds.getWidth() - 1, bounds.getTop()));
        allPoints.add(new IntPoint(bounds.getLeft() + bounds.getWidth() - 1, bounds.getTop() + bounds.getHeight() - 1));
        allPoints.add(new IntPoint(bounds.getLeft(), bounds.getTop() + bounds.getHeight() - 1));

        return allPoints.toArray(new IntPoint[0]);
    }

    protected void applyColor(CanvasSurface brush)
    {
        // Fill and stroke are compared against their own current selections, so this can emit
        // records for both, one or neither.
        applyFillColor(new StyleKey(brush.getSurface().copy()));

        applyStrokeColor(new Border2(brush.getSurface().copy()));
    }

    protected void applyFont(Pen2 pen)
    {
        applyStrokeColor(new Border2(pen));

        // Stroke is selected first and the fill reset second, which fixes the order of their
        // records.
        resetFill();
    }

    protected void resetFill()
    {
        // The reset fill is a StyleKey built from knownColor27 with its flag set, stored and
        // reused like any other fill.
        applyFillColor(new StyleKey(DrawingColor.knownColor27().copy(), true));
    }

    protected void resetStroke()
    {
        // This changes the dash pattern state, not strokeColor, using knownColor27 with the flag
        // set.
        setDashPattern(new Flagged(DrawingColor.knownColor27().copy(), true));
    }

    protected void applyTextStyle(FontWrapper font, CanvasSurface brush)
    {
        applyTextStyle(font, brush, new TextAlignment2(TextAlign.LEFT, VerticalPosition.TOP));
    }

    protected void applyTextStyle(FontWrapper font, CanvasSurface brush, TextAlignment2 alignment)
    {
        // Steps run in a fixed order (font resource, paragraph, dash pattern), and each emits
        // records only when its own state changes.
        applyFontResource(new Font2(font, this.state, this.resolution, this.canvas));

        setParagraph(new Timestamped(brush.getSurface().copy(), alignment));

        resetStroke();
    }

    protected void setMiterLimit(FloatValue value)
    {
        // An equal value emits nothing, and the first call always emits because the field starts
        // null; setLineCap and setLineWidth follow the same pattern.
        if (null != this.miterLimit && this.miterLimit.equals(value))
            return;

        this.operations.add(new FloatRecord(value.value));

        this.miterLimit = new FloatValue(value);
    }

    protected void setLineCap(LongValue value)
    {
        if (null != this.lineCap && this.lineCap.equals(value))
            return;

        this.operations.add(new LongValueRecord(value.value));

        this.lineCap = new LongValue(value);
    }

    protected void setLineWidth(LongValue2 value)
    {
        if (null != this.lineWidth && this.lineWidth.equals(value))
            return;

        this.operations.add(new LongRecord(value.value));

        this.lineWidth = new LongValue2(value);
    }

    protected long getTextIndent()
    {
        // Returns 0 before any paragraph is set; the text methods always set one before asking.
        if (null == this.paragraph)
            return 0;

        return this.paragraph.offset;
    }

    protected void setParagraph(Timestamped value)
    {
        // An equal paragraph is skipped entirely. After the first one, only the parts that differ
        // are emitted: a color change gives an ExtRefRecord, an offset change gives a CountRecord,
        // and both change gives both.
        if (null != this.paragraph && this.paragraph.equals(value))
            return;

        if (null != this.paragraph)
        {
            if (!this.paragraph.text.equals(TypeUtils.toObject(value.text)))
                this.operations.add(new ExtRefRecord(value.text.copy()));
            if (this.paragraph.offset != value.offset)
                this.operations.add(new CountRecord(value.offset));

            this.paragraph = new Timestamped(value);
        }
        else
        {
            // The first paragraph always emits both records, so later diffs have a known starting
            // point.
            this.operations.add(new ExtRefRecord(value.text.copy()));
            this.operations.add(new CountRecord(value.offset));

            this.paragraph = new Timestamped(value);
        }
    }

    protected void setDashPattern(Flagged value)
    {
        if (null != this.dashPattern && this.dashPattern.equals(value))
            return;

        if (null != this.dashPattern)
        {
            // Same diffing as setParagraph: a changed color gives an ImageRefRecord and a changed
            // visibility gives a FlagRecord.
            if (!this.dashPattern.color.equals(TypeUtils.toObject(value.color)))
                this.operations.add(new ImageRefRecord(value.color.copy()));
            if (this.dashPattern.visible != value.visible)
                this.operations.add(new FlagRecord(value.visible));

            this.dashPattern = new Flagged(value);
        }
        else
        {
            this.operations.add(new ImageRefRecord(value.color.copy()));
            this.operations.add(new FlagRecord(value.visible));

            this.dashPattern = new Flagged(value);
        }
    }

    protected void applyFontResource(Font2 newResource)
    {
        // There are three outcomes. A match with the current font emits nothing; a match with an
        // earlier font reselects it by key; otherwise a FontRecord definition and a
        // DataIndexRecord selecting it are emitted. Example: with two resources stored, a new font
        // gets id 3.
        if (null != this.fontResource && this.fontResource.matches(newResource))
            return;

        Font2 oldResource = findFontResource(newResource);
        if (null != oldResource)
        {
            this.operations.add(new DataIndexRecord(oldResource.key));

            this.fontResource = oldResource;
        }
        else
        {
            int number = nextResourceId();

            // The stored font carries the new id, and later lookups reselect it by that key.
            this.fontResource = new Font2(number, newResource);

            this.operations.add(new FontRecord(this.fontResource));
            this.operations.add(new DataIndexRecord(number));

            this.resources.add(this.fontResource);
        }
    }

    protected Font2 findFontResource(Font2 resource)
    {
        // Searches all resource kinds in creation order and returns the first entry that matches.
        for (int index = 0; index < this.resources.size(); index++)
        {
            if (null != this.resources.get(index) && this.resources.get(index).matches(resource))
                return TypeUtils.cast(this.resources.get(index), Font2.class);
        }

        return null;
    }

    protected void applyStrokeColor(Border2 newResource)
    {
        if (null != this.strokeColor && this.strokeColor.matches(newResource))
            return;

        Border2 oldResource = findStrokeColor(newResource);
        if (null != oldResource)
        {
            this.operations.add(new DataIndexRecord(oldResource.key));

            this.strokeColor = oldResource;
        }
        else
        {
            int number = nextResourceId();

            // The definition record comes before the selection, so the id is defined before it is
            // referenced; the kept Border2 is rebuilt from the same values with the new id.
            this.operations.add(new BlobRecord(number, newResource.color.copy(), newResource.width, newResource.style));
            this.operations.add(new DataIndexRecord(number));

            this.strokeColor = new Border2(number, newResource.color.copy(), newResource.width, newResource.style);

            this.resources.add(this.strokeColor);
        }
    }

    protected Border2 findStrokeColor(Border2 resource)
    {
        for (int index = 0; index < this.resources.size(); index++)
        {
            if (null != this.resources.get(index) && this.resources.get(index).matches(resource))
                return TypeUtils.cast(this.resources.get(index), Border2.class);
        }

        return null;
    }

    protected void applyFillColor(StyleKey newResource)
    {
        if (null != this.fillColor && this.fillColor.matches(newResource))
            return;

        StyleKey oldResource = findFillColor(newResource);
        if (null != oldResource)
        {
            this.operations.add(new DataIndexRecord(oldResource.key));

            this.fillColor = oldResource;
        }
        else
        {
            int number = nextResourceId();

            // Fill definitions use TextLinkRecord, which carries the format and flag under the new
            // id.
            this.operations.add(new TextLinkRecord(number, newResource.format.copy(), newResource.flag));
            this.operations.add(new DataIndexRecord(number));

            this.fillColor = new StyleKey(number, newResource.format.copy(), newResource.flag);

            this.resources.add(this.fillColor);
        }
    }

    protected StyleKey findFillColor(StyleKey resource)
    {
        for (int index = 0; index < this.resources.size(); index++)
        {
            if (null != this.resources.get(index) && this.resources.get(index).matches(resource))
                return TypeUtils.cast(this.resources.get(index), StyleKey.class);
        }

        return null;
    }

    protected int nextResourceId()
    {
        // Correct only because entries are never removed. Example: after a fill (id 1) and a
        // stroke (id 2), the next id is 3.
        return this.resources.size() + 1;
    }

}
