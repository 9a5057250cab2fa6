/*
 * Applies a layout range to paragraphs. The handler finds the paragraphs enclosing the range's
 * start and end nodes and hands them to ParagraphRangeHelper. It also passes a node source that
 * begins at the stored start paragraph, along with the stored end paragraph.
 */
package com.belvovio.parser.internal.rendering2;

final class ParagraphRange implements LayoutRangeHandler {
    private Iterable<Node> nodes;
    private com.belvovio.parser.internal.rendering2.Paragraph start;
    private com.belvovio.parser.internal.rendering2.Paragraph end;

    ParagraphRange(Iterable<Node> nodes,
            com.belvovio.parser.internal.rendering2.Paragraph start,
            com.belvovio.parser.internal.rendering2.Paragraph end) {
        this.nodes = nodes;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void handle(LayoutRange layout) throws Exception {
        ParagraphNodeSource source = new ParagraphNodeSource(this.nodes, this.start);
        // 8 is the paragraph node type.
        ParagraphRangeHelper.apply(layout, (com.belvovio.parser.internal.rendering2.Paragraph) layout.getStart().getNode().getAncestor(8),
                (com.belvovio.parser.internal.rendering2.Paragraph) layout.getEnd().getNode().getAncestor(8), source, this.end);
    }
}
