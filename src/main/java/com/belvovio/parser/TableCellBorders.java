package com.belvovio.parser;

/**
 * Represents table cell borders.
 */
public final class TableCellBorders {
    /**
     * Represents table cell without borders.
     */
    public static final TableCellBorders EMPTY = new TableCellBorders(false, false, false, false);

    /**
     * All flags are final, so instances can be shared freely.
     */
    private final boolean left;
    private final boolean top;
    private final boolean right;
    private final boolean bottom;

    /**
     * Initializes a new instance of the {@link TableCellBorders} class.
     *
     * @param visible The value indicating whether all borders are visible.
     */
    public TableCellBorders(boolean visible) {
        // Sets all four sides to the same visibility.
        this(visible, visible, visible, visible);
    }

    /**
     * Initializes a new instance of the {@link TableCellBorders} class.
     *
     * @param left The value indicating whether left border is visible.
     * @param top The value indicating whether top border is visible.
     * @param right The value indicating whether right border is visible.
     * @param bottom The value indicating whether bottom border is visible.
     */
    public TableCellBorders(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Gets a value indicating whether left border is visible.
     *
     * @return A value indicating whether left border is visible.
     */
    public boolean hasLeft() {
        return this.left;
    }

    /**
     * Gets a value indicating whether top border is visible.
     *
     * @return A value indicating whether top border is visible.
     */
    public boolean hasTop() {
        return this.top;
    }

    /**
     * Gets a value indicating whether right border is visible.
     *
     * @return A value indicating whether right border is visible.
     */
    public boolean hasRight() {
        return this.right;
    }

    /**
     * Gets a value indicating whether bottom border is visible.
     *
     * @return A value indicating whether bottom border is visible.
     */
    public boolean hasBottom() {
        return this.bottom;
    }
}
