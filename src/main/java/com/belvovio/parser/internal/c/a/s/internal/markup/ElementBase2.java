/*
 * Abstract base for series-like chart elements. Subclasses must supply min and max values, two
 * sets of shape properties, two extensions, an extension setter and two texts. Every other
 * accessor has a default that returns null. A subclass overrides only the getters it supports, and
 * null from a default getter means this subclass does not provide that part.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public abstract class ElementBase2 extends OoxmlHelper
{
    /**
     * Required of every subclass, together with the other abstract accessors up to getSecondText.
     */
    public abstract LongValue getMinValue();
    
    public abstract LongValue getMaxValue();
    
    public abstract ShapeProperties6 getFirstShapeProperties();
    
    public abstract ShapeProperties6 getSecondShapeProperties();
    
    public abstract ExtensionBase getFirstExtension();
    
    public abstract ExtensionBase getSecondExtension();
    
    /**
     * The only setter declared here; the other accessors are read-only.
     */
    public abstract void setExtension(ExtensionBase value);
    
    public abstract SeriesText getFirstText();
    
    public abstract SeriesText getSecondText();
    
    /**
     * Returns null unless a subclass that carries a category axis overrides it; the other default
     * getters below follow the same pattern.
     */
    public AxisDataSource getCategoryAxis()
    {
        return null;
    }
    
    public ChartDataSource getCategoryData()
    {
        return null;
    }
    
    public AxisDataSource getValueAxis()
    {
        return null;
    }
    
    public ChartDataSource getValueData()
    {
        return null;
    }
    
    public ChartDataSource getBubbleSizeData()
    {
        return null;
    }
    
    public ChartMarker getDataPointMarker()
    {
        return null;
    }
    
    public ChartMarker getSeriesMarker()
    {
        return null;
    }
    
    public BooleanValue getInvertIfNegative()
    {
        return null;
    }
    
    public DataLabels3 getDataLabels()
    {
        return null;
    }
    
    public DataLabels3 getSeriesDataLabels()
    {
        return null;
    }
    
    /**
     * The array getters also return null by default, not an empty array, so a caller must check
     * for null before reading a length.
     */
    public ChartSeries3[] getDataPoints()
    {
        return null;
    }
    
    public ChartSeries3 getDataPoint()
    {
        return null;
    }
    
    public Trendline[] getTrendlines()
    {
        return null;
    }
    
    public Trendline getTrendline()
    {
        return null;
    }
    
    public PictureOptions getPictureOptions()
    {
        return null;
    }
    
    public ErrorBars[] getErrorBarsArray()
    {
        return null;
    }
    
    public ErrorBars getErrorBars()
    {
        return null;
    }
    
    public ErrorBars getErrorBarsX()
    {
        return null;
    }
    
    public BooleanValue getBubble3D()
    {
        return null;
    }
    
    public LongValue getIndexValue()
    {
        return null;
    }
    
    public LongValue getOrderValue()
    {
        return null;
    }
    
    public BoxTypeValueElement getNameBox()
    {
        return null;
    }
    
    public BoxTypeValueElement getValueBox()
    {
        return null;
    }
    
    public BooleanValue getSmooth()
    {
        return null;
    }
    
    public BooleanValue getShowMarker()
    {
        return null;
    }
}
