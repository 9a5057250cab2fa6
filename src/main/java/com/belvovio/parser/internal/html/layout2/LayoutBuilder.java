/*
 * Collects layout output as two parallel sequences, glyph codes in a growable writer and
 * LayoutItem entries in a list, then packages them into a new BrowsingContext. Block children go
 * through processBlock and skip. Nested entries go through layoutChildren, which runs each child
 * in a fresh builder derived from this one. addItem appends to both sequences in step.
 */
package com.belvovio.parser.internal.html.layout2;

import com.belvovio.parser.internal.core.engine.port.internal.html.rendering.buildCommentIcon;
import com.belvovio.parser.internal.core.engine.port.internal.context.BrowsingContext;
import com.belvovio.parser.internal.core.engine.port.internal.context.MatchContext;
import com.belvovio.parser.internal.core.engine.port.internal.context.StyleContext;
import com.belvovio.parser.internal.core.engine.port.internal.ms.System.Collections.Generic.GenericList;

public class LayoutBuilder extends GlyphInfo {

    private GenericList<BrowsingContext.LayoutItem> items;
    private buildCommentIcon writer;
    private int[] cellWidths;
    private boolean copyAttributes;

    public LayoutBuilder(BrowsingContext context, String text, String type, String text2, MatchContext matchContext) {
        super(context, text, type, text2, matchContext);
        this.writer = buildCommentIcon.create(context.getSize());
        this.items = new GenericList<BrowsingContext.LayoutItem>(context.getSize());
        this.copyAttributes = context.shouldCopyAttributes();
    }

    /**
     * Sizes its writer and list from the inherited options value. copyAttributes is not set here,
     * so it stays false and a nested builder never attaches nodes to its items.
     */
    public LayoutBuilder(LayoutBuilder parent) {
        super(parent);
        this.writer = buildCommentIcon.create(this.options);
        this.items = new GenericList<BrowsingContext.LayoutItem>(this.options);
    }

    /**
     * Doubles the capacity, so a full writer of 16 becomes one of 32. The old contents are flushed
     * before being appended to the new writer.
     */
    private static buildCommentIcon expandWriter(buildCommentIcon writer) {
        final buildCommentIcon newWriter = buildCommentIcon.create(writer.capacity() * 2);
        writer.flush();
        return newWriter.append(writer);
    }

    /**
     * Returns 0 when no widths are set, or when the index is negative or greater than the array
     * length.
     */
    public int getOffset(int index) {
        return this.cellWidths == null ? 0 : (index < 0 || index > this.cellWidths.length ? 0 : this.cellWidths[index]);
    }

    /**
     * The writer is replaced by a doubled copy whenever isFull() is true, so an append never
     * writes past its capacity.
     */
    public void addItem(int glyph, BrowsingContext.LayoutItem item, Object node) {
        if (this.writer.isFull())
            this.writer = expandWriter(this.writer);
        this.writer.write(glyph);
        // Nodes are attached under this builder's nodeId only when the context asked for
        // attributes to be copied.
        if (copyAttributes && node != null)
            item.attach(this.nodeId, node);
        items.addItem(item);
    }

    /**
     * Pairs glyphs[i] with items[i], so items must hold at least as many entries as glyphs; the
     * same node goes to every item.
     */
    public void addItems(int[] glyphs, BrowsingContext.LayoutItem[] items, Object node) {
        for (int i = 0, m = glyphs.length; i < m; i++)
            addItem(glyphs[i], items[i], node);
    }

    public BrowsingContext build() {
        final int size = this.writer.size();
        // With nothing written, the original context is returned unchanged instead of an empty
        // one.
        if (size > 0) {
            this.writer.setLength(size);
            this.writer.flush();
            return new BrowsingContext(context.getName(), this.writer, this.items);
        }
        return this.context;
    }

    public boolean processBlock(BlockBox box) {
        enter((LayoutNode) box);
        final boolean done = box.layout(this);
        // pop undoes enter, so the node stack is back where it was for the next child.
        pop();
        return done;
    }

    public boolean layoutChildren(Elements.Entry[] children, int column) {
        // The column becomes the space left after depth and the requested column: options 100,
        // depth 3 and column 2 give 95. An accepted child context of size 120 then sets offset to
        // 25, and the last accepted child decides the final offset.
        column = this.options - (this.depth + column);
        int offset = 0;
        if (children != null)
            if (children.length > 0) {
                for (Elements.Entry element : children)
                    if (element != null) {
                        Elements.ElementLayout layout = element.getLayout();
                        if (layout != null) {
                            LayoutBuilder copy = new LayoutBuilder(this);
                            BrowsingContext context = layout.layout(copy, element.getId());
                            if (this.tryAdd(0, -1, context))
                                offset = context.getSize() - column;
                        }
                    }
                addItems(buildIndices(0, offset, false, (StyleContext) null, (int[]) null, (int[]) null),
                        buildItems(0, offset, false, (StyleContext) null, (BrowsingContext.LayoutItem[]) null, (int[]) null),
                        null);
                applyOffset(offset);
                // Any non-empty array returns true, even when every entry was null or had no
                // layout, while a null or empty array returns false.
                return true;
            }
        return false;
    }

    @Override
    public void skip() {
        super.skip();
        final int glyph = this.getCode();
        // 65535 means there is no glyph to add
        if (glyph != 65535)
            addItem(glyph, getItem(), null);
    }
}
