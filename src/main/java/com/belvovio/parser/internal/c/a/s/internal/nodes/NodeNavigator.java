/*
 * Wraps an element with a scope rectangle and finds, on demand, the nearest ancestor element that
 * has a handler registered in the NodeIndex.
 */
package com.belvovio.parser.internal.c.a.s.internal.nodes;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public final class NodeNavigator {

    private NodeNavigator parent;
    private RectangleF2 scope = new RectangleF2();

	private Property element;
	private NodeIndex index;

	public NodeNavigator(Property e, RectangleF2 s, NodeIndex i)
	{
		element = e;
		index = i;
		// The scope is copied into this navigator's own rectangle, so later changes to s do not
		// reach it.
		s.copyTo(scope);
	}

	public final NodeNavigator getParent()
	{
		if (parent == null)
		{
			// Walk up the ancestors until one has a registered handler
			Property element = this.element;
			do
			{
				// The walk stops at the root or at the first parent whose flags differ from 1; if
				// no handler is found, parent stays null and the next call walks again.
				if (element.getParent() == null || element.getParent().getFlags() != 1)
				{
					break;
				}
				element = (com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes)element.getParent();
				RectangleF2 scope = RectangleF2.EMPTY.snapshot();
                RectangleF2[] scopeRef = new RectangleF2[] { scope };
				boolean resolved = this.index.tryResolveHandler(element, scopeRef);
                scopeRef[0].copyTo(scope);
                if (resolved)
				{
					this.parent = new NodeNavigator(element, scope.snapshot(), this.index);
					break;
				}
			}
			while (true);
		}
		return this.parent;
	}

	public final Property getElement()
	{
		return this.element;
	}

	public final RectangleF2 getScope()
	{
		return this.scope;
	}
}
