/*
 * Integer constants 0 to 2 for a text run's script position, registered with EnumHelper under
 * their names. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;

final class ScriptPosition extends EnumHelper {
    public static final int Regular = 0;
    public static final int Subscript = 1;
    public static final int Superscript = 2;

    static {
        EnumHelper.register(new EnumHelper.Definition(ScriptPosition.class, Integer.class) {
            {
                addValue("Regular", 0L);
                addValue("Subscript", 1L);
                addValue("Superscript", 2L);
            }
        });
    }

    private ScriptPosition() {
    }
}
