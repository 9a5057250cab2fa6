package com.belvovio.parser.templates;

import com.belvovio.parser.data.Rectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layout of a table: the x of its column separators and the y of its row separators, in
 * ascending order. n separators give n - 1 columns or rows.
 */
public final class TemplateTableLayout {
    private final List<Double> verticalSeparators;
    private final List<Double> horizontalSeparators;

    public TemplateTableLayout(Iterable<Double> verticalSeparators, Iterable<Double> horizontalSeparators) {
        this.verticalSeparators = copy(verticalSeparators);
        this.horizontalSeparators = copy(horizontalSeparators);
    }

    public List<Double> getVerticalSeparators() {
        return verticalSeparators;
    }

    public List<Double> getHorizontalSeparators() {
        return horizontalSeparators;
    }

    /**
     * The rectangle bounded by the outermost separators; with no separators in a direction, both
     * of its ends are 0.
     */
    public Rectangle getRectangle() {
        // Takes the first and last separators as the edges, so it relies on ascending order.
        // Example: separators 10, 50, 90 give left 10 and right 90.
        double left = verticalSeparators.size() == 0 ? 0 : verticalSeparators.get(0);
        double top = horizontalSeparators.size() == 0 ? 0 : horizontalSeparators.get(0);
        double right = verticalSeparators.size() == 0 ? 0 : verticalSeparators.get(verticalSeparators.size() - 1);
        double bottom = horizontalSeparators.size() == 0 ? 0 : horizontalSeparators.get(horizontalSeparators.size() - 1);

        return new Rectangle(left, top, right, bottom);
    }

    /**
     * Package-private; TemplateTableParameters uses it too. A null iterable throws
     * NullPointerException in the loop.
     */
    static List<Double> copy(Iterable<Double> values) {
        List<Double> list = new ArrayList<Double>();
        for (Double value : values) {
            list.add(value);
        }
        return Collections.unmodifiableList(list);
    }
}
