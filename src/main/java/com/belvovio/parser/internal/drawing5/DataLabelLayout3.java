/*
 * Lays out one line-type series. It builds a point layout for every source point, and for visible
 * points that call for them a marker box, a label and a leader connector, and registers each as a
 * child. onLayout measures those children. onArrange then places points on the axes, centres
 * markers on them, positions labels beside them inside the plot area and decides which connectors
 * to show, in that order, because each step reads positions set by the one before. refresh splits
 * the points into runs separated by blanks and hands each run to collectDescendants under a clip
 * set to the view bounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Comparison2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

import java.util.Iterator;

class DataLabelLayout3 extends SmoothLineSeriesView {

    /**
     * Runs of consecutive points, rebuilt by groupConsecutivePoints on every refresh, so the value
     * is only current after a refresh.
     */
    private List<List<SeriesPoint>> pointGroups = new List<>();

    /**
     * Labels that got a connector, kept at the same index as their connector in connectors so
     * isEffectivelyVisible can pair the two by index.
     */
    private List<LeaderLineLabel> connectorLabels = new List<>();

    @Override
    public int getPriority() {
        return 4;
    }

    DataLabelLayout3(ChartSeriesGroup3 group, SeriesWrapper series) {
        super(group, series);
        Iterator iterator = getContext().getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                ChartPointAdapter pointAgent = (ChartPointAdapter) iterator.next();
                DataPointLayout newPointLayout = new DataPointLayout(pointAgent);
                this.points.addItem(newPointLayout);
                addChild(newPointLayout);
                // Invisible points still join points and the child list, so points holds one entry
                // per source point, but they get no marker, label or connector.
                if (!newPointLayout.isVisible2()) {
                    continue;
                }
                // && binds tighter than ||, so a marker box is made when the point has its own
                // marker whose symbol is not 4, or whenever the series marker's symbol is not 4.
                if (pointAgent.getPoint().getOwnMarker() != null && pointAgent.getPoint().getMarker().getSymbol() != 4
                        || series.getSeries().getMarker().getSymbol() != 4) {
                    // The point's own marker wins; the series marker is used only when the point
                    // has none.
                    IMarker marker = pointAgent.getPoint().getOwnMarker();
                    if (marker == null) {
                        marker = series.getSeries().getMarker();
                    }
                    MarkerBox markerBox = new MarkerBox(marker, pointAgent.getSeriesContext());
                    newPointLayout.setMarkerBox(markerBox);
                    this.markers.addItem(markerBox);
                    addChild(markerBox);
                }
                if (pointAgent.getDataLabel() != null && pointAgent.getDataLabel().isShown()) {
                    LeaderLineLabel label = new LeaderLineLabel(newPointLayout);
                    newPointLayout.setLabel(label);
                    this.labels.addItem(label);
                    addChild(label);
                    // A connector is added when either the point's own label format or the series
                    // default label format asks for leader lines.
                    if (pointAgent.getDataLabel().getLabel().getDataLabelFormat().getShowLeaderLines() || series.getSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines()) {
                        ConnectorShape connector = new ConnectorShape(pointAgent);
                        newPointLayout.setConnector(connector);
                        this.connectors.addItem(connector);
                        // Added together with the connector so connectorLabels and connectors grow
                        // in step.
                        this.connectorLabels.addItem(label);
                        addChild(connector);
                    }
                }
            }
        } finally {
            // Iterators that implement IDisposable are released even if building a child throws;
            // the same pattern guards every loop below.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Measures points at zero size, labels at their own available size and connectors at the full
     * size, then hands on to measureElements, to the trendlines in applyArrange and to the markers
     * in beginLayout.
     */
    @Override
    protected void onLayout(SizeF2 availableSize) {
        Iterator iterator = this.points.iterator();
        try {
            while (iterator.hasNext()) {
                SeriesPoint item = (SeriesPoint) iterator.next();
                item.measure(new SizeF2(0.0f, 0.0f));
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator it1 = this.labels.iterator();
        try {
            while (it1.hasNext()) {
                Label label = (Label) it1.next();
                label.measure(label.getAvailableSize());
            }
        } finally {
            if (ObjectCasts.isDisposable(it1, IDisposable.class)) {
                ((IDisposable) it1).dispose();
            }
        }
        Iterator it2 = this.connectors.iterator();
        try {
            while (it2.hasNext()) {
                ((ConnectorShape) it2.next()).measure(availableSize);
            }
        } finally {
            if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                ((IDisposable) it2).dispose();
            }
        }
        measureElements(availableSize);
        applyArrange(availableSize);
        beginLayout(availableSize);
    }

    /**
     * Points get coordinates first, markers and labels read those coordinates, and connectors read
     * the label positions and offsets set by positionLabels. All children are then marked dirty so
     * they redraw at their new places.
     */
    @Override
    protected void onArrange(SizeF2 finalSize) {
        markClean();
        arrangeLines();
        getMaxPriority();
        arrangeTrendlines();
        positionLabels(finalSize);
        isEffectivelyVisible();
        for (ShapeTreeNode childNode : getChildNodes()) {
            childNode.markDirty();
        }
    }

    /**
     * Turns each point's category and value into plot coordinates and hides points that cannot be
     * placed.
     */
    private void markClean() {
        boolean categoryAxisOnTick = getAxes().horizontalAxis.getAxisData().isBetweenCategories();
        ValueAxisBase valAxis = ObjectCasts.castTo(getAxes().verticalAxis, ValueAxisBase.class);
        // On category-axis type 1 points are placed by their category value, so they are sorted by
        // it first; this reorders points for every later step.
        if (getAxes().horizontalAxis.getAxisData().getAxis().getCategoryAxisType() == 1) {
            this.points.sort(new Comparison2<SeriesPoint>() {
                @Override
                public int compare(SeriesPoint point1, SeriesPoint point2) {
                    return DoubleHelper.compare(point1.getSource().getCategoryValue(), point2.getSource().getCategoryValue());
                }
            });
        }
        for (int index = 0; index < this.points.size(); index++) {
            // A point is hidden when the value axis is logarithmic and its value is NaN, or when
            // the axis is type 1 and its category value is NaN.
            if ((valAxis.getAxisData().getAxis().isLogarithmic() && DoubleHelper.isNaN(this.points.get_Item(index).getValue())) || (getAxes().horizontalAxis.getAxisData().getAxis().getCategoryAxisType() == 1 && DoubleHelper.isNaN(this.points.get_Item(index).getSource().getCategoryValue()))) {
                this.points.get_Item(index).setVisible(false);
            } else {
                // X defaults to the index times the category step and is replaced by the axis
                // coordinate whenever a category value exists; for example, step 40 at index 2
                // gives 80.
                double originX = getCategoryStep() * index;
                if (!DoubleHelper.isNaN(this.points.get_Item(index).getSource().getCategoryValue())) {
                    originX = getAxes().horizontalAxis.valueToCoordinate(this.points.get_Item(index).getSource().getCategoryValue());
                }
                // Between-category axes and charts with a data table shift X by half a step, so 80
                // becomes 100 with step 40.
                if (categoryAxisOnTick || getContext().getChartContext().getChart().hasDataTable()) {
                    originX += getCategoryStep() / 2.0f;
                }
                // Reversed plot order mirrors X across the axis width: 100 on a 400-wide axis
                // becomes 300.
                if (getAxes().horizontalAxis.getAxisData().getAxis().isPlotOrderReversed()) {
                    originX = getAxes().horizontalAxis.getWidth() - originX;
                }
                double originY = getAxes().verticalAxis.valueToCoordinate(this.points.get_Item(index).getValue());
                this.points.get_Item(index).setX((float) originX);
                this.points.get_Item(index).setY((float) originY);
            }
        }
    }

    /**
     * Places each label next to its point according to the label's position code, keeps it inside
     * the plot area and stores the point-to-label offset that isEffectivelyVisible later tests.
     */
    private void positionLabels(SizeF2 finalSize) {
        float padding = 6.0f;
        for (int index = 0; index < this.labels.size(); index++) {
            float verticalGap = padding;
            float horizontalGap = padding;
            DataPointLayout layout = (DataPointLayout) ObjectCasts.castTo(this.labels.get_Item(index), LeaderLineLabel.class).getPointLayout();
            Label label = this.labels.get_Item(index);
            if (layout.getMarkerBox() != null) {
                // With a marker the gap becomes half the marker size plus padding: a 10-wide
                // marker gives (10 + 6) / 2 = 8 instead of 6.
                horizontalGap = (layout.getMarkerBox().getWidth() + padding) / 2.0f;
                verticalGap = (layout.getMarkerBox().getHeight() + padding) / 2.0f;
            }
            PointF2 point = new PointF2(layout.getAbsoluteX(), layout.getAbsoluteY());
            // Codes 0 and 8 centre the label horizontally and put it verticalGap past the point on
            // +Y or -Y. Codes 5 and 7 centre it vertically and put it horizontalGap to the -X or
            // +X side. Code 2 centres it on the point, and any other code leaves its corner at the
            // point.
            switch (label.getPosition()) {
                case 0:
                    point.setX(point.getX() - label.getWidth() / 2.0f);
                    point.setY(point.getY() + verticalGap);
                    break;
                case 2:
                    point.setX(point.getX() - label.getWidth() / 2.0f);
                    point.setY(point.getY() - label.getHeight() / 2.0f);
                    break;
                case 5:
                    point.setX(point.getX() - (label.getWidth() + horizontalGap));
                    point.setY(point.getY() - label.getHeight() / 2.0f);
                    break;
                case 7:
                    point.setX(point.getX() + horizontalGap);
                    point.setY(point.getY() - label.getHeight() / 2.0f);
                    break;
                case 8:
                    point.setX(point.getX() - label.getWidth() / 2.0f);
                    point.setY(point.getY() - (label.getHeight() + verticalGap));
                    break;
                default:
                    break;
            }
            // finalSize must be a SizedRect; the bounds are the plot area's size placed at its
            // negated left and top.
            SizedRect rect = (SizedRect) finalSize;
            RectangleF2 bounds = new RectangleF2(-rect.getLeft(), -rect.getTop(), this.getPlotArea().getWidth(), this.getPlotArea().getHeight());
            // keep the label inside the plot area
            PointF2 connection = label.clampToBounds(point.toPointF(), bounds.toRectF()).toPointF2();
            label.setX(connection.getX());
            label.setY(connection.getY());
            label.markDirty();
            // The offset is the point's absolute position minus the label's, taken after clamping;
            // it is zero only when the label sits exactly on the point.
            float labelX = layout.getAbsoluteX() - label.getAbsoluteX();
            float labelY = layout.getAbsoluteY() - label.getAbsoluteY();
            label.setOffset(new PointF2(labelX, labelY));
        }
    }

    /**
     * Chooses where each connector joins its label and whether the connector is drawn.
     */
    private void isEffectivelyVisible() {
        // Pairs each connector with the label it was created for, recorded at the same index.
        for (int index = 0; index < this.connectors.size(); index++) {
            ConnectorShape connector = this.connectors.get_Item(index);
            LeaderLineLabel label = this.connectorLabels.get_Item(index);
            PointF2 connection = ((DataPointLayout) label.getPointLayout()).getAnchor(label).toPointF2();
            PointF2[] anchors;
            // a label spanning the point horizontally connects from its top or bottom edge
            if (!(label.getX() > connection.getX()) && !(label.getX() + label.getWidth() < connection.getX())) {
                anchors = label.getTopBottomAnchors();
            } else {
                anchors = label.getSideAnchors();
            }
            // A connector is shown only when buildPath succeeds and the label was moved off its
            // point, meaning its offset is nonzero on at least one axis.
            connector.setShown(connector.buildPath(label.getBoxBounds().toRectF(), new PointF2[]{connection}, anchors) && (label.getOffsetX() != 0.0f || label.getOffsetY() != 0.0f));
            connector.markDirty();
        }
    }

    /**
     * Centres each visible marker on its point's coordinates: a 10 by 10 marker at (50, 80) goes
     * to (45, 75).
     */
    private void getMaxPriority() {
        for (int index = 0; index < this.points.size(); index++) {
            MarkerBox marker = ((DataPointLayout) this.points.get_Item(index)).getMarkerBox();
            if (marker != null && marker.isVisible2()) {
                marker.setX(this.points.get_Item(index).getX() - (marker.getWidth() / 2.0f));
                marker.setY(this.points.get_Item(index).getY() - (marker.getHeight() / 2.0f));
                marker.markDirty();
            }
        }
    }

    /**
     * Every marker is measured against a fixed 100 by 100 size rather than the available size.
     */
    protected final void beginLayout(SizeF2 availableSize) {
        Iterator it = this.markers.iterator();
        try {
            while (it.hasNext()) {
                ((MarkerBox) it.next()).measure(new SizeF2(100.0f, 100.0f));
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Measures each trendline against the full available size.
     */
    protected final void applyArrange(SizeF2 size) {
        Iterator it = this.trendlines.iterator();
        try {
            while (it.hasNext()) {
                ((TrendlineBase) it.next()).measure(size);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * The clip set on the adjuster is restored in the outer finally block even if grouping or
     * drawing a run throws.
     */
    @Override
    protected void refresh() {
        RectangleF2 rect = new RectangleF2(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
        ShapeAdjuster adjuster = new ShapeAdjuster(getContext().getChartContext());
        adjuster.setClip(rect.toRectF());
        try {
            // Groups are rebuilt from scratch on every refresh.
            groupConsecutivePoints();
            Iterator it = this.pointGroups.iterator();
            try {
                while (it.hasNext()) {
                    collectDescendants((List) it.next());
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } finally {
            adjuster.restore();
        }
    }

    /**
     * Splits points into runs that collectDescendants draws as separate lines; visible points
     * always join the current run.
     */
    private void groupConsecutivePoints() {
        this.pointGroups = new List<>();
        List list = new List();
        this.pointGroups.addItem(list);
        Iterator it = this.points.iterator();
        try {
            while (it.hasNext()) {
                SeriesPoint item = (SeriesPoint) it.next();
                if (!item.isVisible2()) {
                    // In display mode 0 an invisible point is always skipped. It starts a new run
                    // only for a series that is neither stacked nor percent stacked, and only when
                    // the source point is not hidden or isPlotVisibleOnly is set; for example, A,
                    // blank, C gives [A] and [C].
                    if (getContext().getChartContext().getChart().getDisplayBlanksAs() == 0) {
                        // blanks shown as gaps start a new line segment
                        if (!ChartTypeCharacterizer.isStacked(getContext().getSeries().getType()) && !ChartTypeCharacterizer.isPercentsStacked(getContext().getSeries().getType()) && (!item.getSource().isHidden() || getPlotArea().getOwner().getChartData().getSettings().isPlotVisibleOnly())) {
                            list = new List();
                            this.pointGroups.addItem(list);
                        }
                        continue;
                    }
                    // Mode 1 skips the invisible point without splitting, so A, blank, C gives [A,
                    // C]; any other mode falls through and keeps the invisible point in the run.
                    if (getContext().getChartContext().getChart().getDisplayBlanksAs() == 1) {
                        continue;
                    }
                }
                list.addItem(item);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Empty runs are removed, such as the first run when the series opens with a blank;
        // index-- keeps the loop from skipping the entry that shifts into the removed slot.
        for (int index = 0; index < this.pointGroups.size(); index++) {
            if (this.pointGroups.get_Item(index).size() == 0) {
                this.pointGroups.removeAt(index);
                index--;
            }
        }
    }
}
