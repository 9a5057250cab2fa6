/*
 * Holds the separator coordinates that bound a table's columns and rows; n separators on an axis
 * give n minus one columns or rows. The lists start empty and are filled by callers through the
 * getters, because the setters are private. The table's bounds and a shifted copy are both derived
 * from the first and last separators.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.net.ms.System.Collections.Generic.GenericList;

import java.util.List;

public final class TableAreaLayout {
    private List<Double> verticalSeparators;
    private List<Double> horizontalSeparators;


    public TableAreaLayout() {
        setVerticalSeparators(new GenericList<Double>());
        setHorizontalSeparators(new GenericList<Double>());
    }

    public List<Double> getVerticalSeparators() {
        return verticalSeparators;
    }

    private void setVerticalSeparators(List<Double> value) {
        verticalSeparators = value;
    }

    public List<Double> getHorizontalSeparators() {
        return horizontalSeparators;
    }

    private void setHorizontalSeparators(List<Double> value) {
        horizontalSeparators = value;
    }

    /**
     * Uses the first and last separators as edges, and 0 for an axis whose list is empty. Example:
     * vertical separators [10, 50, 120] give left 10 and width 110.
     */
    public Rectangle getTableRectangle() {
        boolean verticalZero = getVerticalSeparators().size() == 0;
        boolean horizontalZero = getHorizontalSeparators().size() == 0;

        double left = verticalZero ? 0 : getVerticalSeparators().get(0);
        double top = horizontalZero ? 0 : getHorizontalSeparators().get(0);
        double right = verticalZero ? 0 : getVerticalSeparators().get(getVerticalSeparators().size() - 1);
        double bottom = horizontalZero ? 0 : getHorizontalSeparators().get(getHorizontalSeparators().size() - 1);
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Returns a new layout shifted so that its first separators land on left and top; the original
     * is unchanged. An empty axis gets a zero shift. Example: vertical separators [10, 50] moved
     * to left 0 become [0, 40].
     */
    public TableAreaLayout moveTo(double left, double top) {
        double dX = left - (getVerticalSeparators().size() == 0 ? left : getVerticalSeparators().get(0));
        double dY =
                top - (getHorizontalSeparators().size() == 0 ? top : getHorizontalSeparators().get(0));
        TableAreaLayout copy = new TableAreaLayout();
        for (double v : getHorizontalSeparators()) {
            copy.getHorizontalSeparators().add(v + dY);
        }

        for (double v : getVerticalSeparators()) {
            copy.getVerticalSeparators().add(v + dX);
        }

        return copy;
    }
}
