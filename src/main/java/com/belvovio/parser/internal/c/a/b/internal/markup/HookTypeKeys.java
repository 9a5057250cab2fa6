/*
 * Integer constants for the hook kinds, registered with EnumBase under matching names in the
 * static block; the XmlTypeInfo annotation gives the type the name hookType.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.EnumBase;

@XmlTypeInfo(name = "hookType")
final class HookTypeKeys extends EnumBase {
    public static final int attributes = 0;
    public static final int elements = 1;
    public static final int unknownAttribute = 2;
    public static final int unknownElement = 3;
    public static final int member = 4;
    public static final int type = 5;

    /**
     * The private constructor prevents instances, so only the static constants are used.
     */
    private HookTypeKeys() {
    }

    static {
        // Each add entry must pair a name with its constant's value, so a new constant needs a
        // matching entry here.
        EnumBase.register(new EnumBase.EnumEntry(HookTypeKeys.class, Integer.class) {{
            add("attributes", 0L);
            add("elements", 1L);
            add("unknownAttribute", 2L);
            add("unknownElement", 3L);
            add("member", 4L);
            add("type", 5L);
        }});
    }
}
