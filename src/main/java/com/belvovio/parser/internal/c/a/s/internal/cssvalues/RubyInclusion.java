/*
 * Converts exclude-ruby and include-ruby to codes 0 and 1 and back, in the same order in both
 * directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for RubyInclusion
 */

public class RubyInclusion  extends CssKeywordMapper
{
    /**
     * Position is the code: exclude-ruby is 0 and include-ruby is 1.
     */
    private static final NameTable keywords = new NameTable("exclude-ruby", "include-ruby");

	@Override
	public String getKeyword(int index)
    {
        switch (index)
        {
            case 0:
                return "exclude-ruby";
            case 1:
                return "include-ruby";
        }
        // Codes other than 0 and 1 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, int[] result)
    {
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
        }
        // Unmatched text raises ArgumentException with "token" rather than returning false.
        throw new ArgumentException("token");
    }

}
