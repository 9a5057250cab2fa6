/*
 * Turns a data label's shape type, its optional adjust values and its target point into filled and
 * outlined figures on a Canvas. render dispatches on context.getType(): types 1 to 9 go to
 * builders that return a GraphicsPath2, which render fills with the chart's brush, outlines with
 * the chart's pen and then disposes; types 10 to 13 go to draw methods that fill and stroke on
 * their own. Each builder starts from the shared bounds and uses the label's adjust values only
 * when their count equals DataLabels.getExpectedCount for the type, otherwise fixed defaults, in
 * some cases steered by context.target. The callout builders write into that same target object,
 * so its state can carry over between calls. All drawing happens between one graphics save and the
 * matching restore.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.AngleConverter;
import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.geometry.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.geometry.paths.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.geometry.paths.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

/**
 * Draws one label shape into one rectangle. The three fields are assigned only in the constructor,
 * so drawing another label or another rectangle needs another instance.
 */
class ShapeRenderer
{
    ///#region Fields

    private Canvas graphics;
    /**
     * Source of the shape type, the adjust values, the target point and the chart whose brushes
     * and pens colour every figure drawn here.
     */
    private DataLabel2 context;
    /**
     * Rectangle every builder starts from; each method reads it through MathUtil.copyRect or
     * copies its coordinates into locals before changing anything.
     */
    private RectangleF2 bounds;

    ///#endregion Fields
    ///#region Constructor

    ShapeRenderer(Canvas graphics, DataLabel2 context, RectangleF2 bounds)
    {

        // Stored as given with no checks, so a null argument only fails later, when render first
        // uses it.
        this.graphics = graphics;
        this.context = context;
        this.bounds = bounds;
    }

    ///#endregion Constructor
    ///#region Methods

    void render() throws Exception
    {

        GraphicsPath2 path = null;
        // First pass: types 1 to 9 each produce a path. Any other type leaves path null, so the
        // fill and stroke below are skipped and only the second switch can draw.
        switch (context.getType())
        {
            case 1:
                path = createRoundedRect();
                break;
            case 2:
                path = createRect();
                break;
            case 3:
                path = createArrowUp();
                break;
            case 4:
                path = createArrowDown();
                break;
            case 5:
                path = createArrowRight();
                break;
            case 6:
                path = createArrowLeft();
                break;
            case 7:
                path = createCallout();
                break;
            case 8:
                path = createRoundedCallout();
                break;
            case 9:
                path = createArc();
                break;
        }

        // State is saved before the mode change so the restore at the end returns the canvas to
        // what the caller had, even for types that draw nothing.
        GraphicsState2 state = graphics.save();
        // The mode set here stays in force for both the path drawn below and the shapes drawn by
        // the second switch.
        graphics.setMode(4);

        // createArc can return null when its geometry yields no path, and unknown types leave path
        // null; both cases fall through without drawing.
        if (path != null)
        {
            // The brush is looked up from the finished path, so the chart can size or place its
            // fill by the path's extent; the fill comes before the outline so the stroke stays
            // visible on top.
            Brush2 brush = context.getChart().getBrushes().getBrush(path);
            graphics.fill(brush, path);

            Pen2 pen = context.getChart().getPens().getPen(path);
            graphics.draw(pen, path);
            // The path is released here, after both uses; the builders hand ownership of their
            // result to render.
            path.dispose();
        }

        // Second pass: types 10 to 13 build, fill, stroke and dispose their own paths, because
        // they need the rectangle and the connector lines as separate steps. Types 1 to 9 match no
        // case here.
        switch (context.getType())
        {
            case 10:
                drawSimpleShape();
                break;
            case 11:
                drawSplitShape();
                break;
            case 12:
                drawBracket();
                break;
            case 13:
                drawCross();
                break;
        }

        // Undoes the mode change and any other state captured by save at the start.
        graphics.restore(state);
    }

    ///#endregion Methods
    ///#region Implementation

    private GraphicsPath2 createRoundedRect()
    {
        // Builds from a copy of bounds and then enlarges it about its centre by the square root of
        // two, so the rounded box encloses the original rectangle.
        RectangleF2 rect = MathUtil.copyRect(bounds);
        rect = circumscribe(rect);

        GraphicsPath2 path = new GraphicsPath2();
        float r;
        // When the label has its full set of adjust values, value 0 after AngleConverter.convert
        // scales the shorter side to give the corner radius; otherwise the radius is 0.2 of the
        // shorter side. Example: bounds 100 by 50 circumscribe to about 141.42 by 70.71, so the
        // default radius is 70.71 × 0.2 ≈ 14.14.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            r = Math.min(rect.getWidth(), rect.getHeight()) * AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
        }
        else
        {
            r = Math.min(rect.getWidth(), rect.getHeight())*0.2F;
        }

        // A zero or negative radius, for example from an adjust value of zero, gives a plain
        // rectangle with square corners instead of degenerate arcs.
        if (r <= 0)
        {
            path.addRectangle(rect);
        }
        else
        {
            // Each quarter arc is cut from a square of side twice the radius; with the example
            // above d ≈ 28.28.
            float d = r* 2.0F;
            SizeF2 size = new SizeF2(d, d);
            RectangleF2 arcRect = new RectangleF2(rect.getLocation(), size);
            // The corners are added clockwise from top-left, sweeping 90 degrees each, and one
            // rectangle is moved between calls, so the order of the setX and setY steps below
            // matters.
            path.addArc(arcRect, 180.0F, 90.0F);

            // Moves the arc square to the top-right corner while keeping its top edge.
            arcRect.setX(rect.getRight() - d);
            path.addArc(arcRect, 270.0F, 90.0F);

            // Drops the square to the bottom-right corner; X is kept from the previous step.
            arcRect.setY(rect.getBottom() - d);
            path.addArc(arcRect, 0.0F, 90.0F);

            // Slides the square back to the left, giving the bottom-left corner.
            arcRect.setX(rect.getLeft());
            path.addArc(arcRect, 90.0F, 90.0F);
        }

