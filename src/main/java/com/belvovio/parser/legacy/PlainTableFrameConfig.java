package com.belvovio.parser.legacy;

/**
 * Configuration data of plain table frame.
 */
public final class PlainTableFrameConfig {

    /**
     * Default frame: only vertical lines, so the formatter draws no horizontal rules or cross
     * points, and gaps between cells are the edge character rather than tabs.
     */
    public static final PlainTableFrameConfig SIMPLE = new PlainTableFrameConfig(false, true, false, false);
    private boolean horizontalLines;
    private boolean verticalLines;
    private boolean crossPoints;
    private boolean cellBorders;

    /**
     * Flags are fixed at construction; the setters are private, so a shared instance such as
     * SIMPLE cannot be changed by callers.
     */
    public PlainTableFrameConfig(boolean horizontalLines, boolean verticalLines, boolean crossPoints, boolean cellBorders) {
        this.setHorizontalLines(horizontalLines);
        this.setVerticalLines(verticalLines);
        this.setCrossPoints(crossPoints);
        this.setCellBorders(cellBorders);
    }

    /**
     * Whenever to draw horizontal table lines.
     */
    public boolean isHorizontalLinesEnabled() {
        return horizontalLines;
    }

    private void setHorizontalLines(boolean value) {
        horizontalLines = value;
    }

    /**
     * Whenever to draw vertical table lines.
     */
    public boolean isVerticalLinesEnabled() {
        return verticalLines;
    }

    private void setVerticalLines(boolean value) {
        verticalLines = value;
    }

    /**
     * Whenever to draw cross points.
     */
    public boolean isCrossPointsEnabled() {
        return crossPoints;
    }

    private void setCrossPoints(boolean value) {
        crossPoints = value;
    }

    /**
     * Whenever to draw lines only where the cells have borders.
     */
    public boolean isCellBordersEnabled() {
        // When true, lines follow each cell's own border flags; when false, any line next to at
        // least one cell is drawn.
        return cellBorders;
    }

    private void setCellBorders(boolean value) {
        cellBorders = value;
    }
}
