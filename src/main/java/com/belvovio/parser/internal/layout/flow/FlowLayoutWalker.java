/*
 * Turns a tree of frame elements into nested layout blocks: each frame opens a segment block, and
 * each row or cell opens a spacing block with an indent block inside it, so content is added to
 * the innermost open block. The push helpers add a block to the cursor's current block, save the
 * old current block on a stack and make the new block current. Each pop restores the saved block,
 * so pushes and pops must pair up in reverse order. layout tries the frame path first and falls
 * back to the parent node's layout when that path returns false or the element is not a frame.
 * Frames with rows are walked as aligned columns, a grid or a row list, and frames without rows
 * are laid out as leaves.
 */
package com.belvovio.parser.internal.layout.flow;

import com.belvovio.parser.internal.c.a.p.internal.commands.IndentBlock;
import com.belvovio.parser.internal.c.a.p.internal.commands.LayoutBlock;
import com.belvovio.parser.internal.c.a.p.internal.commands.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.commands.SpacingBlock;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.ContainerElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementEntry;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementSet;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.FrameElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.FrameUpdate;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PointF;
import com.belvovio.parser.internal.c.a.p.internal.lang.Operators;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathExtensions;
import com.belvovio.parser.internal.c.a.p.internal.runs.RunSplitter;
import com.belvovio.parser.internal.c.a.p.internal.text.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.shapes.Segment;
import com.belvovio.parser.internal.c.a.p.internal.units.UnitConverter;
import com.belvovio.parser.internal.c.a.p.internal.updates.UpdateBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class FlowLayoutWalker extends LayoutNode
{
	public FlowLayoutWalker(LayoutNode parent, BrowsingContext context)
	{
		super(parent, context);
	}

	/**
	 * The parent node here is a fresh LineLayouter built on the same context.
	 */
	public FlowLayoutWalker(BrowsingContext context)
	{
		super(new LineLayouter(context), context);
	}

	/**
	 * Holds the block that was current before each push, so its depth equals the number of
	 * unmatched push calls.
	 */
	private final Stack<LayoutBlock> stateStack = new Stack<LayoutBlock>();
	// 0 = none, 1 = segment, 2 = spacing, 3 = indent
	private int state;

	@Override
    public boolean layout(LayoutElement element)
	{
		boolean ret = false;
		FrameElement frame = Operators.castOrNull(element, FrameElement.class);

		// Resetting to 0 makes the first leaf reached open its own segment, spacing and indent,
		// because layoutLeaf skips those only when state is 3.
		state = 0;

		if (frame != null)
		{
			ret = layoutContainer(frame);
		}

		// On success the element is placed at the cursor only when it has a parent, so a
		// parentless root is laid out but not placed.
		if (!ret )
			return super.layout(element);
		else 
		{
			if (element.getParent() != null )
				layoutElementInto(element, cursor);
			return true;
		}		
	}

	private boolean layoutContainer(FrameElement frame)
	{
		frame.prepare();

		// A frame with no rows is a leaf; layoutLeaf throws if it is handed a frame that has rows.
		if (frame.getRows().count() != 0)
		{
			return layoutRows(frame);
		}
		else
		{
			return layoutLeaf(frame);
		}
	}

	private boolean layoutRows(FrameElement frame)
	{
		boolean ret = true;

		// The segment wraps the whole frame and is popped on both return paths below.
		pushSegment(		computeAlignment(frame), 
							computeDelta(frame), 
							computeOffset(frame)
					);

		// Aligned columns take precedence over the plain vertical or horizontal row walk.
		boolean columns = hasAlignedColumns(frame);
		if (columns)
		{
			ret = layoutColumns(frame);
		}
		else
		{
            if (frame.getRows().isVertical())
            {
                // In vertical mode each row gets its own spacing and indent, and both are popped
                // before a failure breaks the loop, so the stack stays balanced.
                for (int i = 0; i < frame.getRows().count(); i++)
                {
                	pushSpacing(frame.getRows().get(i).getMetrics().getSpacing());
                    
                    pushIndent(frame.getRows().get(i).getMetrics().getIndent(), frame.getRows().get(i).isAnchored());
                    ret = ret & layoutContainer((FrameElement)frame.getRows().get(i).getElement());
                    popIndent();

                	popSpacing();
                	
                	if (ret == false)
                        break;
                }

                popSegment();
                return ret;
            }
    
			// Horizontal rows share the first row's spacing, and only the indent changes per row;
			// count is at least 1 here because layoutContainer sends only frames with rows.
			pushSpacing(frame.getRows().get(0).getMetrics().getSpacing());

            for (int i = 0; i < frame.getRows().count(); i++)
            {
			    pushIndent(frame.getRows().get(i).getMetrics().getIndent(), frame.getRows().get(i).isAnchored());

                ret = ret & layoutContainer((FrameElement)frame.getRows().get(i).getElement());

			    popIndent();

                if (ret == false)
                    break;
            }

			popSpacing();
		}

		popSegment();
		return ret;
	}

  	private boolean layoutColumns(FrameElement frame)
	{
        if (frame.getRows().isVertical())
        {
            return layoutItems(frame, true);
        }
        else
        {
            return layoutGrid(frame, true);
        }
    }

	
	/**
	 * layNmsp is the starting result, and a false start still lays out the first entry before the
	 * break check. Rows with cells lay out each cell as a leaf under its own indent, while a row
	 * with no cells lays out its own element.
	 */
	private boolean layoutItems(FrameElement frame, boolean layNmsp)
	{
		boolean result = layNmsp;

		for (int j = 0; j < frame.getRows().count(); j++)
		{
			pushSpacing(frame.getRows().get(j).getMetrics().getSpacing());

		    if (frame.getRows().get(j).count() != 0)
		    {
			    for (int i = 0; i < frame.getRows().get(j).count(); i++)
			    {
				    pushIndent(frame.getRows().get(j).get(i).getMetrics().getIndent(), frame.getRows().get(j).get(i).isAnchored());

				    result &= layoutLeaf((FrameElement)frame.getRows().get(j).get(i).getElement());

				    popIndent();
					// This break leaves only the inner cell loop; the outer loop stops after the
					// row's spacing is popped.
					if (result==false)
						break;
			    }
		    }
		    else
		    {
			    pushIndent(frame.getRows().get(j).getMetrics().getIndent(), frame.getRows().get(j).isAnchored());

			    result &= layoutLeaf((FrameElement)frame.getRows().get(j).getElement());

			    popIndent();
		    }

		    popSpacing();

			if (result == false )
				break;
        }

	    return result;
    }

	/**
	 * Walks column by column across the first row's cells, visiting every row for each column. A
	 * row shorter than the first row falls back to its row-level element and indent; with a first
	 * row of 3 cells and a second row of 2, column 2 uses the second row's own element.
	 */
	private boolean layoutGrid(FrameElement frame, boolean layNmsp)
	{
	    boolean result = layNmsp;

	    if (frame.getRows().get(0).count() != 0 )
	    {
            for (int i = 0; i < frame.getRows().get(0).count(); i++)
            {
                pushSpacing(frame.getRows().get(0).get(i).getMetrics().getSpacing());

                for (int j = 0; j < frame.getRows().count(); j++)
                {
                    if (i < frame.getRows().get(j).count())
                    {
                        pushIndent(frame.getRows().get(j).get(i).getMetrics().getIndent(), frame.getRows().get(j).get(i).isAnchored());

                        result &= layoutLeaf((FrameElement)frame.getRows().get(j).get(i).getElement());
                    }
                    else
                    {
                        pushIndent(frame.getRows().get(j).getMetrics().getIndent(), frame.getRows().get(j).isAnchored());

                        result &= layoutLeaf((FrameElement)frame.getRows().get(j).getElement());
                    }

                    popIndent();
                    if (result == false)
                        break;
                }


                popSpacing();
                if (result == false)
                    break;
	        }
	    }
	    else
	    {
			// When the first row has no cells, each row is treated as one entry on a single line
			// under one shared spacing block.
			pushSpacing(frame.getRows().getMetrics().getSpacing());

			float diffX = 0;
			for (int j = 0; j < frame.getRows().count(); j++)
			{
				if (j== 0)
				{
					// The left edge is taken from the nearest FrameElement ancestor, or, when
					// there is none, from the root's property at index 2 cast to Float.
					LayoutElement prev = frame.getParent();
					
					while (prev!=null)
					{
						if (prev instanceof FrameElement)
							break;
						
						prev = prev.getParent();
					}
					
					float beginLeft = prev != null ?
						prev.getBounds().getLeft(): 
							((Float) cursor.getRoot().getProperties().get(2)).floatValue();

					float leftDiff = frame.getBounds().getLeft() - beginLeft;

					// A gap wider than 1 unit emits a line break inside a temporary anchored
					// indent of that width, popped straight away.
					if (leftDiff > 1)
					{
						pushIndent(leftDiff, true);

						cursor.getCurrent().add(createLineBreak());

						popIndent();
					}
				}
				
				GlyphInfo gInfoVect = frame.getRows().get(j);
				GlyphInfo gInfo;

				// diffX carries the gap added after the previous non-whitespace entry. Example: an
				// entry with indent 10 followed by whitespace with indent 7 sets diffX to 4, then
				// to 6, giving 16; that whitespace then gets 7 - 6 = 1. Whitespace narrower than
				// diffX gets 1, and an equal width gives 0.
				float diffXFract = gInfoVect.getMetrics().getIndent();

		        if (gInfoVect.isWhitespace() )
		        {
		        	// whitespace: take off the gap already added after the previous word
		        	if (diffX > diffXFract)
		        		diffXFract = 1;
		        	else
		        		diffXFract -= diffX;
		        }
				else
				{
					diffX = 4;

					if (j + 1 != frame.getRows().count() )
					{
						gInfo = frame.getRows().get(j + 1);
						if (gInfo.isWhitespace() &&
							gInfo.getMetrics().getIndent() > diffX)
							diffX = gInfo.getMetrics().getIndent() - 1;
					}

					diffXFract += diffX;
				}

            	pushIndent(
            		diffXFract, 
            		gInfoVect.isAnchored());

                result &= layoutLeaf((FrameElement)gInfoVect.getElement());

				popIndent();
                
                if (result == false )
                    break;
        	}
			popSpacing();
    	}


	    return result;
    }

	/**
	 * When state is 3 the caller has just pushed an indent, so the leaf reuses the caller's blocks
	 * instead of opening its own segment, spacing and indent.
	 */
	private boolean layoutLeaf(FrameElement frame)
	{
		boolean ret = false;
		boolean cmdAdded = state != 3;

		if (frame.getRows().count() != 0)
			throw new InvalidOperationException("Please report exception.");

		if (cmdAdded)
		{
			pushSegment(	computeAlignment(frame), 
							computeDelta(frame), 
							computeOffset(frame)
						);

			pushSpacing(frame.getRows().getMetrics().getSpacing());

			pushIndent(frame.getRows().getMetrics().getIndent(), frame.getRows().isAnchored());
		}
		
		// A frame with no items counts as laid out and adds nothing.
		if (frame.getItemCount() != 0)
		{
			// check whether the container is already rendered
			ContainerElement phantom = Operators.castOrNull(frame.getItem(0).getElement(0), ContainerElement.class);

			if ( phantom != null )
			{
				// A container that is already rendered only adds a line break.
				if ( phantom.isRendered())
				{
					cursor.getCurrent().add(createLineBreak());

					ret = true;
				}
				else
				{
            		// The set holds entries already laid out, so repeated entries are skipped. On
            		// the first failure an update is built from the container with those entries
            		// excluded, tied to this frame and laid out through the base node; its result
            		// becomes ret and the loop ends.
            		ElementSet collection = new ElementSet();

            		for (ElementEntry entry : phantom)
            		{
						if (!collection.contains(entry))
						{
							ret = super.layout(entry.getElement());
							
							if (ret==false)
							{
								FrameUpdate update = UpdateBuilder.createUpdate(phantom);
								UpdateBuilder.excludeEntries(phantom, collection);
								
								update.setFrame(frame);
	
								ret = super.layout(update);
								break;
							}
	
							collection.add(entry);
						}
		            }
				}
			}
			else
            {
                // Every entry is laid out through the base node, and ret keeps only the result of
                // the last entry.
                Iterator iterator = frame.iterator();
                while (iterator.hasNext())
                    ret = super.layout(((ElementEntry) iterator.next()).getElement());
            }
		}
		else
		{
			ret = true;
		}

		// Pops run in reverse push order so the cursor returns to the block that was current on
		// entry.
		if (cmdAdded)
		{
			popIndent();

			popSpacing();

			popSegment();
		}

		return ret;
	}

    /**
     * The result reaches pushSegment, which stores it only when it is above 1.0.
     */
    private float computeOffset(FrameElement ftext)
    {
		// only a frame without a parent frame whose content starts at its own top gets an offset
		if ((ftext.getParent() instanceof FrameElement ) || ((ftext.getContentBounds().getTop() - ftext.getBounds().getTop()) != .0f))
			return 0;

		// The offset is the y of the frame's top-left corner, transformed through the parent with
		// the cursor's transform, minus the cursor's current offset.
		if (ftext.getParent() != null )
			return (ftext.getParent().transformPoint(new PointF(ftext.getBounds().getLeft(), ftext.getBounds().getTop()), cursor.getTransform()).getLocation().getY() 
				 - cursor.getOffset());
		else
			return 0;
	}

	/**
	 * Alignment is always stored, delta only when positive and offset only when above 1.0, so
	 * small offsets are dropped.
	 */
	private void pushSegment(int alignment, float delta, float offset)
	{
		SegmentBlock op = new SegmentBlock();
		op.getProperties().set(11, Integer.valueOf(alignment));
		if (delta > .0f)
			op.getProperties().set(2, Float.valueOf(delta));
		if (offset > 1.0f)
			op.getProperties().set(4, Float.valueOf(offset));
		
		cursor.getCurrent().add(op);
		
		// The block saved is the one that now contains op, so popping returns to op's container.
		stateStack.push(cursor.getCurrent());
			
		cursor.setCurrent(op);
			
		state = 1; // segment
	}


	/**
	 * Each pop sets state to the level below it (segment to 0, spacing to 1, indent to 2), which
	 * holds only while blocks nest as segment, spacing, indent.
	 */
	private void popSegment()
	{
		cursor.setCurrent(stateStack.pop());
			
		state = 0;
	}


	private void pushSpacing(float _valuePt)
	{
	    // Spacing is converted with the root's vertical scale, while indents use the horizontal
	    // scale.
	    SpacingBlock spacingOp = new SpacingBlock(UnitConverter.toUnits(_valuePt, cursor.getRoot().getScale().getY()));

		cursor.getCurrent().add(spacingOp);

		stateStack.push(cursor.getCurrent());

		cursor.setCurrent(spacingOp);

		state = 2; // spacing
	}


	private void popSpacing()
	{
		cursor.setCurrent(stateStack.pop());
			
		state = 1; // segment
	}

	private void pushIndent(float _units, boolean _isLt)
	{
	    float delta = UnitConverter.toUnits(_units, cursor.getRoot().getScale().getX());
        IndentBlock advanceOp;

        if (_isLt)
		    advanceOp = new IndentBlock(delta, true);
		else
            advanceOp = new IndentBlock(delta, false);

		cursor.getCurrent().add(advanceOp);

		stateStack.push(cursor.getCurrent());

		cursor.setCurrent(advanceOp);

		state = 3; // indent
	}


	private void popIndent()
	{
		cursor.setCurrent(stateStack.pop());
			
		state = 2; // spacing
	}


	/**
	 * The first row fixes the column count and the boundary of every cell but the last: the
	 * leading x in vertical mode, otherwise the trailing y. Later non-empty rows must match that
	 * count and each boundary within Segment.approxEquals. A first row of 3 cells stores 2
	 * boundaries.
	 */
	private static boolean hasAlignedColumns(FrameElement frame)
	{
		boolean result = true;

		int columnsCnt = -1;

		LinkedList<Float> cpz = new LinkedList<Float>();
        
		for (int i = 0; i < frame.getRows().count(); i++)
		{
			if (columnsCnt != -1)
			{
				if (frame.getRows().get(i).count() != 0 &&
					columnsCnt != frame.getRows().get(i).count())
				{
					result = false;
					break;
				}

				for (int j = 0; j < frame.getRows().get(i).count() - 1; j++)
				{
					if (Segment.approxEquals(
                            frame.getRows().isVertical()?
					            frame.getRows().get(i).get(j).getLeading().getLocation().getX():
						        frame.getRows().get(i).get(j).getTrailing().getLocation().getY(),
						    ((Float)cpz.get(j)).floatValue()
						)
                        == false )
					{
						result = false;
						break;
					}
                }
			}
			else
			{
				columnsCnt = frame.getRows().get(i).count();

				for (int j = 0; j < frame.getRows().get(i).count() - 1; j++)
                {
				    cpz.add(Float.valueOf(frame.getRows().isVertical()?
					            frame.getRows().get(i).get(j).getLeading().getLocation().getX():
						        frame.getRows().get(i).get(j).getTrailing().getLocation().getY()));
                }
			}

		}
		 // Even with matching columns, the result is false when any cell has entries of its own.
		 if (result == false)
			return false;

		// check end elements
		for (int i = 0; i < frame.getRows().count(); i++)
		{

			for (int j = 0; j < frame.getRows().get(i).count(); j++)
			{
				if (	frame.getRows().get(i).get(j).count() != 0		)
				{
					result = false;
					break;
				}
            }
        }
		return result;

	}


	/**
	 * With no parent or empty parent bounds the result is 1. Otherwise the smallest of the
	 * left-edge, right-edge and center-x differences picks it: left gives 0, right gives 2 and
	 * center gives 1. Example: content left 10 against parent left 10 gives a difference of 0, so
	 * the result is 0 unless another difference is also 0.
	 */
	private static int computeAlignment(FrameElement frame)
	{
		int result = 1;

		if ((frame.getParent() != null)
			&& !frame.getParent().getBounds().isEmpty())
		{
			// The smallest of the left, right and center differences picks the alignment.

			List<Double> ceviot = new LinkedList<Double>();

			ceviot.add(Double.valueOf(MathExtensions.abs(frame.getContentBounds().getLeft() - frame.getParent().getBounds().getLeft())));
			ceviot.add(Double.valueOf(MathExtensions.abs(frame.getContentBounds().getRight() - frame.getParent().getBounds().getRight())));
			ceviot.add(Double.valueOf(MathExtensions.abs(UnitConverter.toPoint(frame.getContentBounds().getCenter()).getX()
					- UnitConverter.toPoint(frame.getParent().getBounds().getCenter()).getX())));

			int[] markedEl = {0};
			RunSplitter.indexOfMin(ceviot, markedEl);
				
			switch (markedEl[0])
			{
				case 0: result = 0;
					break;
				case 1: result = 2;
					break;
				case 2: result = 1;
					break;
				default: throw new ArgumentOutOfRangeException("index", "Please report exception");
			}
		}
		return result;
	}

	/**
	 * Content left 15 inside bounds left 10 gives 5; pushSegment drops zero or negative values.
	 */
	private static float computeDelta(FrameElement frame)
	{
		float dltPt = frame.getContentBounds().getLeft()
						- frame.getBounds().getLeft();
		return dltPt;
	}
}
