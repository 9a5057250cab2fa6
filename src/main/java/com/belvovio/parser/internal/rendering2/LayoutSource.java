package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;

/**
 * A range between two layout positions. Iterating it walks the nodes through NodeWalker.
 */
class LayoutSource implements Iterable<Node>
{
    LayoutSource(Node start, Node end)
    {
        this(start, true, end, true);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LayoutSource"/> class.
    /// </summary>
    LayoutSource(Node start, boolean isStartInside, Node end, boolean isEndInside)
    {
        this(start, isStartInside, end, isEndInside, null);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LayoutSource"/> class.
    /// </summary>
    LayoutSource(Node start, boolean isStartInside, Node end, boolean isEndInside, BookmarkStart bookmark)
    {
        // An inside start begins at the start of the start node, so that node is included;
        // otherwise the range begins after it. The end is chosen the same way.
        this(isStartInside ? LayoutNode.startOf(start) : LayoutNode.endOf(start),
                            isEndInside ? LayoutNode.endOf(end) : LayoutNode.startOf(end),
                            bookmark);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LayoutSource"/> class.
    /// </summary>
    LayoutSource(LayoutNode start, LayoutNode end)
    {
        this(start, end, null);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LayoutSource"/> class.
    /// </summary>
    private LayoutSource(LayoutNode start, LayoutNode end, BookmarkStart bookmark)
    {
        this.start = start;
        this.end = end;
        columnAncestor = null;
        firstColumn = -1;
        lastColumn =-1;
        // Column data is set only for a column bookmark with an ancestor found. Otherwise
        // columnAncestor is null and both columns are -1.
        if (bookmark != null && bookmark.isColumn())
        {
            columnAncestor = bookmark.getAncestor(5);
            if (columnAncestor != null)
            {
                firstColumn = bookmark.getFirstColumn();
                lastColumn = bookmark.getLastColumn();
            }
        }
    }

    static LayoutSource EMPTY;

    static
    {
        LayoutNode root = LayoutNode.NONE;
        // Both ends are LayoutNode.NONE, so isAtBoundary and isEmpty treat this shared instance as
        // having no content.
        EMPTY = new LayoutSource(root, root);
    }

    /// <summary>
    /// Splits the runs at the range boundaries.
    /// </summary>
    /// <returns>The run split off at the start of the range, or null</returns>
    final Run extractRun()
    {
        Run run = null;
        // The document is changed: the start run is split and the end run truncated so range edges
        // fall on run boundaries.
        boolean startNodeRunInside;
        // Node type 21 is a run.
        if ((startNodeRunInside = start.getNode().getNodeType() == 21) && !start.isBeforeNode())
        {
            // Split the start run at the start offset.
            run = (Run)start.getNode();

            // Example: start at offset 2 and end at offset 5 in one run. After the split, the end
            // offset becomes 3 in the remaining run.
            int runOffset = start.getOffset();
            run = run.splitAt(runOffset);

            // The start then sits at the beginning of the node following the split point.
            start.moveNext();
            start.moveToNodeStart();

            // If the end of the range is in the same run, shift its offset by the split-off length.
            if (isBeforeEnd() && end.getOffset() != -1)
                end.setOffset(end.getOffset() - runOffset);
        }

        // Cut the end run at the end offset.
        boolean endNodeRunInside;
        // An end offset of 0 cuts nothing and leaves the end in place.
        if ((endNodeRunInside = end.getNode().getNodeType() == 21) && end.getOffset() > 0)
        {
            Run endRun = (Run)end.getNode();
            endRun.truncate(end.getOffset());
            end.moveNext();
            end.moveToNodeEnd();
        }
        return run;
    }

    /// <summary>
    /// Calls the Visit method on every node in the source.
    /// </summary>
    final void accept(DocumentVisitor visitor, Segment segment, int includeBoundary) throws Exception
    {
        RangeVisitor walker = new RangeVisitor(this, visitor, segment, 1);

        try
        {
            walker.walk();
        }
        finally
        {

        }
    }

    /// <summary>
    /// Removes the source range from the document.
    /// </summary>
    final Node remove() throws Exception
    {
        // Runs are split first so the removal covers only whole nodes.
        extractRun();

        // Taken before removal, because the end node may change afterwards.
        Node lastNode = getEndNode();
        FieldRemover.remove(this, 1, false);
        return lastNode;
    }

    private Node getEndNode()
    {
        Node node = end.getNode();
        // When the end lies after its node, that node is the last one in the range; otherwise the
        // previous node is.
        return end.isAfterNode() ? node : node.getPreviousNode();
    }

    // Always checks the common ancestor of node type 8, whatever the argument.
    final boolean hasCommonAncestor(int nodeType)
    {
        return getCommonAncestor(8) != null;
    }

    private CompositeNode getCommonAncestor(int nodeType)
    {
        CompositeNode startAnc = start.getNode().getAncestor(nodeType);
        if (startAnc == null)
            return null;

        CompositeNode endAnc = end.getNode().getAncestor(nodeType);
        if (endAnc == null)
            return null;

        // Null if either end has no such ancestor or the ancestors differ.
        return startAnc == endAnc ? startAnc : null;
    }

    // Always compares the ancestors of node type 2, whatever the argument.
    final boolean isSameParent(int nodeType)
    {
        return NumberListParser.findAncestor(start.getNode(), 2) == NumberListParser.findAncestor(end.getNode(), 2);
    }

    @Override
    public Iterator<Node> iterator()
    {
        return new NodeWalker(this);
    }

    private LayoutNode start;
    private LayoutNode end;

    private Node columnAncestor;
    private int firstColumn;
    private int lastColumn;

    /**
     * Returns true if the start or the end position has no node.
     */
    final boolean isAtBoundary()
    {
        return start.isNull() || end.isNull();
    }

    /**
     * Returns true if the start and end positions refer to the same node.
     */
    final boolean isBeforeEnd()
    {
        return start.isSameNode(end);
    }

    /**
     * Returns true if the range begins inside the start node.
     */
    final boolean startsInsideNode()
    {
        return !start.isBeforeNode();
    }

    /**
     * Returns true if the range ends inside the end node.
     */
    final boolean endsInsideNode()
    {
        return !end.isAfterNode();
    }

    /**
     * Returns the first layout node to be processed.
     */
    final LayoutNode getStart()
    {
        return start;
    }

    /**
     * Returns the last layout node to be processed.
     */
    final LayoutNode getEnd()
    {
        return end;
    }

    /**
     * Returns the document associated with the range.
     */
    final DocumentBase getDocument()
    {
        // A range with a missing end gives no document.
        return isAtBoundary() ? null : start.getNode().getDocument();
    }

    final boolean isColumn()
    {
        return columnAncestor != null;
    }

    final Node getColumnAncestor()
    {
        return columnAncestor;
    }

    final int getFirstColumn()
    {
        return firstColumn;
    }

    final int getLastColumn()
    {
        return lastColumn;
    }

    final boolean isEmpty()
    {
        // When the end is a run, emptiness depends on offsets within that run. Example: start
        // offset 3 and end offset 3 is empty, while 3 and 5 is not if the start is inside the run.
        if (end.getNode().getNodeType() != 21)
            return start.isSamePosition(end);

        if (start.isSameNode(end))
        {
            if (start.getOffset() < end.getOffset() && !start.isBeforeNode())
                return false;
            return true;
        }

        // With a run end in a different node from the start, the range is never empty.
        return false;
    }
}
