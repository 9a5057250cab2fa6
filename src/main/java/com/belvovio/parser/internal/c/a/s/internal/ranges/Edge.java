/*
 * Links a from vertex to a to vertex, both read-only here, and formats them as "from=..., to=...".
 */
package com.belvovio.parser.internal.c.a.s.internal.ranges;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Edge
{
	private Vertex from;

	public final Vertex getFrom()
	{
		return from;
	}

	private Vertex to;

	public final Vertex getTo()
	{
		return to;
	}

	@Override
	public String toString()
	{
		return StringHelper.join(new Object[]{"from=", from, ", to="}) + to;
	}
}
