package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

import java.util.Iterator;

/**
 * Keeps one BoundsPoint per series point, in series order. Index i in points3 matches point i of
 * the series.
 */
class PointSeriesShape extends ChartSeriesGroup2 {
    List<BoundsPoint> points3 = new List<BoundsPoint>();

    PointSeriesShape(ChartSeriesGroup3 owner, ChartSeries series) {
        super(owner, series);

        for (int i = 0; i < series.getSeries().getPoints().getCount(); i++) {
            BoundsPoint point = new BoundsPoint();
            // Each point's target value is the aggregated value of the matching series point. The
            // cast requires every series point to be an AggregatedPoint.
            point.setTargetValue(ObjectCasts.<AggregatedPoint>castTo(series.getSeries().getPoints().get_Item(i), AggregatedPoint.class).getValue());

            registerPoint(point);

            points3.addItem(point);
        }
    }

    @Override
    protected void resetPointValues(TextEventArgs size) {
        Iterator iterator = points3.iterator();
        try {
            while (iterator.hasNext()) {
                ((BoundsPoint) iterator.next()).setPosition(new TextEventArgs(0.0F, 0.0F));
            }
        } finally {
            if (ObjectCasts.isType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void layoutPoints(TextEventArgs size) {
        for (int i = 0; i < points3.size(); i++) {            
            // Each point is centred in an equal-width slot. For example, width 300 with 3 points
            // gives shift 100 and offsets 50, 150 and 250.
            float shift = size.getWidth() / points3.size();

            float scaledValue = getChart2().points.getScaledValue(points3.get_Item(i).collectTree());
            points3.get_Item(i).setCurrentValue(scaledValue);

            points3.get_Item(i).setOffset(i * shift + shift / 2.0F);

            points3.get_Item(i).markDirty();
        }
    }
    
    @Override
    protected void drawSegments() {
    	GraphicsPath2 path = new GraphicsPath2();
        Chart chart = (Chart) getContext().getSeries().getChart();
        // A two-color palette is built from the chart style plus one, and only its second color is
        // drawn.
        Color2[] colors = ChartColorPalette.createPaletteOfSize(chart, chart.getStyle() + 1, 2);

        // The loop starts at 1 so each line joins a point to the one before it. With fewer than
        // two points, nothing is drawn.
        for (int i = 1; i < points3.size(); i++) {
            path.addLine(points3.get_Item(i - 1).getCenter().getLocation(), points3.get_Item(i).getCenter().getLocation());
            getContext().drawLine(colors[1].toBrush(), path, (LineFormat) getContext().getSeries().getFormat().getLine(), LineStyleRenderer.computeLineWidth(getContext().getSeries().getChart()));
            // The path is cleared after each draw, so every segment is stroked alone and never
            // redrawn with later ones.
            path.clear();
        }
    }

    // Writes the smallest and largest point value into the first slot of each array.
    void calculateSeriesRange(double[] xAxisMinimum, double[] xAxisMaximum) {
        // The series needs at least one point, since item 0 is read unconditionally. With a single
        // point, the minimum and maximum both equal its value.
        AggregatedPoint firstPoint = getContext().getSeries().getPoints().get_Item(0);
        xAxisMinimum[0] = firstPoint.getValue();
        xAxisMaximum[0] = firstPoint.getValue();

        if (getContext().getSeries().getPoints().getCount() > 1) {
            for (int j = 1; j < getContext().getSeries().getPoints().getCount(); j++) {
                AggregatedPoint point = getContext().getSeries().getPoints().get_Item(j);
                if (point.getValue() > xAxisMaximum[0]) {
                    xAxisMaximum[0] = point.getValue();
                }

                if (point.getValue() < xAxisMinimum[0]) {
                    xAxisMinimum[0] = point.getValue();
                }
            }
        }
    }

}
