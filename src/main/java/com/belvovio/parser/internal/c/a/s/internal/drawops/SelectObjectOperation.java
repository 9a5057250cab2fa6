/*
 * Looks up an object in the state's object table by the record's index and, when the entry is an
 * outline-segments object, sets the state's transform from that object's path brush. Always
 * returns an empty rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OperatorBase;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TallyRecord;

/**
 * Implements records handler
 * 
 *
 */
public class SelectObjectOperation extends OperatorBase
{
	@Override
	public RectangleHolder execute(StructureBase structure, 
			GraphicsContext context, 
			WmfRenderState state)
	{
		TallyRecord tally = (TallyRecord) structure;		
		// The index is masked to an unsigned 16-bit value, so a stored -1 reads as 65535; indices
		// past the table's end are skipped with no change.
		if ((tally.getTally() & 0xFFFF) < state.getObjectTable().length)
		{
			OutlineSegments segments = ObjectCasts.castTo(
					state.getObjectTable()[tally.getTally() & 0xFFFF], 
					OutlineSegments.class);

			// Any entry that does not yield an OutlineSegments instance leaves the transform as it
			// was.
			if (segments != null)
			{
				state.setTransform(segments.getEncoding().getPath().toBrush());
			}
		}
		
		return RectangleHolder.empty();
	}
}
