/*
 * Stores an HSV color whose hue is pinned to 0..360 and whose saturation and value are pinned to
 * 0..1, both by the three-argument constructor and by each setter. For example, hue 400 becomes
 * 360 and saturation -0.2 becomes 0.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.lang.helpers.TypeCastHelper;

class HsvColor
{
    /**
     * Shared instance built by the no-argument constructor, so all three components are 0.
     */
    static final HsvColor ZERO = new HsvColor();
    
    private double hue;
    private double saturation;
    private double value;

    HsvColor()
    {
        hue = 0;
        saturation = 0;
        value = 0;
    }

    HsvColor(double h, double s, double v)
    {
        hue = h > 360 ? 360 : h < 0 ? 0 : h;
        saturation = s > 1 ? 1 : s < 0 ? 0 : s;
        value = v > 1 ? 1 : v < 0 ? 0 : v;
    }

    double getHue()
    {
        return hue;
    }

    void setHue(double hue)
    {
        this.hue = hue > 360 ? 360 : hue < 0 ? 0 : hue;
    }

    double getSaturation()
    {
        return saturation;
    }

    void setSaturation(double saturation)
    {
        this.saturation = saturation > 1 ? 1 : saturation < 0 ? 0 : saturation;
    }

    double getValue()
    {
        return value;
    }

    void setValue(double value)
    {
        this.value = value > 1 ? 1 : value < 0 ? 0 : value;
    }

    @Override
    public int hashCode()
    {
        // XORs the three components' Double hash codes, so swapping two equal-typed component
        // values gives the same hash.
        return (new Double(getHue())).hashCode() ^ (new Double(getSaturation())).hashCode() ^ (new Double(getValue())).hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null result from the cast makes equals return false; otherwise the components are
        // compared with exact double equality.
        HsvColor hsvColor = TypeCastHelper.cast(obj, HsvColor.class);
        if (hsvColor == null) return false;
        return hsvColor.hue == hue && hsvColor.saturation == saturation && hsvColor.value == value;
    }
}
