/*
 * Fills in missing coordinates of a barcode cell grid, then expands the grid into a dense point
 * grid. Cells with the selected flag are treated as having a known X in their style point, and
 * cells with the hidden flag as having a known Y. Each fill method replaces an unknown coordinate
 * with either the mean or the nearest of the known values in the same grid column (for X) or row
 * (for Y). rebuildPoints then uses the spacing between neighbouring cells to place one point per
 * reference position. The fill methods change style points in place and never touch the flags.
 */
package com.belvovio.parser.internal.barcode.scanning;

import com.belvovio.parser.internal.barcode.bitmap.CellInfo;
import com.belvovio.parser.internal.barcode.bitmap.CellInfoGrid;
import com.belvovio.parser.internal.vendor.shared.core.internal.bitmap.PointGrid;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.vendor.shared.core.internal.tuples.Pair;
import com.belvovio.parser.internal.vendor.shared.core.internal.tuples.Ref2;

import java.util.ArrayList;
import java.util.List;

public class GridInterpolator {
    /**
     * X comes from the mean over the cell's column (averageRow) and Y from the mean over its row
     * (averageColumn). Flags are not updated, so a value filled here never feeds a later average.
     * Cells with both flags set are skipped, and a coordinate with no known source stays as it
     * was.
     */
    public static void fillMissingByColumn(CellInfoGrid grid) {
        for (int ty = 0; ty < grid.height; ++ty) {
            for (int tx = 0; tx < grid.width; ++tx) {
                CellInfo cell = grid.getCell(tx, ty);
                if (cell.selected && cell.hidden) {
                    continue;
                }

                if (!cell.selected) {
                    Ref2<Double> x = averageRow(grid, tx);
                    if (null != x) {
                        cell.style = new PointF2((float)(double)x.value, cell.style.getY());
                    }
                }
                if (!cell.hidden) {
                    Ref2<Double> y = averageColumn(grid, ty);
                    if (null != y) {
                        cell.style = new PointF2(cell.style.getX(), (float)(double)y.value);
                    }
                }
            }
        }
    }

    /**
     * Same pass as fillMissingByColumn, but it takes the nearest known value instead of the mean.
     * Because the flags stay unchanged, a filled cell is never used as a source for its
     * neighbours.
     */
    public static void fillMissingByRow(CellInfoGrid grid) {
        for (int ty = 0; ty < grid.height; ++ty) {
            for (int tx = 0; tx < grid.width; ++tx) {
                CellInfo cell = grid.getCell(tx, ty);
                if (cell.selected && cell.hidden) {
                    continue;
                }

                if (!cell.selected) {
                    Ref2<Double> x = nearestRowValue(grid, tx, ty);
                    if (null != x) {
                        cell.style = new PointF2((float)(double)x.value, cell.style.getY());
                    }
                }
                if (!cell.hidden) {
                    Ref2<Double> y = nearestColumnValue(grid, tx, ty);
                    if (null != y) {
                        cell.style = new PointF2(cell.style.getX(), (float)(double)y.value);
                    }
                }
            }
        }
    }

    /**
     * The column argument is used as a row index: it is checked against grid.height, and the loop
     * walks every x of that row, averaging Y over the hidden cells. Returns null when the row is
     * out of range or has no hidden cell; hidden Y values 10 and 14 give 12.
     */
    public static Ref2<Double> averageColumn(CellInfoGrid grid, int column) {
        if (0 > column || grid.height <= column) {
            return null;
        }

        int count = 0;
        double total = 0.0D;
        for (int y = 0; y < grid.width; ++y) {
            CellInfo cell = grid.getCell(y, column);
            if (cell.hidden) {
                ++count;
                total += cell.style.getY();
            }
        }

        if (0 == count) {
            return null;
        }

        Double result = total / (double)count;
        return new Ref2<>(result);
    }

