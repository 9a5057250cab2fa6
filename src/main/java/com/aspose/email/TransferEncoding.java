package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.system.ConstantEnum;

/**
 *
 *  Specifies a value that indicates the type of transfer encoding to use when sending attachment.
 *  
 * 
 */
public final class TransferEncoding extends ConstantEnum
{
	/**
     * The encoding is unknown
     */
    public static final int Unknown = -1;
    /**
     * 7-bit ASCII
     */
    public static final int SevenBit = 2;
    /**
     * 8-bit ASCII
     */
    public static final int EightBit = 3;
    /**
     * Binary data
     */
    public static final int Binary = 4;
    /**
     * Quoted Printable encoding
     */
    public static final int QuotedPrintable = 0;
    /**
     * Base 64 encoding
     */
    public static final int Base64 = 1;
    /**
     * Unix to Unix encoding
     */
    public static final int UUEncode = 5;
    /**
     * Binary to ASCII encoding
     */
    public static final int BinHex = 6;

    static
    {
    	register(new SimpleEnum(TransferEncoding.class, Integer.class){
		{
			addConstant(StringDecoder.a(new byte[] {}), -1L);
			addConstant(StringDecoder.a(new byte[] {}), 2L);
			addConstant(StringDecoder.a(new byte[] {}), 3L);
			addConstant(StringDecoder.a(new byte[] {}), 4L);
			addConstant(StringDecoder.a(new byte[] {}), 0L);
			addConstant(StringDecoder.a(new byte[] {}), 1L);
			addConstant(StringDecoder.a(new byte[] {}), 5L);
			addConstant(StringDecoder.a(new byte[] {}), 6L);
		}});
    }
    private TransferEncoding()
	{
	}
}