        // Closes the outline from the end of the bottom-left arc back to the start of the top-left
        // arc.
        path.closeFigure();
        return path;
    }

    private GraphicsPath2 createRect()
    {
        // Unlike the rounded box, the result is the bounds enlarged by the square root of two
        // about their centre, not the bounds themselves.
        RectangleF2 rect = MathUtil.copyRect(bounds);
        rect = circumscribe(rect);

        GraphicsPath2 path = new GraphicsPath2();
        // The whole shape is a single rectangle, with no adjust values involved.
        path.addRect(rect);
        return path;
    }

    private GraphicsPath2 createArrowUp()
    {
        // The polygon below keeps a full-height block of width about w and adds a shaft and head
        // that run past the right edge; the tip is at x + length on the vertical midline, so it
        // points toward +x.
        RectangleF2 bounds = MathUtil.copyRect(this.bounds);
        float x = bounds.getX();
        float y = bounds.getY();
        float t = 0;
        float h = bounds.getHeight();
        float t1 = 0;
        float dx = 0;
        float dy = 0;
        float t2 = 0;
        float w = bounds.getWidth();
        float t3 = 0;
        float t4 = 0;
        float t5 = 0;

        float length;
        float a1;
        float a2;
        float a3;
        float a4;

        // With the full set of adjust values, value 3 sets how far the shape reaches: length = w
        // divided by its converted value, so a value of zero makes length infinite. Values 0 to 2
        // scale the smaller of length and h.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            length = w / AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
            float m = Math.min(length, h);

            a1 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
            a2 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue()));
            a3 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue()));
            // a4 = length × (the same converted value) returns to about w, so the block always
            // ends near the right edge of bounds.
            a4 = length * AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
        }
        else
        {
            // Defaults: w 100 and h 40 give length ≈ 154.76, m = 40, a1 = a2 = a3 = 10 and a4 ≈
            // 100.
            length = w / 0.64616F;
            float m = Math.min(length, h);

            a1 = m * 0.25F;
            a2 = m * 0.25F;
            a3 = m * 0.25F;
            a4 = length * 0.64616F;
        }

        // Derived offsets from the example: ad = length − a3 ≈ 144.76 is where the head starts,
        // ddy = h/2 − a2 = 10 is the head's top, and sDyi = h/2 − a1/2 = 15 is the shaft's top.
        float ssd2 = a4;
        float ad = length - a3;
        float ah0 = a2;
        float ah1 = a1;
        float ddx = ssd2;
        float ddy = h / 2 - ah0;
        float sDyi = h / 2 - ah1 / 2;

        GraphicsPath2 path = new GraphicsPath2();
        // Eleven vertices, clockwise from top-left. With the example: (0,0), (100,0), (100,15),
        // (144.76,15), (144.76,10), tip (154.76,20), (144.76,30), (144.76,25), (100,25), (100,40),
        // (0,40), all relative to x and y.
        PointF2[] points = new PointF2[11];
        points[0] = new PointF2(x, y);
        points[1] = new PointF2(x + ddx, y);
        points[2] = new PointF2(x + ddx, y + sDyi);
        points[3] = new PointF2(x + ad, y + sDyi);
        points[4] = new PointF2(x + ad, y + ddy);
        // The tip lies on the vertical centre line, at the full length.
        points[5] = new PointF2(x + length, y + h / 2);
        points[6] = new PointF2(x + ad, y + h - ddy);
        points[7] = new PointF2(x + ad, y + h - sDyi);
        points[8] = new PointF2(x + ddx, y + h - sDyi);
        points[9] = new PointF2(x + ddx, y + h);
        points[10] = new PointF2(x, y + h);
        path.addPolygon(points);

        return path;
    }

    private GraphicsPath2 createArrowDown()
    {
        // The same construction as the block with a +x head, turned a quarter: the block fills the
        // bounds' height and a shaft and head extend below the bottom edge, with the tip pointing
        // toward +y.
        RectangleF2 bounds = MathUtil.copyRect(this.bounds);
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float w1 = 0;
        float x2 = 0;
        float y2 = 0;
        float t = 0;
        float dx = 0;
        float dy = 0;
        float t2 = 0;
        float h = bounds.getHeight();
        float t1 = 0;
        float length;
        float a1;
        float a2;
        float a3;
        float a4;

        // Here value 3 divides the height: length = h divided by its converted value. Values 0 to
        // 2 scale min(w, length), and a4 returns to about h.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            length = h / AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
            float m = Math.min(w, length);

            a1 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
            a2 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue()));
            a3 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue()));
            a4 = length * AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
        }
        else
        {
            // Defaults: w 40 and h 100 give length ≈ 151.47, m = 40, a1 = a2 = a3 = 10 and a4 ≈
            // 100.
            length = h / 0.66019F;
            float m = Math.min(w, length);

            a1 = m * 0.25F;
            a2 = m * 0.25F;
            a3 = m * 0.25F;
            a4 = length * 0.66019F;
        }

        // ddx ≈ h is where the block ends vertically, ddy = length − a3 ≈ 141.47 is where the head
        // starts, sDxi = w/2 − a2 = 10 is the head's left edge and sDxr = w/2 − a1/2 = 15 is the
        // shaft's left edge.
        float ssd2 = a4;
        float ad = a3;
        float ah0 = a2;
        float ah1 = a1;
        float ddx = ssd2;
        float ddy = length - ad;
        float sDxi = w / 2 - ah0;
        float sDxr = w / 2 - ah1 / 2;

        // Counter-clockwise from top-left. Example: (0,0), (0,100), (15,100), (15,141.47),
        // (10,141.47), tip (20,151.47), (30,141.47), (25,141.47), (25,100), (40,100), (40,0).
        PointF2[] points = new PointF2[11];

        GraphicsPath2 path = new GraphicsPath2();
        points[0] = new PointF2(x, y);
        points[1] = new PointF2(x, (y + ddx));
        points[2] = new PointF2(x + sDxr, (y + ddx));
        points[3] = new PointF2(x + sDxr, (y + ddy));
        points[4] = new PointF2(x + sDxi, (y + ddy));
        // The tip sits on the horizontal centre line at the full length below y.
        points[5] = new PointF2(x + w / 2, (y + length));
        points[6] = new PointF2(x + w - sDxi, (y + ddy));
        points[7] = new PointF2(x + w - sDxr, (y + ddy));
        points[8] = new PointF2(x + w - sDxr, (y + ddx));
        points[9] = new PointF2(x + w, (y + ddx));
        points[10] = new PointF2((x + w), y);
        path.addPolygon(points);

        return path;
    }

    private GraphicsPath2 createArrowRight()
    {
        // This variant moves the whole figure left so its right end stays on the right edge of
        // bounds; the head then lies beyond the left edge, and the tip points toward −x.
        RectangleF2 bounds = MathUtil.copyRect(this.bounds);
        float x = bounds.getX();
        float y = bounds.getY();
        float x1 = 0;
        float h = bounds.getHeight();
        float y1 = 0;
        float dx = 0;
        float dy = 0;
        float t = 0;
        float w = bounds.getWidth();
        float t1 = 0;
        float t2 = 0;
        float t3 = 0;
        float length;
        float a1;
        float a2;
        float a3;
        float a4;

        // Value 3 divides the width as in the +x variant, but ad is taken straight from a3,
        // because the head is measured from the left end instead of the right.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            length = w / AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
            float m = Math.min(length, h);

            a1 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
            a2 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue()));
            a3 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue()));
            a4 = length * AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
        }
        else
        {
            // Defaults: w 100 and h 40 give length ≈ 154.76, a1 = a2 = a3 = 10 and ssd2 ≈ 100.
            length = w / 0.64616F;
            float m = Math.min(length, h);

            a1 = m * 0.25F;
            a2 = m * 0.25F;
            a3 = m * 0.25F;
            a4 = length * 0.64616F;
        }

        // x0 = x − (length − w) puts the left end so that x0 + length equals x + w. Example: x0 ≈
        // −54.76 when x is 0.
        float x0 = (x - (length - w));
        float ssd2 = a4;
        float ad = a3;
        float ah0 = a2;
        float ah1 = a1;
        float ddx = length - ad;
        // ddy = h/2 − a2 is the head's top and sDyi = h/2 − a1/2 the shaft's top; with the
        // example, 10 and 15.
        float ddy = h / 2 - ah0;
        float sDyi = h / 2 - ah1 / 2;

        GraphicsPath2 path = new GraphicsPath2();
        // Example vertices with x and y at 0: (0,0), (100,0), (100,40), (0,40), (0,25),
        // (−44.76,25), (−44.76,30), tip (−54.76,20), (−44.76,10), (−44.76,15), (0,15). The block
        // starts at x0 + length − ssd2 ≈ x.
        PointF2[] points = new PointF2[11];
        points[0] = new PointF2((x0 + length - ssd2), y);
        points[1] = new PointF2((x0 + length), y);
        points[2] = new PointF2((x0 + length), (y + h));
        points[3] = new PointF2((x0 + length - ssd2), (y + h));
        points[4] = new PointF2((x0 + length - ssd2), (y + h - sDyi));
        points[5] = new PointF2((x0 + ad), (y + h - sDyi));
        points[6] = new PointF2((x0 + ad), (y + h - ddy));
        points[7] = new PointF2(x0, (y + h / 2));
        points[8] = new PointF2((x0 + ad), (y + ddy));
        points[9] = new PointF2((x0 + ad), (y + sDyi));
        points[10] = new PointF2((x0 + length - ssd2), (y + sDyi));
        path.addPolygon(points);

        return path;
    }

    private GraphicsPath2 createArrowLeft()
    {
        // The vertical counterpart of the −x variant: the block fills the bounds and the head
        // rises above the top edge, with the tip pointing toward −y.
        RectangleF2 bounds = MathUtil.copyRect(this.bounds);
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float x1 = 0;
        float h1 = 0;
        float w1 = 0;
        float t = 0;
        float t1 = 0;
        float t2 = 0;
        float y1 = 0;
        float h = bounds.getHeight();
        float t3 = 0;
        float length;
        float a1;
        float a2;
        float a3;
        float a4;

        // Value 3 divides the height, and values 0 to 2 scale min(w, length); ad = a3 is measured
        // from the top end.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            length = h / AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
            float m = Math.min(w, length);

            a1 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
            a2 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue()));
            a3 = m * AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue()));
            a4 = length * AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue()));
        }
        else
        {
            // Defaults: w 40 and h 100 give length ≈ 151.47, a1 = a2 = a3 = 10 and ssd2 ≈ 100.
            length = h / 0.66019F;
            float m = Math.min(w, length);

            a1 = m * 0.25F;
            a2 = m * 0.25F;
            a3 = m * 0.25F;
            a4 = length * 0.66019F;
        }

        // y0 = y − (length − h) keeps the bottom at y0 + length = y + h. Example: y0 ≈ −51.47 when
        // y is 0.
        float y0 = y - (length - h);
        float ssd2 = a4;
        float ad = a3;
        float ah0 = a2;
        float ah1 = a1;
        float ddy = length - ad;
        float sDxi = w / 2 - ah0;
        float sDxr = w / 2 - ah1 / 2;

        // Example vertices: (0,0), (15,0), (15,−41.47), (10,−41.47), tip (20,−51.47), (30,−41.47),
        // (25,−41.47), (25,0), (40,0), (40,100), (0,100); y0 + length − ssd2 is about the top of
        // bounds.
        PointF2[] points = new PointF2[11];

        GraphicsPath2 path = new GraphicsPath2();

        points[0] = new PointF2(x, (y0 + length - ssd2));
        points[1] = new PointF2((x + sDxr), (y0 + length - ssd2));
        points[2] = new PointF2((x + sDxr), (y0 + ad));
        points[3] = new PointF2((x + sDxi), (y0 + ad));
        points[4] = new PointF2((x + w / 2), y0);
        points[5] = new PointF2((x + w - sDxi), (y0 + ad));
        points[6] = new PointF2((x + w - sDxr), (y0 + ad));
        points[7] = new PointF2((x + w - sDxr), (y0 + length - ssd2));
        points[8] = new PointF2((x + w), (y0 + length - ssd2));
        points[9] = new PointF2((x + w), y0 + length);
        points[10] = new PointF2(x, y0 + length);
        path.addPolygon(points);

        return path;
    }

    private GraphicsPath2 createCallout()
    {
        // The box is the bounds as given, not circumscribed; only its X and Y may move toward the
        // target below.
        RectangleF2 r = MathUtil.copyRect(bounds);

        GraphicsPath2 path = new GraphicsPath2();
        float finalX = 0;
        float finalY = 0;
        float hwT = 0;
        float vwT = 0;

        PointF2[] points = new PointF2[7];
        PointF2 center = PointF2.zero();
        center.setX(r.getX() + r.getWidth() / 2);
        center.setY(r.getY() + r.getHeight() / 2);

        // This is the label's own target object, so the setX and setY calls below change
        // context.target for every later reader.
        PointF2 target = context.target;

        float x = 0;
        float y = 0;
        float wT;
        float hT;

        // With the full set of adjust values, values 0 and 1 after conversion give the tail tip as
        // fractions of the width and height from the centre. wT and hT measure from the box's left
        // and top edges to the far side of the tip: half the size plus the absolute offset.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            x = AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
            y = AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue()));
            wT = r.getWidth() / 2 + r.getWidth() * Math.abs(x);
            hT = r.getHeight() / 2 + r.getHeight() * Math.abs(y);

            // The computed tip is written back into the label's target.
            target.setX(center.getX() + r.getWidth() * x);
            target.setY(center.getY() + r.getHeight() * y);

            // When the tip lies left of or above the box, only the box's X or Y is moved to it;
            // whether the width and height are kept depends on RectangleF2.
            if (target.getX() < r.getX()) r.setX(target.getX());
            if (target.getY() < r.getY()) r.setY(target.getY());
        }
        else
        {
            // Without adjust values the tip defaults to the horizontal centre, 1.6 heights below
            // it, so hT = h/2 + 1.6h = 2.1h.
            x = 0;
            y = 160000.0F / 100000.0F;
            wT = r.getWidth() / 2 + r.getWidth()*Math.abs(x);
            hT = r.getHeight() / 2 + r.getHeight()*Math.abs(y);

            // A non-empty target replaces the default. Its distance from the centre gives wT and
            // hT, and x and y become those distances as fractions of the size, negative when the
            // target is left of or above the centre.
            if (target.isEmpty() == false)
            {
                wT = r.getWidth() / 2 + Math.abs(target.getX() - center.getX());
                hT = r.getHeight() / 2 + Math.abs(target.getY() - center.getY());

                x = (wT - r.getWidth() / 2) / r.getWidth();
                if (target.getX() < center.getX()) x = -x;
                y = (hT - r.getHeight() / 2) / r.getHeight();
                if (target.getY() < center.getY()) y = -y;

                if (target.getX() < r.getX()) r.setX(target.getX());
                if (target.getY() < r.getY()) r.setY(target.getY());
            }
        }

        // A tip inside the box needs no tail. Because wT is at least w/2, this holds exactly when
        // |x| ≤ 0.5 and |y| ≤ 0.5; x = y = 0 always lands here, before any angle is computed.
        if (wT <= r.getWidth() && hT <= r.getHeight())
        {
            path.addRectangle(r);
            return path;
        }

        // aRatio is the angle, from vertical, of the box's diagonal; for 100 by 40 it is atan(2.5)
        // ≈ 68.2 degrees. Sector limits such as 90 − aRatio compare the tail direction with the
        // corners.
        float aRatio = (float)(Math.atan(r.getWidth() / r.getHeight()) * 180 / Math.PI);
        float a = 0;
        // The signs of x and y choose the quadrant and atan(hT / wT) gives the angle within it, so
        // a runs from 0 to 360 with y growing downward. Example: defaults for 100 by 40 give x =
        // 0, y = 1.6, wT = 50, hT = 84, so a = 180 − 59.24 ≈ 120.76.
        if (x > 0 && y > 0)
        {
            a = (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }
        else if (x <= 0 && y > 0)
        {
            a = 180 - (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }
        else if (x < 0 && y <= 0)
        {
            a = 180 + (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }
        else
        {
            a = 360 - (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }

        // Each sector picks the side the tail leaves from. Its base sits at 0.58 and 0.83 or at
        // 0.17 and 0.42 of that side, and points[0] is the tip. Here the tail leaves the right
        // side for tips that are mostly to the right.
        if (a >= 0 && a <= 90 - aRatio)
        {
            points[0] = new PointF2((r.getX() + wT), (r.getY() + hT));
            points[1] = new PointF2((r.getX() + r.getWidth()), (r.getY() + r.getHeight() * 0.83F));
            points[2] = new PointF2((r.getX() + r.getWidth()), (r.getY() + r.getHeight()));
            points[3] = new PointF2(r.getX(), (r.getY() + r.getHeight()));
            points[4] = new PointF2(r.getX(), r.getY());
            points[5] = new PointF2((r.getX() + r.getWidth()), r.getY());
            points[6] = new PointF2((r.getX() + r.getWidth()), (r.getY() + r.getHeight() * 0.58F));
        }
        else if (a >= 90 - aRatio && a <= 90)
        {
            points[0] = new PointF2((r.getX() + wT), (r.getY() + hT));
            points[1] = new PointF2((r.getX() + r.getWidth() * 0.58F), (r.getY() + r.getHeight()));
            points[2] = new PointF2(r.getX(), (r.getY() + r.getHeight()));
            points[3] = new PointF2(r.getX(), r.getY());
            points[4] = new PointF2((r.getX() + r.getWidth()), r.getY());
            points[5] = new PointF2((r.getX() + r.getWidth()), (r.getY() + r.getHeight()));
            points[6] = new PointF2((r.getX() + r.getWidth() * 0.83F), (r.getY() + r.getHeight()));
        }
        else if (a > 90 && a <= (90 + aRatio))
        {
            // When the tip is farther left than a full width, the box is drawn shifted right by dX
            // = wT − w so that the tip stays at the moved X.
            if (wT > r.getWidth())
            {
                float dX = wT - r.getWidth();
                points[0] = new PointF2(r.getX(), (r.getY() + hT));
                points[1] = new PointF2((dX + 0.17F * r.getWidth() + r.getX()), (r.getY() + r.getHeight()));
                points[2] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()));
                points[3] = new PointF2((dX + r.getX()), r.getY());
                points[4] = new PointF2((wT + r.getX()), r.getY());
                points[5] = new PointF2((wT + r.getX()), (r.getY() + r.getHeight()));
                points[6] = new PointF2((dX + 0.42F * r.getWidth() + r.getX()), (r.getY() + r.getHeight()));
            }
            else
            {
                points[0] = new PointF2((r.getX() + r.getWidth() - wT), (r.getY() + hT));
                points[1] = new PointF2((0.17f * r.getWidth() + r.getX()), (r.getY() + r.getHeight()));
                points[2] = new PointF2(r.getX(), (r.getY() + r.getHeight()));
                points[3] = new PointF2(r.getX(), r.getY());
                points[4] = new PointF2((r.getWidth() + r.getX()), r.getY());
                points[5] = new PointF2((r.getWidth() + r.getX()), (r.getY() + r.getHeight()));
                points[6] = new PointF2((0.42F * r.getWidth() + r.getX()), (r.getY() + r.getHeight()));
            }
        }
        else if (a >= 90 + aRatio && a <= 180)
        {
            float dX = wT - r.getWidth();

            points[0] = new PointF2(r.getX(), (r.getY() + hT));
            points[1] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()*0.58F));
            points[2] = new PointF2((dX + r.getX()), r.getY());
            points[3] = new PointF2((wT + r.getX()), r.getY());
            points[4] = new PointF2((wT + r.getX()), (r.getY() + r.getHeight()));
            points[5] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()));
            points[6] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight() * 0.83F));
        }
        else if (a > 180 && a <= 180 + (90 - aRatio))
        {
            if (hT > r.getHeight())
            {
                float dX = wT - r.getWidth();
                float dY = hT - r.getHeight();

                points[0] = new PointF2(r.getX(), (r.getY()));
                points[1] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()*0.17F + dY));
                points[2] = new PointF2((dX + r.getX()), (r.getY() + dY));
                points[3] = new PointF2((wT + r.getX()), (r.getY() + dY));
                points[4] = new PointF2((wT + r.getX()), (r.getY() + hT));
                points[5] = new PointF2((dX + r.getX()), (r.getY() + hT));
                points[6] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()*0.42F + dY));
            }
            else
            {
                float dX = wT - r.getWidth();

                points[0] = new PointF2((r.getX()), (r.getY() + r.getHeight() - hT));
                points[1] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()*0.17F));
                points[2] = new PointF2((dX + r.getX()), r.getY());
                points[3] = new PointF2((wT + r.getX()), r.getY());
                points[4] = new PointF2((wT + r.getX()), (r.getY() + r.getHeight()));
                points[5] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()));
                points[6] = new PointF2((dX + r.getX()), (r.getY() + r.getHeight()*0.42F));
            }
        }
        else if (a >= 180 + (90 - aRatio) && a <= 270)
        {
            if (wT > r.getWidth())
            {
                float dX = wT - r.getWidth();
                float dY = hT - r.getHeight();

                points[0] = new PointF2(r.getX(), (r.getY()));
                points[1] = new PointF2((dX + r.getWidth()*0.42F + r.getX()), (r.getY() + dY));
                points[2] = new PointF2((wT + r.getX()), (r.getY() + dY));
                points[3] = new PointF2((wT + r.getX()), (r.getY() + hT));
                points[4] = new PointF2((dX + r.getX()), (r.getY() + hT));
                points[5] = new PointF2((dX + r.getX()), (r.getY() + dY));
                points[6] = new PointF2((dX + r.getWidth()*0.17F + r.getX()), (r.getY() + dY));
            }
            else
            {
                float dY = hT - r.getHeight();

                points[0] = new PointF2((r.getX() + r.getWidth() - wT), r.getY());
                points[1] = new PointF2((0.42F*r.getWidth() + r.getX()), (dY + r.getY()));
                points[2] = new PointF2(r.getWidth() + r.getX(), (dY + r.getY()));
                points[3] = new PointF2(r.getWidth() + r.getX(), (hT + r.getY()));
                points[4] = new PointF2(r.getX(), (r.getY() + hT));
                points[5] = new PointF2(r.getX(), (dY + r.getY()));
                points[6] = new PointF2((r.getWidth()*0.17F + r.getX()), (dY + r.getY()));
            }
        }
        else if (a > 270 && a <= 270 + aRatio)
        {
            float dY = hT - r.getHeight();

            points[0] = new PointF2((r.getX() + wT), r.getY());
            points[1] = new PointF2((0.83F*r.getWidth() + r.getX()), (dY + r.getY()));
            points[2] = new PointF2((r.getWidth() + r.getX()), (dY + r.getY()));
            points[3] = new PointF2((r.getWidth() + r.getX()), (hT + r.getY()));
            points[4] = new PointF2(r.getX(), (r.getY() + hT));
            points[5] = new PointF2(r.getX(), (dY + r.getY()));
            points[6] = new PointF2((0.58F*r.getWidth() + r.getX()), (dY + r.getY()));
        }
        else if (a >= 270 + aRatio && a <= 360)
        {
            if (hT > r.getHeight())
            {
                float dY = hT - r.getHeight();

                points[0] = new PointF2((r.getX() + wT), r.getY());
                points[1] = new PointF2((r.getWidth() + r.getX()), (0.42F*r.getHeight() + dY + r.getY()));
                points[2] = new PointF2((r.getWidth() + r.getX()), (hT + r.getY()));
                points[3] = new PointF2(r.getX(), (hT + r.getY()));
                points[4] = new PointF2(r.getX(), (r.getY() + dY));
                points[5] = new PointF2((r.getWidth() + r.getX()), (dY + r.getY()));
                points[6] = new PointF2((r.getWidth() + r.getX()), (dY + r.getHeight()*0.17F + r.getY()));
            }
            else
            {
                points[0] = new PointF2((r.getX() + wT), (r.getY() + r.getHeight() - hT));
                points[1] = new PointF2((r.getWidth() + r.getX()), (0.42F*r.getHeight() + r.getY()));
                points[2] = new PointF2((r.getWidth() + r.getX()), (r.getHeight() + r.getY()));
                points[3] = new PointF2(r.getX(), (r.getHeight() + r.getY()));
                points[4] = new PointF2(r.getX(), r.getY());
                points[5] = new PointF2((r.getWidth() + r.getX()), r.getY());
                points[6] = new PointF2((r.getWidth() + r.getX()), (r.getHeight()*0.17F + r.getY()));
            }
        }


        // Seven vertices form one closed outline: the tip, then the box corners, returning to the
        // second base point.
        path.addPolygon(points);
        path.closeFigure();

        return path;
    }

    private GraphicsPath2 createRoundedCallout()
    {
        // Unlike the square callout, the box is circumscribed first, so every offset below uses
        // the enlarged size.
        RectangleF2 r = MathUtil.copyRect(bounds);
        r = circumscribe(r);

        GraphicsPath2 path = new GraphicsPath2();
        float finalX = 0;
        float finalY = 0;
        float hwT = 0;
        float vwT = 0;

        PointF2[] points = new PointF2[7];
        PointF2 center = PointF2.zero();
        center.setX(r.getX() + r.getWidth() / 2);
        center.setY(r.getY() + r.getHeight() / 2);

        // The same shared target as in the square callout; with adjust values it is overwritten by
        // the tip computed from the enlarged box.
        PointF2 target = context.target;

        float x = 0;
        float y = 0;
        float wT;
        float hT;

        // Tip placement, defaults and target handling repeat the square callout step for step;
        // only the rectangle they measure is larger.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            x = AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
            y = AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue()));
            wT = r.getWidth() / 2 + r.getWidth() * Math.abs(x);
            hT = r.getHeight() / 2 + r.getHeight() * Math.abs(y);

            target.setX(center.getX() + r.getWidth() * x);
            target.setY(center.getY() + r.getHeight() * y);

            if (target.getX() < r.getX()) r.setX(target.getX());
            if (target.getY() < r.getY()) r.setY(target.getY());
        }
        else
        {
            x = 0;
            y = 160000.0F / 100000.0F;
            wT = r.getWidth() / 2 + r.getWidth() * Math.abs(x);
            hT = r.getHeight() / 2 + r.getHeight() * Math.abs(y);

            if (target.isEmpty() == false)
            {
                wT = r.getWidth() / 2 + Math.abs(target.getX() - center.getX());
                hT = r.getHeight() / 2 + Math.abs(target.getY() - center.getY());

                x = (wT - r.getWidth() / 2) / r.getWidth();
                if (target.getX() < center.getX()) x = -x;
                y = (hT - r.getHeight() / 2) / r.getHeight();
                if (target.getY() < center.getY()) y = -y;

                if (target.getX() < r.getX()) r.setX(target.getX());
                if (target.getY() < r.getY()) r.setY(target.getY());
            }
        }

        // Again, a tip within the box gives a plain rectangle, here without rounded corners.
        if (wT <= r.getWidth() && hT <= r.getHeight())
        {
            path.addRectangle(r);
            return path;
        }

        float aRatio = (float)(Math.atan(r.getWidth() / r.getHeight()) * 180 / Math.PI);
        float a = 0;
        if (x > 0 && y > 0)
        {
            a = (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }
        else if (x <= 0 && y > 0)
        {
            a = 180 - (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }
        else if (x < 0 && y <= 0)
        {
            a = 180 + (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }
        else
        {
            a = 360 - (float)(Math.atan(hT / wT) * 180 / Math.PI);
        }

        // The corner arc squares have side r1 = 0.3 × the shorter side. Example: an enlarged box
        // of about 141.42 by 70.71 gives r1 ≈ 21.21.
        float r1 = 2 * Math.min(r.getWidth(), r.getHeight()) * 0.15F;

        // In every sector the arcs run clockwise from top-left, and the two tail lines go between
        // the arcs bordering the edge that carries the tail. Here that edge is the right one, so
        // the lines fall between the top-right and bottom-right arcs and run down the edge from
        // 0.58 to the tip to 0.83.
        if (a >= 0 && a <= 90 - aRatio)
        {
            SizeF2 size = new SizeF2(r1, r1);
            RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

            points[0] = new PointF2((r.getX() + r.getWidth()), (r.getY() + r.getHeight() * 0.58F));
            points[1] = new PointF2((r.getX() + wT), (r.getY() + hT));
            points[2] = new PointF2((r.getX() + r.getWidth()), (r.getY() + r.getHeight() * 0.83F));

            path.addArc(arcRect, 180.0F, 90.0F);
            arcRect.setX(r.getRight() - r1);
            path.addArc(arcRect, 270.0F, 90.0F);

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);

            arcRect.setY(r.getBottom() - r1);
            path.addArc(arcRect, 0.0F, 90.0F);

            arcRect.setX(r.getLeft());
            path.addArc(arcRect, 90.0F, 90.0F);
        }
        else if (a >= 90 - aRatio && a <= 90)
        {
            SizeF2 size = new SizeF2(r1, r1);
            RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

            points[0] = new PointF2((r.getX() + r.getWidth() * 0.83F), (r.getY() + r.getHeight()));
            points[1] = new PointF2((r.getX() + wT), (r.getY() + hT));
            points[2] = new PointF2((r.getX() + r.getWidth() * 0.58F), (r.getY() + r.getHeight()));

            path.addArc(arcRect, 180.0F, 90.0F);
            arcRect.setX(r.getRight() - r1);
            path.addArc(arcRect, 270.0F, 90.0F);
            arcRect.setY(r.getBottom() - r1);
            path.addArc(arcRect, 0.0F, 90.0F);

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);

            arcRect.setX(r.getLeft());
            path.addArc(arcRect, 90.0F, 90.0F);
        }
        else if (a > 90 && a <= (90 + aRatio))
        {
            if (wT > r.getWidth())
            {
                SizeF2 size = new SizeF2(r1, r1);

                float dX = wT - r.getWidth();
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                points[0] = new PointF2((dX + r.getWidth()*0.42F + r.getX()), (r.getHeight() + r.getY()));
                points[1] = new PointF2(r.getX(), (hT + r.getY()));
                points[2] = new PointF2((dX + r.getWidth()*0.17F + r.getX()), (r.getHeight() + r.getY()));

                arcRect.setX(arcRect.getX() + dX);

                path.addArc(arcRect, 180.0F, 90.0F);
                arcRect.setX(r.getRight() - r1 + dX);
                path.addArc(arcRect, 270.0F, 90.0F);
                arcRect.setY(r.getBottom() - r1);
                path.addArc(arcRect, 0.0F, 90.0F);

                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                arcRect.setX(r.getLeft() + dX);
                path.addArc(arcRect, 90.0F, 90.0F);
            }
            else
            {
                SizeF2 size = new SizeF2(r1, r1);
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                points[0] = new PointF2((0.42F*r.getWidth() + r.getX()), (r.getHeight() + r.getY()));
                points[1] = new PointF2((r.getX() + r.getWidth() - wT), (hT + r.getY()));
                points[2] = new PointF2((0.17F*r.getWidth() + r.getX()), (r.getHeight() + r.getY()));

                path.addArc(arcRect, 180.0F, 90.0F);
                arcRect.setX(r.getRight() - r1);
                path.addArc(arcRect, 270.0F, 90.0F);
                arcRect.setY(r.getBottom() - r1);
                path.addArc(arcRect, 0.0F, 90.0F);

                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                arcRect.setX(r.getLeft());
                path.addArc(arcRect, 90.0F, 90.0F);
            }
        }
        else if (a >= 90 + aRatio && a <= 180)
        {
            SizeF2 size = new SizeF2(r1, r1);
            RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

            float dX = wT - r.getWidth();

            points[0] = new PointF2((dX + r.getX()), (r.getHeight()*0.83F + r.getY()));
            points[1] = new PointF2(r.getX(), (hT + r.getY()));
            points[2] = new PointF2((dX + r.getX()), (r.getHeight()*0.58F + r.getY()));

            arcRect.setX(arcRect.getX() + dX);
            path.addArc(arcRect, 180.0F, 90.0F);
            arcRect.setX(r.getRight() - r1 + dX);
            path.addArc(arcRect, 270.0F, 90.0F);
            arcRect.setY(r.getBottom() - r1);
            path.addArc(arcRect, 0.0F, 90.0F);
            arcRect.setX(r.getLeft() + dX);
            path.addArc(arcRect, 90.0F, 90.0F);

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
        }
        else if (a > 180 && a <= 180 + (90 - aRatio))
        {
            if (hT > r.getHeight())
            {
                SizeF2 size = new SizeF2(r1, r1);
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                float dX = wT - r.getWidth();
                float dY = hT - r.getHeight();

                points[0] = new PointF2((dX + r.getX()), (r.getHeight()*0.42F + dY + r.getY()));
                points[1] = new PointF2(r.getX(), r.getY());
                points[2] = new PointF2((dX + r.getX()), (r.getHeight()*0.17F + dY + r.getY()));

                arcRect.setX(arcRect.getX() + dX);
                arcRect.setY(arcRect.getY() + dY);

                path.addArc(arcRect, 180.0F, 90.0F);
                arcRect.setX(r.getRight() - r1 + dX);
                path.addArc(arcRect, 270.0F, 90.0F);
                arcRect.setY(r.getBottom() - r1 + dY);
                path.addArc(arcRect, 0.0F, 90.0F);
                arcRect.setX(r.getLeft() + dX);
                path.addArc(arcRect, 90.0F, 90.0F);

                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
            else
            {
                SizeF2 size = new SizeF2(r1, r1);
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                float dX = wT - r.getWidth();

                points[0] = new PointF2((dX + r.getX()), (r.getHeight()*0.42F + r.getY()));
                points[1] = new PointF2(r.getX(), (r.getHeight() - hT + r.getY()));
                points[2] = new PointF2((dX + r.getX()), (r.getHeight()*0.17F + r.getY()));

                arcRect.setX(arcRect.getX() + dX);
                path.addArc(arcRect, 180.0F, 90.0F);
                arcRect.setX(r.getRight() - r1 + dX);
                path.addArc(arcRect, 270.0F, 90.0F);
                arcRect.setY(r.getBottom() - r1);
                path.addArc(arcRect, 0.0F, 90.0F);
                arcRect.setX(r.getLeft() + dX);
                path.addArc(arcRect, 90.0F, 90.0F);

                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
        }
        else if (a >= 180 + (90 - aRatio) && a <= 270)
        {
            if (wT > r.getWidth())
            {
                SizeF2 size = new SizeF2(r1, r1);
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                float dX = wT - r.getWidth();
                float dY = hT - r.getHeight();

                points[0] = new PointF2(((dX + r.getWidth()*0.17F + r.getX())), (dY + r.getY()));
                points[1] = new PointF2(r.getX(), (r.getY()));
                points[2] = new PointF2(((dX + r.getWidth()*0.42F + r.getX())), (dY + r.getY()));

                arcRect.setX(arcRect.getX() + dX);
                arcRect.setY(arcRect.getY() + dY);
                path.addArc(arcRect, 180.0F, 90.0F);

                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                arcRect.setX(r.getRight() - r1 + dX);
                path.addArc(arcRect, 270.0F, 90.0F);
                arcRect.setY(r.getBottom() - r1 + dY);
                path.addArc(arcRect, 0.0F, 90.0F);
                arcRect.setX(r.getLeft() + dX);
                path.addArc(arcRect, 90.0F, 90.0F);
            }
            else
            {
                SizeF2 size = new SizeF2(r1, r1);
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                float dY = hT - r.getHeight();

                points[0] = new PointF2((r.getWidth()*0.17F + r.getX()), (dY + r.getY()));
                points[1] = new PointF2((r.getX() + r.getWidth() - wT), (r.getY()));
                points[2] = new PointF2((0.42F*r.getWidth() + r.getX()), (dY + r.getY()));

                arcRect.setY(arcRect.getY() + dY);

                path.addArc(arcRect, 180.0F, 90.0F);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                arcRect.setX(r.getRight() - r1);
                path.addArc(arcRect, 270.0F, 90.0F);
                arcRect.setY(r.getBottom() - r1 + dY);
                path.addArc(arcRect, 0.0F, 90.0F);
                arcRect.setX(r.getLeft());
                path.addArc(arcRect, 90.0F, 90.0F);
            }
        }
        else if (a > 270 && a <= 270 + aRatio)
        {
            SizeF2 size = new SizeF2(r1, r1);
            RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

            float dY = hT - r.getHeight();

            points[0] = new PointF2((0.58F*r.getWidth() + r.getX()), (dY + r.getY()));
            points[1] = new PointF2((r.getX() + wT), (r.getY()));
            points[2] = new PointF2((0.83F*r.getWidth() + r.getX()), (dY + r.getY()));

            arcRect.setY(arcRect.getY() + dY);
            path.addArc(arcRect, 180.0F, 90.0F);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);

            arcRect.setX(r.getRight() - r1);
            path.addArc(arcRect, 270.0F, 90.0F);
            arcRect.setY(r.getBottom() - r1 + dY);
            path.addArc(arcRect, 0.0F, 90.0F);
            arcRect.setX(r.getLeft());
            path.addArc(arcRect, 90.0F, 90.0F);
        }
        else if (a >= 270 + aRatio && a <= 360)
        {
            if (hT > r.getHeight())
            {
                SizeF2 size = new SizeF2(r1, r1);
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                float dX = wT - r.getWidth();
                float dY = hT - r.getHeight();

                points[0] = new PointF2((r.getWidth() + r.getX()), (dY + r.getHeight()*0.17F + r.getY()));
                points[1] = new PointF2((r.getX() + wT), (r.getY()));
                points[2] = new PointF2((r.getWidth() + r.getX()), (0.42F*r.getHeight() + dY + r.getY()));

                arcRect.setY(arcRect.getY() + dY);
                path.addArc(arcRect, 180.0F, 90.0F);
                arcRect.setX(r.getRight() - r1);
                path.addArc(arcRect, 270.0F, 90.0F);

                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                arcRect.setY(r.getBottom() - r1 + dY);
                path.addArc(arcRect, 0.0F, 90.0F);
                arcRect.setX(r.getLeft());
                path.addArc(arcRect, 90.0F, 90.0F);
            }
            else
            {
                SizeF2 size = new SizeF2(r1, r1);
                RectangleF2 arcRect = new RectangleF2(r.getLocation(), size);

                float dX = wT - r.getWidth();

                points[0] = new PointF2((r.getWidth() + r.getX()), (r.getHeight()*0.17F + r.getY()));
                points[1] = new PointF2((r.getX() + wT), (r.getY() + r.getHeight() - hT));
                points[2] = new PointF2((r.getWidth() + r.getX()), (0.42F*r.getHeight() + r.getY()));

                path.addArc(arcRect, 180.0F, 90.0F);
                arcRect.setX(r.getRight() - r1);
                path.addArc(arcRect, 270.0F, 90.0F);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                arcRect.setY(r.getBottom() - r1);
                path.addArc(arcRect, 0.0F, 90.0F);
                arcRect.setX(r.getLeft());
                path.addArc(arcRect, 90.0F, 90.0F);
            }
        }

        // Closes the outline from the end of the bottom-left arc, or from the last tail line, back
        // to the first arc.
        path.closeFigure();

        return path;
    }

    private GraphicsPath2 createArc()
    {
        // Uses the bounds circumscribed about their centre, like the rounded shapes.
        RectangleF2 r = MathUtil.copyRect(this.bounds);
        r = circumscribe(r);

        long height = 0;
        long width = 0;

        float finalX = 0;
        float finalY = 0;
        float hwT = 0;
        float vwT = 0;

        PointF2 center = PointF2.zero();
        center.setX(r.getX() + r.getWidth() / 2);
        center.setY(r.getY() + r.getHeight() / 2);

        // Read only here; unlike the callouts this builder does not write to the target.
        PointF2 target = context.target;

        float x = 0;
        float y = 0;
        float wT;
        float hT;

        // With the full set of adjust values, values 0 and 1 after conversion give the offsets
        // directly; the default pair passes fixed fractions, −0.20833 and 0.625, through the Float
        // overload of AngleConverter.convert.
        if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
        {
            x = AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue()));
            y = AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue()));
            wT = r.getWidth() / 2 + r.getWidth() * Math.abs(x);
            hT = r.getHeight() / 2 + r.getHeight() * Math.abs(y);
        }
        else
        {
            long defaultX = -20833L;
            long defaultY = 62500L;
            x = AngleConverter.convert(Float.valueOf(defaultX / 100000.0F));
            y = AngleConverter.convert(Float.valueOf(defaultY / 100000.0F));
            wT = r.getWidth() / 2 + r.getWidth()*Math.abs(x);
            hT = r.getHeight() / 2 + r.getHeight() * Math.abs(y);

            // A non-empty target overrides the defaults, turning its distance from the centre into
            // signed fractions of the size. Example: a box of about 141.42 by 70.71 centred at
            // (50, 25) with the target at (10, 90) gives x ≈ −0.283 and y ≈ 0.919.
            if (!target.isEmpty())
            {
                wT = r.getWidth() / 2 + Math.abs(target.getX() - center.getX());
                hT = r.getHeight() / 2 + Math.abs(target.getY() - center.getY());

                x = (wT - r.getWidth() / 2) / r.getWidth();
                if (target.getX() < center.getX()) x = -x;
                y = (hT - r.getHeight() / 2) / r.getHeight();
                if (target.getY() < center.getY()) y = -y;
            }
        }

        // The fractions become whole units of 1/100000, the scale the geometry's adjust values
        // use; x ≈ −0.283 becomes about −28284.
        long adj1 = AngleConverter.round(x * 100000.0F);
        long adj2 = AngleConverter.round(y * 100000.0F);

        // A target within the box produces a plain rectangle, and the geometry below is never
        // built.
        if (wT <= r.getWidth() && hT <= r.getHeight())
        {
            GraphicsPath2 path = new GraphicsPath2();
            path.addRect(new RectangleF2(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
            return path;
        }

        // Preset arc geometry driven by the two adjust values
        ShapeGeometry geometry = new ShapeGeometry(new AdjustValue[]{new AdjustValue("adj1", adj1), new AdjustValue("adj2", adj2)},
                new Formula[]{new Formula("dxPos", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                new Formula("dyPos", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
                new Formula("xPos", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                new Formula("yPos", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                new Formula("sdx", (byte) 0, -27273042329612L, -27273042329603L, 1L, false),
                new Formula("sdy", (byte) 0, -27273042329613L, -27273042329602L, 1L, false),
                new Formula("pang", (byte) 5, -27273042329616L, -27273042329617L, 0L, false),
                new Formula("stAng", (byte) 1, -27273042329618L, 660000L, 0L, false),
                new Formula("enAng", (byte) 1, -27273042329618L, 0L, 660000L, false),
                new Formula("dx1", (byte) 7, -27273042329640L, -27273042329619L, 0L, false),
                new Formula("dy1", (byte) 13, -27273042329641L, -27273042329619L, 0L, false),
                new Formula("x1", (byte) 1, -27273042329606L, -27273042329621L, 0L, false),
                new Formula("y1", (byte) 1, -27273042329607L, -27273042329622L, 0L, false),
                new Formula("dx2", (byte) 7, -27273042329640L, -27273042329620L, 0L, false),
                new Formula("dy2", (byte) 13, -27273042329641L, -27273042329620L, 0L, false),
                new Formula("x2", (byte) 1, -27273042329606L, -27273042329625L, 0L, false),
                new Formula("y2", (byte) 1, -27273042329607L, -27273042329626L, 0L, false),
                new Formula("stAng1", (byte) 5, -27273042329621L, -27273042329622L, 0L, false),
                new Formula("enAng1", (byte) 5, -27273042329625L, -27273042329626L, 0L, false),
                new Formula("swAng1", (byte) 1, -27273042329630L, 0L, -27273042329629L, false),
                new Formula("swAng2", (byte) 1, -27273042329631L, 21600000L, 0L, false),
                new Formula("swAng", (byte) 3, -27273042329631L, -27273042329631L, -27273042329632L, false),
                new Formula("idx", (byte) 7, -27273042329640L, 2700000L, 0L, false),
                new Formula("idy", (byte) 13, -27273042329641L, 2700000L, 0L, false),
                new Formula("il", (byte) 1, -27273042329606L, 0L, -27273042329634L, false),
                new Formula("ir", (byte) 1, -27273042329606L, -27273042329634L, 0L, false),
                new Formula("it", (byte) 1, -27273042329607L, 0L, -27273042329635L, false),
                new Formula("ib", (byte) 1, -27273042329607L, -27273042329635L, 0L, false),
                new Formula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                new Formula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new Formula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new Formula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new ConnectionSite[]{new ConnectionSite(-27273042329606L, -27273042329609L, -27273042329642L),
                new ConnectionSite(-27273042329636L, -27273042329638L, -27273042329642L),
                new ConnectionSite(-27273042329636L, -27273042329639L, -27273042329643L),
                new ConnectionSite(-27273042329606L, -27273042329611L, -27273042329643L),
                new ConnectionSite(-27273042329637L, -27273042329639L, -27273042329643L),
                new ConnectionSite(-27273042329610L, -27273042329607L, 0L),
                new ConnectionSite(-27273042329637L, -27273042329638L, -27273042329642L),
                new ConnectionSite(-27273042329614L, -27273042329615L, -27273042329618L)},
                new AdjustHandle[]{new AdjustHandle(false, 27273042316901L, -2147483647L, 2147483647L, 27273042316902L, -2147483647L,
                2147483647L, -27273042329614L, -27273042329615L)},
                new ShapePath[]{new ShapePath(new byte[]{1, 2, 3, 0},
                new long[]{-27273042329614L, -27273042329615L, -27273042329623L, -27273042329624L, -27273042329640L,
                -27273042329641L, -27273042329629L, -27273042329633L}, 0L, 0L, (byte) 1, true, true)},
                new GuidePoint(-27273042329636L, -27273042329638L), new GuidePoint(-27273042329637L, -27273042329639L));
        // Passes 0 as the options value before any paths are created.
        geometry.setOptions(0);

        // Paths are generated at the enlarged box's position and size. Only the first one is
        // returned; an empty result gives null, which render treats as nothing to draw.
        GraphicsPath2[] paths = geometry.createPaths(r.getX(), r.getY(), r.getWidth(), r.getHeight());

        if (paths.length > 0)
        {
            return paths[0];
        }

        return null;
    }

    // Enlarges the rectangle around its center so that the ellipse inscribed in the result passes through the original corners.
    private RectangleF2 circumscribe(RectangleF2 rect)
    {
        // a and b are the half-width and half-height. A zero width makes a zero, and y becomes
        // 0/0, which Java floats give as NaN.
        float a = rect.getWidth() / 2;
        float b = rect.getHeight() / 2;

        // x = √2·a and y = √2·b. Example: 100 by 50 at the origin gives a centre of (50, 25) and
        // the result (−20.71, −10.36, 141.42, 70.71).
        float x = (float)Math.sqrt(2) * a;
        float y = x * b / a;

        PointF2 center = PointF2.zero();
        center.setX(rect.getX() + rect.getWidth() / 2);
        center.setY(rect.getY() + rect.getHeight() / 2);

        rect = new RectangleF2(center.getX() - x, center.getY() - y, 2 * x, 2 * y);

        return rect;
    }


/**
 * Fills a rectangle the size of bounds and strokes it together with one connector line. Note the
 * crossed names: the x values are vertical offsets scaled by height and the y values are
 * horizontal offsets scaled by width.
 */
private void drawSimpleShape() throws Exception
{
	RectangleF2 r = MathUtil.copyRect(bounds);

	float r0L = r.getX();
	float r0T = r.getY();
	float r0W = r.getWidth();
	float r0H = r.getHeight();
	float r0D = 0;
	float r0U = 0;
	float r1D = 0;
	float r1U = 0;

	// The label's target; only read here.
	PointF2 target = context.target;

	float x0;
	float y0;
	float x1;
	float y1;

	// With the full set of adjust values, values 0 and 2 give vertical offsets and 1 and 3
	// horizontal ones, relative to the bounds' top-left. r0L and r0T move left or up to any
	// endpoint outside that corner.
	if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
	{
		x0 = AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue())) * r0H;
		y0 = AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue())) * r0W;
		x1 = AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue())) * r0H;
		y1 = AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue())) * r0W;

		if ((r.getX() + y0) < r0L) r0L = r.getX() + y0;
		if ((r.getX() + y1) < r0L) r0L = r.getX() + y1;
		if ((r.getY() + x0) < r0T) r0T = r.getY() + x0;
		if ((r.getY() + x1) < r0T) r0T = r.getY() + x1;
	}
	else
	{
		// Default offsets. Example with width 120 and height 40: x0 = 7.5, y0 = −10, x1 = 45, y1 =
		// −46.
		x0 = 0.1875F * r0H;
		y0 = -0.08333F * r0W;
		x1 = 1.125F * r0H;
		y1 = -0.38333F * r0W;

		// A non-empty target replaces only the far endpoint, as offsets from the bounds' corner.
		if (!target.isEmpty())
		{
			x1 = target.getY() - r.getY();
			y1 = target.getX() - r.getX();

			if ((r.getX() + y0) < r0L) r0L = r.getX() + y0;
			if ((r.getX() + y1) < r0L) r0L = r.getX() + y1;
			if ((r.getY() + x0) < r0T) r0T = r.getY() + x0;
			if ((r.getY() + x1) < r0T) r0T = r.getY() + x1;
		}
	}

	// Converts back to horizontal and vertical terms: the line runs from (startX, startY) to
	// (endX, endY) relative to the corner.
	float startX = y0;
	float endX = y1;
	float startY = x0;
	float endY = x1;

	float minX = (startX > endX) ? endX : startX;
	float maxX = (startX < endX) ? endX : startX;
	float minY = (startY > endY) ? endY : startY;
	float maxY = (startY < endY) ? endY : startY;

	float ll = 0;
	float lr = 0;
	float lt = 0;
	float lb = 0;

	// ll and lt push everything right or down by the most negative offset. When r0L or r0T was
	// already moved by the same amount they cancel, leaving the rectangle on bounds; otherwise the
	// whole drawing shifts. Example: minX = −46 gives ll = 46, so the rectangle starts 46 to the
	// right.
	if (minX < 0)
	{
		ll = -minX;
	}

	if (maxX > r0W)
	{
		float overflow = maxX - r0W;
	}

	if (maxY > r0H)
	{
		float overflow = maxY - r0H;
	}

	if (minY < 0)
	{
		lt = -minY;
	}

	GraphicsPath2 path = new GraphicsPath2();
	// The rectangle keeps the bounds' size; only its corner moves by the shift.
	path.addRectangle(new RectangleF2(r0L + ll, r0T + lt, r0W, r0H));

	// The brush is chosen from the rectangle alone, before the line is added to the same path.
	Brush2 brush = context.getChart().getBrushes().getBrush(path);
	graphics.fill(brush, path);

	// The line is a new figure on the same path, so the pen below outlines the rectangle and draws
	// the line in one call. Example: from (36, 7.5) to (0, 45) relative to the bounds' corner.
	path.startFigure();
	path.addLine(r0L + startX + ll, r0T + startY + lt, r0L + endX + ll, r0T + endY + lt);

	Pen2 pen = context.getChart().getPens().getPen(path);
	graphics.draw(pen, path);

	// Released after both the fill and the stroke, which are both done here rather than in render.
	path.dispose();
}


