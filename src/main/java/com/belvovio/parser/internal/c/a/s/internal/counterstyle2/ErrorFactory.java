/*
 * Hex-digit helpers plus factories that build CssException instances with formatted messages. Each
 * factory returns the exception for the caller to throw or report and throws nothing itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ErrorFactory {
	private static final long[] hexMaskLow =
	{
		0L, 0L, 2281701374L, 134217726L
	};
	private static final long[] hexMaskHigh =
	{
		0L, 67051520L, 2281701374L, 134217726L
	};
	
	/**
	 * Accepts 0-9 and both lowercase and uppercase a-f.
	 */
	public static boolean isHexDigit(char value) {
		return (value >= 0x30/*0*/ && value <= 0x39/*9*/) || (value >= 0x61/*a*/ && value <= 0x66/*f*/) || (value >= 0x41/*A*/ && value <= 0x46/*F*/);
	}

	/**
	 * Maps 0-9 to 0-9 and only lowercase a-f to 10-15; for example 'c' gives 10 + 2 = 12.
	 * createHexColor lower-cases each character and checks isHexDigit before calling this.
	 */
	public static int hexValue(char value) {
		return value >= 0x30/*0*/ && value <= 0x39/*9*/ ? (int) (value - 0x30/*0*/) : 10 + (value - 0x61/*a*/);
	}	
	
    /**
     * Only e's message is passed to the new exception, not e itself.
     */
    public static CssException wrapException(Throwable e) {
        return new CssException(e.getMessage());
    }

   public static CssException createException(String message) {
        return new CssException(message);
    }

    /**
     * The message holds the token text followed by its line and column.
     */
    public static CssException invalidColor(com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken value) {
        return new CssException(StringHelper.format("Invalid color '{0}' at line {1}:{2}", new Object[]{value.getText(), value.getLine(), value.getColumn()}));
    }

    public static CssException invalidIdentifier(String value) {
        String text = StringHelper.format("Invalid identifier '{0}'.", new Object[]{value});
        return new CssException(text);
    }

    /**
     * Passes the token's type and text on to invalidToken, whose message shows only the text.
     */
    public static CssException tokenError(com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken token) {
        return invalidToken(token.getType(), token.getText());
    }

    public static CssException invalidToken(int type, String text) {
        String value = StringHelper.format("Invalid token '{0}'.", new Object[]{text});
        return new CssException(value);
    }

    /**
     * The unit type code appears in the message as a number.
     */
    public static CssException unsupportedUnit(short value) {
        String text = StringHelper.format("Lexical unit '{0}' is not supported.", new Object[]{value});
        return new CssException(text);
    }
    
    public static CssException invalidPropertyValue(String value) {
        String text = StringHelper.format("Invalid property value '{0}'.", new Object[]{value});
        return new CssException(text);
    }
    
    public static CssException invalidPropertyValues(String value) {
    	String text = StringHelper.format("Invalid property values '{0}'.", new Object[]{value});
        return new CssException(text);
    }

    public static CssException malformedFunction(String value) {
    	String text = StringHelper.format("Malformed function '{0}'.", new Object[]{value});
        return new CssException(text);
    }
}
