/*
 * Registers the two dimension constants under their names with EnumBase when the class loads; the
 * private constructor blocks instances, so callers use the int values directly.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class EntityDimension
        extends EnumBase {
    public static final int entities2D = 0;
    public static final int entities3D = 1;

    static {
        EnumBase.register(new EnumBase.EnumEntry(EntityDimension.class, Integer.class) {{
            addConstant("Entities2D", entities2D);
            addConstant("Entities3D", entities3D);
        }});
    }

    private EntityDimension() {
    }
}
