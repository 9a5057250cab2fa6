package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.system.EventArgs;

/**
 Event data for the NotificationReceived event of the POP3Client and IMAPClient class.
 
*/
public class ServerNotificationEventArgs extends EventArgs {

    /**
     Initializes a new instance of the ServerNotificationEventArgs class.
     
     * @param folder The folder.
     * @param eventTypes The event types.
     */
    public ServerNotificationEventArgs(int folder, int eventTypes) {
        setFolder(folder);
        setEventTypes(eventTypes);
    }

    /**
     Gets the folder.
     
     * @return
     */
    public final int getFolder() {
        return folder;
    }

    /**
     Sets the folder.
     
     * @param value
     */
    final void setFolder(int value) {
        folder = value;
    }

    /**
     Gets the event types.
     
     * @return
     */
    public final int getEventTypes() {
        return eventTypes;
    }

    /**
     Sets the event types.
     
     * @param value
     */
    final void setEventTypes(int value) {
        eventTypes = value;
    }

    private int folder;
    private int eventTypes;
}
