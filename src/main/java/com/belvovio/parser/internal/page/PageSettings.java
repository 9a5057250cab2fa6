/*
 * Holds page geometry and output settings: page size and margin contours, spacing, resolution,
 * rotation, a unit and a dpi value. create builds an instance, takes its unit from the screen size
 * when that can be read, and derives an orientation flag from the page size contour's width and
 * height. The copy methods pass the stored contours to a target's copyFrom.
 */
package com.belvovio.parser.internal.page;

import com.belvovio.parser.internal.c.a.s.exceptions.SystemException;
import com.belvovio.parser.internal.c.a.s.internal.display.ScreenInfo;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Contour;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;

public final class PageSettings {
    private Contour pageSize = new Contour();
    private Contour margins = new Contour();
    private int dpi;
    private Spacing spacing = new Spacing();
    private Dimension2 resolution = new Dimension2(96.0F, 17);
    private boolean landscape = false;

    private static Contour loadDefaultPageSize() {
        return ScreenInfo.getScreenSize();
    }

    public final int getUnit() {
        return unit;
    }

    public final void setUnit(int value) {
        unit = value;
    }

    private int unit;

    /**
     * Returns the stored contour itself, so changes made through it change these settings.
     */
    public final Contour getPageSize() {
        return pageSize;
    }

    /**
     * Calls target.copyFrom(pageSize), which writes the target's values into this page size; the
     * target itself is left as it was.
     */
    public final void copyPageSizeTo(Contour target) {
        target.copyFrom(pageSize);
    }

    public final int getDpi() {
        return dpi;
    }

    public final void setDpi(int value) {
        dpi = value;
    }

    public final Contour getMargins() {
        return margins;
    }

    public final void copyMarginsTo(Contour target) {
        target.copyFrom(margins);
    }

    /**
     * Returns the live Spacing object, so callers edit these settings' spacing in place.
     */
    public final Spacing getSpacing() {
        return spacing;
    }

    public final Dimension2 getResolution() {
        return resolution;
    }

    public final void setResolution(Dimension2 value) {
        resolution = value;
    }

    private int rotation;

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    public final boolean isLandscape() {
        return landscape;
    }

    public static PageSettings create() {
        PageSettings settings = new PageSettings();
        // Unit 7 stays only when reading the screen size throws SystemException.
        settings.setUnit(7);

        try {
            // Only the screen's unit is kept; the screen size itself is not stored in pageSize.
            settings.setUnit(loadDefaultPageSize().getUnit());
        } catch (SystemException ex) {
            // copyPageSizeTo calls target.copyFrom(pageSize), which writes the fallback contour
            // into this page size.
            settings.copyPageSizeTo(new Contour(1024, 768));
        }

        // The dpi written here is replaced on the next call by the orientation flag, so getDpi
        // ends as 1 or 0.
        settings.setDpi(settings.getPageSize().getUnit());
        // Stores 1 when width is at least height, for example 1024 by 768 gives 1, and 0
        // otherwise; a square page counts as 1. IndexCondition compares this flag.
        settings.setDpi(settings.getPageSize().getWidth() >= settings.getPageSize().getHeight() ? 1 : 0);
        // Landscape follows the same flag.
        settings.landscape = settings.getDpi() == 1;
        return settings;
    }

    /**
     * Starts as left 8, right 0 and top 0.
     */
    public static class Spacing {
        public Spacing() {
            setLeft(8);
            setRight(0);
            setTop(0);
        }

        private int left;

        public final int getLeft() {
            return left;
        }

        public final void setLeft(int value) {
            left = value;
        }

        private int right;

        public final int getRight() {
            return right;
        }

        public final void setRight(int value) {
            right = value;
        }

        private int top;

        public final int getTop() {
            return top;
        }

        public final void setTop(int value) {
            top = value;
        }
    }
}