    /**
     * Returns the Y of the nearest hidden cell in row ty other than tx itself, or null.
     * getCellOrNull lets the two-sided search step past either edge without bounds checks.
     */
    public static Ref2<Double> nearestColumnValue(CellInfoGrid grid, int tx, int ty) {
        if (0 > ty || grid.height <= ty) {
            return null;
        }

        // The search distance reaches the farther end of the row. It checks the right side
        // before the left, so the right neighbour wins a tie.
        int steps = Math.max(Math.abs(grid.width - tx), tx) + 1;
        for (int dx = 1; dx < steps; ++dx) {
            CellInfo cell1 = grid.getCellOrNull(tx + dx, ty);
            if (null != cell1 && cell1.hidden) {
                return new Ref2<>((double)cell1.style.getY());
            }

            CellInfo cell2 = grid.getCellOrNull(tx - dx, ty);
            if (null != cell2 && cell2.hidden) {
                return new Ref2<>((double)cell2.style.getY());
            }
        }

        return null;
    }

    /**
     * Averages X over the selected cells of column tx, or returns null when tx is off the grid or
     * no cell in that column is selected.
     */
    public static Ref2<Double> averageRow(CellInfoGrid grid, int tx) {
        if (0 <= tx && grid.width > tx) {
            int count = 0;
            double total = 0.0D;
            for (int y = 0; y < grid.height; ++y) {
                CellInfo cell = grid.getCell(tx, y);
                if (cell.selected) {
                    ++count;
                    total += cell.style.getX();
                }
            }

            if (0 == count) {
                return null;
            }

            Double result = total / (double)count;
            return new Ref2<>(result);
        } else {
            return null;
        }
    }

