/*
 * Holds an integer pixel rectangle together with horizontal and vertical resolutions, built only
 * through four static factories that differ in how they derive size and resolution. The private
 * constructor is the one place that replaces both resolutions with 96 whenever either given value
 * is zero, and it records that substitution for isDefaultResolution. The derived getters turn the
 * pixel size into inches, rounded inches or DPI-scaled values through UnitConversion, so they
 * always see the substituted resolution rather than a zero.
 */
package com.belvovio.parser.internal.imaging3;

import com.belvovio.parser.internal.core.api.net.internal.foundation.UnitConversion;
import com.belvovio.parser.internal.core.api.net.internal.graphics2.Dimension2D;

public class ImageBounds {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private double dpiX;
    private double dpiY;
    private boolean usesDefaultDpi;

    public static ImageBounds empty() {
        return new ImageBounds(0,0,0,0, 0.0,0.0);
    }

    public static ImageBounds ofResolution(int width, int height, double dpiX, double dpiY) {
        return new ImageBounds(0,0,width,height,dpiX,dpiY);
    }

    public static ImageBounds ofBoundsWithDpi(int x0, int y0, int x1, int y1, double dpiX, double dpiY) {
        // Takes two corners rather than a size, so (10, 20, 110, 70) yields x 10, y 20, width 100
        // and height 50.
        return new ImageBounds(x0,y0,x1-x0,y1-y0,dpiX, dpiY);
    }

    public static ImageBounds ofPixels(int x0, int y0, int x1, int y1, int resolutionX, int resolutionY) {
        int w = x1 - x0;
        int h = y1 - y0;

        // A zero resolution gives a dpi of 0 instead of dividing by zero, and the constructor then
        // swaps that 0 for the 96 default.
        double dpiX = (resolutionX != 0) ? w / UnitConversion.asDouble(resolutionX) : 0;
        double dpiY = (resolutionY != 0) ? h / UnitConversion.asDouble(resolutionY) : 0;
        return new ImageBounds(x0,y0,w,h, dpiX, dpiY);
    }

    private ImageBounds(int x, int y, int width, int height, double dpiX, double dpiY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
        // Both axes are reset even when only one is zero, so dpiX 300 with dpiY 0 ends as 96 by
        // 96; this reassignment is why the dpi fields are not final.
        if (dpiX == 0 || dpiY == 0) {
            // fall back to the default resolution
            this.usesDefaultDpi = true;
            this.dpiX = 96.0;
            this.dpiY = 96.0;
        }
    }

    public int getX()  {
        return this.x;
    }

    public int getY()   {
        return this.y;
    }

    public int getWidth()  {
        return this.width;
    }

    public int getHeight()  {
        return this.height;
    }

    /**
     * The right edge is exclusive, so bounds made by ofBoundsWithDpi(10, 20, 110, 70) return 110
     * here, the same x1 that was passed in.
     */
    public int getRight() {
        return this.getX() + this.getWidth();
    }

    public int getBottom() {
        return this.getY() + this.getHeight();
    }

    public double getDpiX() {
        return dpiX;
    }

    public double getDpiY() {
        return dpiY;
    }

    public boolean isDefaultResolution() {
        return usesDefaultDpi;
    }

    public double getWidthInches() {
        return UnitConversion.toInches(this.width, this.dpiX);
    }

    public double getHeightInches() {
        return UnitConversion.toInches(this.height, this.dpiY);
    }

    /**
     * Rounds the size in inches, not in pixels, so it reflects the resolution as well as the pixel
     * count.
     */
    public int getRoundedWidth() { // Returns int
        return UnitConversion.roundToInt(getWidthInches());
    }

    public int getRoundedHeight() { // Returns int
        return UnitConversion.roundToInt(getHeightInches());
    }

    public int getScaledWidth() {
        return UnitConversion.scaleByDpi(getWidth(), getDpiX());
    }

    public int getScaledHeight() {
        return UnitConversion.scaleByDpi(getHeight(), getDpiY());
    }

    /**
     * Carries only the pixel size; the origin and the resolution are dropped.
     */
    public Dimension2D toSize() {
        return new Dimension2D(this.width, this.height);
    }
}
