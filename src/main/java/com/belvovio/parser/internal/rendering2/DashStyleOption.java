/*
 * A stroke style that stores one integer dash code and, in applyStyle, writes it onto a
 * BorderElement. Codes 0 to 4 pass straight through as a dash style, and codes 5 to 10 select one
 * of the shared static dash arrays. copy, equals and hashCode depend on that code alone.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class DashStyleOption extends StrokeStyle {

    /**
     * Defaults to 0. setDashStyle stores any int without checking, so an out-of-range value fails
     * only later, in applyStyle.
     */
    private int dashStyle = 0;
    /**
     * These static arrays are shared by every instance, and applyStyle hands the same array object
     * to each border rather than a new one.
     */
    private static float[] dashDot = new float[]{4.0F, 3.0F, 1.0F, 3.0F};
    private static float[] dashLong = new float[]{4.0F, 3.0F};
    private static float[] dashShort = new float[]{1.0F, 3.0F};
    private static float[] dashDotDot = new float[]{8.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F};
    private static float[] dashDotSmall = new float[]{8.0F, 3.0F, 1.0F, 3.0F};
    private static float[] dashSpaced = new float[]{8.0F, 3.0F};

    @Override
    final void applyStyle(BorderElement border) {
        switch(this.dashStyle) {
            case 0:
                border.setDashStyle(0);
                return;
            case 1:
                border.setDashStyle(1);
                return;
            case 2:
                border.setDashStyle(2);
                return;
            case 3:
                border.setDashStyle(3);
                return;
            case 4:
                border.setDashStyle(4);
                return;
            case 5:
                border.setDashPattern(dashShort);
                return;
            case 6:
                border.setDashPattern(dashLong);
                return;
            case 7:
                border.setDashPattern(dashSpaced);
                return;
            case 8:
                border.setDashPattern(dashDot);
                return;
            case 9:
                border.setDashPattern(dashDotSmall);
                return;
            case 10:
                border.setDashPattern(dashDotDot);
                return;
            // Any code outside 0 to 10, for example 11 set through setDashStyle, throws here.
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    final StrokeStyle copy() {
        // dashStyle is the only instance state, so copying it yields an object equal to this one.
        DashStyleOption copy = new DashStyleOption();
        copy.dashStyle = this.dashStyle;
        return copy;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!NodeUtils.isSameType(this, obj)) {
            return false;
        } else {
            DashStyleOption other = (DashStyleOption)obj;
            if (other.dashStyle == this.dashStyle) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The hash depends only on dashStyle, as equals does, for example code 3 gives 2 and code
        // 0 gives 1.
        int hash = 1 ^ this.dashStyle;
        return hash;
    }

    @Override
    final int getKind() {
        return 1;
    }

    final int getDashStyle() {
        return this.dashStyle;
    }

    final void setDashStyle(int value) {
        this.dashStyle = value;
    }
}
