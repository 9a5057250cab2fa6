/*
 * Decides whether a table cell should be joined to the cell on its left, using geometry, line
 * heights and text alignment. isNeighbour runs an ordered chain of checks and returns at the first
 * decisive one. Its last two steps fall back to hasWideOverlap, which looks for aligned text
 * fragments almost touching on one line, and to hasSeparatedColumns, which counts other cells
 * centred across the pair. midCoordinate supplies the centre of the pair's combined horizontal
 * span.
 */
package com.belvovio.parser.internal.c.a.p.internal.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.grid.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.layout8.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;

public class LineAdjacency extends ObjectBase {

    public LineAdjacency(Context context) {
    }

    public LineAdjacency() {
        init(this);
    }

    protected static void init(LineAdjacency instance) {
    }

    /**
     * The first decisive check wins: a missing or image left cell and the
     * hasNotPartOfTable/borderLeft test reject before a negative distance can accept, and the
     * wrapped-fragment and line-height rejections run before either alignment-based acceptance.
     */
    public static boolean isNeighbour(TableCell cell) {
        TableCell leftCell = cell.cellOnLeft;
        if (leftCell != null && !leftCell.isImage() && !leftCell.isPartOfImage()) {
            if (cell.hasNotPartOfTable() && cell.borderLeft.count > leftCell.right) {
                return false;
            } else if (cell.distanceTo(leftCell) < 0.0D) {
                return true;
            } else if (leftCell.componentPixels.count > 0 && leftCell.getLastFragment().wrapped && cell.componentPixels.count > 0 && cell.getFirstFragment().wrapped) {
                return false;
            } else if (!DecimalFormatter.isEqualWithin(cell.getHeight() / cell.textSegments.count, leftCell.getHeight() / leftCell.textSegments.count, 30.0D)) {
                // line heights of the two cells differ too much
                return false;
            } else if (hasWideOverlap(leftCell, cell)) {
                return true;
            } else {
                return hasSeparatedColumns(leftCell, cell);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true as soon as a third qualifying cell is found, since matches must exceed 2. A
     * candidate qualifies when its centre lies within tolerance of the pair's midpoint and its
     * left edge matches neither cell. Its right edge must not match this cell, its edges plus
     * margins must reach past both outer edges, and its row must have more than two cells. The
     * pair distance test ignores the candidate, so cells five symbol widths apart or more never
     * count.
     */
    public static boolean hasSeparatedColumns(TableCell leftCell, TableCell cell) {
        double middle = midCoordinate(leftCell, cell);
        int matches = 0;
        // E.g. a widest medium symbol of 8 gives a tolerance of 2.
        double tolerance = cell.getMaxMediumSymbolWidth() / 4.0D;
        int index = 0;

        for (ItemList candidates = cell.intersectedByX(); index < candidates.count; ) {
            LayoutElement element = (LayoutElement) candidates.get(index++);
            TableCell candidate = (TableCell) element;
            // counts cells centred between the two cells but aligned with neither of them
            if (!candidate.isNotPartOfTable() && DecimalFormatter.isEqualWithin(candidate.getCenterX(), middle, Double.valueOf(tolerance)) && !DecimalFormatter.isEqualWithin(candidate.left, leftCell.left, Double.valueOf(tolerance)) && !DecimalFormatter.isEqualWithin(candidate.left, cell.left, Double.valueOf(tolerance)) && !DecimalFormatter.isEqualWithin(candidate.right, cell.right, Double.valueOf(tolerance)) && leftCell.distanceTo(cell) < cell.getMaxMediumSymbolWidth() * 5.0D && candidate.right + candidate.getMaxRightMargin() > cell.right && candidate.left - candidate.getMaxLeftMargin() < leftCell.left && candidate.getParentRow().getCells().count > 2) {
                ++matches;
            }

            if (matches > 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Proceeds only when the right cell is left aligned and the left cell is right aligned with
     * fewer than two lines. The right cell's value must be 0.0 and its left margin at most 1.2
     * times the larger symbol width, e.g. widths 6 and 8 give a limit of 9.6. Then any same-line
     * fragment pair closer than 1.2 times their larger local symbol width returns true.
     */
    public static boolean hasWideOverlap(TableCell leftCell, TableCell cell) {
        double factor = 1.2D;
        double maxMargin = Math.max(cell.getMaxMediumSymbolWidth(), leftCell.getMaxMediumSymbolWidth()) * factor;
        if (cell.get_StatInfo().isLeftAligned() && leftCell.get_StatInfo().isRightAligned() && leftCell.get_StatInfo().getLineCount() < 2 && cell.getCellValue() == 0.0D && cell.getMaxLeftMargin() <= maxMargin) {
            int index = 0;

            // Every fragment of the right cell is compared with every fragment of the left cell,
            // so the cost grows with the product of their counts.
            for (ItemList fragments = cell.componentPixels; index < fragments.count; ++index) {
                TextFragment2 fragment = (TextFragment2) fragments.get(index);
                int leftIndex = 0;

                for (ItemList leftFragments = leftCell.componentPixels; leftIndex < leftFragments.count; ++leftIndex) {
                    TextFragment2 leftFragment = (TextFragment2) leftFragments.get(leftIndex);
                    if (fragment.isOnSameLine(leftFragment)) {
                        double maxWidth = Math.max(fragment.getMaxMediumSymbolWidthLocal(), leftFragment.getMaxMediumSymbolWidthLocal());
                        if (fragment.distanceTo(leftFragment) < maxWidth * factor) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Centre of the pair's combined horizontal extent, e.g. cells spanning 100–150 and 200–260
     * give (260 + 100) / 2 = 180.
     */
    public static double midCoordinate(TableCell first, TableCell second) {
        return (Math.max(first.right, second.right) + Math.min(first.left, second.left)) / 2.0D;
    }
}
