/*
 * Integer codes for the four form field kinds, registered with EnumBase under the PDF /FT names
 * Btn, Tx, Ch and Sig so each code maps to its name.
 */
package com.belvovio.parser.internal.c.a.p.internal.forms;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class FieldType extends EnumBase {
    public static final int BUTTON = 0;
    public static final int TEXT = 1;
    public static final int CHOICE = 2;
    public static final int SIGNATURE = 3;

    static {
        EnumBase.register(new EnumRegistration(FieldType.class, Integer.class) {{
            add("Btn", (long) BUTTON);
            add("Tx", (long) TEXT);
            add("Ch", (long) CHOICE);
            add("Sig", (long) SIGNATURE);
        }});
    }

    private FieldType() {
    }
}
