/*
 * Declares the task update options None and ForceRewrite as int constants, registered through
 * FlagsEnum rather than the SimpleEnum used by TokenType.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.system.ConstantEnum;

/**
 *  Options for the task update operation.
 *  
 *  
 */
public final class UpdateTaskOptions extends ConstantEnum
{
	/**
    *  No operations.
    */
    public static final int None = 0;
    /**
    *  Force rewrite.
    */
    public static final int ForceRewrite = 1;
    
    static
    {
    	// Registered values 0 and 1 must match None and ForceRewrite.
    	register(new FlagsEnum(UpdateTaskOptions.class, Integer.class){{addConstant(StringDecoder.a(new byte[] {}), 0L);addConstant(StringDecoder.a(new byte[] {}), 1L);}});
    }
    private UpdateTaskOptions()
	{
	}
}
