/*
 * Keeps an ordered list of SmartArt nodes tied to one parent node and edits the parent's tree
 * through it. New nodes get three fresh SmartArtShapeSync objects built under one MathContext,
 * which is applied to the SmartArt only after the node is linked in. Removals and moves end with a
 * layout refresh. rebuildList instead fills the list with every descendant of the parent, depth
 * first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramPoint;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/**
 Represents SmartArt node collection
*/
public class SmartArtNodeCollection implements ISmartArtNodeCollection
{
	/**
	 * Holds the nodes this collection indexes; rebuildList replaces them with all descendants of
	 * parentNode in pre-order.
	 */
	private List<ISmartArtNode> nodes = new List<ISmartArtNode>();
	private SmartArtNode parentNode;

	SmartArtNodeCollection(SmartArtNode parent)
	{
		parentNode = parent;
	}

	/**
	 * Creates a node under parentNode carrying the three sync objects as text, alternate and
	 * fallback data. It appends the node to the list of parentNode.getChildNodes(), which need not
	 * be this instance's list.
	 */
	final SmartArtNode createNode(SmartArtShapeSync node, SmartArtShapeSync tn, SmartArtShapeSync sn)
	{
		SmartArtNode newNode = new SmartArtNode(parentNode, parentNode.getSmartArt());
		newNode.setTextData(node);
		newNode.setAltTextData(tn);
		newNode.setFallbackTextData(sn);

		((SmartArtNodeCollection)parentNode.getChildNodes()).nodes.addItem(newNode);
		return newNode;
	}

	final void rebuildList()
	{
		nodes.clear();
		// Example: a parent with children A (which has child B) and C gives the list A, B, C,
		// because each child is added before its own subtree.
		collectDescendants(parentNode);
	}

