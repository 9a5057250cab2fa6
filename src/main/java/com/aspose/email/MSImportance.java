package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.system.ConstantEnum;

/**
 * Specifies the importance level of the item. 
 * 
 */
public final class MSImportance extends ConstantEnum
{
    
    /**
     * The importance value has not been set.
     */
    public static final int NotDefined = -1;
    
    /**
     * The item has a low importance level.
     */
    public static final int Low = 0;
    
    /**
     * The item has a normal importance level.
     */
    public static final int Normal = 1;
    
    /**
     * The item has a high importance level.
     */
    public static final int High = 2;
    
    private MSImportance()
    {
    }

   
    
    static
    {
        ConstantEnum.register(new ConstantEnum.Definition(MSImportance.class, Integer.class) 
        {
            {
            	addConstant(StringDecoder.decode(new byte[]{}), (long) -1);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 0);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 1);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 2);
            }
        });
	}
}
