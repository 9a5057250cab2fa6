package com.belvovio.parser.internal.decoding;

class SearchNode
{
	/**
	 * Set once by expandNode and never changed; ties between siblings are broken by symbolIndex.
	 */
	private int cost; // distance between the node's coded units and the received symbols
	private int symbolIndex; // the index of the subblock generating the node from the parent node.
	private int depth; // the depth of the node in the search tree.
	private boolean visited; // the flag showing whether the node was already accepted as a starting point
	/**
	 * Compared against the decoder's depthBound when moving back up the tree.
	 */
	private int bound; // the block distance computed when the node was a candidate

	public int getCost()
	{
		return cost;
	}

	public void setCost(int cost)
	{
		this.cost = cost;
	}

	public int getSymbolIndex()
	{
		return symbolIndex;
	}

	public void setSymbolIndex(int symbolIndex)
	{
		this.symbolIndex = symbolIndex;
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public boolean isVisited()
	{
		return visited;
	}

	public void setVisited(boolean visited)
	{
		this.visited = visited;
	}

	public int getBound()
	{
		return bound;
	}

	public void setBound(int bound)
	{
		this.bound = bound;
	}
}
