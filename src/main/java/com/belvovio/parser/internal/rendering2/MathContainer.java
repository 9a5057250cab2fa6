package com.belvovio.parser.internal.rendering2;

abstract class MathContainer extends CharsetConverter {

	private boolean selected;
	
	
    /// <summary>
    /// Whether the container is selected. 
    /// </summary>
    final boolean isSelected() { return selected; }
    
    final void setSelected(boolean value)
    {
        selected = value;
    }
    
    /// <summary>
    /// Whether the container can contain children.
    /// </summary>
    boolean allowsChildren() { return true; }
    
    /// <summary>
    /// Promotes children
    /// </summary>
    final void promote() throws Exception {
    	updateChildren(true);
    }
    
    /// <summary>
    /// Demotes children.
    /// </summary>
    final void demote() throws Exception {
    	updateChildren(false);
    }
    
    private void updateChildren(boolean promote) throws Exception {
        // The return value is discarded; the call is kept only for any effect it has.
        getOwnerContainer();
        if (null == getParentNode())
            return;
        
        // Iterates the children of the parent node, not of this container, and applies the same
        // promote or demote flag to each.
        for (final LayoutNode2 child : ((CharsetConverter) getParentNode()).getChildren((LayoutNode2) null, (LayoutNode2) null))
        {
            ((CharsetConverter) getParentNode()).updateChild(child, promote);
            // Called once per child, after that child has been updated.
            this.onChildUpdated(child);
        }
    }
    
    /// <summary>
    /// Finds the last not-filler node.
    /// </summary>
    /// <returns>
    /// The found node, or null.
    /// </returns>
    final LayoutNode2 findLastVisible() {
        return findPrevious(getLastChild());
    }
    
    /// <summary>
    /// Returns the specified <paramref name="node"/> (or the last child when it is null),
    /// or the previous not-filler node when it is a filler.
    /// </summary>
    /// <param name="node">The node to start from.</param>
    /// <returns>The found node, or null.</returns>
    final LayoutNode2 findPrevious(LayoutNode2 node) {
        if (this.isEmpty())
            return null;
 
        if (null == node) {
            // A null start means the search begins at the last child, so findLastVisible and
            // findPrevious(null) behave the same.
            node = getLastChild();
        }

        if (GeometryUtils.isFiller(node)) {
            // Only a filler start node triggers a backward search; a non-filler start node is
            // returned as it is.
            return findPrev(node);
        }

        return node;
    }

    /// <summary>
    /// Finds the first not-filler node. 
    /// </summary>
    /// <returns>
    /// The found node, or null.
    /// </returns>
    final LayoutNode2 findFirst() {
        if (this.isEmpty())
            return null;
 
        final LayoutNode2 first = getFirstChild();
        // Only a filler first child triggers a forward search; otherwise the first child itself is
        // the result.
        if (GeometryUtils.isFiller(first)) {
            return findNext(first);
        }

        return first;
    }
    
    /// <summary>
    /// Finds the next not-filler node, after the specified <paramref name="node"/>.
    /// </summary>
    /// <param name="node">The node to search from.</param>
    /// <returns>The found node, or null.</returns>
    final LayoutNode2 findNext(final LayoutNode2 node) {
    	LayoutNode2 result = null;

		if (null != node)
			node.getOwner();
		
		// Dereferences node even when it is null, so callers must pass a non-null node. The walk
		// stops at the first sibling whose owner is not this container.
		for (result = node.getNextSibling(); 
				(null != result)
				&& ( result.getOwner() == this);
				result = result.getOwnerContainer().getLastChild().getNextSibling())
		{
			if (!GeometryUtils.isFiller(result)) {
				return result;
			}
		}
        
        return null;
    }

    /// <summary>
    /// Finds the previous not-filler node, before the specified <paramref name="node"/>.
    /// </summary>
    /// <param name="node">The node to search from.</param>
    /// <returns>The found node, or null.</returns>
    final LayoutNode2 findPrev(final LayoutNode2 node) {
    	LayoutNode2 result = null;

		if (null != node)
			node.getOwner();
		
		// Mirror of findNext: node must be non-null, and the walk stays within siblings owned by
		// this container.
		for (result = node.getPreviousSibling(); 
				(null != result)
				&& ( result.getOwner() == this);
				result = result.getOwnerContainer().getFirstChild().getPreviousSibling())
		{
			if (!GeometryUtils.isFiller(result)) {
				return result;
			}
		}

	    return null;
    }
    
    /// <summary>
    /// Whether there are non-empty nodes between the specified nodes. The left node is checked, the right one is not.
    /// </summary>
    static boolean hasNonEmptyBetween(final LayoutNode2 left, LayoutNode2 right) {
        // A null left node or left == right returns false at once; if right is never reached, the
        // scan runs to the end of the sibling chain.
        for (LayoutNode2 node = left; 
        		(null != node) && ( node != right );
        		node = node.getNextSibling())
        {
            if (!node.isEmptyNode())
                return true;
        }

        return false;
    }

    /// <summary>
    /// Finds an operand node from the start or the end of this container.
    /// </summary>
    /// <param name="forward">Whether to search from the first child.</param>
    /// <param name="text">Not used.</param>
    /// <returns></returns>
    final Container2 findOperand(boolean forward, boolean text) throws Exception {
        CharsetConverter child = 
        		forward ? (MathParent) this.getFirstChild() : (MathParent) this.getLastChild();
        // Only a child whose node type is 8 is searched; any other child is returned as it is.
        if ((null != child)
            && ( 8 == child.getNodeType() ))
        {
            final AnchorParagraph groupContainer = (AnchorParagraph)child;
            MathGroupNode groupNode = (MathGroupNode)groupContainer.getFirstChild();
            if (!forward)
            {
                groupNode = (MathGroupNode)groupContainer.getLastChild();
                // When searching backwards, a trailing group whose first part is empty is skipped
                // in favour of the group before it.
                if (groupNode.isFirstEmpty())
                    groupNode = (MathGroupNode)groupNode.getPreviousSibling();
            }
 
            for (; (null != groupNode);
                groupNode = forward ? (MathGroupNode)groupNode.getNextSibling() : (MathGroupNode)groupNode.getPreviousSibling())
            {
                child = groupNode;
                // Descends along the first or last children until it reaches a node of type 32 or
                // runs out of nodes.
                while ( (null != child) 
                		&& (32 != child.getNodeType()) )
                    child = forward ? (CharsetConverter) child.getFirstChild() : (CharsetConverter) child.getLastChild();
                // Stops at the first group that holds a type-32 node, unless the group container
                // is skipped, in which case it moves on to the next group.
                if ((null != child) && !groupContainer.isSkipped())
                    break;
            }
        }
 
        return (Container2)child;
    }
}
