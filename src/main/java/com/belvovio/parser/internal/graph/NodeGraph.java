/*
 * Stores the order and dimension that GraphEvaluator reads, and creates graph nodes on first
 * request, caching them under an unordered pair of indexes so getNode(x, y) and getNode(y, x)
 * return the same node.
 */
package com.belvovio.parser.internal.graph;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.api.base.internal.generic.IndexMap;
import com.belvovio.parser.internal.media.imaging.core.internal.math.DefaultVectorOps;

public class NodeGraph
{
	private int order;
	private int dimension;
	public IndexMap<String, GraphNode> nodeCache = new IndexMap<>();

	public NodeGraph(int order, int dimension, IndexMap<String, GraphNode> nodeCache)
	{
		super();
		this.order = order;
		this.dimension = dimension;
		this.nodeCache = nodeCache;
	}

	public int getOrder()
	{
		return order;
	}

	void setOrder(int order)
	{
		this.order = order;
	}

	public int getDimension()
	{
		return dimension;
	}

	void setDimension(int dimension)
	{
		this.dimension = dimension;
	}

	public GraphNode getNode(IntPair i)
	{
		return getNode(i.first, i.second);
	}

	public GraphNode getNode(int x, int y)
	{
		// The smaller index comes first and the two are joined with no separator, e.g. (12, 3)
		// gives "312".
		String key = (x < y) ? StringUtils.format("{0}{1}", new Object[] { x, y })
				: StringUtils.format("{0}{1}", new Object[] { y, x });

		// A new node gets default vector operations and a zeroed weights array whose length is the
		// current order.
		if (!nodeCache.hasKey(key))
		{
			GraphNode node = new GraphNode();
			node.setFunction(new DefaultVectorOps());
			node.setWeights(new double[getOrder()]);
			nodeCache.addItem(key, node);
		}

		return nodeCache.getItem(key);
	}

}
