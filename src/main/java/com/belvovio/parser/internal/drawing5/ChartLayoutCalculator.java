/*
 * Sizes and places the boxes around a chart's plot area. layout has the owning layout manager
 * measure the plot area through one-slot out arrays. It then sizes the series, frame, legend and
 * axis bounds and the context's plot, inner and outer elements from that measurement and the
 * reference size, and runs this measure-then-size cycle twice. arrange fits the given position and
 * size inside the chart, using insets built from the context's margins and extents.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.office.slides.drawing5.internal.graphics.SizeF2;
import com.belvovio.parser.internal.office.slides.drawing5.ms.System.MathHelper;

class ChartLayoutCalculator extends ChartElement {
    public ChartLayoutCalculator(ChartLayoutManager owner, ChartCalculator context) {
        super(owner, context);
    }

    @Override
    void layout(TextEventArgs refSize) {
        PointF2 position = new PointF2();
        SizeF2 size = new SizeF2();
        // measurePlotArea returns its results through these single-element arrays, so each slot is
        // seeded with the local object and the result is copied back afterwards.
        PointF2[] positions = new PointF2[1];
        SizeF2[] sizes = new SizeF2[1];

        positions[0] = position;
        sizes[0] = size;

        getOwner().measurePlotArea(getChart().getPlotArea(),
                positions, // out
                sizes);    // out
        positions[0].copyTo(position);
        sizes[0].copyTo(size);

        // A copy of the measured size is passed, so the element sizing does not share the local
        // size object.
        applyAxisOffsets(size.copy(), refSize.getHeight(), refSize.getWidth());

        // The slots are reseeded before the second measurement, which runs after the non-null
        // elements have received their first-pass sizes.
        positions[0] = position;
        sizes[0] = size;

        getOwner().measurePlotArea(getChart().getPlotArea(), positions, sizes);
        positions[0].copyTo(position);
        sizes[0].copyTo(size);

        applyAxisOffsets(size.copy(), refSize.getHeight(), refSize.getWidth());
    }

    /**
     * Height comes before width here, matching the calls in layout. Example: a 400x300 plot with a
     * 600x500 reference gives series and legend bounds 400 by 250, frame and axis bounds 300 by
     * 300, the plot element 400 by 300, and inner and outer elements 400 by 150. Null elements are
     * skipped.
     */
    private void applyAxisOffsets(SizeF2 plotAreaSize, float refHeightSize, float refWidthSize) {
        if (getSeriesBounds() != null) {
            getSeriesBounds().setSize(new TextEventArgs(plotAreaSize.getWidth(), refHeightSize / 2));
        }

        if (getFrameBounds() != null) {
            getFrameBounds().setSize(new TextEventArgs(refWidthSize / 2, plotAreaSize.getHeight()));
        }

        if (getLegendBounds() != null) {
            getLegendBounds().setSize(new TextEventArgs(plotAreaSize.getWidth(), refHeightSize / 2));
        }

        if (getAxisBounds() != null) {
            getAxisBounds().setSize(new TextEventArgs(refWidthSize / 2, plotAreaSize.getHeight()));
        }

        if (getContext().getPlotElement() != null) {
            getContext().getPlotElement().setSize(new TextEventArgs(plotAreaSize.getWidth(), plotAreaSize.getHeight()));
        }

        if (getContext().getInnerElement() != null) {
            getContext().getInnerElement().setSize(new TextEventArgs(getContext().getPlotElement().getWidth(), getContext().getPlotElement().getHeight() / 2));
        }

        if (getContext().getOuterElement() != null) {
            getContext().getOuterElement().setSize(new TextEventArgs(getContext().getPlotElement().getWidth(), getContext().getPlotElement().getHeight() / 2));
        }
    }

    @Override
    void arrange(PointF2[] position, SizeF2[] size) {
        // Each inset is the larger of a context margin and an extent. For slots 1 and 2, the
        // extent plus gap counts only when a header or footer (slot 1) or series or legend bounds
        // (slot 2) is visible. Example: margin(1)=10, extent(1)=20, gap=5 with a visible header
        // gives 25, and with neither visible gives 10.
        float gap = getOwner().gap;
        fitWithinChart(
                position,
                size,
                MathHelper.max(
                        getContext().getMargin(1),
                        (getContext().getHeaderElement() != null && getContext().getHeaderElement().isVisible()) ||
                                (getContext().getFooterElement() != null && getContext().getFooterElement().isVisible()) ?
                                getContext().getExtent(1) + gap : 0),
                MathHelper.max(
                        getContext().getMargin(2),
                        (getSeriesBounds() != null && getSeriesBounds().isVisible()) ||
                                (getLegendBounds() != null && getLegendBounds().isVisible()) ?
                                getContext().getExtent(2) + gap : 0),
                MathHelper.max(
                        getContext().getMargin(3),
                        getContext().getExtent(3)),
                MathHelper.max(
                        getContext().getMargin(0),
                        getContext().getExtent(0)));
    }
}
