/*
 * Single shared factory that supplies property-writer nodes: generic entries get a
 * NamedPropertyRecordNode, while root and directory entries both get a BinaryNode.
 */
package com.belvovio.parser.internal.mapi;

class NodeFactory extends PathResolverFactory
{
	private final static NodeFactory instance = new NodeFactory();

	public static NodeFactory getInstance2()
	{
		return instance;
	}

	private NodeFactory()
	{
	}

	@Override
	public PropertyWriter createGeneric()
	{
		return new NamedPropertyRecordNode();
	}

	@Override
	public PropertyWriter createRoot()
	{
		return new BinaryNode();
	}

	@Override
	public PropertyWriter createDirectory()
	{
		return new BinaryNode();
	}
}
