/*
 * Regroups the elements of one page, held in a LineBuilder, into compound lines. processPage is
 * the main path. When mark attachment is enabled it first runs attachMarksToLines and repeated
 * MergePasses.attachMarks passes. It then splits loosely spaced two-row shapes in pruneLines,
 * wraps bare elements in wrapLooseItems, and runs more merge passes. In the plain leading, spacing
 * and keep-lines case it ends by moving marks into nearby multi-row lines. The private finders
 * walk the page using one-element int arrays as shared row and column cursors, while
 * setDefaultLeading, applyPageLeading and finishPage are separate entry points.
 */
package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.core.text.page.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.CompoundShape;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.EntrySet;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutCursor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutLine;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LineBuilder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.PictureElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextItem;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextLine;
import com.belvovio.parser.internal.core.text.page.internal.util.TypeHelper;

/**
 * Post-processing of the lines of a text page.
 */
public class TextPageProcessor {
    /**
     * Groups lines using the scale from the current layout options
     * @param lines Lines container
     */
    public static void setDefaultLeading(LineBuilder lines) {
        // The grouping scale comes from the global LayoutContext options rather than from the page
        // itself, unlike applyPageLeading.
        LineGrouper.groupLinesScaled(lines, LayoutContext.options().getScale());
    }
    /**
     * Merges lines according to themselves leading settings
     * @param lines Lines container
     */
    public static void applyPageLeading(LineBuilder lines) {
        if (lines == null) return;
        // The page's own leading, narrowed to float, is the grouping scale, so pages with
        // different leading are grouped with different scales.
        LineGrouper.groupLinesScaled(lines, (float) lines.getLeading());
    }
    /**
     * Finishes page
     * @param lines Lines list
     */
    public static void finishPage(LineBuilder lines) {
        // The builder reads the current lines and its result is appended back into the same
        // container, so the fitter then runs over the lines together with the built content.
        lines.addAllFrom(new TextPageBuilder(lines).build());
        PageElementFitter.fitLoosePageElements(lines);
    }
    public static void processPage(LineBuilder lines) {
        if (LayoutContext.options().getTextOptions().isAttachMarks()) {
            //отделить метки в отдельные строки
            attachMarksToLines(lines);
            //отсечь метки от других строк
            for (int i = 0; i < MergePasses.limit(); i++) {
                // normalize runs only after a pass reports a change; the loop ends at the first
                // pass without a change or after MergePasses.limit() passes.
                if(!MergePasses.attachMarks(lines))
                    break;
                lines.normalize();
            }
        }
        //pruning('interleaving') lines
        pruneLines(lines);
        // line as the text container
        wrapLooseItems(lines);
        // The non-short-circuit | makes attachMarks run even in a pass where mergeLines already
        // reported a change.
        if (LayoutContext.options().getTextOptions().isAttachMarks()) {
            // run both passes until neither of them succeeds or the limit is reached
            for (int i = 0; i < MergePasses.limit(); i++)
                if (!(MergePasses.mergeLines(lines)
                        | MergePasses.attachMarks(lines)))
                    break;
        }

        //  In simple cases, first of all, merge the line with a mark
        if (LayoutContext.options().getTextOptions().getLeadingMode() == 0
        && LayoutContext.options().getTextOptions().getSpacingMode() == 0
                && !LayoutContext.options().getTextOptions().isKeepLines()) {
            // This runs after wrapLooseItems, so bare elements are already wrapped in
            // CompoundShapes that findNextLine can find.
            mergeMarkedLines(lines);
        }
    }
    // Processing of marked lines
    private static CompoundShape findNextLine(LineBuilder lines, int rowInd[], int colInd[]) {
        // The two arrays are an in/out cursor: on success they hold the row and column of the
        // returned shape, and the caller must step the column forward itself to move past it.
        if (rowInd [0] >= lines.getRowCount())
            return null;
        // A column past the end of its row rolls over to column 0 of the next row; if that was the
        // last row, the loop below does not run and null is returned.
        if (colInd [0] >= lines.lineAt(rowInd [0]).getCursorCount()) {
            rowInd [0]++;
            colInd [0] = 0;
        }
        for (int i = rowInd [0]; i < lines.getRowCount(); i++) {
            LayoutLine line = lines.lineAt(i);
            // Only the starting row resumes at the saved column; every later row is scanned from
            // column 0.
            for (int j = (i == rowInd [0] ? colInd [0] : 0); j < line.getCursorCount(); j++) {
                CompoundShape shape = TypeHelper.as(line.getItem(j), CompoundShape.class);
                if (shape != null) {
                    rowInd [0] = i;
                    colInd [0] = j;
                    return shape;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same cursor protocol as findNextLine, but searches inside one CompoundShape for
     * TextLine items, which mergeMarkedLines treats as marks.
     */
    private static TextLine findNextMark(CompoundShape shape, int rowInd[], int colInd[]) {
        if (rowInd [0] >= shape.getRowCount())
            return null;
        if (colInd [0] >= shape.lineAt(rowInd [0]).getCursorCount()) {
            rowInd [0]++;
            colInd [0] = 0;
        }
        for (int i = rowInd [0]; i < shape.getRowCount(); i++) {
            LayoutLine line = shape.lineAt(i);
            for (int j = colInd [0]; j < line.getCursorCount(); j++) {
                TextLine mark = TypeHelper.as(line.getItem(j), TextLine.class);
                if (mark != null) {
                    rowInd [0] = i;
                    colInd [0] = j;
                    return mark;
                }
            }
        }
        return null;
    }
    // Look for compound lines, search for marks at the beginning of these lines
        // If the next line is to the right of the mark and virtually adjacent to it, move the mark into the line
    private static void mergeMarkedLines(LineBuilder lines) {
        if (lines == null) return;
        int rowInd = 0, colInd = 0;
        int i1 [] = new int[1];
        i1[0]=rowInd;
        int j1 [] = new int[1];
        j1[0]=colInd;
        CompoundShape shape;
        // Each iteration handles one compound shape; c is incremented at the end so the next
        // search starts just after it.
        while ((shape = findNextLine(lines, i1, j1)) != null
                ) {
            int r = i1 [0], c = j1 [0];
            // Marks are taken only from single-row shapes; multi-row shapes serve only as
            // destinations below.
            if (shape.getRowCount() == 1) {
                //find mark
                rowInd = 0;
                colInd = 0;
                int i2 [] = new int[1];
                i2[0]=rowInd;
                int j2 [] = new int[1];
                j2[0]=colInd;

                TextLine mark;
                while (rowInd == 0 && (mark = findNextMark(shape, i2, j2)) != null) {
                    rowInd = i2 [0];
                    colInd = j2 [0];
                    // find candidate
                    int odd = 0;
                    int i3 [] = new int[1];
                    // Candidate lines are searched from the row after the current shape, starting
                    // at column 0 because j3 starts zeroed.
                    i3[0]=r + 1;
                    int j3 [] = new int[1];
                    CompoundShape next;
                    while ((next = findNextLine(lines, i3, j3)) != null) {
                        int nextCol = j3 [0];
                        // Example with a mark whose right edge is 100 and spacing is 4: a
                        // candidate left edge of 103 gives a gap of 3 and is examined, while 105
                        // gives 5, which ends the search for this mark.
                        float gap = next.getBounds().getLeft() - mark.getBounds().getRight();
                        if (gap > mark.getBounds().getSpacing()) break; // line too far

                        // A candidate must have at least two rows. The mark may overlap it by less
                        // than half the mark's spacing, and its x must lie in the candidate's left
                        // half. The height ratio must be in [0.5, 1.2), so 8/10 = 0.8 passes and
                        // 6/13 ≈ 0.46 fails. The candidate's first offset must also match the
                        // vertical distance from its first row to the mark within 0.5.
                        if (next.getRowCount() > 1
                                && gap > -mark.getBounds().getSpacing() / 2f
                                && mark.getBounds().getX() >= next.getBounds().getX()
                                && mark.getBounds().getX() <= next.getBounds().getX() + next.getBounds().getWidth() / 2f
                                && mark.getBounds().getHeight() / next.getBounds().getHeight() >= 0.5f
                                && mark.getBounds().getHeight() / next.getBounds().getHeight() < 1.2f
                                && Math.abs(next.getOffsets().get(0) - (next.lineAt(0).getLocation().getY() - mark.getLocation().getY())) <= 0.5 ) {
                            // apply
                            next.add(mark);
                            next.normalize();
                            shape.remove(mark);
                            lines.normalize();
                            // Stepping back means the colInd++ below resumes the mark search at
                            // the index the removed mark occupied.
                            colInd--;
                            break;
                        }
                        // A rejected candidate is passed over by advancing the candidate cursor
                        // one column.
                        nextCol++;
                        j3 [0] = nextCol;
                    }
                    colInd++;
                    j2 [0] = colInd;
                }


            }
            c++;
            j1 [0] = c;
        }
    }

    // Splits two-row compound lines whose row gap is more than twice their distance to neighbouring lines
    public static boolean pruneLines(LineBuilder lines) {
        if (lines == null) return false;

        LineBuilder result = new LineBuilder();
        for (LayoutCursor cursor : lines) {
            CompoundShape shape = TypeHelper.as(cursor.getElement(), CompoundShape.class);

            boolean prune = false;
            if (shape != null && shape.getRowCount() == 2) {
                // This row gap also serves as the distance for the neighbour searches; neighbours
                // after the shape are tried only if those before do not cause a split.
                float vdist = (float) ApproxMath.gap(shape.lineAt(0), shape.lineAt(1));

                EntrySet group1 = lines.neighborsBefore(cursor, vdist, 0f);
                // Example: a gap of 12 against a measure of 5 gives 2.4 > 2, so the shape is
                // split; a measure of 6 gives exactly 2, so it is kept.
                prune = !group1.isEmpty() && (vdist / group1.measure(shape) > 2);

                if (!prune) {
                    EntrySet group2 = lines.neighborsAfter(cursor, vdist, 0f);
                    prune = !group2.isEmpty() && (vdist / group2.measure(shape) > 2);
                }
            }

            // The split rows are gathered in a separate builder and added to lines only after the
            // loop, while the original shape is removed through its cursor.
            if (prune) {
                for (LayoutCursor wrap2 : shape)
                    result.add(wrap2.getElement());
                cursor.remove();
            }
        }
        lines.addAllFrom(result);
        // The result is true only when at least one shape was split.
        return !result.isEmpty();
    }

    public static boolean attachMarksToLines(LineBuilder lines) {
        if (lines == null)
            return false;
        boolean changed = false;
        LineBuilder result = new LineBuilder();
        for (int i = 0; i < lines.getRowCount(); i++) {
            LayoutLine line = lines.lineAt(i);
            //массив ячеек на выравнивании
            EntrySet group = new EntrySet();

            // search for runs in the line
            boolean sep = false;
            // k starts at 1, so item 0 of a row is never examined; only TextItem and TextLine
            // items take part.
            for (int k = 1; k < line.getItemCount(); k++) {
                //собрать ячеки в выравнивание
                if (line.getItem(k) instanceof TextItem || line.getItem(k) instanceof TextLine) {
                    if (!group.contains(lines.cursorAt(i, k))) {
                        group.clear();
                        sep = false;
                    }
                    // The left check is skipped for k == 1; &= does not short-circuit, so
                    // canAttachMark runs even when sep is already false.
                    if (k != 1)
                        sep &= canAttachMark(k, i, group, lines, true);

                    sep &= canAttachMark(k, i, group, lines, false);
                    // The last item of a row always sets sep, ending any run there.
                    sep |= k == line.getItemCount() - 1;

                    if (!group.isEmpty())
                        group.add(lines.cursorAt(i, k));
                }
                //составляем строки и дальше в связанное содержимое
                if (sep && !group.isEmpty())
                    groupRunsIntoLine(group, result, lines);
            }
        }
        // Shapes built by groupRunsIntoLine wait in result and are appended only after every row
        // has been scanned.
        lines.addAllFrom(result);
        return changed;
    }

    public static boolean canAttachMark(int index, int i, EntrySet group, LineBuilder lines, boolean left) {
        if (lines == null) return false;
        // A true left flag selects neighborsRight and a false one selects neighborsLeft.
        EntrySet placement = left
                ? lines.neighborsRight(lines.cursorAt(i, index), 0f, 1f)
                : lines.neighborsLeft(lines.cursorAt(i, index), 0f, 1f);

        //  Current element can be separated by a vertical separator from the sequence of similar elements on this line.
        for (int k = placement.getCount() - 1; k >= 0; k--)
            if (placement.get(k).getElement() instanceof CompoundShape && ApproxMath.isSeparator(placement.get(k).getElement()))
                placement.removeAt(k);

        // drop neighbours whose right edge is not aligned with the current element
        LayoutElement source = lines.cursorAt(i, index).getElement();

        // Example: with a source right edge of 120, a neighbour ending at 122.5 differs by 2.5 and
        // is kept, while one ending at 123 differs by 3 and is dropped.
        for (int k = placement.getCount() - 1; k >= 0; k--) {
            LayoutElement other = placement.get(k).getElement();
            if (Math.abs(source.getBounds().getRight() - other.getBounds().getRight()) >= 3)
                placement.removeAt(k);
        }

        // aligned objects MUST NOT intersect
        return !group.intersects(placement);
    }

    public static void groupRunsIntoLine(EntrySet group, LineBuilder result, LineBuilder lines) {
        if (group == null || lines == null) return;
        // Cells are looked up by the anchor's row index; if none exist, nothing is changed.
        EntrySet cells = lines.findGroup(group.getAnchor().getRowIndex());
        if (null == cells)
            return;
        cells.addAll(group);

        // canApply becomes true when a separator shape is among the cells, and in that case the
        // run stays where it is.
        boolean canApply = false;
        for (LayoutCursor cursor : cells)
            if (cursor.getElement() instanceof CompoundShape && ApproxMath.isSeparator(cursor.getElement())) {
                canApply = true;
                break;
            }

        // Each run element is moved out of lines into one new CompoundShape, which goes to result
        // for the caller to append.
        if (!canApply) {
            CompoundShape combined = new CompoundShape();
            for (LayoutCursor cursorfor : group) {
                combined.add(cursorfor.getElement());
                cursorfor.remove();
            }
            result.add(combined);
        }
    }

    public static void wrapLooseItems(LineBuilder lines) {
        if (lines == null) return;
        for (LayoutCursor cursor2 : lines) {
            // Elements are replaced in place through their cursor, and finish is called on each
            // wrapper before the swap; pictures and existing compound shapes are left as they are.
            if (!(cursor2.getElement() instanceof CompoundShape || cursor2.getElement() instanceof PictureElement)) {
                CompoundShape wrap = new CompoundShape();
                wrap.add(cursor2.getElement());
                wrap.finish();
                cursor2.setElement(wrap);
            }
        }
    }
}
