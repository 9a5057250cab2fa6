/*
 * Maps data type names to indices in a shared table and back. indexOfDataType checks membership
 * first and returns 0 for any name the table lacks.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DataTypeNames
{
	private final static StringIndexTable dataTypeNames =
	new StringIndexTable(1, new String[] {
	  		"boolean",
	  		"short",
	  		"int",
	  		"long",
	  		"double",
	  		"string",
	  		"datetime",
	  		"base64Binary" });
	
	public static int indexOfDataType(String dataType)
	{
		return dataTypeNames.contains(dataType)
		? dataTypeNames.indexOf(dataType)
		: 0; // unknown data type
	}

	/**
	 * The index goes to nameAt as given, with no range check here.
	 */
	public static String dataTypeName(int dataTypeIndex)
	{
		return dataTypeNames.nameAt(dataTypeIndex);
	}

}