	private void collectDescendants(ISmartArtNode start)
	{
		Iterator iterator = start.getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				ISmartArtNode child = (ISmartArtNode) iterator.next();
				nodes.addItem(child);
				collectDescendants(child);
			}
		}
		finally
		{
			if (ObjectCasts.canCast(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}


	/** 
	 Return SmartArtNode by index in list
	*/
	@Override
	public final ISmartArtNode get_Item(int index)
	{
		// Valid range is 0 to size-1; with 3 nodes, index 3 or -1 throws before the list is
		// touched.
		if ((index < 0) || (index >= nodes.size()))
		{
			throw new ArgumentOutOfRangeException();
		}

		return nodes.get_Item(index);
	}

	/** 
	 Gets count of nodes
	*/
	@Override
	public final int size()
	{
		return nodes.size();
	}

	/** 
	 Adds new node
	 
	 @return SmartArt node
	*/
	@Override
	public final ISmartArtNode addNode()
	{
		// The sync objects are created against this context, and applyContext runs only after the
		// node is linked into the parent's child list.
		MathContext rootContext = new MathContext(parentNode.getSmartArt().getPresentation(), InterruptionToken.getNone());
		SmartArtNode newNode = addNode(rootContext);
		parentNode.getSmartArt().applyContext(rootContext);
		return newNode;
	}

	private SmartArtNode addNode(MathContext context)
	{
		// Points of types 1, 5 and 6 become the text, alternate and fallback data, in that order.
		SmartArtShapeSync node1 = new SmartArtShapeSync(createGuid(1), parentNode.getSmartArt(), context);
		SmartArtShapeSync node2 = new SmartArtShapeSync(createGuid(5), parentNode.getSmartArt(), context);
		SmartArtShapeSync node3 = new SmartArtShapeSync(createGuid(6), parentNode.getSmartArt(), context);

		return createNode(node1, node2, node3);
	}

	private DiagramPoint createGuid(int type)
	{
		DiagramPoint dp = new DiagramPoint();
		// The identifier is a new random GUID in upper case wrapped in braces, so each point gets
		// its own id.
		dp.parseLong(StringHelper.concat(new String[]{"{", StringHelper.toUpper(Guid.newGuid().toString()), "}"}));
		dp.setType(type);

		// Of the calls in addNode, only type 1 gets a presentation set; shape properties are
		// created for every type.
		if (type == 1 || type == 2)
		{
			dp.createPresentationSet();
		}

		dp.createShapeProperties();
		return dp;

	}

	/** 
	 Remove node on position index from list of parent node
	*/
	@Override
	public final void removeNode(int index)
	{
		// Same as index >= size; on an empty list size-1 is -1, so every index throws.
		if (index < 0 || index > nodes.size() - 1)
		{
			throw new ArgumentOutOfRangeException("Index out of range.");
		}

		// The index is resolved in this list, but the removal happens in the node's actual
		// parent's child list.
		removeNode(nodes.get_Item(index));
	}

	/** 
	 Remove specific node from list of parent node.
	*/
	@Override
	public final void removeNode(ISmartArtNode node)
	{
		SmartArtNode nodeForRemove = (SmartArtNode) node;
		SmartArtNodeCollection childs = (SmartArtNodeCollection)nodeForRemove.getChildNodes();
		SmartArtNodeCollection pchilds = (SmartArtNodeCollection)nodeForRemove.getParentNode().getChildNodes();

		// Read before removal so the promoted first child can take the removed node's exact slot.
		int indexInParent = pchilds.nodes.indexOf(nodeForRemove);
		pchilds.nodes.removeItem(nodeForRemove);

		// Children are kept: the first child replaces the removed node and the rest move under it.
		// Example: P has [X, Y] and X has [a, b, c]; removing X gives P [a, Y] and appends b and c
		// after a's own children.
		if (childs.size() > 0)
		{
			SmartArtNode firstchild = (SmartArtNode) nodeForRemove.getChildNodes().get_Item(0);
			firstchild.setParentNode(nodeForRemove.getParentNode());
			pchilds.nodes.insertItem(indexInParent, firstchild);

			int indexOf1stCild = childs.nodes.indexOf(firstchild);
			childs.nodes.removeAt(indexOf1stCild);

			SmartArtNodeCollection childOfNewParent = (SmartArtNodeCollection)firstchild.getChildNodes();
			Iterator iterator = nodeForRemove.getChildNodes().iterator();
			try
			{
				while (iterator.hasNext())
				{
					SmartArtNode child = (SmartArtNode) iterator.next();
					if (child != firstchild)
					{
						child.setParentNode(firstchild);
						childOfNewParent.nodes.addItem(child);
					}
				}
			}
			finally
			{
				if (ObjectCasts.canCast(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}

		parentNode.getSmartArt().refreshLayout();
	}

	/** 
	 Creates new node of the specific position into the list of parent node.
	 
	 @return SmartArt node
	*/
	@Override
	public final ISmartArtNode addNodeByPosition(int position)
	{
		if (position < 0)
		{
			throw new ArgumentOutOfRangeException("Position can not be less than 0");
		}

		MathContext rootContext = new MathContext(parentNode.getSmartArt().getPresentation(), InterruptionToken.getNone());
		SmartArtNode newNode = addNode(rootContext);

		// When this collection is the parent's own child list, the new node sits last. Example:
		// with [c0, c1, c2], position 1 gives [c0, new, c1, c2], while position 10 leaves the node
		// at index 3.
		int index = nodes.indexOf(newNode);
		if (index != position && position < nodes.size())
		{
			nodes.removeAt(index);
			nodes.insertItem(position, newNode);
		}

		parentNode.getSmartArt().applyContext(rootContext);

		return newNode;
	}

	/** 
	 Move node from one position to other
	*/
	final void moveNode(ISmartArtNode nodeForMove, int toPosition)
	{
		// A node not in the list (index -1) is left in place, yet the layout is still refreshed.
		// Example: in [a, b, c], moving a to 2 gives [b, c, a].
		int from = nodes.indexOf(nodeForMove);

		if (from != -1 && from != toPosition)
		{
			nodes.removeAt(from);
			nodes.insertItem(toPosition, nodeForMove);
		}

		parentNode.getSmartArt().refreshLayout();

	}

	final int indexOfNode(ISmartArtNode node)
	{
		return nodes.indexOf(node);
	}

	@Override
	public final IGenericEnumerator<ISmartArtNode> iterator()
	{
		return nodes.iterator();
	}

	@Override
	public final IGenericEnumerator<ISmartArtNode> iteratorJava()
	{
		return nodes.iteratorJava();
	}

	@Override
	public final void copyTo(ArrayHelper2 array, int arrayIndex)
	{
		nodes.copyTo(array, arrayIndex);
	}

	@Override
	public final boolean isSynchronized()
	{
		return false;
	}

	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

}
