/*
 * Iterates the children of the navigator's position that match a name and namespace. The first
 * moveNext call moves to the first matching child and later calls move to the next matching
 * sibling. count is incremented for each match and decides which of the two moves is made.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.nodes;

import com.belvovio.parser.internal.lib.core.barcode.internal.xpath.NodeIterator;

public class NamespaceTest extends NodeTest
{
	private String name;
	private String namespaceUri;

	public NamespaceTest(SegmentType factory, String name, String namespaceUri)
	{
		super(factory);

		if (namespaceUri == null)
			throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("namespaceURI");

		// A null namespace URI has already been rejected, and the stored name is the string the
		// name table returns.
		this.name = factory.getNameTable().add(name);
		this.namespaceUri = namespaceUri;
	}

	public NamespaceTest(NamespaceTest other)
	{
		super(other);

		this.name = other.name;
		this.namespaceUri = other.namespaceUri;
	}

	@Override
	public NodeIterator copy()
	{
		return new NamespaceTest(this);
	}

	@Override
	public boolean moveNext()
	{
		if (count == 0)
		{
			if (!navigator.moveToChild(name, namespaceUri))
				return false;
		}
		else
		{
			if (!navigator.moveToNext(name, namespaceUri))
				return false;
		}

		count++;
		return true;
	}

	@Override
	public Object deepClone()
	{
		return copy();
	}

}
