/*
 * Defines the three task ownership codes, 0 not assigned, 1 assigner's copy and 2 assignee's copy,
 * and registers them with ConstantEnum. MapiTaskUsers.setOwnership checks values against this
 * registration and rejects any others.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiTaskOwnership extends  ConstantEnum
{
    static
    {    
        ConstantEnum.register(new ValueRegistration(MapiTaskOwnership.class, Integer.class)
        {
            {

                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskOwnership.NotAssigned);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskOwnership.AssignersCopy);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiTaskOwnership.AssigneesCopy);

            }
        });
    }
    
    public static final int NotAssigned = 0;
    
    public static final int AssignersCopy = 1;
    
    public static final int AssigneesCopy = 2;
    
}
