/*
 * Lays out a block node as a paragraph in two stages: a container layout over the block's children
 * produces rows of elements, and a line layout built from the block's line properties is attached
 * to the last qualifying paragraph node of the result. initialize creates both stages and must run
 * before layoutLines or processItems. layoutLines drains the container layout, substitutes a
 * placeholder row when nothing was produced, and rewrites every element's position through
 * notifyCallback. layoutRange repeats the last-node search on its own result.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.c.a.p.internal.util.ListEntry;
import com.belvovio.parser.internal.c.a.p.internal.util.ArrayIterator;
import com.belvovio.parser.internal.linebreak.ElementList;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.c.a.p.internal.elements.LayoutElement;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementListImpl;
import com.belvovio.parser.internal.c.a.p.internal.elements.LineLayout;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementCallback;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BlockNode;

public class ParagraphLayout extends LayoutBase {
    private BlockNode source;
    /**
     * Container layout over the block's children; layoutLines calls it repeatedly until it reports
     * finished.
     */
    private LayoutBase firstStage;
    /**
     * Line layout that markLastSegment attaches to the last qualifying paragraph node; it is owned
     * by this layout and prepared in layoutLines.
     */
    private LineLayout secondStage;
    /**
     * Set only when a paragraph yields no rows; markLastSegment accepts it although it is
     * auxiliary, so an empty paragraph still receives the line layout.
     */
    private BorderStyles emptyEntry;

    public ParagraphLayout(BlockNode source) {
        super(source);
        this.source = source;
    }

    @Override
    public void initialize() {
        this.firstStage = new ContainerLayout(this.source.getChildren());
        this.secondStage = new LineLayout(this.source.getLineProperties());
    }

    @Override
    public GenericList<ListEntry> layoutLines(LayoutContext context, int width) {
        // Parent and owner are set before the stages are initialized or prepared, and this happens
        // on every call.
        firstStage.setParent(this);
        firstStage.initialize();
        secondStage.setOwner(this);
        secondStage.prepare();

        GenericList output = new GenericList<>();

        // A pass may return null, which is skipped rather than added.
        while (!firstStage.isFinished()) {
            GenericList level1 = firstStage.layoutLines(context, width);
            if (level1 != null) {
                output.addRange(level1);
            }
        }

        // An empty paragraph still produces one row holding a single auxiliary node.
        if (output.size() == 0) {
            ElementList emptyRow = new ElementListImpl();
            emptyEntry = new ParagraphNode(0, null, null, true);
            emptyRow.addItem(emptyEntry);
            output.addItem(emptyRow);
        }

        // The whole paragraph is produced in this one call, so the layout is finished before the
        // last node gets the line layout.
        setFinished(true);
        markLastSegment(output);

        Object parent = null;
        Object firstRow = null;
        Object lastRow = null;

        // Each element of each row gets as its new position whatever notifyCallback returns for a
        // callback wrapping this layout and the old position.
        ArrayIterator iter1 = new ArrayIterator<>(output);
        while (iter1.hasNext()) {
            ElementList row = ((ListEntry) iter1.next()).asList();

            ArrayIterator iter2 = new ArrayIterator<>(row);
            while (iter2.hasNext()) {
                LayoutElement entry = (BorderStyles) iter2.next();
                entry.setPosition(notifyCallback(new ElementCallback(this, entry.getPosition())));
            }
        }

        return output;
    }

    @Override
    public GenericList<ListEntry> layoutRange(GenericList<ListEntry> contentBox, int x, int y) {
        // The search is repeated so the line layout also lands on the last paragraph node of this
        // range's rows.
        GenericList<ListEntry> result = super.layoutRange(contentBox, x, y);
        markLastSegment(result);
        return result;
    }

    @Override
    public <T> void processItems(LayoutItem<T> context, LayoutContext lines) {
        GenericList nodes = new GenericList<>();

        // Null breaks and breaks without a target are dropped; the remaining targets keep their
        // order.
        while (context.hasMore()) {
            BreakNode lvl = context.nextBreak();
            if (lvl != null && lvl.getTarget() != null) {
                nodes.addItem(lvl.getTarget());
            }
        }

        firstStage.setParent(getParent());
        LayoutContext sub = new LayoutContext(lines);
        LayoutItem pos = new LayoutItem<>(new ArrayIterator<>(nodes));
        LineNode line;
        // Each child places items from the shared iterator; its trailing space becomes the next
        // child's leading space, and flag 256 is set after every child, so each child after the
        // first sees it set.
        while ((line = pos.nextChild()) != null) {
            line.placeItems(pos, sub);
            sub.setLeadingSpace(sub.getTrailingSpace());
            sub.setFlag(256, true);
        }
    }

    // Walks the rows backwards to find the last paragraph node and attaches the line layout to it.
    private void markLastSegment(GenericList<ListEntry> output) {
        ParagraphNode lastLevel = null;

        // The iterator starts past the last row so previous walks backwards, and both loops stop
        // at the first match.
        ArrayIterator iter1 = new ArrayIterator<>(output, output.size());
        while (iter1.hasPrevious() && lastLevel == null) {
            ListEntry level1 = (ListEntry) iter1.previous();
            // A single entry matches if it is any paragraph node, auxiliary or not; inside a row
            // only a non-auxiliary paragraph node or the placeholder matches.
            if (level1.isSingle()) {
                BorderStyles cmp = (BorderStyles) level1.getElement();
                if (cmp instanceof ParagraphNode) {
                    lastLevel = (ParagraphNode) cmp;
                }
            } else {
                ElementList row = level1.asList();

                ArrayIterator iter2 = new ArrayIterator<>(row, row.size());
                while (iter2.hasPrevious() && lastLevel == null) {
                    ListEntry level2 = (ListEntry) iter2.previous();
                    BorderStyles entry = (BorderStyles) level2.getElement();
                    if (entry instanceof ParagraphNode && !entry.isAuxiliary() || entry == emptyEntry) {
                        lastLevel = (ParagraphNode) entry;
                    }
                }
            }
        }

        // When nothing matches, the line layout is attached to no node.
        if (lastLevel != null) {
            lastLevel.attachLineLayout(secondStage);
        }
    }
}
