/*
 * Defines four integer constants for how an attribute may be used and registers them under the
 * names None, Optional, Prohibited and Required with EnumBase, so the names map to the values 0 to
 * 3.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.compat.runtime.base.internal.markup.XmlEnumValue;
import com.belvovio.parser.internal.c.a.b.internal.markup.XmlIgnore;

public final class AttributeUse extends EnumBase {
    private AttributeUse() {
    }

    static {
        // The constants are compile-time constants, so this block can use them before their
        // declarations further down.
        EnumBase.register(new EnumBase.EnumEntry(AttributeUse.class, Integer.class) {
            {
                addValue("None", NONE);
                addValue("Optional", OPTIONAL);
                addValue("Prohibited", PROHIBITED);
                addValue("Required", REQUIRED);
            }
        });
    }

    /**
     * NONE carries XmlIgnore instead of an XmlEnumValue name, so it has no XML name like the other
     * three.
     */
    @XmlIgnore
    public static final int NONE = 0;

    @XmlEnumValue(name = "optional")
    public static final int OPTIONAL = 1;

    @XmlEnumValue(name = "prohibited")
    public static final int PROHIBITED = 2;

    @XmlEnumValue(name = "required")
    public static final int REQUIRED = 3;
}
