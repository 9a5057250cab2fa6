/*
 * Maps the six point-type names to their indexes in a string table and back; a name the table does
 * not contain maps to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PointTypeMap
{
	private static final StringIndexTable TYPE_NAMES = new StringIndexTable(1, new String[]{"node", "asst", "doc", "pres", "parTrans", "sibTrans"});

	public static int indexOf(String name)
	{
		return TYPE_NAMES.contains(name) ? TYPE_NAMES.indexOf(name) : 0;
	}

	public static String nameOf(int index)
	{
		return TYPE_NAMES.nameAt(index);
	}
}
