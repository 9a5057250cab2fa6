/*
 * Defines the five task progress codes, NotStarted 0 through Deferred 4, and registers them with
 * ConstantEnum through a ValueRegistration when the class initializes.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiTaskStatus extends  ConstantEnum
{
    static
    {    
        ConstantEnum.register(new ValueRegistration(MapiTaskStatus.class, Integer.class)
        {
            {

                // Constants are added in ascending value order. Each name comes from
                // ByteStringDecoder.decode rather than from the field name.
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.NotStarted);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.InProgress);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.Complete);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.Waiting);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskStatus.Deferred);

            }
        });
    }
    
    public static final int NotStarted = 0;
    
    public static final int InProgress = 1;
    
    public static final int Complete = 2;
    
    public static final int Waiting = 3;
    
    public static final int Deferred = 4;
    
}