/**
 * Like the single-line shape, but the connector is a two-segment polyline through three points,
 * all given as plain horizontal and vertical offsets.
 */
private void drawSplitShape() throws Exception
{
	RectangleF2 r = MathUtil.copyRect(bounds);

	float r0L = r.getX();
	float r0T = r.getY();
	float r0W = r.getWidth();
	float r0H = r.getHeight();

	float r0D = 0;
	float r0U = 0;
	float r1D = 0;
	float r1U = 0;
	float r2D = 0;
	float r2U = 0;

	PointF2 target = context.target;

	float x0;
	float x1;
	float x2;
	float y0;
	float y1;
	float y2;

	// Adjust values pair up as (0,1) for point 1, (2,3) for point 0 and (4,5) for point 2, each
	// with the vertical value first.
	if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
	{
		x2 = AngleConverter.convert(Double.valueOf(context.getValues().get(5).getValue())) * r0W;
		y2 = AngleConverter.convert(Double.valueOf(context.getValues().get(4).getValue())) * r0H;
		x1 = AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue())) * r0W;
		y1 = AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue())) * r0H;
		x0 = AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue())) * r0W;
		y0 = AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue())) * r0H;

		if ((r.getX() + x2) < r0L) r0L = r.getX() + x2;
		if ((r.getX() + x1) < r0L) r0L = r.getX() + x1;
		if ((r.getX() + x0) < r0L) r0L = r.getX() + x0;
		if ((r.getY() + y2) < r0T) r0T = r.getY() + y2;
		if ((r.getY() + y1) < r0T) r0T = r.getY() + y1;
		if ((r.getY() + y0) < r0T) r0T = r.getY() + y0;
	}
	else
	{
		// Default points for 120 by 40: point 2 at (−56, 45), point 1 at (−10, 7.5), point 0 at
		// (−20, 7.5).
		x2 = -0.46667F * r0W;
		y2 = 1.125F * r0H;
		x1 = -0.08333F * r0W;
		y1 = 0.1875F * r0H;
		x0 = -0.16667F * r0W;
		y0 = 0.1875F * r0H;

		// A non-empty target replaces only point 2, the far end of the polyline.
		if (!target.isEmpty())
		{
			y2 = target.getY() - r.getY();
			x2 = target.getX() - r.getX();

			if ((r.getX() + x2) < r0L) r0L = r.getX() + x2;
			if ((r.getX() + x1) < r0L) r0L = r.getX() + x1;
			if ((r.getX() + x0) < r0L) r0L = r.getX() + x0;

			if ((r.getY() + y2) < r0T) r0T = r.getY() + y2;
			if ((r.getY() + y1) < r0T) r0T = r.getY() + y1;
			if ((r.getY() + y0) < r0T) r0T = r.getY() + y0;
		}
	}

	// The nested conditionals take the minimum and maximum over the three points; with the
	// defaults minX = −56 and minY = 7.5.
	float minX = (x0 > ((x2 > x1) ? x1 : x2)) ? ((x2 > x1) ? x1 : x2) : x0;
	float maxX = (x0 < ((x2 < x1) ? x1 : x2)) ? ((x2 < x1) ? x1 : x2) : x0;
	float minY = (y0 > ((y2 > y1) ? y1 : y2)) ? ((y2 > y1) ? y1 : y2) : y0;
	float maxY = (y0 < ((y2 < y1) ? y1 : y2)) ? ((y2 < y1) ? y1 : y2) : y0;

	float ll = 0;
	float lr = 0;
	float lt = 0;
	float lb = 0;

	// Same shift as in the single-line shape: the default example gets ll = 56, so the rectangle
	// starts 56 to the right and point 2 lands on the bounds' left edge.
	if (minX < 0)
	{
		ll = -minX;
	}

	if (maxX > r0W)
	{
		float overflow = maxX - r0W;
	}

	if (maxY > r0H)
	{
		float overflow = maxY - r0H;
	}

	if (minY < 0)
	{
		lt = -minY;
	}

	GraphicsPath2 path = new GraphicsPath2();
	// The fill covers only the rectangle; the brush is picked before the lines join the path.
	path.addRectangle(new RectangleF2(r0L + ll, r0T + lt, r0W, r0H));

	Brush2 brush = context.getChart().getBrushes().getBrush(path);
	graphics.fill(brush, path);

	path.startFigure();
	// The polyline runs point 1 → point 0 → point 2. With the example: (46, 7.5) → (36, 7.5) → (0,
	// 45). The pen strokes it together with the rectangle outline.
	path.addLine(r0L + x1 + ll, r0T + y1 + lt, r0L + x0 + ll, r0T + y0 + lt);
	path.addLine(r0L + x0 + ll, r0T + y0 + lt, r0L + x2 + ll, r0T + y2 + lt);

	Pen2 pen = context.getChart().getPens().getPen(path);
	graphics.draw(pen, path);

	path.dispose();
}


