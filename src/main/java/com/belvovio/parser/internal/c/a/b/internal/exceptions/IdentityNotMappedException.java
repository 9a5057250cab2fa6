package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.collection.ObjectList;
import com.belvovio.parser.internal.lib.port.core.internal.serialization.IdentityTarget;
import com.belvovio.parser.internal.lib.port.core.internal.serialization.ResultFilterBase;

/*
* The exception that is thrown when some or all identity references could not
* be translated.
*/
public final class IdentityNotMappedException extends SystemException2 {
    /**
     * Initializes a new instance of the IdentityNotMappedException class.
     */
    public IdentityNotMappedException()
   {
       // Fixed text used when no message is given.
       super("Couldn't translate some identities.");

   }

    /**
     * Initializes a new instance of the IdentityNotMappedException class.
     * 
     * @param message The message that describes the error.
     */
    public IdentityNotMappedException(String message)
   {
       super(message);

   }

    /**
     * Initializes a new instance of the IdentityNotMappedException class.
     * 
     * @param message The message that describes the error.
     * @param exception The inner exception
     */
    public IdentityNotMappedException(String message, Exception exception)
   {
       // Only an Exception is accepted as the cause here.
       super(message, exception);

   }

    /**
     * Gets the untranslated identity references, creating the list on first use.
     * 
     * @return The references corresponding to the untranslated identity objects.
     */
    public ObjectList getTranslator()
   {
        // Created on first use, so the getter never returns null; this is not thread-safe.
        if (translator == null) {
            translator = new ObjectList();
        }
       return translator;
   }

    /**
     * Stores the untranslated identity references.
     */
    private ObjectList translator;

    /**
     * Not implemented; always throws.
     * 
     * @param targetType
     * @param returnIdentities
     */
    public void translateIdentity(ResultFilterBase targetType, IdentityTarget returnIdentities) {
        // Always throws, whatever the arguments.
        throw new NotImplementedException2();
    }

}
