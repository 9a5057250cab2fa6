/*
 * Holds one border for each side of an element and answers rendering questions that combine the
 * four sides. setBorder maps an attribute key to a side, and four families of keys share the same
 * four slots, so the last write for a side wins. getBorder finds a slot by side name.
 * getMaxShadow, hasMatchingWidths and getFirstBorder each look at all sides, and they treat a null
 * slot as absent or as zero distance.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class BorderHelper {
    private Border leftBorder;
    private Border topBorder;
    private Border rightBorder;
    private Border bottomBorder;
    private static final NameIndex sideNames = new NameIndex("top", "left", "bottom", "right");

    /**
     * Returns false for an unknown key and changes no slot. A null value is cast without error, so
     * passing null clears that side.
     */
    final boolean setBorder(int key, Object value) {
        switch (key) {
            case 1360: 
            case 2140: 
            case 3120: 
            case 4107: {
                this.leftBorder = (Border) value;
                break;
            }
            case 1350: 
            case 2130: 
            case 3110: 
            case 4106: {
                this.topBorder = (Border) value;
                break;
            }
            case 1380: 
            case 2160: 
            case 3140: 
            case 4109: {
                this.rightBorder = (Border) value;
                break;
            }
            case 1370: 
            case 2150: 
            case 3130: 
            case 4108: {
                this.bottomBorder = (Border) value;
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    final float getMaxShadow() {
        // Starts at -Float.MAX_VALUE, so if no side is both visible and shadowed the caller gets
        // that value rather than 0.
        float max = -3.40282347E+38f;
        if (BorderHelper.isVisibleBorder(this.topBorder) && this.topBorder.getShadow()) {
            max = Math.max(max, this.topBorder.getRenderWidth());
        }
        if (BorderHelper.isVisibleBorder(this.leftBorder) && this.leftBorder.getShadow()) {
            max = Math.max(max, this.leftBorder.getRenderWidth());
        }
        if (BorderHelper.isVisibleBorder(this.bottomBorder) && this.bottomBorder.getShadow()) {
            max = Math.max(max, this.bottomBorder.getRenderWidth());
        }
        if (BorderHelper.isVisibleBorder(this.rightBorder) && this.rightBorder.getShadow()) {
            max = Math.max(max, this.rightBorder.getRenderWidth());
        }
        return max;
    }

    static boolean isVisibleBorder(Border border) {
        return !BorderHelper.isEmptyBorder(border) && border.isVisible();
    }

    static boolean isEmptyBorder(Border border) {
        // A border that is null, equal to the shared default or inherited counts as empty.
        // isVisibleBorder relies on this null test before it calls isVisible.
        return border == null || border.equals(Border.defaultBorder) || border.isInherited();
    }

    final Border getBorder(String side) {
        // Indexes follow the NameIndex order top, left, bottom, right, and any name outside the
        // index falls through to the exception.
        switch (sideNames.indexOf(side)) {
            case 0: {
                return this.topBorder;
            }
            case 1: {
                return this.leftBorder;
            }
            case 2: {
                return this.bottomBorder;
            }
            case 3: {
                return this.rightBorder;
            }
        }
        throw new IllegalStateException(MessageFormatter.format("Unexpected side value '{0}'", side));
    }

    final boolean hasMatchingWidths() {
        // The pairwise chain means all four distances must be equal. A null side counts as 0, so
        // four nulls give true, while one null beside a border of distance 2 gives false.
        return BorderHelper.sameWidth(this.topBorder, this.leftBorder) && BorderHelper.sameWidth(this.leftBorder, this.bottomBorder) && BorderHelper.sameWidth(this.bottomBorder, this.rightBorder);
    }

    private static boolean sameWidth(Border b1, Border b2) {
        int w1 = b1 == null ? 0 : b1.getDistance();
        int w2 = b2 == null ? 0 : b2.getDistance();
        return w1 == w2;
    }

    /**
     * Checks top, left, bottom, right in that order and returns null only when all four are unset.
     * Inherited or default borders still count as set.
     */
    final Border getFirstBorder() {
        if (this.topBorder != null) {
            return this.topBorder;
        }
        if (this.leftBorder != null) {
            return this.leftBorder;
        }
        if (this.bottomBorder != null) {
            return this.bottomBorder;
        }
        if (this.rightBorder != null) {
            return this.rightBorder;
        }
        return null;
    }
}
