/*
 * Immutable holder passing a MapiMessage and its entryId to MessageAdded handlers; the constructor
 * takes entryId first and stores both references as given.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.mail.runtime.system.EventArgs;

public class MessageAddedEventArgs extends EventArgs {

    private final MapiMessage message;
    private final String entryId;
    
    
    public MessageAddedEventArgs(String entryId, MapiMessage message) {
        this.entryId = entryId;
        this.message = message;
    }

    public final MapiMessage getMessage() {
        return this.message;
    }

    public final String getEntryId() {
        return this.entryId;
    }
}
