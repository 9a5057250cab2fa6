/*
 * Defines integer codes for the state of a task copy: 0 embedded in a task rejection, 1 not
 * assigned, 2 assignee's copy of an assigned task, 3 assigner's copy of an assigned task and 4
 * assigner's copy of a rejected task. All are registered with ConstantEnum.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiTaskState extends  ConstantEnum
{
    static
    {    
        ConstantEnum.register(new ValueRegistration(MapiTaskState.class, Integer.class)
        {
            {

                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.NotAssigned);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.AssigneesCopyOfAssignedTask);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.AssignersCopyOfAssignedTask);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.AssignersCopyOfRejectedTask);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskState.EmbeddedInTaskRejection);

            }
        });
    }
    
    public static final int NotAssigned = 1;
    
    public static final int AssigneesCopyOfAssignedTask = 2;
    
    public static final int AssignersCopyOfAssignedTask = 3;
    
    public static final int AssignersCopyOfRejectedTask = 4;
    
    /**
     * Zero belongs to EmbeddedInTaskRejection, while NotAssigned is 1. In the mode, ownership and
     * acceptance types, NotAssigned is 0.
     */
    public static final int EmbeddedInTaskRejection = 0;
    
}
