/*
 * Lays out and draws one separator for a ZebraPatternTable. One constructor takes DrawParams and
 * looks up a container by the params' source id. The other wraps an existing ContentNode. The
 * zebra style chooses the path: for "xsl-footnote-separator" or "xsl-before-float-separator",
 * addNode, currentNode and render use the wrapped node, and for any other style they use the
 * container. render stores level and span as height and offset, then breaks lines with the nested
 * SeparatorLines, whose sink records an end position. When that end exists and content is not
 * empty, render passes it to a renderer picked from the page code.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.breaking.BreakInfo;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.model.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.model.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.nodes.ExcludedNode;
import com.belvovio.parser.internal.c.a.s.internal.records.LayoutRecordBase;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SeparatorBox extends ContainerBox {
    /**
     * Set only by the DrawParams constructor and cleared after layoutBlock; used by styles other
     * than the two separator styles.
     */
    private ContainerNode container;
    /**
     * Set only by the ContentNode constructor; used by the two separator styles.
     */
    private ContentNode separatorNode;
    private DrawParams params;
    private int height = 0;
    /**
     * Holds -1 until render stores the span here.
     */
    private int offset = -1;

    public SeparatorBox(DocumentLayout layout, ZebraPatternTable zebra, DrawParams params) {
        super(zebra);
        setLayout(layout);
        this.params = params;
        container = getContext().getContainer(params.getSourceId());
    }

    public SeparatorBox(DocumentLayout layout, ZebraPatternTable zebra, ContentNode node) {
        super(zebra);
        setLayout(layout);
        separatorNode = node;
    }

    @Override
    public List<LayoutRecordBase> layoutItems(LayoutContext context, int spaceBefore) {
        // Always throws; the nested SeparatorLines has its own layoutItems that walks this box's
        // children.
        throw new InvalidOperationException();
    }

    @Override
    public void layoutBlock(ListNavigator<Position2> breakState, LayoutContext context) {
        LayoutHelper.layoutBlock(this, breakState, context);
        flushBox();
        // After the block is flushed the container is released, so the container path of addNode
        // and currentNode reaches it only before this point.
        container = null;
    }

    @Override
    public void addNode(LayoutNode node) {
        if (StringHelper.equals(getZebra().getStyle(), "xsl-footnote-separator") || StringHelper.equals(getZebra().getStyle(), "xsl-before-float-separator"))
            separatorNode.attachNode((ContentNode)node);
        else
            container.addChild((ContentNode)node);
    }

    @Override
    public LayoutNode currentNode(LayoutNode currentNode) {
        if (StringHelper.equals(getZebra().getStyle(), "xsl-footnote-separator") || StringHelper.equals(getZebra().getStyle(), "xsl-before-float-separator"))
            return separatorNode;
        else
            return container;
    }

    public final void render() {
        int lineLevel, span, width;
        // Only the separator-style path can set this, when the span is 0; it suppresses rendering
        // below.
        boolean empty = false;
        if (StringHelper.equals(getZebra().getStyle(), "xsl-footnote-separator") || StringHelper.equals(getZebra().getStyle(), "xsl-before-float-separator")) {
            lineLevel = separatorNode.getLevel();
            span = separatorNode.getSpan();
            if (span == 0)
                empty = true;
            // The two separator styles use a fixed width of 13 instead of the params width.
            width = 13;
        }
        else {
            lineLevel = container.getLevel();
            span = container.getSpan();
            width = params.getWidth();
        }
        // The height takes the line level and the offset takes the span, so both getters reflect
        // the last render.
        setHeight(lineLevel);
        setOffset(span);
        SeparatorLines lines = new SeparatorLines(this, lineLevel, width);
        // During breaking, the sink sets the end from the first accepted offset, and multi-line
        // fragments add to it.
        lines.breakLines(span, empty);
        if (lines.hasEnd() && !empty) {
            String side = getLayout().getDrawContext().getSettings().getValue();
            SeparatorRenderer renderer = CharReader.of(getZebra().getPage().getCode());
            // Kind 57 renders both ends, kind 42 renders only the end, and any other kind renders
            // only the start.
            boolean renderStart = params.getKind() != 42;
            boolean renderEnd = params.getKind() == 57 || params.getKind() == 42;
            renderer.render(this, params.getTarget(), side, lines.getEnd(), renderEnd, renderStart, getZebra().getFlags());
        }
    }

    public final ZebraPatternTable getZebra() {
        // layoutElement holds the zebra passed to the superclass constructor.
        return (ZebraPatternTable)layoutElement;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    private void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public ContainerBoxKind getTopKind() {
        return ContainerBoxKind.none;
    }

    @Override
    public ContainerBoxKind getBottomKind() {
        return ContainerBoxKind.none;
    }

    @Override
    public ContainerBoxKind getLeftKind() {
        return ContainerBoxKind.none;
    }

    private static class SeparatorLines extends LineBreaker2 {
        private SeparatorBox box;
        private int width;
        private int level;
        /**
         * A value of 0 means no end, so hasEnd reads a real offset of 0 as absent.
         */
        private int endY = 0;

        public SeparatorLines(SeparatorBox box, int level, int width) {
            this.box = box;
            this.level = level;
            this.width = width;
        }

        @Override
        protected boolean isFirstOnPage() {
            return false;
        }

        public final boolean hasEnd() {
            return endY != 0;
        }

        public final int getEnd() {
            return endY;
        }

        @Override
        protected Position2Sink createBreakState() {
            return new SeparatorSink(this);
        }

        @Override
        protected BoxNode getEndNode() {
            return box;
        }

        @Override
        protected LayoutContext createContext() {
            LayoutContext ctxt = super.createContext();
            // The line context inherits the separator's level.
            ctxt.setLevel(level);
            return ctxt;
        }

        @Override
        protected List<LayoutRecordBase> layoutItems(LayoutContext context, int spaceBefore) {
            List<LayoutRecordBase> records = new List<LayoutRecordBase>();
            BoxNode node;
            while ((node = box.nextChild()) != null) {
                // Each child gets a fresh LayoutContext filled from the parent's state, level and
                // width.
                LayoutContext ctxt = new LayoutContext(0);
                ctxt.copyState(context.getState());
                ctxt.setLevel(context.getLevel());
                ctxt.setWidth(context.getWidth());
                List<LayoutRecordBase> nodeRecords = null;
                // Empty children are not laid out at all; excluded children are laid out but their
                // records are dropped.
                boolean excluded = Operators.is(node, ExcludedNode.class);
                if (!node.isEmpty())
                    nodeRecords = node.layoutItems(ctxt, spaceBefore);
                if (nodeRecords != null && !excluded)
                    box.collectLeaves(nodeRecords, records);
            }
            // Records are finished and the box flag applied only after every child has been
            // visited.
            LayoutRecords.finishAll(records);
            box.applyFlag(true);
            return records;
        }

        @Override
        protected int getWidth() {
            return width;
        }

        @Override
        protected boolean isLastLine() {
            // Reports a last line while the box still has content.
            return !box.isEmpty();
        }

        @Override
        protected void layoutBlock(ListNavigator<Position2> breakState, LayoutContext context) {
            LayoutHelper.layoutBlock(box, breakState, context);
        }

        @Override
        protected void onFragment(Fragment fragment, int lineCount, LineSegment lastLine, LineSegment lastBox) {
            // Single-line fragments leave endY unchanged. For several lines, fragment height minus
            // the measured width is added: a height of 30 and an offset of 12 add 18.
            if (lineCount > 1) {
                LineSlot firstLine = (LineSlot) fragment.getLines().get_Item(0);
                int offset = LineUtils.sumWidth(lastBox, lastBox.width, firstLine.getWidth());
                endY += fragment.height - offset;
            }
            // The fragment is cleared and the last line is added back as a single segment.
            fragment.reset();
            addLineSegment(fragment, 1, lastLine, lastBox);
        }

        @Override
        protected void onFragment(Fragment fragment, LineSlot firstLine) {
        }

        @Override
        protected BoxNode getStartNode() {
            return null;
        }

        private static class SeparatorSink implements Position2Sink {
            private SeparatorLines lines;

            public SeparatorSink(SeparatorLines lines) {
                this.lines = lines;
            }

            @Override
            public final void accept(int entryIndex, int offset, BreakInfo breakState) {
                // Only the first offset is kept; later calls are ignored while endY is non-zero.
                if (lines.endY == 0)
                    lines.endY = offset;
            }
        }
    }
}
