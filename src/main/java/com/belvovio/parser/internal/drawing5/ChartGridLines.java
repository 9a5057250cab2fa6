/*
 * Builds and positions the grid lines drawn for one chart axis. onLayout sizes this node to the
 * given layout. For each enabled kind, minor or major, it turns every tick value of the axis into
 * a GridLine, records it in the matching list, adds it as a child and lays it out. onArrange then
 * places every recorded line. For radar charts it centres each line in this node. Otherwise it
 * puts each line at offset 0 on one side and at the line's own position on the other, and hides a
 * line that lands on the cross axis position.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ChartGridLines extends ShapeTreeNode
{
    /**
     * Minor and major lines created by onLayout. They are kept apart from the child list so
     * onArrange can reposition them; each one is also a child of this node.
     */
    private List<GridLine> minorGridLines;
    private List<GridLine> majorGridLines;
    /**
     * The axis the lines belong to. It supplies the tick values, the visibility flags, the cross
     * axis and cross position, and the series items used for the radar check.
     */
    private AxisBase chart;

    ChartGridLines(AxisBase chart)
    {
        this.chart = chart;
        minorGridLines = new List<GridLine>();
        majorGridLines = new List<GridLine>();
    }

    @Override
    protected void onLayout(LayoutSize args)
    {
        setWidth(args.getWidth());
        setHeight(args.getHeight());

        // Minor lines are built only when the axis enables them, one line per minor tick value; an
        // empty tick array yields no lines.
        if (chart.getAxisData().getAxis().getShowMinorGridLines())
        {
            float[] values = com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.toFloatArray(chart.getMinorTickValues());
            for (int i = 0; i < values.length; i++)
            {
                GridLine minorGridLine = new GridLine(chart, false, values[i]);
                minorGridLines.addItem(minorGridLine);
                addChild(minorGridLine);
                // Each line is laid out with the same size as this node, after it has been added
                // as a child.
                minorGridLine.layout(args);
            }
        }

        // Major lines follow the same steps with the major tick values and the major flag set to
        // true.
        if (chart.getAxisData().getAxis().getShowMajorGridLines())
        {
            float[] values = com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.toFloatArray(chart.getMajorTickValues());
            for (int i = 0; i < values.length; i++)
            {
                GridLine majorGridLine = new GridLine(chart, true, values[i]);
                majorGridLines.addItem(majorGridLine);
                addChild(majorGridLine);
                majorGridLine.layout(args);
            }
        }
    }

    @Override
    protected void onArrange(LayoutSize args)
    {
        // The radar test reads the series type of the first series item, so at least one series
        // item must exist when arranging.
        if (ChartTypeCharacterizer.isChartTypeRadar(chart.seriesItems.get_Item(0).getSeries().getType()))
            markClean();
        else
            collectTree();
    }

    private void markClean()
    {
        Iterator iterator = minorGridLines.iterator();
        try
        {
            while (iterator.hasNext())
            {
                GridLine line = (GridLine) iterator.next();
                line.setLeft(getWidth() / 2 - (line.getWidth()) / 2);
                line.setTop(getHeight() / 2 - (line.getHeight()) / 2);
                line.updateBounds();
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable; otherwise nothing is
            // released.
            if (ObjectExt.canCastTo(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        Iterator iterator1 = majorGridLines.iterator();
        try
        {
            while (iterator1.hasNext())
            {
                GridLine line = (GridLine) iterator1.next();
                line.setLeft(getWidth() / 2 - line.getWidth() / 2);
                line.setTop(getHeight() / 2 - (line.getHeight()) / 2);
                line.updateBounds();
            }
        }
        finally
        {
            if (ObjectExt.canCastTo(iterator1, IDisposable.class))
                ((IDisposable) iterator1).dispose();
        }
    }

    /**
     * Places each line by its position. When isEffectivelyVisible is true the line goes to left 0
     * and top = position; otherwise it goes to left = position and top 0. A line at position 35
     * ends up at (0, 35) or (35, 0).
     */
    private void collectTree()
    {
        Iterator iterator = minorGridLines.iterator();
        try
        {
            while (iterator.hasNext())
            {
                GridLine line = (GridLine) iterator.next();
                line.setLeft(isEffectivelyVisible() ? 0 : line.getPosition());
                line.setTop(isEffectivelyVisible() ? line.getPosition() : 0);
                line.updateBounds();

                // This runs after updateBounds because hideEdgeGridLine compares the top or left
                // value just set.
                hideEdgeGridLine(line);
            }
        }
        finally
        {
            if (ObjectExt.canCastTo(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        Iterator iterator1 = majorGridLines.iterator();
        try
        {
            while (iterator1.hasNext())
            {
                GridLine line = (GridLine) iterator1.next();
                line.setLeft(isEffectivelyVisible() ? 0 : line.getPosition());
                line.setTop(isEffectivelyVisible() ? line.getPosition() : 0);
                line.updateBounds();

                hideEdgeGridLine(line);
            }
        }
        finally
        {
            if (ObjectExt.canCastTo(iterator1, IDisposable.class))
                ((IDisposable) iterator1).dispose();
        }
    }

    /**
     * Hides a line that sits exactly on the cross position, but only when the cross axis is
     * visible and its line fill type is non-zero. The top value is compared when
     * isEffectivelyVisible is true, otherwise the left value. The test is exact float equality, so
     * a top of 80 against a cross position of 80 hides the line, while 80.01 does not.
     */
    private void hideEdgeGridLine(GridLine gridLine)
    {
        boolean fixEdgeGridLines = chart.getCrossAxis().isVisible() && chart.getCrossAxis().getAxisData().getAxis().getFormat().getLine().getFillFormat().getFillType() != 0;
        if (fixEdgeGridLines)
        {
            if (isEffectivelyVisible() && gridLine.getTop() == chart.getCrossPosition())
                gridLine.setVisible(false);

            if (!isEffectivelyVisible() && gridLine.getLeft() == chart.getCrossPosition())
                gridLine.setVisible(false);
        }
    }

    /**
     * True when the axis object is any of the four listed layout types. This single flag chooses
     * which coordinate receives the position in collectTree and hideEdgeGridLine.
     */
    private boolean isEffectivelyVisible()
    {
        return ObjectExt.isInstanceOf(chart, BarSeriesLayout.class)
                || ObjectExt.isInstanceOf(chart, AxisScaleLayout.class)
                || ObjectExt.isInstanceOf(chart, ChartAxisLayout.class)
                || ObjectExt.isInstanceOf(chart, ColumnValueAxis.class);
    }

    @Override
    public int getPriority()
    {
        return 2;
    }

    @Override
    void onLoaded()
    {
        // A hidden node does not pass onLoaded to its children; a visible one calls it on each
        // child.
        if (!isVisible())
            return;
        for (ShapeTreeNode node : getChildrenArray())
            node.onLoaded();
    }
}
