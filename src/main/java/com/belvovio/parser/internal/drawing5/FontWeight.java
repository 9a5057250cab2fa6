/*
 * Registers twelve named constants, valued 0 to 11 in listed order, with the shared enum registry
 * as Integer-typed values. The private constructor means the class is only a holder for that
 * registration and is never instantiated.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

final class FontWeight extends EnumBase {

    static {
        // Registration sits in the static initializer, so it runs once, when the class is first
        // initialized.
        register(new PlainEnumInfo(FontWeight.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("VeryLight", 2L);
                addConstant("Light", 3L);
                addConstant("Thin", 4L);
                addConstant("Book", 5L);
                addConstant("Medium", 6L);
                addConstant("Demi", 7L);
                addConstant("Bold", 8L);
                addConstant("Heavy", 9L);
                addConstant("Black", 10L);
                addConstant("ExtraBlackINord", 11L);
            }
        });
    }

    private FontWeight() {
    }
}
