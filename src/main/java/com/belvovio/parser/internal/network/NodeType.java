package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 Specifies the NetBIOS node type of a computer.
 */
public final class NodeType extends EnumBase
{
	/**
	 An unknown node type.
	 */
	public static final int UNKNOWN = 0;

	/**
	 A broadcast (B) node.
	 */
	public static final int BROADCAST = 1;

	/**
	 A peer-to-peer (P) node.
	 */
	public static final int PEER_TO_PEER = 2;

	/**
	 A mixed (M) node.
	 */
	public static final int MIXED = 4;

	/**
	 A hybrid node.
	 */
	public static final int HYBRID = 8;

	static
	{
		// Registers the names for the values above; names and numbers must stay matched with the
		// int constants.
		register(new EnumEntry(NodeType.class, Integer.class) {{
			addConstant("Unknown", 0L);
			addConstant("Broadcast", 1L);
			addConstant("Peer2Peer", 2L);
			addConstant("Mixed", 4L);
			addConstant("Hybrid", 8L);
	}});
	}

	private NodeType()
	{
	}
}
