/*
 * Maps traversal order names to int codes and back through one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TraversalOrder
{
	private static final StringIndexTable traversalOrders = new StringIndexTable
	(
		1,
		
		new String[]
		{
			"whole",
			"depthByNode",
			"depthByBranch",
			"breadthByNode",
			"breadthByLvl",
			"cw",
			"cwIn",
			"cwOut",
			"ccw",
			"ccwIn",
			"ccwOut",
			"inByRing",
			"outByRing",
			"up",
			"down",
			"allAtOnce",
			"cust"
		}
	);

	
	public static int parseOrder(String value)
	{
		// A name that is not in the table maps to 0 instead of throwing, so unknown input is read
		// as code 0.
		return traversalOrders.contains(value) ? traversalOrders.indexOf(value) : 0;
	}

	public static String formatOrder(int value)
	{
		return traversalOrders.nameAt(value);
	}
}
