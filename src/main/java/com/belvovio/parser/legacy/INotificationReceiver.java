package com.belvovio.parser.legacy;

/**
 * Receives notification messages raised during processing.
 */
public interface INotificationReceiver
{
    void processMessage(NotificationMessage msg);
}
