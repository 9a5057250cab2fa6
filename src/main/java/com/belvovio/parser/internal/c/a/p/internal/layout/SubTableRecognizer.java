/*
 * Splits the rows of a column block into sub-tables. recognizeSubTables walks the rows in order
 * and asks isSubTableBoundary whether each row after the first starts a new sub-table, raising a
 * running level that every row stores. isSubTableBoundary first takes a quick verdict from
 * compareRegions, which matches cells found around each row's midpoint. Otherwise it applies
 * distance, empty-gap, overlap and cell-count tests against neighbouring rows. Overlap is judged
 * by hasOverlappingCells, which pairs cells by aligned edges or intersection and filters each pair
 * through the border-comparison helpers.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;
import com.belvovio.parser.internal.c.a.p.internal.util.Tristate;

public class SubTableRecognizer extends ObjectBase {
    public SubTableRecognizer() {
        init(this);
    }

    protected static void init(SubTableRecognizer thisValue) {
    }

    public SubTableRecognizer(Context vcontext) {
    }

    /**
     * Only when both rows have at least this many cells do the last two checks in
     * isSubTableBoundary veto a boundary. Being public, static and non-final, a change here
     * affects every later call.
     */
    public static int minCellCount = 5;

    /**
     * The first row is never tested, which keeps isSubTableBoundary from reading row -1, and it
     * keeps level 0. Each boundary row gets isSubTable set and bumps the level, so boundaries at
     * rows 3 and 7 give levels 0,0,0,1,1,1,1,2 and onward.
     */
    public static void recognizeSubTables(ColumnBlock vblock) {
        Log.write("---- Recognize SubTables");
        int vi = 0;
        int vsubTableLevel = 0;
        ItemList<TableRow> enum_ = vblock.rows;
        for (int venum_ = 0, vcount_ = enum_.count; venum_ < vcount_; venum_++) {
            TableRow vrow = enum_.get(venum_);
            if ((vi != 0) && (isSubTableBoundary(vblock, vi))) {
                vrow.isSubTable = true;
                vsubTableLevel++;
            }
            vrow.setSubTableLevel(vsubTableLevel);
            vi++;
        }
        Log.endSection();
    }

    /**
     * Returns True when the rows belong together, False when they are apart, and Unknown when
     * undecided, so the caller goes on to its own tests. Each row's cells come from its own block,
     * so rows in different blocks can be compared.
     */
    public static Tristate compareRegions(TableRow vrow1, TableRow vrow2) {
        ColumnBlock vblock1 = vrow1.block;
        ColumnBlock vblock2 = vrow2.block;
        ItemList<TableCell> rcells2;
        {
            double vx = 0;
            {
                double vy = vblock1.getTopLine().y;
                // Each row's lookup is centred on its vertical midpoint, widened by 2 units each
                // way.
                double vy1 = (vrow2.top + vrow2.bottom) / 2 + 2.000000;
                double vy2 = (vrow2.top + vrow2.bottom) / 2 - 2.000000;
                rcells2 = vblock2.cellIndex.findCells(vx, vy, vy1, vy2);
            }
        }
        ItemList<TableCell> rcells1;
        {
            double vx1 = 0;
            {
                double vy3 = vblock1.getTopLine().y;
                double vy4 = (vrow1.top + vrow1.bottom) / 2 + 2.000000;
                double vy5 = (vrow1.top + vrow1.bottom) / 2 - 2.000000;
                rcells1 = vblock1.cellIndex.findCells(vx1, vy3, vy4, vy5);
            }
        }
        int vcount = 0;
        {
            for (int venum_ = 0, vcount_ = rcells2.count; venum_ < vcount_; venum_++) {
                TableCell vi = rcells2.get(venum_);
                {
                    for (int vi1 = 0; vi1 < rcells1.count; vi1++) {
                        TableCell vj = rcells1.get(vi1);
                        // A pair counts if both are the same cell, or, for rows in different
                        // blocks, if their Left values agree within 1. A second matching pair
                        // returns True at once, so one shared cell is not enough.
                        if (((vblock1 != vblock2) && (DecimalFormatter.isEqualWithTolerance(Convert2.getPropertyValue(vi, "Left", true), Convert2.getPropertyValue(vj, "Left", true), 1))) || (Convert2.isSameValue(vi, vj))) {
                            vcount++;
                            if (vcount > 1) return Tristate.True;
                        }
                    }
                }
            }
        }
        // Across blocks, fewer than two matching pairs means separate regions, so the tests below
        // only run for rows in the same block.
        if (vblock1 != vblock2) return Tristate.False;

        // both rows have cells, but the line halfway between them has none
        double vy10 = ((vrow1.top + vrow1.bottom) / 2 + (vrow2.top + vrow2.bottom) / 2) / 2;
        // The line is the mean of the two row midpoints; rows centred at 100 and 120 give 110.
        ItemList<TableCell> rmidRow = vblock2.cellIndex.findCellsAtY(0, vblock2.getTopLine().y, vy10);
        // Together these conditions reduce to this: both rows found cells and the line between
        // them found none.
        if (rcells1.count > rmidRow.count && rcells2.count > rmidRow.count && rmidRow.count <= 0 && rcells2.count > 0 && rcells1.count > 0) {
            return Tristate.False;
        }

        // rows whose cells share hardly any left edge belong to different sub-tables
        ItemList<TableCell> rows2;
        {
            // Here the x-range is the block width shrunk by 2 on each side, and both y bounds are
            // the row's midpoint.
            double vx6 = vblock2.left + 2.000000;
            double vx7 = vblock2.right - 2.000000;
            double vy11 = (vrow2.top + vrow2.bottom) / 2;
            double vy12 = (vrow2.top + vrow2.bottom) / 2;
            rows2 = vblock2.cellIndex.findCells(vx6, vx7, vy11, vy12);
        }
        ItemList<TableCell> rows1;
        {
            double vx8 = vblock1.left + 2.000000;
            double vx9 = vblock1.right - 2.000000;
            double vy13 = (vrow1.top + vrow1.bottom) / 2;
            double vy14 = (vrow1.top + vrow1.bottom) / 2;
            rows1 = vblock1.cellIndex.findCells(vx8, vx9, vy13, vy14);
        }
        // Only applied when a row has more than two cells; narrower rows fall through to Unknown.
        if (rows2.count > 2 || rows1.count > 2) {
            int x_match = 0;
            for (int venum_ = 0, vcount_ = rows2.count; venum_ < vcount_; venum_++) {
                TableCell vx10 = rows2.get(venum_);
                for (int vi2 = 0; vi2 < rows1.count; vi2++) {
                    TableCell vy15 = rows1.get(vi2);
                    if (DecimalFormatter.isEqualWithTolerance(Convert2.getPropertyValue(vx10, "Left", true), Convert2.getPropertyValue(vy15, "Left", true), null)) {
                        x_match++;
                    }
                }
            }
            // && binds tighter than ||, so this reads as no Left matches, or few matches relative
            // to cells together with cell counts differing by more than 1.5 times. With 12 and 3
            // cells and 2 matches, 12/2 = 6 > 5 and 12/3 = 4 > 1.5, so False. x_match == 0
            // short-circuits before the division.
            if (x_match == 0 || ((Math.max((double) rows2.count, (double) rows1.count) / x_match) > 5) && (Math.max((double) vrow2.getCells().count, (double) vrow1.getCells().count) / Math.min((double) vrow2.getCells().count, (double) vrow1.getCells().count) > 1.500000)) {
                return Tristate.False;
            }
        }

        return Tristate.Unknown;
    }

    /**
     * Expects vindex to be at least 1, since the previous row is read unconditionally. A row
     * flagged earlier stays a boundary.
     */
    public static boolean isSubTableBoundary(ColumnBlock vblock, int vindex) {
        TableRow vrow = vblock.rows.get(vindex);

        if (vrow.isSubTable) return true;
        TableRow vprevRow = vblock.rows.get(vindex - 1);
        double vdistance = vrow.distanceTo(vprevRow);
        Tristate vjoin = compareRegions(vprevRow, vrow);
        if (vjoin == Tristate.True) return false;
        if (vjoin == Tristate.False) return true;

        // Check-1: row borders + vertical distance
        if (vindex > 0) {
            double vheight = Math.max(vrow.getHeight(), vprevRow.getHeight());
            // With height 10, a single-cell row without a bottom border needs a distance above 18,
            // and any other row needs one above 30. The gap counts only if no cell of the block
            // lies in the band.
            if (((vrow.getCells().count == 1) && (!vrow.getLastCell().hasBottomBorder()) && (vdistance > vheight * 1.800000)) || (vdistance > vheight * 3.000000)) {
                double vgapEnd = vrow.top + vrow.getHeight();
                // The band runs from vprevRow.bottom minus its height to vrow.top plus its height,
                // and horizontally it covers both rows.
                double vgapStart = vprevRow.bottom - vprevRow.getHeight();
                ItemList<TableCell> rcells = vblock.cellIndex.findCells(Math.min(vrow.left, vprevRow.left),
                        Math.max(vrow.right, vprevRow.right),
                        vgapStart,
                        vgapEnd);
                if (rcells.count == 0) {
                    return true;
                }
            }
        }

        // First cell is a image within the first 2 rows

        if (vindex < 1) return false;
        // A second row that starts with an image is not split from the first.
        if ((vindex == 1) && (vrow.getCells().get(0).isImage())) return false;

        int vskipindex = 2;
      // Keeps the look-back below on rows that exist: two rows back normally, but only row 0 when
      // vindex is 1.
      if (vindex == 1) vskipindex = 1;

        // True when the larger cell count is under five times the smaller; 8 and 2 give 4.
        boolean varefEqual = Math.max((double) vrow.getCells().count, (double) vprevRow.getCells().count)
                / Math.min((double) vrow.getCells().count, (double) vprevRow.getCells().count)
                < 5;
        boolean like = (vrow.getCells().count == 1) || (vprevRow.getCells().count == 1);

        // Rows closer than 0.81 of each row's height divided by its fontScale stay together,
        // provided their cell counts are comparable or one row has a single cell. Height 10 with
        // fontScale 1 gives a limit of 8.1.
        if ((vdistance < vrow.getHeight() * 0.810000 / vrow.fontScale) && ((vdistance < vprevRow.getHeight() * 0.810000 / vprevRow.fontScale) && ((varefEqual) || (like)))) {
            return false;
        }

        {
            // Overlapping cells with either of the previous one or two rows tie the current row to
            // them.
            for (int venum_ = vindex - vskipindex, vcount_ = vindex; venum_ < vcount_; venum_++) {
                int vi = venum_;
                TableRow vpreviousRow = vblock.rows.get(vi);
                if (hasOverlappingCells(vrow, vpreviousRow)) return false;
            }
        }

        // Check-2: check future rows
        int vforwardCount = 3;
        // Clamps the look-ahead so the last index checked is the block's last row. With 10 rows at
        // vindex 8, vforwardCount becomes 1 and rows 8 and 9 are checked.
        if (vblock.rows.count <= vindex + vforwardCount) vforwardCount = vblock.rows.count - vindex - 1;

        {
            // The range starts at vindex, so the current row itself is also tested against the
            // previous row here.
            for (int venum_1 = vindex, vcount_1 = vindex + vforwardCount + 1; venum_1 < vcount_1; venum_1++) {
                int vi1 = venum_1;

                // A row framed by left and right borders, when the previous row is framed too, is
                // skipped rather than tested for overlap.
                if ((vprevRow.hasRightBorder() && vblock.rows.get(vi1).hasRightBorder()) && (vprevRow.hasLeftBorder() && vblock.rows.get(vi1).hasLeftBorder())) continue;
                if (hasOverlappingCells(vprevRow, vblock.rows.get(vi1))) {
                    return false;
                }
            }
        }

        // Two wide rows are not split if the previous row already opened a sub-table or the row
        // two back has a single cell.
        if ((vprevRow.getCells().count >= minCellCount) && (vrow.getCells().count >= minCellCount)) {
            if (vprevRow.isSubTable) return false;
            if ((vindex > 1) && (vblock.rows.get(vindex - 2).getCells().count == 1)) return false;
        }

        return true;
    }

    /**
     * Left border widths must be exactly equal. A width of -1.0 on the first cell, or a missing
     * border on either cell, gives false.
     */
    public static boolean hasSameLeftValue(TableCell vc1, TableCell vc2) {
        if (vc1.hasLeftBorder() && (vc2.hasLeftBorder())) {
            if (vc1.borderLeft.width != -1.0) {
                return vc1.borderLeft.width == vc2.borderLeft.width;
            }
        }
        return false;
    }

    /**
     * This compares right border widths, under the same rules as hasSameLeftValue.
     */
    public static boolean hasSameTopValue(TableCell vc1, TableCell vc2) {
        if (vc1.hasRightBorder() && (vc2.hasRightBorder())) {
            if (vc1.borderRight.width != -1.0) {
                return vc1.borderRight.width == vc2.borderRight.width;
            }
        }
        return false;
    }

    public static boolean isSameGroup(TableCell vc1, TableCell vc2) {
        return (hasSameLeftValue(vc1, vc2) ? true : hasSameTopValue(vc1, vc2));
    }

    /**
     * Compatible when neither cell has a top border, when both have one and neither has a bottom
     * border, or when both have a bottom border.
     */
    public static boolean isCompatibleStyle(TableCell vc1, TableCell vc2) {
        if ((!vc1.hasTopBorder() && (!vc2.hasTopBorder())) || (vc1.hasTopBorder() && (vc2.hasTopBorder()) && (!vc1.hasBottomBorder() && (!vc2.hasBottomBorder())))) return true;
        return (vc1.hasBottomBorder() ? vc2.hasBottomBorder() : false);
    }

    /**
     * True only when neither cell has a left or a right border.
     */
    public static boolean isIsolatedPair(TableCell vc1, TableCell vc2) {
        if ((vc1.hasLeftBorder() || vc2.hasLeftBorder()) || (vc1.hasRightBorder() || vc2.hasRightBorder())) return false;
        return true;
    }

    /**
     * Both orders are checked: one cell's top border style against the other's bottom border
     * style.
     */
    public static boolean isMatchingPair(TableCell vc1, TableCell vc2) {
        if (vc1.hasTopBorder() && (vc2.hasBottomBorder())) {
            if (vc1.borderTop.style == vc2.borderBottom.style) return true;
        }
        if (vc2.hasTopBorder() && (vc1.hasBottomBorder())) {
            if (vc2.borderTop.style == vc1.borderBottom.style) return true;
        }
        return false;
    }

    /**
     * vr2 must have at least one cell, since its first cell is read. The first cell of vr1 is
     * ignored when it shares x-range with vr2's first cell, so a common leading column alone does
     * not make rows overlap.
     */
    public static boolean hasOverlappingCells(TableRow vr1, TableRow vr2) {
        boolean vskipFirst = true;
        {
            for (int venum_ = 0, vcount_ = vr1.getCells().count; venum_ < vcount_; venum_++) {
                TableCell vc1 = vr1.getCells().get(venum_);
                if (vskipFirst) {
                    vskipFirst = false;
                    if (vc1.intersectsByX(vr2.getCells().get(0))) continue;
                }
                {
                    for (int vi = 0; vi < vr2.getCells().count; vi++) {
                        TableCell vc2 = vr2.getCells().get(vi);
                        // A pair must line up (left within 1.5, right within 0.5, or
                        // intersecting), share a border group or have no side borders, and have
                        // compatible or matching top and bottom borders.
                        if (((DecimalFormatter.isEqualWithTolerance(vc1.left, vc2.left, 1.500000)) || (DecimalFormatter.isEqualWithTolerance(vc1.right, vc2.right, 0.500000)) || (vc1.intersects(vc2))) && ((isSameGroup(vc1, vc2)) || (isIsolatedPair(vc1, vc2))) && ((isCompatibleStyle(vc1, vc2)) || (isMatchingPair(vc1, vc2)))) {
                            // When either row has a single cell, a pair aligned on the right but
                            // with lefts more than 0.5 apart is rejected. The break skips vr2's
                            // remaining cells for this vc1, so a wide cell ending where a narrow
                            // one ends does not count.
                            if (((vr1.getCells().count == 1) || (vr2.getCells().count == 1)) && (DecimalFormatter.isEqualWithTolerance(vc1.right, vc2.right, 0.500000))) {
                                if (!DecimalFormatter.isEqualWithTolerance(vc1.left, vc2.left, 0.500000)) {
                                    break;
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