    /**
     * Column counterpart of nearestColumnValue: returns the X of the closest selected cell in
     * column tx, excluding ty itself. Only tx is range-checked; lookups go through getCellOrNull.
     */
    public static Ref2<Double> nearestRowValue(CellInfoGrid grid, int tx, int ty) {
        if (0 <= tx && grid.width > tx) {
            // Searches below before above, up to the farther end of the column.
            int steps = Math.max(Math.abs(grid.height - ty), ty) + 1;
            for (int dy = 1; dy < steps; ++dy) {
                CellInfo cell1 = grid.getCellOrNull(tx, ty + dy);
                if (null != cell1 && cell1.selected) {
                    return new Ref2<>((double)cell1.style.getX());
                }

                CellInfo cell2 = grid.getCellOrNull(tx, ty - dy);
                if (null != cell2 && cell2.selected) {
                    return new Ref2<>((double)cell2.style.getX());
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * The count is the number of reference positions from a to b inclusive, and the total is the
     * absolute difference of their style coordinates: refs 3 and 7 with X styles 10 and 30 give
     * (5, 20). Returns null if either cell is off the grid, or if strict is set and b lacks the
     * flag for that axis; a is not checked.
     */
    protected static Pair<Integer, Double> computeSpacing(CellInfoGrid s, int x0, int y0, int x1, int y1, boolean isRow, boolean strict) {
        CellInfo a = s.getCellOrNull(x0, y0);
        CellInfo b = s.getCellOrNull(x1, y1);
        if (null != a && null != b) {
            int nSpaces;
            double totalSpacing;
            if (isRow) {
                if (strict && !b.selected) {
                    return null;
                }

                nSpaces = Math.abs(b.ref.getX() - a.ref.getX()) + 1;
                totalSpacing = Math.abs(b.style.getX() - a.style.getX());
            } else {
                if (strict && !b.hidden) {
                    return null;
                }

                nSpaces = Math.abs(b.ref.getY() - a.ref.getY()) + 1;
                totalSpacing = Math.abs(b.style.getY() - a.style.getY());
            }

            return new Pair<>(nSpaces, totalSpacing);
        } else {
            return null;
        }
    }

    /**
     * Every entry must span the same count, otherwise the result is null. The summed distance is
     * divided by the number of steps, size times (count - 1): (5, 20) and (5, 24) give 44 / 8 =
     * 5.5, returned as (5, 5.5).
     */
    protected static Pair<Integer, Double> averageSpacing(List<Pair<Integer, Double>> spacings) {
        if (spacings.size() <= 0) {
            return null;
        }

        int nSpaces = (spacings.get(0)).first;
        double totalSpacing = 0.0D;
        for (int i = 0; i < spacings.size(); ++i) {
            if (spacings.get(i).first != nSpaces) {
                return null;
            }

            totalSpacing += spacings.get(i).second;
        }

        double result = totalSpacing / (double)(spacings.size() * (nSpaces - 1));
        return new Pair<>(nSpaces, result);
    }

    protected static void addSpacing(List<Pair<Integer, Double>> spacings, Pair<Integer, Double> spacing) {
        if (null != spacing) {
            spacings.add(spacing);
        }
    }

    /**
     * Uses the strict gaps from this cell and from the cell below to their right neighbours, and
     * falls back to the unchecked gap on row ty only when neither neighbour is selected. Returns
     * null when nothing can be measured or the counts differ.
     */
    protected static Pair<Integer, Double> horizontalSpacing(CellInfoGrid grid, int tx, int ty) {
        List<Pair<Integer, Double>> spacings = new ArrayList<>();
        addSpacing(spacings, computeSpacing(grid, tx, ty, tx + 1, ty, true, true));
        addSpacing(spacings, computeSpacing(grid, tx, ty + 1, tx + 1, ty + 1, true, true));
        if (spacings.size() <= 0) {
            addSpacing(spacings, computeSpacing(grid, tx, ty, tx + 1, ty, true, false));
        }

        return averageSpacing(spacings);
    }

    /**
     * Vertical counterpart: strict gaps from this cell and from its right neighbour down to the
     * next row, falling back to the unchecked gap in column tx.
     */
    protected static Pair<Integer, Double> verticalSpacing(CellInfoGrid grid, int tx, int ty) {
        List<Pair<Integer, Double>> spacings = new ArrayList<>();
        addSpacing(spacings, computeSpacing(grid, tx, ty, tx, ty + 1, false, true));
        addSpacing(spacings, computeSpacing(grid, tx + 1, ty, tx + 1, ty + 1, false, true));
        if (spacings.size() <= 0) {
            addSpacing(spacings, computeSpacing(grid, tx, ty, tx, ty + 1, false, false));
        }

        return averageSpacing(spacings);
    }

    /**
     * The output size comes from the reference positions of the first and last cells. Each cell
     * outside the last row and column paints a block of points from its reference position,
     * stepped by the averaged spacing. A block includes its neighbour's position, so a later cell
     * in row-major order overwrites the shared edge; when the spacing cannot be measured, that
     * cell's block is left unwritten.
     */
    public static PointGrid rebuildPoints(CellInfoGrid grid) {
        CellInfo top = grid.getCell(0, 0);
        CellInfo bottom = grid.getCell(grid.width - 1, grid.height - 1);
        int width = bottom.ref.getX() - top.ref.getX() + 1;
        int height = bottom.ref.getY() - top.ref.getY() + 1;
        PointGrid result = new PointGrid(width, height);

        for(int ty = 0; ty < grid.height - 1; ++ty) {
            for(int tx = 0; tx < grid.width - 1; ++tx) {
                IntPoint ref = grid.getCell(tx, ty).ref;
                PointF2 offset = grid.getCell(tx, ty).style;
                Pair<Integer, Double> hSpacing = horizontalSpacing(grid, tx, ty);
                if (null != hSpacing) {
                    Pair<Integer, Double> vSpacing = verticalSpacing(grid, tx, ty);
                    if (null != vSpacing) {
                        for(int y = 0; y < (vSpacing.first); ++y) {
                            for(int x = 0; x < (hSpacing.first); ++x) {
                                result.copyCellTo(x + ref.getX(), y + ref.getY(),new PointF2(
                                        offset.getX() + (float)((double)x * hSpacing.second),
                                        offset.getY() + (float)((double)y * vSpacing.second)
                                ));
                            }
                        }
                    }
                }
            }
        }

        return result;
    }
}
