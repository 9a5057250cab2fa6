/*
 * Lists the bullet kinds as byte constants, from NotDefined at -1 through Picture at 3, and
 * registers each name and value with EnumBase when the class loads; BulletFormat.setType uses
 * NotDefined as its "not set" value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class BulletType extends EnumBase {
    public static final byte NotDefined = -1;
    public static final byte None = 0;
    public static final byte Symbol = 1;
    public static final byte Numbered = 2;
    public static final byte Picture = 3;

    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(BulletType.class, Byte.class) {{
            addConstant("NotDefined", -1L);
            addConstant("None", 0L);
            addConstant("Symbol", 1L);
            addConstant("Numbered", 2L);
            addConstant("Picture", 3L);
        }});
    }

    private BulletType() {
    }
}
