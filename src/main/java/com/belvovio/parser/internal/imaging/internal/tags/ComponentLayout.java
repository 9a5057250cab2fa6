/*
 * Names three consecutive int codes, 1 to 3, and registers them with EnumBase under the short
 * names A, B and C.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class ComponentLayout extends EnumBase {

    public static final int ComponentA = 1;
    public static final int ComponentB = 2;
    public static final int ComponentC = 3;

    static {
        register(new EnumRegistration(ComponentLayout.class, Integer.class) {
            {
                addConstant("A", ComponentA);
                addConstant("B", ComponentB);
                addConstant("C", ComponentC);
            }
        });
    }

    /**
     * Private, so the class is never instantiated; only its constants and registration matter.
     */
    private ComponentLayout() {
    }
}
