package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.lib.port.core.internal.serialization.IdentityTarget;
import com.belvovio.parser.internal.lib.port.core.internal.serialization.ResultFilterBase;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * The exception that is thrown when an error occurs during serialization or deserialization.
 */
@Marker
public class SerializationException2 extends SystemException2 {
    /**
     * Initializes a new instance of the SerializationException class.
     */
    public SerializationException2()
   {
       // Fixed text used when no message is given.
       super("An error occurred during (de)serialization");

   }

   /**
    * Initializes a new instance of the SerializationException class.
    *
    * @param message The message.
    */
   public SerializationException2(String message)
   {
       super(message);

   }

   /**
    * Initializes a new instance of the SerializationException class.
    *
    * @param message The message.
    * @param innerException The inner exception.
    */
   public SerializationException2(String message, SystemException3 innerException)
   {
       // Only a SystemException3 is accepted as the cause.
       super(message, innerException);

   }

    /**
     * Not implemented; always throws.
     *
     * @param info The info.
     * @param context The context.
     */
    protected SerializationException2(ResultFilterBase info, IdentityTarget context)
   {
       // This constructor always throws, so no instance can be built through it.
       throw new NotImplementedException2();
   }
}
