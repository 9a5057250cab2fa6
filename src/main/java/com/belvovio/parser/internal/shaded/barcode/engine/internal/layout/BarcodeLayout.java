/*
 * Holds the settings used to lay out a barcode at one resolution: bar heights, wide-to-narrow
 * ratio, fill flag, bar and background colors, bar width reduction and symbology. A layout is
 * built either from BarcodeParameters, turning unit values into pixels with getPx and AWT colors
 * into DrawingColor, or from another layout with a different resolution.
 */
package com.belvovio.parser.internal.shaded.barcode.engine.internal.layout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.core.DecimalUtil;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class BarcodeLayout
{
    private int barHeight;
    private int postalShortBarHeight;
    private int resolution;
    private float wideNarrowRatio;
    private boolean filledBars;
    private DrawingColor barColor;
    private DrawingColor backColor;
    private int barWidthReduction;
    private BaseEncodeType barcodeType;

    public BarcodeLayout(BarcodeParameters parameters, int resolution)
    {
        // These initial colors are replaced by the setters below, which call copy on their
        // argument, so a null color throws NullPointerException.
        this.barColor = new DrawingColor();
        this.backColor = new DrawingColor();
        setResolution(resolution);
        // Bar height, and below the bar width reduction, are stored as pixel counts from getPx;
        // the postal short bar height and the ratio are stored as given.
        setBarHeight(parameters.getBarHeight().getPx());
        setPostalShortBarHeight(parameters.getPostalShortBarHeight());
        setWideNarrowRatio(parameters.getWideNarrowRatio());
        // For a 2D barcode type filledBars is true even when getFilledBars returns false.
        setFilledBars(parameters.getFilledBars() || EncodeTypes.is2D(parameters.getBarcodeType()));
        setBackColor(DrawingColor.fromAwtColor(parameters.getBackColor()));
        setBarColor(DrawingColor.fromAwtColor(parameters.getBarColor()));
        barWidthReduction = parameters.getBarWidthReduction().getPx();
        barcodeType = parameters.getBarcodeType();
    }

    /**
     * Takes every setting from the other layout except the resolution; bar height keeps the same
     * pixel count and is not rescaled to the new resolution.
     */
    public BarcodeLayout(BarcodeLayout layout, int resolution)
    {
        this.barColor = new DrawingColor();
        this.backColor = new DrawingColor();
        setResolution(resolution);
        setBarHeight(layout.getBarHeight());
        setPostalShortBarHeight(layout.getPostalShortBarHeight());
        setWideNarrowRatio(layout.getWideNarrowRatio());
        setFilledBars(layout.isFilledBars());
        setBackColor(layout.getBackColor());
        setBarColor(layout.getBarColor());
        barWidthReduction = layout.getBarWidthReduction();
        barcodeType = layout.getBarcodeType();
    }


    public int getBarHeight()
    {
        return this.barHeight;
    }

    public void setBarHeight(int barHeight)
    {
        this.barHeight = barHeight;
    }

    public int getPostalShortBarHeight()
    {
        return this.postalShortBarHeight;
    }

    public void setPostalShortBarHeight(int postalShortBarHeight)
    {
        this.postalShortBarHeight = postalShortBarHeight;
    }

    public int getResolution()
    {
        return this.resolution;
    }

    public void setResolution(int resolution)
    {
        this.resolution = resolution;
    }

    public float getWideNarrowRatio()
    {
        return this.wideNarrowRatio;
    }

    public void setWideNarrowRatio(float wideNarrowRatio)
    {
        this.wideNarrowRatio = wideNarrowRatio;
    }

    public boolean isFilledBars()
    {
        return this.filledBars;
    }

    public void setFilledBars(boolean filledBars)
    {
        this.filledBars = filledBars;
    }

    public DrawingColor getBarColor()
    {
        return this.barColor.copy();
    }

    public void setBarColor(DrawingColor barColor)
    {
        this.barColor = barColor.copy();
    }

    public DrawingColor getBackColor()
    {
        return this.backColor.copy();
    }

    public void setBackColor(DrawingColor backColor)
    {
        this.backColor = backColor.copy();
    }

    public int getBarWidthReduction()
    {
        return this.barWidthReduction;
    }

    /**
     * Private, so code outside this class can't change the reduction after construction.
     */
    private void setBarWidthReduction(int barWidthReduction)
    {
        this.barWidthReduction = barWidthReduction;
    }

    public BaseEncodeType getBarcodeType()
    {
        return this.barcodeType;
    }

    public void setBarcodeType(BaseEncodeType barcodeType)
    {
        this.barcodeType = barcodeType;
    }

    /**
     * The ratio times the resolution is computed in float, then rounded and converted to int; for
     * ratio 3.0 at resolution 96, the product is 288.0.
     */
    public int getRoundedWidth()
    {
        return TypeUtils.toInt(DecimalUtil.round(getWideNarrowRatio() * getResolution()), 14);
    }
}
