/*
 * Derives signed widths for the places where worksheet cell borders meet, working from the border
 * line styles stored in cell styles. Each of the three entry methods picks one edge border from
 * each of two cells (and, for joins, from a third cell). When a cell is absent, it substitutes the
 * neighbouring cell's opposite edge, then hands the borders to a matching compute method. The
 * compute methods place the widest line style found among the first two borders into a fixed width
 * tier and multiply that tier by a sign factor, chosen by which borders use line style 6. All
 * methods are static and keep no state.
 */
package com.belvovio.parser.internal.chart.layout;

/**
 * Computes border join and edge widths between worksheet cells.
 */
class CellBorderJoinCalculator {


    /**
     * Returns the width of a border intersection
     *
     * @param cells  The cells collection
     * @param row1   The first cell row
     * @param col1   The first cell column
     * @param row2   The second cell row
     * @param col2   The second cell column
     * @param edge1  The edge of the first cell under consideration
     * @param row3   The third cell row
     * @param col3   The third cell column
     * @param edge2  The edge of the third cell under consideration
     * @return The join width
     */
    static float getJoinWidth(Cells cells, int row1, int col1, int row2, int col2, int edge1, int row3, int col3, int edge2) {
        // en1 and se1 receive the edge1 borders of the first and second cells, and se2 receives
        // the edge2 border of the third cell.
        Border en1 = null;
        Border en2 = null;
        Border en3 = null;
        Border se1 = null;
        Border se2 = null;
        Border se3 = null;

        // Edge codes: 1 left, 2 right, 4 top, 8 bottom
        switch (edge1) {
            // Top edge: when checkCell finds no cell at the given position, the cell one row up
            // supplies its bottom (8) border instead, so a border stored on either side of the
            // shared line is found. For example, edge1 4 at row 5 with no cell there reads row 4's
            // bottom border. If that neighbour is also absent, getCellBorder receives null and the
            // border stays null.
            case 4:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 4));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1 - 1, col1), 8));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 4));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2 - 1, col2), 8));
                }
                break;

            // Bottom edge falls back to the top border of the cell one row down.
            case 8:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 8));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1 + 1, col1), 4));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 8));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2 + 1, col2), 4));
                }
                break;

            // Left edge falls back to the right border of the cell one column to the left.
            case 1:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 1));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1, col1 - 1), 2));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 1));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2, col2 - 1), 2));
                }
                break;

            // Right edge falls back to the left border of the cell one column to the right.
            case 2:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 2));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1, col1 + 1), 1));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 2));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2, col2 + 1), 1));
                }
                break;

        }

        // The third cell is resolved with the same neighbour fallback rules, but by its own edge
        // code edge2.
        switch (edge2) {
            case 4:
                if (cells.checkCell(row3, col3) != null) {
                    se2 = (getCellBorder(cells.checkCell(row3, col3), 4));
                } else {
                    se2 = (getCellBorder(cells.checkCell(row3 - 1, col3), 8));
                }
                break;

            case 8:
                if (cells.checkCell(row3, col3) != null) {
                    se2 = (getCellBorder(cells.checkCell(row3, col3), 8));
                } else {
                    se2 = (getCellBorder(cells.checkCell(row3 + 1, col3), 4));
                }
                break;

            case 1:
                if (cells.checkCell(row3, col3) != null) {
                    se2 = (getCellBorder(cells.checkCell(row3, col3), 1));
                } else {
                    se2 = (getCellBorder(cells.checkCell(row3, col3 - 1), 2));
                }
                break;

            case 2:
                if (cells.checkCell(row3, col3) != null) {
                    se2 = (getCellBorder(cells.checkCell(row3, col3), 2));
                } else {
                    se2 = (getCellBorder(cells.checkCell(row3, col3 + 1), 1));
                }
                break;
        }

        // Only en1 and se1 decide the width tier; se2 affects the result only through the sign
        // factor. An edge code other than 1, 2, 4 or 8 matches no case and leaves its borders
        // null, which getLineWidth treats as width 0.
        return computeJoinWidth(en1, se1, se2);
    }

    /**
     * Yields null when the cell is null, when the cell has no style, or when the style reports no
     * borders; otherwise it returns the border for the given edge code from the style's border
     * collection.
     */
    private static Border getCellBorder(Cell cell, int border) {
        Style style = null;
        Border result = null;
        if (cell != null) {
            style = cell.getStyle();
        }
        if (style != null) {
            result = style.hasBorders() ? style.getBorders().getByBorderType(border) : null;
        }
        return result;
    }

    /**
     * Returns the edge width for the cell
     *
     * @param cells  The cells collection
     * @param row1   The first cell row
     * @param col1   The first cell column
     * @param row2   The second cell row
     * @param col2   The second cell column
     * @param edge1  The edge of the first cell under consideration
     * @return The edge width
     */
    static float getEdgeWidth(Cells cells, int row1, int col1, int row2, int col2, int edge1) {
        // Looks up the same two borders as the first half of getJoinWidth, including the neighbour
        // fallback for absent cells, but uses no third cell.
        Border en1 = null;
        Border se1 = null;
        Border en2 = null;
        Border se2 = null;

        switch (edge1) {
            case 4:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 4));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1 - 1, col1), 8));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 4));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2 - 1, col2), 8));
                }
                break;

            case 8:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 8));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1 + 1, col1), 4));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 8));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2 + 1, col2), 4));
                }
                break;

            case 1:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 1));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1, col1 - 1), 2));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 1));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2, col2 - 1), 2));
                }
                break;

            case 2:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 2));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1, col1 + 1), 1));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 2));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2, col2 + 1), 1));
                }
                break;
        }

        // The sign factor here is nonzero only when the second border uses line style 6 and the
        // first does not, so every other combination returns 0.
        return computeEdgeWidth(en1, se1);
    }

    /**
     * Returns the alternative edge width for the cell.
     *
     * @param cells  The cells collection
     * @param row1   The first cell row
     * @param col1   The first cell column
     * @param row2   The second cell row
     * @param col2   The second cell column
     * @param edge1  The edge of the first cell under consideration
     * @return The edge width
     */
    static float getAltEdgeWidth(Cells cells, int row1, int col1, int row2, int col2, int edge1) {
        // Same border lookup as getEdgeWidth; only the sign rule applied afterwards differs.
        Border en1 = null;
        Border se1 = null;
        Border en2 = null;
        Border se2 = null;

        switch (edge1) {
            case 4:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 4));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1 - 1, col1), 8));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 4));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2 - 1, col2), 8));
                }
                break;

            case 8:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 8));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1 + 1, col1), 4));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 8));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2 + 1, col2), 4));
                }
                break;

            case 1:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 1));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1, col1 - 1), 2));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 1));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2, col2 - 1), 2));
                }
                break;

            case 2:
                if (cells.checkCell(row1, col1) != null) {
                    en1 = (getCellBorder(cells.checkCell(row1, col1), 2));
                } else {
                    en1 = (getCellBorder(cells.checkCell(row1, col1 + 1), 1));
                }
                if (cells.checkCell(row2, col2) != null) {
                    se1 = (getCellBorder(cells.checkCell(row2, col2), 2));
                } else {
                    se1 = (getCellBorder(cells.checkCell(row2, col2 + 1), 1));
                }
                break;
        }

        // The sign rule here is the mirror of getEdgeWidth's: nonzero only when the first border
        // uses line style 6 and the second does not.
        return computeAltEdgeWidth(en1, se1);
    }

    /**
     * The width tier comes from the larger getLineWidth of en1 and se1, checked from 3 down to
     * 0.5, and is scaled by the factor from compareJoinStyles. For example, en1 style 5 (width 2),
     * se1 style 1 (width 1) and se2 null give factor 1 and return 1.0. Making en1 style 6 instead
     * gives factor -1 and tier 3, returning -0.333.
     */
    private static float computeJoinWidth(Border en1, Border se1, Border se2) {
        int ex1 = 0;
        int ex2 = 0;
        int ex3 = 0;

        // Line style 6 is the only style flagged here; a null border counts as not flagged.
        boolean en1Double = en1 == null ? false : (en1.getLineStyle() == 6);
        boolean en2Double = se1 == null ? false : (se1.getLineStyle() == 6);
        boolean en3Double = se2 == null ? false : (se2.getLineStyle() == 6);
        int wr = compareJoinStyles(en1Double, en2Double, en3Double);

        // Tiers map line width 3 to 0.333, 2 to 1.0, 1 to 0.5 and 0.5 to 0.25. Checking from
        // widest down makes a pair such as widths 3 and 1 take the width-3 tier.
        if (getLineWidth(en1) == 3.0F || getLineWidth(se1) == 3.0F) {
            return 0.333F * wr;
        } else if (getLineWidth(en1) == 2.0F || getLineWidth(se1) == 2.0F) {
            return 1.0F * wr;
        } else if (getLineWidth(en1) == 1.0F || getLineWidth(se1) == 1.0F) {
            return 0.5F * wr;
        } else if (getLineWidth(en1) == 0.5F || getLineWidth(se1) == 0.5F) {
            return 0.25F * wr;
        }
        // Reached when neither border has a recognised line style, including when both are null.
        return 0.0F;
    }

    /**
     * Uses the same width tiers as computeJoinWidth, except that width 3 maps to 1.0 rather than
     * 0.333. For example, en1 style 1 and se1 style 6 give factor -1 and tier 3, returning -1.0.
     */
    private static float computeEdgeWidth(Border en1, Border se1) {
        int ex1 = 0;

        boolean en1Double = en1 == null ? false : (en1.getLineStyle() == 6);
        boolean en2Double = se1 == null ? false : (se1.getLineStyle() == 6);
        int wr = compareEdgeStyles(en1Double, en2Double);

        if (getLineWidth(en1) == 3.0F || getLineWidth(se1) == 3.0F) {
            return 1.0F * wr;
        } else if (getLineWidth(en1) == 2.0F || getLineWidth(se1) == 2.0F) {
            return 1.0F * wr;
        } else if (getLineWidth(en1) == 1.0F || getLineWidth(se1) == 1.0F) {
            return 0.5F * wr;
        } else if (getLineWidth(en1) == 0.5F || getLineWidth(se1) == 0.5F) {
            return 0.25F * wr;
        }
        return 0.0F;
    }

    /**
     * Same tiers as computeEdgeWidth, with the opposite sign rule. For example, en1 style 6 with
     * se1 null gives factor -1 and returns -1.0.
     */
    private static float computeAltEdgeWidth(Border en1, Border se1) {
        int ex1 = 0;

        boolean en1Double = en1 == null ? false : (en1.getLineStyle() == 6);
        boolean en2Double = se1 == null ? false : (se1.getLineStyle() == 6);
        int wr = compareAltEdgeStyles(en1Double, en2Double);

        if (getLineWidth(en1) == 3.0F || getLineWidth(se1) == 3.0F) {
            return 1 * wr;
        } else if (getLineWidth(en1) == 2.0F || getLineWidth(se1) == 2.0F) {
            return 1.0F * wr;
        } else if (getLineWidth(en1) == 1.0F || getLineWidth(se1) == 1.0F) {
            return 0.5F * wr;
        } else if (getLineWidth(en1) == 0.5F || getLineWidth(se1) == 0.5F) {
            return 0.25F * wr;
        }
        return 0.0F;
    }

    /**
     * Maps a border's line style code to a nominal width: 5 gives 2, 6 gives 3, codes 1, 2, 8 and
     * 10 give 1, codes 3, 4, 7, 9, 11 and 13 give 0.5, and null or any other code gives 0. The
     * compute methods compare these exact float values, so a new width returned here counts only
     * if a matching tier exists there.
     */
    static float getLineWidth(Border border) {
        if (border == null) {
            return 0.0F;
        }

        switch (border.getLineStyle()) {
            case 5:
                return 2.0F;
            case 6:
                return 3.0F;
            case 3:
            case 4:
            case 7:
            case 9:
            case 11:
            case 13:
                return 0.5F;
            case 1:
            case 2:
            case 8:
            case 10:
                return 1.0F;
            default:
                return 0.0F;
        }
    }

    /**
     * Returns -1 only for an unflagged first border with a flagged second one, and 0 for the three
     * other combinations.
     */
    private static int compareEdgeStyles(boolean ex1, boolean ex2) {
        int result = 0;

        if (!ex1 && !ex2) {
            result = 0;
        } else if (ex1 && !ex2) {
            result = 0;
        } else if (ex1 && ex2) {
            result = 0;
        } else if (!ex1 && ex2) {
            result = -1;
        }

        return result;
    }

    /**
     * Returns -1 only for a flagged first border with an unflagged second one, and 0 for the three
     * other combinations.
     */
    private static int compareAltEdgeStyles(boolean ex1, boolean ex2) {
        int result = 0;

        if (!ex1 && !ex2) {
            result = 0;
        } else if (ex1 && !ex2) {
            result = -1;
        } else if (ex1 && ex2) {
            result = 0;
        } else if (!ex1 && ex2) {
            result = 0;
        }

        return result;
    }

    /**
     * Returns 1 when none of the three borders is flagged, and -1 when exactly one of the first
     * two is flagged or when only the third is. Returns 0 when both of the first two are flagged,
     * in which case the third is ignored.
     */
    private static int compareJoinStyles(boolean en1Double, boolean en2Double, boolean en3Double) {
        int result = 1;

        if (!en1Double && !en2Double) {
            result = en3Double ? -1 : 1;
        } else if (en1Double && !en2Double) {
            result = -1;
        } else if (!en1Double && en2Double) {
            result = -1;
        } else if (en1Double && en2Double) {
            result = 0;
        }

        return result;
    }


}
