/*
 * Converts the seven voice rate keywords to codes 0 to 6 and back. The table, tryParse and
 * getKeyword all use the same order, so the code is the keyword's position. x-slow to x-fast take
 * 0 to 4 in the order listed, then faster takes 5 and slower 6.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * CssKeywordMapper for VoiceRate
 */

public class VoiceRate extends CssKeywordMapper
{
   /**
    * Appending a keyword keeps the existing codes, but inserting one shifts every code after it
    * and both switches must follow.
    */
   private static final NameTable keywords = new NameTable("x-slow", "slow", "medium", "fast", "x-fast", "faster", "slower");
 
   @Override
   public String getKeyword(int index)
    {
        // Example: getKeyword(5) is "faster", which tryParse maps back to 5.
        switch (index)
        {
            case 0:
                return "x-slow";
            case 1:
                return "slow";
            case 2:
                return "medium";
            case 3:
                return "fast";
            case 4:
                return "x-fast";
            case 5:
                return "faster";
            case 6:
                return "slower";
        }
        // Codes outside 0 to 6 raise ArgumentException.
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
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
        }
        // Unmatched text raises ArgumentException with "token" rather than returning false.
        throw new ArgumentException("token");
    }
    
}
