/*
 * Declares the two OAuth token kinds as int constants, and the static block registers both values
 * with a SimpleEnum; the private constructor keeps the class from being instantiated.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.system.ConstantEnum;

/**
 *
 *  Represents the type of an OAuth token.
 *  
 * 
 */
public final class TokenType extends ConstantEnum
{
    /**
     * Access token
     */
    public static final int AccessToken = 0;
    /**
     * Refresh token
     */
    public static final int RefreshToken = 1;

    static
    {
    	// Registered values 0 and 1 must match AccessToken and RefreshToken above.
    	register(new SimpleEnum(TokenType.class, Integer.class){
		{
			addConstant(StringDecoder.a(new byte[] {}), 0L);
			addConstant(StringDecoder.a(new byte[] {}), 1L);
		}});
    }
    private TokenType()
	{
	}
}
