/*
 * Builds the triangles of a 3D surface chart, each paired with a color range in a FrameRenderer.
 * buildTriangles walks each pair of neighbouring series and each pair of neighbouring categories,
 * builds four vertices with createVertex, and splits that quad into two triangles with splitQuad.
 * createVertex sets x from the category through computeCategoryOffset, shifts y by the point's
 * value through computeSeriesOffset, and uses the given depth as z. Axis reversal and the
 * right-angle-axes setting decide the order and the depth of the quads.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;

import java.util.Iterator;

class SurfaceChartBuilder
{
    /**
     * Supplies the series, axes, chart and plot layout that every step reads.
     */
    private final ChartLayoutBuilder chartView;
    
    public SurfaceChartBuilder(ChartLayoutBuilder chartView) {
        this.chartView = chartView;
    }
    
    /**
     * y is the base height to which each vertex's value offset is added.
     */
    public final List<FrameRenderer> buildTriangles(float y) {
        final int maxCategoryCount = ChartLayoutBuilder.getMaxCategoryCount(this.chartView.getAllSeries());
        final ChartAxis primaryAxis = this.chartView.getPrimaryAxis();
        final ChartAxis primaryValueAxis = this.chartView.getPrimaryValueAxis();
        final boolean betweenCategories = primaryAxis.isAxisBetweenCategories() || this.chartView.getChart().hasDataTable();
        int categorySlots = maxCategoryCount;
        // Points on the category marks leave one fewer slot than there are categories: 5
        // categories give 4 slots, so a 400-wide plot gives a width of 100. Between categories
        // there are 5 slots of 80. A single category keeps 1 slot.
        if (!betweenCategories) {
            categorySlots = ((maxCategoryCount == 1) ? 1 : (maxCategoryCount - 1));
        }
        final IRotation3D rotation3D = this.chartView.getChart().getRotation3D();
        final float categoryWidth = this.chartView.getPlotLayout().getWidth() / (float)categorySlots;
        // The depth and gap percents are masked to their low 16 bits, so they are read as
        // unsigned. With plot height 300, depth percent 100 and gap percent 50, depth is 300 and
        // gapDepth is 150.
        final float depth = this.chartView.getPlotLayout().getHeight() * ((rotation3D.getDepthPercents() & 0xffff) / (float)100);
        final float gapDepth = depth * ((this.chartView.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / (float)100);
        final double crossPoint = primaryValueAxis.getCrossPoint();
        final double scaledMinimum = primaryValueAxis.getScaledMinimum();
        final double minimumValue = (double)(primaryValueAxis.getScaling().isLogarithmic() ? primaryValueAxis.toLogarithmic((double)this.chartView.getPrimaryValueAxis().getRawMinimum()) : this.chartView.getPrimaryValueAxis().getRawMinimum());
        final List<ChartSeries> allSeries = this.chartView.getAllSeries();
        // Depth plus gap is spread over the gaps between series: 3 series give (300 + 150) / 2 =
        // 225 per step. With one series this is a float division by zero, which throws nothing,
        // but the loop below then runs no times and the list stays empty.
        final float seriesStep = (depth + gapDepth) / (allSeries.size() - 1);
        final List<FrameRenderer> list = new List<FrameRenderer>();
        final Color2[] palette = SurfaceColorRange.createPalette(this.chartView.getChart());
        for (int i = 0; i < allSeries.size() - 1; ++i) {
            int seriesIndex;
            // Each quad joins seriesIndex and seriesIndex − 1. With 3 series, normal order gives 2
            // then 1 and reversed order gives 1 then 2, so series 0 only ever forms a back edge.
            if (this.chartView.getSeriesAxis2().getScaling().isPlotOrderReversed()) {
                seriesIndex = i + 1;
            }
            else {
                seriesIndex = allSeries.size() - 1 - i;
            }
            for (int j = 0; j < maxCategoryCount - 1; ++j) {
                int categoryIndex;
                // Each quad spans categoryIndex and categoryIndex + 1. With 5 categories, reversed
                // order yields 3, 2, 1, 0 instead of 0 to 3.
                if (primaryAxis.getScaling().isPlotOrderReversed()) {
                    categoryIndex = maxCategoryCount - 2 - j;
                }
                else {
                    categoryIndex = j;
                }
                float frontDepth;
                float backDepth;
                // With right-angle axes the depths run from 0 up to depth + gapDepth. Otherwise
                // the same band is shifted back so that it ends at 0: with step 225, i = 0 covers
                // −450 to −225.
                if (this.chartView.getChart().getRotation3D().getRightAngleAxes()) {
                    frontDepth = seriesStep * i;
                    backDepth = seriesStep * (i + 1);
                }
                else {
                    frontDepth = seriesStep * i - (depth + gapDepth);
                    backDepth = seriesStep * (i + 1) - (depth + gapDepth);
                }
                final Iterator<Triangle> iterator = this.splitQuad(this.createVertex(minimumValue, betweenCategories, y, categoryWidth, seriesIndex, categoryIndex, frontDepth), this.createVertex(minimumValue, betweenCategories, y, categoryWidth, seriesIndex, categoryIndex + 1, frontDepth), this.createVertex(minimumValue, betweenCategories, y, categoryWidth, seriesIndex - 1, categoryIndex, backDepth), this.createVertex(minimumValue, betweenCategories, y, categoryWidth, seriesIndex - 1, categoryIndex + 1, backDepth)).iterator();
                try {
                    while (iterator.hasNext()) {
                        final Triangle triangle = iterator.next();
                        // Each triangle gets its own color range, built from the axis cross point,
                        // the scaled minimum, the label count and the triangle's own minimum and
                        // maximum.
                        final SurfaceColorRange surfaceColorRange = new SurfaceColorRange((float)crossPoint, (float)scaledMinimum, primaryValueAxis.labels.size(), triangle.getMinimum(), triangle.getMaximum(), palette);
                        list.addItem(new FrameRenderer(triangle, surfaceColorRange));
                    }
                }
                finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable)iterator).dispose();
                    }
                }
            }
        }
        return list;
    }
    
    // Splits a quad into two triangles, choosing the diagonal from the heights of its corners.
    private List<Triangle> splitQuad(Vertex vertex1, Vertex vertex2, Vertex vertex3, Vertex vertex4) {
        // The copies are read only for their Y values; the triangles keep the original vertices.
        // The diagonal always runs through the corner with the lowest Y, joining either vertex1
        // and vertex4 or vertex2 and vertex3. For example, front Y values 5 and 2 with back values
        // 4 and 3 make vertex2 the lowest, giving (3,1,2) and (2,4,3).
        final Vector3 position1 = vertex1.getPosition().copy();
        final Vector3 position2 = vertex2.getPosition().copy();
        final Vector3 position3 = vertex3.getPosition().copy();
        final Vector3 position4 = vertex4.getPosition().copy();
        Triangle firstTriangle;
        Triangle secondTriangle;
        if (MathHelper.min(position1.getY(), position2.getY()) <= MathHelper.min(position3.getY(), position4.getY())) {
            if (position1.getY() <= position2.getY()) {
                firstTriangle = new Triangle(vertex4, vertex1, vertex2);
                secondTriangle = new Triangle(vertex1, vertex4, vertex3);
            }
            else {
                firstTriangle = new Triangle(vertex3, vertex1, vertex2);
                secondTriangle = new Triangle(vertex2, vertex4, vertex3);
            }
        }
        else if (position3.getY() >= position4.getY()) {
            firstTriangle = new Triangle(vertex1, vertex2, vertex4);
            secondTriangle = new Triangle(vertex1, vertex4, vertex3);
        }
        else {
            firstTriangle = new Triangle(vertex3, vertex1, vertex2);
            secondTriangle = new Triangle(vertex2, vertex4, vertex3);
        }
        final List<Triangle> list = new List<Triangle>();
        list.addItem(firstTriangle);
        list.addItem(secondTriangle);
        return list;
    }
    
    private Vertex createVertex(final double minimumValue, final boolean betweenCategories, float y, final float categoryWidth, final int seriesIndex, final int categoryIndex, final float depth) {
        final List<ChartSeries> allSeries = this.chartView.getAllSeries();
        // When called from buildTriangles, seriesIndex stays between 0 and size − 1, so this check
        // does not fire there.
        if (seriesIndex >= allSeries.size()) {
            throw new ArgumentOutOfRangeException("seriesIndex");
        }
        final ChartSeries chartSeries = allSeries.get_Item(seriesIndex);
        float valueRatio = 0.0f;
        float yOffset = 0.0f;
        // A category past the end of this series' points leaves both offset and ratio at 0, so the
        // vertex sits at the base height y.
        if (categoryIndex < chartSeries.getPoints().size()) {
            final ChartDataPoint chartDataPoint = chartSeries.getPoints().get_Item(categoryIndex);
            final ChartAxis primaryValueAxis = this.chartView.getPrimaryValueAxis();
            final double crossPoint = primaryValueAxis.getCrossPoint();
            final double scaledMinimum = primaryValueAxis.getScaledMinimum();
            // The one-element array acts as an out parameter that receives the value ratio.
            final float[] ratio = { 0.0f };
            yOffset = this.computeSeriesOffset(primaryValueAxis, minimumValue, chartDataPoint, this.chartView.getPlotLayout().getHeight(), crossPoint, scaledMinimum, ratio);
            valueRatio = ratio[0];
        }
        y += yOffset;
        final float x = this.computeCategoryOffset(this.chartView, categoryWidth, categoryIndex, betweenCategories);
        final Vector3 position = new Vector3(x, y, depth);
        return new Vertex(position.copy(), valueRatio);
    }
    
    // ratio receives the negated value ratio of the data point.
    private float computeSeriesOffset(final ChartAxis chartAxis, final double minimumValue, final ChartDataPoint chartDataPoint, final float plotSize, final double crossPoint, final double scaledMinimum, final float[] ratio) {
        // With minimum 0, value 50, cross point 100 and scaled minimum 0, the ratio is −0.5 and
        // the offset is −0.5 × 300 = −150; the stored ratio then becomes 0.5. A reversed value
        // axis flips the offset to +150 but not the ratio.
        ratio[0] = (float)(minimumValue - chartAxis.floorValue(chartDataPoint.getValue4())) / (float)(crossPoint - scaledMinimum);
        float offset = ratio[0] * plotSize;
        ratio[0] = -ratio[0];
        if (chartAxis.getScaling().isPlotOrderReversed()) {
            offset = -offset;
        }
        return offset;
    }
    
    private float computeCategoryOffset(final ChartLayoutBuilder chartLayoutBuilder, final float categoryWidth, final int categoryIndex, final boolean betweenCategories) {
        // x starts at the plot's left edge plus whole slots; between categories it moves half a
        // slot further right, e.g. category 2 with width 80 lands at plot x + 200.
        float x = chartLayoutBuilder.getPlotLayout().getX() + categoryWidth * categoryIndex;
        if (betweenCategories) {
            x += categoryWidth / 2.0f;
        }
        return x;
    }
}
