/*
 * Lays out and paints a pie chart, optionally with depth, exploded slices, and data labels with
 * leader lines. Callers set values, colours, explosions and a start angle, then load or
 * layoutSectors turns the values into ArcSegment sectors inside the left/top/width/height
 * rectangle, ordered so that sides can be painted back to front; fitTo can then stretch them onto
 * that rectangle. paint draws sector faces, depth sides and per-sector labels, each pass in its
 * own saved canvas state, while drawLabels places the series' data labels by position code and
 * routes leader lines around the sectors. The sectors array built by layoutSectors is the shared
 * state that every drawing, bounds and disposing method reads, so layout has to run before any of
 * them.
 */
package com.belvovio.parser.internal.office.chart.render;

import com.belvovio.parser.internal.office.chart.render.compat.system.ArrayUtil;
import com.belvovio.parser.internal.office.chart.render.compat.system.Drawable;
import com.belvovio.parser.internal.office.chart.render.compat.system.GcUtil;
import com.belvovio.parser.internal.office.chart.render.compat.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.office.chart.render.compat.system.drawing.RectangleConverter;
import com.belvovio.parser.internal.office.chart.render.compat.system.drawing.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.Region2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.office.chart.render.compat.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.office.chart.render.compat.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.office.chart.render.graphics.pens.ChartSpace;
import com.belvovio.parser.internal.office.chart.render.graphics.util.BitmapDecoder;
import java.util.ArrayList;

/**
 * Drawable pie that owns its ArcSegment sectors, which dispose or close releases.
 */
class PieLayout implements Drawable {

    /**
     * Layout rectangle: layoutSectors places sectors relative to left/top, and fitTo and
     * doesFitSector use all four values as the target and test area.
     */
    protected float left;
    protected float top;
    protected float width;
    protected float height;
    /**
     * Depth as a fraction of the shrunken pie height, not in pixels: getBaseSize removes that
     * fraction from the face height and getDepth turns it into the side height. Zero means no
     * sides are painted.
     */
    protected float depth;
    /**
     * Degrees where the first sector starts; setStartAngle keeps it in [0, 360), while the
     * protected constructor sets 0 directly.
     */
    protected float startAngle;
    /**
     * Built by layoutSectors in draw order, which differs from value order; null until layout has
     * run.
     */
    protected ArcSegment[] sectors;
    /**
     * Parallel to sectors: entry k holds the index into values, names and dataPoints of the sector
     * stored at sectors[k].
     */
    protected ArrayList sectorIndices;
    protected double[] values;
    /**
     * Optional; when set, layoutSectors attaches point i to value i and drawLabels takes the chart
     * from it.
     */
    protected DataPointList dataPoints;
    /**
     * Sector fill colours used in value order and wrapped around when there are more values than
     * colours.
     */
    protected Color[] palette;
    /**
     * Sector names by value index; drawLabels skips sectors whose name is empty.
     */
    protected String[] names;
    protected Font2 font;
    protected Color color;
    /**
     * Explosion per value as a fraction of the base pie size; the last entry repeats for any later
     * values, so the default single zero leaves every sector in place.
     */
    protected float[] explosions;
    /**
     * Line settings passed unchanged to every sector that layoutSectors creates.
     */
    protected int lineWidth;
    protected float lineScale;
    protected int lineStyle;
    /**
     * When true, load stretches the laid-out sectors onto the layout rectangle.
     */
    protected boolean autoFit;
    /**
     * Value index drawn with a lightened colour and without a data point; -1 matches no index.
     */
    protected int explodedIndex;
    /**
     * Guards release so sectors are disposed at most once.
     */
    private boolean disposed;

    /**
     * Sets defaults only; the rectangle stays at zero and sectors stays null until layout, so the
     * public constructors chain here first.
     */
    protected PieLayout() {
        this.depth = 0.0f;
        this.startAngle = 0.0f;
        this.sectorIndices = new ArrayList();
        this.values = new double[0];
        this.dataPoints = null;
        // Twelve default colours; layoutSectors cycles through them, so the 14th value reuses
        // palette[1].
        final Color[] palette = new Color[12];
        palette[0] = Color.getRed();
        palette[1] = Color.getGreen();
        palette[2] = Color.getBlue();
        palette[3] = Color.getYellow();
        palette[4] = Color.getPurple();
        palette[5] = Color.getOlive();
        palette[6] = Color.getNavy();
        palette[7] = Color.getAqua();
        palette[8] = Color.getLime();
        palette[9] = Color.getMaroon();
        palette[10] = Color.getTeal();
        palette[11] = Color.getFuchsia();
        this.palette = palette;
        this.color = ChartColors.defaultColor;
        // A single zero applies to all values because layoutSectors stops advancing at the last
        // explosion entry.
        this.explosions = new float[] { 0.0f };
        this.lineWidth = 1;
        this.lineScale = 1.0f;
        this.lineStyle = 0;
        this.autoFit = true;
        this.explodedIndex = -1;
        this.disposed = false;
    }
    
    /**
     * Stores the rectangle and values without laying out; load or layoutSectors must follow before
     * painting or measuring.
     */
    public PieLayout(final float left, final float top, final float width, final float height, final double[] array) {
        this();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.setValues(array);
    }
    
    /**
     * Adds the depth fraction on top of the basic constructor.
     */
    public PieLayout(final float left, final float top, final float width, final float height, final double[] array, final float depth) {
        this(left, top, width, height, array);
        this.depth = depth;
    }
    
    /**
     * Adds a palette; a null palette would fail as soon as layoutSectors reads palette.length.
     */
    public PieLayout(final float left, final float top, final float width, final float height, final double[] array, final Color[] palette, final float depth) {
        this(left, top, width, height, array, depth);
        this.palette = palette;
    }
    
    /**
     * names must hold an entry for every value, since layoutSectors reads names[i] for each one.
     */
    public PieLayout(final float left, final float top, final float width, final float height, final double[] array, final Color[] palette, final float depth, final String[] names) {
        this(left, top, width, height, array, palette, depth);
        this.names = names;
    }
    
    /**
     * Data points are matched to values by index; values beyond getCount get sectors without a
     * data point.
     */
    public PieLayout(final float left, final float top, final float width, final float height, final double[] array, final Color[] palette, final float depth, final String[] names, final DataPointList dataPoints) {
        this(left, top, width, height, array, palette, depth, names);
        this.dataPoints = dataPoints;
    }
    
    /**
     * Деструктор
     */
    @Override
    protected void finalize() throws Exception {
        // Called from the finalizer with false, so sectors are left alone and only the disposed
        // flag is set.
        this.release(false);
    }
    
    /**
     * Освобождение управляемых ресурсов
     */
    @Override
    public void dispose() {
        // Disposes every sector first; suppressing finalization afterwards keeps the finalizer
        // from running release again.
        this.release(true);
        GcUtil.suppressFinalize(this);
    }
    
    public void close() {
        // Same as dispose, so either call releases the sectors once.
        this.dispose();
    }
    
