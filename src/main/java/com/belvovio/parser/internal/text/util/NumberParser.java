/*
 * Parses doubles and formats ints with the invariant culture, so the separators do not depend on
 * the thread's locale. Parse failures come back as NaN, or as 0 through parseDoubleOrZero.
 */
package com.belvovio.parser.internal.text.util;

import com.belvovio.parser.internal.core.port.runtime.ms.System.Int32;
import com.belvovio.parser.internal.core.port.runtime.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.port.runtime.internal.globalization.CultureInfo;

public class NumberParser 
{
	public static double parseDoubleOrZero(String stringValue)
	{
		// A failed parse gives NaN, which is replaced here by 0, so callers cannot tell a failure
		// from a parsed zero.
		double res = NumberParser.parseDouble(stringValue);			    			
		if (DoubleHelper.isNaN(res))			    	
			return 0;
		else
			return res;
	}	
	
	public static double parseDouble(String stringValue)
	{
		double[] value = new double[1];
		double res;
    	// The parsed value comes back through the one-element array. A false result, for example
    	// for "abc", maps to NaN.
    	if (DoubleHelper.tryParse(stringValue, 0xA7, CultureInfo.getInvariantCulture(), value))    		
    		res = value[0];
    	else
    		res = Double.NaN;
    	
		return res;
	}
	
	public static String formatInt(int i)
	{
		return Int32.toString(i, CultureInfo.getInvariantCulture());
	}
}
