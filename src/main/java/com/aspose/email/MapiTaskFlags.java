package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiTaskFlags extends  ConstantEnum
{
    static
    {    
        ConstantEnum.register(new FlagRegistration(MapiTaskFlags.class, Integer.class)
        {
            {

                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Complete);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Accepted);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Updates);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.Recurring);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.StatusOnComplete);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.DeadOccurrence);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskFlags.ResetReminder);

            }
        });
    }
    /**
    Task is complete
    */
    public static final int Complete = 1;
    
    /**
    User accepts task request
    */
    public static final int Accepted = 2;
    
    /**
    Indicates a task update
    */
    public static final int Updates = 4;
    
    /**
    Indicates recurrent task
    */
    public static final int Recurring = 8;
    
    /**
    User requests that task status be set to "complete" when marked complete
    */
    public static final int StatusOnComplete = 16;
    
    public static final int DeadOccurrence = 32;
    
    /**
    Indicates whether or not to reset reminder time when modifying task
    */
    public static final int ResetReminder = 64;
    
}