/**
 * Fills the rectangle, then strokes only a separate path holding one leader line and one
 * full-height vertical line; the rectangle itself gets no outline.
 */
private void drawBracket() throws Exception
{
	RectangleF2 r = MathUtil.copyRect(bounds);

	float r0L = r.getX();
	float r0T = r.getY();
	float r0W = r.getWidth();
	float r0H = r.getHeight();
	float r0D = 0;
	float r0U = 0;
	float r1D = 0;
	float r1U = 0;

	PointF2 target = context.target;

	float x0;
	float x1;
	float y0;
	float y1;

	// Values 0 and 1 give point 0 and values 2 and 3 give point 1, with the vertical value first
	// in each pair.
	if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
	{
		x0 = AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue())) * r0W;
		y0 = AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue())) * r0H;
		x1 = AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue())) * r0W;
		y1 = AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue())) * r0H;

		if ((r.getX() + x0) < r0L) r0L = r.getX() + x0;
		if ((r.getX() + x1) < r0L) r0L = r.getX() + x1;
		if ((r.getY() + y0) < r0T) r0T = r.getY() + y0;
		if ((r.getY() + y1) < r0T) r0T = r.getY() + y1;
	}
	else
	{
		// Defaults for 120 by 40: point 0 at (−10, 7.5) and point 1 at (−46, 45); a non-empty
		// target below replaces point 1.
		x0 = -0.08333F * r0W;
		y0 = 0.1875F * r0H;
		x1 = -0.38333F * r0W;
		y1 = 1.125F * r0H;

		if (!target.isEmpty())
		{
			y1 = target.getY() - r.getY();
			x1 = target.getX() - r.getX();

			if ((r.getX() + x0) < r0L) r0L = r.getX() + x0;
			if ((r.getX() + x1) < r0L) r0L = r.getX() + x1;
			if ((r.getY() + y0) < r0T) r0T = r.getY() + y0;
			if ((r.getY() + y1) < r0T) r0T = r.getY() + y1;
		}
	}

	float minX = (x0 > x1) ? x1 : x0;
	float maxX = (x0 < x1) ? x1 : x0;
	float minY = (y0 > y1) ? y1 : y0;
	float maxY = (y0 < y1) ? y1 : y0;

	float ll = 0;
	float lr = 0;
	float lt = 0;
	float lb = 0;

	// ll = −minX moves the drawing right; with the defaults ll = 46, so point 1 lands on the
	// bounds' left edge.
	if (minX < 0)
	{
		ll = -minX;
	}

	if (maxX > r0W)
	{
		float overflow = maxX - r0W;
	}

	if (maxY > r0H)
	{
		float overflow = maxY - r0H;
	}

	if (minY < 0)
	{
		lt = -minY;
	}

	GraphicsPath2 path = new GraphicsPath2();
	path.addRectangle(new RectangleF2(r0L + ll, r0T + lt, r0W, r0H));

	Brush2 brush = context.getChart().getBrushes().getBrush(path);
	graphics.fill(brush, path);
	// The filled path is released before the stroke path is built, so the pen never sees the
	// rectangle.
	path.dispose();

	GraphicsPath2 path2 = new GraphicsPath2();
	path2.startFigure();
	// Leader line from point 0 to point 1, such as (36, 7.5) to (0, 45) in the example.
	path2.addLine(r0L + x0 + ll, r0T + y0 + lt, r0L + x1 + ll, r0T + y1 + lt);
	// A separate figure so the vertical line does not join the leader; it runs at point 0's X over
	// the full height of the rectangle.
	path2.startFigure();
	path2.addLine(r0L + x0 + ll, r0T + lt, r0L + x0 + ll, r0T + r0H + lt);

	Pen2 pen = context.getChart().getPens().getPen(path2);
	graphics.draw(pen, path2);

	path2.dispose();
}


