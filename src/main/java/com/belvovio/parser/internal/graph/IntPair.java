/*
 * Immutable pair of ints, which NodeGraph.getNode unpacks into two indexes.
 */
package com.belvovio.parser.internal.graph;

class IntPair
{
	public final int first;
	public final int second;

	public IntPair(int first, int second)
	{
		super();
		this.first = first;
		this.second = second;
	}
}
