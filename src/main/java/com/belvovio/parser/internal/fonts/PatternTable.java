/*
 * Singleton comparator that casts both arguments to String and orders them with
 * StringUtils.compareStrings.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.util.Comparator;

public class PatternTable implements Comparator
{
	public static final Comparator INSTANCE = new PatternTable();
	
	private PatternTable() { }
	
	@Override
	public final int compare(Object a, Object b)
	{
		return StringUtils.compareStrings((String)a, (String)b);
	}	
}
