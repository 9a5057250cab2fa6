package com.belvovio.parser.templates;

import com.belvovio.parser.data.Rectangle;

import java.util.List;

/**
 * The parameters by which a table is detected on a page. Every parameter may be null: not set.
 */
public final class TemplateTableParameters {
    private final Rectangle rectangle;
    private final List<Double> verticalSeparators;
    private final Boolean hasMergedCells;
    private final Integer minRowCount;
    private final Integer minColumnCount;
    private final Integer minVerticalSpace;

    /**
     * @param rectangle The rectangle the table is in, or null for the whole page.
     * @param verticalSeparators The x of the column separators; with two or more, the columns are
     *                           not detected but taken from them.
     */
    public TemplateTableParameters(Rectangle rectangle, Iterable<Double> verticalSeparators, Boolean hasMergedCells, Integer minRowCount, Integer minColumnCount, Integer minVerticalSpace) {
        this.rectangle = rectangle;
        // Null stays null, meaning not set. Otherwise the separators are copied into an
        // unmodifiable list, so later changes to the source do not reach here.
        this.verticalSeparators = verticalSeparators == null ? null : TemplateTableLayout.copy(verticalSeparators);
        this.hasMergedCells = hasMergedCells;
        this.minRowCount = minRowCount;
        this.minColumnCount = minColumnCount;
        this.minVerticalSpace = minVerticalSpace;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    public List<Double> getVerticalSeparators() {
        return verticalSeparators;
    }

    public Boolean hasMergedCells() {
        return hasMergedCells;
    }

    public Integer getMinRowCount() {
        return minRowCount;
    }

    public Integer getMinColumnCount() {
        return minColumnCount;
    }

    public Integer getMinVerticalSpace() {
        return minVerticalSpace;
    }
}
