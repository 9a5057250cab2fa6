/*
 * Maps the seven fixed node-type strings to integer indexes and back through one shared static
 * lookup table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 Helps link AnimationNodeType objects with text data
 
*/
public class AnimationNodeTypes
{
	private static final StringIndexTable nodeTypes = new StringIndexTable(1, new String[] { "default", "on-click", "with-previous", "after-previous", "timing-root", "main-sequence", "interactive-sequence" });
	
	public static int indexOfNodeType(String name)
	{
		// A name that is not in the table yields 0 instead of being passed to indexOf.
		return nodeTypes.contains(name) ? nodeTypes.indexOf(name) : 0;
	}
	
	public static String nodeTypeName(int index)
	{
		return nodeTypes.nameAt(index);
	}
}
