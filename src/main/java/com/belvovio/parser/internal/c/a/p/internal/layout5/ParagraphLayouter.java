/*
 * Lays out a paragraph as a single line. initialize works out font metrics, spacing thickness,
 * resolved line height and borders, then adds one LineBox built from the paragraph's character.
 * layoutChildren builds the text box and an InlineBox, stores them in lineParams and emits an item
 * collection. applyLayoutFlag, isFinished and finish then read lineParams, so layoutChildren must
 * run before them. finish emits the closing items and subtracts the space taken by counted lines.
 * Both emitting methods choose between one text item and a four-item text/block/event/text
 * sequence, depending on whether the spacing thickness is single.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout5;

import com.belvovio.parser.internal.c.a.p.internal.blocks.ParagraphBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.ItemCollection;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutEvent;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LineSource;

public class ParagraphLayouter extends InlineLayouter {
    /**
     * Spacing thickness for the block's spacing style. isSingle() picks the one-item or four-item
     * shape, and getSize() is charged once per counted line in finish.
     */
    private com.belvovio.parser.internal.c.a.p.internal.spacing.Thickness metrics;
    /**
     * Line height resolved against lineInfo. It is used only as the size of the forced-break block
     * item in finish.
     */
    private int lineIndex;
    /**
     * Font metrics created in initialize. Later methods read its ascent, descent and line gap, so
     * initialize must run first.
     */
    private com.belvovio.parser.internal.c.a.p.internal.fonts.FontMetrics lineInfo;
    private com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator spacing = null;

    public ParagraphLayouter(ParagraphBlock block) {
        super(block);
    }

    @Override
    public void initialize() {
        ParagraphBlock block = (ParagraphBlock) this.macroBlockEncoder;
        this.lineInfo = com.belvovio.parser.internal.c.a.p.internal.fonts.FontMetricsFactory.create(block, this);
        this.metrics = com.belvovio.parser.internal.c.a.p.internal.spacing.ThicknessFactory.forStyle(block.getSpacingStyle()).getThickness();
        this.lineIndex = block.getLineHeight().resolve(this.lineInfo);
        this.spacing = block.getBorders();
        // Borders are stored and spacing is initialised before the first line box is built.
        this.initSpacing(this.spacing);
        com.belvovio.parser.internal.c.a.p.internal.boxes.LineBox lineBox = this.createLine(block);
        // The baseline sits at the font ascent, measured from the top of the line.
        lineBox.setBaseline(this.lineInfo.getAscent());
        this.addLineBox(lineBox);
    }

    /**
     * Builds a one-character line from the paragraph's character. A space is added as a space of
     * its own kind, but a zero-width space is not added at all. Any other character is added as
     * text, with the source index as its position.
     */
    private com.belvovio.parser.internal.c.a.p.internal.boxes.LineBox createLine(ParagraphBlock paragraph) {
        com.belvovio.parser.internal.c.a.p.internal.boxes.LineBox line = new com.belvovio.parser.internal.c.a.p.internal.boxes.LineBox();
        char ch = paragraph.getChar();
        int width = this.lineInfo.getCharWidth(ch);
        int stripSpacesBefore = 0;
        // Holds the paragraph's source index. It is passed as the last argument to addChar and
        // also becomes the text position.
        int stripSpacesAfter = paragraph.getSourceIndex();
        if (com.belvovio.parser.internal.c.a.p.internal.chars.CharClasses.isSpace(ch)) {
            if (!com.belvovio.parser.internal.c.a.p.internal.chars.CharClasses.isZeroWidth(ch)) {
                line.addChar(ch, width, com.belvovio.parser.internal.c.a.p.internal.chars.CharClasses.getSpaceKind(ch), stripSpacesBefore, stripSpacesAfter);
            }
        } else {
            // A negative source index gives no position array. For example, -1 gives null and 5
            // gives {5}.
            int[] posArray = stripSpacesAfter >= 0 ? new int[]{stripSpacesAfter} : null;
            line.addText(com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper.toString(ch), width, null, posArray, (int[][]) null, stripSpacesBefore);
        }
        // Font, colour, direction, background and decoration are applied after the content,
        // whichever branch was taken.
        BorderUtils.applyStyle(line, paragraph.getFontInfo());
        BorderUtils.applyStyle(line, paragraph.getForeground());
        BorderUtils.applySetting(line, paragraph.getDirection());
        BorderUtils.applyStyle(line, paragraph.getBackground());
        BorderUtils.applyStyle(line, paragraph.getTextDecoration());
        return line;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox> layoutChildren(LayoutContext context, int topOnPage) {
        this.textBox = this.buildLineBox(context);
        ItemCollection collection = new com.belvovio.parser.internal.c.a.p.internal.layout4.ItemCollectionImpl();
        // If no line box can be built, the layouter is marked dirty and returns null without
        // emitting any items.
        if (this.textBox == null) {
            this.setDirty(true);
            return null;
        }
        ParagraphBlock block = (ParagraphBlock) this.macroBlockEncoder;
        com.belvovio.parser.internal.c.a.p.internal.spacing.Thickness border = com.belvovio.parser.internal.c.a.p.internal.spacing.Thickness.of(this.textBox.getWidth());
        // Baseline offset is ascent minus descent. For example, ascent 12 and descent 3 give 9.
        this.textBox.setBaselineOffset(this.lineInfo.getAscent() - this.lineInfo.getDescent());
        BorderUtils.applyStyle(this.textBox, this.lineInfo);
        this.textBox.setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.FONT_STYLE, block.getTypography().getFontStyle());
        this.inlineBox = new InlineBox(this.lineInfo, this.lineInfo.getLineGap(), block.getVerticalAlign(), block.getTextAlign(), block.getIndent(), block.getLayoutMode(), context.getWritingMode());
        this.addItems(collection);
        // lineParams keeps the border size and inline box that applyLayoutFlag and finish use
        // later.
        this.lineParams = new InlineLayouter.LineParams((short) 0, border, false, this.inlineBox);
        // Single spacing emits one text item sized to the full border. Otherwise that same item is
        // followed by a block item, a layout event and a trailing text item, all with source index
        // -1.
        if (this.metrics.isSingle()) {
            collection.addItem(new TextItem(this.lineParams.border.getSize(), this.lineParams.inlineBox, this.createLineSource(new LineSource(this, 0)), false));
        } else {
            collection.addItem(new TextItem(this.lineParams.border.getSize(), this.lineParams.inlineBox, this.createLineSource(new LineSource(this, 0)), false));
            collection.addItem(new BlockItem(0, BoxItem.DEFAULT_KIND, false, new LineSource(this, -1), true));
            collection.addItem(new LayoutEvent(0, 0, 0, new LineSource(this, -1), true));
            collection.addItem(new TextItem(0, null, this.createLineSource(new LineSource(this, -1)), true));
        }
        this.collectChildren(collection);
        // The caller receives a one-element list that holds the whole collection.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList result = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<>();
        result.addItem(collection);
        this.setDirty(true);
        return result;
    }

    @Override
    public String getName(BoxWrapper layoutWrapper) {
        return ((com.belvovio.parser.internal.c.a.p.internal.boxes.LineBox) this.textBox).getText();
    }

    @Override
    public void applyLayoutFlag(BoxWrapper layoutIndex, LayoutFlag flag) {
        // A flag already at 1 means it was seen before. Only then is a forced break recorded and
        // overflow reported. The first call just sets the flag to 1.
        if (flag.getValue() == 1) {
            this.lineParams.forcedBreak = true;
            this.overflowed = true;
        }

        flag.setValue(1);
    }

    @Override
    public boolean isFinished(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox> layoutBoxes) {
        // Clears the dirty mark and reports completion only after applyLayoutFlag has recorded
        // overflow.
        this.setDirty(false);
        return this.overflowed;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox> finish(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox> layoutBoxes, int topOnPage) {
        // When whitespace is collapsed, nothing is emitted and null is returned.
        if (this.isWhitespaceCollapsed()) {
            return null;
        }
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList result = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<>();
        this.addItems(result);
        // Remaining size is border size minus lineCount times the spacing size. For example, 100 −
        // 2 × 12 = 76. The layout event is scaled by the same line count.
        if (!this.metrics.isSingle() && this.lineParams.lineCount != 0) {
            result.addItem(new TextItem(this.lineParams.border.getSize() - this.lineParams.lineCount * this.metrics.getSize(), this.lineParams.inlineBox, this.createLineSource(new LineSource(this, 0)), false));
            result.addItem(new BlockItem(0, BoxItem.DEFAULT_KIND, false, new LineSource(this, -1), true));
            result.addItem(new LayoutEvent(this.metrics.scale(this.lineParams.lineCount), new LineSource(this, -1), true));
            result.addItem(new TextItem(0, null, this.createLineSource(new LineSource(this, -1)), true));
            if (this.lineParams.forcedBreak) {
                // The forced-break block uses the resolved line height as its size.
                result.addItem(new BlockItem(this.lineIndex, BlockItem.FORCED_BREAK, true, new LineSource(this, -1), false));
            }
        } else {
            result.addItem(new TextItem(this.lineParams.border.getSize(), this.lineParams.inlineBox, this.createLineSource(new LineSource(this, 0)), false));
            if (this.lineParams.forcedBreak) {
                result.addItem(new BlockItem(this.lineIndex, BlockItem.FORCED_BREAK, true, new LineSource(this, -1), false));
            }
        }

        this.collectChildren(result);
        this.setDirty(true);
        return result;
    }
}
