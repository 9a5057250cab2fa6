/*
 * Tracks one visited flag per item of a PlacementLine. The flag array is sized from the line's
 * item count at construction, so an index past that count throws ArrayIndexOutOfBoundsException.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

public class PlacementLineVisitor
{
	private PlacementLine line = null;
	private int itemCount = 0;
	private boolean[] visited = null;

	public PlacementLineVisitor(PlacementLine line)
	{
		this.line = line;
		this.itemCount = line.computeAverageHeight();
		this.visited = new boolean[this.itemCount];

		for (int i = 0; i < this.itemCount; i++)
		{
			this.visited[i] = false;
		}
	}

	public PlacementLine getLine() {
		return this.line;
	}

	public boolean isVisited(int i)
	{
		checkIndex(i);
		return this.visited[i];
	}

	public void markVisited(int i)
	{
		checkIndex(i);
		this.visited[i] = true;
	}

	// Performs no index validation.
	private void checkIndex(int i)
	{
	}
}
