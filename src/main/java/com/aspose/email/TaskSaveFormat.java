/*
 * Integer constants for task save formats. Msg (0) is the only one and is registered with
 * ConstantEnum; Task's save overloads use it as their default.
 */
package com.aspose.email;

import com.belvovio.parser.internal.support.runtime.core.system.ConstantEnum;

/**
 * Enum TaskSaveFormat
 */
public final class TaskSaveFormat extends ConstantEnum {
    /**
     * Saves as MSG format
     */
    public static final int Msg = 0;

    private TaskSaveFormat() {
    }

    static {
        register(new ConstantInfo(TaskSaveFormat.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
            }
        });
    }
}