    protected void release(final boolean disposing) {
        // The flag turns repeated calls into no-ops.
        if (!this.disposed) {
            if (disposing) {
                // Walks the array built by layoutSectors and disposes each sector in it.
                final ArcSegment[] sectors = this.sectors;
                for (int length = sectors.length, i = 0; i < length; ++i) {
                    sectors[i].dispose();
                }
            }
            this.disposed = true;
        }
    }
    
    /**
     * Replaces the values only; sectors keep their old angles until layoutSectors runs again.
     */
    public void setValues(final double[] values) {
        this.values = values;
    }
    
    public void setColor(final Color color) {
        this.color = color;
    }
    
    /**
     * Fractions of the base size per value, as produced by load; layout is not redone here.
     */
    public void setExplosions(final float[] explosions) {
        this.explosions = explosions;
    }
    
    public void setStartAngle(final float startAngle) {
        // Java's remainder keeps the sign of the angle, so a negative input needs the step below:
        // -90 gives -90 % 360 = -90, then 270; 450 gives 90.
        this.startAngle = startAngle % 360.0f;
        if (this.startAngle < 0.0f) {
            this.startAngle += 360.0f;
        }
    }
    
    /**
     * Pulls slice angle, explosions and label font from the series, then lays out and optionally
     * fits. The order matters: layoutSectors reads startAngle and explosions, and fitTo measures
     * the sectors that layout builds. values, names and dataPoints are not set here and must
     * already be in place.
     */
    void load(final AxisElement axisElement) {
        final DataPointList points = axisElement.getDataPoints();
        // Subtracting 90 turns the angle a quarter turn back; a first slice angle of 0 gives a
        // start of 270 after normalization.
        this.setStartAngle(axisElement.getChartGroup().getFirstSliceAngle() - 90);
        final float[] array = new float[points.getCount()];
        for (int i = 0; i < points.getCount(); ++i) {
            // Explosion arrives as a percentage: 25 becomes 0.25 of the base size.
            array[i] = points.get(i).getExplosion() / 100.0f;
        }
        this.setExplosions(array);
        final DataLabel2 dataLabels = axisElement.getDataLabels();
        this.font = dataLabels.getFormat().getFont();
        this.setColor(dataLabels.getFormat().getFontColor());
        this.layoutSectors();
        // getBounds unions the outer bounds of the fresh sectors, and fitTo maps that union onto
        // the layout rectangle.
        if (this.autoFit) {
            this.fitTo(this.getBounds());
        }
    }

    /**
     * Three passes, each between save and restore so the smoothing mode set for one pass does not
     * leak into the next or into the caller: sector faces, then sides when there is depth, then
     * sides again together with the sector labels.
     */
    public void paint(final Canvas canvas) throws Exception {
        GraphicsState2 state = canvas.save();
        canvas.setSmoothingMode(4, true);
        this.drawSectors(canvas);
        canvas.restore(state);
        state = canvas.save();
        canvas.setSmoothingMode(0, true);
        // Sides exist only when depth is positive; a flat pie skips both side passes.
        if (this.depth > 0.0f) {
            this.drawSides(canvas);
        }
        canvas.restore(state);
        state = canvas.save();
        canvas.setSmoothingMode(4, true);
        if (this.depth > 0.0f) {
            this.drawSides(canvas);
        }
        this.drawSectorLabels(canvas);
        canvas.restore(state);
    }
    
