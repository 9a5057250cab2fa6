/*
 * Lays out math items into lines, then spreads the finished lines over side-by-side columns.
 * Callers open a block with beginColumn or appendItem, feed items through layoutItem, which moves
 * to a new line when wrapText is set and an item would not fit, and close the block with
 * finishBlock. Each flushed line is aligned and spaced from the block's paragraph format and
 * stored as a ColumnLayout. arrangeColumns then picks a column height, assigns lines to columns
 * and shifts every item into place. Because flushColumn reads paragraphFormat, a format must be
 * set by beginColumn before a line holding items is flushed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.common.formats.drawing.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.common.formats.drawing.ms.System.IDisposable;
import com.belvovio.parser.internal.common.formats.drawing.ms.System.MathHelper;
import com.belvovio.parser.internal.common.formats.drawing.ms.System.StringHelper;

import java.util.Iterator;

class MathColumnLayouter
{
    /**
     * Top-left position where the next item on the current line is placed; x advances by each
     * item's extent and y moves down one line height on each break.
     */
    private PointF2 cursor;
    /**
     * Ascent of the current line in x and descent in y, grown to cover every item on the line and
     * later enlarged by line spacing and paragraph spacing.
     */
    private PointF4 lineSize;
    private final List<LayoutItem> lineItems;
    /**
     * Index into lineLayouts of the first line in each column; arrangeColumns fills it, and only
     * slot 0 is set before that.
     */
    private final int[] columnStarts;
    private final int columnCount;
    private PointF2 contentSize;
    /**
     * Line size each new line restarts from after breakColumn, taken from the size passed to
     * beginColumn.
     */
    private PointF4 initialLineSize;
    private float columnWidth;
    /**
     * x where every new line begins; appendItem sets it to the leading item's extent so later
     * lines start after it.
     */
    private float lineStartX;
    private EffectiveParagraphFormat paragraphFormat;
    /**
     * Counts finished blocks; while it is zero, the first block gets no space before its first
     * line.
     */
    private int paragraphCount = 0;
    private int lineIndex;
    private boolean alignColumns;
    private TextAutofitInfo autofitInfo;
    /**
     * Finished lines in order, each holding its position, final size and items; arrangeColumns
     * reads them.
     */
    private List<ColumnLayout> lineLayouts;
    public final PointF2 availableSize;
    public final boolean wrapText;
    /**
     * Set when a laid-out renderer holds a ColumnBreak flagged pendingBreak; it changes the line
     * spacing factor of the line being flushed and is cleared after that flush.
     */
    private boolean pendingBreak;

    public MathColumnLayouter(final PointF2 availableSize, final TextAutofitInfo autofitInfo, final boolean alignColumns) {
        this.cursor = new PointF2();
        this.lineSize = new PointF4();
        this.contentSize = new PointF2();
        this.initialLineSize = new PointF4();
        this.availableSize = new PointF2();
        availableSize.copyTo(this.availableSize);
        this.wrapText = autofitInfo.getWrapText();
        this.autofitInfo = autofitInfo;
        this.columnCount = this.autofitInfo.getColumnCount();
        PointF2.EMPTY.copyTo(this.contentSize);
        PointF2.EMPTY.copyTo(this.cursor);
        this.alignColumns = alignColumns;
        this.lineStartX = 0.0f;
        PointF4.EMPTY.copyInto(this.initialLineSize);
        PointF4.EMPTY.copyInto(this.lineSize);
        this.lineItems = new List<LayoutItem>();
        this.lineLayouts = new List<ColumnLayout>();
        // Splits the width left after the gaps evenly, e.g. width 300, spacing 20 and 3 columns
        // give (300 - 40) / 3 = 86.67 per column.
        this.columnWidth = (availableSize.x - this.autofitInfo.getColumnSpacing() * (this.columnCount - 1)) / this.columnCount;
        this.columnStarts = new int[this.columnCount];
        this.columnStarts[0] = 0;
    }

    /**
     * Returns the field itself, so a caller that changes the returned point changes the layouter's
     * content size.
     */
    public final PointF2 getContentSize() {
        return this.contentSize;
    }

    /**
     * True when any pending item on the current line reports breaksLine; flushColumn then skips
     * line spacing. The finally block disposes the iterator when it is disposable, a pattern
     * repeated for every loop below.
     */
    private boolean hasLineBreakingItem() {
        final Iterator iterator = this.lineItems.iterator();
        try {
            while (iterator.hasNext()) {
                if (((LayoutItem)iterator.next()).breaksLine()) {
                    return true;
                }
            }
            return false;
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    private boolean isPendingBreak() {
        return this.pendingBreak;
    }

    private void setPendingBreak(final boolean b) {
        this.pendingBreak = b;
    }

    /**
     * Starts a new line for a block: the cursor drops by the previous line's lineSize.sum(), which
     * already includes spacing added by the last flush, and goes back to x = lineStartX. Pending
     * items are not flushed here, so finishBlock should run first.
     */
    public final void beginColumn(final PointF4 pointF4, final float lineStartX, final EffectiveParagraphFormat paragraphFormat) {
        this.lineStartX = lineStartX;
        this.cursor.x = this.lineStartX;
        this.cursor.y += this.lineSize.sum();
        pointF4.copyInto(this.initialLineSize);
        pointF4.copyInto(this.lineSize);
        this.paragraphFormat = paragraphFormat;
        this.lineIndex = 0;
    }

    /**
     * Places a leading item at x = 0 on a fresh line whose start x is the item's extent and whose
     * initial size is the item's ascent and descent, so later items on this and following lines
     * start to its right.
     */
    public final void appendItem(final LayoutItem layoutItem, final EffectiveParagraphFormat paragraphFormat) {
        final LayoutSize layoutSize = layoutItem.getSize().copy();
        final PointF4 pointF4 = new PointF4(layoutSize.ascent, layoutSize.descent);
        this.beginColumn(pointF4, layoutSize.extent, paragraphFormat);
        layoutItem.setLocation(new PointF2(0.0f, this.cursor.y));
        this.lineItems.addItem(layoutItem);
    }

    /**
     * Flushes the last line with space after included, then drops the format and counts the block,
     * so a later block's first line gets its space before.
     */
    public final void finishBlock() {
        this.flushColumn(true);
        this.paragraphFormat = null;
        ++this.paragraphCount;
    }

    /**
     * Adds one item to the current line. A LineLayout that forces a break first ends the line.
     * With wrapping on, when the item is wider than the space left and the cursor is past x = 0,
     * it is measured again as if at the start of the next line and the line is broken only if it
     * fits there.
     */
    public final void layoutItem(final LayoutItem layoutItem) {
        final PointF2 pointF2 = new PointF2();
        if (ObjectCasts.isInstanceOf(layoutItem, LineLayout.class) && ((LineLayout)layoutItem).forcesBreak) {
            this.breakColumn();
        }
        final PointF2[] array = { pointF2 };
        this.placeItem(layoutItem, false, array);
        array[0].copyTo(pointF2);
        // Example: width 100, cursor.x 70 and extent 40 leave 30, too little; measured at
        // lineStartX 0 the space is 100, so 40 fits and the line breaks before the item.
        if (this.wrapText && layoutItem.getSize().extent > pointF2.x && this.cursor.x > 0.0f) {
            array[0] = pointF2;
            this.placeItem(layoutItem, true, array);
            array[0].copyTo(pointF2);
            // The item fits at the start of a new line, so wrap before it.
            if (layoutItem.getSize().extent <= pointF2.x) {
                this.breakColumn();
            }
            array[0] = pointF2;
            this.placeItem(layoutItem, false, array);
            array[0].copyTo(pointF2);
        }
        final LayoutSize layoutSize = layoutItem.getSize().copy();
        final PointF4 pointF6 = new PointF4(layoutSize.ascent, layoutSize.descent);
        layoutItem.setLocation(this.cursor.copy());
        final PointF2 pointF9 = this.cursor;
        pointF9.x += layoutSize.extent;
        // Merges the item's ascent and descent into the line size with PointF4.maxOf, so the line
        // covers its tallest item.
        PointF4.maxOf(this.lineSize.copy(), pointF6.copy()).copyInto(this.lineSize);
        this.lineItems.addItem(layoutItem);
        // For a renderer, looks for a ColumnBreak flagged pendingBreak among its blocks and among
        // the direct children of GroupLayout blocks; one match is enough to set the flag.
        if (ObjectCasts.isInstanceOf(layoutItem, ShapeRenderer.class)) {
            for (final BlockLayout blockLayout : ((ShapeRenderer)layoutItem).context.blocks) {
                if (ObjectCasts.isInstanceOf(blockLayout, ColumnBreak.class) && ((ColumnBreak)blockLayout).properties.pendingBreak) {
                    this.setPendingBreak(true);
                    break;
                }
                if (!ObjectCasts.isInstanceOf(blockLayout, GroupLayout.class)) {
                    continue;
                }
                final Iterator iterator = blockLayout.children.iterator();
                try {
                    while (iterator.hasNext()) {
                        final BlockLayout blockLayout2 = (BlockLayout)iterator.next();
                        if (ObjectCasts.isInstanceOf(blockLayout2, ColumnBreak.class) && ((ColumnBreak)blockLayout2).properties.pendingBreak) {
                            this.setPendingBreak(true);
                            break;
                        }
                    }
                }
                finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable)iterator).dispose();
                    }
                }
            }
        }
        // Content width tracks the furthest x reached by any line.
        this.contentSize.x = MathHelper.max(this.contentSize.x, this.cursor.x);
    }

    /**
     * Ends the current line without space after, then starts the next one below it. The cursor
     * moves by the size left by flushColumn, so line spacing and space before push the next line
     * down; lineSize is reset and lineIndex counted so space before is not added again.
     */
    private void breakColumn() {
        this.flushColumn(false);
        this.cursor = new PointF2(this.lineStartX, this.cursor.y + this.lineSize.sum());
        this.initialLineSize.copyInto(this.lineSize);
        ++this.lineIndex;
    }

    /**
     * Finalises the pending line; b is true only for a block's last line, which then gets space
     * after. Does nothing when no items are pending, so calling it twice in a row is harmless.
     */
    private void flushColumn(final boolean b) {
        if (this.lineItems.size() <= 0) {
            return;
        }
        float n = 0.0f;
        // Alignment value 1 shifts the line by half the free width, e.g. width 200 and line end
        // 120 give an offset of 40.
        if (this.paragraphFormat.getAlignment() == 1) {
            n = (this.availableSize.x - this.cursor.x) / 2.0f;
        }
        // Height before any spacing, used as the base for percentage space before and after.
        final float sum = this.lineSize.sum();
        if (this.paragraphFormat.getLineSpacing() > 0.0f && !this.hasLineBreakingItem()) {
            // Line spacing is a percentage, e.g. 120 gives a factor of 1.2 applied to both ascent
            // and descent.
            float n2 = this.paragraphFormat.getLineSpacing() * 0.01f;
            if (this.isPendingBreak() && n2 != 1.0f) {
                // With a pending break and a factor other than 1 the factor is divided by 0.772,
                // e.g. 1.5 becomes about 1.943.
                n2 /= 0.772f;
            }
            this.lineSize.x *= n2;
            this.lineSize.y *= n2;
        }
        // Space before goes into the ascent of the first line of every block except the first one.
        if (this.lineIndex == 0 && this.paragraphCount > 0) {
            float n3 = scaleSpacing(this.paragraphFormat.getSpaceBefore(), sum);
            // The space is dropped when it is positive and the line holds only a single
            // ShapeRenderer, or when the line holds two items and the second is a LineLayout whose
            // source text is null or empty.
            if (n3 > 0.0f && ObjectCasts.isInstanceOf(this.lineItems.get_Item(0), ShapeRenderer.class) && this.lineItems.size() == 1 || this.lineItems.size() == 2 && ObjectCasts.isInstanceOf(this.lineItems.get_Item(1), LineLayout.class) && StringHelper.isNullOrEmpty(ObjectCasts.castTo(this.lineItems.get_Item(1), LineLayout.class).source.text)) {
                n3 = 0.0f;
            }
            final PointF4 pointF4 = this.lineSize;
            pointF4.x += n3;
        }
        if (b) {
            // Space after goes into the descent of the block's last line.
            final float n4 = scaleSpacing(this.paragraphFormat.getSpaceAfter(), sum);
            final PointF4 pointF5 = this.lineSize;
            pointF5.y += n4;
        }
        // Shift each item down so that its ascent lines up with the line's ascent.
        final Iterator iterator = this.lineItems.iterator();
        try {
            while (iterator.hasNext()) {
                final LayoutItem layoutItem = (LayoutItem)iterator.next();
                final float n5 = this.lineSize.x - layoutItem.getSize().ascent;
                final PointF2 pointF7 = layoutItem.getLocation().copy();
                final PointF2 pointF8 = pointF7;
                pointF8.y += n5;
                final PointF2 pointF9 = pointF7;
                pointF9.x += n;
                layoutItem.setLocation(pointF7.copy());
                // Content height grows to the bottom of the lowest item, its shifted y plus ascent
                // and descent.
                this.contentSize.y = MathHelper.max(this.contentSize.y, pointF7.y + layoutItem.getSize().ascent + layoutItem.getSize().descent);
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // The stored position is the cursor at flush time, whose y is the line's top;
        // arrangeColumns relies on that y.
        this.lineLayouts.addItem(new ColumnLayout(this.cursor.copy(), this.lineSize.copy(), this.lineItems));
        this.lineItems.clear();
        // Clearing the flag here limits its effect to the line that was being built when it was
        // set.
        this.setPendingBreak(false);
    }

    /**
     * Sets the column height and moves items into columns. Starting from the available height, or
     * the total line height divided by the column count if that is larger, it fills columns in
     * order and, while lines remain, raises the height by the smallest overflow seen and tries
     * again.
     */
    final void arrangeColumns() {
        float a = this.availableSize.y;
        if (this.lineLayouts.size() > 0 && this.columnCount > 1) {
            // Total height from the first line's top to the last line's bottom, shared evenly
            // among the columns.
            final float n = (this.lineLayouts.get_Item(this.lineLayouts.size() - 1).getPosition().y + this.lineLayouts.get_Item(this.lineLayouts.size() - 1).getSize().sum() - this.lineLayouts.get_Item(0).getPosition().y) / this.columnCount;
            if (n >= a) {
                a = n;
            }
            int n2 = 0;
            // Grow the column height until all lines are spread over the columns.
            do {
                int intValue = 0;
                float n3 = Float.MAX_VALUE;
                for (int i = 0; i < this.columnCount; ++i) {
                    this.columnStarts[i] = intValue;
                    if (intValue < this.lineLayouts.size()) {
                        final float y = this.lineLayouts.get_Item(intValue).getPosition().y;
                        while (intValue < this.lineLayouts.size()) {
                            final ColumnLayout columnLayout = this.lineLayouts.get_Item(intValue);
                            final float y2 = columnLayout.getPosition().y;
                            final float sum = columnLayout.getSize().sum();
                            // Overflow of this line's bottom past the column height, measured from
                            // the column's first line; 0.1 acts as a tolerance so rounding doesn't
                            // start a new column.
                            final float n4 = y2 + sum - y - a;
                            if (n4 >= 0.10000000149011612) {
                                n3 = MathHelper.min(n3, n4);
                                break;
                            }
                            ++intValue;
                        }
                    }
                }
                final boolean b = intValue < this.lineLayouts.size() && n3 > 0.10000000149011612;
                if (b) {
                    a += n3;
                }
                n2 = (b ? 0 : 1);
            } while (n2 == 0);
        }
        // Each column's lines end where the next column starts, or at the last line for the final
        // column.
        for (int j = 0; j < this.columnCount; ++j) {
            final int n5 = (j + 1 < this.columnStarts.length) ? this.columnStarts[j + 1] : this.lineLayouts.size();
            final PointF2 pointF3 = this.columnOffset(j, n5).copy();
            for (int k = this.columnStarts[j]; k < n5; ++k) {
                final Iterator iterator = this.lineLayouts.get_Item(k).getItems().iterator();
                try {
                    while (iterator.hasNext()) {
                        final LayoutItem layoutItem = (LayoutItem)iterator.next();
                        final PointF2 pointF5 = layoutItem.getLocation().copy();
                        final PointF2 pointF6 = pointF5;
                        pointF6.y += pointF3.y;
                        final PointF2 pointF7 = pointF5;
                        pointF7.x += pointF3.x;
                        layoutItem.setLocation(pointF5.copy());
                    }
                }
                finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable)iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Offset for column n: x is n times the column width plus spacing, and y lifts the column's
     * first line to the top. A column with no lines gets y = 0.
     */
    private PointF2 columnOffset(final int n, final int n2) {
        final float n3 = (this.columnWidth + this.autofitInfo.getColumnSpacing()) * n;
        float n4 = 0.0f;
        final int n5 = this.columnStarts[n];
        if (n5 < n2) {
            n4 = -this.lineLayouts.get_Item(n5).getPosition().y;
        }
        return new PointF2(n3, n4);
    }

    /**
     * Writes into array[0] the width and height left from either the cursor or, when b is true,
     * the start of the next line, both clamped at zero. The item is laid out only if it is not
     * breakable, or if the point is past the line start and still inside the width.
     */
    private void placeItem(final LayoutItem layoutItem, final boolean b, final PointF2[] array) {
        final PointF2 pointF = b ? new PointF2(this.lineStartX, this.cursor.y + this.lineSize.sum()) : this.cursor;
        final PointF2 pointF2 = pointF.copy();
        array[0] = new PointF2(this.availableSize.x - pointF2.x, this.availableSize.y - pointF2.y);
        array[0].x = MathHelper.max(array[0].x, 0.0f);
        array[0].y = MathHelper.max(array[0].y, 0.0f);
        if (!layoutItem.isBreakable() || pointF2.x - this.lineStartX > 0.0f && pointF2.x < this.availableSize.x) {
            layoutItem.layout(array[0].copy(), this.lineItems.size() == 0, pointF2.x);
        }
    }

    /**
     * Positive values are a percentage of the line height, e.g. 50 with height 20 gives 10; zero
     * or negative values are negated and used as a fixed amount, e.g. -6 gives 6.
     */
    static float scaleSpacing(final float n, final float n2) {
        return (n > 0.0f) ? (0.01f * n2 * n) : (-n);
    }

    /**
     * Marks text portions that begin with a matched character as operators and, for longer text,
     * replaces the portion with up to three new portions: the text before the match, the single
     * matched character flagged as an operator, and the rest. Empty pieces are skipped. A null
     * renderer is returned unchanged.
     */
    final ShapeRenderer splitOperators(final ShapeRenderer shapeRenderer) {
        if (shapeRenderer == null) {
            return shapeRenderer;
        }
        for (final BlockLayout blockLayout : shapeRenderer.context.blocks) {
            for (int i = 0; i < blockLayout.children.size(); ++i) {
                final MathTextPortion mathTextPortion = ObjectCasts.castTo(blockLayout.children.get_Item(i), MathTextPortion.class);
                if (mathTextPortion != null) {
                    final String text = mathTextPortion.text;
                    final int indexOfAny = StringHelper.indexOfAny(text, new char[0]);
                    if (indexOfAny == 0) {
                        mathTextPortion.setOperator(true);
                    }
                    if (indexOfAny >= 0 && text.length() > 1) {
                        int n = 0;
                        final String substring = StringHelper.substring(text, 0, indexOfAny);
                        final String substring2 = StringHelper.substring(text, indexOfAny, 1);
                        final String substring3 = StringHelper.substring(text, indexOfAny + 1);
                        if (!StringHelper.isNullOrEmpty(substring)) {
                            final MathematicalText mathText = new MathematicalText(substring, mathTextPortion.getMathText().getFormat());
                            final MathTextPortion portion = new MathTextPortion(mathText, mathTextPortion.getFontSize(), mathTextPortion.layoutState.getValue(), substring);
                            blockLayout.portions.insertItem(i + n++, portion);
                        }
                        if (!StringHelper.isNullOrEmpty(substring2)) {
                            final MathematicalText mathText = new MathematicalText(substring2, mathTextPortion.getMathText().getFormat());
                            final MathTextPortion portion = new MathTextPortion(mathText, mathTextPortion.getFontSize(), mathTextPortion.layoutState.getValue(), substring2);
                            portion.setOperator(true);
                            blockLayout.portions.insertItem(i + n++, portion);
                        }
                        if (!StringHelper.isNullOrEmpty(substring3)) {
                            final MathematicalText mathText = new MathematicalText(substring3, mathTextPortion.getMathText().getFormat());
                            final MathTextPortion portion = new MathTextPortion(mathText, mathTextPortion.getFontSize(), mathTextPortion.layoutState.getValue(), substring3);
                            blockLayout.portions.insertItem(i + n++, portion);
                        }
                        // The new pieces were inserted at i onward, so the original portion now
                        // sits n places later and is removed from there.
                        if (n > 0) {
                            blockLayout.portions.removeAt(i + n);
                        }
                    }
                }
            }
        }
        return shapeRenderer;
    }

    /**
     * Splits a wrapping, single-block math renderer into one renderer per line piece and then
     * merges neighbouring pieces whose combined width fits. Without wrapping, with no renderer, or
     * with more than one block, the renderer is returned alone in a list.
     */
    final List<ShapeRenderer> layoutParagraphs(final ShapeRenderer shapeRenderer) {
        float x = this.cursor.x;
        float min = Float.MAX_VALUE;
        final ShapeRenderer splitOperators = this.splitOperators(shapeRenderer);
        if (splitOperators == null || !this.wrapText || splitOperators.context.blocks.length > 1) {
            final List<ShapeRenderer> list2 = new List<ShapeRenderer>();
            list2.addItem(splitOperators);
            return list2;
        }
        final List<ShapeRenderer> list3 = new List<ShapeRenderer>();
        List<BlockLayout> list4 = new List<BlockLayout>();
        for (final BlockLayout blockLayout : splitOperators.context.blocks) {
            MathBlock mathBlock = new MathBlock();
            list4.clear();
            for (int i = 0; i < blockLayout.children.size(); ++i) {
                final BlockLayout childLayout = blockLayout.children.get_Item(i);
                // Each child's position is set to the full available size before the pieces are
                // rebuilt.
                childLayout.setPosition(new PointF2(this.availableSize.x, this.availableSize.y));
                if (childLayout.endsLine() || i == blockLayout.children.size() - 1) {
                    // A child that ends a line closes the current piece only when alignColumns is
                    // set or it is the block's last child; otherwise it begins the next piece.
                    if (this.alignColumns || i == blockLayout.children.size() - 1) {
                        list4.addItem(childLayout);
                    }
                    final Iterator iterator2 = list4.iterator();
                    try {
                        while (iterator2.hasNext()) {
                            final BlockLayout lineLayout = (BlockLayout)iterator2.next();
                            mathBlock.join(new MathBlock(lineLayout.mathElement, true));
                        }
                    }
                    finally {
                        if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                            ((IDisposable)iterator2).dispose();
                        }
                    }
                    final MathParagraph paragraph = new MathParagraph(mathBlock);
                    final MathPortion mathPortion = new MathPortion(paragraph);
                    final MathParagraphLayout rebuildPortion = this.rebuildPortion(mathPortion, splitOperators.context);
                    final ShapeRenderer shapeRenderer2 = new ShapeRenderer(rebuildPortion, paragraph.getJustification(), rebuildPortion.factory.getMetrics());
                    shapeRenderer2.setDepth(splitOperators.getDepth());
                    // Each piece is laid out at the full available size and its depth is then
                    // taken from its first block's level; the narrowest first-block width is kept
                    // in min.
                    shapeRenderer2.layout(this.availableSize.copy(), false, 0.0f);
                    shapeRenderer2.setDepth(shapeRenderer2.context.blocks[0].getLevelInfo().level);
                    if (min > shapeRenderer2.context.blocks[0].getSize().x) {
                        min = shapeRenderer2.context.blocks[0].getSize().x;
                    }
                    list3.addItem(shapeRenderer2);
                    mathBlock = new MathBlock();
                    list4 = new List<BlockLayout>();
                    if (this.alignColumns) {
                        continue;
                    }
                }
                list4.addItem(childLayout);
            }
        }
        for (int j = 0; j < list3.size(); ++j) {
            // Two neighbours merge when x plus both widths is below the width, e.g. x 0 with 30
            // and 40 against 100. The merged piece replaces both, the higher index is removed
            // first so the lower stays valid, and j steps back so the merged piece is compared
            // with the next one. x starts at the cursor's x and becomes 0 after the first pair
            // that does not merge.
            if (j < list3.size() - 1 && x + list3.get_Item(j).getWidth() + list3.get_Item(j + 1).getWidth() < this.availableSize.x) {
                final MathBlock nextBlock = (MathBlock)list3.get_Item(j + 1).context.paragraph.get_Item(0);
                nextBlock.prepareJoin();
                final MathBlock block = (MathBlock)list3.get_Item(j).context.paragraph.get_Item(0);
                block.prepareJoin();
                block.joinBlock(nextBlock);
                final MathParagraph mergedParagraph = new MathParagraph(block);
                final MathPortion mathPortion2 = new MathPortion(mergedParagraph);
                final MathParagraphLayout rebuildPortion2 = this.rebuildPortion(mathPortion2, splitOperators.context);
                final ShapeRenderer shapeRenderer3 = new ShapeRenderer(rebuildPortion2, mergedParagraph.getJustification(), rebuildPortion2.factory.getMetrics());
                shapeRenderer3.setDepth(splitOperators.getDepth());
                shapeRenderer3.layout(this.availableSize.copy(), false, 0.0f);
                if (min > shapeRenderer3.context.blocks[0].getSize().x) {
                    min = shapeRenderer3.context.blocks[0].getSize().x;
                }
                shapeRenderer3.setDepth(shapeRenderer3.context.blocks[0].getLevelInfo().level);
                list3.insertItem(j, shapeRenderer3);
                list3.removeAt(j + 2);
                list3.removeAt(j + 1);
                --j;
            }
            else {
                x = 0.0f;
            }
        }
        // With several pieces every renderer is marked multi-line, and those at depth 4 get their
        // first block's width set to the narrowest width found and their depth set to 1.
        if (list3.size() > 1) {
            final Iterator iterator = list3.iterator();
            try {
                while (iterator.hasNext()) {
                    final ShapeRenderer shapeRenderer4 = (ShapeRenderer)iterator.next();
                    shapeRenderer4.setMultiLine(true);
                    if (shapeRenderer4.getDepth() != 4) {
                        continue;
                    }
                    shapeRenderer4.context.blocks[0].setSize(new PointF2(min, shapeRenderer4.context.blocks[0].getSize().y));
                    shapeRenderer4.setDepth(1);
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        return list3;
    }

    /**
     * Builds a layout for the given portion's paragraph that reuses the context, factory and child
     * state of the given layout, so rebuilt pieces are laid out with the same settings as the
     * source.
     */
    final MathParagraphLayout rebuildPortion(final MathPortion mathPortion, final MathParagraphLayout mathParagraphLayout) {
        final MathParagraph paragraph = (MathParagraph)mathPortion.getMathParagraph();
        return new MathParagraphLayout(paragraph, mathParagraphLayout.getContext(), mathParagraphLayout.factory, mathParagraphLayout.childState.getState());
    }
}
