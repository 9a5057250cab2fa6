package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.port.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.core.port.ms.System.StringExtensions;
import com.belvovio.parser.internal.core.port.ms.lang.Operators;

/**
 * Defines table frame, with characters for all edges and angles
 */
public final class PlainTableFrame {

    private final PlainTableFrameAngle angles;
    private final PlainTableFrameEdge edges;
    private final PlainTableFrameIntersection intersections;
    private final PlainTableFrameConfig config;

    /**
     * Creates new instance of plain table frame with default values (Simple)
     */
    public PlainTableFrame() {
        this(null, null, null, null);
    }

    /**
     * Creates new instance of plain table frame with custom params
     *
     * @param angles Angle characters; simple ones are used if null.
     * @param edges Edge characters; simple ones are used if null.
     * @param intersections Intersection characters; simple ones are used if null.
     * @param config Frame configuration; the simple one is used if null.
     */
    public PlainTableFrame(PlainTableFrameAngle angles, PlainTableFrameEdge edges,
            PlainTableFrameIntersection intersections, PlainTableFrameConfig config) {
        this.angles = angles != null ? angles : PlainTableFrameAngle.SIMPLE;
        this.edges = edges != null ? edges : PlainTableFrameEdge.SIMPLE;
        this.intersections = intersections != null ? intersections : PlainTableFrameIntersection.SIMPLE;
        this.config = config != null ? config : PlainTableFrameConfig.SIMPLE;
    }

    /**
     * Characters for frame angles
     */
    public PlainTableFrameAngle getAngles() {
        return angles;
    }

    /**
     * Characters for frame edges
     */
    public PlainTableFrameEdge getEdges() {
        return edges;
    }

    /**
     * Characters for frame intersections
     */
    public PlainTableFrameIntersection getIntersections() {
        return intersections;
    }

    /**
     * Configuration of frame
     */
    public PlainTableFrameConfig getConfig() {
        return config;
    }

    /**
     * Checks whether two cells are the same or have the same position and spans.
     */
    public static boolean areCellEquals(TableCell left, TableCell right) {
        if (ObjectExtensions.referenceEquals(left, right)) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        boolean equalRowParams = left.getRowIndex() == right.getRowIndex()
                && left.getRowSpan() == right.getRowSpan();
        boolean equalColumnParams = left.getColumnIndex() == right.getColumnIndex()
                && left.getColumnSpan() == right.getColumnSpan();
        return equalRowParams && equalColumnParams;
    }

    /**
     * Get the frame vertical character, based on neighbours cells.
     *
     * @param left Left side cell.
     * @param right Right side cell.
     */
    public char getVertical(TableCell left, TableCell right) {
        if (areCellEquals(left, right)) {
            return Operators.castToChar(0, 9);
        }

        return hasVerticalBorder(left, right) ? edges.getVertical() : ' ';
    }

    /**
     * Get the frame horizontal character, based on neighbours cells.
     *
     * @param top Top side cell.
     * @param bottom Bottom side cell.
     * @param columnWidth Column width.
     */
    public String getHorizontal(TableCell top, TableCell bottom, int columnWidth) {
        if (areCellEquals(top, bottom)) {
            return StringExtensions.Empty;
        }
        if (columnWidth > 0) {
            return StringExtensions.newString(
                    hasHorizontalBorder(top, bottom) ? edges.getHorizontal() : ' ', columnWidth);
        } else {
            return StringExtensions.Empty;
        }
    }

    /**
     * Get the frame cross character, based on neighbours cells.
     *
     * @param topLeft Top left cell.
     * @param topRight Top right cell.
     * @param bottomLeft Bottom left cell.
     * @param bottomRight Bottom right cell.
     */
    public char getCross(TableCell topLeft, TableCell topRight, TableCell bottomLeft, TableCell bottomRight) {
        boolean left = !areCellEquals(topLeft, bottomLeft) && hasHorizontalBorder(topLeft, bottomLeft);
        boolean right = !areCellEquals(topRight, bottomRight) && hasHorizontalBorder(topRight, bottomRight);
        boolean top = !areCellEquals(topLeft, topRight) && hasVerticalBorder(topLeft, topRight);
        boolean bottom = !areCellEquals(bottomLeft, bottomRight) && hasVerticalBorder(bottomLeft, bottomRight);

        char result = intersections.checkIntersection(left, top, right, bottom);
        result = result != '\u0000' ? result : angles.checkAngle(left, top, right, bottom);
        result = result != '\u0000' ? result : edges.checkEdge(left, top, right, bottom);
        return result != '\u0000' ? result : ' ';
    }

    private boolean hasVerticalBorder(TableCell cell0, TableCell cell1) {
        boolean frameBorders0 = cell0 != null ? ((cell0.getBorders().hasRight()) ? true : false) : false;
        boolean frameBorders1 = cell1 != null ? ((cell1.getBorders().hasLeft()) ? true : false) : false;
        boolean dataBorder = cell0 != null || cell1 != null;

        return getConfig().isCellBordersEnabled() ? frameBorders0 || frameBorders1 : dataBorder;
    }

    private boolean hasHorizontalBorder(TableCell cell0, TableCell cell1) {
        boolean frameBorders0 = cell0 != null ? ((cell0.getBorders().hasBottom()) ? true : false) : false;
        boolean frameBorders1 = cell1 != null ? ((cell1.getBorders().hasTop()) ? true : false) : false;
        boolean dataBorders = cell0 != null || cell1 != null;

        return getConfig().isCellBordersEnabled() ? frameBorders0 || frameBorders1 : dataBorders;
    }
}
