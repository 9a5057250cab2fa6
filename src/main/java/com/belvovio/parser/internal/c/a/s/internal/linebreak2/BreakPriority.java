/*
 * Ranks five break class values on a four-level priority scale and picks the higher-ranked of two
 * classes.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class BreakPriority {
    private static int breakPriority(int breakClass)
    {
        switch (breakClass)
        {
            case 9:
                return 0;
            case 28:
                return 1;
            case 104:
                return 2;
            case 100:
            case 44:
                return 3;
        }
        // Any other value throws ArgumentException, whichever argument of maxBreakClass it arrives
        // through.
        throw new ArgumentException(StringHelper.concat(new String []{"Illegal value for breakClass: ", Int32.toString(breakClass)}));
    }

    public static int maxBreakClass(int breakClass1, int breakClass2)
    {
        // On a tie, breakClass1 is kept: 100 against 44 both rank 3, so 100 is returned, while 9
        // against 28 returns 28.
        return breakPriority(breakClass1) < breakPriority(breakClass2) ? breakClass2 : breakClass1;
    }
}
