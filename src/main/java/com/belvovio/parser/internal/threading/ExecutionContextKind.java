/*
 * Integer constants 0 to 2 for context kinds, registered with EnumBase under display names; the
 * private constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * ExecutionContextKind enumeration
 */
public final class ExecutionContextKind extends EnumBase
{
    /**
     * None
     */
    public static final int NONE = 0;
    /**
     * Execution
     */
    public static final int EXECUTION = 1;
    /**
     * Security
     */
    public static final int SECURITY = 2;
    
    /**
     * Runs once at class load, mapping each name to its constant.
     */
    static
    {
        EnumBase.register(new EnumEntry(ExecutionContextKind.class, Integer.class)
        {{
            addEntry("None", NONE);
            addEntry("Execution", EXECUTION);
            addEntry("Security", SECURITY);
        }});
    }
    
    private ExecutionContextKind()
    {
    }
}
