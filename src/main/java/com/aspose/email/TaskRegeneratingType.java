/*
 * Integer constants for the intervals at which a task regenerates, running from Daily at 0 to
 * Yearly at 3. The private constructor prevents instances. The static block registers each value
 * with ConstantEnum under a decoded name.
 */
package com.aspose.email;

import com.belvovio.parser.internal.support.runtime.core.system.ConstantEnum;

/**
 * Enum TaskRegeneratingType
 */
public final class TaskRegeneratingType extends ConstantEnum {
    /**
     * Daily Interval
     */
    public static final int Daily = 0;
    /**
     * Weekly Interval
     */
    public static final int Weekly = 1;
    /**
     * Monthly Interval
     */
    public static final int Monthly = 2;
    /**
     * Yearly Interval
     */
    public static final int Yearly = 3;

    private TaskRegeneratingType() {
    }

    static {
        // The numbers registered here, 0 through 3, must match the public constants above;
        // changing one without the other breaks that match.
        register(new ConstantInfo(TaskRegeneratingType.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);

                addConstant(StringDecoder.decode(new byte[]{}), 1L);

                addConstant(StringDecoder.decode(new byte[]{}), 2L);

                addConstant(StringDecoder.decode(new byte[]{}), 3L);
            }
        });
    }
}
