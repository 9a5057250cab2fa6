package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.m;

/** 
 This class holds data that related to IMAP monitoring event
*/
public class ImapMonitoringEventArgs extends m
{
    private final Throwable error;
    private final ImapMessageInfo[] newMessages;
    private final ImapMessageInfo[] deletedMessages;
    private final java.lang.String folderName;
    /** 
     Gets the affected IMAP folder
     
     @return The IMAP folder.
    */
    public final java.lang.String getFolderName()
    {
        return folderName;
    }
    /** 
     Gets the exception that occurred while monitoring.
     
     @return The error occurred while monitoring.
    */
    @Deprecated
    public final Throwable getError()
    {
        return error;
    }
    /** 
     Gets the newly arrived messages to monitoring folder.
     
     @return The newly arrived messages.
    */
    public final ImapMessageInfo[] getNewMessages()
    {
        return newMessages;
    }
    /** 
     Gets the deleted messages from monitoring folder.
     
     @return The deleted messages from folder.
    */
    public final ImapMessageInfo[] getDeletedMessages()
    {
        return deletedMessages;
    }
    /** 
     Initialize new instance of IMAPMonitoringEventArgs.
    */
    public ImapMonitoringEventArgs(String MonitoredFolder, ImapMessageInfo[] NewMessages, ImapMessageInfo[] DeletedMessages)
    {
        folderName = MonitoredFolder;
        error = null;
        ImapMessageInfo[] messages = NewMessages;
        if (messages == null)
        {
            newMessages = new ImapMessageInfo[0];
        }
        else
        {
                newMessages = NewMessages;
        }
        messages = DeletedMessages;
        if (messages == null)
        {
            deletedMessages = new ImapMessageInfo[0];
        }
        else
        {
                deletedMessages = DeletedMessages;
        }
    }
    /** 
     [OBSOLETE] Initializes new instance of IMAPMonitoringEventArgs.
    */
    @Deprecated
    public ImapMonitoringEventArgs(String MonitoredFolder, Throwable error)
    {
        folderName = MonitoredFolder;
        this.error = error;
        newMessages = new ImapMessageInfo[0];
        deletedMessages = new ImapMessageInfo[0];
    }
}
