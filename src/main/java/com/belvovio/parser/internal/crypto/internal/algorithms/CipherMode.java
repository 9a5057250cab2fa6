package com.belvovio.parser.internal.crypto.internal.algorithms;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Cipher modes of a symmetric algorithm.
 */
@Marker
public final class CipherMode extends EnumBase
{
	/**
     * Specifies that the Cipher Block Chaining (CBC) mode is to be used for
     * the symmetric algorithm.
     */
	public final static int CBC = 1;

    /**
     * Specifies that the Electronic Codebook (ECB) mode is to be used for the
     * symmetric algorithm.
     */
    public final static int ECB = 2;

    /**
     * Specifies that the Output Feedback (OFB) mode is to be used for the
     * symmetric algorithm.
     */
    public final static int OFB = 3;

    /**
     * Specifies that the Cipher Feedback (CFB) mode is to be used for the
     * symmetric algorithm.
     */
    public final static int CFB = 4;

    /**
     * Specifies that the cipher text Stealing (CTS) mode is to be used for the
     * symmetric algorithm.
     */
    public final static int CTS = 5;

    /**
     * Registers the names so EnumHelper can look them up. The numbers must match the constants
     * above.
     */
    static
    {
        EnumBase.register(new EnumBase.EnumEntry(CipherMode.class, Integer.class)
        {
        	{
                add("CBC", (long)1);
                add("ECB", (long)2);
                add("OFB", (long)3);
                add("CFB", (long)4);
                add("CTS", (long)5);
            }
        });
    }
}
