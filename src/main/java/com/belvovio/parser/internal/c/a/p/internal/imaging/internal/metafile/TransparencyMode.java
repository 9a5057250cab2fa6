/*
 * Defines the two background transparency modes as int constants, 1 for transparent and 2 for
 * opaque. A static initializer registers the same name and number pairs with EnumBase through a
 * nested registration.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

final class TransparencyMode extends EnumBase {
    static {
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.EnumRegistration {
        Registrar() {
            super(TransparencyMode.class, Integer.class);
            addConstant("Transparent", 1L);
            addConstant("Opaque", 2L);
        }
    }

    public static final int TRANSPARENT = 1;
    public static final int OPAQUE = 2;

    private TransparencyMode() {
    }
}
