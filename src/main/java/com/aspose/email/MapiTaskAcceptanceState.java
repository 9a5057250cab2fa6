/*
 * Defines the integer codes 0 to 3 that record whether a task assignee has replied, accepted or
 * rejected. A ValueRegistration records them with ConstantEnum when the class is initialized.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiTaskAcceptanceState extends  ConstantEnum
{
    /**
     * Runs once, at class initialization, so the registration exists only after this class has
     * been initialized.
     */
    static
    {    
        ConstantEnum.register(new ValueRegistration(MapiTaskAcceptanceState.class, Integer.class)
        {
            {

                // Each addConstant pairs a name from ByteStringDecoder.decode with one of the int
                // fields below. The fields are compile-time constants, so their values are already
                // fixed here even though they are declared after this block.
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.NotAssigned);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.Unknown);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.Accepted);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskAcceptanceState.Rejected);

            }
        });
    }
    /**
    No entry
    */
    public static final int NotAssigned = 0;
    
    /**
    Assignee's reply not received
    */
    public static final int Unknown = 1;
    
    /**
    Assignee accepted the task request
    */
    public static final int Accepted = 2;
    
    /**
    Assignee rejected the task request
    */
    public static final int Rejected = 3;
    
}
