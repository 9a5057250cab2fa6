/*
 * Lays out a pie or doughnut chart: it turns a list of values into PieSlice objects sized to a
 * box, places each slice's data label and draws leader lines to the labels. Values, colors, labels
 * and explosion fractions are stored first, through the constructor, the setters or
 * initFromSeries, which reads them from a chart series. createSlices then builds the shared slices
 * array, which layout, layoutLabels, getBounds, resizeTo and dispose all read, so it must run
 * before them. Label placement measures each label, offsets it from a point on its slice by angle,
 * clamps it to the chart and reports it to PointLabelLayout.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Holds its slices in render order, starting with the slice that covers 270 degrees; disposing the
 * layout disposes every slice.
 */
class PieChartLayout implements IDisposable
{
    /**
     * Layout box; slice centres, radii and the fit test in fitsInside are all derived from it.
     */
    protected float left;
    protected float top;
    protected float width;
    protected float height;
    
    /**
     * Hole size as a fraction; above 0 it makes layout call fixOverlaps, and it shrinks the slice
     * height by (1 - innerRatio).
     */
    protected float innerRatio = 0.0f;
    /**
     * Start angle of the first value in degrees; setRotation keeps it in [0, 360), while init
     * leaves it at its default of 0.
     */
    protected float rotation = 0.0f;
    
    /**
     * Built by createSlices in the order described there, not in value order; null until then.
     */
    protected PieSlice[] slices;
    
    /**
     * Parallel to slices: entry k is the index into values of slices[k].
     */
    protected List<Integer> sliceIndexes = new List<Integer>();
    
    protected double[] values = new double[0];
    /**
     * Optional; when present, entry i goes to the slice for values[i], and a shorter list leaves
     * later slices without a point.
     */
    protected List<ChartDataPoint> dataPoints = null;
    /**
     * Cycled, so value i uses colors[i % colors.length]; it must hold at least one color.
     */
    protected Color2[] colors;
    /**
     * One title per value; createSlices reads labels[i] for every i, so it must be at least as
     * long as values.
     */
    protected String[] labels;
    protected FontSpec font;
    protected Color2 defaultColor = KnownColors.getOnyx().toBrush();
    /**
     * Explosion distances as fractions of the radius, one per value; when the array is shorter
     * than values, its last entry is reused for the rest. The default single 0 pulls no slice out.
     */
    protected float[] explosions = new float[] { 0 };

    /**
     * Passed unchanged to every slice built by createSlices.
     */
    protected int gradientSteps = 1;
    protected float borderScale = 1;
    protected int gradientMode = 0;
    
    /**
     * When true, initFromSeries rescales the slices so that their combined bounds fill the layout
     * box.
     */
    protected boolean showLabels = true;
    /**
     * Index of the value drawn as a dimmed slice; -1 matches no index, so every slice is built
     * normally.
     */
    protected int nullIndex = -1;
    
    /**
     * Leaves every field at its default; values stays empty and slices stays null until they are
     * filled.
     */
    protected PieChartLayout()
    {
    }
    
    public PieChartLayout(
        float left,
        float top,
        float width,
        float height,
        double[] values,
        Color2[] colors,
        float innerRatio,
        String[] labels,
        List<ChartDataPoint> dataPoints)
    {
        // The arrays and the list are stored as references, so later changes by the caller are
        // seen here.
        init(left, top, width, height, values, colors, innerRatio, labels, dataPoints);
    }
    
