package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Represents the type of error bar value.
 */
public final class ErrorBarValueType extends EnumBase {
    /**
     * Custom values in number, or cell in worksheet.
     */
    public static final int Custom = 0;

    /**
     * Fixed value.
     */
    public static final int Fixed = 1;

    /**
     * Percentage by value. 
     */
    public static final int Percentage = 2;

    /**
     * Standard Deviation.
     */
    public static final int StandardDeviation = 3;
    
    /**
     * Standard Error
     */
    public static final int StandardError = 4;

    /**
     * Private constructor; the class only holds int constants and is never instantiated.
     */
    private ErrorBarValueType() { }

    static {
        // Registers name and value pairs so the constants can be converted to and from names; a
        // new constant must also be added here.
        EnumBase.register(new EnumBase.PlainEnumInfo(ErrorBarValueType.class, Integer.class) {{
            addConstant("Custom", Custom);
            addConstant("Fixed", Fixed);
            addConstant("Percentage", Percentage);
            addConstant("StandardDeviation", StandardDeviation);
            addConstant("StandardError", StandardError);
        }});
    }
}
