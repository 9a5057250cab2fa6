/*
 * Iterates nodes that match a local name and namespace, moving the navigator inherited from
 * NodeTest and counting each match in count. When pending is set, the first moveNext call accepts
 * the navigator's current position if it already matches. Every other step searches forward with
 * moveToFollowing and passes parentOf, which is null unless the factory's node type is non-zero.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.nodes;

import com.belvovio.parser.internal.lib.core.barcode.internal.xpath.NodeIterator;

public class NameTest extends NodeTest
{
	private SegmentType parentOf;
	private String name;
	private String namespaceUri;
	private boolean pending;

	public NameTest(SegmentType factory, String name, String namespaceUri, boolean pending)
	{
		super(factory);

		if (namespaceUri == null)
			throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("namespaceURI");

		// The name kept is the string the factory's name table returns, not the argument itself.
		this.name = factory.getNameTable().add(name);
		this.namespaceUri = namespaceUri;
		this.pending = pending;

		if (factory.getNodeType() != 0)
		{
			this.parentOf = new SegmentType(factory);
			this.parentOf.moveToNonDescendant();
		}
	}

	public NameTest(NameTest other)
	{
		super(other);
		// The copy shares the same parentOf object with the source.
		this.parentOf = other.parentOf;
		this.name = other.name;
		this.namespaceUri = other.namespaceUri;
		this.pending = other.pending;
	}

	@Override
	public NodeIterator copy()
	{
		return new NameTest(this);
	}

	@Override
	public boolean moveNext()
	{
		if (pending)
		{
			pending = false;
			if (navigator.matchesName(name, namespaceUri))
			{
				count++;
				return true;
			}
		}

		if (!navigator.moveToFollowing(name, namespaceUri, parentOf))
			return false;

		count++;
		return true;
	}

	@Override
	public Object deepClone()
	{
		return copy();
	}

}
