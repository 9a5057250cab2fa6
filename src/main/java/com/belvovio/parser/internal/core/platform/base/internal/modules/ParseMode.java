/*
 * Integer mode constants 0, 1 and 2, registered with EnumBase under the names Empty, Xml and
 * Runtime. These are the numbers ModeTable switches on.
 */
package com.belvovio.parser.internal.core.platform.base.internal.modules;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public class ParseMode extends EnumBase {

    public static final int EMPTY = 0;

    public static final int XML = 1;

    public static final int RUNTIME = 2;

    static {
        EnumBase.register(new EnumBase.EnumEntry(ParseMode.class, Integer.class) {
            {
                addValue("Empty", 0L);
                addValue("Xml", 1L);
                addValue("Runtime", 2L);
            }
        });
    }
}
