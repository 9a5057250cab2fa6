package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.system.EventArgs;

/**
 Provides information about the sent message.
 This event is fired after the SendMailMessages API is finished sending the message to a remote server.
 
*/
public class SentItemEventArgs extends EventArgs {

    /**
     Gets the id of the sent item in the sent folder.
     
     * @return
     */
    public final String getSentFolderItemId() {
        return sentFolderItemId;
    }

    private String sentFolderItemId;
}
