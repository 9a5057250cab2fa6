/*
 * Declares three gender constants, 0, 1 and 2, and registers them under decoded names with the j
 * registry so they can be looked up by name.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Contact gender
 */
public final class MapiContactGender extends j {
    /**
     * Gender unspecified
     */
    public static final int Unspecified = 0;
    /**
     * Female
     */
    public static final int Female = 1;
    /**
     * Male
     */
    public static final int Male = 2;

    static {
        // The registered values 0, 1 and 2 must stay in step with the public int constants above.
        j.register(new j.e(MapiContactGender.class, Integer.class) {
                    {
                        addConstant(StringDecoder.decode(new byte[]{}), 0L);
                        addConstant(StringDecoder.decode(new byte[]{}), 1L);
                        addConstant(StringDecoder.decode(new byte[]{}), 2L);
                    }
                }        );
    }

    /**
     * The class only holds constants, so it has no instances.
     */
    private MapiContactGender() {
    }

}
