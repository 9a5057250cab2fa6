/*
 * Registers four integer constants, 0 through 3, with the shared enum registry under display
 * names, so each numeral-system value maps to its name when the class loads.
 */
package com.belvovio.parser.internal.text.sst;

public final class NumeralSystem extends com.belvovio.parser.internal.barcode.core.EnumBase {

    public final static int USER = 0;
    public final static int NONE = 1;
    public final static int NATIONAL = 2;
    public final static int TRADITIONAL = 3;
    static {
        register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(NumeralSystem.class, Integer.class) {{
            addValue("User", USER);
            addValue("None", NONE);
            addValue("National", NATIONAL);
            addValue("Traditional", TRADITIONAL);
}});
    }

}
