/*
 * Gives MultipartType named integer constants by registering it with the Enum registry when the
 * class is first loaded, so that an int value can be turned back into a name.
 */
package com.belvovio.parser.internal.mapi;

/**
 Specifies the MultipartType

*/
final class MultipartType extends com.belvovio.parser.internal.mapi.system.Enum
{
	/**
	 Initializes a new instance of the 'MultipartType".
	 */
	public MultipartType() {}

    static
    {
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(MultipartType.class, Integer.class)
        {
            {
                // Constants are added in the order 1, 0, 2, 3, 4 and then -1, not in order of
                // value.
                this.addConstant(StringDecoder.decode(new byte[]{}), 1L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 0L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 2L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 3L);
                this.addConstant(StringDecoder.decode(new byte[]{}), 4L);
                this.addConstant(StringDecoder.decode(new byte[]{}), -1L);
            }
        });
    }
}
