package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

/**
 * Node that links to its next sibling; the children of a parent form a circular list.
 */
public abstract class ColorSpaceEnum extends FontParseException
{
	public ColorSpaceEnum() {}

	/* the next sibling; the last child links back to the first one */
	public ColorSpaceEnum nextNode = null;

	/**
	 * Creates a node owned by the given document.
	 * @param doc  owner document
	 */
	public ColorSpaceEnum(XmlDocument doc)
	{
		super(doc);
	}

	/**
	 * Gets the node immediately preceding this node.
	 */
	@Override
	public FontParseException getPreviousSibling()
	{
		// This walks the circle from the first child, so its cost is linear in the number of
		// siblings. The first child gets null, because no node's next sibling is the first child.
		FontParseException parent = getParentNode();
		if (parent != null)
		{
			FontParseException n = parent.getFirstChild();
			while (n != null)
			{
				FontParseException next = n.getNextSibling();
				if (next == this)
					return n;
				n = next;
			}
		}
		return null;
	}

	/**
	 * Gets the node immediately following this node.
	 */
	@Override
	public FontParseException getNextSibling()
	{
		FontParseException parent = getParentNode();
		// The last child's link back to the first child is reported as null, which ends sibling
		// walks.
		if (parent != null)
			return (nextNode != parent.getFirstChild() ? nextNode : null);
		else
			return null;
	}
}
