/*
 * Maps a placeholder type code, and for some types a size code, to a small integer. An unknown
 * type throws ArgumentOutOfRangeException naming placeholderType.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

public class PlaceholderSizes {
    /**
     * The size argument is read only for the types in the nested switch; every other type ignores
     * it.
     */
    public static int getSize(int placeholderType, int size) {
        switch (placeholderType) {
            // Type 0 returns 4, the same result as types 5, 7 to 10, 17, 25 and 26 in the later
            // branches.
            case 0:
                return 4;
            case 1:
            case 13:
                return 0;
            case 2:
            case 14:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // Size codes 0, 1 and 2 give 1, 7 and 8. Any other size throws, naming size rather
                // than the type.
                switch (size) {
                    case 0:
                        return 1;
                    case 1:
                        return 7;
                    case 2:
                        return 8;
                    default:
                        throw new ArgumentOutOfRangeException("size");
                }
            case 3:
            case 15:
                return 6;
            case 4:
            case 16:
                return 5;
            case 5:
            case 10:
            case 17:
            case 25:
            case 26:
                return 4;
            case 6:
            case 11:
            case 12:
                return 2;
            case 7:
            case 8:
            case 9:
                return 4;
            default:
                throw new ArgumentOutOfRangeException("placeholderType");
        }
    }
}
