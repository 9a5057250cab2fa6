/*
 * Joins consecutive column blocks of a style sheet whose boundary sections line up, then positions
 * the sections and column-split rows relative to their page container. mergeCells walks the blocks
 * in order and remembers the last block that had columns. canMergeBlocks, through canMergeSections
 * and SubTableRecognizer, both tests a pair and performs the section merge. A single-column block
 * that merges is then absorbed into the previous block together with its titles. For every block
 * with columns, mergeSection adjusts the first paragraph's spacing when the first row was split,
 * and each section's margin is set from the container's left edge.
 */
package com.belvovio.parser.internal.c.a.p.internal.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.layout.SubTableRecognizer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.util.Tristate;

public class CellMerger extends ObjectBase {

    public CellMerger(Context context) {
    }

    public CellMerger() {
        init(this);
    }

    protected static void init(CellMerger instance) {
    }

    /**
     * Blocks with no columns are skipped and do not replace previousBlock, so each block is
     * compared with the last block that had columns. The loop bound is read again on each pass
     * because folding removes a block from the list.
     */
    public static void mergeCells(StyleSheet styleSheet) {
        ColumnBlock previousBlock = null;

        for (int index = 0; index < styleSheet.getLayouts().count; ++index) {
            ColumnBlock currentBlock = (ColumnBlock) styleSheet.getLayouts().get(index);
            if (currentBlock.columns.count != 0 && (previousBlock == null || previousBlock.columns.count != 0)) {
                // canMergeBlocks is not a pure test: when it returns true, the first section of
                // currentBlock has already been merged into previousBlock's last section, even
                // when the block itself is kept because it has several columns.
                if (previousBlock != null && canMergeBlocks(previousBlock, currentBlock)) {
                    previousBlock.getContainer().finished = false;
                    if (currentBlock.columns.count == 1) {
                        // a single-column block is folded into the previous one
                        int titleIndex = 0;

                        for (ItemList cellTitles = currentBlock.columnTitles.getCellTitles(); titleIndex < cellTitles.count; ) {
                            Object title = cellTitles.get(titleIndex);
                            ++titleIndex;
                            previousBlock.columnTitles.getCellTitles().add(title);
                        }

                        titleIndex = 0;

                        for (ItemList topTitles = currentBlock.columnTitles.getTopTitles(); titleIndex < topTitles.count; ) {
                            Object title = topTitles.get(titleIndex);
                            ++titleIndex;
                            previousBlock.columnTitles.getTopTitles().add(title);
                        }

                        // The block and its container are dropped only after their titles have
                        // been copied; from here on currentBlock refers to the block that absorbed
                        // them.
                        styleSheet.layouts.remove(currentBlock.getContainer());
                        styleSheet.getLayouts().remove(currentBlock);
                        currentBlock = previousBlock;
                        // After the removal the next block shifts into this slot; stepping back
                        // makes the loop's increment land on it instead of skipping it.
                        --index;
                    }
                }

                // When a fold happened, index has been decremented, so the container read here
                // comes from the slot before the removed one.
                mergeSection(styleSheet.layouts.get(index), currentBlock, styleSheet);
                int columnIndex = 0;

                for (ItemList columns = currentBlock.columns; columnIndex < columns.count; ) {
                    TextSection section = (TextSection) columns.get(columnIndex);
                    ++columnIndex;
                    // The margin is the section's offset from its container's left edge, e.g. a
                    // section at left 120 in a container at left 100 gets margin 20.
                    section.margin = section.left - currentBlock.getContainer().getLeft();
                }

                previousBlock = currentBlock;
            }
        }

    }

    /**
     * Compares previousBlock's last real section with currentBlock's first one and, on success,
     * merges the latter into the former before returning true. A trailing section mark is skipped
     * by taking the second-to-last column, which needs at least two columns in that case.
     */
    public static boolean canMergeBlocks(ColumnBlock previousBlock, ColumnBlock currentBlock) {
        TextSection lastSection = previousBlock.getLastSection();
        if (lastSection.isSectionMark()) {
            lastSection = previousBlock.columns.get(previousBlock.columns.count - 2);
        }

        TextSection firstSection = currentBlock.getFirstSection();
        if (canMergeSections(lastSection, firstSection)) {
            firstSection.mergeTo(lastSection);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a definite Tristate.True from hasSameLeftValue, comparing the previous section's last
     * row with the next section's first row, allows a merge. A null or row-less previous section
     * refuses at once, and nextSection must be non-null.
     */
    public static boolean canMergeSections(TextSection previousSection, TextSection nextSection) {
        if (previousSection != null && previousSection.rows.count != 0) {
            return SubTableRecognizer.hasSameLeftValue(previousSection.getLastRow(), nextSection.getFirstRow()) == Tristate.True;
        } else {
            return false;
        }
    }

    /**
     * Acts only when the block's first row has columnsSplit set, as TableRebuilder.splitColumns
     * does. The first paragraph gets spacingBefore = container bottom - paragraph top - container
     * spacing, e.g. 500 - 480 - 5 = 15.
     */
    public static void mergeSection(PageContainer container, ColumnBlock block, StyleSheet styleSheet) {
        if (block.getFirstRow().columnsSplit) {
            Paragraph2 paragraph = block.getFirstRow().getFirstCell().paragraphs.get(0);
            if (paragraph != null) {
                paragraph.spacingBefore = container.bottom - paragraph.top - container.getSpacing();
            }
        }

    }
}
