package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;

import java.util.List;

/**
 * Represents table area layout parameters.
 */
public final class TableAreaLayout {
    private List<Double> verticalSeparators;
    private List<Double> horizontalSeparators;

    /**
     * Initializes a new instance of the {@link TableAreaLayout} class.
     */
    public TableAreaLayout() {
        // Both lists start empty and writable, so callers add separators to the returned lists
        // directly.
        setVerticalSeparators(new k<Double>());
        setHorizontalSeparators(new k<Double>());
    }

    /**
     * Gets the vertical separators which split area into columns.
     *
     * @return The vertical separators which split area into columns.
     */
    public List<Double> getVerticalSeparators() {
        return this.verticalSeparators;
    }

    private void setVerticalSeparators(List<Double> value) {
        this.verticalSeparators = value;
    }

    /**
     * Gets the horizontal separators which split area into rows.
     *
     * @return The horizontal separators which split area into rows.
     */
    public List<Double> getHorizontalSeparators() {
        return this.horizontalSeparators;
    }

    private void setHorizontalSeparators(List<Double> value) {
        this.horizontalSeparators = value;
    }

    /**
     * Gets the rectangle bounded by the outermost separators of the table.
     *
     * @return The table rectangle.
     */
    public Rectangle getTableRectangle() {
        // With no separators in a direction, both ends are 0 and the rectangle has zero size
        // there.
        boolean verticalSeparatorsAreEmpty = this.getVerticalSeparators().size() == 0;
        boolean horizontalSeparatorsAreEmpty = this.getHorizontalSeparators().size() == 0;

        double x1 = verticalSeparatorsAreEmpty ? 0 : this.getVerticalSeparators().get(0);
        double y1 = horizontalSeparatorsAreEmpty ? 0 : this.getHorizontalSeparators().get(0);

        double x2 = verticalSeparatorsAreEmpty ? 0
                : this.getVerticalSeparators().get(this.getVerticalSeparators().size() - 1);
        double y2 = horizontalSeparatorsAreEmpty ? 0
                : this.getHorizontalSeparators().get(this.getHorizontalSeparators().size() - 1);

        // Assumes separators are ascending; example: verticals 10, 50, 90 give x 10 and width 80.
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Creates {@link TableAreaLayout} moved so that its first separators are at the given position.
     *
     * @param offsetX The horizontal position of the resulting layout.
     * @param offsetY The vertical position of the resulting layout.
     * @return The moved {@link TableAreaLayout}.
     */
    public TableAreaLayout moveTo(double offsetX, double offsetY) {
        // An empty list makes the delta zero, so that direction is left unchanged.
        double x = this.getVerticalSeparators().size() == 0 ? offsetX : this.getVerticalSeparators().get(0);
        double y = this.getHorizontalSeparators().size() == 0 ? offsetY : this.getHorizontalSeparators().get(0);

        // Example: first vertical at 40 and offsetX 10 shift every vertical by -30.
        double deltaX = offsetX - x;
        double deltaY = offsetY - y;
        // A new layout is returned; this one is left unchanged.
        TableAreaLayout result = new TableAreaLayout();
        for (double r : this.getHorizontalSeparators())
            result.getHorizontalSeparators().add(r + deltaY);
        for (double c : this.getVerticalSeparators())
            result.getVerticalSeparators().add(c + deltaX);

        return result;
    }
}
