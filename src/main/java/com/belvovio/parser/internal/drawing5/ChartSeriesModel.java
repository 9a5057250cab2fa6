/*
 * Abstract holder for a chart's parts: plot area, legend, title, a numeric position and two axes,
 * plus a list of data points. Every accessor is a plain get or set with no checks. The data-point
 * list is created with the object and is exposed only through a final getter with no setter, so
 * callers change its contents rather than replace it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.charts.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.BuildList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.core.api.charts.internal.markup.PlotAreaElement;

abstract class ChartSeriesModel extends BaseEffect {
    /**
     * Starts empty for each instance and is never reassigned in this class.
     */
    private List<TextDescriptor> dataPoints = new List<TextDescriptor>();
    private PlotAreaElement plotArea;
    private BuildList legend;
    private ExtensionBase title;
    private long position;
    private ExtensionBase xAxis;
    private ExtensionBase yAxis;

    public PlotAreaElement getPlotArea() {
        return this.plotArea;
    }

    public void setPlotArea(PlotAreaElement value) {
        this.plotArea = value;
    }

    public BuildList getLegend() {
        return this.legend;
    }

    public void setLegend(BuildList value) {
        this.legend = value;
    }

    public ExtensionBase getTitle() {
        return this.title;
    }

    public void setTitle(ExtensionBase value) {
        this.title = value;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long value) {
        this.position = value;
    }

    public ExtensionBase getXAxis() {
        return this.xAxis;
    }

    public void setXAxis(ExtensionBase value) {
        this.xAxis = value;
    }

    public ExtensionBase getYAxis() {
        return this.yAxis;
    }

    public void setYAxis(ExtensionBase value) {
        this.yAxis = value;
    }

    public final List<TextDescriptor> getDataPoints() {
        return this.dataPoints;
    }
}
