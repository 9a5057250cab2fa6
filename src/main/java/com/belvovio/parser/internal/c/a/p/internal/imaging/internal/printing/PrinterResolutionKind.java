package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.printing;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.system.RenderingContext;

/**
 * Specifies one of the predefined print resolution values.
 */
@RenderingContext
public final class PrinterResolutionKind extends EnumBase {

    /**
     * Private, because this type only holds constants and registers them.
     */
    private PrinterResolutionKind() {
    }

    /**
     * Custom print resolution.
     */
    public static final int CUSTOM = 0;
    /**
     * Draft resolution.
     */
    public static final int DRAFT = -1;
    /**
     * High print resolution.
     */
    public static final int HIGH = -4;
    /**
     * Low print resolution.
     */
    public static final int LOW = -2;
    /**
     * Medium print resolution.
     */
    public static final int MEDIUM = -3;


    static {
        // Registration maps each value to its name so that EnumBase.getName can resolve it, as in
        // toString.
        EnumBase.register(new EnumRegistration(PrinterResolutionKind.class, Integer.class) {
            {
                addConstant("Custom", CUSTOM);
                addConstant("Draft", DRAFT);
                addConstant("High", HIGH);
                addConstant("Low", LOW);
                addConstant("Medium", MEDIUM);
            }
        });
    }
}
