/*
 * Defines integer codes 0 to 5 for the last change recorded on a task: no changes, accepted,
 * rejected, another property changed, due date changed and assigned. A ValueRegistration records
 * them with ConstantEnum at class initialization.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiTaskHistory extends  ConstantEnum
{
    static
    {    
        ConstantEnum.register(new ValueRegistration(MapiTaskHistory.class, Integer.class)
        {
            {

                // Registration follows declaration order, not numeric order. The first constant
                // added is DueDateChanged with value 4, and NoChanges, added last, is 0.
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.DueDateChanged);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.AnotherPropertyChanged);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.Accepted);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.Rejected);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.Assigned);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskHistory.NoChanges);

            }
        });
    }
    
    public static final int DueDateChanged = 4;
    
    public static final int AnotherPropertyChanged = 3;
    
    public static final int Accepted = 1;
    
    public static final int Rejected = 2;
    
    public static final int Assigned = 5;
    
    public static final int NoChanges = 0;
    
}