    /**
     * Places and draws the data label of every named sector whose label is visible and not hidden
     * by DataLabelRenderer, choosing a spot from the label's position code and drawing leader
     * lines for codes 9 and 0. Needs dataPoints and sectors set, since the chart comes from
     * dataPoints and sectors are walked in draw order.
     */
    public void drawLabels(final Canvas canvas, final AxisElement axisElement) throws Exception {
        DataLabelRenderer.prepare(axisElement.getDataPoints());
        final Range2 range = new Range2();
        range.setAlignment(1);
        range.setLineAlignment(1);
        final ChartDefinition chart = this.dataPoints.getChart();
        // Sum of the raw values, signs included, used for each label's percentage.
        double total = 0.0;
        for (final double d : this.values) {
            total += d;
        }
        // Bounds of the combined top and bottom pies; drawLeaderLine uses their centre to push
        // anchors outwards.
        final RectangleF2 outlineBounds = BitmapDecoder.getBounds(this.buildOutline());
        // placedBounds and anchorPoints grow together, one entry per label placed with code 4, so
        // later code-4 labels can be moved away from earlier ones.
        final ArrayList placedBounds = new ArrayList();
        final ArrayList anchorPoints = new ArrayList();
        for (final ArcSegment arcSegment : this.sectors) {
            // Sectors without a name get no label.
            if (arcSegment != null && arcSegment.getName().length() >= 1) {
                final DataPoint dataPoint = arcSegment.getDataPoint();
                final AxisElement series = dataPoint.getParent().getSeries();
                final DataLabel2 dataLabel = dataPoint.getDataLabel();
                if (dataLabel.isVisible() && !DataLabelRenderer.isHidden(dataPoint)) {
                    double ratio;
                    // A zero total yields a ratio of 0 instead of dividing by zero; otherwise a
                    // point with value -5 out of a total of 20 gives 0.25.
                    if (total == 0.0) {
                        ratio = 0.0;
                    } else {
                        ratio = Math.abs(dataPoint.getValue()) / total;
                    }
                    float maxWidth;
                    // Wrapped text is limited to 17.5% of the chart width and unwrapped text to
                    // 20%: a 400-wide chart gives 70 or 80.
                    if (dataLabel.getFormat().getTextBody().isWrapped()) {
                        maxWidth = chart.getWidth() * 0.175f;
                    }
                    else {
                        maxWidth = chart.getWidth() * 0.2f;
                    }
                    final float height = chart.getHeight();
                    final SizeF2 labelSize = DataLabelRenderer.measure(canvas, chart.getSeriesCollection(), series.getSeriesName(), dataPoint.getCategory(), ratio, maxWidth, height, 0.0);
                    RectangleF2.empty();
                    float angle = 0.0f;
                    // Filled by the switch below; angle carries the sector angle that getPointAt
                    // writes into its one-element out array.
                    PointF2 labelPosition = PointF2.empty();
                    boolean placed = false;
                    // Held locally so the fallback can change the code for this label without
                    // touching the data label itself.
                    int position = dataLabel.getPosition();
                    // A best-fit label that fits nowhere inside its sector falls back to position 4
                    while (!placed) {
                        // Every branch but the default sets placed; the default either places the
                        // label or switches to code 4, so the loop runs at most twice.
                        switch (position) {
                            case 1: {
                                final float[] angleOut = { angle };
                                // Point a quarter of the way along the sector's centre direction,
                                // then moved so the label is centred on it.
                                labelPosition = arcSegment.getPointAt(0.25f, angleOut);
                                angle = angleOut[0];
                                labelPosition.setX(labelPosition.getX() - labelSize.getWidth() / 2.0f);
                                labelPosition.setY(labelPosition.getY() - labelSize.getHeight() / 2.0f);
                                placed = true;
                                break;
                            }
                            case 3: {
                                // Ratio 0.485, just short of the 0.5 used for outside placement,
                                // then shifted by adjustLabelPosition so the label lies on the
                                // sector's side of the point.
                                final float ratioOnRadius = 0.485f;
                                final float[] angleOut = { angle };
                                final PointF2 point = arcSegment.getPointAt(ratioOnRadius, angleOut);
                                angle = angleOut[0];
                                final PointF2[] adjusted = { point };
                                this.adjustLabelPosition(arcSegment, adjusted, angle, labelSize);
                                labelPosition = adjusted[0];
                                placed = true;
                                break;
                            }
                            case 4: {
                                final float[] angleOut = { angle };
                                final PointF2 point = arcSegment.getPointAt(0.5f, angleOut);
                                angle = angleOut[0];
                                // The anchor is recorded before placement so it lines up index by
                                // index with the bounds added after it.
                                ListHelper.add(anchorPoints, new PointF2(point.getX(), point.getY()));
                                final PointF2[] adjusted = { point };
                                // Passing both lists turns on overlap resolution against labels
                                // placed earlier with the same code.
                                this.adjustOutsideEndPosition(arcSegment, adjusted, angle, labelSize, placedBounds, anchorPoints);
                                labelPosition = adjusted[0];
                                // Stored after adjustment, so the next code-4 label compares
                                // against this final spot.
                                ListHelper.add(placedBounds, new RectangleF2(labelPosition, labelSize));
                                placed = true;
                                break;
                            }
                            case 9: {
                                final float[] angleOut = { angle };
                                final PointF2 point = arcSegment.getPointAt(0.5f, angleOut);
                                angle = angleOut[0];
                                final PointF2[] adjusted = { point };
                                // Null lists skip the overlap checks for this code.
                                this.adjustOutsideEndPosition(arcSegment, adjusted, angle, labelSize, null, null);
                                final PointF2 corner = adjusted[0];
                                // Coordinates and size are rounded before clamping to the chart;
                                // the clamped box becomes the format's custom bounds, and after
                                // updateLayout the position is read back from layoutBounds, so the
                                // format's own layout decides the final spot.
                                final RectangleF2 rounded = new RectangleF2(MathUtil.round((double) corner.getX()), MathUtil.round((double) corner.getY()), MathUtil.round((double) labelSize.getWidth()), MathUtil.round((double) labelSize.getHeight()));
                                final RectangleF2[] clamped = { rounded };
                                chart.clampBounds(clamped);
                                final RectangleF2 bounds = clamped[0];
                                dataLabel.getFormat().customBounds = MathUtil.toBounds(RectangleConverter.convert(bounds));
                                dataLabel.getFormat().updateLayout();
                                labelPosition = new PointF2(dataLabel.getFormat().layoutBounds.getX(), dataLabel.getFormat().layoutBounds.getY());
                                placed = true;
                                break;
                            }
                            default: {
                                // Tries a point at ratio 0.47; if the label there fails
                                // doesFitSector, findFreePosition sweeps the sector for another
                                // spot, and an empty result sends the label through code 4 on the
                                // next loop pass.
                                final float ratioOnRadius = 0.47f;
                                final float[] angleOut = { angle };
                                final PointF2 point = arcSegment.getPointAt(ratioOnRadius, angleOut);
                                angle = angleOut[0];
                                final PointF2[] adjusted = { point };
                                this.adjustLabelPosition(arcSegment, adjusted, angle, labelSize);
                                labelPosition = adjusted[0];
                                if (this.doesFitSector(canvas, arcSegment, new RectangleF2(labelPosition, labelSize))) {
                                    placed = true;
                                    break;
                                }
                                final PointF2 freePosition = this.findFreePosition(canvas, arcSegment, labelSize, angle);
                                if (freePosition.isEmpty()) {
                                    placed = false;
                                    // Falls back to the outside placement with overlap tracking.
                                    position = 4;
                                    break;
                                }
                                labelPosition = freePosition;
                                placed = true;
                                break;
                            }
                        }
                    }
                    // Every label, whatever its code, is clamped to the chart before drawing; for
                    // code 9 this is a second clamp.
                    final RectangleF2[] clamped = { new RectangleF2(labelPosition, labelSize) };
                    chart.clampBounds(clamped);
                    final RectangleF2 labelBounds = clamped[0];
                    DataLabelRenderer.draw(canvas, chart, series.getSeriesName(), dataPoint.getCategory(), ratio, labelBounds, 0.0);
                    // Tests the data label's own position code, not the local one, so a code-0
                    // label that fell back to 4 still gets a leader line.
                    if (dataPoint.getParent().getSeries().hasLeaderLines() && (dataLabel.getPosition() == 9 || dataLabel.getPosition() == 0)) {
                        final float[] angleOut = { angle };
                        // The leader line starts from the point at ratio 0.5; for angles 0 to 180
                        // it is moved down by the sector depth, matching adjustOutsideEndPosition.
                        final PointF2 anchor = arcSegment.getPointAt(0.5f, angleOut);
                        final float anchorAngle = angleOut[0];
                        if (anchorAngle >= 0.0f && anchorAngle <= 180.0f) {
                            anchor.setY(anchor.getY() + arcSegment.getDepth());
                        }
                        this.drawLeaderLine(canvas, outlineBounds, arcSegment, dataPoint.getParent().getSeries().getLeaderLines(), labelBounds, anchor);
                    }
                }
            }
        }
    }
    
    /**
     * Moves a point on the sector's centre direction to the top-left corner of a label placed
     * outside the pie, then nudges it away from labels already placed; position is an in-out
     * one-element array. Horizontally the label is right of the point below 67.5 or above 292.5,
     * left of it from 112.5 to 247.5, and slides linearly between: at 90 the shift is (90 - 67.5)
     * * w / 45 = w / 2, centring it.
     */
    private void adjustOutsideEndPosition(final ArcSegment arcSegment, final PointF2[] position, final float angle, final SizeF2 size, final ArrayList placedBounds, final ArrayList anchorPoints) {
        if (angle > 67.5 && angle < 112.5) {
            position[0].setX((float)(position[0].getX() - (angle - 67.5) * size.getWidth() / 45.0));
        }
        else if (angle >= 112.5 && angle <= 247.5) {
            position[0].setX(position[0].getX() - size.getWidth());
        }
        else if (angle > 247.5 && angle < 292.5) {
            // At 270 the shift is w - 22.5 * w / 45 = w / 2, centring the label; it falls to zero
            // at 292.5.
            position[0].setX((float)(position[0].getX() - size.getWidth() + (angle - 247.5) * size.getWidth() / 45.0));
        }
        // For angles 0 to 180 the label drops below the point by the sector depth; past 180 it
        // rises, from half the height at 180 ((180 - 135) * h / 90 = h / 2) to the full height
        // from 225 to 315, then shrinks back to h / 2 at 360.
        if (angle >= 0.0f && angle <= 180.0f) {
            position[0].setY(position[0].getY() + arcSegment.getDepth());
        }
        else if (angle < 225.0f && angle > 180.0f) {
            position[0].setY(position[0].getY() - (angle - 135.0f) * size.getHeight() / 90.0f);
        }
        else if (angle >= 225.0f && angle <= 315.0f) {
            position[0].setY(position[0].getY() - size.getHeight());
        }
        else if (angle > 315.0f && angle <= 360.0f) {
            position[0].setY(position[0].getY() - size.getHeight() + (angle - 315.0f) * size.getHeight() / 90.0f);
        }
        // Each earlier label is checked once in order, and any shift from one check carries into
        // the next.
        if (placedBounds != null && placedBounds.size() > 0) {
            for (int i = 0; i < placedBounds.size(); i++) {
                final RectangleF2 bounds = (RectangleF2) placedBounds.get(i);
                final PointF2 anchor = (PointF2) anchorPoints.get(i);
                final RectangleF2[] placed = { bounds };
                this.resolveOverlap(placed, position, angle, size, i, anchor);
            }
        }
    }
    
