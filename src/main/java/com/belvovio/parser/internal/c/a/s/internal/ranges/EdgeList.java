/*
 * Walks its edges in order and, for each one, resolves the target vertex with the visitor, takes
 * the visitor's name for the result, and visits every segment of the source vertex under that
 * name.
 */
package com.belvovio.parser.internal.c.a.s.internal.ranges;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.nodes.Segment;
import com.belvovio.parser.internal.c.a.s.internal.nodes.Visitor;

public class EdgeList extends List<Edge>
{
	public final void traverse(Visitor visitor)
	{
		ListNavigator edgeIter = new ListCursor<>(this);
		while (edgeIter.hasNext())
		{
			Edge edge = (Edge) edgeIter.next();
			Segment node = edge.getTo().resolve(visitor);
			// An edge whose target resolves to null is skipped, so its source segments are never
			// visited.
			if (node == null)
			{
				continue;
			}

			String name = visitor.nameOf(node);

			List segments = edge.getFrom().getSegments();
			ListNavigator segmentIter = new ListCursor<>(segments);

			while (segmentIter.hasNext())
			{
				visitor.visit(name, (Segment) segmentIter.next());
			}
		}
	}
}
