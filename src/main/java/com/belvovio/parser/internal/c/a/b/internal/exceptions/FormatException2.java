package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * The exception that is thrown when data has an invalid format.
 */
@Marker
public class FormatException2 extends CryptographicException2 {

    /**
     * Initializes a new instance of the FormatException class.
     */
    public FormatException2()
   {

   }

    /**
     * Initializes a new instance of the FormatException class.
     * 
     * @param message The message.
     */
    public FormatException2(String message)
   {
       // Despite its name, this extends CryptographicException2, so handlers for that type also
       // catch it.
       super(message);

   }

    /**
     * Initializes a new instance of the FormatException class.
     * 
     * @param message The message.
     * @param cause The cause.
     */
    public FormatException2(String message, Throwable cause)
   {
       super(message, cause);

   }

    /**
     * Initializes a new instance of the FormatException class with a formatted message.
     * 
     * @param message The message format.
     * @param pCMagicName The format argument.
     */
    public FormatException2(String message, String pCMagicName)
   {
       // The message is used as a format with one {0} argument; for example "Bad {0}" with "PNG"
       // gives "Bad PNG".
       super(StringUtils.format(message, new Object[]{pCMagicName}));

   }

}
