/*
 * Wraps one bookmark start or end node as a leaf portion that has no child layout, and exposes
 * that node's name. getNodeType returns 2 for a start and 3 for anything else. Previous-sibling
 * links only ever point at other BookmarkNode instances.
 */
package com.belvovio.parser.internal.rendering2;

class BookmarkNode extends CompositePortion
{
	private Node node;
	
	private BookmarkNode previousSibling;
	
	BookmarkNode(Node node)
	{
		super(0);
		this.node = node;
	}
	
	@Override
	final Portion getPreviousSibling()
	{
		return previousSibling;
	}

	@Override
	final void setPreviousSibling(Portion value)
	{
		// The cast restricts the sibling to a BookmarkNode or null; any other Portion throws
		// ClassCastException here.
		previousSibling = (BookmarkNode)value;
	}

	@Override
	final boolean isLeaf()
	{
		return true;
	}
	
	@Override
	final int getNodeType()
	{
		if (null != this.asBookmarkStart())
		{
			return 2;
		}

		return 3;
	}
	
	@Override
	final Portion deepClone() throws Exception
	{
		// The clone wraps the same node object and does not take over previousSibling.
		BookmarkNode clone = new BookmarkNode(this.node);
		this.copyChildrenTo(clone);
		return clone;
	}

	final String getName()
	{
		if (null != this.asBookmarkStart())
		{
			return this.asBookmarkStart().getName();
		}

		// Any node that is not a BookmarkStart is read as a BookmarkEnd here.
		return this.asBookmarkEnd().getName();
	}
	
	private BookmarkStart asBookmarkStart()
	{
		return this.node instanceof BookmarkStart ? (BookmarkStart)this.node : null;
	}

	private BookmarkEnd asBookmarkEnd()
	{
		return this.node instanceof BookmarkEnd ? (BookmarkEnd)this.node : null;
	}
	
	final Node getNode()
	{
		return this.node;
	}
}
