/*
 * Copies the total carried by a TotalRecord into the state's map mode and returns an empty
 * rectangle, so later operations that read the map mode from the same state see the new value.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OperatorBase;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TotalRecord;

/**
 * Implements record handler
 * 
 *
 */
public class SetValueOperation extends OperatorBase
{
	@Override
	public RectangleHolder execute(StructureBase structure, 
			GraphicsContext context, 
			WmfRenderState state)
	{
		// The value is passed on as read, with no range check in this method.
		state.setMapMode(((TotalRecord) structure).getTotal());
		return RectangleHolder.empty();
	}
}
