/*
 * Turns a TextGroupingWrapper block into a tree of layout nodes on the shared output: a BlockNode
 * per group, an ItemNode per offset and a SpacingNode per width, each nested under the node that
 * was current before it. Blocks with layout cells recurse through their cells. Blocks whose cells
 * are uniform are emitted column by column or as a grid. Leaf blocks hand their items to the base
 * processor. Every begin call must be closed by its matching end call in reverse order, because
 * they share the parents stack and the state level that layoutLeaf reads. If block layout fails,
 * the element falls back to the base processor.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.imaging.fixed2float.FixedPoint;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextGroupingWrapper;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Container2;
import com.belvovio.parser.internal.c.a.n.internal.grid.LayoutCell;
import com.belvovio.parser.internal.c.a.n.internal.grid.Tolerance;
import com.belvovio.parser.internal.c.a.n.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.grouping.GroupingHelper;
import com.belvovio.parser.internal.core.document.text.internal.layout.ArrayExtremes;
import com.belvovio.parser.internal.c.a.n.internal.nodes.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.nodes.BlockNode;
import com.belvovio.parser.internal.c.a.n.internal.nodes.ItemNode;
import com.belvovio.parser.internal.c.a.n.internal.nodes.SpacingNode;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/// <summary>
/// Layout helper for blocks of lines/columns/cells.
/// </summary>
///
class BlockLayoutRenderer extends BaseLayoutProcessor
{
    // Nodes that were current before a group, line or width node was opened.
    private final Stack<LayoutNode> parents = new Stack<LayoutNode>();
    
    /**
     * Nesting level set by the begin/end calls: 0 after a reset or endGroup, 1 after beginGroup or
     * endLines, 2 after beginOffset or endWidth, and 3 after beginWidth. layoutLeaf reads it to
     * see whether a caller already opened a width node for it.
     */
    private int state = 0;
    
    /**
     *
     * @param next next layout processor
     * @param options layout options
     * 
     */
    public BlockLayoutRenderer(BaseLayoutProcessor next, LayoutOptions options)
    {
        // Chains to the given next processor; the other constructor uses a new LineBreaker built
        // from the same options.
        super(next, options);
    }
    
    /**
     *
     * @param options layout options
     */
    public BlockLayoutRenderer(LayoutOptions options)
    {
        super(new LineBreaker(options), options);
    }
    
    /**
     *
     * @param element element to lay out
     * @return whether the element was laid out
     */
    @Override
    public boolean layout(Element2 element)
    {
        boolean valid = false;
        
        TextGroupingWrapper block = ElementCaster.cast(element, TextGroupingWrapper.class);
        // The reset on every call keeps a level left over from an earlier element from making
        // layoutLeaf skip its own group.
        state = 0; // Initial state.
        // Elements that are not TextGroupingWrappers skip block layout and go straight to the base
        // processor below.
        if (block != null)
        {
            valid = layoutBlock(block);
        }
        
        // A failed block layout, or an element that is not a block, falls back to the base
        // processor, and its result is returned instead.
        if (!valid)
            return super.layout(element);
        
        // Only elements that have a parent are passed on to layoutWithResult together with the
        // shared output.
        if (element.getParent() != null)
            layoutWithResult(element, ownsOutput);
        
        return valid;
    }
    
    /**
     * Removes empty content first, then chooses by whether the block has layout cells: with cells
     * it recurses through layoutLines, and without cells the block is laid out as a leaf.
     */
    private boolean layoutBlock(TextGroupingWrapper block)
    {
        block.pruneEmpty();
        
        if (block.layout().size() != 0)
            return layoutLines(block);
        else
            return layoutLeaf(block);
    }
    
    /**
     * Opens one group for the block, fills it with one of three strategies and closes it; every
     * path reaches endGroup, even when a child fails.
     */
    private boolean layoutLines(TextGroupingWrapper block)
    {
        boolean valid = true;
        
        // The alignment, left offset and indent of the block become attributes of the group node;
        // beginGroup decides which of these values are kept.
        int alignment = computeAlignment(block);
        float offset = computeOffset(block);
        float indent = computeIndent(block);
        beginGroup(alignment, offset, indent);
        
        // Collect all items in blocks.
        if (!isUniformRows(block))
        {
            // Non-uniform columnar layouts get one offset node per cell, each holding one width
            // node, while non-columnar ones share a single offset node across all cells.
            if (block.layout().isColumnar())
            {
                for (int i = 0; i < block.layout().size(); ++i)
                {
                    // Each cell starts its own offset node at its region start, so the cells are
                    // emitted as separate columns.
                    beginOffset(block.layout().get(i).getRegion().getStart());
                    beginWidth(block.layout().get(i).getRegion().getPosition(), block.layout().get(i).isAnchored());
                    
                    // Each cell's content is a nested block laid out recursively; the cast
                    // requires cell content to be a TextGroupingWrapper.
                    valid &= layoutBlock((TextGroupingWrapper) block.layout().get(i).getContent());
                    
                    // Width and then offset are closed in the reverse order of opening, which
                    // keeps the parents stack balanced.
                    endWidth();
                    endLines();
                    
                    // Stops at the first failing cell; because of the &=, valid stays false from
                    // then on.
                    if (!valid)
                        break;
                }
            }
            else
            {
                // Mixed layout. Using left offset of the first column.
                beginOffset(block.layout().get(0).getRegion().getStart());
                
                // Every cell gets only a width node inside the one offset node opened at the first
                // cell's region start.
                for (int i = 0; i < block.layout().size(); ++i)
                {
                    beginWidth(block.layout().get(i).getRegion().getPosition(), block.layout().get(i).isAnchored());
                    
                    valid &= layoutBlock((TextGroupingWrapper) block.layout().get(i).getContent());
                    
                    endWidth();
                    
                    if (!valid)
                        break;
                }
                
                // The shared offset node is closed once after the loop, including when the loop
                // stopped early.
                endLines();
            }
        }
        else
        {
            // Uniform cells are not recursed into: they are laid out as leaves by layoutColumns.
            valid = layoutColumns(block);
        }
        
        endGroup();
        
        return valid;
    }
    
    /**
     * Columnar layouts are walked cell by cell through layoutCells. Other layouts go through
     * layoutGrid, which walks the first cell's sub-cell indexes across all cells.
     */
    private boolean layoutColumns(TextGroupingWrapper block)
    {
        // Collect all items in columns
        if (block.layout().isColumnar())
            return layoutCells(block, true);
        else
            return layoutGrid(block, true);
    }
    
    /**
     * For each top-level cell, opens an offset node, lays out the cell's sub-cells as leaves
     * inside width nodes (or the cell itself when it has none) and then closes the offset.
     */
    private boolean layoutCells(TextGroupingWrapper block, boolean alignAnchored)
    {
        boolean valid = true;
        
        for (int i = 0; i < block.layout().size(); ++i)
        {
            beginOffset(block.layout().get(i).getRegion().getStart());
            
            // A cell with no sub-cells is treated as a single leaf with its own region and
            // anchoring.
            if (block.layout().get(i).size() != 0)
            {
                for (int j = 0; j < block.layout().get(i).size(); ++j)
                {
                    beginWidth(block.layout().get(i).get(j).getRegion().getPosition(), block.layout().get(i).get(j).isAnchored());
                    
                    // Leaves are laid out while state is 3, so layoutLeaf opens no group of its
                    // own and writes straight into the width node.
                    valid &= layoutLeaf((TextGroupingWrapper) block.layout().get(i).get(j).getContent());
                    
                    endWidth();
                    
                    // This break leaves only the inner loop; the check after endLines then stops
                    // the outer loop.
                    if (!valid)
                        break;
                }
            }
            else
            {
                beginWidth(block.layout().get(i).getRegion().getPosition(), block.layout().get(i).isAnchored());
                
                valid &= layoutLeaf((TextGroupingWrapper) block.layout().get(i).getContent());
                
                endWidth();
            }
            
            endLines();
            
            if (!valid)
                break;
        }
        
        return valid;
    }
    
    /**
     * When the first cell has sub-cells, builds one offset node per sub-cell index i and walks
     * every cell j at that index. Otherwise it lays out the top-level cells inside a single offset
     * node, with widths derived from their fixed and free regions.
     */
    private boolean layoutGrid(TextGroupingWrapper block, boolean alignAnchored)
    {
        boolean valid = true;
        
        if (block.layout().get(0).size() != 0)
        {
            for (int i = 0; i < block.layout().get(0).size(); ++i)
            {
                beginOffset(block.layout().get(0).get(i).getRegion().getStart());
                
                for (int j = 0; j < block.layout().size(); ++j)
                {
                    // Cells shorter than the first fall back to the cell itself for missing
                    // indexes. For example, with a first cell of 3 sub-cells and cell j of 1,
                    // indexes 1 and 2 reuse cell j's own region and content.
                    if (i < block.layout().get(j).size())
                    {
                        beginWidth(block.layout().get(j).get(i).getRegion().getPosition(), block.layout().get(j).get(i).isAnchored());
                        
                        valid &= layoutLeaf((TextGroupingWrapper) block.layout().get(j).get(i).getContent());
                    }
                    else
                    {
                        beginWidth(block.layout().get(j).getRegion().getPosition(), block.layout().get(j).isAnchored());
                        
                        valid &= layoutLeaf((TextGroupingWrapper) block.layout().get(j).getContent());
                    }
                    
                    endWidth();
                    
                    if (!valid)
                        break;
                }
                
                endLines();
                
                if (!valid)
                    break;
            }
        }
        else
        {
            // The single offset node starts at the region start of the whole layout.
            beginOffset(block.layout().getRegion().getStart());
            
            // indent carries the width reserved by the last free (non-fixed) column into the width
            // computed for the next fixed column.
            float indent = 0;
            
            for (int i = 0; i < block.layout().size(); ++i)
            {
                float width;
                // Before the first column, any gap between the block and its enclosing grouping
                // wrapper becomes an anchored leading width node.
                if (i == 0)
                {
                    // First item.
                    Element2 parent = block.getParent();
                    // Walks up to the nearest TextGroupingWrapper ancestor; when there is none,
                    // the output context attribute with key 2 supplies the reference X.
                    while (parent != null && !(parent instanceof TextGroupingWrapper))
                        parent = parent.getParent();
                    
                    float parentX;
                    if (parent != null)
                        parentX = parent.getBounds().getX();
                    else
                        parentX = (float) (ownsOutput.getContext().getAttributes().get(2));
                    
                    float leadingSpaceWidth = block.getBounds().getX() - parentX;
                    // Gaps of 1 or less are ignored. A block at X 51 under an ancestor at X 50
                    // gets no leading space, while one at X 60 gets an anchored width of 10.
                    if (leadingSpaceWidth > 1)
                    {
                        // Add leading space.
                        beginWidth(leadingSpaceWidth, true);
                        
                        // The leading width node receives getCurrent() as its content before it is
                        // closed.
                        ownsOutput.getCurrent().add(getCurrent());
                        
                        endWidth();
                    }
                }
                
                LayoutCell column;
                LayoutCell next;
                
                column = block.layout().get(i);
                
                float position = column.getRegion().getPosition();
                
                float next2;
                // A fixed column's width is its position minus the reserved indent, but at least
                // 1. For example, position 12 gives width 1 after indent 11 and width 12 after
                // indent 0.
                if (column.isFixed())
                {
                    if (indent > position)
                        next2 = 1;
                    else
                        next2 = position - indent;
                }
                else
                {
                    // Free columns reserve 4 by default, or one less than the next column's
                    // position when that column is fixed and lies beyond 4. For example, position
                    // 3 followed by a fixed column at 12 gives indent 11 and width 14.
                    indent = 4;
                    if (i + 1 != block.layout().size())
                    {
                        next = block.layout().get(i + 1);
                        if (next.isFixed() && next.getRegion().getPosition() > indent)
                            indent = (next.getRegion().getPosition() - 1);
                    }
                    
                    next2 = position + indent;
                }
                
                width = next2;
                
                // The anchoring comes from the column itself, not from the computed width.
                beginWidth(width, column.isAnchored());
                
                valid &= layoutLeaf((TextGroupingWrapper) column.getContent());
                
                endWidth();
                
                if (!valid)
                    break;
            }
            
            endLines();
        }
        
        return valid;
    }
    
    /**
     * Lays out a block without layout cells and throws ArgumentException if it has any. When not
     * already inside a width node, it wraps its output in its own group, offset and width nodes
     * built from the block's own layout region.
     */
    private boolean layoutLeaf(TextGroupingWrapper block)
    {
        boolean valid = false;
        
        // State 3 means a caller opened a width node for this leaf, so no extra nodes are added;
        // at any other level the leaf opens its own.
        boolean expandItem = (state != 3);
        
        if (block.layout().size() != 0)
            throw new ArgumentException("Please report exception.");
        
        if (expandItem)
        {
            int alignment = computeAlignment(block);
            float offset = computeOffset(block);
            float indent = computeIndent(block);
            beginGroup(alignment, offset, indent);
            
            beginOffset(block.layout().getRegion().getStart());
            
            beginWidth(block.layout().getRegion().getPosition(), block.layout().isAnchored());
        }
        
        // An empty block counts as laid out and produces only the wrapper nodes, if any.
        if (block.getElementCount() != 0)
        {
            // Only the first element of the first row decides the path: a Container2 is laid out
            // position by position, and anything else by iterating the block.
            Container2 element = ElementCaster.cast(block.getRow(0).getElement(0), Container2.class);
            if (element != null)
            {
                if (!element.isBlank())
                {
                    // exclude collects the positions already covered, so items merged into a
                    // fallback group are not laid out a second time.
                    PlacementPositionList exclude = new PlacementPositionList();
                    for (PlacementPosition item : element)
                    {
                        if (exclude.contains(item)) continue;
                        
                        // First try layout item "as is".
                        valid = super.layout(item.getItem());
                        // When an item cannot be laid out alone, the whole container is wrapped
                        // into a group row and nearby items are merged into exclude. That row,
                        // parented to this block, is then laid out instead.
                        if (!valid)
                        {
                            Row2 instead = GroupingHelper.wrapInGroup(element);
                            GroupingHelper.mergeNearby(element, exclude);
                            
                            instead.setParent(block);
                            
                            valid = super.layout(instead);
                        }
                        
                        // The item goes into exclude after either path, whether it was laid out
                        // alone or through the group.
                        exclude.addAll(item);
                    }
                }
                else
                {
                    // A blank container adds getCurrent() to the current node and counts as
                    // success.
                    ownsOutput.getCurrent().add(getCurrent());
                    valid = true;
                }
            }
            else
            {
                // When the first element is not a Container2, every position of the block is laid
                // out through the base processor.
                Iterator iterator = block.iterator();
                while (iterator.hasNext())
                {
                    valid = super.layout(((PlacementPosition) iterator.next()).getItem());
                }
            }
        }
        else
        {
            valid = true;
        }
        
        // Closes exactly the nodes opened above, in reverse order, so the stack is balanced and
        // state returns to 0.
        if (expandItem)
        {
            endWidth();
            
            endLines();
            
            endGroup();
        }
        
        return valid;
    }
    
    /**
     * Non-zero only for a block whose parent exists and is not a grouping wrapper, and whose
     * margin top equals its bounds top. The parent lays out inline up to the block's top-left
     * point, and the end of that run minus the output's indent is the indent.
     */
    private float computeIndent(TextGroupingWrapper block)
    {
        float indent = 0;
        
        if (!(block.getParent() instanceof TextGroupingWrapper))
        {
            if (block.computeMargin().getY() - block.getBounds().getY() == 0 && block.getParent() != null)
            {
                float shift = block.getParent().layoutInline(new PointF2(block.getBounds().getX(), block.getBounds().getY()), ownsOutput.getOptions()).getEnd().getValue();
                
                indent = shift - ownsOutput.getIndent();
            }
        }
        
        return indent;
    }
    
    /**
     * Adds a BlockNode to the current node, saves the current node on parents and makes the group
     * current. Key 11 always gets the alignment, key 2 gets the offset only above 0, and key 4
     * gets the indent only above 1; offset 0 with indent 0.5 leaves only key 11.
     */
    private void beginGroup(int alignment, float offset, float indent)
    {
        BlockNode group = new BlockNode();
        group.getAttributes().add(11, Integer.valueOf(alignment));
        if (offset > 0.0F)
            group.getAttributes().add(2, Float.valueOf(offset));
        if (indent > 1.0F)
            group.getAttributes().add(4, Float.valueOf(indent));
        
        ownsOutput.getCurrent().add(group);
        parents.push(ownsOutput.getCurrent());
        ownsOutput.setCurrent(group);
        state = 1;
    }
    
    /**
     * Restores the node saved by the matching begin call; a call without a matching begin finds
     * the stack empty and Stack.pop throws EmptyStackException.
     */
    private void endGroup()
    {
        ownsOutput.setCurrent(parents.pop());
        state = 0;
    }
    
    private void beginOffset(float start)
    {
        // The start is converted to fixed point with the context's offset unit before the ItemNode
        // is opened.
        ItemNode lines = new ItemNode(FixedPoint.convert(start, ownsOutput.getContext().getUnits().getOffsetUnit()));
        
        ownsOutput.getCurrent().add(lines);
        parents.push(ownsOutput.getCurrent());
        ownsOutput.setCurrent(lines);
        state = 2;
    }
    
    /**
     * Closes an offset node and returns state to 1, the level inside a group.
     */
    private void endLines()
    {
        ownsOutput.setCurrent(parents.pop());
        state = 1;
    }
    
    private void beginWidth(float width, boolean anchored)
    {
        // The width is converted with the context's width unit; the anchoring flag becomes the
        // SpacingNode's second argument.
        float scaledWidth = FixedPoint.convert(width, ownsOutput.getContext().getUnits().getWidthUnit());
        SpacingNode spacing = anchored
            ? new SpacingNode(scaledWidth, true)
            : new SpacingNode(scaledWidth, false);
        
        ownsOutput.getCurrent().add(spacing);
        parents.push(ownsOutput.getCurrent());
        ownsOutput.setCurrent(spacing);
        state = 3;
    }
    
    /**
     * Closes a width node and returns state to 2, the level inside an offset node.
     */
    private void endWidth()
    {
        ownsOutput.setCurrent(parents.pop());
        state = 2;
    }
    
    /**
     * True when every non-empty top-level cell has as many sub-cells as the first cell and each
     * sub-cell but the last matches the first cell's sub-cell at the same index within Tolerance.
     * No sub-cell may have cells of its own. The extent compared is span width for columnar
     * layouts and label span height otherwise.
     */
    private static boolean isUniformRows(TextGroupingWrapper block)
    {
        List<Float> widths = new LinkedList<Float>();
        
        boolean valid = true;
        // -1 marks that the first top-level cell has not been seen yet; its sub-cell count then
        // becomes the reference.
        int size = -1;
        
        for (int j = 0; j < block.layout().size(); ++j)
        {
            if (size == -1)
            {
                size = block.layout().get(j).size();
                
                // The last sub-cell is left out, so for extents 10, 20 and 35 only 10 and 20 are
                // recorded, and trailing sub-cells may differ.
                for (int i = 0; i < block.layout().get(j).size() - 1; ++i)
                {
                    float width;
                    
                    if (block.layout().isColumnar())
                        width = block.layout().get(j).get(i).getMetrics().getSpan().getWidth();
                    else
                        width = block.layout().get(j).get(i).getLabel().getSpan().getHeight();
                    
                    widths.add(width);
                }
            }
            else
            {
                // A top-level cell with no sub-cells passes whatever the reference count is, so
                // counts 3, 0, 3 pass this test while counts 3, 2 fail it.
                if (block.layout().get(j).size() != 0 && size != block.layout().get(j).size())
                {
                    valid = false;
                    break;
                }
                
                for (int i = 0; i < block.layout().get(j).size() - 1; ++i)
                {
                    float width;
                    
                    if (block.layout().isColumnar())
                        width = block.layout().get(j).get(i).getMetrics().getSpan().getWidth();
                    else
                        width = block.layout().get(j).get(i).getLabel().getSpan().getHeight();
                    
                    // Extents are compared index by index against the first cell's list, and one
                    // mismatch makes the block non-uniform.
                    if (!Tolerance.isNearlyEqual(width, widths.get(i)))
                    {
                        valid = false;
                        // Leaves only the inner loop; valid stays false, and the check after the
                        // loops returns it.
                        break;
                    }
                }
            }
        }
        
        if (!valid) return false;
        
        // Any sub-cell with cells of its own makes the result false, because the column and grid
        // paths lay out sub-cells only as leaves, and layoutLeaf throws on cells.
        for (int j = 0; j < block.layout().size(); ++j)
        {
            for (int i = 0; i < block.layout().get(j).size(); ++i)
            {
                if (block.layout().get(j).get(i).size() != 0)
                {
                    valid = false;
                    break;
                }
            }
        }
        
        return valid;
    }
    
    /**
     * Picks the parent edge that the block's margin lies closest to: the left distance gives 0,
     * the right gives 2 and the shift gives 1. A missing parent or empty parent bounds gives 1.
     */
    private static int computeAlignment(TextGroupingWrapper block)
    {
        if (block.getParent() == null || block.getParent().getBounds().isEmpty())
            return 1;
        
        List<Double> distance3 = new LinkedList<Double>();
        distance3.add(Double.valueOf(FloatMath.distance(block.computeMargin().getX() - block.getParent().getBounds().getX())));
        distance3.add(Double.valueOf(FloatMath.distance(block.computeMargin().getRight() - block.getParent().getBounds().getRight())));
        // Both shifts are converted to fixed point before their distance is taken.
        distance3.add(Double.valueOf(FloatMath.distance(FixedPoint.toFixed(block.computeMargin().getShift()).getValue() - FixedPoint.toFixed(block.getParent().getBounds().getShift()).getValue())));
        
        // Index of the smallest distance.
        int[] index = {0};
        // findMin writes the position of the smallest distance into index[0]; distances 5, 0.5 and
        // 2 pick index 1, which returns 2.
        ArrayExtremes.findMin(distance3, index);
        switch (index[0])
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new ArgumentOutOfRangeException("index", "Please report exception");
        }
    }
    
    /**
     * Positive when the bounds start to the right of the margin; beginGroup keeps only positive
     * offsets.
     */
    private static float computeOffset(TextGroupingWrapper block)
    {
        return block.getBounds().getX() - block.computeMargin().getX();
    }
}
