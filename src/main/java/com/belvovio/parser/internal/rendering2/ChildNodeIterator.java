/*
 * Walks a paragraph's child nodes one sibling at a time, starting at its first child. The walk
 * counts as exhausted once the current node is null, and it stops offering siblings at a boundary
 * node.
 */
package com.belvovio.parser.internal.rendering2;

final class ChildNodeIterator extends NodeIteratorBase
{
	ChildNodeIterator(AnchorParagraph parent)
	{
		super(parent);
		
		currentNode = (SourceNode)parent.getFirstChildNode();
	}

	@Override
	final boolean moveNext()
	{
		if (!isExhausted())
			currentNode = currentNode.getNextSibling();
		
		if (!isExhausted())
			return true;
		
		return false;
	}
	
	@Override
	protected final boolean hasMoreSiblings()
	{
		// Only a current node that is a boundary returns false; an exhausted iterator still
		// returns true here.
		if (!isExhausted() && ((SourceNode)currentNode).isBoundary())
			return false;

		return true;
	}

	@Override
	protected final boolean isExhausted()
	{
		if (currentNode == null)
			return true;
		return false;		
	}
}