    /**
     * Shifts position when the new label box intersects an earlier box, or when its corner lies
     * between the earlier label and that label's anchor (see isBetween). placed is only read; the
     * size of the shift depends on the angle.
     */
    private void resolveOverlap(final RectangleF2[] placed, final PointF2[] position, final float angle, final SizeF2 size, final int index, final PointF2 anchor) {
        final RectangleF2 bounds = new RectangleF2(position[0], size);
        if (!placed[0].intersectsWith(bounds) && !this.isBetween(placed[0].getLocation(), anchor, bounds)) {
            return;
        }
        placed[0].getLocation();
        // Only labels on the upper half are shifted
        if (!(angle >= 0.0f && angle < 90.0f) && !(angle >= 90.0f && angle < 180.0f)) {
            if (angle >= 180.0f && angle < 270.0f) {
                // From 180 to 270 the x shift is 1.25 * (angle - 242), so angle 200 moves the
                // label 52.5 left, and the lift is 80 / |angle - 245|, about 1.8 at 200.
                final float shiftX = angle - 180.0f - 62.0f;
                final float shiftY = angle - 180.0f - 65.0f;
                position[0].setX(position[0].getX() + 10.0f * (shiftX / 8.0f));
                position[0].setY(position[0].getY() - 10.0f * Math.abs(8.0f / shiftY));
            }
            else if (angle >= 270.0f && angle < 360.0f) {
                // From 270 to 360 the label moves right by 1.25 * |angle - 298| and down by 80 /
                // |angle - 250|: at 300 that is 2.5 right and 1.6 down.
                final float shiftX = angle - 270.0f - 28.0f;
                final float shiftY = angle - 270.0f + 20.0f;
                position[0].setX(position[0].getX() + 10.0f * Math.abs(shiftX / 8.0f));
                position[0].setY(position[0].getY() + 10.0f * Math.abs(8.0f / shiftY));
            }
        }
    }
    
    /**
     * True when a probe point 10 right of and 2 below the new label's top-left lies strictly
     * inside the box spanned by the earlier label's location and its anchor. Example: location
     * (100, 50), anchor (200, 150) and a label at (120, 60) give the probe (130, 62), which is
     * inside, so the result is true.
     */
    private boolean isBetween(final PointF2 location, final PointF2 anchor, final RectangleF2 bounds) {
        boolean result = false;
        final float maxX = Math.max(anchor.getX(), location.getX());
        final float minX = Math.min(anchor.getX(), location.getX());
        final float maxY = Math.max(anchor.getY(), location.getY());
        final float minY = Math.min(anchor.getY(), location.getY());
        final float x = bounds.getLocation().getX() + 10.0f;
        final float y = bounds.getLocation().getY() + 2.0f;
        if (x > minX && x < maxX && y > minY && y < maxY) {
            result = true;
        }
        return result;
    }
    
    /**
     * Turns a point inside the sector into a label's top-left corner; position is an in-out
     * one-element array. At or below 67.5 and at or above 292.5 the label goes fully left of the
     * point; around 90 and 270 it slides, e.g. at 90 the shift is (112.5 - 90) * w / 45 = w / 2,
     * centring it; from 112.5 to 247.5 x is unchanged.
     */
    private void adjustLabelPosition(final ArcSegment arcSegment, final PointF2[] position, final float angle, final SizeF2 size) {
        if (angle > 67.5 && angle < 112.5) {
            position[0].setX((float)(position[0].getX() - (112.5 - angle) * size.getWidth() / 45.0));
        }
        else if (angle > 247.5 && angle < 292.5) {
            position[0].setX((float)(position[0].getX() - (angle - 247.5) * size.getWidth() / 45.0));
        }
        else if (angle <= 67.5 || angle >= 292.5) {
            position[0].setX(position[0].getX() - size.getWidth());
        }
        // Vertically, near 0 the label is centred on the point and rises to a full height above it
        // at 22.5 (h / 2 + 22.5 * h / 45 = h); from 22.5 to 157.5 it sits fully above; near 180
        // the lift shrinks from h / 2 at 180 to zero at 202.5; from 202.5 to 337.5 y is unchanged,
        // and above 337.5 the lift grows back to h / 2 at 360.
        if (angle < 22.5) {
            position[0].setY(position[0].getY() - size.getHeight() / 2.0f - angle * size.getHeight() / 45.0f);
        }
        else if (angle > 337.5) {
            position[0].setY(position[0].getY() - size.getHeight() / 2.0f + (360.0f - angle) * size.getHeight() / 45.0f);
        }
        else if (angle > 157.5 && angle < 202.5) {
            position[0].setY((float)(position[0].getY() - (202.5 - angle) * size.getHeight() / 45.0));
        }
        else if (angle <= 157.5 && angle >= 22.5) {
            position[0].setY(position[0].getY() - size.getHeight());
        }
    }
    
