/*
 * Restores saved drawing states by walking a chain of BlockElement nodes from the current surface
 * and clearing the origin on linked nodes. The node reached becomes the new surface before the
 * base operation runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.trimops;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.PlaybackState;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationBase;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.SaveDcRecord;

/**
 * Implements record handler 
 * 
 *
 */
public class TrimOperation extends OperationBase
{
	@Override	
	protected void apply(EmfRecord2 record, PlaybackState state) 
	{
		SaveDcRecord saveDc = (SaveDcRecord) record;
		BlockElement block = (BlockElement) state.getSurface();
		int savedDc = saveDc.getSavedDc();

		// A negative saved value counts back from the top and is capped at the saved count, while
		// a non-negative one is an absolute level: with 5 states saved, -2 gives 2 steps, -9 gives
		// 5 and 3 gives 2, while 5 or more gives none.
		int count;
		if (savedDc < 0)
		{
			count = (-savedDc);
			if (count > state.getSavedStateCount())
			{
				count = state.getSavedStateCount();
			}
		}
		else
		{
			count = (state.getSavedStateCount() - savedDc);
		}

		for (; count > 0; count--)
		{
			BlockElement current = block;
			if (block.getLink() != null) 
			{
				current = (BlockElement) block.getNext();
			}
			
			if (current.getLink() != null)
			{
				current.setOrigin((TextPath) null);
			}
			
			// The walk stops early at the last node, so fewer steps than requested are taken when
			// the chain is short.
			if (current.getNext() == null)
			{
				break;
			}
			
			block = (BlockElement) current.getNext();
		}
		
		state.setSurface(block);
		super.apply(record, state);
	}    
}
