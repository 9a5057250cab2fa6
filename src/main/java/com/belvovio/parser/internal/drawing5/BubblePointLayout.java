/*
 * Lays out the bubbles of one chart series. The constructor builds a fill painter for each data
 * point, plus leader-line connectors and connector shapes where the labels ask for them.
 * layoutBubbles later sizes each painter from its value relative to the series maximum, scaled by
 * the plot diagonal from markClean and by the chart's bubble size scale. Only after all painters
 * are sized does it lay out connectors, connector shapes and trendlines, and then it calls
 * finishLayout.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

class BubblePointLayout extends DataLabelLayout2
{
    @Override
    public int getLayoutType()
    {
        return 4;
    }

    BubblePointLayout(ChartSeriesGroup3 category, SeriesWrapper series)
    {
        super(category, series);
        // Every point gets a painter, but only points whose format is not hidden and whose label
        // has leader lines also get a LabelConnector.
        Iterator iterator = getSeriesWrapper().getPoints().iterator();
        try
        {
            while (iterator.hasNext())
            {
                DataPointState point = (DataPointState) iterator.next();
                ShapeFillPainter p = new ShapeFillPainter(point);
                painters.addItem(p);
                registerElement(p);
                if (!p.getFormatState().isHidden() && point.getDataLabel() != null && point.getDataLabel().hasLeaderLines())
                {
                    LabelConnector connector = new LabelConnector(p);
                    leaderConnectors.addItem(connector);
                    registerElement(connector);
                    // A ConnectorShape is added when either the point's own label format or the
                    // series default label format shows leader lines.
                    if (point.getDataLabel().getLabelCache().getDataLabelFormat().getShowLeaderLines()
                            || series.getSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines())
                    {
                        ConnectorShape obj = new ConnectorShape(point);
                        connectorShapes.addItem(obj);
                        registerElement(obj);
                    }
                }
            }
        }
        finally
        {
            // The iterator is disposed in finally, so this also happens when creating an element
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void layoutBubbles(TextEventArgs outerSize)
    {
        setWidth(outerSize.getWidth());
        setHeight(outerSize.getHeight());
        // The cast assumes the value range is a SeriesValueRange; its maximum is the value that
        // maps to the full radius f.
        double maxValue = ObjectCasts.castTo(getValueRange(), SeriesValueRange.class).getMaxValue();
        float f = markClean();
        for (int i = 0; i < painters.size(); i++)
        {
            // Points with a NaN value get a zero size, so they keep their slot in painters but
            // take up no area.
            if (DoubleHelper.isNaN(painters.get_Item(i).getFormatState().getValue()))
            {
                painters.get_Item(i).setSize(new TextEventArgs(0.0F, 0.0F));
            }
            else
            {
                // With factor = π·f²/maxValue, the next line reduces to radius =
                // f·sqrt(value/maxValue): a value equal to the maximum gets radius f, and a
                // quarter of the maximum gets f/2.
                float factor = (float) (Math.PI * MathHelper
                        .pow(f, 2d) / maxValue);
                float radius = (float) MathHelper
                        .sqrt(painters.get_Item(i).getFormatState().getValue() * factor / Math.PI);
                // test is 1 + scale/100. Below 2 the exponent is 2.08, otherwise it is 2.03 −
                // test/50; for example, a scale of 100 gives test 2 and exponent 1.99.
                float test = painters.get_Item(i).getFormatState().getOwner().getChart().getBubbleSizeScale() / 100f + 1f;
                float radiusMul = (float) MathHelper.power(test, test < 2 ? 2.08f : 2.03f - test / 50f);
                radius *= radiusMul;
                ILineFormat line = painters.get_Item(i).getFormatState().getDataPoint().getFormat().getLine();
                // A point without its own line format falls back to the series line.
                if (line.isFormatNotDefined())
                {
                    line = getSeriesWrapper().getSeries().getFormat().getLine();
                }
                // Half the line width is taken off the diameter: a line width of 4 reduces it by
                // 2, and a NaN width by nothing.
                float width = DoubleHelper.isNaN(line.getWidth()) ? 0 : (float) line.getWidth() / 2;
                painters.get_Item(i).setSize(new TextEventArgs(radius * 2 - width, radius * 2 - width));
            }
        }
        // Each leader connector is laid out with its own current bounds rather than outerSize.
        Iterator iterator = leaderConnectors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ConnectorElement connector = (ConnectorElement) iterator.next();
                connector.applyLayout(connector.getBounds16());
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator shapeIterator = connectorShapes.iterator();
        try
        {
            while (shapeIterator.hasNext())
            {
                ((ConnectorShape) shapeIterator.next()).applyLayout(outerSize);
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(shapeIterator, IDisposable.class))
            {
                ((IDisposable) shapeIterator).dispose();
            }
        }
        Iterator trendlineIterator = trendlines.iterator();
        try
        {
            while (trendlineIterator.hasNext())
            {
                ((TrendlineBase) trendlineIterator.next()).applyLayout(outerSize);
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(trendlineIterator, IDisposable.class))
            {
                ((IDisposable) trendlineIterator).dispose();
            }
        }
        finishLayout(outerSize);
    }

    /**
     * Returns the diagonal of the plot's inner bounds divided by 8.4, which is the radius of a
     * bubble at the series maximum before scaling; inner bounds of 504 by 672 give a diagonal of
     * 840 and so 100. The layout's great-grandparent must be a ChartCalculator for the cast to
     * succeed.
     */
    final float markClean()
    {
        SizedRect plotRect = ObjectCasts
                .castTo(getParent().getParent().getParent(), ChartCalculator.class)
                .computeInnerBounds(new TextEventArgs(getSeriesWrapper().getChart().getWidth(), getSeriesWrapper().getChart().getHeight()));
        return MathHelper.hypot(plotRect.getWidth30(), plotRect.getHeight22()) / 8.4f;
    }
}
