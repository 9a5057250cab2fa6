/*
 * Integer levels from 0 to 3, with their names registered in EnumBase when the class loads; the
 * name for 0 is upper case, while the other names are capitalized words.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.EnumBase;

class SearchLevel extends EnumBase {

    public final static int NONE = 0;
    public final static int LOW = 1;
    public final static int MEDIUM = 2;
    public final static int HIGH = 3;

    static {
        EnumBase.register(new EnumBase.EnumEntry(SearchLevel.class, Integer.class) {
            {
                addValue("NONE", 0L);
                addValue("Low", 1L);
                addValue("Medium", 2L);
                addValue("High", 3L);
            }
        });
    }

    /**
     * Private, so only the static constants are used.
     */
    private SearchLevel() {
    }
}
