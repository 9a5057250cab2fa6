/*
 * Defines six text-trimming modes as int constants and, when the class is initialized, registers
 * their display names with EnumBase so the values can be looked up by name.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

// Text trimming modes, registered by name with the enum helper.
public final class TextTrimming {
    public static final int NONE = 0;
    public static final int CHARACTER = 1;
    public static final int WORD = 2;
    public static final int ELLIPSIS_CHARACTER = 3;
    public static final int ELLIPSIS_WORD = 4;
    public static final int ELLIPSIS_PATH = 5;

    static {
        // The registered numbers must match the constants above. Reading a constant alone does not
        // initialize the class, since compile-time constants are inlined.
        EnumBase.register(new EnumBase.EnumRegistration(TextTrimming.class, Integer.class) {
            {
                this.add("None", 0L);
                this.add("Character", 1L);
                this.add("Word", 2L);
                this.add("EllipsisCharacter", 3L);
                this.add("EllipsisWord", 4L);
                this.add("EllipsisPath", 5L);

            }
        });
    }
}