    /**
     * Draws a two-segment leader from a point on the label edge facing the anchor, out by a small
     * offset, then to the anchor. getSide picks the facing side; for diagonal sides 2, 4, 6 and 8
     * a second attach point is tried if the first route is rejected. Nothing is drawn when the
     * line is hidden, when the anchor is inside the label or when no route passes.
     */
    private void drawLeaderLine(final Canvas canvas, final RectangleF2 outlineBounds, final ArcSegment arcSegment, final LineSegment lineSegment, final RectangleF2 labelBounds, final PointF2 anchor) {
        if (!lineSegment.isVisible()) {
            return;
        }
        // Elbow length is 2.5% of the sector bounds width: a 200-wide sector gives an offset of 5.
        final float offset = arcSegment.getBounds().getWidth() / 2.0f * 0.05f;
        final PointF2 center = new PointF2(outlineBounds.getX() + outlineBounds.getWidth() / 2.0f, outlineBounds.getY() + outlineBounds.getHeight() / 2.0f);
        // The routing target is the anchor pushed one unit away from the outline centre on each
        // axis, while the drawn path still ends at the anchor itself; with centre (100, 100) an
        // anchor at (150, 80) becomes (151, 79).
        final PointF2 target = MathUtil.copy(anchor);
        if (anchor.getX() < center.getX()) {
            target.setX(target.getX() - 1.0f);
        }
        else {
            target.setX(target.getX() + 1.0f);
        }
        if (anchor.getY() < center.getY()) {
            target.setY(target.getY() - 1.0f);
        }
        else {
            target.setY(target.getY() + 1.0f);
        }
        // Attach points sit a third of the way along each edge rather than at its midpoint.
        final PointF2 leftMid = new PointF2(labelBounds.getLeft(), labelBounds.getTop() + labelBounds.getHeight() / 3.0f);
        final PointF2 topMid = new PointF2(labelBounds.getLeft() + labelBounds.getWidth() / 3.0f, labelBounds.getTop());
        final PointF2 rightMid = new PointF2(labelBounds.getRight(), labelBounds.getTop() + labelBounds.getHeight() / 3.0f);
        final PointF2 bottomMid = new PointF2(labelBounds.getLeft() + labelBounds.getWidth() / 3.0f, labelBounds.getBottom());
        final int side = this.getSide(anchor, labelBounds);
        // Entry 0, read after tryRoute succeeds, is the pen used for drawing and is disposed at
        // the end.
        final ArrayList pens = new ArrayList();
        PointF2.empty();
        final ArrayList pathPoints = new ArrayList();
        switch (side) {
            // Anchor right of the label: leave the right edge, step right by offset, then go to
            // the anchor, but only if the elbow does not pass the anchor's x.
            case 1: {
                final PointF2 elbow = new PointF2(rightMid.getX() + offset, rightMid.getY());
                pathPoints.clear();
                ListHelper.add(pathPoints, rightMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getX() <= anchor.getX()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(rightMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Anchor right of and below the label: try the right edge first, then the bottom edge
            // with the elbow offset downwards; each attempt needs its elbow not to overshoot the
            // anchor.
            case 2: {
                final PointF2 elbow = new PointF2(rightMid.getX() + offset, rightMid.getY());
                pathPoints.clear();
                ListHelper.add(pathPoints, rightMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getX() <= anchor.getX()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(rightMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                    break;
                }
                final PointF2 lowerElbow = new PointF2(bottomMid.getX(), bottomMid.getY() + offset);
                pathPoints.clear();
                ListHelper.add(pathPoints, bottomMid);
                ListHelper.add(pathPoints, lowerElbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && lowerElbow.getY() <= anchor.getY()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(bottomMid, lowerElbow);
                    path.addLine(lowerElbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Anchor below: bottom edge, elbow offset down, and the elbow's y must stay at or
            // above the anchor's y.
            case 3: {
                final PointF2 elbow = new PointF2(bottomMid.getX(), bottomMid.getY() + offset);
                pathPoints.clear();
                ListHelper.add(pathPoints, bottomMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getY() <= anchor.getY()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(bottomMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Anchor left of and below the label: left edge first, then the bottom edge.
            case 4: {
                final PointF2 elbow = new PointF2(leftMid.getX() - offset, leftMid.getY());
                ListHelper.add(pathPoints, leftMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getX() >= anchor.getX()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(leftMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                    break;
                }
                final PointF2 lowerElbow = new PointF2(bottomMid.getX(), bottomMid.getY() + offset);
                pathPoints.clear();
                ListHelper.add(pathPoints, bottomMid);
                ListHelper.add(pathPoints, lowerElbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && lowerElbow.getY() <= anchor.getY()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(bottomMid, lowerElbow);
                    path.addLine(lowerElbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Anchor left: left edge, elbow offset left, and the elbow's x must stay at or right
            // of the anchor's x.
            case 5: {
                final PointF2 elbow = new PointF2(leftMid.getX() - offset, leftMid.getY());
                pathPoints.clear();
                ListHelper.add(pathPoints, leftMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getX() >= anchor.getX()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(leftMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Anchor left of and above the label: left edge first, then the top edge with the
            // elbow offset upwards.
            case 6: {
                final PointF2 elbow = new PointF2(leftMid.getX() - offset, leftMid.getY());
                pathPoints.clear();
                ListHelper.add(pathPoints, leftMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getX() >= anchor.getX()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(leftMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                    break;
                }
                final PointF2 upperElbow = new PointF2(topMid.getX(), topMid.getY() - offset);
                pathPoints.clear();
                ListHelper.add(pathPoints, topMid);
                ListHelper.add(pathPoints, upperElbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && upperElbow.getY() >= anchor.getY()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(topMid, upperElbow);
                    path.addLine(upperElbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Anchor above: top edge, elbow offset up, and the elbow's y must stay at or below the
            // anchor's y.
            case 7: {
                final PointF2 elbow = new PointF2(topMid.getX(), topMid.getY() - offset);
                pathPoints.clear();
                ListHelper.add(pathPoints, topMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getY() >= anchor.getY()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(topMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Anchor right of and above the label: right edge first, then the top edge.
            case 8: {
                final PointF2 elbow = new PointF2(rightMid.getX() + offset, rightMid.getY());
                pathPoints.clear();
                ListHelper.add(pathPoints, rightMid);
                ListHelper.add(pathPoints, elbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && elbow.getX() <= anchor.getX()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(rightMid, elbow);
                    path.addLine(elbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                    break;
                }
                final PointF2 upperElbow = new PointF2(topMid.getX(), topMid.getY() - offset);
                pathPoints.clear();
                ListHelper.add(pathPoints, topMid);
                ListHelper.add(pathPoints, upperElbow);
                ListHelper.add(pathPoints, target);
                if (LeaderLineRouter.tryRoute(canvas, pathPoints, lineSegment, this.sectors, pens) && upperElbow.getY() >= anchor.getY()) {
                    final GraphicsPath2 path = new GraphicsPath2();
                    path.addLine(topMid, upperElbow);
                    path.addLine(upperElbow, anchor);
                    canvas.drawPath((ChartSpace) pens.get(0), path);
                    path.dispose();
                }
                break;
            }
            // Side 0, the anchor inside the label: no line.
            default:
                break;
        }
        // Disposes the pen only when routing produced one.
        if (pens.size() > 0 && pens.get(0) != null) {
            ((ChartSpace) pens.get(0)).dispose();
        }
    }
    
    /**
     * Returns on which side of the label bounds the point lies: 1-8 around the bounds, 0 inside.
     */
    private int getSide(final PointF2 point, final RectangleF2 bounds) {
        int side;
        // Right of the box gives 2 below, 8 above and 1 level with it; left of the box gives 4, 6
        // and 5 the same way; within its x range 3 is below and 7 above, where below means a y
        // past getBottom.
        if (bounds.getRight() < point.getX()) {
            if (bounds.getBottom() < point.getY()) {
                side = 2;
            }
            else if (bounds.getTop() > point.getY()) {
                side = 8;
            }
            else {
                side = 1;
            }
        }
        else if (bounds.getLeft() > point.getX()) {
            if (bounds.getBottom() < point.getY()) {
                side = 4;
            }
            else if (bounds.getTop() > point.getY()) {
                side = 6;
            }
            else {
                side = 5;
            }
        }
        else if (bounds.getBottom() < point.getY()) {
            side = 3;
        }
        else if (bounds.getTop() > point.getY()) {
            side = 7;
        }
        else {
            side = 0;
        }
        return side;
    }
    
    /**
     * Adds two pies per sector, one at its bounds and one shifted down by its depth, so the path's
     * bounds cover the top and bottom faces of the whole pie.
     */
    private GraphicsPath2 buildOutline() {
        final GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        for (final ArcSegment arcSegment : this.sectors) {
            graphicsPath2.addPie(arcSegment.getBounds().getX(), arcSegment.getBounds().getY(), arcSegment.getBounds().getWidth(), arcSegment.getBounds().getHeight(), arcSegment.getStartAngle(), arcSegment.getSweepAngle());
            graphicsPath2.addPie(arcSegment.getBounds().getX(), arcSegment.getBounds().getY() + arcSegment.getDepth(), arcSegment.getBounds().getWidth(), arcSegment.getBounds().getHeight(), arcSegment.getStartAngle(), arcSegment.getSweepAngle());
        }
        return graphicsPath2;
    }
    
    /**
     * Builds the layout rectangle XOR the sector's pie, clips that to the label box and returns
     * what the canvas clip region reports from isVisible for the result. Region and rectangle path
     * are released in finally blocks, on both returns.
     */
    private boolean doesFitSector(final Canvas canvas, final ArcSegment arcSegment, final RectangleF2 bounds) {
        final RectangleF2 rectangle = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        final GraphicsPath2 area = new GraphicsPath2();
        try {
            area.addRectangle(new RectangleF2(this.left, this.top, this.width, this.height));
            final GraphicsPath2 sectorPath = new GraphicsPath2();
            sectorPath.addPie(arcSegment.getBounds().getX(), arcSegment.getBounds().getY(), arcSegment.getBounds().getWidth(), arcSegment.getBounds().getHeight(), arcSegment.getStartAngle(), arcSegment.getSweepAngle());
            final Region2 region = new Region2(area);
            try {
                region.xorPath(sectorPath);
                // Labels with no text runs or empty text are tested with the box moved up and left
                // by DataLabelRenderer.hiddenOffset.
                if (arcSegment.getDataPoint().getDataLabel().getFormat().getTextBody().getRunCount() == 0 || arcSegment.getDataPoint().getDataLabel().getFormat().getTextBody().getText().isEmpty()) {
                    rectangle.offset(-DataLabelRenderer.hiddenOffset, -DataLabelRenderer.hiddenOffset);
                }
                region.intersectRect(rectangle);
                // onUpdate runs on both outcomes before the result is returned.
                if (canvas.getClipRegion().isVisible(region)) {
                    region.onUpdate();
                    return true;
                }
                region.onUpdate();
                return false;
            }
            finally {
                if (region != null) {
                    region.update();
                }
            }
        }
        finally {
            if (area != null) {
                area.close();
            }
        }
    }
    
    /**
     * Searches for a label spot by rotating a probe sector in 0.5-degree steps within half the
     * sector's span on either side of its centre, testing the label box at each step with
     * doesFitSector against the real sector. Once a run of fitting steps ends with a failing step,
     * it returns the location at shift - fitShift / 2. Example: steps -0.5 and -1 fail, -1.5, -2
     * and -2.5 fit, -3 fails; shift is -3, fitShift -1.5, so the label goes at -2.25.
     */
    private PointF2 findFreePosition(final Canvas canvas, final ArcSegment arcSegment, final SizeF2 size, final float angle) {
        float shift = 0.0f;
        float fitShift = 0.0f;
        final float step = 0.5f;
        // Angles in [90, 180) or at or above 270 search with negative steps first, the others with
        // positive steps first; the second direction restarts from the unrotated sector with fresh
        // counters.
        if (!(angle < 90.0f) && !(angle >= 180.0f && angle < 270.0f)) {
            ArcSegment probe = this.sectorToArcSegment(arcSegment, 0.0f);
            boolean found = false;
            // Runs while the probe centre is still past the sector's lower edge; a run that fits
            // right up to the edge ends the loop without returning, and an empty point after both
            // loops tells the caller nothing was found.
            while (probe.getCenterAngle() > arcSegment.getCenterAngle() - arcSegment.getAngleSpan() / 2.0f) {
                probe = this.sectorToArcSegment(probe, -step);
                final RectangleF2 bounds = this.getLabelBounds(probe, size);
                shift -= step;
                if (this.doesFitSector(canvas, arcSegment, bounds)) {
                    fitShift -= step;
                    if (!found) {
                        found = true;
                    }
                    continue;
                }
                if (found) {
                    return this.getLabelBounds(this.sectorToArcSegment(this.sectorToArcSegment(arcSegment, 0.0f), shift - fitShift / 2.0f), size).getLocation();
                }
            }
            probe = this.sectorToArcSegment(arcSegment, 0.0f);
            found = false;
            shift = 0.0f;
            fitShift = 0.0f;
            while (probe.getCenterAngle() < arcSegment.getCenterAngle() + arcSegment.getAngleSpan() / 2.0f) {
                probe = this.sectorToArcSegment(probe, step);
                final RectangleF2 bounds = this.getLabelBounds(probe, size);
                shift += step;
                if (this.doesFitSector(canvas, arcSegment, bounds)) {
                    fitShift += step;
                    if (!found) {
                        found = true;
                    }
                    continue;
                }
                if (found) {
                    return this.getLabelBounds(this.sectorToArcSegment(this.sectorToArcSegment(arcSegment, 0.0f), shift - fitShift / 2.0f), size).getLocation();
                }
            }
        }
        else {
            ArcSegment probe = this.sectorToArcSegment(arcSegment, 0.0f);
            boolean found = false;
            while (probe.getCenterAngle() < arcSegment.getCenterAngle() + arcSegment.getAngleSpan() / 2.0f) {
                probe = this.sectorToArcSegment(probe, step);
                final RectangleF2 bounds = this.getLabelBounds(probe, size);
                shift += step;
                if (this.doesFitSector(canvas, arcSegment, bounds)) {
                    fitShift += step;
                    if (!found) {
                        found = true;
                    }
                    continue;
                }
                if (found) {
                    return this.getLabelBounds(this.sectorToArcSegment(this.sectorToArcSegment(arcSegment, 0.0f), shift - fitShift / 2.0f), size).getLocation();
                }
            }
            probe = this.sectorToArcSegment(arcSegment, 0.0f);
            found = false;
            shift = 0.0f;
            fitShift = 0.0f;
            while (probe.getCenterAngle() > arcSegment.getCenterAngle() - arcSegment.getAngleSpan() / 2.0f) {
                probe = this.sectorToArcSegment(probe, -step);
                final RectangleF2 bounds = this.getLabelBounds(probe, size);
                shift -= step;
                if (this.doesFitSector(canvas, arcSegment, bounds)) {
                    fitShift -= step;
                    if (!found) {
                        found = true;
                    }
                    continue;
                }
                if (found) {
                    return this.getLabelBounds(this.sectorToArcSegment(this.sectorToArcSegment(arcSegment, 0.0f), shift - fitShift / 2.0f), size).getLocation();
                }
            }
        }
        return PointF2.empty();
    }
    
    /**
     * Rotates the sector by angle degrees; findFreePosition also calls it with 0 to start each
     * probe from the sector's own angles.
     */
    private ArcSegment sectorToArcSegment(final ArcSegment arcSegment, final float angle) {
        return arcSegment.rotate(angle);
    }
    
    /**
     * Label box for a probe sector at ratio 0.485: at or below 90 and at or above 270 the box lies
     * left of the point, and from 0 to 180 above it; other angles keep the point as the top-left
     * corner.
     */
    private RectangleF2 getLabelBounds(final ArcSegment arcSegment, final SizeF2 size) {
        final float ratioOnRadius = 0.485f;
        final float[] angleOut = { 0.0f };
        final PointF2 point = arcSegment.getPointAt(ratioOnRadius, angleOut);
        final float angle = angleOut[0];
        if (angle <= 90.0f || angle >= 270.0f) {
            point.setX(point.getX() - size.getWidth());
        }
        if (angle >= 0.0f && angle <= 180.0f) {
            point.setY(point.getY() - size.getHeight());
        }
        return new RectangleF2(point, size);
    }
    
    /**
     * Union of every sector's outer bounds; needs at least one sector since it starts from
     * sectors[0].
     */
    protected RectangleF2 getBounds() {
        RectangleF2 bounds = this.sectors[0].getOuterBounds();
        for (int i = 1; i < this.sectors.length; ++i) {
            bounds = RectangleF2.union(bounds, this.sectors[i].getOuterBounds());
        }
        return bounds;
    }
    
    /**
     * Moves each sector so the bounds origin lands on left/top and scales each sector's size and
     * depth by the ratio of layout size to bounds size; positions are translated, not scaled.
     * Example: a 250-wide bounds on a 200-wide layout gives scaleX 0.8, so a 150-wide sector
     * becomes 120 wide.
     */
    protected void fitTo(final RectangleF2 bounds) {
        final float scaleX = this.width / bounds.getWidth();
        final float scaleY = this.height / bounds.getHeight();
        final float shiftX = bounds.getX() - this.left;
        final float shiftY = bounds.getY() - this.top;
        final ArcSegment[] sectors = this.sectors;
        for (int length = sectors.length, i = 0; i < length; ++i) {
            sectors[i].setBounds(sectors[i].getBounds().getX() - shiftX, sectors[i].getBounds().getY() - shiftY, sectors[i].getBounds().getWidth() * scaleX, sectors[i].getBounds().getHeight() * scaleY, sectors[i].getDepth() * scaleY);
        }
    }
    
    /**
     * Largest explosion over indices present in both explosions and values; 0 when none is
     * positive or either array is empty.
     */
    protected float maxExplosion() {
        float max = 0.0f;
        int i = 0;
        while (i < this.explosions.length && i < this.values.length) {
            if (this.explosions[i] > max) {
                max = this.explosions[i];
            }
            ++i;
        }
        return max;
    }
    
    /**
     * Face size that leaves room for the largest explosion and the depth. Example: width 300,
     * height 200, largest explosion 0.5 and depth 0.25 give 200 by 200 / 1.5 * 0.75 = 100.
     */
    protected SizeF2 getBaseSize() {
        final float scale = 1.0f + this.maxExplosion();
        return new SizeF2(this.width / scale, this.height / scale * (1.0f - this.depth));
    }
    
    /**
     * Extra room taken by the largest explosion: with the base size above, 200 * 0.5 = 100 by 100
     * * 0.5 = 50; layoutSectors insets every sector by half of this.
     */
    protected SizeF2 getExplodedSize() {
        final float maxExplosion = this.maxExplosion();
        return new SizeF2(this.getBaseSize().getWidth() * maxExplosion, this.getBaseSize().getHeight() * maxExplosion);
    }
    
    /**
     * Side height in the same units: 200 / 1.5 * 0.25 = about 33.3, so base height plus depth
     * fills height / (1 + largest explosion).
     */
    protected float getDepth() {
        return this.height / (1.0f + this.maxExplosion()) * this.depth;
    }
    
    /**
     * Turns values into sectors: each gets a sweep proportional to its share of the total,
     * starting where the previous one ended, an offset along its mid angle when exploded, a
     * palette colour, a name and, when available, its data point. The result is reordered for
     * drawing and copied into sectors, with sectorIndices tracking the value index of each entry.
     */
    protected void layoutSectors() {
        double total = 0.0;
        for (final double d : this.values) {
            total += d;
        }
        final SizeF2 baseSize = this.getBaseSize();
        final SizeF2 explodedSize = this.getExplodedSize();
        // The explosion index stops at this last index, so a shorter explosions array reuses its
        // final entry.
        final int lastExplosion = this.explosions.length - 1;
        this.maxExplosion();
        final ArrayList list = new ArrayList();
        // Cleared so repeated layouts do not keep stale indices.
        this.sectorIndices.clear();

        int colorIndex = 0;
        int insertIndex = -1;
        int explosionIndex = 0;
        double startAngle = this.startAngle;
        for (int i = 0; i < this.values.length; ++i) {
            // Example: values 1, 1 and 2 give sweeps of 90, 90 and 180 degrees.
            final double sweep = this.values[i] / total * 360.0;
            float width = this.explosions[explosionIndex];
            float height = this.explosions[explosionIndex];
            // A positive explosion is turned into a pixel offset along the sector's mid angle;
            // otherwise the raw value, 0 in the default case, is used as the offset.
            if (width > 0.0f) {
                final SizeF2 offset = this.getOffset((float)(startAngle + sweep / 2.0), this.explosions[explosionIndex]);
                width = offset.getWidth();
                height = offset.getHeight();
            }
            Object l = null;
            ArcSegment arcSegment;
            // Only sectors other than explodedIndex get a data point, and only when dataPoints
            // covers that index.
            if (i != this.explodedIndex) {
                if (this.dataPoints != null && i < this.dataPoints.getCount()) {
                    l = this.dataPoints.getPoint(i);
                }
                // Each sector's box starts half the exploded size in from left/top, plus its own
                // offset, so exploded sectors stay inside the rectangle.
                arcSegment = this.createSector(this.left + explodedSize.getWidth() / 2.0f + width, this.top + explodedSize.getHeight() / 2.0f + height, baseSize.getWidth(), baseSize.getHeight(), this.getDepth(), (float)(startAngle % 360.0), (float)sweep, this.palette[colorIndex], this.lineStyle, this.lineWidth, this.lineScale, (DataPoint)l);
            }
            else {
                arcSegment = this.createSector(this.left + explodedSize.getWidth() / 2.0f + width, this.top + explodedSize.getHeight() / 2.0f + height, baseSize.getWidth(), baseSize.getHeight(), this.getDepth(), (float)(startAngle % 360.0), (float)sweep, this.palette[colorIndex], this.lineStyle, this.lineWidth, this.lineScale);
            }
            arcSegment.setName(this.names[i]);
            // Sectors from the one crossing 270 degrees onwards go to the front of the list
            if (insertIndex > -1 || (startAngle <= 270.0 && startAngle + sweep > 270.0) || (startAngle >= 270.0 && startAngle + sweep > 630.0)) {
                // With four sectors A, B, C, D where C crosses 270, C goes to index 0 and D to
                // index 1 ahead of A and B, giving C, D, A, B with sectorIndices 2, 3, 0, 1.
                ++insertIndex;
                list.add(insertIndex, arcSegment);
                this.sectorIndices.add(insertIndex, i);
            }
            else {
                ListHelper.add(list, arcSegment);
                ListHelper.add(this.sectorIndices, i);
            }
            if (explosionIndex < lastExplosion) {
                ++explosionIndex;
            }
            // The palette wraps, so colours repeat every palette.length values.
            if (++colorIndex >= this.palette.length) {
                colorIndex = 0;
            }
            startAngle += sweep;
            // The start angle wraps after a full turn; exactly 360 is kept here and reduced by %
            // 360 when passed to createSector.
            if (startAngle > 360.0) {
                startAngle -= 360.0;
            }
        }
        // Copies the ordered list into the array that every drawing method reads.
        this.sectors = new ArcSegment[list.size()];
        for (int j = 0; j < list.size(); ++j) {
            ArrayUtil.setValue(this.sectors, (ArcSegment)list.get(j), j);
        }
    }
    
    /**
     * Sector that carries its data point; startAngle is reduced modulo 360 once more.
     */
    protected ArcSegment createSector(final float x, final float y, final float width, final float height, final float depth, final float startAngle, final float sweepAngle, final Color color, final int lineStyle, final int lineWidth, final float lineScale, final DataPoint dataPoint) {
        return new ArcSegment(x, y, width, height, depth, startAngle % 360.0f, sweepAngle, color, lineStyle, lineWidth, lineScale, dataPoint);
    }
    
    /**
     * Sector without a data point, used for explodedIndex, filled with the colour lightened by
     * 0.3.
     */
    protected ArcSegment createSector(final float x, final float y, final float width, final float height, final float depth, final float startAngle, final float sweepAngle, final Color color, final int lineStyle, final int lineWidth, final float lineScale) {
        final Color lightened = ColorUtil.lighten(color, 0.3f);
        return new ArcSegment(x, y, width, height, depth, startAngle % 360.0f, sweepAngle, lightened, lineStyle, lineWidth, lineScale);
    }
    
    /**
     * Offset of an exploded sector along angle: half the explosion fraction of the base size on
     * each axis. Example: base width 200, explosion 0.2 and angle 0 give (20, 0); angle 90 moves
     * only along y. A zero explosion returns an empty size.
     */
    protected SizeF2 getOffset(final float angle, final float explosion) {
        if (explosion == 0.0f) {
            return SizeF2.empty();
        }
        return new SizeF2((float)(this.getBaseSize().getWidth() * explosion / 2.0f * Math.cos(angle * 3.141592653589793 / 180.0)), (float)(this.getBaseSize().getHeight() * explosion / 2.0f * Math.sin(angle * 3.141592653589793 / 180.0)));
    }
    
    /**
     * Paints sector sides in painter's order. The first sector in layout order may be split so its
     * pieces can be drawn at both ends of the list; then sides are drawn from both ends towards
     * the middle, the one farther from 90 degrees first, so sides nearest 90 degrees are painted
     * last.
     */
    protected void drawSides(final Canvas canvas) throws Exception {
        final ArrayList list = new ArrayList();
        for (int i = 0; i < this.sectors.length; ++i) {
            ListHelper.add(list, this.sectors[i]);
        }
        // Start in (90, 270] with an end past 450: split at 0; the first piece replaces the
        // original and the second follows it when non-empty.
        if (this.sectors[0].getStartAngle() > 90.0f && this.sectors[0].getStartAngle() <= 270.0f && this.sectors[0].getStartAngle() + this.sectors[0].getSweepAngle() > 450.0f) {
            final ArcSegment[] parts = ((ArcSegment) list.get(0)).split(0.0f);
            list.set(0, parts[0]);
            if (parts[1].getSweepAngle() > 0.0f) {
                list.add(1, parts[1]);
            }
        }
        else if ((this.sectors[0].getStartAngle() > 270.0f && this.sectors[0].getStartAngle() + this.sectors[0].getSweepAngle() > 450.0f) || (this.sectors[0].getStartAngle() < 90.0f && this.sectors[0].getStartAngle() + this.sectors[0].getSweepAngle() > 270.0f)) {
            final ArcSegment[] parts = ((ArcSegment) list.get(0)).split(180.0f);
            list.set(0, parts[1].getSweepAngle() > 0.0f ? parts[1] : parts[0]);
            if (parts[1].getSweepAngle() > 0.0f) {
                ListHelper.add(list, parts[0]);
            }
        }
        ((ArcSegment) list.get(0)).drawSide(canvas);
        // Two indices close in from both ends, since the first entry is already drawn; when they
        // meet, the remaining middle element is drawn last.
        int front = 1;
        int back = list.size() - 1;
        while (front < back) {
            final ArcSegment last = (ArcSegment) list.get(back);
            // How far the back sector starts past 90 degrees; anything outside 0 to 180 counts as
            // 0.
            float lastAngle = last.getStartAngle() - 90.0f;
            if (lastAngle > 180.0f || lastAngle < 0.0f) {
                lastAngle = 0.0f;
            }
            final ArcSegment next = (ArcSegment) list.get(front);
            // How far the front sector ends before 90 degrees: an end of 30 gives (450 - 30) % 360
            // = 60; out-of-range values count as 0.
            float nextAngle = (450.0f - next.getEndAngle()) % 360.0f;
            if (nextAngle > 180.0f || nextAngle < 0.0f) {
                nextAngle = 0.0f;
            }
            // Example: a front end of 45 gives 45 and a back start of 160 gives 70; since 45 < 70
            // the back side is drawn first and back moves in. Ties draw the front.
            if (nextAngle >= lastAngle) {
                next.drawSide(canvas);
                front++;
                continue;
            }
            if (nextAngle < lastAngle) {
                last.drawSide(canvas);
                back--;
            }
        }
        ((ArcSegment) list.get(back)).drawSide(canvas);
    }
    
    /**
     * Draws each sector face in layout order.
     */
    protected void drawSectors(final Canvas canvas) throws Exception {
        final ArcSegment[] sectors = this.sectors;
        for (int length = sectors.length, i = 0; i < length; ++i) {
            sectors[i].draw(canvas);
        }
    }
    
    /**
     * Asks each sector to draw its own label in layout order; separate from drawLabels, which
     * places the series' data labels.
     */
    protected void drawSectorLabels(final Canvas canvas) throws Exception {
        final ArcSegment[] sectors = this.sectors;
        for (int length = sectors.length, i = 0; i < length; ++i) {
            sectors[i].drawLabel(canvas);
        }
    }
}