    private void init(
        float left,
        float top,
        float width,
        float height,
        double[] values,
        Color2[] colors,
        float innerRatio,
        String[] labels,
        List<ChartDataPoint> dataPoints)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.values = values;
        this.colors = colors;
        this.innerRatio = innerRatio;
        this.labels = labels;
        this.dataPoints = dataPoints;
    }

    @Override
    public final void dispose()
    {
        // Slices are disposed before the layout itself is released; this needs the slices to be
        // built, since a for-each over a null array throws NullPointerException.
        releaseSlices(true);
        DisposeHelper.release(this);
    }
    
    /**
     * Set after the first release, so repeated dispose calls do not dispose the slices again.
     */
    private boolean disposed = false;
    
    /**
     * With disposeSlices false, the object is only marked released and the slices are left as they
     * are.
     */
    protected void releaseSlices(boolean disposeSlices)
    {
        if (disposed)
            return;
        if (disposeSlices)
            for (PieSlice slice : slices)
                slice.dispose();
        disposed = true;
    }

    public final void setFont(FontSpec value)
    {
        font = value;
    }

    /**
     * Writes defaultColor into the given object; defaultColor itself is not changed, so the same
     * default can be applied to many colors.
     */
    public final void applyDefaultColor(Color2 scrap)
    {
        scrap.copyFrom(defaultColor);
    }
    
    public final void setExplosions(float[] value)
    {
        explosions = value;
    }
    
    public final void setRotation(float value)
    {
        // Java's % keeps the sign of the dividend, so negative values need the +360: -90 % 360 is
        // -90, which becomes 270, and 450 becomes 90.
        rotation = value % 360;
        if (rotation < 0)
            rotation += 360;
    }
    
    final void initFromSeries(ChartSeries series)
    {
        // Needs at least one point, because the first point supplies the label font and color
        // below.
        List pts = series.getPoints();
        // The low 16 bits of the 3D Y rotation, minus 90, become the start angle: a rotation of 0
        // gives -90, which setRotation stores as 270.
        setRotation((series.getChart().getChartStyle().getRotation3D().getRotationY() & 0xffff) - 90.0f);
        
        float[] explosion = new float[pts.size()];
        // Explosion percentages become fractions, one entry per point: 25 becomes 0.25.
        for (int i = 0; i < pts.size(); i++)
            explosion[i] = ((ChartDataPoint)pts.get_Item(i)).getExplosion2() / 100.0f;
        setExplosions(explosion);
        
        DataLabelRenderer firstLabel = ((ChartDataPoint)series.getPoints().get_Item(0)).getDataLabel();
        
        setFont(firstLabel.getFont());
        applyDefaultColor(firstLabel.getBrushColor().toBrush());
        
        // Slices must exist before getBounds runs, since it reads slices[0].
        createSlices();
        
        if (showLabels)
           resizeTo(getBounds().getRectangle().getRectangle());
    }

    public final void layout()
    {
        // Outline paths are added to every slice before any render pass and duplicates after it,
        // so this order must be kept.
        addOutlines();
        // Only a doughnut goes through fixOverlaps, which renders the slices in a chosen order.
        if (innerRatio > 0)
            fixOverlaps();
        addDuplicateOutlines();
    }
    
    /**
     * For each titled slice, the label is measured, an anchor on the slice is picked by label
     * position, the box is offset and clamped, and the result is registered; a leader line is
     * drawn when one is asked for.
     */
    public void layoutLabels(ChartView view) 
    {
        StringFormat2 un = new StringFormat2();
        un.setAlignment(1);
        un.setLineAlignment(1);
        
        // Sum of the raw values; each label's share of the pie is its point's absolute value over
        // this sum.
        double pieSum = 0;
        for (double val : values) {
            pieSum += val;
        }
        
        for (PieSlice slice : slices) {
            // Null slices and slices without a title get no label.
            if (slice == null || slice.getTitle().length() < 1) {
                continue;
            }
            
            ChartDataPoint contextDataPoint = slice.getSeriesContext();
            ChartSeries series = contextDataPoint.getSeriesContext();
            
            // The label settings are read from the first series of the view at the same point
            // index, not from the slice's own series.
            int dataLabelIndex = series.getPoints().indexOf(contextDataPoint);
            ChartDataPoint dataPoint = (ChartDataPoint) ((ChartSeries) view.getAllSeries().get_Item(0)).getPoints().get_Item(dataLabelIndex);
            DataLabelRenderer dataLabelRenderer = dataPoint.getDataLabel();
            
            // A hidden label is still placed when its text frame has text; it is skipped only when
            // it is hidden and its text is empty.
            if (!dataLabelRenderer.getDataLabel().isVisible() && "".equals(dataLabelRenderer.createTextFrame().getText())) {
                continue;
            }
            SizeF2 layout;
            double sweep;
            // With a zero sum no share can be computed, so a small share of 0.01 is used instead.
            // Otherwise, for values 30 and 10, the second slice's share is 10 / 40 = 0.25.
            if (pieSum == 0) {
                sweep = 0.01;
            }
            else {
                sweep = MathHelper.abs(contextDataPoint.getValue4()) / pieSum;
            }
            float maxWidth;
            if (dataLabelRenderer.getDataLabel().getDataLabelFormat().getFormat().getLine().getFillFormat().getFillType() == 0 && dataLabelRenderer.getDataLabel().getDataLabelFormat().getFormat().getLine().getFillFormat().getFillType() == -1) {
                maxWidth = view.getChartWidth() * 0.2f;
            }
            else {
                // With a chart 400 wide, this allows labels up to 70 wide.
                maxWidth = view.getChartWidth() * 0.175f;
            }
            
            // Measures the label box for this point; its width and height drive every offset
            // below.
            layout = PointLabelLayout.measure(view.getAllSeries(), series.getLayoutContext(), contextDataPoint.getIndex(), sweep, maxWidth, view.getChartHeight(), 0, view).copy();
            
            RectangleF2.empty.copy();
            float midAngle = 0;

            PointF2 renderPoint = PointF2.empty.copy();
            
            // calcPointAtAngle reports the angle of the returned point through its array argument
            switch (dataLabelRenderer.getPosition6()) {
                // The point at fraction 0.25 of the slice becomes the centre of the box, because
                // half the width and half the height are taken off.
                case 2: {
                    float[] angleOut = new float[] { midAngle };
                    slice.calcPointAtAngle(0.25f, angleOut).copyTo(renderPoint);
                    midAngle = angleOut[0];
                    renderPoint.setX(renderPoint.getX() - (layout.getWidth() / 2));
                    renderPoint.setY(renderPoint.getY() - (layout.getHeight() / 2));
                    break;
                }
                // Takes the point at fraction 0.485 and positions the box with
                // offsetPointForSectorAlt.
                case 4: {
                    float[] angleOut = new float[] { midAngle };
                    slice.calcPointAtAngle(0.485f, angleOut).copyTo(renderPoint);
                    midAngle = angleOut[0];
                    PointF2[] pointRef = new PointF2[] { renderPoint };
                    offsetPointForSectorAlt(slice, pointRef, midAngle, layout.copy());
                    pointRef[0].copyTo(renderPoint);
                    break;
                }
                // Takes the point at fraction 0.5 and positions the box with offsetPointForSector.
                case 6: {
                    float[] angleOut = new float[] { midAngle };
                    slice.calcPointAtAngle(0.5f, angleOut).copyTo(renderPoint);
                    midAngle = angleOut[0];
                    PointF2[] pointRef = new PointF2[] { renderPoint };
                    offsetPointForSector(slice, pointRef, midAngle, layout.copy());
                    pointRef[0].copyTo(renderPoint);
                    break;
                }
                // First tries just inside the rim. If the box does not fit in the slice, it moves
                // to the rim and is pushed outward, then clamped and rounded. Non-NaN manual X and
                // Y offsets are then applied, each as a fraction of the chart size.
                default: {
                    float[] angleOut = new float[] { midAngle };
                    slice.calcPointAtAngle(0.47f, angleOut).copyTo(renderPoint);
                    midAngle = angleOut[0];
                    PointF2[] pointRef = new PointF2[] { renderPoint };
                    offsetPointForSectorAlt(slice, pointRef, midAngle, layout.copy());
                    pointRef[0].copyTo(renderPoint);
                    
                    // The fit test uses the box at its first position; only a box that does not
                    // fit goes through the fallback.
                    if (!this.fitsInside(slice, new RectangleF2(renderPoint.copy(), layout.copy()))) {
                        angleOut[0] = midAngle;
                        slice.calcPointAtAngle(0.5f, angleOut).copyTo(renderPoint);
                        midAngle = angleOut[0];
                        pointRef[0] = renderPoint;
                        offsetPointForSector(slice, pointRef, midAngle, layout.copy());
                        pointRef[0].copyTo(renderPoint);
                        // All four values of the fallback box are rounded before clamping, so
                        // labelArea.bounds gets whole numbers.
                        RectangleF2 clamped = new RectangleF2(StackedValues.round(renderPoint.getX()), StackedValues.round(renderPoint.getY()), StackedValues.round(layout.getWidth()), StackedValues.round(layout.getHeight()));
                        RectangleF2[] clampRef = new RectangleF2[] { clamped };
                        view.clampToChart(clampRef);
                        // Copies whatever clampToChart left in the array back into clamped,
                        // whether the rectangle was replaced or changed in place.
                        clampRef[0].assignFrom(clamped);

                        StackedValues.toRectangleF(Rectangle2.fromRectangleF(clamped.getRectangle()).toRectangle()).copyTo(dataLabelRenderer.labelArea.bounds);
                        
                        // Example: a manual X of 0.1 on a chart 400 wide, with the point at 250,
                        // gives 290; a NaN X keeps the clamped X.
                        float labelX = !FloatHelper.isNaN(dataLabelRenderer.getDataLabel().getX()) 
                            ? dataLabelRenderer.getDataLabel().getX() * view.getChartWidth() + renderPoint.getX() : clamped.getX();
                            
                        float labelY = !FloatHelper.isNaN(dataLabelRenderer.getDataLabel().getY()) 
                            ? dataLabelRenderer.getDataLabel().getY() * view.getChartHeight() + renderPoint.getY() : clamped.getY();
                            
                        renderPoint = new PointF2(labelX, labelY);
                    }
                    break;
                }
            }
            
            // Every position, from the fallback or not, is clamped to the chart once more before
            // it is reported.
            RectangleF2 labelRect = new RectangleF2(renderPoint.copy(), layout.copy());
            RectangleF2[] labelRef = new RectangleF2[] { labelRect };
            view.clampToChart(labelRef);
            labelRef[0].assignFrom(labelRect);
            
            // Reports the final rectangle to PointLabelLayout, together with the point index and
            // the share.
            PointLabelLayout.place(series.getLayoutContext(), contextDataPoint.getIndex(), sweep, labelRect.getRectangle(), 0, view);
            
            // Leader lines are drawn only when the series asks for them and the label has been
            // moved from its default position.
            if (contextDataPoint.getSeriesContext().hasDataLabelLine() && !dataLabelRenderer.isDefaultPosition()) {
                PointF2 anchor;
                
                float[] angleOut = new float[] { midAngle };
                // The anchor is the point at fraction 0.5, and the angle it reports decides the
                // depth shift below.
                anchor = slice.calcPointAtAngle(0.5f, angleOut).copy();
                float anchorAngle = angleOut[0];
                
                // For angles from 5 to 175 the anchor moves by the slice depth: at 90 with a depth
                // of 12, y grows by 12.
                if (anchorAngle >= 5 && anchorAngle <= 175) {
                    anchor.setY(anchor.getY() + slice.getDepth());
                }

                drawLeaderLine(slice, contextDataPoint.getSeriesContext(), labelRect.getRectangle(), anchor.copy());
            }
        }
    }

    /**
     * Moves the box's top-left corner away from a point on the slice according to the angle; the
     * point is passed in a one-element array and changed in place. For X, an angle of 90 takes off
     * half the width, 112.5 to 247.5 the whole width and 270 half again, while angles up to 67.5
     * or from 292.5 leave X unchanged. For Y, 0 to 180 adds a share of the depth that peaks at 90,
     * and 225 to 315 takes off the whole height.
     */
    private void offsetPointForSector(PieSlice slice, PointF2[] renderPoint, float midAngle, SizeF2 layout) {
        if (midAngle > 67.5 && midAngle < 112.5) {
            // Linear ramp: at 67.5 nothing is taken off, at 90 half the width is (22.5 / 45), and
            // near 112.5 almost the whole width is.
            renderPoint[0].setX((float) (renderPoint[0].getX() - (((midAngle - 67.5) * layout.getWidth()) / 45)));
        } else if (midAngle >= 112.5 && midAngle <= 247.5) {
            renderPoint[0].setX(renderPoint[0].getX() - layout.getWidth());
        } else if (midAngle > 247.5 && midAngle < 292.5) {
            renderPoint[0].setX((float) (renderPoint[0].getX() - layout.getWidth() + (midAngle - 247.5) * layout.getWidth() / 45));
        }
        
        if (midAngle >= 0 && midAngle <= 90) {
            // The depth share rises from 0 at 0 degrees to the full depth at 90.
            renderPoint[0].setY(renderPoint[0].getY() + slice.getDepth() * (midAngle / 90));
        } else if (midAngle > 90 && midAngle < 180) {
            // The depth share falls from the full depth just past 90 back toward 0 at 180.
            renderPoint[0].setY(renderPoint[0].getY() + slice.getDepth() * (-1 * (midAngle - 180) / 90));
        } else if (midAngle < 225 && midAngle > 180) {
            // Between 180 and 225 the shift runs from half of the height to all of it: at 200,
            // (200 - 135) / 90 = 0.72 of the height is taken off.
            renderPoint[0].setY(renderPoint[0].getY() - ((midAngle - 135) * layout.getHeight() / 90));
        } else if (midAngle >= 225 && midAngle <= 315) {
            renderPoint[0].setY(renderPoint[0].getY() - layout.getHeight());
        } else if (midAngle > 315 && midAngle <= 360) {
            // From 315 to 360 the shift eases from the whole height at 315 to half of it at 360.
            renderPoint[0].setY(renderPoint[0].getY() - layout.getHeight() + ((midAngle - 315) * layout.getHeight() / 90));
        }
    }
    /**
     * Works like offsetPointForSector with mirrored shifts. At 0 the box ends at the point: the
     * whole width and half the height are taken off, so the box sits left of the point and is
     * centred on it in y. At 90 the box is centred in x with its bottom at the point. At 180 it
     * starts at the point and is centred in y. At 270 it is centred in x with its top at the
     * point.
     */
    private void offsetPointForSectorAlt(PieSlice slice, PointF2[] renderPoint, float midAngle, SizeF2 layout) {
        if (midAngle > 67.5 && midAngle < 112.5) {
            // Ramp: at 90 half the width is taken off, falling to none at 112.5.
            renderPoint[0].setX((float) (renderPoint[0].getX() - (((112.5 - midAngle) * layout.getWidth()) / 45)));
        } else if (midAngle > 247.5 && midAngle < 292.5) {
            // Ramp: nothing is taken off at 247.5, rising to half the width at 270.
            renderPoint[0].setX((float) (renderPoint[0].getX() - (((midAngle - 247.5) * layout.getWidth()) / 45)));
        } else if (midAngle <= 67.5 || midAngle >= 292.5) {
            renderPoint[0].setX(renderPoint[0].getX() - layout.getWidth());
        }
        
        if (midAngle < 22.5) {
            // The vertical shift starts at half the height at 0 and grows by one height per 45
            // degrees, reaching the full height at 22.5.
            renderPoint[0].setY(renderPoint[0].getY() - (layout.getHeight() / 2) - (midAngle * layout.getHeight() / 45));
        } else if (midAngle > 337.5) {
            // Mirror of the case below 22.5: the shift returns to half the height at 360.
            renderPoint[0].setY(renderPoint[0].getY() - (layout.getHeight() / 2) + ((360 - midAngle) * layout.getHeight() / 45));
        } else if (midAngle > 157.5 && midAngle < 202.5) {
            // From 157.5 to 202.5 the shift falls from the whole height to none, with half the
            // height at 180.
            renderPoint[0].setY((float) (renderPoint[0].getY() - (((202.5 - midAngle) * layout.getHeight()) / 45)));
        } else if (midAngle <= 157.5 && midAngle >= 22.5) {
            renderPoint[0].setY(renderPoint[0].getY() - layout.getHeight());
        }
    }

    /**
     * Draws a line from the label to the anchor renderPoint, with classifyPosition choosing which
     * side of the label to use. Each attempt strokes a trial path that ends at onEdge, turns it
     * into a region and combines it with the outline of every slice. The real line, ending at
     * renderPoint, is drawn only when DrawingHelper.isStateMatch agrees on the scratch context and
     * the bend lies on the required side of the anchor.
     */
    private void drawLeaderLine(PieSlice slice, ChartSeries series, RectangleF2 rectangle, PointF2 renderPoint) 
    {
        GraphicsPath2 path = buildSlicePath();
        
        // Length of the short first segment: 5% of half the slice width, so 5 for a slice 200
        // wide.
        float lineWidth = slice.getBounds().getWidth() / 2 * 0.05f;
        RectangleF2 bounds = PathBounds.of(path).getRectangle();
        // Centre of the combined outline of every slice.
        PointF2 edgePoint = new PointF2(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));
        PointF2 onEdge = renderPoint.copy();
        
        // onEdge is the anchor nudged one unit away from that centre on each axis; only the trial
        // paths and the vertical cases use it.
        if (renderPoint.getX() < edgePoint.getX()) {
            onEdge.setX(onEdge.getX() - 1);
        }
        else {
            onEdge.setX(onEdge.getX() + 1);
        }
        
        if (renderPoint.getY() < edgePoint.getY()) {
            onEdge.setY(onEdge.getY() - 1);
        }
        else {
            onEdge.setY(onEdge.getY() + 1);
        }
        
        // Attachment points taken from the label rectangle: the left and right edges at y = bottom
        // + height / 3, and the top and bottom edges one third of the way along.
        PointF2 leftPaddle = new PointF2(rectangle.getLeft(), rectangle.getBottom() + (rectangle.getHeight() / 3));
        PointF2 bottomPaddle = new PointF2(rectangle.getLeft() + (rectangle.getWidth() / 3), rectangle.getBottom());
        PointF2 rightPaddle = new PointF2(rectangle.getRight(), rectangle.getBottom() + (rectangle.getHeight() / 3));
        PointF2 topPaddle = new PointF2(rectangle.getLeft() + (rectangle.getWidth() / 3), rectangle.getTop());

        // Which side of the label the anchor lies on; 0 draws nothing.
        int quadrantApprox = classifyPosition(renderPoint.copy(), rectangle.getRectangle());
        GraphicsPath2 linePath = new GraphicsPath2();
        Object extraContext = null;
        PointF2 emptyPoint = PointF2.empty.copy();

        LineFormat lf = (LineFormat)ObjectCasts.toType(series.getSourceSeries().getLabels(), DataLabelCollection.class).getLabelFormat().getLine();
        // Style numbers above 40 use theme variant 1: style 40 gives 41, so variant 1, while style
        // 39 gives 40, so variant 0.
        int styleNumber = series.getChart().getChartStyle().getStyle() + 1;
        byte themeVariant = styleNumber > 40 ? (byte)1 : 0;
        Color2 lineColor = series.getChart().getChartStyle().getThemeColor(themeVariant).toBrush();
        
        // One-pixel scratch context shared by every isStateMatch test below.
        GraphicsContext ugc = GraphicsContext.create(new Bitmap2(1, 1));
        
        switch (quadrantApprox) {
            // First tries the left attachment, with the bend lineWidth to its left; if that line
            // is drawn the case ends, otherwise it tries the top attachment, with the bend
            // lineWidth greater in y.
            case 4: {
                PointF2 n = new PointF2(leftPaddle.getX() - lineWidth, leftPaddle.getY());
                PointF2 corner = n.copy();
                linePath.addLine(leftPaddle.copy(), n.copy());
                linePath.addLine(n.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                // The bend must be at or to the right of the anchor in x.
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getX() >= renderPoint.getX()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(leftPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                    break;
                }
                
                linePath = new GraphicsPath2();
                corner = new PointF2(topPaddle.getX(), topPaddle.getY() + lineWidth);
                linePath.addLine(topPaddle.copy(), corner.copy());
                linePath.addLine(corner.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                
                region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getY() <= renderPoint.getY()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(topPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // Same as case 4, except that the second attempt uses the bottom attachment, with the
            // bend lineWidth smaller in y.
            case 6: {
                PointF2 n = new PointF2(leftPaddle.getX() - lineWidth, leftPaddle.getY());
                PointF2 corner = n.copy();
                linePath.addLine(leftPaddle.copy(), n.copy());
                linePath.addLine(n.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getX() >= renderPoint.getX()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(leftPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                    break;
                }
                
                linePath = new GraphicsPath2();
                corner = new PointF2(bottomPaddle.getX(), bottomPaddle.getY() - lineWidth);
                linePath.addLine(bottomPaddle.copy(), corner.copy());
                linePath.addLine(corner.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                
                region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getY() >= renderPoint.getY()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(bottomPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // Mirror of case 4 on the right: the bend sits lineWidth right of the right attachment
            // and must be at or left of the anchor, and the top attachment is tried next.
            case 2: {
                PointF2 n = new PointF2(rightPaddle.getX() + lineWidth, rightPaddle.getY());
                PointF2 corner = n.copy();
                linePath.addLine(rightPaddle.copy(), n.copy());
                linePath.addLine(n.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getX() <= renderPoint.getX()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(rightPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                    break;
                }
                
                linePath = new GraphicsPath2();
                corner = new PointF2(topPaddle.getX(), topPaddle.getY() + lineWidth);
                linePath.addLine(topPaddle.copy(), corner.copy());
                linePath.addLine(corner.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                
                region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getY() <= renderPoint.getY()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(topPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // Tries the right attachment first and then the bottom attachment, as in case 6 but on
            // the right.
            case 8: {
                PointF2 n = new PointF2(rightPaddle.getX() + lineWidth, rightPaddle.getY());
                PointF2 corner = n.copy();
                linePath.addLine(rightPaddle.copy(), n.copy());
                linePath.addLine(n.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getX() <= renderPoint.getX()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(rightPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                    break;
                }
                
                linePath = new GraphicsPath2();
                corner = new PointF2(bottomPaddle.getX(), bottomPaddle.getY() - lineWidth);
                linePath.addLine(bottomPaddle.copy(), corner.copy());
                linePath.addLine(corner.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                
                region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getY() >= renderPoint.getY()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(bottomPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // A single vertical segment from onEdge to the label's top y; when the test passes,
            // that same segment is drawn rather than one ending at renderPoint.
            case 3: {
                linePath = new GraphicsPath2();
                linePath.addLine(onEdge.copy(), new PointF2(onEdge.getX(), topPaddle.getY()));
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && emptyPoint.getY() <= renderPoint.getY()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(onEdge.copy(), new PointF2(onEdge.getX(), topPaddle.getY()));
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // A single vertical segment from onEdge to the bottom attachment's y; corner only
            // feeds the y test.
            case 7: {
                linePath = new GraphicsPath2();
                PointF2 corner = new PointF2(bottomPaddle.getX(), bottomPaddle.getY() - lineWidth);
                linePath.addLine(onEdge.copy(), new PointF2(onEdge.getX(), bottomPaddle.getY()));
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getY() >= renderPoint.getY()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(onEdge.copy(), new PointF2(onEdge.getX(), bottomPaddle.getY()));
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // Only the right attachment is tried, with no second attempt.
            case 1: {
                PointF2 n = new PointF2(rightPaddle.getX() + lineWidth, rightPaddle.getY());
                PointF2 corner = n.copy();
                linePath.addLine(rightPaddle.copy(), n.copy());
                linePath.addLine(n.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getX() <= renderPoint.getX()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(rightPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // Only the left attachment is tried, with no second attempt.
            case 5: {
                PointF2 n = new PointF2(leftPaddle.getX() - lineWidth, leftPaddle.getY());
                PointF2 corner = n.copy();
                linePath.addLine(leftPaddle.copy(), n.copy());
                linePath.addLine(n.copy(), onEdge.copy());
                DrawingHelper.createPen(linePath, LineStyleRenderer.createStroke(lineColor.toBrush(), lf, series.getChart(), 1));
                Brush2 region = new Brush2(linePath);
                region.fill(path);
                if (DrawingHelper.isStateMatch(region, ugc) && corner.getX() >= renderPoint.getX()) {
                    linePath = new GraphicsPath2();
                    linePath.addLine(leftPaddle.copy(), corner.copy());
                    linePath.addLine(corner.copy(), renderPoint.copy());
                    LineStyleRenderer.drawAllEffects(lineColor.toBrush(), Color2.empty.toBrush(), series.getChart(), linePath, lf, null, null);
                }
                break;
            }
            // Position 0 draws no line.
            default: {
                
                break;
            }
        }
        
    }

    // Tells on which side of the rectangle the point lies; 0 when it is inside.
    private int classifyPosition(PointF2 pos, RectangleF2 rectangle) {
        // A point right of the rectangle gives 2, 8 or 1, left of it gives 4, 6 or 5, and within
        // its x span gives 3 or 7; in each group top < y is tested before bottom > y.
        int positionIndex = 0;
        if (rectangle.getRight() < pos.getX()) {
            if (rectangle.getTop() < pos.getY()) {
                positionIndex = 2;
            }
            else if (rectangle.getBottom() > pos.getY()) {
                positionIndex = 8;
            } 
            else {
                positionIndex = 1;
            }
        } 
        else if (rectangle.getLeft() > pos.getX()) {
            if (rectangle.getTop() < pos.getY()) {
                positionIndex = 4;
            }
            else if (rectangle.getBottom() > pos.getY()) {
                positionIndex = 6;
            } 
            else {
                positionIndex = 5;
            }
        } 
        else {
            if (rectangle.getTop() < pos.getY()) {
                positionIndex = 3;
            } 
            else if (rectangle.getBottom() > pos.getY()) {
                positionIndex = 7;
            }
        }
        return positionIndex;
    }

    /**
     * Outline of the whole pie: for each slice, its arc at its own y plus the same arc moved by
     * the slice depth in y.
     */
    private GraphicsPath2 buildSlicePath() {
        GraphicsPath2 path = new GraphicsPath2();
        for (PieSlice slice : slices) {
            path.addCurve(slice.getBounds().getX(), slice.getBounds().getY(), slice.getBounds().getWidth(), slice.getBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
            path.addCurve(slice.getBounds().getX(), slice.getBounds().getY() + slice.getDepth(), slice.getBounds().getWidth(), slice.getBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
        }
        return path;
    }

    /**
     * Builds a region from the layout box minus the slice's top arc, combines it with the label
     * box through fillRect, and reports a fit when the contains test on the scratch context passes
     * or the result's bounds are under one unit wide or high.
     */
    private boolean fitsInside(PieSlice slice, RectangleF2 renderRect) {
        RectangleF2 tinyRect = new RectangleF2(renderRect.getX(), renderRect.getY(), renderRect.getWidth(), renderRect.getHeight());
                
        GraphicsPath2 par = new GraphicsPath2();
        par.addRectangle(new RectangleF2(left, top, width, height));

        GraphicsPath2 tinyPath = new GraphicsPath2();
        tinyPath.addCurve(slice.getBounds().getX(), slice.getBounds().getY(), slice.getBounds().getWidth(), slice.getBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
        Brush2 region = new Brush2(par);
        region.exclude(tinyPath);
        
        GraphicsContext fer = GraphicsContext.create(new Bitmap2(1, 1));
        region.fillRect(tinyRect.getRectangle());
        return region.contains(fer) || (region.bounds(fer)).getWidth() < 1 || (region.bounds(fer)).getHeight() < 1;
    }
    
    protected final RectangleF2 getBounds()
    {
        // Needs at least one slice: the union starts from slices[0] and grows over the rest.
        RectangleF2 api = slices[0].getRenderContext().getRectangle();
        for (int i = 1; i < slices.length; ++i)
        {
            // The union's result is written into api, so api ends up as the bounding box of all
            // the slices.
            RectangleF2.union(api.getRectangle(), slices[i].getRenderContext().getRectangle()).assignFrom(api);
        }
        return api;
    }

    protected final void resizeTo(RectangleF2 bounds)
    {
        // Scale factors from the measured bounds to the layout box: a width of 200 over bounds 250
        // wide gives 0.8. A zero bound gives an infinite float, not an exception.
        float fraWR = width  / bounds.getWidth();
        float fraHR = height / bounds.getHeight();
        
        // Shift that moves the corner of the bounds onto the layout corner: bounds x of 30 with
        // left at 10 moves every slice 20 left. Positions are only shifted; sizes and depth are
        // scaled.
        float offsetX = bounds.getX() - left;
        float offsetY = bounds.getY() - top;

        for (PieSlice pieSlice : slices)
        {
            pieSlice.setGeometry(pieSlice.getBounds().getX() - offsetX,
                pieSlice.getBounds().getY() - offsetY,
                pieSlice.getBounds().getWidth() * fraWR,
                pieSlice.getBounds().getHeight() * fraHR,
                pieSlice.getDepth() * fraHR);
        }
    }

    protected final float maxExplosion()
    {
        // Starts at 0, so negative entries never count, and only entries with a matching value are
        // read: with explosions {0.1, 0.25} and one value, the result is 0.1.
        float api = 0;
        for (int i = 0; i < explosions.length && i < values.length; ++i)
        {
            if (explosions[i] > api)
                api = explosions[i];
        }
        return api;
    }

    protected final SizeF2 computeRadiusSize()
    {
        // Width 300, height 200, a largest explosion of 0.5 and innerRatio 0.25 give a radius size
        // of 200 by 100.
        float divisor = 1 + maxExplosion();
        float radiusWidth = width / divisor;
        float radiusHeight = (height / divisor) * (1 - innerRatio);
        return new SizeF2(radiusWidth, radiusHeight);
    }

    protected final SizeF2 computeOuterSize()
    {
        // Radius size times the largest explosion, so the example above gives 100 by 50;
        // createSlices offsets slice centres by half of this.
        float mult = maxExplosion();
        return new SizeF2(computeRadiusSize().getWidth() * mult, computeRadiusSize().getHeight() * mult);
    }

    protected final float computeInnerRadius()
    {
        // Uses the same divisor as the radius: height 200, explosion 0.5 and innerRatio 0.25 give
        // 33.3.
        return (height / (1 + maxExplosion())) * innerRatio;
    }

    protected void createSlices()
    {
        // A zero sum makes every sweep NaN or infinite, since double division does not throw.
        double valueSum = 0;
        for (double value : values)
            valueSum += value;

        SizeF2 radius = computeRadiusSize().copy();
        SizeF2 outerRadius = computeOuterSize().copy();
        // Last usable explosion index; the index stops there, so the last entry repeats for later
        // values.
        int explosionLen = explosions.length - 1;
        
        List list = new List();
        
        sliceIndexes.clear();
        
        int colorIndex = 0;
        // Stays -1 until a slice that crosses 270 degrees is found; after that, it is the insert
        // position for every later slice.
        int sliceIndex = -1;

        int explosionIndex = 0;
        double start = rotation;
        double sweep;      
        
        for (int i = 0; i < values.length; i++)
        {
            // Each value's share of the full circle: values 1, 1 and 2 give sweeps of 90, 90 and
            // 180.
            sweep = (values[i] / valueSum) * 360;

            float explodeX = explosions[explosionIndex];
            float explodeY = explosions[explosionIndex];

            // A positive explosion becomes an x and y offset along the slice's mid angle; a value
            // that is not positive is used as the offset itself, so 0 leaves the slice centred.
            if (explodeX > 0)
            {
                SizeF2 offset = computeAngleOffset((float)(start + (sweep / 2)), explosions[explosionIndex]);
                offset = offset.copy();
                explodeX = offset.getWidth();
                explodeY = offset.getHeight();
            }

            PieSlice ps;
            // The slice at nullIndex gets the dimmed variant and no data point.
            if (i != nullIndex)
            {
                ChartDataPoint cdp = null;
                if (dataPoints != null && i < dataPoints.size())
                    cdp = dataPoints.get_Item(i);
                
                // The centre is the layout corner plus half the outer size plus this slice's
                // explosion offset.
                ps = createSlice(
                    left + (outerRadius.getWidth() / 2) + explodeX,
                    top + (outerRadius.getHeight() / 2) + explodeY,
                    radius.getWidth(),
                    radius.getHeight(),
                    computeInnerRadius(),
                    (float)(start % 360),
                    (float)sweep,
                    colors[colorIndex].toBrush(),
                    gradientMode,
                    gradientSteps,
                    borderScale,
                    cdp);
            }
            else
            {
                ps = createDimmedSlice(
                    left + (outerRadius.getWidth() / 2) + explodeX,
                    top + (outerRadius.getHeight() / 2) + explodeY,
                    radius.getWidth(),
                    radius.getHeight(),
                    computeInnerRadius(),
                    (float)(start % 360),
                    (float)sweep,
                    colors[colorIndex].toBrush(),
                    gradientMode,
                    gradientSteps,
                    borderScale);
            }

            ps.setTitle(labels[i]);
            // Slices up to the first one covering 270 degrees are appended; that slice and every
            // later one are inserted from the front, in order. Values 1, 1, 1, 1 at rotation 0
            // start at 0, 90, 180 and 270, and only the fourth covers 270, so the order is 3, 0,
            // 1, 2.
            if (sliceIndex <= -1 && !(start <= 270 && start + sweep > 270) && !(start >= 270 && start + sweep > 630))
            {
                list.addItem(ps);
                sliceIndexes.addItem(i);
            }
            else
            {
                ++sliceIndex;
                list.insertItem(sliceIndex, ps);
                sliceIndexes.insertItem(sliceIndex, i);
            }

            // Explosions advance but stop at the last entry, while colors wrap: three colors for
            // five values give 0, 1, 2, 0, 1.
            if (explosionIndex < explosionLen)
                ++explosionIndex;
            ++colorIndex;
            if (colorIndex >= colors.length)
                colorIndex = 0;
            start += sweep;
            // Keeps start at 360 or below after each step; it is reduced again with % when passed
            // on.
            if (start > 360)
                start -= 360;
        }

        // The array follows the insertion order above, matching sliceIndexes.
        slices = (PieSlice[])list.toArray(new PieSlice[0]);
    }

    protected PieSlice createSlice(
        float x,
        float y,
        float width,
        float height,
        float innerWidth,
        float start,
        float sweep,
        Color2 brush,
        int gradientMode,
        int gradientSteps,
        float borderScale,
        ChartDataPoint cdp)
    {
        // start is reduced with % 360 again here, so a start of exactly 360 becomes 0.
        return new PieSlice(x, y, width, height, innerWidth, start % 360, sweep, brush.toBrush(), gradientMode, gradientSteps, borderScale, cdp);
    }

    protected PieSlice createDimmedSlice(
            float x,
            float y,
            float width,
            float height,
            float innerWidth,
            float start,
            float sweep,
            Color2 brush,
            int gradientMode,
            int gradientSteps,
            float borderScale)
        {
            // The color's brightness is scaled by 0.3 before the slice is built.
            Color2 darkBrush = RowUpsampler.scaleBrightness(brush.toBrush(), 0.3f).toBrush();
            return new PieSlice(x, y, width, height, innerWidth, start % 360, sweep, darkBrush.toBrush(), gradientMode, gradientSteps, borderScale);
        }
    
    protected final SizeF2 computeAngleOffset(float angle, float anglePart)
    {
        // No explosion means no offset; the shared SizeF2.empty is returned, and createSlices
        // copies it.
        if (anglePart == 0)
            return SizeF2.empty;

        // The offset is half the explosion fraction of the radius along the angle: radius 200 by
        // 100, fraction 0.2 and angle 0 give 20 by 0, while angle 90 gives about 0 by 10.
        float dx = (float)(computeRadiusSize().getWidth() * anglePart / 2 * MathHelper.cos((angle * Math.PI) / 180));
        float dy = (float)(computeRadiusSize().getHeight() * anglePart / 2 * MathHelper.sin((angle * Math.PI) / 180));
        
        return new SizeF2(dx, dy);
    }
    
    /**
     * Renders a doughnut's slices in a chosen order. The first slice is split if it wraps far
     * around, and is then rendered. Two cursors then walk inward from the second and the last
     * entries; at each step the slice with the larger opening angle is rendered and its cursor
     * moves, and the entry where the cursors meet is rendered last.
     */
    protected final void fixOverlaps()
    {
        List southSlices = new List();
        southSlices.addRange(ArrayHelper2.toList(slices));

        // A first slice that starts in (90, 270] and ends past 450 is split at 0; the second part,
        // if it has any sweep, goes right after the first.
        if (slices[0].getStartAngle() > 90 && slices[0].getStartAngle() <= 270 &&
            slices[0].getStartAngle() + slices[0].getSweepAngle() > 450)
        {
            PieSlice[] split = ((PieSlice)southSlices.get_Item(0)).split(0);
            southSlices.set_Item(0, split[0]);
            if (split[1].getSweepAngle() > 0)
                southSlices.insertItem(1, split[1]);
        }
        else if ((slices[0].getStartAngle() > 270 && slices[0].getStartAngle() + slices[0].getSweepAngle() > 450) ||
            (slices[0].getStartAngle() < 90 && slices[0].getStartAngle() + slices[0].getSweepAngle() > 270))
        {
            PieSlice[] split = ((PieSlice)southSlices.get_Item(0)).split(180);
            southSlices.set_Item(0, split[1].getSweepAngle() > 0 ? split[1] : split[0]);
            if (split[1].getSweepAngle() > 0)
                southSlices.addItem(split[0]);
        }
        ((PieSlice)southSlices.get_Item(0)).render();

        int j = southSlices.size() - 1;
        for (int i = 1; i < j; )
        {
            PieSlice northSlice = (PieSlice)southSlices.get_Item(j);
            // North opening: the start angle minus 90, treated as 0 outside 0 to 180, so a start
            // of 150 gives 60.
            float northOpenings = northSlice.getStartAngle() - 90;
            if (northOpenings > 180 || northOpenings < 0)
                northOpenings = 0;

            PieSlice southSlice = (PieSlice)southSlices.get_Item(i);
            // South opening: 450 minus the end angle, mod 360, treated as 0 outside 0 to 180; an
            // end of 300 gives 150, which beats 60, so the south slice renders first.
            float southOpenings = (450 - southSlice.getEndAngle()) % 360;
            if (southOpenings > 180 || southOpenings < 0)
                southOpenings = 0;

            // Ties go to the south side; each pass moves exactly one cursor, so the loop ends when
            // the cursors meet.
            if (southOpenings >= northOpenings)
            {
                southSlice.render();
                ++i;
            }
            else if (southOpenings < northOpenings)
            {
                northSlice.render();
                --j;
            }
        }
        
        ((PieSlice)southSlices.get_Item(j)).render();
    }

    /**
     * Gives every slice its outline paths; layout calls this first.
     */
    protected final void addOutlines()
    {
        for (PieSlice slice : slices)
            slice.addOutlinePaths();

    }
    
    /**
     * Second outline pass over every slice, after any rendering done by fixOverlaps.
     */
    protected final void addDuplicateOutlines()
    {
        for (PieSlice slice : slices)
            slice.addOutlinePathsDup();
    }
}