/**
 * The three-point polyline of the split shape, plus a vertical line at point 1's X, stroked on a
 * separate path from the filled rectangle.
 */
private void drawCross() throws Exception
{
	RectangleF2 r = MathUtil.copyRect(bounds);

	float r0L = r.getX();
	float r0T = r.getY();
	float r0W = r.getWidth();
	float r0H = r.getHeight();
	float r0D = 0;
	float r0U = 0;
	float r1D = 0;
	float r1U = 0;
	float r2D = 0;
	float r2U = 0;

	PointF2 target = context.target;

	float x0;
	float x1;
	float x2;
	float y0;
	float y1;
	float y2;

	// Same value pairing as the split shape: (0,1) → point 1, (2,3) → point 0, (4,5) → point 2.
	if (context.getValues().getCount() == DataLabels.getExpectedCount(context.getType()))
	{
		x2 = AngleConverter.convert(Double.valueOf(context.getValues().get(5).getValue())) * r0W;
		y2 = AngleConverter.convert(Double.valueOf(context.getValues().get(4).getValue())) * r0H;
		x1 = AngleConverter.convert(Double.valueOf(context.getValues().get(1).getValue())) * r0W;
		y1 = AngleConverter.convert(Double.valueOf(context.getValues().get(0).getValue())) * r0H;
		x0 = AngleConverter.convert(Double.valueOf(context.getValues().get(3).getValue())) * r0W;
		y0 = AngleConverter.convert(Double.valueOf(context.getValues().get(2).getValue())) * r0H;

		if ((r.getX() + x2) < r0L) r0L = r.getX() + x2;
		if ((r.getX() + x1) < r0L) r0L = r.getX() + x1;
		if ((r.getX() + x0) < r0L) r0L = r.getX() + x0;
		if ((r.getY() + y2) < r0T) r0T = r.getY() + y2;
		if ((r.getY() + y1) < r0T) r0T = r.getY() + y1;
		if ((r.getY() + y0) < r0T) r0T = r.getY() + y0;
	}
	else
	{
		// Same defaults as the split shape; a non-empty target replaces only point 2.
		x2 = -0.46667F * r0W;
		y2 = 1.125F * r0H;
		x1 = -0.08333F * r0W;
		y1 = 0.1875F * r0H;
		x0 = -0.16667F * r0W;
		y0 = 0.1875F * r0H;

		if (!target.isEmpty())
		{
			y2 = target.getY() - r.getY();
			x2 = target.getX() - r.getX();

			if ((r.getX() + x2) < r0L) r0L = r.getX() + x2;
			if ((r.getX() + x1) < r0L) r0L = r.getX() + x1;
			if ((r.getX() + x0) < r0L) r0L = r.getX() + x0;

			if ((r.getY() + y2) < r0T) r0T = r.getY() + y2;
			if ((r.getY() + y1) < r0T) r0T = r.getY() + y1;
			if ((r.getY() + y0) < r0T) r0T = r.getY() + y0;
		}
	}

	float minX = (x0 > ((x2 > x1) ? x1 : x2)) ? ((x2 > x1) ? x1 : x2) : x0;
	float maxX = (x0 < ((x2 < x1) ? x1 : x2)) ? ((x2 < x1) ? x1 : x2) : x0;
	float minY = (y0 > ((y2 > y1) ? y1 : y2)) ? ((y2 > y1) ? y1 : y2) : y0;
	float maxY = (y0 < ((y2 < y1) ? y1 : y2)) ? ((y2 < y1) ? y1 : y2) : y0;

	float ll = 0;
	float lr = 0;
	float lt = 0;
	float lb = 0;

	// Shift right and down by any negative minimum, as in the other line shapes; the order of the
	// two checks has no effect, because they set different variables.
	if (minX < 0)
	{
		ll = -minX;
	}

	if (minY < 0)
	{
		lt = -minY;
	}

	if (maxX > r0W)
	{
		float overflow = maxX - r0W;
	}

	if (maxY > r0H)
	{
		float overflow = maxY - r0H;
	}

	GraphicsPath2 path = new GraphicsPath2();
	new RectangleF2();
	// The fill path holds only the rectangle and is disposed right after filling.
	path.addRectangle(new RectangleF2(r0L + ll, r0T + lt, r0W, r0H));

	Brush2 brush = context.getChart().getBrushes().getBrush(path);
	graphics.fill(brush, path);
	path.dispose();

	GraphicsPath2 path2 = new GraphicsPath2();
	path2.startFigure();
	// The polyline runs in the reverse order of the split shape: point 2 → point 0 → point 1.
	// Example: (0, 45) → (36, 7.5) → (46, 7.5).
	path2.addLine(r0L + x2 + ll, r0T + y2 + lt, r0L + x0 + ll, r0T + y0 + lt);
	path2.addLine(r0L + x0 + ll, r0T + y0 + lt, r0L + x1 + ll, r0T + y1 + lt);
	path2.startFigure();
	// A new figure for the vertical line at point 1's X, spanning the rectangle's full height, so
	// it is not joined to the polyline.
	path2.addLine(r0L + x1 + ll, r0T + lt, r0L + x1 + ll, r0T + lt + r0H);

	// The pen is chosen from the line path only, and the rectangle is left without an outline.
	Pen2 pen = context.getChart().getPens().getPen(path2);
	graphics.draw(pen, path2);

	path2.dispose();
}

}
