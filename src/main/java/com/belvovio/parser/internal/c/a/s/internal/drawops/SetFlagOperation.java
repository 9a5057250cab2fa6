/*
 * Stores the child of a ChildRecordContainer as the state's flatten setting and reports an empty
 * rectangle. A structure of any other type fails the cast with a ClassCastException.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OperatorBase;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.ChildRecordContainer;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Implements records handler
 * 
 *
 */
public class SetFlagOperation extends OperatorBase
{
	@Override
	public RectangleHolder execute(StructureBase structure, 
			GraphicsContext context, 
			WmfRenderState state)
	{
		state.setFlatten(((ChildRecordContainer)structure).getChild());
		return RectangleHolder.empty();
	}
}
