/*
 * Turns the rows of a text section into flowing paragraphs. Rows judged to be aligned text, and
 * single-cell rows, are marked merged. Neighbouring rows whose text carries on from one to the
 * next are folded into one row, and each cell's lines are then grouped into paragraphs with
 * spacing and borders taken from the cell geometry. mergeRows drives the work: it asks
 * applyRowAlignment whether a row is aligned text, asks canMergeFragments whether one line
 * continues into the next, and calls alignCellContent once the row list is final. The rows' merged
 * flag is the shared state: tryMarkSingleRow and applyRowAlignment set it, and mergeRows and
 * alignCellContent read it.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.numeric.DecimalFormatter;
import com.belvovio.parser.internal.core.style.TextAlignment2;

public class CellMerger extends ObjectBase {
    public CellMerger(Context context) {
    }

    public CellMerger() {
        initialize(this);
    }

    /**
     * Empty hook called by the no-argument constructor; the Context constructor does not call it.
     */
    protected static void initialize(CellMerger instance) {
    }

    /**
     * Sets merged on the section's only row when the section holds exactly one row with exactly
     * one cell, and that cell has no right border or its right border width plus 5 is greater than
     * the container's right edge. Returns whether the flag was set. The flag is never cleared
     * here.
     */
    public static boolean tryMarkSingleRow(TextSection section) {
        if (section.rows.count == 1
                && section.rows.get_Item(0).getCells().count == 1
                && (!section.getFirstRow().getLastCell().hasRightBorder()
                || section.getFirstRow().getLastCell().borderRight.Width + 5 > section.parent.getContainer().container.Right)
        ) {
            section.getFirstRow().merged = true;
            return true;
        } else
            return false;
    }

    /**
     * Tests every section of the block, with no early exit, and returns true if at least one row
     * was marked.
     */
    public static boolean processLines(ColumnBlock columnBlock) {
        boolean marked = false;

        ItemList sections = columnBlock.sections;
        for (int index = 0; index < sections.count; index++) {
            TextSection line = (TextSection) sections.get_Item(index);
            if (tryMarkSingleRow(line))
                marked = true;
        }

        return marked;
    }

    /**
     * Walks the section's rows in order, folding a row into the previous one when their text
     * continues, then builds paragraphs for every cell. Returns true if any row was removed.
     */
    public static boolean mergeRows(TextSection section) {
        boolean changed = false;

        ColumnBlock columnBlock = section.parent;

        TableRow previousRow = null;
        TableRow nextRow = null;
        // Starts true so the first row is treated as if it followed aligned text.
        boolean previousAligned = true;
        // the index only advances when no row was merged away
        for (int i = 0; i < section.rows.count; ) {
            TableRow row = section.rows.get_Item(i);
            if (i < section.rows.count - 1)
                nextRow = section.rows.get_Item(i + 1);
            else
                nextRow = null;

            // An aligned row joins the previous row only if that row was also aligned and the last
            // line of its first cell continues into this row's first line. The test runs without
            // force, so the width and indent checks in canMergeFragments apply.
            if (applyRowAlignment(row, previousAligned, previousRow, nextRow, section.parent)) {
                if (previousRow != null && previousAligned) {
                    TextSegment previousLine = previousRow.getFirstCell().getLastTextLine();
                    TextSegment firstLine = row.getFirstCell().getFirstTextLine();
                    if (canMergeFragments(previousLine, firstLine, section, false)) {
                        // After the merge the current row leaves both the block's and the
                        // section's row lists, and previousRow goes to BrowsingContext.removeRow.
                        // i is not advanced, so the row that moves into slot i is checked next
                        // against the same previousRow.
                        row.mergeWithRow(previousRow, true);
                        BrowsingContext.removeRow(previousRow);
                        columnBlock.rows.remove(row);
                        section.rows.remove(row);
                        changed = true;
                    } else {
                        previousRow = row;
                        i++;
                    }
                } else {
                    previousRow = row;
                    i++;
                }
                // Set whether or not a merge happened, so the next row sees this one as aligned.
                previousAligned = true;
            } else {
                // For a row that is not aligned, each of its cells is compared with every cell of
                // the previous row, and one verdict covers the whole row.
                previousAligned = false;
                if (previousRow != null) {
                    boolean canMerge = false;
                    boolean stop = false;
                    ItemList cells = row.getCells();
                    for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
                        TableCell cell = (TableCell) cells.get_Item(cellIndex);
                        // A cell overlapping another at the same y, or belonging to an image,
                        // cancels the merge even if an earlier cell had allowed it.
                        if (cell.hasIntersectedWithSameY() || cell.isImage() || cell.isPartOfImage()) {
                            canMerge = false;
                            break;
                        }

                        ItemList previousCells = previousRow.getCells();
                        for (int previousIndex = 0; previousIndex < previousCells.count; previousIndex++) {
                            TableCell previousCell = (TableCell) previousCells.get_Item(previousIndex);
                            // Any bottom border on the previous row ends the whole check with no
                            // merge.
                            if (previousCell.borderBottom != null) {
                                canMerge = false;
                                stop = true;
                                break;
                            } else if (cell.isIntersectByX(previousCell) && cell.textLines.count > 0 && previousCell.textLines.count > 0) {
                                if (canMergeFragments(previousCell.getLastTextLine(), cell.getFirstTextLine(), section, true)) {
                                    canMerge = true;
                                } else if (previousCell.hasBorders() || cell.hasBorders()) {

                                } else {
                                    canMerge = false;
                                    stop = true;
                                    break;
                                }
                            }
                        }

                        if (stop)
                            break;
                    }

                    if (canMerge) {
                        row.mergeWithRow(previousRow, true);
                        BrowsingContext.removeRow(previousRow);
                        section.rows.remove(row);
                        columnBlock.rows.remove(row);
                        changed = true;
                    } else {
                        previousRow = row;
                        i++;
                    }
                } else {
                    previousRow = row;
                    i++;
                }
            }
            // Once the loop is about to end, the last kept row gets no successor; alignCellContent
            // reads a null nextRow as the final row.
            if (i == section.rows.count)
                previousRow.nextRow = null;
        }

        // The text of a merged row is taken from cell 1 when the container has no sections, and
        // from cell 0 otherwise.
        int cellIndex = 0;
        if (section.parent.getContainer().sections.isEmpty())
            cellIndex = 1;
        // Row position passed to alignCellContent; it always equals index.
        int i = 0;
        for (int index = 0; index < section.rows.count; index++) {
            TableRow row = section.rows.get_Item(index);
            // A merged row with more than cellIndex + 1 cells gives its spacingBefore to the
            // chosen cell and hands that cell to BrowsingContext.mergeCell. Either way, only that
            // one cell gets paragraphs, while an unmerged row gets paragraphs in every cell.
            if (row.merged) {
                if (row.getCells().count > cellIndex + 1) {
                    ((TableCell) row.getCells().get_Item(cellIndex)).spacingBefore = row.spacingBefore;
                    BrowsingContext.mergeCell((TableCell) row.getCells().get_Item(cellIndex), columnBlock);
                }

                alignCellContent((TableCell) row.getCells().get_Item(cellIndex), i, section);
            } else {
                ItemList cells = row.getCells();
                for (int position = 0; position < cells.count; position++) {
                    TableCell cell = (TableCell) cells.get_Item(position);
                    alignCellContent(cell, i, section);
                }
            }
            i++;
        }

        return changed;
    }

    /**
     * Groups the cell's text lines into Paragraph2 objects. A line that passes a forced
     * canMergeFragments against the line before it joins the last paragraph; any other line opens
     * a new one. Null or empty cells are left alone.
     */
    public static void alignCellContent(TableCell cell, int rowIndex, TextSection section) {
        if (cell == null || cell.isEmpty)
            return;

        TextSegment previousLine = null;
        ItemList textLines = cell.textLines;
        for (int index = 0; index < textLines.count; index++) {
            TextSegment line = (TextSegment) textLines.get_Item(index);
            if (previousLine != null && canMergeFragments(previousLine, line, section, true))
                cell.getLastParagraph().addTextLine(line);
            else {
                Paragraph2 paragraph = new Paragraph2(line, cell);
                if (previousLine == null) {
                    // The first paragraph of a cell that shares a y with another cell gets spacing
                    // equal to the gap from the cell top to its top border. It takes the border
                    // itself only when this row and the row before it are both merged; otherwise
                    // it only flags that a border precedes it.
                    if (cell.hasIntersectedWithSameY()) {
                        paragraph.spacingBefore = cell.borderTop.offset - cell.top;
                        if (cell.getParentRow().merged && cell.getParentRow().previousRow != null && cell.getParentRow().previousRow.merged)
                            paragraph.borderTop = cell.borderTop;
                        else
                            paragraph.previousElementHasBorderBottom = true;
                    }
                } else {
                    // The previous paragraph's spacingAfter is its bottom minus the new
                    // paragraph's top; for example, bottom 100 and top 112 give -12.
                    cell.getLastParagraph().spacingAfter = cell.getLastParagraph().bottom - paragraph.top;
                }

                // a merged cell's bottom border goes to its last paragraph
                if (cell.getParentRow().merged
                        && cell.hasRuleId()
                        && cell.paragraphs.count > 0
                        && (cell.getParentRow().nextRow == null || (cell.getParentRow().nextRow != null && cell.getParentRow().nextRow.merged)))
                    cell.getLastParagraph().borderBottom = cell.borderBottom;

                // The paragraph is added after the border step, so that bottom border lands on the
                // paragraph before this one.
                cell.paragraphs.add(paragraph);
            }

            previousLine = line;
        }

        // The last paragraph's spacingAfter is measured to the bottom border when there is one.
        // Without a border, a row that has a successor measures from the cell bottom to the next
        // row's top, and image cells skip this. In the last row the section's bottom margin is
        // used.
        if (cell.borderBottom != null)
            cell.getLastParagraph().spacingAfter = cell.getLastParagraph().bottom - cell.borderBottom.offset;
        else if (rowIndex + 1 < cell.getParentRow().section.rows.count) {
            if (!cell.isImage() && !cell.isPartOfImage())
                cell.getLastParagraph().spacingAfter = cell.bottom - ((TableRow) cell.getParentRow().section.rows.get_Item(rowIndex + 1)).top;
        } else
            cell.getLastParagraph().spacingAfter = cell.getParentRow().section.marginBottom;
    }

    /**
     * True only when the text has case (its lower and upper forms differ) and is entirely
     * lower-case: "abc" gives true, "aBc" false and "123" false.
     */
    public static boolean hasLowerCase(String text) {
        if (!Convert2.equals(text.toLowerCase(), text.toUpperCase()))
            return Convert2.equals(text, text.toLowerCase());
        else
            return false;
    }

    /**
     * Mirror of hasLowerCase: "ABC" gives true, "AbC" false and "42" false.
     */
    public static boolean isUpperCase(String text) {
        if (!Convert2.equals(text.toLowerCase(), text.toUpperCase()))
            return Convert2.equals(text, text.toUpperCase());
        else
            return false;
    }

    /**
     * Decides whether nextLine carries on the sentence of line; force skips the width test on the
     * comma rule. mergeRows and alignCellContent use the answer to join rows and build paragraphs.
     */
    public static boolean canMergeFragments(TextSegment line, TextSegment nextLine, TextSection section, boolean force) {
        ColumnBlock columnBlock = section.parent;

        String lastLetter = line.getLastLetter();
        String firstLetter = nextLine.getFirstLetter();

        double firstFragmentWidth = nextLine.getFirstFragment().getWidth();
        // A trailing comma continues the sentence when the next line's first letter equals its
        // lower-case form, or the next line's height divided by the gap between the lines exceeds
        // 1.5 (height 12 over gap 6 gives 2). Unless forced, the line must also be wider than 60%
        // of the block.
        if (Convert2.equals(lastLetter, ",") && firstLetter != null && (Convert2.equals(firstLetter, firstLetter.toLowerCase())
                || Math.abs(nextLine.getHeight() / nextLine.distanceTo(line)) > 1.5) && (force || line.getWidth() > section.parent.getWidth() * 0.6)) {
            return true;
        } else if (Convert2.equals(lastLetter, ".")) {
            return false;
        } else {
            // Average letter width of the last fragment (width 30 over 6 letters gives 5), then
            // raised to the widest gap that insertSpacesInLine recorded for the line.
            double spacing = line.getLastFragment().getWidth() / line.getLastFragment().getLetterCount();

            double leftOffset = line.left - nextLine.left;
            // How wide the line would be if the next line's first word and three spaces had fit.
            // If even that is narrower than the cell, the line ended early, so it is not
            // continued.
            double combinedWidth = line.getWidth() + leftOffset + firstFragmentWidth + spacing * 3;
            double maxSpacing = Math.max(spacing, line.maxWhiteSpaceWidth);
            spacing = maxSpacing;

            if (combinedWidth < nextLine.parentCell.getWidth())
                return false;

            // In a table, the line is rejected when the block's left edge minus the line's right
            // edge exceeds the first word's width plus 10, or when the line is narrower than half
            // a text column.
            if (line.parentCell.isPartOfTable() &&
                    ((columnBlock.left - line.right > firstFragmentWidth + 10) || (line.getWidth() < columnBlock.getWidth() / (2 * section.textColumnCount))))
                return false;

            // letterCount is summed by insertSpacesInLine, and lines with fewer than 6 letters
            // never continue.
            if (line.letterCount < 6)
                return false;

            // Indent window for a first line: with a block 400 wide, a table line starting 20 to
            // 40 units right of the next line counts as indented.
            double minOffset = columnBlock.getWidth() / 20;
            double maxOffset = columnBlock.getWidth() / 10;

            if (combinedWidth > nextLine.getWidth() && leftOffset >= minOffset && leftOffset < maxOffset && line.parentCell.isPartOfTable()) {
                return true;
            } else if (combinedWidth > nextLine.getWidth()
                    && DecimalFormatter.isWithinOptionalTolerance(leftOffset, 0, spacing)
                    && nextLine.parentCell.isPartOfTable() && line.parentCell.isPartOfTable()
                    && line.getWidth() > columnBlock.getWidth() * 0.8 / section.textColumnCount
                    && line.bottom - nextLine.top < nextLine.getHeight() / 2) {
                return true;
            } else {
                // Failing those, the lines need left or right edges within 10% of the shorter
                // width, centres within 1%, or a bullet on either line. Even then, the next line
                // must start with a lower-case letter.
                if (DecimalFormatter.isWithinOptionalTolerance(nextLine.left, line.left, Math.min(nextLine.getWidth(), line.getWidth()) * 0.1) ||
                        DecimalFormatter.isWithinOptionalTolerance(nextLine.right, line.right, Math.min(nextLine.getWidth(), line.getWidth()) * 0.1) ||
                        DecimalFormatter.isWithinOptionalTolerance(nextLine.getCenterX(), line.getCenterX(), Math.min(nextLine.getWidth(), line.getWidth()) * 0.01) ||
                        nextLine.isBulletItem() || line.isBulletItem()) {
                    if (firstLetter != null && hasLowerCase(firstLetter)) {
                        return true;
                    }
                    return false;
                } else
                    return false;
            }
        }
    }

    /**
     * Only rows spanning one row are considered. A row crossed by one of the block's lines, or by
     * a neighbour's cells as tested in isAdjacentOverlap, is not aligned. A row counts as aligned
     * when the previous row was aligned and this row is not yet merged, in which case it is
     * marked. It also counts when a next row exists; both are then marked only if the next row
     * spans one row and is clear of block lines.
     */
    public static boolean applyRowAlignment(TableRow row, boolean previousAligned, TableRow previousRow, TableRow nextRow, ColumnBlock columnBlock) {
        if (row.getRowSpan() == 1) {
            if (columnBlock.lines.overlaps(columnBlock.left, columnBlock.right, row.top, row.bottom))
                return false;
            if (previousRow != null && isAdjacentOverlap(previousRow, row))
                return false;

            if (nextRow != null && isAdjacentOverlap(nextRow, row))
                return false;

            boolean aligned = false;

            if (previousAligned && !row.merged && !columnBlock.lines.overlaps(columnBlock.left, columnBlock.right, row.top, row.bottom)) {
                row.merged = true;
                aligned = true;
            } else if (nextRow != null) {
                if (nextRow.getRowSpan() == 1 && !columnBlock.lines.overlaps(columnBlock.left, columnBlock.right, nextRow.top, nextRow.bottom))
                    nextRow.merged = row.merged = true;

                aligned = true;
            }

            if (aligned) {
                // Margins are capped at 90; the container's right edge is used as the horizontal
                // extent here.
                double leftMargin = Math.min(90, columnBlock.left);
                double rightMargin = Math.min(90, columnBlock.getContainer().container.Right - columnBlock.right);

                // Example: container right 600 with block edges 50 and 500 gives margins 50 and 90
                // and 460 available. Centring then needs left > 96, right < 464 and centre between
                // 238.6 and 321.4. Right alignment needs left > 142 and right > 464.
                double available = columnBlock.getContainer().container.Right - leftMargin - rightMargin;

                if (row.left > leftMargin + available * 0.1 && row.right < columnBlock.getContainer().container.Right - rightMargin - available * 0.1 &&
                        row.getCenter() > leftMargin + available * 0.41 && row.getCenter() < leftMargin + available * 0.59) {
                    // Centring is applied only when the first cell's statistics have an average
                    // below twice the maximum or are uniform.
                    if (((TableCell) row.getCells().get_Item(0)).getStatInfo().getAverage() < ((TableCell) row.getCells().get_Item(0)).getStatInfo().getMaximum() * 2 ||
                            ((TableCell) row.getCells().get_Item(0)).getStatInfo().isUniform())
                        ((TableCell) row.getCells().get_Item(0)).horizontalAlignment = TextAlignment2.Center;
                } else if (row.left > leftMargin + available * 0.2 && row.right > columnBlock.getContainer().container.Right - rightMargin - available * 0.1) {
                    ((TableCell) row.getCells().get_Item(0)).horizontalAlignment = TextAlignment2.Right;
                }
            }

            return aligned;
        } else
            return false;
    }

    /**
     * True when some cell of row after the first starts overlapping otherRow's first cell
     * horizontally, while the cell before it does not, and lines up with that first cell on the
     * left, right or centre. A row with fewer than two cells never matches.
     */
    public static boolean isAdjacentOverlap(TableRow row, TableRow otherRow) {
        TableCell firstCell = (TableCell) otherRow.getCells().get_Item(0);
        int cellCount = row.getCells().count;
        for (int index = 1; index < cellCount; index++) {
            // a cell that starts overlapping the other row's first cell and lines up with it
            if (((TableCell) row.getCells().get_Item(index)).isIntersectByX(firstCell)
                    && !((TableCell) row.getCells().get_Item(index - 1)).isIntersectByX(firstCell)
                    && (((TableCell) row.getCells().get_Item(index)).isLeftAlignedWith(firstCell)
                    || ((TableCell) row.getCells().get_Item(index)).isRightAlignedWith(firstCell)
                    || ((TableCell) row.getCells().get_Item(index)).isCenteredWith(firstCell)))
                return true;
        }
        return false;
    }
}
