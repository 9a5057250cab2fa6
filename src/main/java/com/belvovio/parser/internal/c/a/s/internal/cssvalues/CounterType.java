/*
 * Maps counter type keywords to integer codes and back. The lookup table is alphabetical, but the
 * codes follow another order: numeric 0, digits 1, alpha 2, latin 3, alphanumeric 4. So tryParse
 * translates each table position into its code, and getKeyword undoes that translation.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for CounterType
 */

public class CounterType extends CssKeywordMapper
{
    /**
     * Alphabetical order, so a keyword's position here is not its code; adding an entry means
     * editing both switch statements to match.
     */
    private static final NameTable keywords = new NameTable("alpha", "alphanumeric", "digits", "latin", "numeric"); 
	
    @Override
    public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "numeric";
            case 1:
                return "digits";
            case 2:
                return "alpha";
            case 3:
                return "latin";
            case 4:
                return "alphanumeric";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        // Example: "latin" sits at position 3 and yields code 3, while "alpha" at position 0
        // yields code 2, which getKeyword(2) turns back into "alpha".
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 4;
                return true;
            case 2:
                result[0] = 1;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 0;
                return true;
        }
        // Unmatched text raises ArgumentException rather than returning false.
        throw new ArgumentException("value");
    }


}
