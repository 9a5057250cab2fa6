/*
 * Defines signed task priority codes, Low -1, Normal 0 and High 1, and registers them with
 * ConstantEnum through a ValueRegistration. Normal sits at zero.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiTaskPriority extends  ConstantEnum
{
    /**
     * The private constructor blocks instantiation from outside the class, so the type is reached
     * through its static constants.
     */
    private MapiTaskPriority()
    {
    }
    
    static
    {    
        ConstantEnum.register(new ValueRegistration(MapiTaskPriority.class, Integer.class)
        {
            {

                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskPriority.Low);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskPriority.Normal);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskPriority.High);

            }
        });
    }
    /**
    Low priority.
    */
    public static final int Low = -1;
    
    /**
    Normal priority.
    */
    public static final int Normal = 0;
    
    /**
    High priority.
    */
    public static final int High = 1;
    
}
