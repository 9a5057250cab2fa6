/*
 * Node spanning an offset and length that carries a name and the child array it was given, and
 * hands that same array back from getChildren.
 */
package com.belvovio.parser.internal.mapi;

class NamedNode2 extends ImapNode
{
	private final String name;
	private final ImapNode[] children;
	public final ImapNode[] getChildren()
	{
		return this.children;
	}
	public final String getName()
	{
		return this.name;
	}

	public NamedNode2(int offset, int length, String name, ImapNode[] children)
	{
		super(offset, length);

		this.name = name;
		this.children = children;
	}
}
