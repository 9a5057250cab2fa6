/*
 * Holds an image's pixel size and DPI and reports its size in mpt, using a per-pixel factor fixed
 * at construction from a scale.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class PageSize2
{
    private int widthPx;
    private int heightPx;
    private int extra;
    private double dpiX;
    private double dpiY;
    private int dpiScale;

    public PageSize2(int widthPx, int heightPx, double dpiX, double dpiY, float scale)
    {
        setPixels(widthPx, heightPx);
        setDpi(dpiX, dpiY);
        // Each pixel counts as 72000 / scale mpt, converted to int by ObjectCasts.toInt32; with
        // scale 96 that is 750, so a 100-pixel width reports 75000.
        dpiScale = ObjectCasts.toInt32(72000 / scale, 13);
    }

    public final void setPixels(int widthPx, int heightPx)
    {
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    public final void setDpi(double dpiX, double dpiY)
    {
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    public final int getExtra()
    {
        return extra;
    }

    public final int getWidthPx()
    {
        return widthPx;
    }

    public final int getHeightPx()
    {
        return heightPx;
    }

    public final int getWidthMpt()
    {
        // Uses int multiplication; with a factor of 750, widths above 2,863,311 pixels overflow
        // int.
        return widthPx * dpiScale;
    }

    public final int getHeightMpt()
    {
        return heightPx * dpiScale;
    }

    public final double getDpiX()
    {
        return dpiX;
    }

    public final double getDpiY()
    {
        return dpiY;
    }

    @Override
    public String toString()
    {
        TextBuilder2 text = new TextBuilder2();
        text.append("Size: ");
        text.append(getWidthMpt()).append('x').append(getHeightMpt()).append(" mpt");
        text.append(" (");
        text.append(getWidthPx()).append('x').append(getHeightPx()).append(" px");
        text.append(" at ").append(getDpiX()).append('x').append(getDpiY());
        text.append(" dpi");
        text.append(")");
        return text.toString();
    }
}
