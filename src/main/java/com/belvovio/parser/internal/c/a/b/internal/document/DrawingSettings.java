/*
 * Holds a fixed set of drawing values that the constructor seeds from the class constants. Width,
 * ratio, dpi and margin can be changed publicly, padding and enabled only within the package, and
 * depth and height have private setters, so they keep their constructor values. getArea derives
 * its result from width and ratio, so changing either moves it. createDefault is the same as
 * calling the constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class DrawingSettings {

    private static final double scaleFactor = 1.0;

    private static final int defaultStep = 3;
    private static final int defaultSize = 100;
    private static final int maxItems = 1000;
    private static final int timeout = 60;

    private static final boolean debugEnabled = false;

    private final int id;
    private int width;
    private double ratio;
    private int dpi;
    private int depth;
    private int height;
    private int margin;
    private int padding;
    private boolean enabled;

    public DrawingSettings() {
        setMargin(defaultStep);
        setDepth(255);
        setWidth(maxItems);
        setDpi(defaultSize);
        // The only place id is assigned, so every instance reports id 1.
        id = 1;
        setEnabled(debugEnabled);
        setHeight(timeout);
        setRatio(scaleFactor);
        // Padding is derived: defaultStep 3 times 4 gives 12.
        setPadding(defaultStep * 4);
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final double getRatio() {
        return ratio;
    }

    public final void setRatio(double value) {
        ratio = value;
    }

    public final int getDpi() {
        return dpi;
    }

    public final void setDpi(int value) {
        dpi = value;
    }

    public final int getId() {
        return id;
    }

    public final int getDepth() {
        return depth;
    }

    private void setDepth(int value) {
        depth = value;
    }

    public final int getHeight() {
        return height;
    }

    private void setHeight(int value) {
        height = value;
    }

    public final int getArea() {
        // With the constructor values, width 1000 times ratio 1.0 gives 1000.0, which goes to
        // TypeUtils.round together with 14.
        return TypeUtils.round(getWidth() * getRatio(), 14);
    }

    public final int getMargin() {
        return margin;
    }

    public final void setMargin(int value) {
        margin = value;
    }

    public final int getPadding() {
        return padding;
    }

    final void setPadding(int value) {
        padding = value;
    }

    final boolean isEnabled() {
        return enabled;
    }

    final void setEnabled(boolean value) {
        enabled = value;
    }

    public static DrawingSettings createDefault() {
        return new DrawingSettings();
    }
}
