/*
 * Abstract tree node holding an ordered list of children. accept hands the visitor to each child
 * in list order and makes no callback for the container itself; subclasses such as Group2 wrap
 * that loop with enter and leave calls. Adding or inserting sets the child's parent to this
 * container, and removal clears it.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import java.util.ArrayList;
import java.util.List;

public abstract class Container2 extends LayoutNode
{
	private List<LayoutNode> children2 = new ArrayList<LayoutNode>();

	@Override
	public void accept(ShapeVisitor visitor)
	{
		for (int i = 0; i < children2.size(); i++)
		{
			children2.get(i).accept(visitor);
		}
	}

	public void insertChild(int index, LayoutNode node)
	{
		// The index follows List.add rules, so it must lie in 0..size. Otherwise an
		// IndexOutOfBoundsException is thrown after the parent has already been set.
		node.setParent(this);
		children2.add(index, node);
	}

	public void addChild(LayoutNode node)
	{
		node.setParent(this);
		children2.add(node);
	}

	/**
	 * The children are re-parented to this container but also stay in the source list, so both
	 * containers then hold them.
	 */
	void appendChildrenOf(Container2 container)
	{
		addChildren(container.children2.toArray(new LayoutNode[0]));
	}

	public void removeChild(LayoutNode node)
	{
		int index = children2.indexOf(node);
		// Nodes not in the list are ignored, and their parent is left untouched.
		if (index == -1) return;

		node.setParent(null);
		children2.remove(index);
	}

	public void addChildren(LayoutNode[] nodes)
	{
		for (int i = 0; i < nodes.length; i++)
		{
			addChild(nodes[i]);
		}
	}

	public void clearChildren()
	{
		// Drops the children without resetting their parent links.
		children2.clear();
	}

	public LayoutNode getChild(int index)
	{
		return ((LayoutNode) (children2.get(index)));
	}

	public int getChildCount()
	{
		return children2.size();
	}

	/**
	 * Disposes the children first, then discards the list; the disposed flag makes repeat calls
	 * return early.
	 */
	@Override
	void dispose()
	{
		if (disposed) return;

		for (LayoutNode obj : children2)
		{
			obj.dispose();
		}

		children2.clear();
		children2 = null;

		super.dispose();
	}
}
