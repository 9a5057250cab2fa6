package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.m;

/** 
 This class holds data that related to IMAP internal error while monitoring
*/
public class ImapMonitoringErrorEventArgs extends m
{
    private final ImapMonitoringState monitoringState;
    private final java.lang.String folderName;
    private final Throwable error;
    /** 
     Gets the affected IMAP folder
     
     @return The IMAP folder.
    */
    public final java.lang.String getFolderName()
    {
        return folderName;
    }
    /** 
     Gets the exception that occurred while running.
     
     @return The error occurred while monitoring.
    */
    public final Throwable getError()
    {
        return error;
    }
    /** 
     Gets the monitoring state
     
     @return Monitoring state
    */
    public final IImapMonitoringState getMonitoringState()
    {
        return monitoringState;
    }
    ImapMonitoringErrorEventArgs(java.lang.String folderName, Throwable error, ImapMessageInfoCollection monitoringStateMessages)
    {
        monitoringState = new ImapMonitoringState(monitoringStateMessages, folderName);
        this.folderName = folderName;
        this.error = error;
    }
}
