/*
 * Declares two integer rendering-mode constants, Basic as 0 and Core as 1, and registers their
 * names and values with EnumBase when the class loads.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.source;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.system.RenderingContext;

/**
 * Rendering modes.
 */
@RenderingContext
public final class RenderingMode extends EnumBase {
    public static final int BASIC = 0;
    public static final int CORE = 1;

    private static final class RenderingModeRegistrar extends EnumBase.EnumRegistration {
        RenderingModeRegistrar() {
            super(RenderingMode.class, Integer.class);
            addConstant("Basic", 0L);
            addConstant("Core", 1L);
        }
    }

    /**
     * Private, so the class only carries constants and is never instantiated.
     */
    private RenderingMode() {
    }

    static {
        EnumBase.register(new RenderingModeRegistrar());
    }
}
